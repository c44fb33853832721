/*
 * Background service that talks to a tracking server over a MINA connection and turns its traffic
 * into broadcasts for the rest of the app. Each incoming intent is routed by action in
 * onHandleIntent, and a CONNECT intent has to come first, because it creates the client that every
 * later send uses. Outgoing requests are protobuf messages wrapped in packets named through
 * MessageEnum. TheHandler decodes server packets, fills App state and broadcasts results. History
 * requests go through HistoryDatabaseHelper, whose Callback methods report back here; days not yet
 * cached are requested from the server and queued in queryLog, so each reply can be matched to its
 * request in order.
 */
package com.brasaza.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telmenex.mafpbl.MinaClient;
import com.telmenex.mafpbl.model.GeneralProtocolPacket;
import com.brasaza.app.base.IntentServiceCopy;
import com.brasaza.app.database.HistoryDatabaseHelper;
import com.brasaza.app.model.Alarm;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.MessageEnum;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.QueryHistory;
import com.brasaza.app.model.Sim;
import com.brasaza.app.model.Terminal;
import com.brasaza.app.model.TimeSpan;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.model.VehicleOwner;
import com.brasaza.app.model.VehicleStatus;
import com.brasaza.app.model.VehicleType;
import com.telmenex.klicenservice.model.User;
import com.brasaza.app.util.BitmapUtil;
import com.brasaza.app.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import telmenex.greendao.lxt.entity.ALARMLEVEL;
import telmenex.greendao.lxt.entity.QUERYLOGSTATUS;
import telmenex.greendao.lxt.entity.QueryLog;
import telmenex.proto.lxt.client.Client;
import telmenex.proto.lxt.monitor.Monitor;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Implements the helper's Callback so that results of database checks, saves and push-alarm
 * queries come back to this service, which then sends the matching broadcast.
 */
public class TelmenexService extends IntentServiceCopy implements HistoryDatabaseHelper.Callback {
	private static final String TAG = "TelmenexService";
	// input actions
	public static final String IN_ACTION_CONNECT = "com.brasaza.app.TelmenexService.IN_ACTION_CONNECT";
	public static final String IN_ACTION_LOGOUT = "com.brasaza.app.TelmenexService.IN_ACTION_LOGOUT";
	/**
	 * Carries a Parcelable "vehicle" and a boolean "isMoniterOn", which defaults to false and so
	 * unsubscribes.
	 */
	public static final String IN_ACTION_MONITOR = "com.brasaza.app.TelmenexService.IN_ACTION_MONITOR";
	/**
	 * Carries a long "alarmId"; a missing id reads as -1, which confirmAlarm ignores.
	 */
	public static final String IN_ACTION_CONFIRM_ALARM = "com.brasaza.app.TelmenexService.IN_ACTION_CONFIRM_ALARM";
	/**
	 * Carries a Parcelable "queryhistory" whose start and end times are in seconds.
	 */
	public static final String IN_ACTION_QUERY_HISTROY = "com.brasaza.app.TelmenexService.IN_ACTION_QUERY_HISTROY";
	public static final String IN_ACTION_QUERY_HISTROY_POI = "com.brasaza.app.TelmenexService.IN_ACTION_QUERY_HISTROY_POI";
	/**
	 * Carries a "jsonContent" string, parsed by insertPushAlarm.
	 */
	public static final String IN_ACTION_INSERT_PUSH_ALARM  = "com.brasaza.app.TelmenexService.IN_ACTION_INSERT_PUSH_ALARM";
	public static final String IN_ACTION_QUERY_PUSH_ALARMS = "com.brasaza.app.TelmenexService.IN_ACTION_QUERY_PUSH_ALARMS";
	public static final String IN_ACTION_UPDATE_PUSH_ALARM_AS_READ = "com.brasaza.app.TelmenexService.IN_ACTION_UPDATE_PUSH_ALARM_AS_READ";
	
	// output actions
	public static final String OUT_ACTION_LOGIN_SUCCESS = "com.brasaza.app.TelmenexService.OUT_ACTION_LOGIN_SUCCESS";
	public static final String OUT_ACTION_LOGIN_FAILED = "com.brasaza.app.TelmenexService.OUT_ACTION_LOGIN_FAILED";
	/**
	 * Sent after a vehicle group tree has been stored in App, together with the last known
	 * positions.
	 */
	public static final String OUT_ACTION_LOAD_VEHICLES = "com.brasaza.app.TelmenexService.OUT_ACTION_LOAD_VEHICLES";
	/**
	 * Sent for reports from the terminal currently being monitored.
	 */
	public static final String OUT_ACTION_LOCATIONREPORT = "com.brasaza.app.TelmenexService.OUT_ACTION_LOCATIONREPORT";
	/**
	 * Sent for positioned reports from any terminal other than the monitored one, including when
	 * nothing is monitored.
	 */
	public static final String OUT_ACTION_LOCATIONERPORT_IN_ALARM = "com.brasaza.app.TelmenexService.OUT_ACTION_LOCATIONERPORT_IN_ALARM";
	@Deprecated
	public static final String OUT_ACTION_HISTORY = "com.brasaza.app.TelmenexService.OUT_ACTION_HISTORY";
	/**
	 * Sent when every requested day is already cached, or once the last outstanding day has been
	 * saved.
	 */
	public static final String OUT_ACTION_HISTORY_INSERT_SUCCESS = "com.brasaza.app.TelmenexService.OUT_ACTION_HISTORY_INSERT_SUCCESS";
	public static final String OUT_ACTION_POI_HISTORY = "com.brasaza.app.TelmenexService.OUT_ACTION_POI_HISTORY";
	public static final String OUT_ACTION_PUSH_ALARMS = "com.brasaza.app.TelmenexService.OUT_ACTION_PUSH_ALARMS";
	
	/**
	 * Assigned only in connect, replaced on each CONNECT, so every sending method relies on a
	 * connect having run earlier.
	 */
	private MinaClient minaClient;
	private String serverIp;
	private int serverPort;
	private String ticket;
	private App app;
	/**
	 * Holds the subscribed terminal's name, or an empty string after unsubscribing; it stays null
	 * until the first MONITOR intent. The handler compares incoming reports against it.
	 */
	private String monitoringTermainlName;
	private HistoryDatabaseHelper historyDatabaseHelper;
	/**
	 * FIFO of history requests already sent. Each History reply takes the head, so replies are
	 * taken to arrive in the same order as the requests.
	 */
	private LinkedBlockingQueue<QueryHistory> queryLog;
	/**
	 * At most one heartbeat loop is kept; a new successful login interrupts the previous one
	 * before starting another.
	 */
	private Thread heartBeatThread;

	public TelmenexService() {
		super("TelmenexService");
	}
	
	@Override
	public void onCreate() {
		try {
			Log.i(TAG, "onCreate");
			super.onCreate();
			app = (App) getApplication();
			// The converter is set to take GPS input once here and is then shared by the handler's
			// report-building methods.
			coordinateConverter = new CoordinateConverter();
			coordinateConverter.from(CoordinateConverter.CoordType.GPS);
			// The helper receives this service as its callback, so its results land in the
			// on...Completed methods below.
			historyDatabaseHelper = new HistoryDatabaseHelper(getApplicationContext(), this);
			queryLog = new LinkedBlockingQueue<QueryHistory>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestory");
		super.onDestroy();
		historyDatabaseHelper.close();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "onHandleIntent: " + Thread.currentThread().getId());
		// Actions not listed below are silently ignored.
		String action = intent.getAction();
		if (IN_ACTION_CONNECT.equals(action)) {
			if (connect(intent)) {
				login();
			} else {
				sendAppBroadcast(new Intent(OUT_ACTION_LOGIN_FAILED));
			}
		} else if (IN_ACTION_LOGOUT.equals(action)) {
			logout();
		} else if (IN_ACTION_MONITOR.equals(action)) {
			Vehicle v = intent.getParcelableExtra("vehicle");
			boolean moniter = intent.getBooleanExtra("isMoniterOn", false);
			moniter(v, moniter);
		} else if (IN_ACTION_CONFIRM_ALARM.equals(action)) {
			long alarmId = intent.getLongExtra("alarmId", -1);
			confirmAlarm(alarmId);
		} else if (IN_ACTION_QUERY_HISTROY.equals(action)) {
			QueryHistory qh = intent.getParcelableExtra("queryhistory");
			// Times are seconds, so they are scaled to milliseconds with a long literal; this
			// keeps the multiplication in long arithmetic instead of overflowing an int.
			int days = Util.getIntervalDays(qh.getStartTime() * 1000L, qh.getEndTime() * 1000L);
			// One more slot than the interval, so both ends are included: for an interval of 2,
			// three yyyyMMdd strings are built, namely the end day and the two days before it,
			// newest first.
			String[] dates = new String[days + 1];
			Calendar cc = Calendar.getInstance();
			cc.setTimeInMillis(qh.getEndTime() * 1000L);
			for (int i = 0; i < dates.length; i++) {
				dates[i] = Util.formatDate(cc.getTimeInMillis(), "yyyyMMdd");
				cc.add(Calendar.DAY_OF_MONTH, -1);
			}
			// The answer comes back through onCheckQueryDateCompleted, which requests only the
			// days the cache lacks.
			historyDatabaseHelper.checkQueryDate(qh.getTerminalName(), dates);
		} else if (IN_ACTION_QUERY_HISTROY_POI.equals(action)) {
			QueryHistory qh = intent.getParcelableExtra("queryhistory");
			queryHistoryByPoi(qh);
		} else if (IN_ACTION_INSERT_PUSH_ALARM.equals(action)) {
			String content = intent.getStringExtra("jsonContent");
			insertPushAlarm(content);
		} else if (IN_ACTION_QUERY_PUSH_ALARMS.equals(action)) {
			queryPushAlarms();
		} else if (IN_ACTION_UPDATE_PUSH_ALARM_AS_READ.equals(action)) { 
			PushAlarm pa = intent.getParcelableExtra("pushAlarm");
			updatePushAlarmAsRead(pa);
		}
	}
	
	/**
	 * Restricting the package keeps the broadcast inside this app's receivers.
	 */
	private void sendAppBroadcast(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Pairs a History reply with the oldest outstanding request and stores the reports under that
	 * request's terminal and start day.
	 */
	private void saveHistory(String terminalName, ArrayList<LocationReport> histories) {
		try {
			// take() blocks until a request is queued, so a reply is always paired with the head
			// of the queue.
			QueryHistory qh = queryLog.take();
			QueryLog ql = new QueryLog();
			ql.setTerminal_name(qh.getTerminalName());
			ql.setQuery_date(Util.formatDate(qh.getStartTime() * 1000L, "yyyyMMdd"));
			// A log for today's date is stored as NONCACHED, because the day is still in progress;
			// any earlier day is stored as CACHED, so checkQueryDate can tell which days need
			// fetching again.
			if (ql.getQuery_date().equals(Util.formatDate(System.currentTimeMillis(), "yyyyMMdd"))) {
				ql.setStatus(QUERYLOGSTATUS.NONCACHED.ordinal());
			} else {
				ql.setStatus(QUERYLOGSTATUS.CACHED.ordinal());
			}
			Log.i(TAG, "saveHistory: " + ql.toString());
			historyDatabaseHelper.saveHistroyReport(ql, histories);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only JSON whose "type" is 0 is stored; any other type is ignored. Any parse error or missing
	 * key is caught and logged, and nothing is inserted.
	 */
	private void insertPushAlarm(String objString) {
		try {
			telmenex.greendao.lxt.entity.PushAlarm pa = new telmenex.greendao.lxt.entity.PushAlarm();
			JSONObject jsonContent = new JSONObject(objString);
			if (jsonContent.getInt("type") == 0) {
				JSONObject alarmContent = jsonContent.getJSONObject("content");
				pa.setAlarm_id(alarmContent.getLong("alarm_id"));
				pa.setVehicle_id(alarmContent.getInt("vehicle_id"));
				pa.setTerminal_id(alarmContent.getInt("terminal_id"));
				pa.setType(alarmContent.getString("alarm_type"));
				// The numeric level indexes ALARMLEVEL's declaration order, and its constant name
				// is stored. An index out of range throws, which the catch below absorbs.
				pa.setLevel(ALARMLEVEL.values()[alarmContent.getInt("level")].name());
				pa.setTime(alarmContent.getLong("time"));
				pa.setLatitude(alarmContent.getDouble("latitude"));
				pa.setLongitude(alarmContent.getDouble("longitude"));
				pa.setIs_read(false);
				Log.i(TAG, pa.getLatitude() + "," + pa.getLongitude());
				historyDatabaseHelper.insertPushAlarm(pa);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void queryPushAlarms() {
		historyDatabaseHelper.queryPushAlarms();
	}
	
	private void updatePushAlarmAsRead(PushAlarm pa) {
		historyDatabaseHelper.updatePushAlarmAsRead(pa.getId());
	}

	/**
	 * Stores the connection parameters, builds a fresh client wired to TheHandler, and returns
	 * whether the connect call succeeded; onHandleIntent sends LOGIN_FAILED on false.
	 */
	private boolean connect(Intent intent) {
		serverIp = intent.getStringExtra("serverIp");
		serverPort = intent.getIntExtra("serverPort", -1);
		ticket = intent.getStringExtra("ticket");
		Log.i(TAG, serverIp + ":" + serverPort);
		minaClient = new MinaClient();
		minaClient.setHandler(new TheHandler());
		return minaClient.connect(serverIp, serverPort);
	}

	/**
	 * Closing the session also ends the heartbeat loop, once its sleep finishes and it sees that
	 * the session is disconnected.
	 */
	private void logout() {
		minaClient.closeSession();
	}

	/**
	 * Sends the Login message. The user agent takes the form
	 * MOBILE|versionName|ANDROID|release|brand|model|widthxheight. If the package lookup fails,
	 * nothing is sent.
	 */
	private void login() {
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(this.getPackageName(), 0);
			StringBuilder userAgent = new StringBuilder();
			WindowManager mWm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display mDisplay = mWm.getDefaultDisplay();
			userAgent.append("MOBILE|")
					.append(info.versionName).append("|")
					.append("ANDROID|")
					.append(Build.VERSION.RELEASE).append("|")
					.append(Build.BRAND).append("|")
					.append(Build.MODEL).append("|")
					.append(mDisplay.getWidth() + "x" + mDisplay.getHeight());
			Log.i(TAG, userAgent.toString());

			Client.Login.Builder builder = Client.Login.newBuilder();
			builder.setUserAgent(userAgent.toString());
			// An empty or null ticket is only logged; the message is still built and sent with it.
			if (ticket == null || "".equals(ticket)) {
				Log.i(TAG, "ticket error");
			}
			builder.setTicket(ticket);
			byte[] content = builder.build().toByteArray();
			String messageName = MessageEnum.getFullName(MessageEnum.Login);
			GeneralProtocolPacket packet = GeneralProtocolPacket.getInstance(messageName, content);
			minaClient.sendMessage(getApplicationContext(), packet);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an empty HeartBeat message on the same client that the login used.
	 */
	private void heartBeat() {
		Monitor.HeartBeat.Builder builder = Monitor.HeartBeat.newBuilder();
		byte[] content = builder.build().toByteArray();
		String messageName = MessageEnum.getFullName(MessageEnum.HeartBeat);
		GeneralProtocolPacket packet = GeneralProtocolPacket.getInstance(messageName, content);
		minaClient.sendMessage(getApplicationContext(), packet);
	}

	/**
	 * Records or clears the monitored terminal name before sending, so reports that arrive after
	 * the subscribe are already routed to the right broadcast. Only the vehicle's single terminal
	 * is subscribed or unsubscribed.
	 */
	private void moniter(Vehicle vehicle, boolean on) {
		Terminal t = vehicle.getTerminal();
		if (on) {
			monitoringTermainlName = t.getTerminalName();
		} else {
			monitoringTermainlName = "";
		}
		Client.SubscribeTerminal.Builder builder = Client.SubscribeTerminal.newBuilder();
		builder.addTerminals(Client.SubscribeTerminal.SubscribeOption.newBuilder()
				.setTerminalId(t.getId())
				.setEnable(on).build());
		byte[] content = builder.build().toByteArray();
		String messageName = MessageEnum.getFullName(MessageEnum.SubscribeTerminal);
		GeneralProtocolPacket packet = GeneralProtocolPacket.getInstance(messageName, content);
		minaClient.sendMessage(getApplicationContext(), packet);
	}

	/**
	 * Only positive ids are sent, so the -1 default from a missing extra results in no message.
	 */
	private void confirmAlarm(long alarmId) {
		if (alarmId > 0) {
			Client.ConfirmAlarm.Builder builder = Client.ConfirmAlarm.newBuilder();
			builder.setAlarmId(alarmId);
			byte[] content = builder.build().toByteArray();
			String messageName = MessageEnum.getFullName(MessageEnum.ConfirmAlarm);
			GeneralProtocolPacket packet = GeneralProtocolPacket.getInstance(messageName, content);
			minaClient.sendMessage(getApplicationContext(), packet);
		}
	}

	/**
	 * Queues the request before sending it, so the queue order matches the order in which requests
	 * go out, and saveHistory can pair each reply with its request.
	 */
	private void queryHistory(QueryHistory queryHistory) {
		try {
			queryLog.put(queryHistory);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Client.QueryHistory.Builder builder = Client.QueryHistory.newBuilder();
		builder.setTerminalName(queryHistory.getTerminalName())
				.setStartDatetime(queryHistory.getStartTime())
				.setEndDatetime(queryHistory.getEndTime())
				.setType(Client.QueryHistory.QueryType.valueOf(queryHistory.getType().name()));
		Client.QueryHistory qh = builder.build();
		Log.i(TAG, qh.getTerminalName());
		Log.i(TAG, qh.getType().name());
		Log.i(TAG, Util.formatDate(qh.getStartDatetime() * 1000L));
		Log.i(TAG, Util.formatDate(qh.getEndDatetime() * 1000L));
		byte[] content = qh.toByteArray();
		String messageName = MessageEnum.getFullName(MessageEnum.QueryHistory);
		GeneralProtocolPacket packet = GeneralProtocolPacket.getInstance(messageName, content);
		minaClient.sendMessage(getApplicationContext(), packet);
	}

	/**
	 * Sends a point-of-interest history query. It uses its own converter, so the shared one keeps
	 * its state. The reply arrives as PoiHistory.
	 */
	private void queryHistoryByPoi(QueryHistory queryHistory) {
		Client.QueryHistoryByPoi.Builder builder = Client.QueryHistoryByPoi.newBuilder();
		LatLng origin = new LatLng(queryHistory.getLatitude(), queryHistory.getLongitude());
		CoordinateConverter cc = new CoordinateConverter();
		cc.from(CoordinateConverter.CoordType.GPS);
		cc.coord(origin);
		LatLng converted = cc.convert();
		// reverse the GPS -> Baidu offset to get an approximate GPS coordinate
		double latitude = 2 * origin.latitude - converted.latitude;
		double longitude = 2 * origin.longitude - converted.longitude;

		builder.setTerminalName(queryHistory.getTerminalName())
			.setStartDatetime(queryHistory.getStartTime())
			.setEndDatetime(queryHistory.getEndTime())
			.setLatitude(latitude)
			.setLongitude(longitude)
			.setRadius(1000);
		Client.QueryHistoryByPoi qh = builder.build();
		byte[] content = qh.toByteArray();
		String messageName = MessageEnum.getFullName(MessageEnum.QueryHistoryByPoi);
		GeneralProtocolPacket packet = GeneralProtocolPacket.getInstance(messageName, content);
		minaClient.sendMessage(getApplicationContext(), packet);
	}

	/**
	 * Shared converter with GPS input, set in onCreate. Each use calls coord() and then convert()
	 * straight away, because the input point is stored on the converter between those two calls.
	 */
	private CoordinateConverter coordinateConverter;

	/**
	 * MINA calls these methods from its own I/O threads, so the fields they touch are shared with
	 * the intent worker thread.
	 */
	private class TheHandler extends IoHandlerAdapter {

		@Override
		public void sessionCreated(IoSession session) throws Exception {
			Log.i(TAG, "sessionCreated");
		}
		
		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			// The name is cut after its last dot, so a qualified name ending in ".LocationReport"
			// becomes "LocationReport". A name that is not a MessageEnum constant throws in
			// valueOf before it reaches the switch.
			GeneralProtocolPacket packet = (GeneralProtocolPacket) message;
			String name = packet.getMessageName();
			name = name.substring(name.lastIndexOf(".") + 1);
			MessageEnum e = MessageEnum.valueOf(name);
			switch (e) {
			case RequestResponse: {
				Client.RequestResponse rr = Client.RequestResponse.parseFrom(packet.getContent());
				Log.i(TAG, rr.toString());
				// On success, the user is stored in App, LOGIN_SUCCESS is broadcast and the
				// heartbeat starts. Any other response type only gets logged.
				if (rr.getType().equals(Client.RequestResponse.ResponseType.SUCCESS) && rr.getUser() != null) {
					User user = new User();
					user.setUser_id((int) rr.getUser().getUserId());
					user.setUsername(rr.getUser().getUsername());
					// First and last names are joined with no separator.
					user.setName(rr.getUser().getFirstName() + rr.getUser().getLastName());
					user.setPhone(rr.getUser().getPhoneNumber());
					app.setUser(user);
					Intent intent = new Intent();
					intent.setAction(OUT_ACTION_LOGIN_SUCCESS);
					sendAppBroadcast(intent);
					// start heart beating;
					if (heartBeatThread != null) {
						// Stops the loop of an earlier login so that only one thread sends
						// heartbeats.
						heartBeatThread.interrupt();
					}
					// The loop watches the session that delivered this response, not any later
					// one.
					final IoSession heartBeatSession = session;
					heartBeatThread = new Thread() {
						@Override
						public void run() {
							while (heartBeatSession.isConnected()) {
								// Sends a heartbeat every 2 * 60 * 1000 = 120000 ms while the
								// session is connected. An interrupt ends the loop.
								try {
									sleep(2 * 60 * 1000);
									if (heartBeatSession.isConnected()) {
										heartBeat();
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
						};
					};
					heartBeatThread.start();
				}
				break;
			}
			case LocationReport: {
				telmenex.proto.lxt.terminal.Terminal.LocationReport locationReport = telmenex.proto.lxt.terminal.Terminal.LocationReport.parseFrom(packet.getContent());
				Log.i(TAG, Util.formatDate(locationReport.getDatetime() * 1000L));
				Log.i(TAG, locationReport.toString());
				// Unpositioned reports are dropped here, with no broadcast at all.
				if (locationReport.hasTerminalStatus() && !locationReport.getTerminalStatus().getPositioned()) {
					// not positioned
					break;
				}
				com.brasaza.app.model.LocationReport report = buildLocationReport(locationReport);
				//parse alarms...
				ArrayList<Alarm> listAlarms = new ArrayList<Alarm>();
				for (telmenex.proto.lxt.terminal.Terminal.Alarm a : locationReport.getAlarmsList()) {
					Alarm alarm = new Alarm();
					alarm.setDatetime(report.getDatetime());
					alarm.setLatitude(report.getLatitude());
					alarm.setLongitude(report.getLongitude());
					alarm.setId(a.getId());
					alarm.setLevel(Alarm.AlarmLevel.valueOf(a.getLevel().name()));
					alarm.setType(Alarm.AlarmType.valueOf(a.getType().name()));
					alarm.setDescription(a.getDescription());
					listAlarms.add(alarm);
				}
				// The alarm list is attached only when the report carried alarms; otherwise the
				// report keeps whatever buildLocationReport set.
				if (listAlarms.size() != 0)
					report.setAlarms(listAlarms);

				if (locationReport.hasVehicleStatus()) {
					VehicleStatus vs = new VehicleStatus();
					vs.setAcc(locationReport.getVehicleStatus().getAccOn());
					vs.setWindow(locationReport.getVehicleStatus().getWindowOpened());
					vs.setDoor(locationReport.getVehicleStatus().getDoorOpened());
					report.setVehicleStatus(vs);
				}

				Intent intent;
				// Reports for the monitored terminal go out as LOCATIONREPORT; reports for any
				// other terminal go out as LOCATIONERPORT_IN_ALARM.
				if (monitoringTermainlName != null && monitoringTermainlName.equals(locationReport.getTerminalName())) {
					intent = new Intent(OUT_ACTION_LOCATIONREPORT);
				} else {
					intent = new Intent(OUT_ACTION_LOCATIONERPORT_IN_ALARM);
				}
				intent.putExtra("locationReport", report);
				sendAppBroadcast(intent);
				break;
			}
			case History: {
				// Each entry in the reports list is itself an encoded LocationReport and is parsed
				// one by one.
				Client.History history = Client.History.parseFrom(packet.getContent());
				Log.i(TAG, "historyRawSize = " + history.getReportsCount());
				com.brasaza.app.model.LocationReport lr;
				ArrayList<LocationReport> histories = new ArrayList<LocationReport>();
				for (int i = 0; i < history.getReportsCount(); i ++) {
					lr = buildLocationReport(telmenex.proto.lxt.terminal.Terminal.LocationReport.parseFrom(history.getReports(i)));
					// buildLocationReport returns null for unpositioned entries, so they are left
					// out of the saved list.
					if (lr!= null)
						histories.add(lr);
				}
				saveHistory(history.getTerminalName(), histories);
				break;
			}
			// Alarm history is only logged; nothing is stored or broadcast.
			case AlarmHistory: {
				Client.AlarmHistory alarmHistory = Client.AlarmHistory.parseFrom(packet.getContent());
				Log.i(TAG, alarmHistory.toString());
				Log.i(TAG, alarmHistory.getAlarmsCount() + "");
				break;
			}
			case VehicleGroup: {
				Client.VehicleGroup vg = Client.VehicleGroup.parseFrom(packet.getContent());
				// The group tree is flattened first, so the positions of every nested group end up
				// in one map.
				ArrayList<Client.VehicleGroup> vgs = listVehicleGroup(vg);
				HashMap<String, com.brasaza.app.model.LocationReport> lastAddress = new HashMap<String, com.brasaza.app.model.LocationReport>();
				HashMap<String, ArrayList<Alarm>> alarms = new HashMap<String, ArrayList<Alarm>>();
				parseVehicleGroups(vgs, alarms, lastAddress);
				
				// listVehicles walks the same tree recursively, so App receives vehicles from the
				// root and all of its children.
				app.addVehicles(listVehicles(vg));
				app.setLastAddress(lastAddress);
				sendAppBroadcast(new Intent(OUT_ACTION_LOAD_VEHICLES));
				break;
			}
			// Updates the online flag of the first vehicle whose terminal name matches. No
			// broadcast is sent, so listeners see the change only when they next read App.
			case OnlineStatus: {
				telmenex.proto.lxt.terminal.Terminal.OnlineStatus onlineStatus = telmenex.proto.lxt.terminal.Terminal.OnlineStatus.parseFrom(packet.getContent());
				for (Vehicle v : app.getVehicles()) {
					if (v.getTerminal().getTerminalName().equals(onlineStatus.getTerminalName())) {
						v.getTerminal().setOnline(onlineStatus.getIsOnline());
						break;
					}
				}
				break;
			}
				// history poi
			case PoiHistory: {
				Client.PoiHistory poiHistory = Client.PoiHistory.parseFrom(packet.getContent());
				Log.i(TAG, poiHistory.getTerimnalName() + " " + poiHistory.getSpansCount());
				ArrayList<TimeSpan> tss = new ArrayList<TimeSpan>();
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				for (Client.PoiHistory.TimeSpan ts : poiHistory.getSpansList()) {
					// Spans shorter than 5 * 60 = 300 seconds are skipped; for example, a
					// 240-second stop is not listed.
					if (ts.getEndDatetime() - ts.getStartDatetime() >= 5 * 60) {
						TimeSpan span = new TimeSpan();
						span.setStartTime(Util.formatDate(ts.getStartDatetime() * 1000L, "yyyy-MM-dd   HH:mm"));
						start.setTimeInMillis(ts.getStartDatetime() * 1000L);
						end.setTimeInMillis(ts.getEndDatetime() * 1000L);
						// When both ends fall on the same day of the month, the end is shown as
						// HH:mm only, since the start already gives the date; otherwise the full
						// date is repeated.
						if (start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH)) {
							span.setEndTime(Util.formatDate(ts.getEndDatetime() * 1000L, "HH:mm"));
						} else {
							span.setEndTime(Util.formatDate(ts.getEndDatetime() * 1000L, "yyyy-MM-dd HH:mm"));
						}
						tss.add(span);
					}
				}
				Intent mIntent = new Intent(OUT_ACTION_POI_HISTORY);
				mIntent.putExtra("poiHistory", tss);
				sendAppBroadcast(mIntent);
				break;
			}
			default:
				Log.w(TAG, "unhandle message type: " + name);
				break;
			}
		}

		/**
		 * Visits every terminal of every vehicle in the flattened groups. For each one it stores
		 * the last report, with converted coordinates, under the terminal name, and builds that
		 * terminal's alarm list. A repeated terminal name overwrites the earlier entry.
		 */
		private void parseVehicleGroups(ArrayList<Client.VehicleGroup> vehicleGroups,
				HashMap<String, ArrayList<Alarm>> alarms, HashMap<String, com.brasaza.app.model.LocationReport> lastAddress) {
			for (Client.VehicleGroup vg : vehicleGroups) {
				for (Client.Vehicle v : vg.getVehiclesList()) {
					for (Client.Terminal t : v.getTerminalsList()) {
						com.brasaza.app.model.LocationReport locationReport = new com.brasaza.app.model.LocationReport();
						locationReport.setTerminalName(t.getLastReport().getTerminalName());
						locationReport.setDatetime(t.getLastReport().getDatetime());
						coordinateConverter.coord(new LatLng(t.getLastReport().getLatitude(), t.getLastReport().getLongitude()));
						LatLng converted = coordinateConverter.convert();							
						locationReport.setLatitude(converted.latitude);
						locationReport.setLongitude(converted.longitude);
						locationReport.setSpeed(t.getLastReport().getSpeed());
						locationReport.setDirection(t.getLastReport().getDirection());
						locationReport.setMileage(t.getLastReport().getMileage());
						locationReport.setAltitude(t.getLastReport().getAltitude());
						locationReport.setAcceleration(t.getLastReport().getAcceleration());
						lastAddress.put(t.getTerminalName(), locationReport);
						
						// alarms of the last report
						ArrayList<Alarm> tmp = new ArrayList<Alarm>();
						for (telmenex.proto.lxt.terminal.Terminal.Alarm a : t.getLastReport().getAlarmsList()) {
							Alarm alarm = new Alarm();
							alarm.setId(a.getId());
							alarm.setDatetime(t.getLastReport().getDatetime());
							alarm.setLatitude(converted.latitude);
							alarm.setLongitude(converted.longitude);
							alarm.setLevel(Alarm.AlarmLevel.valueOf(a.getLevel().name()));
							alarm.setType(Alarm.AlarmType.valueOf(a.getType().name()));
							alarm.setDescription(a.getDescription());
							tmp.add(alarm);
						}
						// unconfirmed alarms
						for (telmenex.proto.lxt.terminal.Terminal.LocationReport lr : t.getUnconfirmedAlarmsList()) {
							for (telmenex.proto.lxt.terminal.Terminal.Alarm a : lr.getAlarmsList()) {
								Alarm alarm = new Alarm();
								alarm.setId(a.getId());
								alarm.setDatetime(lr.getDatetime());
								coordinateConverter.coord(new LatLng(lr.getLatitude(), lr.getLongitude()));	
								LatLng converted2 = coordinateConverter.convert();
								alarm.setLatitude(converted2.latitude);
								alarm.setLongitude(converted2.longitude);
								alarm.setLevel(Alarm.AlarmLevel.valueOf(a.getLevel().name()));
								alarm.setType(Alarm.AlarmType.valueOf(a.getType().name()));
								alarm.setDescription(a.getDescription());
								tmp.add(alarm);
							}
						}
						alarms.put(t.getTerminalName(), tmp);
					}
				}
			}
		}

		/**
		 * Returns the group first and then each child subtree in turn, giving a pre-order list of
		 * the whole tree.
		 */
		private ArrayList<Client.VehicleGroup> listVehicleGroup(Client.VehicleGroup vg) {
			ArrayList<Client.VehicleGroup> vgs = new ArrayList<Client.VehicleGroup>();
			vgs.add(vg);
			for (Client.VehicleGroup childVg : vg.getChildVehicleGroupsList()) {
				vgs.addAll(listVehicleGroup(childVg));
			}
			return vgs;
		}
		
	
		/**
		 * Builds app vehicles for one group, then appends those of its child groups. The icon
		 * database is opened read-only from the app's files directory and closed before recursing,
		 * so each level holds only its own handle.
		 */
		private ArrayList<Vehicle> listVehicles(Client.VehicleGroup vg) {
			ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
			File file = getFileStreamPath("vehicle_icon.db");
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			for (Client.Vehicle v : vg.getVehiclesList()) {
				Vehicle vehicle = new Vehicle();
				vehicle.setId(v.getVehicleId());
				vehicle.setPlateNumber(v.getLicencePlateNumber());
				vehicle.setVin(v.getVin());
				vehicle.setEngineNumber(v.getEngineNumber());
				vehicle.setColor(v.getColor());
				vehicle.setPlateColor(v.getPlateColor());
				vehicle.setPrice(v.getPrice());
				vehicle.setPurchaseDate(Util.formatDate(v.getPurchaseDate()));
				VehicleType vt = new VehicleType();
				Client.Vehicle.VehicleType type = v.getModel();
				vt.setBrand(type.getBrand());
				vt.setSerial(type.getSerial());
				vt.setModel(type.getModel());
				// Follows type, then serial, then brand, then icon. When no row matches, the brand
				// id and icon stay unset.
				Cursor cursor = db.rawQuery("select id,(select icon from icon where id=t.icon_id) as icon from brand as t where id=" +
						"(select brand_id from serial where id=(select serial_id from type where server_type_id=" + type.getTypeId() + "))", null);
				if (cursor.moveToFirst()) {
					vt.setBrandId(cursor.getLong(0));
					vehicle.setBrandIcon(BitmapUtil.Bytes2Bitamp(cursor.getBlob(1)));
				}
				cursor.close();
				vehicle.setType(vt);

				VehicleOwner vo = new VehicleOwner();
				Client.VehicleOwner owner = v.getVehicleOwner();
				vo.setId(owner.getOwnerId());
				vo.setName(owner.getName());
				vo.setGender(owner.getGender());
				vo.setPhoneNumber(owner.getPhoneNumber());
				vo.setIdNumber(owner.getIdNumber());
				vo.setIdAddress(owner.getIdAddress());
				vo.setAddress(owner.getAddress());
				vo.setFirstContactName(owner.getFirstContactName());
				vo.setFisrContactPhoneNumber(owner.getFirstContactPhoneNumber());
				vo.setSecondContactName(owner.getSecondContactName());
				vo.setSecondContactPhoneNumber(owner.getSecondContactPhoneNumber());
				vo.setCreditLevel(owner.getCreditLevel());
				vehicle.setOwner(vo);

				for (Client.Terminal t : v.getTerminalsList()) {
					Terminal terminal = new Terminal();
					terminal.setId(t.getTerminalId());
					terminal.setTerminalName(t.getTerminalName());
					terminal.setOnline(t.getIsOnline());
					for (Client.Sim s : t.getSimsList()) {
						Sim sim = new Sim();
						sim.setPhoneNumber(s.getPhoneNumber());
						sim.setIccid(s.getIccid());
						terminal.addSims(sim);
					}
					t.getLastReport().getAlarmsList();
					vehicle.addTerminal(terminal);

				}
				vehicles.add(vehicle);
			}
			db.close();
			// Children are processed after the close, so each recursive call opens and closes its
			// own database.
			for (Client.VehicleGroup childVg : vg.getChildVehicleGroupsList()) {
				vehicles.addAll(listVehicles(childVg));
			}
			return vehicles;
		}

		/**
		 * Returns null for a report flagged as not positioned. A report without a terminal status
		 * counts as positioned. Otherwise it copies the fields with converted coordinates,
		 * attaches alarms only when there are any, and sets the parking start only when the report
		 * has one.
		 */
		private com.brasaza.app.model.LocationReport buildLocationReport(telmenex.proto.lxt.terminal.Terminal.LocationReport locationReport) {
			com.brasaza.app.model.LocationReport ll = null;
			if (locationReport.hasTerminalStatus() && !locationReport.getTerminalStatus().getPositioned()) {
				// not positioned 
				ll = null;
			} else {
				ll = new com.brasaza.app.model.LocationReport();
				ll.setTerminalName(locationReport.getTerminalName());
				ll.setDatetime(locationReport.getDatetime());
				coordinateConverter.coord(new LatLng(locationReport.getLatitude(), locationReport.getLongitude()));	
				LatLng converted = coordinateConverter.convert();
				ll.setLatitude(converted.latitude);
				ll.setLongitude(converted.longitude);
				ll.setSpeed(locationReport.getSpeed());
				ll.setDirection(locationReport.getDirection());
				ll.setMileage(locationReport.getMileage());
				ll.setAltitude(locationReport.getAltitude());
				ll.setAcceleration(locationReport.getAcceleration());
				if (locationReport.getAlarmsCount() != 0) {
					ArrayList<Alarm> alarms = new ArrayList<Alarm>();
					for (telmenex.proto.lxt.terminal.Terminal.Alarm a : locationReport.getAlarmsList()) {
						Alarm alarm = new Alarm();
						alarm.setDatetime(ll.getDatetime());
						alarm.setLatitude(ll.getLatitude());
						alarm.setLongitude(ll.getLongitude());
						alarm.setId(a.getId());
						alarm.setLevel(Alarm.AlarmLevel.valueOf(a.getLevel().name()));
						alarm.setType(Alarm.AlarmType.valueOf(a.getType().name()));
						alarm.setDescription(a.getDescription());
						alarms.add(alarm);
					}
					ll.setAlarms(alarms);
				}
				if (locationReport.hasStartParkingTime()) {
					ll.setStartParkingTime(locationReport.getStartParkingTime());
				}

			}
			return ll;
		}
	}

	@Override
	public void onCheckQueryDateCompleted(ArrayList<QueryLog> cached, ArrayList<QueryLog> nonCached) {
		Log.i(TAG, cached.toString());
		Log.i(TAG, nonCached.toString());
		if (nonCached.isEmpty()) {
			sendAppBroadcast(new Intent(OUT_ACTION_HISTORY_INSERT_SUCCESS));
		} else {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				for (QueryLog queryLog : nonCached) {
					QueryHistory qh = new QueryHistory();
					qh.setTerminalName(queryLog.getTerminal_name());
					// The date is parsed in the default time zone, so the query starts at local
					// midnight, expressed in seconds.
					qh.setStartTime(sdf.parse(queryLog.getQuery_date()).getTime() / 1000);
					// 24 * 60 * 60 - 1 = 86399, so a day starting at S is queried from S to S +
					// 86399, inclusive.
					qh.setEndTime(qh.getStartTime() + 24 * 60 * 60 - 1);
					qh.setType(QueryHistory.QueryType.LOCATION);
					queryHistory(qh);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSaveHistoryCompleted() {
		if (queryLog.isEmpty()) {
			sendAppBroadcast(new Intent(OUT_ACTION_HISTORY_INSERT_SUCCESS));
		}
	}

	@Override
	public void onPushAlarmQueryCompleted(HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> data) {
		Log.i(TAG, "onPushAlarmQueryCompleted: " + data.size());
		if (!data.isEmpty()) {
			Intent intent = new Intent();
			intent.setAction(OUT_ACTION_PUSH_ALARMS);
			intent.putExtra("pushAlarms", data);
			sendAppBroadcast(intent);
		}
	}
}
