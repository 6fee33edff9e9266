// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

import android.content.res.AssetManager;

public interface a_2 {
    com.bumptech.glide.load.data.e v(AssetManager assetManager, String path);
}
