/*
 * Lets a value encoder write a single value in place of a whole message field. Each add first
 * marks the context as used, then writes through the encoder under the current field and
 * skipDefault. A second add on the same context throws. field and skipDefault are read on every
 * add, so they must be set before the context is handed to a value encoder.
 */
package app.proto;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * The context that ProtobufDataEncoder hands to a value encoder. The one value written here goes
 * out under field, with the skipDefault of the field being encoded.
 */
public final class EntryContext implements ValueEncoderContext {
    public final ProtobufDataEncoder encoder;
    /**
     * Set by the first add; any later add then throws.
     */
    public boolean encoded;
    public FieldDescriptor field;
    public boolean skipDefault;

    public EntryContext(ProtobufDataEncoder encoder) {
        this.encoder = encoder;
    }

    /**
     * A value encoder writes one value per field; a second one throws.
     */
    public final void markEncoded() {
        if (encoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        encoded = true;
    }

    @Override
    public final ValueEncoderContext add(String value) throws IOException {
        // Marking comes first, so a second add throws before anything is written.
        markEncoded();
        encoder.encodeField(field, value, skipDefault);
        return this;
    }

    @Override
    public final ValueEncoderContext add(float value) throws IOException {
        markEncoded();
        encoder.encodeField(field, value, skipDefault);
        return this;
    }

    @Override
    public final ValueEncoderContext add(double value) throws IOException {
        markEncoded();
        encoder.encodeField(field, value, skipDefault);
        return this;
    }

    @Override
    public final ValueEncoderContext add(int value) throws IOException {
        markEncoded();
        // An int takes the varint path, while the other number types go through encodeField's
        // overloads.
        encoder.encodeVarintField(field, value, skipDefault);
        return this;
    }

    @Override
    public final ValueEncoderContext add(long value) throws IOException {
        markEncoded();
        encoder.encodeField(field, value, skipDefault);
        return this;
    }

    @Override
    public final ValueEncoderContext add(boolean value) throws IOException {
        markEncoded();
        // A boolean is written as the varint 1 for true and 0 for false.
        encoder.encodeVarintField(field, value ? 1 : 0, skipDefault);
        return this;
    }

    @Override
    public final ValueEncoderContext add(byte[] value) throws IOException {
        markEncoded();
        encoder.encodeField(field, value, skipDefault);
        return this;
    }
}
