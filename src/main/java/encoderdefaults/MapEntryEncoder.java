/*
 * Encodes one Map.Entry through the Firebase encoder context, so maps are written as repeated
 * key-value messages in the protobuf output.
 */
package encoderdefaults;

import app.proto.ProtobufDataEncoder;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

/**
 * Object encoders by kind. Kind 1, the only one used, is ProtobufDataEncoder's map-entry encoder.
 */
public final class MapEntryEncoder implements ObjectEncoder<Map.Entry<?, ?>> {
    public final int kind;

    public MapEntryEncoder(int kind) {
        this.kind = kind;
    }

    /**
     * Writes a map entry as a message: the key as field 1 and the value as field 2.
     */
    @Override
    public final void encode(Map.Entry<?, ?> entry, ObjectEncoderContext context) throws IOException {
        // A null key or value is passed to the context unchanged, and the context decides how to
        // write it.
        context.add(ProtobufDataEncoder.MAP_KEY_DESCRIPTOR, entry.getKey());
        context.add(ProtobufDataEncoder.MAP_VALUE_DESCRIPTOR, entry.getValue());
    }
}
