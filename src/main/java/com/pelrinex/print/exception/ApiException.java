/*
 * A checked exception for a refusal by the print service; getErrorMessage returns the message
 * given to the constructor.
 */
package com.pelrinex.print.exception;

/**
 * A refusal of the print service, carrying the service's own message.
 */
public class ApiException extends Exception {

    public ApiException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
