// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

public class o_2 implements e {
    public o_2(int kind, Uri uri, ContentResolver contentResolver) {
    }
}
