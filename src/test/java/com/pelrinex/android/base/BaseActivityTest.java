/*
 * Robolectric tests of the behaviour shared through BaseActivity, run on PrintActivity and
 * HistoryActivity. They cover drawer rows, sign-out, token expiry, configuration checks,
 * preference cleanup on resume, the order in which back ends things, and drawer listeners. Each
 * test signs in through TestSupport.signedIn and then drives the screen with helpers that click
 * views and step the main looper by hand. The events list collects listener and callback output,
 * so a test can assert on the order of calls.
 */
package com.pelrinex.android.base;

import static com.pelrinex.android.TestSupport.await;
import static com.pelrinex.android.TestSupport.awaitNextScreen;
import static com.pelrinex.android.TestSupport.handConfig;
import static com.pelrinex.android.TestSupport.latestDialog;
import static com.pelrinex.android.TestSupport.message;
import static com.pelrinex.android.TestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelrinex.android.view.document.website.PrintWebsiteFragment;
import com.pelrinex.android.view.fax.FaxActivity;
import com.pelrinex.android.view.history.HistoryActivity;
import com.pelrinex.android.view.home.PrintActivity;
import com.pelrinex.android.view.navigation.NavigationListener;
import com.pelrinex.android.view.printer.network.PrinterNetworkFragment;
import com.pelrinex.android.view.printer.work.PrinterFilterListener;
import com.pelrinex.android.view.welcome.WelcomeActivity;
import com.pelrinex.print.api.PrintServiceClient;
import com.pelrinex.print.cache.ObjectCache;
import com.pelrinex.print.callback.CallbackDispatcher;
import com.pelrinex.print.callback.ResponseCallback;
import com.pelrinex.print.models.UserStats;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.util.AppPreferences;
import com.pelrinex.work.airwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * JUnit builds a new test instance for each test, so this list always starts empty.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Moves the main looper's clock forward and runs every task due within that span, not just the
     * tasks due now.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the drawer's frames, which Robolectric does not draw by itself, until it settles.
     */
    private static void settle(BaseActivity activity) {
        // Forty 16 ms frames give the drawer about 640 ms of looper time to finish sliding.
        // computeScroll moves the drawer's settle step forward each frame. The final idle runs
        // callbacks posted by the last frame.
        for (int frame = 0; frame < 40; frame++) {
            idleFor(16);
            drawer(activity).computeScroll();
        }
        idleFor(16);
    }

    private static String title(BaseActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static DrawerLayout drawer(BaseActivity activity) {
        return activity.findViewById(R.id.drawer_layout);
    }

    /**
     * Clicks every ImageButton that is a direct child of the toolbar, so if there are several,
     * each one is clicked.
     */
    private static void tapToolbarIcon(BaseActivity activity) {
        ViewGroup toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
    }

    /**
     * Passes the row as both the position and the id, so the list's item click listener runs as it
     * would for a tap.
     */
    private static void choose(BaseActivity activity, int row) {
        ListView rows = activity.findViewById(R.id.navigation_drawer);
        rows.performItemClick(rows, row, row);
        settle(activity);
    }

    /**
     * The welcome screen opens only after a delay, and 2000 ms of looper time covers it here. The
     * screen that signed out must also be finishing.
     */
    private static Intent signOutScreen(BaseActivity activity) {
        idleFor(2000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void drawerRowsOpenTheirSectionAndTheCurrentOneOnlyClosesTheDrawer() throws Exception {
        PrintActivity print = signedIn(PrintActivity.class);
        assertEquals("Print", title(print));
        tapToolbarIcon(print);
        assertTrue(drawer(print).isDrawerOpen(Gravity.LEFT));
        // While the drawer is open, the title shows the app name string instead of the screen
        // title.
        assertEquals(print.getString(R.string.breezy), title(print));
        assertEquals(9, ((ListView) print.findViewById(R.id.navigation_drawer)).getCount());

        // Rows count from 0. Row 1 is the screen already open, so choosing it only closes the
        // drawer and starts nothing. Row 2 starts FaxActivity and finishes this screen.
        choose(print, 1);
        assertFalse(drawer(print).isDrawerOpen(Gravity.LEFT));
        assertEquals("Print", title(print));
        assertNull(shadowOf(print).getNextStartedActivity());

        tapToolbarIcon(print);
        choose(print, 2);
        assertEquals(FaxActivity.class.getName(), shadowOf(print).getNextStartedActivity().getComponent().getClassName());
        assertTrue(print.isFinishing());
    }

    @Test
    public void signOutClearsTheSessionAtOnceAndShowsTheLoginButtonLater() throws Exception {
        PrintActivity print = signedIn(PrintActivity.class);
        // An entry is cached first so the test can see the cache being emptied.
        ObjectCache.getInstance().put("cached");
        // Row 7 signs out. The session and the cache are cleared at once, while the welcome screen
        // starts only after the delay waited for in signOutScreen.
        choose(print, 7);
        assertFalse(OAuthManager.isLoggedIn());
        assertNull(ObjectCache.getInstance().get(String.class));
        assertEquals(View.VISIBLE, print.findViewById(R.id.progress_bar).getVisibility());
        // This extra marks a sign-out, so the welcome screen shows its login button instead of
        // signing in again.
        assertTrue(signOutScreen(print).getBooleanExtra(BaseActivity.USER_LOGGED_OUT_KEY, false));
    }

    @Test
    public void anExpiredTokenSignsInAgain() throws Exception {
        PrintActivity print = signedIn(PrintActivity.class);
        // Overwrites the stored access token, so the next request reaches the service with a token
        // it refuses.
        AppPreferences.get("BREEZY_SESSION").edit().putString("access_token", "expired").apply();
        // The callback is delivered on the main thread, so it is await's looper idling that runs
        // onError and then onComplete.
        PrintServiceClient.getInstance().fetchUserStats(new ResponseCallback<UserStats>(CallbackDispatcher.CallbackThread.MAIN_THREAD) {
            public void onSuccess(UserStats result) {
            }

            public void onError(Exception e) {
                events.add(e.getMessage());
            }

            public void onComplete() {
                events.add("complete");
            }
        });
        await(() -> events.contains("complete"));
        // Shows the order of the calls: onError with the expiry message, then onComplete.
        assertEquals("[Your session has expired. Please sign in again., complete]", events.toString());
        assertEquals(print.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        Intent welcome = signOutScreen(print);
        // The default is true, so the extra must be present and false. With that value the new
        // welcome screen signs in straight away and opens PrintActivity.
        assertFalse(welcome.getBooleanExtra(BaseActivity.USER_LOGGED_OUT_KEY, true));
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        assertEquals(PrintActivity.class.getName(), awaitNextScreen(again).getComponent().getClassName());
    }

    @Test
    public void configurationIsCheckedOnResumeAndWhenItChanges() throws Exception {
        PrintActivity print = signedIn(PrintActivity.class);
        // Removing email makes the configuration incomplete. The broadcast then makes the open
        // screen check it again.
        handConfig("email", null);
        print.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        await(() -> latestDialog() != null);
        assertEquals(print.getString(R.string.no_app_configuration_found), message(latestDialog()));
        // Dismissing the configuration error finishes the screen.
        latestDialog().dismiss();
        await(print::isFinishing);

        // handConfig starts again from the file, so email is back and only the auth key differs. A
        // new screen checks the configuration on resume, ends the session and sends the user to
        // the welcome screen.
        handConfig("mdm_auth_key", "ROTATED");
        PrintActivity resumed = Robolectric.buildActivity(PrintActivity.class).setup().get();
        assertFalse(OAuthManager.isLoggedIn());
        signOutScreen(resumed);
    }

    @Test
    public void everyResumeCleansTheSessionPreferencesButKeepsTheSession() throws Exception {
        PrintActivity print = signedIn(PrintActivity.class);
        // Puts values into the two preference groups that resume is expected to clear.
        AppPreferences.putString("BREEZY_ZEPHYR_PREFERENCES", "k", "v");
        AppPreferences.putString("BREEZY_OAUTH_PREFERENCES", "k", "v");
        // Pausing and resuming through instrumentation runs the resume cleanup on a screen that is
        // already signed in.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(print);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(print);
        // The test waits because the cleanup may finish after onResume returns. The launch flag
        // and the login state must survive it.
        await(() -> AppPreferences.getString("BREEZY_OAUTH_PREFERENCES", "k") == null);
        assertNull(AppPreferences.getString("BREEZY_ZEPHYR_PREFERENCES", "k"));
        assertTrue(AppPreferences.get("BREEZY_PRINT_LAUNCH").getBoolean("print_launch_state", false));
        assertTrue(OAuthManager.isLoggedIn());
    }

    @Test
    public void backEndsActionModeThenDrawerThenFragmentsThenTheScreen() throws Exception {
        PrintActivity print = signedIn(PrintActivity.class);
        // The listener records the title of each fragment shown. The third call, for a fragment
        // class already present, adds no entry.
        print.setFragmentListener(fragment -> events.add(fragment.getFragmentTitle()));
        print.replaceFragment(new PrintWebsiteFragment(), R.id.content_frame, true);
        print.showFragment(new PrinterNetworkFragment(), R.id.content_frame, false, true);
        print.showExistingFragment(new PrinterNetworkFragment(), R.id.content_frame, true);
        assertEquals("[Print a website, Printer network]", events.toString());
        assertEquals("Printer network", print.getCurrentFragmentTitle());

        // An action mode with a callback that does nothing is enough to hide the toolbar while it
        // is active.
        print.startSupportActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        assertFalse(print.getToolbar().isVisible());
        // Opening without animation makes the drawer open at once. Back then has three things to
        // end, and each press ends one in the order the assertions check.
        drawer(print).openDrawer(Gravity.LEFT, false);
        print.onBackPressed();
        assertFalse(print.isActionModeActive());
        assertTrue(print.getToolbar().isVisible());
        print.onBackPressed();
        settle(print);
        assertFalse(drawer(print).isDrawerOpen(Gravity.LEFT));
        // This press removes the network fragment and leaves the website fragment at the root, so
        // the next press finishes the screen.
        print.onBackPressed();
        assertEquals("Print a website", print.getCurrentFragmentTitle());
        assertTrue(print.isAtRoot());
        print.onBackPressed();
        assertTrue(print.isFinishing());
    }

    @Test
    public void toolbarIconGoesBackOrTogglesTheDrawer() throws Exception {
        PrintActivity print = signedIn(PrintActivity.class);
        print.replaceFragment(new PrintWebsiteFragment(), R.id.content_frame, true);
        print.showFragment(new PrinterNetworkFragment(), R.id.content_frame, false, true);
        // The back arrow locks the left drawer closed and turns the toolbar icon into a back
        // action.
        print.showBackArrow();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(print).getDrawerLockMode(Gravity.LEFT));
        tapToolbarIcon(print);
        assertTrue(print.hasFragment(PrinterNetworkFragment.class));
        // A fragment shown with true as its third argument is removed by the next tap on the icon,
        // which brings the network fragment's title back.
        print.showFragment(new PrintWebsiteFragment(), R.id.content_frame, true, true);
        tapToolbarIcon(print);
        assertEquals("Printer network", print.getCurrentFragmentTitle());

        print.showMenuIcon();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer(print).getDrawerLockMode(Gravity.LEFT));
        tapToolbarIcon(print);
        assertTrue(drawer(print).isDrawerOpen(Gravity.LEFT));
        // lockDrawer locks only the right drawer. The left drawer stays locked closed only after
        // disableDrawer.
        print.lockDrawer();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(print).getDrawerLockMode(Gravity.RIGHT));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer(print).getDrawerLockMode(Gravity.LEFT));
        print.disableDrawer();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(print).getDrawerLockMode(Gravity.LEFT));
    }

    @Test
    public void drawerEventsReachTheirListeners() throws Exception {
        PrintActivity print = signedIn(PrintActivity.class);
        print.addPrinterFilterListener(new PrinterFilterListener() {
            public void onDrawerOpening() {
                events.add("filter opening");
            }

            public void onDrawerOpened() {
                events.add("filter opened");
            }

            public void onDrawerClosing() {
                events.add("filter closing");
            }

            public void onDrawerClosed() {
                events.add("filter closed");
            }
        });
        print.addNavigationListener(new NavigationListener() {
            public void onDrawerOpening() {
                events.add("nav opening");
            }

            public void onDrawerOpened() {
                events.add("nav opened");
            }

            public void onDrawerClosed() {
                events.add("nav closed");
            }
        });
        // The right drawer reaches the filter listener at every stage but reaches the navigation
        // listener only for opening. The left drawer reaches the navigation listener at every
        // stage, and the filter listener at every stage except opened.
        drawer(print).openDrawer(Gravity.RIGHT);
        settle(print);
        drawer(print).closeDrawer(Gravity.RIGHT);
        settle(print);
        assertEquals("[filter opening, nav opening, filter opened, filter closing, filter closed]", events.toString());
        events.clear();
        drawer(print).openDrawer(Gravity.LEFT);
        settle(print);
        drawer(print).closeDrawer(Gravity.LEFT);
        settle(print);
        assertEquals("[filter opening, nav opening, nav opened, filter closing, nav closed]", events.toString());
    }

    @Test
    public void historyKeepsItsToolbarDuringAnActionModeAndProgressShows() throws Exception {
        HistoryActivity history = signedIn(HistoryActivity.class);
        // HistoryActivity keeps its toolbar visible when an action mode starts, unlike
        // PrintActivity above. It also accepts a null mode.
        history.onSupportActionModeStarted(null);
        assertTrue(history.getToolbar().isVisible());
        history.showProgressBar();
        assertEquals(View.VISIBLE, history.findViewById(R.id.progress_bar).getVisibility());
        history.hideProgressBar();
        assertEquals(View.GONE, history.findViewById(R.id.progress_bar).getVisibility());
    }
}
