/*
 * Robolectric tests of the settings screen: user stats, preferences, password change and the about
 * section. Each test signs in and stores the screen in the settings field, which the text and
 * loading helpers read. pauseAndResume drives onPause and onResume through instrumentation and
 * then idles the main looper. That is when preferences are saved and reloaded and stats are
 * fetched again.
 */
package com.pelrinex.android.view.settings;

import static com.pelrinex.android.TestSupport.await;
import static com.pelrinex.android.TestSupport.service;
import static com.pelrinex.android.TestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelrinex.print.api.ApiConfig;
import com.pelrinex.print.cache.ObjectCache;
import com.pelrinex.print.models.UserStats;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.oauth.OAuthSettings;
import com.pelrinex.print.util.PreferenceStore;
import com.pelrinex.work.airwatch.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Each test sets this before calling any helper, because the helpers read views from it.
     */
    private SettingsActivity settings;

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private boolean loading() {
        return settings.findViewById(R.id.loadingIndicator).getVisibility() == View.VISIBLE;
    }

    private void pauseAndResume() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        // Idling runs the work posted during resume, so its results can be asserted straight after
        // the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills in both fields before clicking save, so validation sees the pair together.
     */
    private void changePassword(String password, String confirmation) {
        ((TextView) settings.findViewById(R.id.fragment_settings_account_new_password)).setText(password);
        ((TextView) settings.findViewById(R.id.fragment_settings_account_confirm_new_password)).setText(confirmation);
        settings.findViewById(R.id.fragment_settings_account_save_changes_button).performClick();
    }

    @Test
    public void statsShowFromTheCacheThenFromTheService() throws Exception {
        settings = signedIn(SettingsActivity.class);
        await(() -> settings.findViewById(R.id.fragment_settings_user_stats_loader).getVisibility() == View.GONE);
        // The counts are read in this order: colour jobs, colour pages, mono jobs, mono pages. The
        // colour page count of 8 is also in the cache afterwards.
        assertEquals("2 8 3 17", text(R.id.fragment_settings_user_stats_color_print_job_count) + " "
                + text(R.id.fragment_settings_user_stats_color_page_count) + " "
                + text(R.id.fragment_settings_user_stats_mono_print_job_count) + " "
                + text(R.id.fragment_settings_user_stats_mono_page_count));
        assertEquals(8, ObjectCache.getInstance().get(UserStats.class).getColorPrintPageCount());

        // Loopback port 1 points the client at an address where the next fetch fails. Meanwhile a
        // cached UserStats holding only a colour job count of 41 is shown at once on resume. The
        // failing fetch then ends with an error toast and a hidden loader.
        ApiConfig.setBaseApiUrl("http://127.0.0.1:1");
        ObjectCache.getInstance().put(new UserStats(new JSONObject("{\"color_print_job_count\":41}")));
        pauseAndResume();
        assertEquals("41", text(R.id.fragment_settings_user_stats_color_print_job_count));
        await(() -> ShadowToast.showedToast(settings.getString(R.string.fragment_settings_user_stats_error_message)));
        assertEquals(View.GONE, settings.findViewById(R.id.fragment_settings_user_stats_loader).getVisibility());
    }

    @Test
    public void preferencesLoadOnResumeAndSaveOnPause() throws Exception {
        settings = signedIn(SettingsActivity.class);
        CheckBox warning = settings.findViewById(R.id.enable_file_size_warning);
        TextView limit = settings.findViewById(R.id.fragment_settings_preferences_file_size_input);
        CheckBox cloud = settings.findViewById(R.id.enable_cloud_rendering);
        // Defaults for the signed-in user: a limit of 10, both boxes ticked, and cloud rendering
        // enabled with white text.
        assertEquals("10", limit.getText().toString());
        assertTrue(warning.isChecked() && cloud.isChecked() && cloud.isEnabled());
        assertEquals(Color.WHITE, cloud.getCurrentTextColor());
        // Unticking the warning disables the limit field. It is ticked again so the next save
        // keeps the warning on.
        warning.setChecked(false);
        assertFalse(limit.isEnabled());
        warning.setChecked(true);

        // A comma separator is saved as a point, so 1,5 is stored as 1.5 on pause.
        limit.setText("1,5");
        cloud.setChecked(false);
        pauseAndResume();
        assertEquals("1.5", PreferenceStore.getFileSizeLimit());
        assertFalse(OAuthSettings.isCloudRenderingEnabled());
        // An input with two points, or one made of a lone comma, is not saved. The field shows the
        // stored 1.5 again after resume, while the warning box change in the same pause is still
        // saved.
        limit.setText("1.5.3");
        pauseAndResume();
        assertEquals("1.5", limit.getText().toString());
        limit.setText(",");
        warning.setChecked(false);
        pauseAndResume();
        assertEquals("1.5", limit.getText().toString());
        assertFalse(PreferenceStore.isFileSizeWarningEnabled());

        // Clearing credentials lets signedIn sign in again with a different email. For that
        // account cloud rendering is disabled, unticked and grey, and ticking it anyway is not
        // saved.
        OAuthManager.getInstance().clearCredentials();
        settings = signedIn(SettingsActivity.class, "email", "ben.ortiz@example.com");
        cloud = settings.findViewById(R.id.enable_cloud_rendering);
        assertFalse(cloud.isEnabled() || cloud.isChecked());
        assertEquals(Color.LTGRAY, cloud.getCurrentTextColor());
        cloud.setChecked(true);
        pauseAndResume();
        assertFalse(OAuthSettings.isCloudRenderingEnabled());
    }

    @Test
    public void passwordChangeChecksTheFieldsAndReportsTheService() throws Exception {
        settings = signedIn(SettingsActivity.class);
        // Empty fields put an error on the new password field, and no request starts.
        changePassword("", "");
        assertNotNull(((TextView) settings.findViewById(R.id.fragment_settings_account_new_password)).getError());
        assertFalse(loading());
        changePassword("n3w-secret", "other");
        assertEquals(settings.getString(R.string.fragment_settings_error_password_match),
                ((TextView) settings.findViewById(R.id.fragment_settings_account_confirm_new_password)).getError().toString());

        // A valid pair starts the request, which shows the loading indicator and disables save
        // until the reply. On success a toast shows, the service holds the new password and save
        // is enabled again.
        changePassword("n3w-secret", "n3w-secret");
        assertTrue(loading());
        assertFalse(settings.findViewById(R.id.fragment_settings_account_save_changes_button).isEnabled());
        await(() -> !loading());
        assertEquals(settings.getString(R.string.fragment_settings_home_connector_password_set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("n3w-secret", service().getPassword("ada.hart@example.com"));
        assertTrue(settings.findViewById(R.id.fragment_settings_account_save_changes_button).isEnabled());

        // A short password still goes through a request. The toast shows the minimum-length
        // message once loading ends.
        changePassword("abc", "abc");
        await(() -> !loading());
        assertEquals("The password must have at least 6 characters.", ShadowToast.getTextOfLatestToast());

        // The toast is reset so the null check below sees only what this request shows. Back
        // during the request does not finish the screen, and the reply shows no toast.
        ShadowToast.reset();
        changePassword("later-one", "later-one");
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        await(() -> !loading());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheBuildAndOpensTheLinksAndTheStore() throws Exception {
        settings = signedIn(SettingsActivity.class);
        // The about section shows build values as labelled strings, including the service URL this
        // test configured.
        assertEquals("Version v1.0.0", text(R.id.fragment_settings_about_version_number));
        assertEquals("Client id: YOUR_API_KEY", text(R.id.fragment_settings_about_client_id));
        assertEquals("Print service: " + service().getUrl(), text(R.id.fragment_settings_about_base_api_url));
        assertEquals("Build: 1", text(R.id.fragment_settings_about_build_number));

        TextView terms = settings.findViewById(R.id.fragment_settings_about_terms_of_service);
        // The terms link is drawn underlined, and a click opens the terms URL string as the data
        // of an intent.
        assertTrue((terms.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        terms.performClick();
        assertEquals(settings.getString(R.string.terms_of_service_url), shadowOf(settings).getNextStartedActivity().getDataString());

        View rating = settings.findViewById(R.id.fragment_settings_rating_bar);
        // Touch down presses the rating bar. Touch up releases it and starts the store intent.
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(rating.isPressed());
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelrinex.work.airwatch", store.getDataString());
        assertFalse(rating.isPressed());
    }
}
