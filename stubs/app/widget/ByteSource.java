// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.widget;

import android.net.Uri;

public interface ByteSource {
    com.bumptech.glide.load.data.e createDataFetcher(Uri uri);
}
