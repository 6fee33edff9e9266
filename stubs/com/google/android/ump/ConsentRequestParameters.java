/*
 * Stand-in for com.google.android.ump.ConsentRequestParameters and its Builder (UMP consent SDK, not
 * served): the settings of a consent update, none of which are used here.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    public ConsentRequestParameters(Builder builder) {
    }

    /** Builds ConsentRequestParameters: new ConsentRequestParameters.Builder().build(). */
    public static class Builder {

        /** Returns the parameters. */
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
