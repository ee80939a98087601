/*
 * The two kinds of destination that a PrintTarget can name.
 */
package com.pelrinex.print.models;

public enum PrintTargetType {
    PRINTER,
    FAX
}
