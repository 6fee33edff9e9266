// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.loader;

public class ArrayPoolSource implements DataSource {
    public ArrayPoolSource(int kind, ByteArrayPool pool) {
    }
}
