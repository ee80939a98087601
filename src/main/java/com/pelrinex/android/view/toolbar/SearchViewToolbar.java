/*
 * Drives a search field inside a BreezyToolbar. Toggling shows the field, hides the title and the
 * optional menu item, and moves focus and the soft keyboard along with it. Each editor press
 * submits the field's text to one listener. hideSearchBar clears the field, submits the empty
 * query and closes the bar.
 */
package com.pelrinex.android.view.toolbar;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.pelrinex.work.airwatch.R;

/**
 * The toolbar's search bar, shown in place of the title and of its menu item.
 */
public class SearchViewToolbar {

    public interface SearchViewToolbarListener {
        void onSearchQuerySubmitted(String query);
    }

    private final BreezyToolbar toolbar;
    private final MenuItem menuItem;
    private final EditText queryInput;
    private SearchViewToolbarListener listener;

    public SearchViewToolbar(BreezyToolbar toolbar, MenuItem menuItem) {
        this.toolbar = toolbar;
        this.menuItem = menuItem;
        queryInput = toolbar.findViewById(R.id.search_view_query);
        // Always returns true, so every editor action is consumed, even one that submits nothing.
        queryInput.setOnEditorActionListener((view, actionId, event) -> {
            if (BreezyToolbar.isEditorActionPress(event)) {
                // Submitted as typed, without trimming, so an empty field submits an empty query.
                submit(queryInput.getText().toString());
                toolbar.hideKeyboard(queryInput);
            }
            return true;
        });
    }

    public void toggleSearchViewToolbar(boolean show) {
        queryInput.setVisibility(show ? View.VISIBLE : View.GONE);
        toolbar.setTitleVisibility(show ? View.GONE : View.VISIBLE, false);
        // A null menu item is allowed; then only the field and the title change.
        if (menuItem != null) {
            menuItem.setVisible(!show);
        }
        if (show) {
            // Focus comes first, so the field already has focus when it is handed to
            // showSoftKeyboard.
            queryInput.requestFocus();
            toolbar.showSoftKeyboard(queryInput);
        } else {
            toolbar.hideKeyboard(queryInput);
        }
    }

    public void setSearchViewToolbarListener(SearchViewToolbarListener listener) {
        this.listener = listener;
    }

    public boolean isActive() {
        // The field's visibility is the only record of whether search is open.
        return queryInput.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the bar and clears the query, reporting the empty query.
     */
    public void hideSearchBar() {
        // Cleared, then the empty query is reported, then the bar is hidden, so listeners reset
        // their results before the field goes away.
        queryInput.setText("");
        submit("");
        toggleSearchViewToolbar(false);
    }

    private void submit(String query) {
        if (listener != null) {
            listener.onSearchQuerySubmitted(query);
        }
    }
}
