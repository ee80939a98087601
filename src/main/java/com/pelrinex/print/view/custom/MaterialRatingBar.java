/*
 * An AppCompatRatingBar with only the two-argument constructor used by layout inflation, taking
 * its tint from the AppCompat theme.
 */
package com.pelrinex.print.view.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

/**
 * The app's rating bar, tinted by the AppCompat theme.
 */
public class MaterialRatingBar extends AppCompatRatingBar {

    public MaterialRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
