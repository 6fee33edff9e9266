// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.loader;

import app.widget.ByteSource;

public class StreamSource implements DataSource {
    public StreamSource(ByteSource source) {
    }
}
