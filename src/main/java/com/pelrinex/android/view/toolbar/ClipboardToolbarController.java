package com.pelrinex.android.view.toolbar;

import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.pelrinex.print.util.DeviceUtils;
import com.pelrinex.print.util.DialogUtils;
import com.pelrinex.work.airwatch.R;

/**
 * A controller class that handles the toggle of Switch in the {@link android.support.v7.widget.Toolbar}.
 */
public class ClipboardToolbarController implements CompoundButton.OnCheckedChangeListener {
    private BreezyToolbar toolbar;
    private SwitchCompat styledTextSwitch;
    private RelativeLayout clipboardViewToolbar;
    private ClipboardSwitchListener mCallback;

    public ClipboardToolbarController(BreezyToolbar toolbar) {
        this.toolbar = toolbar;
        // Order matters: initUI() assigns styledTextSwitch, which setClickListeners() then uses.
        initUI();
        setClickListeners();
    }

    private void initUI() {
        clipboardViewToolbar = toolbar.findViewById(R.id.clipboard_view_toolbar);
        // When supportsThemedSwitch() is true the inflated switch is used as is; otherwise it is
        // replaced by one built from a themed context.
        if (DeviceUtils.supportsThemedSwitch()) {
            styledTextSwitch = toolbar.findViewById(R.id.styledTextSwitch);
        } else {
            SwitchCompat switchCompat = toolbar.findViewById(R.id.styledTextSwitch);
            setUpSwitchCompat(switchCompat, clipboardViewToolbar);
        }
        // Starts disabled and grey; call toggleStyleSwitch(true) to enable it.
        toggleStyleSwitch(false);

    }

    // Replaces the inflated switch with one created programmatically from a themed context
    private void setUpSwitchCompat(SwitchCompat switchCompat, RelativeLayout clipboardViewToolbar) {
        ViewGroup.LayoutParams layoutParams;
        String switchText;
        // Layout params and text are copied before removal so the replacement keeps the same
        // RelativeLayout rules, size and label.
        layoutParams = switchCompat.getLayoutParams();
        switchText = switchCompat.getText().toString();

        clipboardViewToolbar.removeView(switchCompat);

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(toolbar.getContext(), R.style.ClipboardViewToolbarSwitchStyle);

        styledTextSwitch = new SwitchCompat(contextThemeWrapper);
        styledTextSwitch.setLayoutParams(layoutParams);
        // The copied params position it; index 0 only affects child and drawing order.
        this.clipboardViewToolbar.addView(styledTextSwitch, 0);
        this.clipboardViewToolbar.requestLayout();
        styledTextSwitch.setText(switchText);

    }

    private void setClickListeners() {
        // Only the current switch gets the listener; a removed inflated switch gets none.
        styledTextSwitch.setOnCheckedChangeListener(this);

    }

    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param compoundButton The compound button view whose state has changed.
     * @param isChecked      The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Changes made before a listener is set are not reported.
        if (mCallback != null) mCallback.onSwitched(isChecked);
    }

    /**
     * Shows the Clipboard View Toolbar.
     */
    public void showToolbar() {
        DialogUtils.animateVisibility(toolbar.getContext(), clipboardViewToolbar, View.VISIBLE);
    }

    /**
     * hides the Clipboard view toolbar and resets the style switch.
     */
    public void hideToolbar() {
        // Unchecking first fires onSwitched(false) if the switch was on, so the listener sees the
        // reset before the switch is disabled.
        toggleStyleSwitchCheckState(false);
        toggleStyleSwitch(false);
        DialogUtils.animateVisibility(toolbar.getContext(), clipboardViewToolbar, View.GONE);
    }

    /**
     * Enables or disables the Style Switch.
     */
    public void toggleStyleSwitch(boolean isEnabled) {
        if (styledTextSwitch == null) return;
        styledTextSwitch.setEnabled(isEnabled);
        styledTextSwitch.setClickable(isEnabled);
        styledTextSwitch.setTextColor(isEnabled ? Color.WHITE : Color.GRAY);
    }

    public void toggleStyleSwitchCheckState(boolean isChecked) {
        if (styledTextSwitch == null) return;
        styledTextSwitch.setChecked(isChecked);
    }

    /**
     * Returns the current state of Style Switch.
     */
    public boolean isStyleSwitchChecked() {
        // False when the switch was never found.
        return (styledTextSwitch != null && styledTextSwitch.isChecked());
    }

    public void setClipboardViewToolbarListener(ClipboardSwitchListener listener) {
        mCallback = listener;
    }

    public boolean isVisible() {
        return clipboardViewToolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Listener for changes of the style switch.
     */
    public interface ClipboardSwitchListener {
        /**
         * Should be called when the Switcher state is changed.
         *
         * @param isChecked true if the state is ON
         */
        void onSwitched(boolean isChecked);
    }
}
