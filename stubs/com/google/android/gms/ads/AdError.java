/*
 * Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not served): an error code,
 * message and domain.
 */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdError, this stub keeps no cause error and has no getCause().
 */
public class AdError {
    public final int code;
    public final String message;
    public final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /** Returns the error code. */
    public int getCode() {
        return code;
    }

    /** Returns the error message. */
    public String getMessage() {
        return message;
    }

    /** Returns the error domain. */
    public String getDomain() {
        return domain;
    }
}
