/*
 * Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK, not
 * served). The stand-in runs no mediation adapters, so the status carries nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
