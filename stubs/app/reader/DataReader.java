// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.reader;

import java.io.IOException;

public interface DataReader {
    short readByte() throws IOException;

    int readFully(int length, byte[] buffer) throws IOException;

    int readUnsignedShort() throws IOException;

    long skip(long byteCount) throws IOException;
}
