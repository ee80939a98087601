package com.pelrinex.android.base;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pelrinex.android.appconfig.AppRestrictions;
import com.pelrinex.android.gcm.GcmNotificationHandler;
import com.pelrinex.android.session.SessionCleaner;
import com.pelrinex.android.view.admin.AdminActivity;
import com.pelrinex.android.view.document.website.PrintWebsiteFragment;
import com.pelrinex.android.view.fax.FaxActivity;
import com.pelrinex.android.view.help.HelpActivity;
import com.pelrinex.android.view.history.HistoryActivity;
import com.pelrinex.android.view.home.PrintActivity;
import com.pelrinex.android.view.navigation.NavigationController;
import com.pelrinex.android.view.navigation.NavigationDrawerFragment;
import com.pelrinex.android.view.navigation.NavigationItem;
import com.pelrinex.android.view.navigation.NavigationListener;
import com.pelrinex.android.view.printer.network.PrinterNetworkFragment;
import com.pelrinex.android.view.printer.work.PrinterFilterController;
import com.pelrinex.android.view.printer.work.PrinterFilterListener;
import com.pelrinex.android.view.settings.SettingsActivity;
import com.pelrinex.android.view.toolbar.BreezyToolbar;
import com.pelrinex.android.view.welcome.WelcomeActivity;
import com.pelrinex.android.view.zephyr.ZephyrActivity;
import com.pelrinex.print.api.PrintServiceClient;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.util.AppLog;
import com.pelrinex.print.util.DialogUtils;
import com.pelrinex.print.view.custom.DarkBackgroundProgressBar;
import com.pelrinex.work.airwatch.R;

/**
 * The BaseActivity serves as the superclass for all other activities in the app.
 *
 * The base activity implements support for a NavigationController and drawers, and
 * provides a centralized set of helper methods relating to the management and display of
 * fragments. This action-bar is also initialized and set to the <code>getToolbar</code> method.
 */
public abstract class BaseActivity extends AppCompatActivity implements DrawerLayout.DrawerListener, NavigationDrawerFragment.NavigationDrawerListener {
    /**
     * Shared by every activity; it is added to the 50 ms base start delay of the toolbar icon
     * animation.
     */
    public static int drawerDelay = 0;
    /**
     * Extras key set on sign-out; it carries resumeWork to WelcomeActivity.
     */
    public static String USER_LOGGED_OUT_KEY = "is_user_logged_out";

    private enum NavigationMode {
        MENU,        // DrawerMenu icon
        BACK_ARROW,  // Back arrow icon
    }

    private FragmentNavigator fragmentNavigator; // Special class for managing arbitrary fragment back stack

    private DrawerLayout drawerLayout;
    private PrinterFilterController printerFilterController;
    private NavigationController navigationController;

    private BreezyToolbar toolbar;

    private ActionBarDrawerToggle drawerToggle;
    private Handler handler; // Misc handler to manage UI work
    private TokenInvalidationReceiver tokenReceiver;
    private RestrictionsReceiver restrictionsReceiver;

    private GcmNotificationHandler gcmRegistrar;


    private SessionCleaner sessionCleaner;


    private DarkBackgroundProgressBar progressBar;

    private boolean hasSecondaryDrawer = false;

    // Flag indicating if an action mode is active that controls the toolbar
    private boolean actionModeActive = false;
    private ActionMode actionMode = null;

    // Navigation mode. We can show an arrow or a drawer-menu icon
    private NavigationMode navigationMode = NavigationMode.MENU;

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        AppLog.log( Log.DEBUG, getClass().getSimpleName(), "onCreate" );
        // Fade transition on entry; finish() applies the same pair on exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


        fragmentNavigator = new FragmentNavigator( this );

        // Created on the thread running onCreate, so the posted navigation and sign-out callbacks
        // run on the UI thread.
        handler = new Handler();


        // Navigation controllers
        printerFilterController = new PrinterFilterController();
        navigationController = new NavigationController();

        sessionCleaner = new SessionCleaner();
        // Registration runs on every onCreate of every subclass.
        gcmRegistrar = new GcmNotificationHandler();

        // Initialize google cloud messaging
        initGcm();

    }

    @Override
    public void finish() {
        super.finish();

        // Must follow super.finish() to replace the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    public void onBackPressed() {
        // Order matters: the action mode first, then open drawers, then the fragment stack, and
        // only then the activity itself.
        if ( isActionModeActive() ) {
            // The back button should terminate any active selection-mode
            actionMode.finish();
        }
        else if ( hasDrawer() && isDrawerOpen() ) {
            // Back should close any open drawers
            closeDrawers();
        }
        else if ( !fragmentNavigator.isAtRoot() ) {
            // If there are nested fragments, allow the back button to back out of fragment-nav
            fragmentNavigator.navigateBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        AppLog.log( Log.DEBUG, getClass().getSimpleName(), "setContentView" );

        // Runs after super so the inflated layout's toolbar can be found; initDrawer in
        // onPostCreate needs it.
        initToolbar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLog.log( Log.DEBUG, getClass().getSimpleName(), "onRestart" );
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLog.log( Log.DEBUG, getClass().getSimpleName(), "onResume" );

        if ( toolbar != null && getToolbar() != null ) {
            toolbar.setTitle( getTitleText() );
        }

        // The welcome activity skips the configuration check and the receivers
        if ( this instanceof WelcomeActivity ) {
            // Returning here leaves the receivers unregistered; onPause still calls
            // unregisterReceivers, whose null checks make that call a no-op.
            return;
        }


        checkAppConfiguration();
        // Paired with unregisterReceivers in onPause; the receivers are rebuilt on each resume.
        registerReceivers();


        // Runs on every resume of every activity except WelcomeActivity.
        sessionCleaner.execute();
    }

    @Override
    protected void onStart() {
        AppLog.log( Log.DEBUG, getClass().getSimpleName(), "onStart" );
        super.onStart();
    }

    @Override
    protected void onPause() {
        AppLog.log( Log.DEBUG, getClass().getSimpleName(), "onPause" );
        super.onPause();
        unregisterReceivers();
    }

    @Override
    protected void onPostCreate(Bundle savedState) {

        AppLog.log( Log.DEBUG, getClass().getSimpleName(), "onPostCreate" );
        super.onPostCreate(savedState);
        // Must come after super.onPostCreate. It needs the toolbar found in setContentView and
        // returns without a drawer otherwise.
        initDrawer();

        View mainContent = findViewById(R.id.main_content);
        if (mainContent != null) {
            // A 250 ms fade-in of the main content, done only when the layout has
            // R.id.main_content.
            mainContent.setAlpha(0);
            mainContent.animate().alpha(1).setDuration(250);
        }
    }

    private void registerReceivers() {
        if ( restrictionsReceiver == null ) {
            restrictionsReceiver = new RestrictionsReceiver();
        }

        // System broadcast registered on this context; it must be unregistered in onPause so the
        // receiver does not leak.
        this.registerReceiver( restrictionsReceiver, new IntentFilter( Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED ) );


        if ( tokenReceiver == null ) {
            tokenReceiver = new TokenInvalidationReceiver();
        }
        // In-process broadcast only; the action string must match the one checked in
        // TokenInvalidationReceiver.
        LocalBroadcastManager.getInstance( this ).registerReceiver( tokenReceiver, new IntentFilter( PrintServiceClient.TOKEN_INVALIDATION_ACTION ) );
    }

    private void unregisterReceivers() {
        if ( restrictionsReceiver != null ) {
            unregisterReceiver( restrictionsReceiver );
            // Nulled so registerReceivers builds a fresh instance and a second unregister call is
            // skipped.
            restrictionsReceiver = null;
        }

        if ( tokenReceiver != null ) {
            LocalBroadcastManager.getInstance( this ).unregisterReceiver( tokenReceiver );
            tokenReceiver = null;
        }
    }

    private void initGcm() {
        gcmRegistrar.register();
    }

    public OAuthManager getOAuthManager() {
        return OAuthManager.getInstance();
    }

    ////////////////////////////////////////////////////////////////
    // BEGIN DRAWER METHODS
    ////////////////////////////////////////////////////////////////

    protected boolean isDrawerOpen() {
        if ( drawerLayout == null ) {
            return false;
        }

        // The right side only counts when initDrawer found the printer filter fragment.
        if ( hasSecondaryDrawer ) {
            return drawerLayout.isDrawerOpen( Gravity.LEFT ) ||
                    drawerLayout.isDrawerOpen( Gravity.RIGHT );
        }

        return drawerLayout.isDrawerOpen( Gravity.LEFT );
    }

    protected boolean hasDrawer() {
        return drawerLayout != null;
    }

    protected boolean isEndDrawerOpen() {
        if ( drawerLayout == null || !hasSecondaryDrawer ) {
            return false;
        }
        return drawerLayout.isDrawerOpen( Gravity.RIGHT );
    }

    protected void closeDrawers() {
        if ( drawerLayout != null ) {
            drawerLayout.closeDrawer( Gravity.LEFT );
        }

        if ( drawerLayout != null && hasSecondaryDrawer ) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    ////////////////////////////////////////////////////////////////
    // END DRAWER METHODS
    ////////////////////////////////////////////////////////////////

    public BreezyToolbar getToolbar() {
        // Lazy lookup; it still returns null when the layout has no breezy_toolbar.
        if ( toolbar == null ) {
            initToolbar();
        }
        return toolbar;
    }

    private void initToolbar() {
        toolbar = findViewById( R.id.breezy_toolbar);

        if ( toolbar == null ) {
            // Leaves toolbar null; the title, drawer and navigation-icon methods then do nothing.
            return;
        }

        // Sets toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar );


        // Get a support action bar to be able to use ActionBar features
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled( true );
        }
    }

    public void updateTitle() {
        if ( toolbar != null ) {
            toolbar.setTitle(getTitleText() );
        }
    }

    public void setToolbarTitle( String title ) {
        if ( toolbar != null ) {
            toolbar.setTitle(title);
        }
    }

    abstract public NavigationItem getNavigationItem();
    abstract public String getTitleText();

    public void initDrawer() {

        drawerLayout = findViewById( R.id.drawer_layout);

        // Both views are required for the toggle; hasSecondaryDrawer stays false when either is
        // missing.
        if (drawerLayout == null || toolbar == null) {
            return;
        }

        // Looked up through the platform fragment manager, not the support one.
        hasSecondaryDrawer = (getFragmentManager().findFragmentById( R.id.printerFilter ) != null);

        // Set up the toggle
        drawerToggle = new ActionBarDrawerToggle( this, drawerLayout, toolbar, R.string.open, R.string.close );
        drawerToggle.setDrawerIndicatorEnabled( true );

        // Listen for drawer events
        drawerLayout.addDrawerListener( this );
        drawerToggle.syncState();
    }

    public void lockDrawer() {
        if ( drawerLayout != null && hasSecondaryDrawer ) {
            // Locks only the right printer filter drawer; the left navigation drawer stays usable.
            drawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT );
        }
    }

    public void disableDrawer() {
        if ( drawerToggle != null ) {
            drawerToggle.setDrawerIndicatorEnabled( false );
        }

        if ( this.getSupportActionBar() != null ) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled( false );
        }

        if ( drawerLayout != null ) {
            // Locks every drawer closed, unlike lockDrawer.
            drawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED );
        }
    }

    public void showBackArrow() {
        // Animates only on a real mode change, so repeated calls do not replay the animation.
        if ( navigationMode != NavigationMode.BACK_ARROW ) {
            // Animate the arrow change
            navigationMode = NavigationMode.BACK_ARROW;

            this.animateToolbarArrow( true );
        }


        // Disable the drawer
        if ( drawerLayout != null ) {
            // The back arrow replaces drawer access, so both drawers are locked closed.
            drawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED );
        }
        // Handle nav icon click
        if ( toolbar != null ) {
            toolbar.setNavigationOnClickListener( view -> onToolbarNavigationClick( view ) );
        }
    }

    private void onToolbarNavigationClick( View navigationView ) {
        // The simple-name comparison matches HelpActivity only, not subclasses with other names.
        // These cases go to the onBackNavigated hook instead of normal back handling.
        if ( toolbar.isPrintWebsiteToolbarVisible() ||
                getClass().getSimpleName().equals( HelpActivity.class.getSimpleName() ) ||
                hasFragment( PrinterNetworkFragment.class ) ) {
            onBackNavigated();
        }
        else {
            onBackPressed();
        }
    }

    public void showMenuIcon() {
        if ( navigationMode != NavigationMode.MENU ) {

            // Animate the menu change
            animateToolbarArrow( false );

            navigationMode = NavigationMode.MENU;
        }
        // Enable the drawer
        if ( drawerLayout != null ) {
            drawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED );
        }
        if ( drawerToggle != null ) {
            drawerToggle.setDrawerIndicatorEnabled( true );
        }

        // Handle nav icon click
        if ( toolbar != null ) {
            toolbar.setNavigationOnClickListener( view -> toggleDrawer( view ) );
        }
    }

    // Open or close the drawer based on current state
    private void toggleDrawer( View navigationView ) {
        // Only the left navigation drawer is toggled.
        if ( drawerLayout.isDrawerOpen( Gravity.LEFT ) ) {
            drawerLayout.closeDrawer( Gravity.LEFT );
        }
        else {
            drawerLayout.openDrawer( Gravity.LEFT );
        }
    }

    private void animateToolbarArrow( boolean showArrow ) {
        // Without a drawer and toolbar there is no toggle to animate; callers still update
        // navigationMode.
        if ( drawerToggle == null ) {
            return;
        }
        float start = 1f;
        float end = 0f;

        // Progress 0 is the menu icon and 1 is the arrow.
        if ( showArrow ) {
            start = 0f;
            end = 1f;
        }

        ValueAnimator anim = ValueAnimator.ofFloat( start, end );

        anim.setInterpolator( new DecelerateInterpolator() );
        // This listener updates the toggle progress based on the animator value.
        anim.addUpdateListener( valueAnimator -> onArrowAnimationUpdate( valueAnimator ) );
        anim.setDuration( 220 );
        // drawerDelay 0 gives a 50 ms wait, then a 220 ms decelerating run.
        anim.setStartDelay( drawerDelay + 50 );
        anim.start();
    }


    private void onArrowAnimationUpdate( ValueAnimator valueAnimator ) {
        float slideOffset = (Float) valueAnimator.getAnimatedValue();
        // Reuses the toggle's slide handling, so the icon morphs as if the drawer were being
        // dragged.
        drawerToggle.onDrawerSlide( drawerLayout, slideOffset );
    }

    ////////////////////////////////////////////////////////////////
    // Navigation Methods
    ////////////////////////////////////////////////////////////////

    @Override
    public void onNavigationItemSelected(NavigationItem item) {
        // Selecting the current section only closes the drawers.
        if ( item == getNavigationItem() ) {
            closeDrawers();
            return;
        }

        // Delay navigation to keep animation smooth
        handler.postDelayed( () -> delayedNavigate( item ), 350 );

        // Close the drawer
        drawerLayout.closeDrawer( Gravity.LEFT);
    }

    /**
     * Runs 350 ms after selection, while the left drawer is closing.
     */
    private void delayedNavigate( NavigationItem item ) {
        navigateToSection( item );
    }

    private void navigateToSection( NavigationItem item ) {
        switch ( item ) {
            case USER:
                // Nothing to do for the user item
                break;
            case PRINT:
                // Each target is launched and then this activity finishes, so only one section
                // activity stays open.
                PrintActivity.launch( this );
                finish();
                break;
            case FAX:
                FaxActivity.launch( this );
                finish();
                break;
            case HISTORY:
                HistoryActivity.launch( this );
                finish();
                break;
            case SETTINGS:
                SettingsActivity.launch(this);
                finish();
                break;
            case ZEPHYR:
                ZephyrActivity.launch(this);
                finish();
                break;
            case HELP:
               HelpActivity.launch( this );
                finish();
                break;
            case SIGN_OUT:
                // No finish here; onSignOutComplete finishes after the 2 s delay. resumeWork is
                // true only on this path.
                signOut( true );
                break;
            case ADMIN:
                AdminActivity.launch(this);
                finish();
                break;
            default:
                closeDrawers();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Forwarding keeps the toolbar icon in step with a manual drag.
        drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // An open end drawer means the printer filter opened; otherwise it was the navigation
        // drawer.
        if ( isEndDrawerOpen() ) {
            printerFilterController.onDrawerOpened();
        }
        else {
            // The title is restored by updateTitle in onDrawerClosed.
            setToolbarTitle( getString( R.string.breezy ));
            navigationController.onDrawerOpened();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Reset the drawer title
        if ( drawerView.getId() != R.id.printerFilter ) {
            // Decided by the closed view's id rather than by the open state.
            updateTitle();
            navigationController.onDrawerClosed();
        }
        else {
            printerFilterController.onDrawerClosed();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        drawerToggle.onDrawerStateChanged(newState);

        if (newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING ) {
            // The open state at the start of a drag or settle decides the direction. Closing
            // notifies only the printer filter; opening notifies both controllers.
            if ( isDrawerOpen() ) {
                printerFilterController.onDrawerClosing();
            } else {
                printerFilterController.onDrawerOpening();
                navigationController.onDrawerOpening();
            }
        }
    }

    public void addPrinterFilterListener(PrinterFilterListener listener ) {
        printerFilterController.addListener( listener );
    }

    public void addNavigationListener( NavigationListener listener ) {
        navigationController.addListener(listener );
    }

    public void removeNavigationListener(NavigationListener listener) {
        navigationController.removeListener( listener );
    }

    /**
     * Navigates to a fragment using the fragment navigator, which maintains its own back stack
     *
     * @param fragment The fragment to show
     * @param frameId The resource ID for the frame layout that will contain the fragment
     * @param overrideExisting Whether an existing fragment should be overridden
     * @param addToStack Indicates we want the back stack to navigate through the fragment
     */
    public void showFragment( Fragment fragment, int frameId, boolean overrideExisting, boolean addToStack ) {
        fragmentNavigator.showFragment( fragment, frameId, overrideExisting, addToStack );
    }

    /**
     * Used to replace the fragment navigator root instead of adding to the stack.
     *
     * @param fragment The fragment to show
     * @param frameId The resource ID for the frame layout to place the fragment in
     * @param addToStack Indicates we want the back stack to navigate through the fragment
     */
    public void replaceFragment( Fragment fragment, int frameId, boolean addToStack ) {
        // overrideExisting is always true here.
        fragmentNavigator.replaceFragment( fragment, frameId, true, addToStack );
    }

    /**
     * Replaces the fragment if the specified frame id has a child fragment.
     *
     * @param fragment The fragment to replace an existing
     * @param frameId The frame containing the fragment
     * @param addToStack If true, will update the stack with this fragment
     */
    public void showExistingFragment( Fragment fragment, int frameId, boolean addToStack ) {
        // Does nothing when the frame holds no fragment.
        if ( fragmentNavigator.hasFragmentInFrame( frameId ) ) {
            fragmentNavigator.showFragment( fragment, frameId, false, addToStack );
        }
    }

    public boolean hasFragment( Class clazz ) {
        return fragmentNavigator.hasFragment( clazz );
    }

    public boolean isAtRoot() {
        return fragmentNavigator.isAtRoot();
    }

    /**
     * Empty hook for subclasses; the toolbar back arrow calls it in the cases listed in
     * onToolbarNavigationClick.
     */
    public void onBackNavigated() {};

    public String getCurrentFragmentTitle() {
        BaseFragment fragment = fragmentNavigator.getCurrentFragment();
        // Null when the navigator has no current fragment.
        return fragment == null ? null : fragment.getFragmentTitle();
    }

    public void clearFragmentListener() {
        fragmentNavigator.setFragmentListener( null );
    }

    public void setFragmentListener( FragmentNavigator.FragmentListener listener ) {
        fragmentNavigator.setFragmentListener( listener );
    }


    ////////////////////////////////////////////////
    // BEGIN ACTION MODE METHODS
    ////////////////////////////////////////////////
    @Override // Override of v7.app.activity
    public void onSupportActionModeStarted( ActionMode mode ) {
        super.onSupportActionModeStarted( mode );

        actionModeActive = true;
        // Kept so onBackPressed can end the mode.
        actionMode = mode;

        updateToolbarVisibility();
    }

    @Override // Override of v7.app.activity
    public void onSupportActionModeFinished( ActionMode mode ) {
        super.onSupportActionModeFinished( mode );

        actionModeActive = false;
        actionMode = null;

        updateToolbarVisibility();
    }

    public boolean isActionModeActive() {
        return actionModeActive;
    }

    /**
     * The toolbar is hidden while an ActionMode is active.
     */
    private void updateToolbarVisibility() {
        if ( toolbar == null ) {
            return;
        }

        // Hides only when an action mode is active and shouldShowToolbar allows it. In
        // HistoryActivity or with a PrintWebsiteFragment current, the toolbar stays shown.
        if ( shouldShowToolbar() && isActionModeActive() ) {
            toolbar.hideToolbar( false );
        }
        else {
            toolbar.showToolbar( false );
        }
    }

    private boolean shouldShowToolbar() {
        // Checked against the navigator's current fragment, so the result changes with fragment
        // navigation.
        if ( fragmentNavigator.getCurrentFragment() instanceof PrintWebsiteFragment ) {
            return false;
        }

        if ( this instanceof HistoryActivity ) {
            return false;
        }

        return true;
    }

    ////////////////////////////////////////////////
    // END ACTION MODE METHODS
    ////////////////////////////////////////////////

    //////////////////////////////////////////////////
    // BEGIN PROGRESS METHODS
    //////////////////////////////////////////////////
    public void showProgressBar() {
        // Looked up on every call; hideProgressBar acts only after a show call has found the view.
        progressBar = findViewById( R.id.progress_bar);
        if ( progressBar != null ) {
            progressBar.setVisibility( View.VISIBLE );
        }
    }

    public void hideProgressBar() {
        if ( progressBar != null ) {
            progressBar.setVisibility( View.GONE );
        }
    }
    //////////////////////////////////////////////////
    // END PROGRESS METHODS
    //////////////////////////////////////////////////

    //////////////////////////////////////////////////
    // BEGIN INNER CLASSES
    //////////////////////////////////////////////////
    private class TokenInvalidationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Session expiry shows the notice, then signs out without resuming work.
            if ( intent != null && intent.getAction().equals( PrintServiceClient.TOKEN_INVALIDATION_ACTION ) ) {
                // Force the user to sign in again
                DialogUtils.notifySessionExpired( BaseActivity.this );
                signOut( false );
            }
        }
    }

    private class RestrictionsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any restrictions change reruns the check, which may show the exit dialog or sign
            // out.
            checkAppConfiguration();
        }
    }

    //////////////////////////////////////////////////
    // END INNER CLASSES
    //////////////////////////////////////////////////



    ///////////////////////////////////////////////
    // BEGIN SIGN OUT METHODS
    ///////////////////////////////////////////////

    /**
     * Clears user credentials and launches the WelcomeActivity
     *
     */
    private void signOut( boolean resumeWork ) {
        // Lock the drawer if it exists so the user can't use it while signing out
        if ( drawerLayout != null ) {
            // Locked so the drawer cannot start navigation during the 2 s delay.
            drawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED );
        }

        // Start the sign out progress
        showProgressBar();
        // Credentials are cleared at once; only the screen change waits.
        getOAuthManager().clearCredentials();

        // A fixed 2000 ms passes before leaving, with the progress bar visible.
        handler.postDelayed( () -> onSignOutComplete( resumeWork ), 2000 );
    }

    /**
     * Hides the progress bar, and launches the welcome page
     */
    private void onSignOutComplete( boolean resumeWork ) {
        hideProgressBar();

        // Extras of the launching intent are passed on with the flag added; a new Bundle is used
        // when there are none.
        Bundle extras = getIntent().getExtras();

        if ( extras == null ) {
            extras = new Bundle();
        }

        extras.putBoolean( USER_LOGGED_OUT_KEY, resumeWork );

        // Jump to the welcome screen
        WelcomeActivity.launch( this, extras );

        finish();
    }

    protected void checkAppConfiguration() {
        // Runs on every resume and on each restrictions-changed broadcast.
        Bundle appRestrictions = AppRestrictions.getAppRestrictions(this);

        // If the app doesn't have the right restrictions,
        // display a message, and exit afterward
        if ( !AppRestrictions.hasRequiredRestrictions( appRestrictions ) ) {
            // When required restrictions are missing, the dialog callback finishes the activity.
            DialogUtils.showDialog( this, getString( R.string.error ),
                    getString( R.string.no_app_configuration_found ), true,
                    () -> finishActivity() );
        }
        else if ( AppRestrictions.hasRestrictionsChanged( appRestrictions ) ) {
            // Changed restrictions sign out without resuming work.
            signOut( false );
        }
    }

    private void finishActivity() {
        // Wrapper so the dialog callback can call finish.
        finish();
    }


}
