// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public interface t_2 {
    ModelLoader n(MultiModelLoaderFactory multiFactory);
}
