// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package androidx.emoji2.text;

public class g_2 {
    public Object b;
}
