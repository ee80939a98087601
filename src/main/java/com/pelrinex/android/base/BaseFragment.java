/*
 * Base fragment that supplies a title and menu flags, and registers for options-menu callbacks in
 * onCreate according to isOptionsMenuEnabled.
 */
package com.pelrinex.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The superclass of the fragments that FragmentNavigator shows.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getTitle();

    /**
     * Defaults to getTitle; a subclass may override it to show something else.
     */
    public String getFragmentTitle() {
        return getTitle();
    }

    public boolean isLeftMenuEnabled() {
        return true;
    }

    public boolean isOptionsMenuEnabled() {
        return true;
    }

    /**
     * Added to an activity that is not finishing, so its views may be touched.
     */
    public boolean isFragmentActive() {
        // isAdded short-circuits first, so getActivity is only dereferenced while attached.
        return isAdded() && !isRemoving() && !getActivity().isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so an override must give its answer by then.
        setHasOptionsMenu(isOptionsMenuEnabled());
    }
}
