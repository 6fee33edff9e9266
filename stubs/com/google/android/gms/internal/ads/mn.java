// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package com.google.android.gms.internal.ads;

public class mn {
    public Object d(int size, Class arrayClass) {
        return null;
    }

    public void h(Object array) {
    }
}
