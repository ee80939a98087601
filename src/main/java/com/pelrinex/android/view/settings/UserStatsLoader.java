/*
 * Fills four print count fields on the settings screen, for color and mono jobs and pages. It
 * first shows any stats held in ObjectCache, then fetches fresh ones from PrintServiceClient. A
 * successful fetch is cached and then shown, so the next load starts from the newest numbers. The
 * progress bar shows while the fetch runs. The constructor looks up views through the fragment's
 * view, so it must be called once that view exists.
 */
package com.pelrinex.android.view.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelrinex.android.base.BaseFragment;
import com.pelrinex.print.api.PrintServiceClient;
import com.pelrinex.print.cache.ObjectCache;
import com.pelrinex.print.callback.CallbackDispatcher;
import com.pelrinex.print.callback.ResponseCallback;
import com.pelrinex.print.models.UserStats;
import com.pelrinex.print.util.DialogUtils;
import com.pelrinex.print.view.custom.MaterialProgressBar;
import com.pelrinex.work.airwatch.R;

/**
 * User stats loader class for settings section
 *
 */
public class UserStatsLoader {

    private BaseFragment fragment;
    private TextView colorPrintJobCountText;
    private TextView colorPageCountText;
    private TextView monoPrintJobCountText;
    private TextView monoPageCountText;
    private MaterialProgressBar statsProgressBar;
    /**
     * The activity captured at construction, used to resolve the error message string.
     */
    private Context context;

    /**
     * fragment.getView() must be non-null here; SettingsFragment builds this in onStart, after its
     * view is created.
     */
    UserStatsLoader(BaseFragment fragment) {
        context = fragment.getActivity();
        this.fragment = fragment;
        this.colorPrintJobCountText = fragment.getView().findViewById(R.id.fragment_settings_user_stats_color_print_job_count);
        this.colorPageCountText = fragment.getView().findViewById(R.id.fragment_settings_user_stats_color_page_count);
        this.monoPrintJobCountText = fragment.getView().findViewById(R.id.fragment_settings_user_stats_mono_print_job_count);
        this.monoPageCountText = fragment.getView().findViewById(R.id.fragment_settings_user_stats_mono_page_count);
        this.statsProgressBar = fragment.getView().findViewById(R.id.fragment_settings_user_stats_loader);
    }


    /**
     * Loading the cloud printing user status.
     *
     */
    public void loadUserStats() {
        statsProgressBar.setVisibility(View.VISIBLE);
        final UserStats cached = getCachedUserStats();
        // Cached numbers are shown before the network call so the fields are filled at once. When
        // nothing is cached, the fields keep their current text.
        showUserStats(cached);

        PrintServiceClient.getInstance().fetchUserStats(new ResponseCallback<UserStats>(CallbackDispatcher.CallbackThread.MAIN_THREAD) {
            @Override
            public void onSuccess(UserStats result) {
                // Caching comes before display, so the next loadUserStats call begins from these
                // values.
                cacheUserStats(result);
                showUserStats(result);
            }

            @Override
            public void onError(Exception e) {
                // An error is shown only while the fragment is active, because getView() on a
                // detached fragment has no view to attach the message to.
                if (fragment != null && fragment.isFragmentActive()) {
                    DialogUtils.showError(fragment.getView(), context.getString(R.string.fragment_settings_user_stats_error_message));
                }
            }

            @Override
            public void onComplete() {
                statsProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * API which provide the cached user stats data
     *
     * @return UserStats : user stats data from cache
     */
    private UserStats getCachedUserStats() {
        // Entries are looked up by class, so at most one UserStats is read from here.
        // showUserStats ignores a null result.
        return ObjectCache.getInstance().get(UserStats.class);
    }

    /**
     * API to store the user stats data in the cache.
     *
     * @param stats : user status to save
     */
    private void cacheUserStats(UserStats stats) {
        // Null results are skipped, so the cache keeps whatever stats it already held.
        if (stats == null)
            return;
        ObjectCache.getInstance().put(stats);
    }


    /**
     * Display the user status data in the TextView fields
     *
     * @param stats : user status
     */
    private void showUserStats(UserStats stats) {
        if (stats == null)
            return;
        // Each count is an int rendered as plain decimal text; for example, 12 becomes "12".
        colorPrintJobCountText.setText(Integer.toString(stats.getColorPrintJobCount()));
        colorPageCountText.setText(Integer.toString(stats.getColorPrintPageCount()));
        monoPrintJobCountText.setText(Integer.toString(stats.getMonoPrintJobCount()));
        monoPageCountText.setText(Integer.toString(stats.getMonoPrintPageCount()));
    }

}
