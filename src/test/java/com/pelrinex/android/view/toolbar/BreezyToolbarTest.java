package com.pelrinex.android.view.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrinex.work.airwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BreezyToolbarTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final BreezyToolbar toolbar = new BreezyToolbar(context);
    private final List<String> events = new ArrayList<>();

    private int shown(int id) {
        return toolbar.findViewById(id).getVisibility();
    }

    private void enter(int inputId, String text) {
        EditText input = toolbar.findViewById(inputId);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private void pressEnter(int inputId, String text) {
        EditText input = toolbar.findViewById(inputId);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void everyConstructorInflatesTheLayoutThatShowsTitleLogoAndVisibility() {
        for (BreezyToolbar built : new BreezyToolbar[]{toolbar, new BreezyToolbar(context, null),
                new BreezyToolbar(context, null, R.attr.toolbarStyle)}) {
            assertNotNull(built.getToolbarParentView());
        }
        toolbar.setTitle("Fax");
        assertEquals("Fax", ((TextView) toolbar.findViewById(R.id.title)).getText().toString());
        toolbar.setLogo(R.drawable.page_dot);
        assertNotNull(toolbar.getToolbarLogo().getDrawable());
        toolbar.setLogoVisibility(View.GONE, true);
        toolbar.setTitleVisibility(View.INVISIBLE, false);
        assertEquals(View.GONE, shown(R.id.logo));
        assertEquals(View.INVISIBLE, shown(R.id.title));

        toolbar.hideToolbar(false);
        assertFalse(toolbar.isVisible());
        toolbar.showToolbar(false);
        assertTrue(toolbar.isVisible());
        toolbar.hideToolbar(true);
        assertTrue(toolbar.isVisible());
        toolbar.showToolbar(true);
        assertTrue(toolbar.isVisible());
    }

    @Test
    public void websiteBarReportsAddressesAndKeepsTheirHistory() {
        assertTrue(toolbar.isWebHistoryEmpty());
        toolbar.showPrintWebsiteViewToolbar();
        toolbar.setPrintWebsiteToolbarCallbacks(events::add);
        assertTrue(toolbar.isPrintWebsiteToolbarVisible());
        assertEquals(View.GONE, shown(R.id.title));
        pressEnter(R.id.print_website_address, "example.com");
        assertTrue(toolbar.isWebHistoryEmpty());
        enter(R.id.print_website_address, " example.org/news ");
        assertFalse(toolbar.isWebHistoryEmpty());
        assertEquals("[example.com, example.org/news]", events.toString());
        toolbar.onOrientationChanged();
        assertTrue(toolbar.isPrintWebsiteToolbarVisible());
        assertEquals(View.GONE, shown(R.id.title));
        toolbar.hidePrintWebsiteViewToolbar();
        assertFalse(toolbar.isPrintWebsiteToolbarVisible());
        assertEquals(View.VISIBLE, shown(R.id.title));
    }

    @Test
    public void progressAndSearchBarsReportTheirControls() {
        toolbar.showPrintingProgressToolbar();
        toolbar.setPrintingProgressListener(() -> events.add("cancel"));
        assertEquals(View.VISIBLE, shown(R.id.printing_progress_toolbar));
        toolbar.findViewById(R.id.printing_progress_cancel).performClick();
        toolbar.hidePrintingProgressToolbar();
        assertEquals(View.GONE, shown(R.id.printing_progress_toolbar));

        RoboMenuItem item = new RoboMenuItem(context);
        toolbar.showSearchViewToolbar(item, events::add);
        assertTrue(toolbar.isSearchBarVisible());
        assertFalse(item.isVisible());
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        pressEnter(R.id.search_view_query, "laser");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(toolbar.canSearchViewToolbarConsumeBackPress());
        assertFalse(toolbar.canSearchViewToolbarConsumeBackPress());
        assertTrue(item.isVisible());
        assertEquals("[cancel, laser, ]", events.toString());
    }

    @Test
    public void clipboardBarReportsItsSwitchAndResetsItWhenHidden() {
        toolbar.showClipboardViewToolbar();
        toolbar.setClipboardViewToolbarCallback(checked -> events.add("switched " + checked));
        ClipboardToolbarController clipboard = toolbar.getClipboardViewToolbar();
        SwitchCompat styleSwitch = toolbar.findViewById(R.id.styledTextSwitch);
        assertTrue(clipboard.isVisible());
        assertFalse(styleSwitch.isEnabled());
        clipboard.toggleStyleSwitch(true);
        assertEquals(Color.WHITE, styleSwitch.getCurrentTextColor());
        styleSwitch.performClick();
        assertTrue(clipboard.isStyleSwitchChecked());
        toolbar.hideClipboardViewToolbar();
        assertFalse(clipboard.isVisible() || clipboard.isStyleSwitchChecked() || styleSwitch.isEnabled());
        assertEquals("[switched true, switched false]", events.toString());

        assertFalse(toolbar.canPrinterNetworkFragmentHandleBackPress() || toolbar.onBackPressedPrinterGroupFragment());
        toolbar.setPrinterNetworkCallbacks(() -> true);
        toolbar.setPrinterGroupCallbacks(() -> true);
        assertTrue(toolbar.canPrinterNetworkFragmentHandleBackPress() && toolbar.onBackPressedPrinterGroupFragment());
    }
}
