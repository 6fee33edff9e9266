// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.emoji;

import android.content.Context;

public class FontLoaderTask {
    public Context context;
}
