/*
 * Implements terminal messages whose toByteArray methods encode through Wire.bytes and whose
 * parseFrom methods decode through a field-number callback given to Wire.parse. Each callback
 * returns true for the fields it consumes and false for the rest, leaving those to Wire.parse.
 * LocationReport is the outer message: it carries Alarm entries and the optional TerminalStatus
 * and VehicleStatus as nested byte payloads. On decode it hands each payload to that class's
 * parseFrom. Enums travel as their ordinal, so the order of constants is part of the format.
 */
package telmenex.proto.lxt.terminal;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import telmenex.proto.lxt.Wire;

/**
 * The push server's terminal messages (package telmenex.proto.lxt.terminal): a terminal's location report with its
 * alarms and states, and its online status. Protobuf wire format (see Wire); field numbers in declaration order.
 */
public final class Terminal {

    /**
     * Only a namespace for the nested message classes; it is never instantiated.
     */
    private Terminal() {
    }

    public static final class Alarm {
        /**
         * Encoded by ordinal, from CUSTOM at 0 to EMERGENCY at 4, so inserting or reordering
         * constants changes what existing bytes decode to.
         */
        public enum AlarmLevel {
            CUSTOM, WARNING, CRITICAL, ALERT, EMERGENCY
        }

        /**
         * Also encoded by ordinal, from SPEEDING at 0 to ILLEGAL_START at 15; for example,
         * COLLISION is 7.
         */
        public enum AlarmType {
            SPEEDING, PARKING_TIMEOUT, ENTER_AREA, LEAVE_AREA, TOWING, UNCHARGING, LOW_VOLTAGE, COLLISION, HIJACK,
            ILLEGAL_OPEN, SHAKING, PARKING, SPEEDING_IN_AREA, SPEEDING_IN_ROAD, YAWING, ILLEGAL_START
        }

        private long id;
        /**
         * The defaults are the ordinal-0 constants, and a decoded alarm keeps them when field 2 or
         * 3 is absent or out of range.
         */
        private AlarmLevel level = AlarmLevel.CUSTOM;
        private AlarmType type = AlarmType.SPEEDING;
        private String description = "";

        public long getId() { return id; }
        public AlarmLevel getLevel() { return level; }
        public AlarmType getType() { return type; }
        public String getDescription() { return description; }

        public static Builder newBuilder() { return new Builder(); }

        /**
         * Setters write straight into one Alarm that build returns. Setter calls made after build
         * still change that alarm, and a second build returns the same object.
         */
        public static final class Builder {
            private final Alarm m = new Alarm();
            public Builder setId(long v) { m.id = v; return this; }
            public Builder setLevel(AlarmLevel v) { m.level = v; return this; }
            public Builder setType(AlarmType v) { m.type = v; return this; }
            public Builder setDescription(String v) { m.description = v; return this; }
            public Alarm build() { return m; }
        }

        /**
         * Level and type are written as their ordinals, so a decoder must use the same constant
         * order.
         */
        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                out.writeInt64(1, id);
                out.writeEnum(2, level.ordinal());
                out.writeEnum(3, type.ordinal());
                Wire.string(out, 4, description);
            });
        }

        public static Alarm parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Alarm m = new Alarm();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.id = in.readInt64(); return true;
                    case 2: {
                        int v = in.readEnum();
                        // A value outside the enum's range is ignored rather than rejected,
                        // leaving the previous value: with five levels, 7 keeps CUSTOM.
                        if (v >= 0 && v < AlarmLevel.values().length) m.level = AlarmLevel.values()[v];
                        return true;
                    }
                    case 3: {
                        int v = in.readEnum();
                        // Same range check against the sixteen types; here 7 decodes to COLLISION,
                        // while a negative value or one of 16 or more leaves the previous value.
                        if (v >= 0 && v < AlarmType.values().length) m.type = AlarmType.values()[v];
                        return true;
                    }
                    case 4: m.description = in.readString(); return true;
                    // Unhandled field numbers return false, so Wire.parse decides what to do with
                    // them.
                    default: return false;
                }
            });
            return m;
        }
    }

    /**
     * Nested payload of LocationReport field 11. Its encode and decode are package-private and are
     * called from LocationReport.
     */
    public static final class TerminalStatus {
        private boolean positioned;

        public boolean getPositioned() { return positioned; }

        public static TerminalStatus of(boolean positioned) {
            TerminalStatus m = new TerminalStatus();
            m.positioned = positioned;
            return m;
        }

        byte[] toByteArray() {
            return Wire.bytes(out -> out.writeBool(1, positioned));
        }

        static TerminalStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            TerminalStatus m = new TerminalStatus();
            Wire.parse(data, (in, field) -> {
                if (field != 1) return false;
                m.positioned = in.readBool();
                return true;
            });
            return m;
        }
    }

    /**
     * Nested payload of LocationReport field 12, with the three flags as fields 1 to 3, built
     * through of rather than a builder.
     */
    public static final class VehicleStatus {
        private boolean accOn;
        private boolean windowOpened;
        private boolean doorOpened;

        public boolean getAccOn() { return accOn; }
        public boolean getWindowOpened() { return windowOpened; }
        public boolean getDoorOpened() { return doorOpened; }

        public static VehicleStatus of(boolean accOn, boolean windowOpened, boolean doorOpened) {
            VehicleStatus m = new VehicleStatus();
            m.accOn = accOn;
            m.windowOpened = windowOpened;
            m.doorOpened = doorOpened;
            return m;
        }

        byte[] toByteArray() {
            return Wire.bytes(out -> {
                out.writeBool(1, accOn);
                out.writeBool(2, windowOpened);
                out.writeBool(3, doorOpened);
            });
        }

        static VehicleStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            VehicleStatus m = new VehicleStatus();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.accOn = in.readBool(); return true;
                    case 2: m.windowOpened = in.readBool(); return true;
                    case 3: m.doorOpened = in.readBool(); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    public static final class LocationReport {
        private String terminalName = "";
        private long datetime;
        private double latitude;
        private double longitude;
        private int speed;
        private int direction;
        private int mileage;
        private int altitude;
        private double acceleration;
        /**
         * Repeated field: each alarm is written as its own field 10 entry, and decoding appends
         * the alarms in arrival order.
         */
        private final List<Alarm> alarms = new ArrayList<Alarm>();
        /**
         * Null marks an absent nested message; the has methods test for null, and the getters
         * substitute a default.
         */
        private TerminalStatus terminalStatus;
        private VehicleStatus vehicleStatus;
        /**
         * Boxed so that an unset time (null) differs from 0. It is written only when set, yet
         * getStartParkingTime reports 0 in both cases.
         */
        private Long startParkingTime;

        public String getTerminalName() { return terminalName; }
        public long getDatetime() { return datetime; }
        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
        public int getSpeed() { return speed; }
        public int getDirection() { return direction; }
        public int getMileage() { return mileage; }
        public int getAltitude() { return altitude; }
        public double getAcceleration() { return acceleration; }
        /**
         * Read-only view over the live list, so alarms added later through the builder show
         * through it.
         */
        public List<Alarm> getAlarmsList() { return Collections.unmodifiableList(alarms); }
        public int getAlarmsCount() { return alarms.size(); }
        public boolean hasTerminalStatus() { return terminalStatus != null; }
        /**
         * An absent status yields a fresh all-false instance rather than null; hasTerminalStatus
         * tells absence apart from a status whose flags are all false.
         */
        public TerminalStatus getTerminalStatus() { return terminalStatus == null ? new TerminalStatus() : terminalStatus; }
        public boolean hasVehicleStatus() { return vehicleStatus != null; }
        public VehicleStatus getVehicleStatus() { return vehicleStatus == null ? new VehicleStatus() : vehicleStatus; }
        public boolean hasStartParkingTime() { return startParkingTime != null; }
        public long getStartParkingTime() { return startParkingTime == null ? 0 : startParkingTime; }

        public static Builder newBuilder() { return new Builder(); }

        /**
         * Like Alarm.Builder, this mutates and returns a single shared LocationReport, so setters
         * called after build alter the built report.
         */
        public static final class Builder {
            private final LocationReport m = new LocationReport();
            public Builder setTerminalName(String v) { m.terminalName = v; return this; }
            public Builder setDatetime(long v) { m.datetime = v; return this; }
            public Builder setLatitude(double v) { m.latitude = v; return this; }
            public Builder setLongitude(double v) { m.longitude = v; return this; }
            public Builder setSpeed(int v) { m.speed = v; return this; }
            public Builder setDirection(int v) { m.direction = v; return this; }
            public Builder setMileage(int v) { m.mileage = v; return this; }
            public Builder setAltitude(int v) { m.altitude = v; return this; }
            public Builder setAcceleration(double v) { m.acceleration = v; return this; }
            /**
             * Appends without checking for duplicates, so adding the same alarm twice encodes it
             * twice.
             */
            public Builder addAlarms(Alarm v) { m.alarms.add(v); return this; }
            public Builder setTerminalStatus(TerminalStatus v) { m.terminalStatus = v; return this; }
            public Builder setVehicleStatus(VehicleStatus v) { m.vehicleStatus = v; return this; }
            public Builder setStartParkingTime(long v) { m.startParkingTime = v; return this; }
            public LocationReport build() { return m; }
        }

        /**
         * Fields 1 to 9 are always handed to the writer. Fields 10 to 13 appear only when alarms
         * exist or the optional value is non-null. Alarms go through writeByteArray, while the two
         * statuses go through Wire.message.
         */
        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                Wire.string(out, 1, terminalName);
                out.writeInt64(2, datetime);
                out.writeDouble(3, latitude);
                out.writeDouble(4, longitude);
                out.writeInt32(5, speed);
                out.writeInt32(6, direction);
                out.writeInt32(7, mileage);
                out.writeInt32(8, altitude);
                out.writeDouble(9, acceleration);
                for (Alarm a : alarms) out.writeByteArray(10, a.toByteArray());
                if (terminalStatus != null) Wire.message(out, 11, terminalStatus.toByteArray());
                if (vehicleStatus != null) Wire.message(out, 12, vehicleStatus.toByteArray());
                if (startParkingTime != null) out.writeInt64(13, startParkingTime);
            });
        }

        /**
         * Re-encodes the whole report on each call and copies the bytes into a ByteString.
         */
        public ByteString toByteString() {
            return ByteString.copyFrom(toByteArray());
        }

        /**
         * Converts the ByteString to an array and decodes it with the byte-array overload.
         */
        public static LocationReport parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(data.toByteArray());
        }

        /**
         * When a field number repeats, scalar and status fields are overwritten, so the last
         * occurrence wins, while alarms accumulate. Fields missing from the input keep their
         * defaults: an empty name, zeros, no alarms and null optionals.
         */
        public static LocationReport parseFrom(byte[] data) throws InvalidProtocolBufferException {
            LocationReport m = new LocationReport();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.terminalName = in.readString(); return true;
                    case 2: m.datetime = in.readInt64(); return true;
                    case 3: m.latitude = in.readDouble(); return true;
                    case 4: m.longitude = in.readDouble(); return true;
                    case 5: m.speed = in.readInt32(); return true;
                    case 6: m.direction = in.readInt32(); return true;
                    case 7: m.mileage = in.readInt32(); return true;
                    case 8: m.altitude = in.readInt32(); return true;
                    case 9: m.acceleration = in.readDouble(); return true;
                    // Each field 10 entry is read as bytes and decoded on its own by
                    // Alarm.parseFrom, so the alarms are independent sub-messages.
                    case 10: m.alarms.add(Alarm.parseFrom(in.readByteArray())); return true;
                    case 11: m.terminalStatus = TerminalStatus.parseFrom(in.readByteArray()); return true;
                    case 12: m.vehicleStatus = VehicleStatus.parseFrom(in.readByteArray()); return true;
                    // Setting the boxed field here makes hasStartParkingTime true, even when the
                    // decoded value is 0.
                    case 13: m.startParkingTime = in.readInt64(); return true;
                    default: return false;
                }
            });
            return m;
        }

        @Override
        public String toString() {
            // Short summary that leaves out most fields: name T1, datetime 1000, position
            // 30.5,120.1 and two alarms give "LocationReport T1 1000 30.5,120.1 alarms 2".
            return "LocationReport " + terminalName + " " + datetime + " " + latitude + "," + longitude + " alarms " + alarms.size();
        }
    }

    /**
     * Reports whether a named terminal is online; it is made with of or by decoding, and the name
     * stays empty when field 1 is absent.
     */
    public static final class OnlineStatus {
        private String terminalName = "";
        private boolean isOnline;

        public String getTerminalName() { return terminalName; }
        public boolean getIsOnline() { return isOnline; }

        public static OnlineStatus of(String terminalName, boolean isOnline) {
            OnlineStatus m = new OnlineStatus();
            m.terminalName = terminalName;
            m.isOnline = isOnline;
            return m;
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                Wire.string(out, 1, terminalName);
                out.writeBool(2, isOnline);
            });
        }

        public static OnlineStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            OnlineStatus m = new OnlineStatus();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.terminalName = in.readString(); return true;
                    case 2: m.isOnline = in.readBool(); return true;
                    default: return false;
                }
            });
            return m;
        }
    }
}
