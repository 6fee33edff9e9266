// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class WorkManagerInstance {
    public static Drawable loadDrawable(Context context, Context themeContext, int resId, Resources.Theme theme) {
        return null;
    }
}
