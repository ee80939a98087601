/*
 * Covers its area with a backdrop colour and a centred indeterminate spinner.
 */
package com.pelrinex.print.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pelrinex.work.airwatch.R;

/**
 * A spinner over a dark backdrop that takes the touches meant for the views below it.
 */
public class DarkBackgroundProgressBar extends FrameLayout {

    public DarkBackgroundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.progress_backdrop);
        // Because it is clickable, it consumes taps, so the views underneath get no clicks while
        // it is shown.
        setClickable(true);
        addView(new MaterialProgressBar(context, null), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
