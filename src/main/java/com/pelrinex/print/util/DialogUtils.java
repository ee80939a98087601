/*
 * Small UI helpers for activities and views: alert dialogs, toasts, enabling a whole view tree,
 * hiding the keyboard and fading a view in or out. Each one acts directly on views, so it must be
 * called on the main thread.
 */
package com.pelrinex.print.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelrinex.work.airwatch.R;

public final class DialogUtils {

    private DialogUtils() {
    }

    public static void showDialog(Activity activity, String title, String message) {
        // Cancelable, with no action on dismiss.
        showDialog(activity, title, message, true, null);
    }

    /**
     * Shows a message with an OK button; onDismiss, if given, runs when the dialog goes away.
     */
    public static void showDialog(Activity activity, String title, String message, boolean cancelable, Runnable onDismiss) {
        // The OK button has no listener, so pressing it only dismisses the dialog; this AppCompat
        // dialog needs the activity to use an AppCompat theme.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (onDismiss != null) {
            // A dismiss listener fires however the dialog goes away: OK, back, a touch outside
            // when it is cancelable, or a call to dismiss.
            dialog.setOnDismissListener(d -> onDismiss.run());
        }
        dialog.show();
    }

    /**
     * Shown on the application context, so the notice outlives the screen that signs out.
     */
    public static void notifySessionExpired(Activity activity) {
        Toast.makeText(activity.getApplicationContext(), R.string.session_expired, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(View view, String message) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(View view, String message) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Enables or disables every descendant of the group.
     */
    public static void setViewsEnabled(ViewGroup group, boolean enabled) {
        // Only the descendants change; the group itself keeps its enabled state.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setViewsEnabled((ViewGroup) child, enabled);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token that
        // hideSoftInputFromWindow needs.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Sets the visibility at once and fades the view in or out.
     */
    public static void animateVisibility(Context context, View view, int visibility) {
        // The view is already in the wanted state, so return rather than replay a fade on a view
        // that does not change.
        if (view.getVisibility() == visibility) {
            return;
        }
        // Any state other than VISIBLE, whether INVISIBLE or GONE, fades out.
        view.startAnimation(AnimationUtils.loadAnimation(context,
                visibility == View.VISIBLE ? R.anim.fade_in : R.anim.fade_out));
        view.setVisibility(visibility);
    }
}
