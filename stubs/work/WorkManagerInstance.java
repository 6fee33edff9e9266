// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package work;

import android.content.Context;

import workimpl.WorkContainer;

public class WorkManagerInstance {

    public static WorkContainer getInstance(Context context) {
        return null;
    }
}
