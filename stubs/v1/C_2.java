// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

import android.net.Uri;

public interface C_2 {
    com.bumptech.glide.load.data.e u(Uri uri);
}
