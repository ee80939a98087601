/*
 * Wraps the kind of destination for a document; because it is Serializable, it can be carried as
 * an Intent or Bundle extra.
 */
package com.pelrinex.print.models;

import java.io.Serializable;

/**
 * Where a document goes: a printer or a fax.
 */
public class PrintTarget implements Serializable {

    private final PrintTargetType printTargetType;

    public PrintTarget(PrintTargetType printTargetType) {
        this.printTargetType = printTargetType;
    }

    public PrintTargetType getPrintTargetType() {
        return printTargetType;
    }
}
