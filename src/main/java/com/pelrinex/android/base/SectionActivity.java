/*
 * Base activity for drawer sections. A static helper starts a subclass with optional extras,
 * onCreate sets the layout chosen by getLayoutId, and the title text comes from the subclass's
 * NavigationItem.
 */
package com.pelrinex.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrinex.work.airwatch.R;

/**
 * A section screen of the navigation drawer: the toolbar, the drawer, a content frame and the
 * progress bar, titled after its NavigationItem.
 */
public abstract class SectionActivity extends BaseActivity {

    protected static void launch(Context context, Class<? extends SectionActivity> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        // Null extras leave the intent without any.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Runs right after the superclass onCreate; a subclass that overrides getLayoutId, as the
        // print screen does, swaps the whole layout.
        setContentView(getLayoutId());
    }

    protected int getLayoutId() {
        return R.layout.activity_section;
    }

    @Override
    public String getTitleText() {
        // The item's title resource must be nonzero; INVALID's 0 would make getString throw.
        return getString(getNavigationItem().getTitleRes());
    }
}
