/*
 * Stand-in for com.google.android.ump.FormError (UMP consent SDK, not served): a consent error code and
 * message. The stand-in's consent calls never fail, so nothing makes one except a caller.
 */
package com.google.android.ump;

public class FormError {
    public final int errorCode;
    public final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /** Returns the error code. */
    public int getErrorCode() {
        return errorCode;
    }

    /** Returns the error message. */
    public String getMessage() {
        return message;
    }
}
