package com.pelrinex.android.view.settings;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrinex.android.base.BaseFragment;
import com.pelrinex.print.oauth.OAuthSettings;
import com.pelrinex.print.util.PreferenceStore;
import com.pelrinex.print.view.custom.MaterialEditText;
import com.pelrinex.work.airwatch.R;

/**
 * PreferencesSection allows user to load and save their preferences.
 */
public class PreferencesSection {


    private CheckBox fileSizeWarningCheckBox;
    private MaterialEditText fileSizeInput;
    private CheckBox cloudRenderingCheckBox;

    /**
     * Needs the fragment's view to exist already; SettingsFragment builds this in onStart, after
     * onCreateView.
     */
    public PreferencesSection(BaseFragment settingsFragment) {
        View view = settingsFragment.getView();
        this.fileSizeWarningCheckBox = view.findViewById(R.id.enable_file_size_warning);
        this.fileSizeInput = view.findViewById(R.id.fragment_settings_preferences_file_size_input);
        this.cloudRenderingCheckBox = view.findViewById(R.id.enable_cloud_rendering);
    }

    /**
     * Saves all user preferences
     *
     */
    public void savePreferences() {
        // Order doesn't matter; the two saves write independent values.
        savePreferenceValues();
        saveCloudRenderingFlag();
    }

    /**
     * Loading all the user preferences data to the UI fields which can be modified by the user later on.
     *
     */
    public void loadPreferences() {

        //load preference file size values from the settings
        fileSizeInput.setText(PreferenceStore.getFileSizeLimit());
        fileSizeWarningCheckBox.setChecked(PreferenceStore.isFileSizeWarningEnabled());
        // On the first load the listener is not yet set, so the input's enabled state is set here.
        fileSizeInput.setEnabled(fileSizeWarningCheckBox.isChecked());
        fileSizeWarningCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFileSizeWarningToggled(buttonView, isChecked));

        //load preference cloud rendering option from the settings
        cloudRenderingCheckBox.setChecked(OAuthSettings.isCloudRenderingEnabled());
        // check whether the cloud options is configurable
        if (OAuthSettings.isCloudRenderingConfigurable()) {
            cloudRenderingCheckBox.setEnabled(true);
            cloudRenderingCheckBox.setTextColor(Color.WHITE);
        } else {
            // disable the cloud options if it is not configurable
            cloudRenderingCheckBox.setEnabled(false);
            cloudRenderingCheckBox.setTextColor(Color.LTGRAY);
        }

    }

    private void onFileSizeWarningToggled(CompoundButton buttonView, boolean isChecked) {
        // disable and enable the file size input based on check box state
        fileSizeInput.setEnabled(isChecked);
    }

    private void savePreferenceValues() {
        String fileSizeTextValue = fileSizeInput.getText().toString().replaceAll(",", ".");
        // replace all ',' characters with '.' and keep only the first decimal part
        String[] fileSizeValues = fileSizeTextValue.split("\\.", -1);
        // Commas are turned into dots first, then anything after a second dot is dropped, e.g.
        // "1,5" -> "1.5" and "1.5.3" -> "1.5".
        if (fileSizeValues.length > 1) {
            fileSizeTextValue = fileSizeValues[0] + '.' + fileSizeValues[1];
        } else {
            fileSizeTextValue = fileSizeValues[0];
        }
        try {
            PreferenceStore.setFileSizeLimit(Double.parseDouble(fileSizeTextValue));
        } catch (NumberFormatException e) {
            // An empty or non-numeric entry such as "." keeps the stored limit.
        }
        // Saved together with the limit, so the flag is stored each time the limit is.
        PreferenceStore.setFileSizeWarningEnabled(this.fileSizeWarningCheckBox.isChecked());
    }

    /**
     * A non-configurable setting is never written, leaving the stored value unchanged.
     */
    private void saveCloudRenderingFlag() {
        // check whether the option can be configured
        if (!OAuthSettings.isCloudRenderingConfigurable()) return;
        // save the new value
        OAuthSettings.setCloudRenderingEnabled(cloudRenderingCheckBox.isChecked());
    }

}
