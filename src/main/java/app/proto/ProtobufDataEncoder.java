/*
 * Writes objects in protobuf wire format to out as an ObjectEncoderContext. Each add call writes
 * one field as a tag followed by the value; the tag is the field's @Protobuf number shifted left
 * three bits, with the wire type in the low bits. Strings, byte arrays and nested messages are
 * length-delimited, doubles and floats are fixed-width little-endian, and other numbers, booleans
 * and enums are varints. An object is encoded by the ObjectEncoder or ValueEncoder registered for
 * its exact class, else by fallbackEncoder. encodeNested temporarily replaces out, and value
 * encoders share entryContext, so both are state that an encoding in progress changes.
 */
package app.proto;

import encoderdefaults.MapEntryEncoder;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtoEnum;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtobufDataEncoder implements ObjectEncoderContext {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final FieldDescriptor MAP_KEY_DESCRIPTOR;
    public static final FieldDescriptor MAP_VALUE_DESCRIPTOR;
    public static final MapEntryEncoder MAP_ENTRY_ENCODER;
    /**
     * Reused for every ValueEncoder call; encodeField resets its fields before each use.
     */
    public final EntryContext entryContext = new EntryContext(this);
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    /**
     * Not final because encodeNested points it at a counting stream during its first pass and then
     * restores it.
     */
    public OutputStream out;

    public ProtobufDataEncoder(
            ByteArrayOutputStream out,
            HashMap objectEncoders,
            HashMap valueEncoders,
            ObjectEncoder fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static int getFieldNumber(FieldDescriptor field) {
        Protobuf annotation = field.getProperty(Protobuf.class);
        if (annotation != null) {
            return annotation.tag();
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, Object obj) throws IOException {
        encodeField(field, obj, true);
        return this;
    }

    /**
     * Null is always dropped. skipDefault true also drops zero, empty text or bytes, and empty
     * nested messages. Collection elements and map entries are encoded with false, so zeros inside
     * repeated fields are kept.
     */
    public final void encodeField(FieldDescriptor field, Object obj, boolean skipDefault) throws IOException {
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            CharSequence text = (CharSequence) obj;
            if (!skipDefault || text.length() != 0) {
                // For field 3 the tag is 3 << 3 | 2 = 26, the single byte 0x1A. The length that
                // follows counts UTF-8 bytes, so "é" has length 2.
                writeVarint32((getFieldNumber(field) << 3) | 2);
                byte[] bytes = text.toString().getBytes(UTF8);
                writeVarint32(bytes.length);
                this.out.write(bytes);
                return;
            }
            return;
        } else if (obj instanceof Collection) {
            // Each element is written as its own tagged field with the same number; numbers are
            // not packed into one length-delimited block.
            for (Object o : (Collection) obj) {
                encodeField(field, o, false);
            }
            return;
        } else if (obj instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                // Each entry becomes a nested message whose key has tag 1 and whose value has tag
                // 2, per the static descriptors.
                encodeNested(MAP_ENTRY_ENCODER, field, entry, false);
            }
            return;
        } else if (obj instanceof Double) {
            double value = ((Double) obj).doubleValue();
            if (!skipDefault || value != 0.0d) {
                // Wire type 1: eight bytes, lowest first.
                writeVarint32((getFieldNumber(field) << 3) | 1);
                out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
                return;
            }
            return;
        } else if (obj instanceof Float) {
            float value = ((Float) obj).floatValue();
            if (!skipDefault || value != 0.0f) {
                // Wire type 5: four bytes, lowest first.
                writeVarint32((getFieldNumber(field) << 3) | 5);
                out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array());
                return;
            }
            return;
        } else if (obj instanceof Number) {
            // Double and Float never reach this branch because they are tested first; both extend
            // Number and would otherwise be truncated to long varints.
            long value = ((Number) obj).longValue();
            if (!skipDefault || value != 0) {
                Protobuf annotation = field.getProperty(Protobuf.class);
                if (annotation != null) {
                    // Wire type 0 leaves the low three bits zero. A negative value takes ten
                    // varint bytes.
                    writeVarint32(annotation.tag() << 3);
                    writeVarint64(value);
                    return;
                }
                throw new EncodingException("Field has no @Protobuf config");
            }
            return;
        } else if (obj instanceof Boolean) {
            encodeVarintField(field, ((Boolean) obj).booleanValue() ? 1 : 0, skipDefault);
            return;
        } else if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            if (!skipDefault || bytes.length != 0) {
                writeVarint32((getFieldNumber(field) << 3) | 2);
                writeVarint32(bytes.length);
                out.write(bytes);
                return;
            }
            return;
        } else {
            // Lookups use the exact runtime class. A subclass of a registered class is not matched
            // and falls through to the later checks.
            ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(obj.getClass());
            if (encoder != null) {
                encodeNested(encoder, field, obj, skipDefault);
                return;
            }
            ValueEncoder valueEncoder = (ValueEncoder) valueEncoders.get(obj.getClass());
            if (valueEncoder != null) {
                EntryContext entryContext = this.entryContext;
                // Resetting the shared context before each call keeps state left by a previous
                // value encoder out of this one.
                entryContext.encoded = false;
                entryContext.field = field;
                entryContext.skipDefault = skipDefault;
                valueEncoder.encode(obj, entryContext);
                return;
            }
            if (obj instanceof ProtoEnum) {
                // Enums are always encoded with skipDefault true. A constant whose number or
                // ordinal is 0 is therefore omitted, even inside a collection.
                encodeVarintField(field, ((ProtoEnum) obj).getNumber(), true);
                return;
            } else if (obj instanceof Enum) {
                encodeVarintField(field, ((Enum) obj).ordinal(), true);
                return;
            } else {
                // Anything left unmatched becomes a nested message encoded by fallbackEncoder.
                encodeNested(this.fallbackEncoder, field, obj, skipDefault);
                return;
            }
        }
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
        encodeVarintField(field, value, true);
        return this;
    }

    public final void encodeVarintField(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
        // A negative int writes five varint bytes here, because writeVarint32 consumes its 32 bits
        // seven at a time.
        if (!skipDefault || value != 0) {
            Protobuf annotation = field.getProperty(Protobuf.class);
            if (annotation != null) {
                writeVarint32(annotation.tag() << 3);
                writeVarint32(value);
            } else {
                throw new EncodingException("Field has no @Protobuf config");
            }
        }
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
        // Zero is always skipped in this form.
        if (value != 0) {
            Protobuf annotation = field.getProperty(Protobuf.class);
            if (annotation != null) {
                writeVarint32(annotation.tag() << 3);
                writeVarint64(value);
            } else {
                throw new EncodingException("Field has no @Protobuf config");
            }
        }
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, float value) throws IOException {
        encodeField(field, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, double value) throws IOException {
        encodeField(field, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
        encodeVarintField(field, value ? 1 : 0, true);
        return this;
    }

    /**
     * The add(String, ...) forms name a field without a Protobuf annotation, so they throw
     * EncodingException for every value that is not skipped as a default.
     */
    @Override
    public final ObjectEncoderContext add(String name, Object obj) throws IOException {
        return add(FieldDescriptor.of(name), obj);
    }

    @Override
    public final ObjectEncoderContext add(String name, double value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, int value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, long value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, boolean value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    /**
     * Writes the fields of obj into the current message, with the encoder registered for its exact
     * class, else fallbackEncoder. Encoding a whole message to out starts here.
     */
    @Override
    public final ObjectEncoderContext inline(Object obj) throws IOException {
        // A null obj throws NullPointerException at getClass().
        ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(obj.getClass());
        (encoder != null ? encoder : fallbackEncoder).encode(obj, this);
        return this;
    }

    /**
     * Not supported: nested messages need their length first, so they are written through add().
     */
    @Override
    public final ObjectEncoderContext nested(String name) {
        throw new EncodingException("nested() is not supported by protobuf encoding");
    }

    @Override
    public final ObjectEncoderContext nested(FieldDescriptor field) {
        throw new EncodingException("nested() is not supported by protobuf encoding");
    }

    // The first pass only counts the encoded bytes so the length prefix can be written before the second pass.
    public final void encodeNested(ObjectEncoder encoder, FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
        LengthOutputStream lengthOutputStream = new LengthOutputStream();
        lengthOutputStream.count = 0L;
        long size;
        try {
            OutputStream previous = this.out;
            this.out = lengthOutputStream;
            try {
                encoder.encode(value, this);
            } finally {
                // Restoring out in finally sends later writes to the real stream even when the
                // encoder throws.
                this.out = previous;
            }
            size = lengthOutputStream.count;
        } catch (Throwable th) {
            // A failure while closing is attached as suppressed, so the encoder's own exception is
            // the one rethrown.
            try {
                lengthOutputStream.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        lengthOutputStream.close();
        // An empty nested message is omitted when skipDefault is true. With false, as for
        // collection elements, it is written as a tag and a zero length.
        if (skipDefault && size == 0) {
            return;
        }
        writeVarint32((getFieldNumber(field) << 3) | 2);
        writeVarint64(size);
        // The encoder runs a second time, now writing to out. It must emit the same bytes it
        // produced while being counted, or the length prefix will not match.
        encoder.encode(value, this);
    }

    public final void writeVarint32(int i) throws IOException {
        // Writes seven bits per byte, lowest group first, and sets the high bit on every byte but
        // the last. For example, 300 becomes 0xAC 0x02.
        int value = i;
        while ((value & -128) != 0) {
            this.out.write((value & 127) | 128);
            value >>>= 7;
        }
        this.out.write(value & 127);
    }

    public final void writeVarint64(long j) throws IOException {
        // Works like writeVarint32 but over 64 bits; -1 needs ten bytes.
        long value = j;
        while ((-128 & value) != 0) {
            this.out.write((((int) value) & 127) | 128);
            value >>>= 7;
        }
        this.out.write(((int) value) & 127);
    }

    static {
        MAP_KEY_DESCRIPTOR = FieldDescriptor.builder("key").withProperty(AtProtobuf.builder().tag(1).build()).build();
        MAP_VALUE_DESCRIPTOR = FieldDescriptor.builder("value").withProperty(AtProtobuf.builder().tag(2).build()).build();
        MAP_ENTRY_ENCODER = new MapEntryEncoder(1);
    }
}
