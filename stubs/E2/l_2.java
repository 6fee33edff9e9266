// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package E2;

import android.content.Context;

public class l_2 implements Runnable {
    public l_2(Context context, f2.e request, y2.a_2 callback, int kind) {
    }

    @Override
    public void run() {
    }
}
