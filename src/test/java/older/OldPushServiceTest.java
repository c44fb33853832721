/*
 * Drives TelmenexService with the start intents the old screens send, and checks its effects on
 * the test push server and in the broadcasts it sends back. A receiver registered before each test
 * collects the six OUT_ACTION broadcasts into a list, which received, count and pushAlarms search.
 * start(Intent) builds the service once and routes every later intent to that same instance with a
 * rising start id. Three of the four tests first call connect, which logs in, copies the vehicle
 * icon database and sends IN_ACTION_CONNECT. Teardown logs out if connected, destroys the service
 * and quits leftover worker threads.
 */
package older;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.TelmenexService;
import com.brasaza.app.database.HistoryDatabaseHelper;
import com.brasaza.app.informationnotice.InformationNoticeActivity;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.QueryHistory;
import com.brasaza.app.model.Vehicle;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import start.Screens;
import stubserver.Accounts;
import telmenex.proto.lxt.client.Client;
import telmenex.proto.lxt.terminal.Terminal;

/**
 * The old push service (TelmenexService), started by Intents as the old log-in, the push handler and the alarm map
 * start it, against the push server stand-in: log-in with the vehicles and their last reports, pushed reports,
 * history fetched once per day, push alarms marked read from the alarm map.
 */
public class OldPushServiceTest extends OldCase {

    /**
     * This is the prefix of every action the service takes and sends: commands append IN_ACTION_
     * names and broadcasts append OUT_ACTION_ names.
     */
    private static final String ACTION = "com.brasaza.app.TelmenexService.";
    /**
     * Copy-on-write, so that received and count can iterate while the receiver keeps adding.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private App app;
    /** The one running service (Android hands each start intent to the running instance). */
    private ServiceController<TelmenexService> service;
    /**
     * Rises by one per command, so each startCommand gets a new start id.
     */
    private int startId;
    /**
     * Set by connect, so that teardown logs out and waits for the push server to see the
     * disconnect.
     */
    private boolean connected;

    @Before
    public void listen() {
        app = (App) RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String out : new String[]{"LOGIN_SUCCESS", "LOGIN_FAILED", "LOAD_VEHICLES", "LOCATIONREPORT", "HISTORY_INSERT_SUCCESS", "PUSH_ALARMS"}) {
            filter.addAction(ACTION + "OUT_ACTION_" + out);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void stopService() throws Exception {
        if (connected) {
            start(ACTION + "IN_ACTION_LOGOUT");
            screens.waitFor(() -> !server.push().connected(), 5000);
        }
        if (service != null) service.destroy();
        // the instances the screens started (the alarm map's read mark) keep their worker thread until stopped
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && t.getName().startsWith("IntentServiceCopy[")) ((HandlerThread) t).quit();
        }
    }

    /**
     * Only builds the intent; the overload below, which takes an Intent, sends it.
     */
    private Intent start(String action) {
        return new Intent(app, TelmenexService.class).setAction(action);
    }

    /** Starts the service as the code does, and runs the intent on the running service. */
    private void start(Intent intent) {
        app.startService(intent);
        // Robolectric records the start instead of running it, so the recorded intent is taken
        // from the shadow and delivered by hand.
        Intent started = shadowOf(app).getNextStartedService();
        // Only the first command builds and creates the controller; later ones reuse it.
        if (service == null) service = Robolectric.buildService(TelmenexService.class, started).create();
        service.withIntent(started).startCommand(0, ++startId);
    }

    /**
     * Returns the earliest matching broadcast, or null when none has arrived yet; the waits poll
     * for that.
     */
    private Intent received(String out) {
        for (Intent i : broadcasts) {
            if ((ACTION + "OUT_ACTION_" + out).equals(i.getAction())) return i;
        }
        return null;
    }

    private int count(String out) {
        int n = 0;
        for (Intent i : broadcasts) if ((ACTION + "OUT_ACTION_" + out).equals(i.getAction())) n++;
        return n;
    }

    /**
     * Speed 42, mileage 1200 and an online terminal status are fixed; only the time, the position
     * and one optional alarm vary.
     */
    private static Terminal.LocationReport report(String terminal, long datetime, double lat, double lng, Terminal.Alarm alarm) {
        Terminal.LocationReport.Builder b = Terminal.LocationReport.newBuilder().setTerminalName(terminal).setDatetime(datetime)
                .setLatitude(lat).setLongitude(lng).setSpeed(42).setMileage(1200)
                .setTerminalStatus(Terminal.TerminalStatus.of(true));
        if (alarm != null) b.addAlarms(alarm);
        return b.build();
    }

    /** Logs in (the ticket the old log-in keeps), then starts the service as the old log-in does with its configuration. */
    private void connect(Accounts.User user, String phone) throws Exception {
        loginByPhoneAndPassword(phone, "secret00");
        // the old welcome screen copies the vehicle icon database out of the assets
        try (InputStream in = app.getAssets().open("vehicle_icon.db"); OutputStream out = app.openFileOutput("vehicle_icon.db", Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[1024];
            // Writes only the n bytes read, since the last chunk is usually shorter than the
            // 1024-byte buffer.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        // The ticket is the one the log-in just stored in the application; the host and port come
        // from the test server's old API.
        start(start(ACTION + "IN_ACTION_CONNECT").putExtra("ticket", app.getTicket())
                .putExtra("serverIp", server.oldApi().pushHost).putExtra("serverPort", server.oldApi().pushPort));
        // Set before the wait, so teardown still logs out when the wait or an assertion fails.
        connected = true;
        // LOAD_VEHICLES is waited for, up to 8 seconds; LOGIN_SUCCESS must already have arrived by
        // then.
        screens.waitFor(() -> received("LOAD_VEHICLES") != null, 8000);
        assertTrue(server.push().tickets.contains(app.getTicket()));
        assertTrue(received("LOGIN_SUCCESS") != null);
    }

    @Test
    public void loginKeepsVehiclesAndPushedReports() throws Exception {
        Accounts.User user = server.accounts().add("push1", "13688000001", "secret00");
        // Terminal 501 (T501) carries a last report, which the log-in must turn into the last
        // known position.
        server.push().vehicles(user, Client.VehicleGroup.newBuilder().addVehicles(Client.Vehicle.newBuilder()
                .setVehicleId(31).setLicencePlateNumber("京P10001").setModel(Client.Vehicle.VehicleType.of(5, "大众", "朗逸", "1.6L"))
                .setVehicleOwner(Client.VehicleOwner.of(8, "王五", "13688000001"))
                .addTerminals(Client.Terminal.newBuilder().setTerminalId(501).setTerminalName("T501").setIsOnline(true)
                        .addSims(Client.Sim.of("14400000001", "8986001")).setLastReport(report("T501", 1709600000L, 39.91, 116.40, null)).build())
                .build()).build());
        connect(user, "13688000001");

        Vehicle vehicle = app.getVehicles().get(0);
        assertEquals("京P10001", vehicle.getPlateNumber());
        assertEquals("王五", vehicle.getOwner().getName());
        assertEquals("T501", vehicle.getTerminal().getTerminalName());
        assertTrue(vehicle.getTerminal().isOnline());
        // Last positions are keyed by terminal name, not by vehicle or terminal id.
        LocationReport last = (LocationReport) app.getLastAddress().get("T501");
        assertEquals(39.91, last.getLatitude(), 1e-9);
        assertEquals(116.40, last.getLongitude(), 1e-9);

        // the vehicle is monitored: its reports come as live location updates
        start(start(ACTION + "IN_ACTION_MONITOR").putExtra("vehicle", vehicle).putExtra("isMoniterOn", true));
        screens.waitFor(() -> !server.push().subscriptions.isEmpty(), 5000);
        // Monitoring must subscribe at the server with exactly the pair {501, 1}, where 501 is the
        // terminal id.
        assertArrayEquals(new long[]{501, 1}, server.push().subscriptions.get(0));

        // The pushed report carries alarm 77; the broadcast must translate COLLISION and EMERGENCY
        // into the labels 碰撞 and 紧急.
        server.push().report(report("T501", 1709600300L, 39.95, 116.45, Terminal.Alarm.newBuilder().setId(77)
                .setLevel(Terminal.Alarm.AlarmLevel.EMERGENCY).setType(Terminal.Alarm.AlarmType.COLLISION).build()));
        screens.waitFor(() -> received("LOCATIONREPORT") != null, 5000);
        LocationReport pushed = received("LOCATIONREPORT").getParcelableExtra("locationReport");
        assertEquals(39.95, pushed.getLatitude(), 1e-9);
        assertEquals(1709600300L, pushed.getDatetime());
        assertEquals(77, pushed.getAlarms().get(0).getId());
        assertEquals("碰撞", pushed.getAlarms().get(0).getType());
        assertEquals("紧急", pushed.getAlarms().get(0).getLevel());

        server.push().onlineStatus("T501", false);
        // The vehicle object taken from getVehicles is updated in place, so polling it sees the
        // offline status.
        screens.waitFor(() -> !vehicle.getTerminal().isOnline(), 5000);
        assertFalse(vehicle.getTerminal().isOnline());
    }

    @Test
    public void historyFetchedOnceThenCached() throws Exception {
        Accounts.User user = server.accounts().add("push2", "13688000002", "secret00");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The day's midnight in the default time zone, in seconds, on the same scale as the report
        // times.
        long start = day.parse("20240305").getTime() / 1000;
        server.push().report(report("T602", start + 8 * 3600, 30.10, 120.10, null));
        server.push().report(report("T602", start + 9 * 3600, 30.20, 120.20, null));
        server.push().report(report("T602", start + 30 * 3600, 30.30, 120.30, null)); // the next day
        connect(user, "13688000002");

        QueryHistory query = new QueryHistory();
        query.setTerminalName("T602");
        query.setStartTime(start);
        // The query covers exactly one day, from start to start + 86399 seconds, so the +30 h
        // report falls outside it.
        query.setEndTime(start + 24 * 3600 - 1);
        query.setType(QueryHistory.QueryType.LOCATION);
        start(start(ACTION + "IN_ACTION_QUERY_HISTROY").putExtra("queryhistory", query));
        screens.waitFor(() -> received("HISTORY_INSERT_SUCCESS") != null, 5000);
        // The first query must reach the server once, with the day's start as its start.
        assertEquals(1, server.push().historyQueries.size());
        assertEquals(start, server.push().historyQueries.get(0).getStartDatetime());

        List<LocationReport> kept = new CopyOnWriteArrayList<>();
        new HistoryDatabaseHelper(app).queryHistoryReport(query, kept::addAll);
        screens.waitFor(() -> kept.size() == 2, 5000);
        // Kept reports come newest first: the 9 h report is at index 0 and the 8 h one (latitude
        // 30.10) at index 1.
        assertEquals(start + 9 * 3600, kept.get(0).getDatetime());
        assertEquals(30.10, kept.get(1).getLatitude(), 1e-9);

        // the day is cached now: asked again, the service answers without the server
        start(start(ACTION + "IN_ACTION_QUERY_HISTROY").putExtra("queryhistory", query));
        screens.waitFor(() -> count("HISTORY_INSERT_SUCCESS") == 2, 5000);
        assertEquals(2, count("HISTORY_INSERT_SUCCESS"));
        // Still one server query: the second answer came from the stored day.
        assertEquals(1, server.push().historyQueries.size());
    }

    @SuppressWarnings("unchecked")
    private ArrayList<ArrayList<PushAlarm>> pushAlarms(int vehicleId, int times) throws Exception {
        int before = count("PUSH_ALARMS");
        start(start(ACTION + "IN_ACTION_QUERY_PUSH_ALARMS"));
        screens.waitFor(() -> count("PUSH_ALARMS") > before, 2000);
        // With no new broadcast within 2 seconds and retries left, it asks again; times = 3 allows
        // four attempts in all.
        if (count("PUSH_ALARMS") == before && times > 0) return pushAlarms(vehicleId, times - 1); // the insert still runs
        // The newest recorded broadcast is taken as the PUSH_ALARMS answer; its map is keyed by
        // vehicle id.
        HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> data =
                (HashMap<Integer, ArrayList<ArrayList<PushAlarm>>>) broadcasts.get(broadcasts.size() - 1).getSerializableExtra("pushAlarms");
        return data.get(vehicleId);
    }

    @Test
    public void pushAlarmMarkedReadFromTheAlarmMap() throws Exception {
        server.accounts().add("push3", "13688000003", "secret00");
        // No connect here: the alarm is stored and queried with only the log-in.
        loginByPhoneAndPassword("13688000003", "secret00");
        // a push alarm as the push handler hands it over
        start(start(ACTION + "IN_ACTION_INSERT_PUSH_ALARM").putExtra("jsonContent", "{\"type\":0,\"content\":{\"alarm_id\":9001,"
                + "\"vehicle_id\":31,\"terminal_id\":501,\"alarm_type\":\"碰撞\",\"level\":4,\"time\":1709600000,\"latitude\":39.9,\"longitude\":116.4}}"));
        // Up to three retries give the insert time to finish before the query is answered.
        ArrayList<ArrayList<PushAlarm>> alarms = pushAlarms(31, 3);
        assertEquals(1, alarms.get(0).size());
        assertEquals("碰撞", alarms.get(0).get(0).getType());
        // The pushed level 4 is reported as EMERGENCY.
        assertEquals("EMERGENCY", alarms.get(0).get(0).getLevel());

        // Only the plate is set; the notice screen gets the vehicle and the alarm lists as extras.
        Vehicle vehicle = new Vehicle();
        vehicle.setPlateNumber("京P10003");
        app.startActivity(new Intent(app, InformationNoticeActivity.class).putExtra("vehicle", vehicle).putExtra("pushAlarms", alarms)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        InformationNoticeActivity notice = screens.await(InformationNoticeActivity.class);
        screens.click(notice.findViewById(R.id.fragment_informationnotice_informationnotice_rb_notices));
        screens.waitFor(() -> Screens.texts(notice).contains("碰撞"), 5000);
        // Tapping the alarm's map container is what marks the alarm read.
        screens.click(notice.findViewById(R.id.fragment_inforamtionnotice_alarmnotice_child_item_fl_mapcontainer));

        // the alarm map's read mark reaches the service: started again, the service finds the alarm read
        ArrayList<ArrayList<PushAlarm>> now = alarms;
        // Runs up to 10 rounds, each destroying the service so that the next query starts a fresh
        // instance; it stops once the read list is non-empty.
        for (int i = 0; i < 10 && now.get(1).isEmpty(); i++) {
            service.destroy();
            // Clearing the field makes start(Intent) build a new service instead of reusing the
            // destroyed one.
            service = null;
            now = pushAlarms(31, 0);
        }
        // Alarm 9001 has moved from the unread list to the read one.
        assertEquals(0, now.get(0).size());
        assertEquals(9001, now.get(1).get(0).getId());
    }

    /** A confirmation without an alarm id (the extra left out) is not sent; one with an id is. */
    @Test
    public void confirmWithoutAlarmIdIsNotSent() throws Exception {
        Accounts.User user = server.accounts().add("push4", "13688000004", "secret00");
        connect(user, "13688000004");
        start(start(ACTION + "IN_ACTION_CONFIRM_ALARM"));
        start(start(ACTION + "IN_ACTION_CONFIRM_ALARM").putExtra("alarmId", 88L));
        // The commands run in order, so an id-less confirmation, had it been sent, would also be
        // in the list matched below.
        screens.waitFor(() -> !server.push().confirmedAlarms.isEmpty(), 5000);
        assertEquals(java.util.Collections.singletonList(88L), server.push().confirmedAlarms);
    }
}
