// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class r_2 implements j_2 {
    public Object x;
    public Executor z;

    @Override
    public void a(l_2 callback) {
    }
}
