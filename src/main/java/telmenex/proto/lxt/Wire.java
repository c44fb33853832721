package telmenex.proto.lxt;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The protobuf wire format of the push server's messages (telmenex.proto.lxt.client, monitor, terminal), on the
 * protobuf-java runtime: a message writes its set fields with a Writer and reads them back field by field (fields
 * it does not know are skipped). Embedded messages travel as length-delimited bytes.
 */
public final class Wire {

    public interface Writer {
        void write(CodedOutputStream out) throws IOException;
    }

    /** Reads the field's value; false for a field the message does not have. */
    public interface Reader {
        boolean read(CodedInputStream in, int field) throws IOException;
    }

    private Wire() {
    }

    public static byte[] bytes(Writer writer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            writer.write(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static void parse(byte[] data, Reader reader) throws InvalidProtocolBufferException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        try {
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (!reader.read(in, WireFormat.getTagFieldNumber(tag))) {
                    in.skipField(tag);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    public static void string(CodedOutputStream out, int field, String value) throws IOException {
        if (value != null && !value.isEmpty()) out.writeString(field, value);
    }

    public static void message(CodedOutputStream out, int field, byte[] value) throws IOException {
        if (value != null) out.writeByteArray(field, value);
    }
}
