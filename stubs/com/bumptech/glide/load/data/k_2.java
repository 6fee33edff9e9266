// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package com.bumptech.glide.load.data;

import android.content.res.AssetManager;

public class k_2 extends a_2 {
    public k_2(AssetManager assetManager, String path, int kind) {
        super(null, null, kind);
    }
}
