// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package v1;

import android.content.Context;
import android.content.res.Resources;

public class ResourceIdLoader implements Loader {
    public ResourceIdLoader(Context context, ResourceStreamOpener opener) {
    }

    public ResourceIdLoader(Resources resources, Loader uriLoader) {
    }
}
