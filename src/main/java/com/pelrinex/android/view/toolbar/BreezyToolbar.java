package com.pelrinex.android.view.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrinex.print.util.DialogUtils;
import com.pelrinex.work.airwatch.R;

/**
 * Global custom toolbar
 */
public class BreezyToolbar extends Toolbar {

    private TextView title;
    private ImageView logo;
    private PrintWebsiteToolbar printWebsiteToolbar;
    private Context context;
    private boolean isVisible = true;
    private PrintingProgressToolbar printingProgressToolbar;
    private SearchViewToolbar searchViewToolbar;
    private PrinterNetworkCallbacks printerNetworkCallbacksInterface;
    private PrinterGroupCallbacks printerGroupCallbacks;
    private ClipboardToolbarController clipboardToolbar;
    private Toolbar toolbarParentView;

    /**
     * All three constructors call inflate(), so the custom layout exists whichever one the
     * framework uses.
     */
    public BreezyToolbar(Context context) {
        super(context);
        this.context = context;
        inflate();
    }

    public BreezyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate();

    }

    public BreezyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate();
    }

    private void inflate() {
        // Inflates into this toolbar; the view lookups below need the layout attached first.
        Toolbar.inflate(context, R.layout.breezy_toolbar, this);
        setPopupTheme(R.style.HeaderBar);
        toolbarParentView = findViewById(R.id.toolbarParentView);
        logo = findViewById(R.id.logo);
        title = findViewById(R.id.title);
        // Removes the start gap Toolbar leaves after a navigation icon, so custom content lines up
        // with the edge.
        setContentInsetStartWithNavigation(0);
    }

    public Toolbar getToolbarParentView() {
        return toolbarParentView;
    }

    public ImageView getToolbarLogo() {
        return logo;
    }

    /**
     * Writes to the custom title view, not the Toolbar's built-in title.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    @Override
    public void setLogo(int resId) {
        this.logo.setImageResource(resId);
    }

    /**
     * The isVisible flag makes repeat calls no-ops. An animated hide only translates the view and
     * leaves it VISIBLE, while a non-animated hide sets INVISIBLE; showToolbar undoes each mode
     * only with the same animate value.
     */
    public void hideToolbar(boolean animate) {
        if (!isVisible) return;
        isVisible = false;
        if (animate) {
            // Slides up by the bottom coordinate, e.g. getBottom() of 56 gives translationY -56.
            this.animate().translationY(-getBottom())
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
        } else {
            this.setVisibility(INVISIBLE);
        }
    }

    public void setTitleVisibility(int visibility, boolean animate) {
        if (animate)
            DialogUtils.animateVisibility(context, title, visibility);
        else
            title.setVisibility(visibility);
    }

    public void setLogoVisibility(int visibility, boolean animate) {
        if (animate)
            DialogUtils.animateVisibility(context, logo, visibility);
        else
            logo.setVisibility(visibility);
    }


    /**
     * Reads the view's visibility, not the isVisible flag, so this stays true after an animated
     * hide.
     */
    public boolean isVisible() {
        return this.getVisibility() == VISIBLE;
    }


    public void showToolbar(boolean animate) {
        if (isVisible) return;
        isVisible = true;
        if (animate) {
            this.animate().translationY(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Check the visibility of the print website toolbar
     */
    public boolean isPrintWebsiteToolbarVisible() {
        // False until the print website toolbar has been created.
        if (printWebsiteToolbar == null) return false;

        return printWebsiteToolbar.isVisible();
    }


    public void showPrintWebsiteViewToolbar() {
        // Created once and reused on later shows; the title fades out while it is shown.
        if (printWebsiteToolbar == null) {
            printWebsiteToolbar = new PrintWebsiteToolbar(this);
        }
        printWebsiteToolbar.showToolbar();
        DialogUtils.animateVisibility(context, title, View.GONE);
    }

    /**
     * Requires showPrintWebsiteViewToolbar() to have run first, since that is where the toolbar is
     * created.
     */
    public void setPrintWebsiteToolbarCallbacks(PrintWebsiteToolbar.PrintWebsiteToolbarListener callbacks) {
        printWebsiteToolbar.setPrintWebsiteViewToolbarListener(callbacks);

    }

    public void hidePrintWebsiteViewToolbar() {
        // Also requires the print website toolbar to exist; the title fades back in.
        printWebsiteToolbar.hideToolbar();
        DialogUtils.animateVisibility(context, title, View.VISIBLE);

    }


    public PrintWebsiteToolbar getPrintWebsiteToolbar() {
        return printWebsiteToolbar;
    }


    /**
     * Check whether the web view has back history
     */
    public boolean isWebHistoryEmpty() {
        if (printWebsiteToolbar != null) {
            return printWebsiteToolbar.isWebHistoryEmpty();
        } else {
            //no web view toolbar yet, so there is no history
            return true;
        }
    }

    /**
     * An Enter key calls an input's editor-action listener on its key-down and again on its key-up:
     * only the key-down, or the keyboard's action key (no event), is one press.
     */
    static boolean isEditorActionPress(KeyEvent event) {
        return event == null || event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Show the Printing Progress Toolbar
     */
    public void showPrintingProgressToolbar() {
        // Always builds a new instance, replacing any earlier one together with its listener; set
        // the listener after this call.
        printingProgressToolbar = new PrintingProgressToolbar(this);
        printingProgressToolbar.showPrintingProgressToolbar();
    }

    /**
     * Hides the printing progress toolbar
     */
    public void hidePrintingProgressToolbar() {
        if (printingProgressToolbar == null) {
            // Created here if absent so a hide works even before any show.
            printingProgressToolbar = new PrintingProgressToolbar(this);

        }
        printingProgressToolbar.hidePrintingProgressToolbar();
    }

    /**
     * Set the printing progress toolbar listener
     *
     * @param listener
     */
    public void setPrintingProgressListener(PrintingProgressToolbar.PrintingProgressListener listener) {
        if (printingProgressToolbar == null) {
            printingProgressToolbar = new PrintingProgressToolbar(this);
        }
        printingProgressToolbar.setPrintingProgressListener(listener);

    }

    public PrintingProgressToolbar getPrintingProgressToolbar() {
        return printingProgressToolbar;
    }

    /**
     * Api Provide the hook to handle print website toolbar view in orientation change
     */
    public void onOrientationChanged() {
        // handle the web toolbar in  orientation change
        printWebsiteToolbar.onOrientationChanged();
    }

    public void showSearchViewToolbar(MenuItem item, SearchViewToolbar.SearchViewToolbarListener searchViewToolbarListener) {
        // A new search toolbar each time, so its listener is attached again right after.
        searchViewToolbar = new SearchViewToolbar(this, item);
        searchViewToolbar.toggleSearchViewToolbar(true);
        setUpSearchViewListeners(searchViewToolbarListener);
    }

    public void removeSearchViewToolbar() {
        if (searchViewToolbar == null) return;
        searchViewToolbar.toggleSearchViewToolbar(false);
        // Passing null detaches the listener once the bar is toggled off.
        setUpSearchViewListeners(null);
    }

    /**
     * Resets all the listeners with the passed listener. If listener is null passed then all the listeners
     * associated with the search view will be removed.
     *
     * @param listener
     */
    public void setUpSearchViewListeners(SearchViewToolbar.SearchViewToolbarListener listener) {
        if (searchViewToolbar == null) return;
        searchViewToolbar.setSearchViewToolbarListener(listener);
    }

    /**
     * Consumes the back press only while the search bar is active, and closes it in that case.
     */
    public boolean canSearchViewToolbarConsumeBackPress() {
        if (searchViewToolbar == null) return false;
        boolean isSearchViewHandledBackPress = searchViewToolbar.isActive();
        if (isSearchViewHandledBackPress) {
            hideSearchViewToolbar();
        }
        // send the result back to activity
        return isSearchViewHandledBackPress;
    }

    public void hideSearchViewToolbar() {
        if (searchViewToolbar == null || !searchViewToolbar.isActive()) return;
        searchViewToolbar.hideSearchBar();
    }


    public boolean isSearchBarVisible() {
        if (searchViewToolbar == null) return false;

        return searchViewToolbar.isActive();
    }

    public SearchViewToolbar getSearchViewToolbar() {
        return searchViewToolbar;
    }

    /**
     * Set callback for printer network fragment to allow back handling
     *
     * @param printerNetworkFragment printer network fragment
     */
    public void setPrinterNetworkCallbacks(PrinterNetworkCallbacks printerNetworkFragment) {
        this.printerNetworkCallbacksInterface = printerNetworkFragment;
    }

    /**
     * Invokes onBackPressed of Printer network fragment
     *
     * @return true if the back press was handled
     */
    public boolean canPrinterNetworkFragmentHandleBackPress() {
        // Without a registered fragment the back press is reported as not handled.
        if (printerNetworkCallbacksInterface != null) {
            return printerNetworkCallbacksInterface.onBackPressed();
        } else {
            return false;
        }
    }


    /**
     * Set callback for printer group fragment to allow back handling
     *
     * @param printerGroupCallbacks printer group fragment
     */
    public void setPrinterGroupCallbacks(PrinterGroupCallbacks printerGroupCallbacks) {
        this.printerGroupCallbacks = printerGroupCallbacks;
    }

    /**
     * Invokes onBackPressed of Printer Group fragment.
     *
     * @return true if the back press was handled
     */
    public boolean onBackPressedPrinterGroupFragment() {
        if (printerGroupCallbacks != null) {
            return printerGroupCallbacks.onBackPressed();
        } else {
            return false;
        }
    }

    public ClipboardToolbarController getClipboardViewToolbar() {
        // Null until showClipboardViewToolbar() first runs.
        return clipboardToolbar;
    }

    public void showClipboardViewToolbar() {
        if (clipboardToolbar == null) {
            clipboardToolbar = new ClipboardToolbarController(this);
        }
        clipboardToolbar.showToolbar();
    }

    public void hideClipboardViewToolbar() {
        if (clipboardToolbar == null) return;
        clipboardToolbar.hideToolbar();
    }

    public void setClipboardViewToolbarCallback(ClipboardToolbarController.ClipboardSwitchListener listener) {
        // Requires showClipboardViewToolbar() to have run first, since that is where the
        // controller is created.
        clipboardToolbar.setClipboardViewToolbarListener(listener);
    }

    /**
     * Interface to define the printer network fragment specific callbacks.
     */
    public interface PrinterNetworkCallbacks {
        /**
         * Used to handle the back key events by the printer network fragment
         *
         * @return - true if the fragment handled the back press, else false.
         */
        boolean onBackPressed();
    }


    /**
     * Interface to define the printer group fragment specific callbacks.
     */
    public interface PrinterGroupCallbacks {
        /**
         * Used to handle the back key events by the printer group fragment
         *
         * @return - true if the fragment handled the back press, else false.
         */
        boolean onBackPressed();
    }
}
