// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class Qd {
    public static Executor f;
}
