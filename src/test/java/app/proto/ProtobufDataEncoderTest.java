/*
 * Builds a ProtobufDataEncoder with hand-registered object encoders for two small message classes
 * and a value encoder for int[]. It encodes one Outer through inline and compares the output with
 * the expected wire bytes. Each test sets a single field; the other fields stay null and must add
 * nothing, so each expected array covers exactly one field.
 */
package app.proto;

import static org.junit.Assert.assertArrayEquals;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes small annotated messages and compares them with the wire bytes worked out by hand.
 */
public class ProtobufDataEncoderTest {
    static final class Inner {
        int n;
    }

    static final class Outer {
        String name;
        Inner inner;
        List<Integer> ids;
        int[] packed;
        Map<String, Integer> tags;
    }

    static FieldDescriptor field(String name, int tag) {
        // Each descriptor carries only the protobuf tag property; the field name never reaches the
        // output.
        return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    static final FieldDescriptor N = field("n", 1);
    /**
     * NAME reuses tag 1, which N also uses; that is allowed because a tag only has to be unique
     * within its own message.
     */
    static final FieldDescriptor NAME = field("name", 1);
    static final FieldDescriptor INNER = field("inner", 2);
    static final FieldDescriptor IDS = field("ids", 3);
    static final FieldDescriptor PACKED = field("packed", 4);
    static final FieldDescriptor TAGS = field("tags", 5);

    static byte[] encode(Outer outer) throws IOException {
        // Raw maps keyed by class, because they hold encoders for several different generic types.
        HashMap objectEncoders = new HashMap();
        objectEncoders.put(Outer.class, (ObjectEncoder<Outer>) (v, ctx) ->
                ctx.add(NAME, v.name).add(INNER, v.inner).add(IDS, v.ids).add(PACKED, v.packed).add(TAGS, v.tags));
        objectEncoders.put(Inner.class, (ObjectEncoder<Inner>) (v, ctx) -> ctx.add(N, v.n));
        // A packed field is one length-delimited value holding the varints back to back.
        HashMap valueEncoders = new HashMap();
        valueEncoders.put(int[].class, (ValueEncoder<int[]>) (v, ctx) -> {
            ByteArrayOutputStream varints = new ByteArrayOutputStream();
            // A second encoder that writes only to the local stream and is used just for
            // writeVarint32. Its maps are empty because it never encodes objects.
            ProtobufDataEncoder packer = new ProtobufDataEncoder(varints, new HashMap(), new HashMap(), null);
            for (int i : v) {
                packer.writeVarint32(i);
            }
            // Adding the concatenated varints as a byte array writes them once, under the field's
            // tag, with a single length prefix.
            ctx.add(varints.toByteArray());
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // inline writes Outer's fields with no surrounding tag or length, so the output is the
        // bare message body.
        new ProtobufDataEncoder(out, objectEncoders, valueEncoders, null).inline(outer);
        return out.toByteArray();
    }

    static byte[] bytes(int... values) {
        // Each int is narrowed to a byte, so expected values above 0x7F can be written as plain
        // literals.
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void nestedMessageHasLengthPrefix() throws IOException {
        Outer outer = new Outer();
        outer.name = "hi";
        outer.inner = new Inner();
        // 150 needs two varint bytes, so the nested message body is 3 bytes long, and that length
        // is what precedes it.
        outer.inner.n = 150;
        // 1:"hi" = 0A 02 68 69; 2:{1:150} = 12 03 | 08 96 01
        assertArrayEquals(bytes(0x0A, 0x02, 0x68, 0x69, 0x12, 0x03, 0x08, 0x96, 0x01), encode(outer));
    }

    @Test
    public void repeatedFieldWritesEachElementWithItsTagZeroIncluded() throws IOException {
        Outer outer = new Outer();
        // Each element gets its own tag and varint; the 0 in the middle is written rather than
        // skipped as a default value.
        outer.ids = Arrays.asList(1, 0, 300);
        assertArrayEquals(bytes(0x18, 0x01, 0x18, 0x00, 0x18, 0xAC, 0x02), encode(outer));
    }

    @Test
    public void packedFieldIsOneLengthDelimitedValue() throws IOException {
        Outer outer = new Outer();
        outer.packed = new int[]{3, 270, 86942};
        // 4: length 6 = 22 06 | 03 | 8E 02 | 9E A7 05
        assertArrayEquals(bytes(0x22, 0x06, 0x03, 0x8E, 0x02, 0x9E, 0xA7, 0x05), encode(outer));
    }

    @Test
    public void mapEntryIsNestedKeyOneValueTwo() throws IOException {
        Outer outer = new Outer();
        outer.tags = Collections.singletonMap("a", 1);
        // 5: length 5 = 2A 05 | 0A 01 61 | 10 01
        assertArrayEquals(bytes(0x2A, 0x05, 0x0A, 0x01, 0x61, 0x10, 0x01), encode(outer));
    }
}
