/*
 * Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not served): an error code,
 * message and domain, kept in its minified superclass app.events.ErrorDetails.
 */
package com.google.android.gms.ads;

import app.events.ErrorDetails;

public class AdError extends ErrorDetails {

    public AdError(int code, String message, String domain) {
        super(code, domain, message);
    }

    /** Returns the error code. */
    public int getCode() {
        return code;
    }

    /** Returns the error message. */
    public String getMessage() {
        return (String) message;
    }

    /** Returns the error domain. */
    public String getDomain() {
        return (String) domain;
    }
}
