// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.loader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public interface SourceFactory {
    ModelLoader newSource(MultiModelLoaderFactory multiFactory);
}
