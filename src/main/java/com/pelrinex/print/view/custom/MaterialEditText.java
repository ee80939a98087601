/*
 * An AppCompatEditText with only the two-argument constructor used by layout inflation, so it
 * takes its tint from the AppCompat theme.
 */
package com.pelrinex.print.view.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text input, tinted by the AppCompat theme.
 */
public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
