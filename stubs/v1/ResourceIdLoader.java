// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package v1;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

public class ResourceIdLoader implements ModelLoader {
    public ResourceIdLoader(Context context, ResourceStreamOpener opener) {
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
