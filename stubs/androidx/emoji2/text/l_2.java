// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class l_2 {
    public l_2(Object callback, Executor executor) {
    }
}
