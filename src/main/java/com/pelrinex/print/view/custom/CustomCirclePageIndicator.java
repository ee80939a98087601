/*
 * Builds one dot view per adapter page when given a ViewPager, then keeps the selected dot in step
 * with the pager through a page-change listener.
 */
package com.pelrinex.print.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrinex.work.airwatch.R;

/**
 * A dot per page of a ViewPager; the dot of the current page is selected.
 */
public class CustomCirclePageIndicator extends LinearLayout {

    public CustomCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.page_dot_size);
        // The pager needs an adapter before this call, and the dot count is fixed here, so a later
        // change in page count does not show until setViewPager runs again.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.page_dot);
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side puts one dot width between dots: an 8 px dot gets
            // 4 px on each side, 8 px between neighbours.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
