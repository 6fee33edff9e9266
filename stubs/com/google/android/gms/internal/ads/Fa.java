// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package com.google.android.gms.internal.ads;

public class Fa {
    public Object v;

    public void q(Object onSuccess, Object onFailure) {
    }

    public Ea r() {
        return null;
    }
}
