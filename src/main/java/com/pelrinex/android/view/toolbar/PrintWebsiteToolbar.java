/*
 * Wraps the website-address bar inside a BreezyToolbar. The constructor finds the bar and its text
 * field and listens for the editor action. Each accepted address is trimmed, recorded and passed
 * to one optional listener, while show and hide animate the bar's visibility. The history list
 * only grows, and its size decides isWebHistoryEmpty.
 */
package com.pelrinex.android.view.toolbar;

import android.view.View;
import android.widget.EditText;

import com.pelrinex.print.util.DialogUtils;
import com.pelrinex.work.airwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbar's website-address bar; the addresses entered in it make its history.
 */
public class PrintWebsiteToolbar {

    public interface PrintWebsiteToolbarListener {
        void onWebsiteAddressEntered(String address);
    }

    private final BreezyToolbar toolbar;
    private final View bar;
    private final EditText addressInput;
    /**
     * Every accepted address is appended, duplicates included; nothing here removes entries.
     */
    private final List<String> history = new ArrayList<>();
    private PrintWebsiteToolbarListener listener;

    public PrintWebsiteToolbar(BreezyToolbar toolbar) {
        this.toolbar = toolbar;
        bar = toolbar.findViewById(R.id.print_website_toolbar);
        addressInput = toolbar.findViewById(R.id.print_website_address);
        // Returns true, consuming the action, for events that isEditorActionPress rejects; for a
        // press it returns whatever onAddressEntered reports.
        addressInput.setOnEditorActionListener((view, actionId, event) ->
                !BreezyToolbar.isEditorActionPress(event) || onAddressEntered());
    }

    private boolean onAddressEntered() {
        String address = addressInput.getText().toString().trim();
        // Blank or whitespace-only input is not consumed and changes nothing: no history entry and
        // no listener call.
        if (address.isEmpty()) {
            return false;
        }
        // Recorded before the listener runs, so the listener already sees the new entry counted.
        history.add(address);
        toolbar.hideKeyboard(addressInput);
        if (listener != null) {
            listener.onWebsiteAddressEntered(address);
        }
        return true;
    }

    public void showToolbar() {
        DialogUtils.animateVisibility(toolbar.getContext(), bar, View.VISIBLE);
    }

    public void hideToolbar() {
        DialogUtils.animateVisibility(toolbar.getContext(), bar, View.GONE);
    }

    public boolean isVisible() {
        return bar.getVisibility() == View.VISIBLE;
    }

    public void setPrintWebsiteViewToolbarListener(PrintWebsiteToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * True while no earlier address is there to go back to.
     */
    public boolean isWebHistoryEmpty() {
        // After one address the size is 1 and this is still true; a second address makes it false.
        return history.size() < 2;
    }

    /**
     * Keeps the bar as it was: the title stays hidden behind a shown bar.
     */
    public void onOrientationChanged() {
        toolbar.setTitleVisibility(isVisible() ? View.GONE : View.VISIBLE, false);
    }
}
