/*
 * Text checks for input forms; empty means null or length 0, so a field holding only spaces counts
 * as filled.
 */
package com.pelrinex.print.util;

import android.content.Context;
import android.widget.EditText;

import com.pelrinex.work.airwatch.R;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Marks each empty field with an error and clears the error of the others.
     *
     * @return true if any field was empty
     */
    public static boolean areFieldsEmpty(Context context, EditText... fields) {
        boolean anyEmpty = false;
        for (EditText field : fields) {
            boolean empty = isEmpty(field.getText().toString());
            field.setError(empty ? context.getString(R.string.field_required) : null);
            // The non-short-circuit |= lets every field have its error set or cleared; an empty
            // list of fields gives false.
            anyEmpty |= empty;
        }
        return anyEmpty;
    }
}
