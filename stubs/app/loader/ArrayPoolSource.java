// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.loader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

public class ArrayPoolSource implements ModelLoader {
    public ArrayPoolSource(int kind, ByteArrayPool pool) {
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
