// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package v1;

import android.content.res.Resources;

public interface ResourceStreamOpener {
    Class getDataClass();

    void close(Object data);

    Object open(Resources resources, int resId, Resources.Theme theme);
}
