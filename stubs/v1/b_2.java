// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

import android.content.res.AssetManager;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;

public class b_2 implements ModelLoader {
    public b_2(AssetManager assetManager, int kind, AssetUriLoader.AssetFetcherFactory factory) {
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return null;
    }

    @Override
    public boolean handles(Object model) {
        return false;
    }
}
