// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package androidx.emoji2.text;

public interface j_2 {
    void a(l_2 callback);
}
