/*
 * Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not served) under the name
 * ErrorLogger uses: AdError's superclass, which holds the code, the domain and the message.
 */
package app.events;

public abstract class ErrorDetails {
    public final int code;
    public final Object domain;
    public final Object message;

    public ErrorDetails(int code, Object domain, Object message) {
        this.code = code;
        this.domain = domain;
        this.message = message;
    }
}
