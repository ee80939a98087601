/*
 * A ProgressBar set to indeterminate after the superclass has applied the XML attributes, so an
 * indeterminate value of false in the layout is overridden.
 */
package com.pelrinex.print.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate spinner.
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
