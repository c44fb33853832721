/*
 * Defines the push server's client messages as plain Java classes that encode and decode
 * themselves through Wire. A message is filled through its Builder or a static of factory, turned
 * into bytes with toByteArray, and rebuilt with parseFrom. A nested message, such as a Vehicle
 * inside a VehicleGroup, is encoded to its own byte array and written as one length-delimited
 * field, then parsed back by a second Wire.parse over those bytes. Repeated fields are written as
 * one occurrence per element and read back in arrival order.
 */
package telmenex.proto.lxt.client;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import telmenex.proto.lxt.Wire;
import telmenex.proto.lxt.terminal.Terminal.Alarm;
import telmenex.proto.lxt.terminal.Terminal.LocationReport;

/**
 * The push server's client messages (package telmenex.proto.lxt.client): what the app sends (Login,
 * SubscribeTerminal, ConfirmAlarm, QueryHistory, QueryHistoryByPoi) and what the server answers (RequestResponse,
 * VehicleGroup, History, AlarmHistory, PoiHistory). Protobuf wire format (see Wire); field numbers in declaration
 * order.
 */
public final class Client {

    private Client() {
    }

    /**
     * Returns a read-only view, not a copy. Callers cannot add through it, but elements added
     * later through a Builder still show up.
     */
    private static <T> List<T> list(List<T> items) {
        return Collections.unmodifiableList(items);
    }

    /**
     * Both strings pass through Wire.string, so a null or empty value is left off the wire. A
     * Login with both strings empty therefore encodes to a zero-length array, which parseFrom
     * turns back into an empty Login.
     */
    public static final class Login {
        private String userAgent = "";
        private String ticket = "";

        public String getUserAgent() { return userAgent; }
        public String getTicket() { return ticket; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Login m = new Login();
            public Builder setUserAgent(String v) { m.userAgent = v; return this; }
            public Builder setTicket(String v) { m.ticket = v; return this; }
            /**
             * build returns the Builder's own instance, as every Builder in this class does, so
             * setters called after build still change the message already returned.
             */
            public Login build() { return m; }
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                Wire.string(out, 1, userAgent);
                Wire.string(out, 2, ticket);
            });
        }

        /**
         * Fields 1 and 2 are read as strings; any other field number returns false so that
         * Wire.parse skips it. If a field occurs twice, the later value wins.
         */
        public static Login parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Login m = new Login();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.userAgent = in.readString(); return true;
                    case 2: m.ticket = in.readString(); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    public static final class User {
        private long userId;
        /**
         * Strings start empty, which is also what parseFrom leaves for an absent field, so an
         * unset string comes back from a round trip as an empty string.
         */
        private String username = "";
        private String firstName = "";
        private String lastName = "";
        private String phoneNumber = "";
        private String email = "";

        public long getUserId() { return userId; }
        public String getUsername() { return username; }
        public String getFirstName() { return firstName; }
        public String getLastName() { return lastName; }
        public String getPhoneNumber() { return phoneNumber; }
        public String getEmail() { return email; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final User m = new User();
            public Builder setUserId(long v) { m.userId = v; return this; }
            public Builder setUsername(String v) { m.username = v; return this; }
            public Builder setFirstName(String v) { m.firstName = v; return this; }
            public Builder setLastName(String v) { m.lastName = v; return this; }
            public Builder setPhoneNumber(String v) { m.phoneNumber = v; return this; }
            public Builder setEmail(String v) { m.email = v; return this; }
            public User build() { return m; }
        }

        byte[] toByteArray() {
            return Wire.bytes(out -> {
                // writeInt64 writes the field even when userId is 0, unlike the string fields,
                // which are dropped when empty.
                out.writeInt64(1, userId);
                Wire.string(out, 2, username);
                Wire.string(out, 3, firstName);
                Wire.string(out, 4, lastName);
                Wire.string(out, 5, phoneNumber);
                Wire.string(out, 6, email);
            });
        }

        /**
         * Reads field 1 as int64 and fields 2 to 6 as strings. Unknown fields are skipped, so an
         * extra field such as 7 does not stop parsing.
         */
        static User parseFrom(byte[] data) throws InvalidProtocolBufferException {
            User m = new User();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.userId = in.readInt64(); return true;
                    case 2: m.username = in.readString(); return true;
                    case 3: m.firstName = in.readString(); return true;
                    case 4: m.lastName = in.readString(); return true;
                    case 5: m.phoneNumber = in.readString(); return true;
                    case 6: m.email = in.readString(); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    public static final class RequestResponse {
        public enum ResponseType {
            SUCCESS, FAILED
        }

        /**
         * Defaults to SUCCESS, the constant with ordinal 0, so bytes without field 1 parse as
         * SUCCESS.
         */
        private ResponseType type = ResponseType.SUCCESS;
        private User user;

        public ResponseType getType() { return type; }
        /**
         * A missing user comes back as a new empty User with userId 0 rather than null, so callers
         * cannot tell a missing user from an empty one.
         */
        public User getUser() { return user == null ? new User() : user; }

        /**
         * user may be null, and toByteArray then leaves field 2 out.
         */
        public static RequestResponse of(ResponseType type, User user) {
            RequestResponse m = new RequestResponse();
            m.type = type;
            m.user = user;
            return m;
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                // The enum is written as its ordinal even for SUCCESS, so SUCCESS goes out as 0
                // and FAILED as 1.
                out.writeEnum(1, type.ordinal());
                if (user != null) Wire.message(out, 2, user.toByteArray());
            });
        }

        public static RequestResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            RequestResponse m = new RequestResponse();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    // A number past the last constant, such as 2, makes values()[2] throw
                    // ArrayIndexOutOfBoundsException. Wire.parse does not turn that exception into
                    // InvalidProtocolBufferException.
                    case 1: m.type = ResponseType.values()[in.readEnum()]; return true;
                    // A second field 2 replaces the user parsed from the first one instead of
                    // merging with it.
                    case 2: m.user = User.parseFrom(in.readByteArray()); return true;
                    default: return false;
                }
            });
            return m;
        }

        @Override
        public String toString() {
            // Prints the type and, if a user is present, its username, for example
            // "RequestResponse FAILED" when no user came back.
            return "RequestResponse " + type + (user == null ? "" : " user " + user.username);
        }
    }

    /**
     * Holds a list of terminals, each with an enable flag, and sends each SubscribeOption as one
     * embedded message in field 1.
     */
    public static final class SubscribeTerminal {
        private final List<SubscribeOption> terminals = new ArrayList<SubscribeOption>();

        public List<SubscribeOption> getTerminalsList() { return list(terminals); }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final SubscribeTerminal m = new SubscribeTerminal();
            public Builder addTerminals(SubscribeOption v) { m.terminals.add(v); return this; }
            public SubscribeTerminal build() { return m; }
        }

        public static final class SubscribeOption {
            private long terminalId;
            private boolean enable;

            public long getTerminalId() { return terminalId; }
            public boolean getEnable() { return enable; }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private final SubscribeOption m = new SubscribeOption();
                public Builder setTerminalId(long v) { m.terminalId = v; return this; }
                public Builder setEnable(boolean v) { m.enable = v; return this; }
                public SubscribeOption build() { return m; }
            }
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                for (SubscribeOption o : terminals) {
                    // Each option is encoded on its own, with terminalId as field 1 and enable as
                    // field 2, and is then written as one length-delimited field 1. Three options
                    // give three field-1 entries in insertion order. Both values are written even
                    // when they are 0 or false.
                    out.writeByteArray(1, Wire.bytes(o2 -> {
                        o2.writeInt64(1, o.terminalId);
                        o2.writeBool(2, o.enable);
                    }));
                }
            });
        }

        public static SubscribeTerminal parseFrom(byte[] data) throws InvalidProtocolBufferException {
            SubscribeTerminal m = new SubscribeTerminal();
            Wire.parse(data, (in, field) -> {
                // Fields other than 1 are skipped. Each field 1 is decoded by a nested Wire.parse
                // over its bytes and appended, so the list keeps wire order, and an option missing
                // a value keeps 0 or false.
                if (field != 1) return false;
                SubscribeOption o = new SubscribeOption();
                Wire.parse(in.readByteArray(), (in2, field2) -> {
                    switch (field2) {
                        case 1: o.terminalId = in2.readInt64(); return true;
                        case 2: o.enable = in2.readBool(); return true;
                        default: return false;
                    }
                });
                m.terminals.add(o);
                return true;
            });
            return m;
        }
    }

    public static final class ConfirmAlarm {
        private long alarmId;

        public long getAlarmId() { return alarmId; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final ConfirmAlarm m = new ConfirmAlarm();
            public Builder setAlarmId(long v) { m.alarmId = v; return this; }
            public ConfirmAlarm build() { return m; }
        }

        public byte[] toByteArray() {
            // A single int64 in field 1, written even when alarmId is 0.
            return Wire.bytes(out -> out.writeInt64(1, alarmId));
        }

        public static ConfirmAlarm parseFrom(byte[] data) throws InvalidProtocolBufferException {
            ConfirmAlarm m = new ConfirmAlarm();
            Wire.parse(data, (in, field) -> {
                // Any other field is skipped; if field 1 occurs more than once, the last id wins.
                if (field != 1) return false;
                m.alarmId = in.readInt64();
                return true;
            });
            return m;
        }
    }

    public static final class QueryHistory {
        public enum QueryType {
            LOCATION
        }

        private String terminalName = "";
        private long startDatetime;
        private long endDatetime;
        private QueryType type = QueryType.LOCATION;

        public String getTerminalName() { return terminalName; }
        public long getStartDatetime() { return startDatetime; }
        public long getEndDatetime() { return endDatetime; }
        public QueryType getType() { return type; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final QueryHistory m = new QueryHistory();
            public Builder setTerminalName(String v) { m.terminalName = v; return this; }
            public Builder setStartDatetime(long v) { m.startDatetime = v; return this; }
            public Builder setEndDatetime(long v) { m.endDatetime = v; return this; }
            public Builder setType(QueryType v) { m.type = v; return this; }
            public QueryHistory build() { return m; }
        }

        /**
         * terminalName goes to field 1 only when non-empty. Start and end always go out as int64
         * fields 2 and 3, and the type's ordinal as field 4. Since LOCATION is the only constant,
         * field 4 is always written as 0.
         */
        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                Wire.string(out, 1, terminalName);
                out.writeInt64(2, startDatetime);
                out.writeInt64(3, endDatetime);
                out.writeEnum(4, type.ordinal());
            });
        }

        /**
         * Bytes without field 4 keep the default LOCATION.
         */
        public static QueryHistory parseFrom(byte[] data) throws InvalidProtocolBufferException {
            QueryHistory m = new QueryHistory();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.terminalName = in.readString(); return true;
                    case 2: m.startDatetime = in.readInt64(); return true;
                    case 3: m.endDatetime = in.readInt64(); return true;
                    // Any enum number other than 0 throws ArrayIndexOutOfBoundsException from
                    // values(), because LOCATION is the sole constant.
                    case 4: m.type = QueryType.values()[in.readEnum()]; return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    public static final class QueryHistoryByPoi {
        private String terminalName = "";
        private long startDatetime;
        private long endDatetime;
        private double latitude;
        private double longitude;
        private int radius;

        public String getTerminalName() { return terminalName; }
        public long getStartDatetime() { return startDatetime; }
        public long getEndDatetime() { return endDatetime; }
        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
        public int getRadius() { return radius; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final QueryHistoryByPoi m = new QueryHistoryByPoi();
            public Builder setTerminalName(String v) { m.terminalName = v; return this; }
            public Builder setStartDatetime(long v) { m.startDatetime = v; return this; }
            public Builder setEndDatetime(long v) { m.endDatetime = v; return this; }
            public Builder setLatitude(double v) { m.latitude = v; return this; }
            public Builder setLongitude(double v) { m.longitude = v; return this; }
            public Builder setRadius(int v) { m.radius = v; return this; }
            public QueryHistoryByPoi build() { return m; }
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                Wire.string(out, 1, terminalName);
                out.writeInt64(2, startDatetime);
                out.writeInt64(3, endDatetime);
                // Latitude and longitude go out as fixed 8-byte doubles, and radius as a varint
                // int32. A negative radius takes 10 bytes on the wire because protobuf
                // sign-extends int32 to 64 bits.
                out.writeDouble(4, latitude);
                out.writeDouble(5, longitude);
                out.writeInt32(6, radius);
            });
        }

        public static QueryHistoryByPoi parseFrom(byte[] data) throws InvalidProtocolBufferException {
            QueryHistoryByPoi m = new QueryHistoryByPoi();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.terminalName = in.readString(); return true;
                    case 2: m.startDatetime = in.readInt64(); return true;
                    case 3: m.endDatetime = in.readInt64(); return true;
                    // Doubles are read as fixed 64-bit values, the counterpart of writeDouble
                    // above.
                    case 4: m.latitude = in.readDouble(); return true;
                    case 5: m.longitude = in.readDouble(); return true;
                    case 6: m.radius = in.readInt32(); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    /** A terminal's reports of a time range, each one an encoded terminal LocationReport. */
    public static final class History {
        private String terminalName = "";
        /**
         * Each report is kept as the encoded bytes of a LocationReport and is not decoded here; a
         * caller decodes getReports(i) itself.
         */
        private final List<ByteString> reports = new ArrayList<ByteString>();

        public String getTerminalName() { return terminalName; }
        public int getReportsCount() { return reports.size(); }
        /**
         * index must be below getReportsCount(), or List.get throws IndexOutOfBoundsException.
         */
        public ByteString getReports(int index) { return reports.get(index); }

        public static History of(String terminalName, List<LocationReport> reports) {
            History m = new History();
            m.terminalName = terminalName;
            // Each report is turned into an immutable ByteString at this point, so the History
            // holds the report bytes as they were when of was called.
            for (LocationReport r : reports) m.reports.add(r.toByteString());
            return m;
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                Wire.string(out, 1, terminalName);
                // Each report becomes its own occurrence of field 2, so n reports give n entries,
                // and parseFrom appends them back in the same order.
                for (ByteString r : reports) out.writeBytes(2, r);
            });
        }

        public static History parseFrom(byte[] data) throws InvalidProtocolBufferException {
            History m = new History();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.terminalName = in.readString(); return true;
                    case 2: m.reports.add(in.readBytes()); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    public static final class AlarmHistory {
        private final List<Alarm> alarms = new ArrayList<Alarm>();

        /**
         * Only the alarm count is exposed; the parsed Alarm objects are kept but have no getter.
         */
        public int getAlarmsCount() { return alarms.size(); }

        public static AlarmHistory of(List<Alarm> alarms) {
            AlarmHistory m = new AlarmHistory();
            // addAll copies the element references, so later changes to the passed list do not
            // alter this history.
            m.alarms.addAll(alarms);
            return m;
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                // Each alarm is written as an embedded message in field 1 and encoded by the
                // terminal Alarm type's own toByteArray.
                for (Alarm a : alarms) out.writeByteArray(1, a.toByteArray());
            });
        }

        public static AlarmHistory parseFrom(byte[] data) throws InvalidProtocolBufferException {
            AlarmHistory m = new AlarmHistory();
            Wire.parse(data, (in, field) -> {
                if (field != 1) return false;
                // Each alarm's bytes are decoded by Alarm.parseFrom. If it throws, the exception
                // leaves this parseFrom and no AlarmHistory is returned.
                m.alarms.add(Alarm.parseFrom(in.readByteArray()));
                return true;
            });
            return m;
        }

        @Override
        public String toString() {
            return "AlarmHistory " + alarms.size();
        }
    }

    /** The time spans a terminal spent near a place. */
    public static final class PoiHistory {
        private String terimnalName = "";
        private final List<TimeSpan> spans = new ArrayList<TimeSpan>();

        public String getTerimnalName() { return terimnalName; }
        public List<TimeSpan> getSpansList() { return list(spans); }
        public int getSpansCount() { return spans.size(); }

        /**
         * The given terminalName is stored in terimnalName, which toByteArray writes as field 1
         * when it is non-empty.
         */
        public static PoiHistory of(String terminalName, List<TimeSpan> spans) {
            PoiHistory m = new PoiHistory();
            m.terimnalName = terminalName;
            m.spans.addAll(spans);
            return m;
        }

        public static final class TimeSpan {
            private long startDatetime;
            private long endDatetime;

            public long getStartDatetime() { return startDatetime; }
            public long getEndDatetime() { return endDatetime; }

            public static TimeSpan of(long startDatetime, long endDatetime) {
                TimeSpan m = new TimeSpan();
                m.startDatetime = startDatetime;
                m.endDatetime = endDatetime;
                return m;
            }
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                Wire.string(out, 1, terimnalName);
                for (TimeSpan s : spans) {
                    // Each span is its own embedded message, with start as int64 field 1 and end
                    // as int64 field 2, both written even when 0.
                    out.writeByteArray(2, Wire.bytes(o2 -> {
                        o2.writeInt64(1, s.startDatetime);
                        o2.writeInt64(2, s.endDatetime);
                    }));
                }
            });
        }

        public static PoiHistory parseFrom(byte[] data) throws InvalidProtocolBufferException {
            PoiHistory m = new PoiHistory();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.terimnalName = in.readString(); return true;
                    // Case 2 decodes one TimeSpan from the field's bytes with a nested Wire.parse
                    // and appends it, so spans keep wire order; a span missing a field keeps 0
                    // there.
                    case 2:
                        TimeSpan s = new TimeSpan();
                        Wire.parse(in.readByteArray(), (in2, field2) -> {
                            switch (field2) {
                                case 1: s.startDatetime = in2.readInt64(); return true;
                                case 2: s.endDatetime = in2.readInt64(); return true;
                                default: return false;
                            }
                        });
                        m.spans.add(s);
                        return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    public static final class Sim {
        private String phoneNumber = "";
        private String iccid = "";

        public String getPhoneNumber() { return phoneNumber; }
        public String getIccid() { return iccid; }

        /**
         * Both strings pass through Wire.string on output, so an empty phone number or iccid is
         * left out and comes back empty.
         */
        public static Sim of(String phoneNumber, String iccid) {
            Sim m = new Sim();
            m.phoneNumber = phoneNumber;
            m.iccid = iccid;
            return m;
        }

        byte[] toByteArray() {
            return Wire.bytes(out -> {
                Wire.string(out, 1, phoneNumber);
                Wire.string(out, 2, iccid);
            });
        }

        static Sim parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Sim m = new Sim();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.phoneNumber = in.readString(); return true;
                    case 2: m.iccid = in.readString(); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    /** A vehicle's terminal with its last report and the reports of its unconfirmed alarms. */
    public static final class Terminal {
        private long terminalId;
        private String terminalName = "";
        private boolean isOnline;
        private final List<Sim> sims = new ArrayList<Sim>();
        private LocationReport lastReport;
        private final List<LocationReport> unconfirmedAlarms = new ArrayList<LocationReport>();

        public long getTerminalId() { return terminalId; }
        public String getTerminalName() { return terminalName; }
        public boolean getIsOnline() { return isOnline; }
        public List<Sim> getSimsList() { return list(sims); }
        /**
         * Without a last report, the getter returns a fresh empty report from LocationReport's
         * builder instead of null.
         */
        public LocationReport getLastReport() { return lastReport == null ? LocationReport.newBuilder().build() : lastReport; }
        public List<LocationReport> getUnconfirmedAlarmsList() { return list(unconfirmedAlarms); }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Terminal m = new Terminal();
            public Builder setTerminalId(long v) { m.terminalId = v; return this; }
            public Builder setTerminalName(String v) { m.terminalName = v; return this; }
            public Builder setIsOnline(boolean v) { m.isOnline = v; return this; }
            public Builder addSims(Sim v) { m.sims.add(v); return this; }
            public Builder setLastReport(LocationReport v) { m.lastReport = v; return this; }
            public Builder addUnconfirmedAlarms(LocationReport v) { m.unconfirmedAlarms.add(v); return this; }
            public Terminal build() { return m; }
        }

        byte[] toByteArray() {
            return Wire.bytes(out -> {
                // Fields 1 and 3 are written even for 0 and false, and field 2 only when the name
                // is non-empty. Sims and unconfirmed alarms each become one embedded entry per
                // element in fields 4 and 6, and the last report goes in field 5 only when set.
                out.writeInt64(1, terminalId);
                Wire.string(out, 2, terminalName);
                out.writeBool(3, isOnline);
                for (Sim s : sims) out.writeByteArray(4, s.toByteArray());
                if (lastReport != null) Wire.message(out, 5, lastReport.toByteArray());
                for (LocationReport r : unconfirmedAlarms) out.writeByteArray(6, r.toByteArray());
            });
        }

        static Terminal parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Terminal m = new Terminal();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.terminalId = in.readInt64(); return true;
                    case 2: m.terminalName = in.readString(); return true;
                    case 3: m.isOnline = in.readBool(); return true;
                    // Fields 4 and 6 append, so a terminal sent with two SIMs parses into a list
                    // of two in wire order; field 5 overwrites any earlier report.
                    case 4: m.sims.add(Sim.parseFrom(in.readByteArray())); return true;
                    case 5: m.lastReport = LocationReport.parseFrom(in.readByteArray()); return true;
                    case 6: m.unconfirmedAlarms.add(LocationReport.parseFrom(in.readByteArray())); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    public static final class VehicleOwner {
        private long ownerId;
        private String name = "";
        private String gender = "";
        private String phoneNumber = "";
        private String idNumber = "";
        private String idAddress = "";
        private String address = "";
        private String firstContactName = "";
        private String firstContactPhoneNumber = "";
        private String secondContactName = "";
        private String secondContactPhoneNumber = "";
        private int creditLevel;

        public long getOwnerId() { return ownerId; }
        public String getName() { return name; }
        public String getGender() { return gender; }
        public String getPhoneNumber() { return phoneNumber; }
        public String getIdNumber() { return idNumber; }
        public String getIdAddress() { return idAddress; }
        public String getAddress() { return address; }
        public String getFirstContactName() { return firstContactName; }
        public String getFirstContactPhoneNumber() { return firstContactPhoneNumber; }
        public String getSecondContactName() { return secondContactName; }
        public String getSecondContactPhoneNumber() { return secondContactPhoneNumber; }
        public int getCreditLevel() { return creditLevel; }

        /**
         * Only the id, name and phone number are set here; every other string stays empty and
         * creditLevel stays 0. toByteArray then writes fields 1 and 12 in all cases, fields 2 and
         * 4 when those strings are non-empty, and leaves the rest out.
         */
        public static VehicleOwner of(long ownerId, String name, String phoneNumber) {
            VehicleOwner m = new VehicleOwner();
            m.ownerId = ownerId;
            m.name = name;
            m.phoneNumber = phoneNumber;
            return m;
        }

        byte[] toByteArray() {
            return Wire.bytes(out -> {
                out.writeInt64(1, ownerId);
                Wire.string(out, 2, name);
                Wire.string(out, 3, gender);
                Wire.string(out, 4, phoneNumber);
                Wire.string(out, 5, idNumber);
                Wire.string(out, 6, idAddress);
                Wire.string(out, 7, address);
                Wire.string(out, 8, firstContactName);
                Wire.string(out, 9, firstContactPhoneNumber);
                Wire.string(out, 10, secondContactName);
                Wire.string(out, 11, secondContactPhoneNumber);
                // creditLevel is a varint int32 and is written even when 0.
                out.writeInt32(12, creditLevel);
            });
        }

        static VehicleOwner parseFrom(byte[] data) throws InvalidProtocolBufferException {
            VehicleOwner m = new VehicleOwner();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.ownerId = in.readInt64(); return true;
                    case 2: m.name = in.readString(); return true;
                    case 3: m.gender = in.readString(); return true;
                    case 4: m.phoneNumber = in.readString(); return true;
                    case 5: m.idNumber = in.readString(); return true;
                    case 6: m.idAddress = in.readString(); return true;
                    case 7: m.address = in.readString(); return true;
                    case 8: m.firstContactName = in.readString(); return true;
                    case 9: m.firstContactPhoneNumber = in.readString(); return true;
                    case 10: m.secondContactName = in.readString(); return true;
                    case 11: m.secondContactPhoneNumber = in.readString(); return true;
                    case 12: m.creditLevel = in.readInt32(); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    public static final class Vehicle {
        private long vehicleId;
        private String licencePlateNumber = "";
        private String vin = "";
        private String engineNumber = "";
        private String color = "";
        private String plateColor = "";
        private double price;
        private long purchaseDate;
        private VehicleType model;
        private VehicleOwner vehicleOwner;
        private final List<Terminal> terminals = new ArrayList<Terminal>();

        public long getVehicleId() { return vehicleId; }
        public String getLicencePlateNumber() { return licencePlateNumber; }
        public String getVin() { return vin; }
        public String getEngineNumber() { return engineNumber; }
        public String getColor() { return color; }
        public String getPlateColor() { return plateColor; }
        public double getPrice() { return price; }
        public long getPurchaseDate() { return purchaseDate; }
        /**
         * A missing model or owner comes back as a new empty object, so getModel().getBrand() on a
         * vehicle without a model gives an empty string rather than failing.
         */
        public VehicleType getModel() { return model == null ? new VehicleType() : model; }
        public VehicleOwner getVehicleOwner() { return vehicleOwner == null ? new VehicleOwner() : vehicleOwner; }
        public List<Terminal> getTerminalsList() { return list(terminals); }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Vehicle m = new Vehicle();
            public Builder setVehicleId(long v) { m.vehicleId = v; return this; }
            public Builder setLicencePlateNumber(String v) { m.licencePlateNumber = v; return this; }
            public Builder setVin(String v) { m.vin = v; return this; }
            public Builder setEngineNumber(String v) { m.engineNumber = v; return this; }
            public Builder setColor(String v) { m.color = v; return this; }
            public Builder setPlateColor(String v) { m.plateColor = v; return this; }
            public Builder setPrice(double v) { m.price = v; return this; }
            public Builder setPurchaseDate(long v) { m.purchaseDate = v; return this; }
            public Builder setModel(VehicleType v) { m.model = v; return this; }
            public Builder setVehicleOwner(VehicleOwner v) { m.vehicleOwner = v; return this; }
            public Builder addTerminals(Terminal v) { m.terminals.add(v); return this; }
            public Vehicle build() { return m; }
        }

        /**
         * Numbers its own fields 1 to 4 independently of Vehicle and travels inside a Vehicle as
         * field 9.
         */
        public static final class VehicleType {
            private long typeId;
            private String brand = "";
            private String serial = "";
            private String model = "";

            public long getTypeId() { return typeId; }
            public String getBrand() { return brand; }
            public String getSerial() { return serial; }
            public String getModel() { return model; }

            public static VehicleType of(long typeId, String brand, String serial, String model) {
                VehicleType m = new VehicleType();
                m.typeId = typeId;
                m.brand = brand;
                m.serial = serial;
                m.model = model;
                return m;
            }

            byte[] toByteArray() {
                return Wire.bytes(out -> {
                    out.writeInt64(1, typeId);
                    Wire.string(out, 2, brand);
                    Wire.string(out, 3, serial);
                    Wire.string(out, 4, model);
                });
            }

            static VehicleType parseFrom(byte[] data) throws InvalidProtocolBufferException {
                VehicleType m = new VehicleType();
                Wire.parse(data, (in, field) -> {
                    switch (field) {
                        case 1: m.typeId = in.readInt64(); return true;
                        case 2: m.brand = in.readString(); return true;
                        case 3: m.serial = in.readString(); return true;
                        case 4: m.model = in.readString(); return true;
                        default: return false;
                    }
                });
                return m;
            }
        }

        byte[] toByteArray() {
            return Wire.bytes(out -> {
                out.writeInt64(1, vehicleId);
                Wire.string(out, 2, licencePlateNumber);
                Wire.string(out, 3, vin);
                Wire.string(out, 4, engineNumber);
                Wire.string(out, 5, color);
                Wire.string(out, 6, plateColor);
                // Price is a fixed 8-byte double and purchaseDate an int64; both are written even
                // when 0.
                out.writeDouble(7, price);
                out.writeInt64(8, purchaseDate);
                // The model goes in field 9 and the owner in field 10, each as an embedded message
                // written only when set. Each Terminal becomes its own field 11 entry.
                if (model != null) Wire.message(out, 9, model.toByteArray());
                if (vehicleOwner != null) Wire.message(out, 10, vehicleOwner.toByteArray());
                for (Terminal t : terminals) out.writeByteArray(11, t.toByteArray());
            });
        }

        static Vehicle parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Vehicle m = new Vehicle();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.vehicleId = in.readInt64(); return true;
                    case 2: m.licencePlateNumber = in.readString(); return true;
                    case 3: m.vin = in.readString(); return true;
                    case 4: m.engineNumber = in.readString(); return true;
                    case 5: m.color = in.readString(); return true;
                    case 6: m.plateColor = in.readString(); return true;
                    case 7: m.price = in.readDouble(); return true;
                    case 8: m.purchaseDate = in.readInt64(); return true;
                    // Fields 9 and 10 replace any earlier model or owner, while field 11 appends
                    // one Terminal per occurrence in wire order.
                    case 9: m.model = VehicleType.parseFrom(in.readByteArray()); return true;
                    case 10: m.vehicleOwner = VehicleOwner.parseFrom(in.readByteArray()); return true;
                    case 11: m.terminals.add(Terminal.parseFrom(in.readByteArray())); return true;
                    default: return false;
                }
            });
            return m;
        }
    }

    /** The user's vehicles, in groups that may hold child groups. */
    public static final class VehicleGroup {
        private final List<Vehicle> vehicles = new ArrayList<Vehicle>();
        private final List<VehicleGroup> childVehicleGroups = new ArrayList<VehicleGroup>();

        public List<Vehicle> getVehiclesList() { return list(vehicles); }
        public List<VehicleGroup> getChildVehicleGroupsList() { return list(childVehicleGroups); }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final VehicleGroup m = new VehicleGroup();
            public Builder addVehicles(Vehicle v) { m.vehicles.add(v); return this; }
            public Builder addChildVehicleGroups(VehicleGroup v) { m.childVehicleGroups.add(v); return this; }
            public VehicleGroup build() { return m; }
        }

        public byte[] toByteArray() {
            return Wire.bytes(out -> {
                // Vehicles go in field 1 and child groups in field 2. Each child is encoded by
                // this same toByteArray, so a tree three levels deep becomes three nested
                // length-delimited layers.
                for (Vehicle v : vehicles) out.writeByteArray(1, v.toByteArray());
                for (VehicleGroup g : childVehicleGroups) out.writeByteArray(2, g.toByteArray());
            });
        }

        public static VehicleGroup parseFrom(byte[] data) throws InvalidProtocolBufferException {
            VehicleGroup m = new VehicleGroup();
            Wire.parse(data, (in, field) -> {
                switch (field) {
                    case 1: m.vehicles.add(Vehicle.parseFrom(in.readByteArray())); return true;
                    // Child groups are decoded by calling this parseFrom on the field's bytes, so
                    // parsing recurses once per nesting level and keeps children in wire order.
                    case 2: m.childVehicleGroups.add(parseFrom(in.readByteArray())); return true;
                    default: return false;
                }
            });
            return m;
        }
    }
}
