/*
 * Defines a heartbeat message with no fields: it encodes to zero bytes, and it decodes by passing
 * the input to Wire.parse while accepting no field, then returns a new instance.
 */
package telmenex.proto.lxt.monitor;

import com.google.protobuf.InvalidProtocolBufferException;

import telmenex.proto.lxt.Wire;

/** The push server's monitor messages (package telmenex.proto.lxt.monitor): the client's heartbeat, which has no fields. */
public final class Monitor {

    private Monitor() {
    }

    public static final class HeartBeat {

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            public HeartBeat build() { return new HeartBeat(); }
        }

        public byte[] toByteArray() {
            return new byte[0];
        }

        public static HeartBeat parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // The callback claims no field number, so any field present in data is left to
            // Wire.parse.
            Wire.parse(data, (in, field) -> false);
            return new HeartBeat();
        }
    }
}
