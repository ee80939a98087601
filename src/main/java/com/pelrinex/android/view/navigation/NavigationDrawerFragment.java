/*
 * Builds the left drawer as a plain ListView, with one row for each NavigationItem that has a
 * nonzero title resource, in enum order. A tap maps the row position back to its item and hands it
 * to the hosting activity. That activity must implement NavigationDrawerListener.
 */
package com.pelrinex.android.view.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelrinex.work.airwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The left drawer: a row per NavigationItem; a tap is passed to the activity.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerListener {
        void onNavigationItemSelected(NavigationItem item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Items and titles are filled in step, so position i in the list always maps to
        // items.get(i).
        List<NavigationItem> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (NavigationItem item : NavigationItem.values()) {
            // This test is what drops INVALID, whose title resource is 0.
            if (item.getTitleRes() != 0) {
                items.add(item);
                titles.add(getString(item.getTitleRes()));
            }
        }
        ListView list = new ListView(getActivity());
        list.setBackgroundResource(R.color.drawer_background);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) ->
                ((NavigationDrawerListener) getActivity()).onNavigationItemSelected(items.get(position)));
        return list;
    }
}
