// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

import android.content.res.AssetManager;
import android.content.res.Resources;

public class b_2 implements s_2 {
    public b_2(AssetManager assetManager, int kind, a_2 factory) {
    }

    public b_2(Resources resources, s_2 uriLoader) {
    }
}
