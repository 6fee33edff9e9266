// Stand-in: a library-internal type that a merged class's role names (CallbackAdapter); compile-only.
package handles;

import android.content.Context;

public class ContextHandle {
    public ContextHandle(Context context, int kind) {
    }
}
