/*
 * Stand-in for a flag of Google Mobile Ads (not served) under its minified name, as MainActivity reads
 * W7.ib; the stand-in's flags are read through s_2 and w8, and R7 carries nothing itself.
 */
package com.google.android.gms.internal.ads;

public class R7 {
}
