// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

public class a_2 implements e {
    public a_2(ContentResolver contentResolver, Uri uri, int kind) {
    }
}
