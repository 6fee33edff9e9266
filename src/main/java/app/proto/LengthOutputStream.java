/*
 * Measures how many bytes an encoding would take by accepting writes and keeping only their total.
 */
package app.proto;

import java.io.OutputStream;

/**
 * An OutputStream that only counts the bytes written to it.
 */
public final class LengthOutputStream extends OutputStream {
    public long count;

    @Override
    public final void write(int b) {
        count++;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        // Only len is counted; off and the array's contents are never read.
        count += len;
    }
}
