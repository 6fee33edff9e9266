// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

public class o_2 extends a_2 {
    public o_2(int kind, Uri uri, ContentResolver contentResolver) {
        super(contentResolver, uri, kind);
    }
}
