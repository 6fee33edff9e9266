// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package v1;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public interface LoaderFactory {
    ModelLoader build(MultiModelLoaderFactory registry);
}
