// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.reader;

import java.io.IOException;

public class EndOfStreamException extends IOException {
}
