/*
 * Keeps its own list of fragment-and-frame entries alongside the activity's FragmentManager. Every
 * show replaces the frame's content and tells a single listener about the new top fragment.
 * showFragment pushes a new entry or overwrites the top one, replaceFragment clears the list
 * first, and navigateBack pops one entry and shows the one beneath it again. The FragmentManager's
 * own back stack is never used, so this list is the only record of history, and every fragment
 * shown must be a BaseFragment.
 */
package com.pelrinex.android.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows fragments in frames and keeps its own back stack of them.
 */
public class FragmentNavigator {

    public interface FragmentListener {
        void onFragmentChanged(BaseFragment fragment);
    }

    /**
     * Pairs a fragment with the frame it went into, so navigateBack can tell whether the popped
     * fragment occupied a different frame.
     */
    private static class Entry {
        final BaseFragment fragment;
        final int frameId;

        Entry(BaseFragment fragment, int frameId) {
            this.fragment = fragment;
            this.frameId = frameId;
        }
    }

    private final FragmentActivity activity;
    /**
     * The last element is the current fragment; the list stays empty until the first show.
     */
    private final List<Entry> stack = new ArrayList<>();
    private FragmentListener listener;

    public FragmentNavigator(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Without overrideExisting, a fragment of the same class already in the frame stays. Without
     * addToStack, the fragment takes the place of the current one on the stack.
     */
    public void showFragment(Fragment fragment, int frameId, boolean overrideExisting, boolean addToStack) {
        Fragment existing = manager().findFragmentById(frameId);
        // Classes are compared exactly rather than by instanceof, so a subclass of the current
        // fragment's class still replaces it.
        if (!overrideExisting && existing != null && existing.getClass() == fragment.getClass()) {
            return;
        }
        // This cast throws ClassCastException for a fragment that is not a BaseFragment; a call
        // skipped by the check above never reaches it.
        Entry entry = new Entry((BaseFragment) fragment, frameId);
        // An empty list always gets a push, so a first show works with addToStack false; with [A]
        // and addToStack false, showing B gives [B].
        if (addToStack || stack.isEmpty()) {
            stack.add(entry);
        } else {
            stack.set(stack.size() - 1, entry);
        }
        // Committed immediately, allowing state loss, so the frame already holds the fragment when
        // this returns.
        show(entry, manager().beginTransaction());
    }

    /**
     * Shows the fragment as the new root of the stack.
     */
    public void replaceFragment(Fragment fragment, int frameId, boolean overrideExisting, boolean addToStack) {
        stack.clear();
        // With the list cleared, the fragment becomes the only entry whatever addToStack says; if
        // the duplicate check skips the show, the list stays empty.
        showFragment(fragment, frameId, overrideExisting, addToStack);
    }

    public boolean navigateBack() {
        if (isAtRoot()) {
            return false;
        }
        // With [A in frame 1, B in frame 2], B is removed from frame 2 and A is shown in frame 1
        // again; when both share a frame, the replace alone swaps them.
        Entry popped = stack.remove(stack.size() - 1);
        Entry top = stack.get(stack.size() - 1);
        FragmentTransaction transaction = manager().beginTransaction();
        if (popped.frameId != top.frameId) {
            transaction.remove(popped.fragment);
        }
        show(top, transaction);
        return true;
    }

    public boolean isAtRoot() {
        // True for zero or one entry, so navigateBack never pops the last entry.
        return stack.size() <= 1;
    }

    public boolean hasFragmentInFrame(int frameId) {
        return manager().findFragmentById(frameId) != null;
    }

    public boolean hasFragment(Class clazz) {
        // Searches every fragment the manager holds, in any frame, not only those on the list.
        for (Fragment fragment : manager().getFragments()) {
            if (clazz.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }

    public BaseFragment getCurrentFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).fragment;
    }

    public void setFragmentListener(FragmentListener listener) {
        this.listener = listener;
    }

    private FragmentManager manager() {
        return activity.getSupportFragmentManager();
    }

    private void show(Entry entry, FragmentTransaction transaction) {
        transaction.replace(entry.frameId, entry.fragment).commitNowAllowingStateLoss();
        // Called after the commit, so the listener sees the fragment already in place.
        if (listener != null) {
            listener.onFragmentChanged(entry.fragment);
        }
    }
}
