/*
 * Stores a vehicle tracker's history and alarms in SQLite through greenDAO. A query log keeps one
 * row per terminal and date, with a cached or non-cached status. Location reports go into one raw
 * table per terminal, and push alarms into their own table. checkQueryDate works out which dates
 * are already cached and adds log rows for new ones. Later, saveHistroyReport writes a day's
 * reports and updates that log row's status, and queryHistoryReport reads a time range back.
 * Writes run as greenDAO async operations, and onAsyncOperationCompleted logs each one's duration
 * or prints its error.
 */
package com.brasaza.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.QueryHistory;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telmenex.greendao.lxt.DaoMaster;
import telmenex.greendao.lxt.DaoSession;
import telmenex.greendao.lxt.dao.QueryLogDao;
import telmenex.greendao.lxt.entity.PushAlarm;
import telmenex.greendao.lxt.entity.QUERYLOGSTATUS;
import telmenex.greendao.lxt.entity.QueryLog;

public class HistoryDatabaseHelper extends DaoMaster.OpenHelper implements
		AsyncOperationListener {
	private static final String TAG = HistoryDatabaseHelper.class.getName();
	/**
	 * Field initializers run right after super(...) returns, so opening the writable database here
	 * runs onCreate or onUpgrade during construction, before the constructor body creates the
	 * session.
	 */
	private DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
	private DaoSession daoSession;
	private static final String DB_NAME = "history.db";

	public HistoryDatabaseHelper(Context context) {
		super(context, DB_NAME, null);
		daoSession = daoMaster.newSession();
	}

	/**
	 * Set only by the two-argument constructor; checkQueryDate, saveHistroyReport and
	 * queryPushAlarms all call it.
	 */
	private Callback callback;

	public HistoryDatabaseHelper(Context context,
			HistoryDatabaseHelper.Callback callback) {
		super(context, DB_NAME, null);
		daoSession = daoMaster.newSession();
		this.callback = callback;
	}

	/**
	 * This constructor leaves daoSession and callback unset, so the methods that use the session
	 * need one of the other two constructors.
	 */
	public HistoryDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	/**
	 * Each method is called on the thread that did the work: the caller's thread for
	 * checkQueryDate and queryPushAlarms, and the async session's thread for saveHistroyReport.
	 */
	public interface Callback {

		void onCheckQueryDateCompleted(ArrayList<QueryLog> cached,
				ArrayList<QueryLog> nonCached);

		void onPushAlarmQueryCompleted(
				HashMap<Integer, ArrayList<ArrayList<com.brasaza.app.model.PushAlarm>>> data);

		void onSaveHistoryCompleted();

	}

	public interface QueryHistoryListener {
		void onSuccess(ArrayList<LocationReport> histories);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// With ifNotExists set to true, this only adds greenDAO tables missing from the old schema
		// and keeps the rows already there.
		DaoMaster.createAllTables(db, true);
		// Runs only when the target version is exactly 3.
		if (newVersion == 3) {
			// History tables are named "pre" + terminal name; drop them all
			db.beginTransaction();
			try {
				Cursor cursor = db
						.rawQuery(
								"select name from sqlite_master where type='table' order by name",
								null);
				if (cursor.moveToFirst()) {
					do {
						Log.i(TAG,
								cursor.getString(cursor
										.getColumnIndex("name")));
						if (cursor.getString(cursor.getColumnIndex("name"))
								.startsWith("pre")) {
							db.execSQL("drop table if exists "
									+ quoteIdentifier(cursor.getString(cursor
											.getColumnIndex("name"))));
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				// Reached only if every drop succeeded; on an exception the catch prints it and
				// endTransaction rolls back all the drops.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Gives each terminal its own "pre"-prefixed table, the same prefix onUpgrade matches when it
	 * drops them.
	 */
	private String createHistoryReportTableName(String terminalName) {
		return quoteIdentifier("pre" + terminalName);
	}

	private static String quoteIdentifier(String name) {
		// Embedded double quotes are doubled and the whole name is wrapped in quotes, so terminal
		// A"1 gives the identifier "preA""1".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Runs synchronously on the calling thread: the new log rows are in before the callback
	 * queries their dates, so saving a day's reports finds its row to mark cached. Requires the
	 * constructor that takes a callback.
	 */
	public void checkQueryDate(final String terminalName,
			final String... queryDates) {
		AsyncSession asyncSession = daoSession.startAsyncSession();
		asyncSession.setListener(this);
		ArrayList<QueryLog> cached = new ArrayList<QueryLog>();
		ArrayList<QueryLog> nonCached = new ArrayList<QueryLog>();
		ArrayList<QueryLog> needInsert = new ArrayList<QueryLog>();
		// A date with no row gets a new NONCACHED row, and one row goes by its status. A date with
		// two or more rows goes into neither list, so the callback may receive fewer entries than
		// the dates passed in.
		for (String date : queryDates) {
			List<QueryLog> result = daoSession.getQueryLogDao().queryRaw(
					"where " + QueryLogDao.Properties.Terminal_name.columnName + "=? and "
							+ QueryLogDao.Properties.Query_date.columnName + "=?",
					terminalName, date);
			if (result.isEmpty()) {
				QueryLog ql = new QueryLog();
				ql.setTerminal_name(terminalName);
				ql.setQuery_date(date);
				// Status is stored as the enum's ordinal, so the order of QUERYLOGSTATUS constants
				// is part of the stored data.
				ql.setStatus(QUERYLOGSTATUS.NONCACHED.ordinal());
				nonCached.add(ql);
				needInsert.add(ql);
			} else {
				if (result.size() == 1) {
					QueryLog ql = result.get(0);
					if (ql.getStatus() == QUERYLOGSTATUS.NONCACHED.ordinal()) {
						nonCached.add(ql);
					} else
						cached.add(ql);
				}
			}

		}
		// A date passed twice that has no row yet is inserted twice.
		daoSession.getQueryLogDao().insertInTx(needInsert);
		callback.onCheckQueryDateCompleted(cached, nonCached);
	}

	public void saveHistroyReport(final QueryLog ql,
			final ArrayList<LocationReport> histories) {
		AsyncSession asyncSession = daoSession.startAsyncSession();
		asyncSession.setListener(this);
		asyncSession.runInTx(new Runnable() {
			@Override
			public void run() {

				SQLiteDatabase db = daoSession.getDatabase();
				String table = createHistoryReportTableName(ql
						.getTerminal_name());
				// datetime is the primary key, so each table holds at most one report per
				// timestamp.
				db.execSQL("create table if not exists "
						+ table
						+ " (datetime int primary key, latitude real not null, longitude real not null, altitude integer, speed integer not null, direction integer not null, acceleration real, mileage integer not null, address text, start_parking_time integer default 0)");
				// Status is written into the SQL as an integer, while terminal and date are bound
				// arguments. A log row that doesn't exist makes this a no-op, not an error.
				db.execSQL("update or abort query_log set "
						+ QueryLogDao.Properties.Status.columnName + "=" + ql.getStatus()
						+ " where " + QueryLogDao.Properties.Terminal_name.columnName + "=?"
						+ " and "
						+ QueryLogDao.Properties.Query_date.columnName + "=?",
						new Object[] { ql.getTerminal_name(), ql.getQuery_date() });
				// The raw update bypasses the session's cached log rows; dropping them lets the next
				// checkQueryDate read the new status.
				daoSession.clear();
				ContentValues values = new ContentValues();
				for (LocationReport lr : histories) {
					values.clear();
					values.put("datetime", lr.getDatetime());
					values.put("latitude", lr.getLatitude());
					values.put("longitude", lr.getLongitude());
					values.put("altitude", lr.getAltitude());
					values.put("speed", lr.getSpeed());
					values.put("direction", lr.getDirection());
					values.put("acceleration", lr.getAcceleration());
					values.put("mileage", lr.getMileage());
					values.put("start_parking_time", lr.getStartParkingTime());
					// A report whose datetime is already stored is skipped and the stored row is
					// kept, so saving the same day twice adds nothing.
					db.insertWithOnConflict(table, null, values,
							SQLiteDatabase.CONFLICT_IGNORE);
				}
				// Called inside runInTx, so it fires on the async thread before the transaction
				// commits.
				callback.onSaveHistoryCompleted();
			}
		});
	}

	public void queryHistoryReport(final QueryHistory queryHistory,
			final QueryHistoryListener listener) {
		AsyncSession asyncSession = daoSession.startAsyncSession();
		asyncSession.setListener(this);
		asyncSession.runInTx(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase db = daoSession.getDatabase();
				// Both bounds are inclusive and the newest report comes first. If this terminal
				// has no table yet, rawQuery throws, the listener is not called, and the failure
				// reaches onAsyncOperationCompleted.
				String sql = "select *from "
						+ createHistoryReportTableName(queryHistory
								.getTerminalName()) + " where datetime>="
						+ queryHistory.getStartTime() + " and datetime<="
						+ queryHistory.getEndTime()
						+ " order by datetime desc";
				Cursor cursor = db.rawQuery(sql, null);
				Log.i(TAG, "queryHistoryReport: " + cursor.getCount());
				ArrayList<LocationReport> histories = new ArrayList<LocationReport>();
				if (cursor.moveToFirst()) {
					do {
						LocationReport lr = new LocationReport();
						lr.setTerminalName(queryHistory.getTerminalName());
						// Column indexes follow the order of the create table statement in
						// saveHistroyReport, from 0 for datetime to 9 for start_parking_time.
						lr.setDatetime(cursor.getLong(0));
						lr.setLatitude(cursor.getDouble(1));
						lr.setLongitude(cursor.getDouble(2));
						lr.setAltitude(cursor.getInt(3));
						lr.setSpeed(cursor.getInt(4));
						lr.setDirection(cursor.getInt(5));
						lr.setAcceleration(cursor.getDouble(6));
						lr.setMileage(cursor.getInt(7));
						lr.setAddress(cursor.getString(8));
						lr.setStartParkingTime(cursor.getLong(9));
						histories.add(lr);
					} while (cursor.moveToNext());
				}
				cursor.close();
				listener.onSuccess(histories);
			}
		});
	}

	public void insertPushAlarm(PushAlarm pa) {
		AsyncSession asyncSession = daoSession.startAsyncSession();
		asyncSession.setListener(this);
		// Insert or replace, so an alarm whose key is already stored overwrites that row.
		asyncSession.insertOrReplaceInTx(PushAlarm.class, pa);
	}

	public void queryPushAlarms() {
		// Runs synchronously, newest first, so each vehicle's unread and read lists also keep
		// descending time order.
		List<PushAlarm> lists = daoSession.getPushAlarmDao().queryBuilder()
				.orderDesc(telmenex.greendao.lxt.dao.PushAlarmDao.Properties.Time)
				.list();
		HashMap<Integer, ArrayList<ArrayList<com.brasaza.app.model.PushAlarm>>> data = new HashMap<Integer, ArrayList<ArrayList<com.brasaza.app.model.PushAlarm>>>();
		for (PushAlarm pushAlarm : lists) {
			if (!data.containsKey(pushAlarm.getVehicle_id())) {
				data.put(pushAlarm.getVehicle_id(), new ArrayList<ArrayList<com.brasaza.app.model.PushAlarm>>());
			}
			// index 0 holds unread alarms, index 1 read ones
			if (data.get(pushAlarm.getVehicle_id()).isEmpty()) {
				data.get(pushAlarm.getVehicle_id()).add(0, new ArrayList<com.brasaza.app.model.PushAlarm>());
				data.get(pushAlarm.getVehicle_id()).add(1, new ArrayList<com.brasaza.app.model.PushAlarm>());
			}
			com.brasaza.app.model.PushAlarm pa = new com.brasaza.app.model.PushAlarm();
			pa.setId(pushAlarm.getAlarm_id());
			pa.setVehicleId(pushAlarm.getVehicle_id());
			pa.setTerminalId(pushAlarm.getTerminal_id());
			pa.setTime(pushAlarm.getTime());
			pa.setType(pushAlarm.getType());
			pa.setLevel(pushAlarm.getLevel());
			pa.setLatitude(pushAlarm.getLatitude());
			pa.setLongitude(pushAlarm.getLongitude());
			pa.setAddress(pushAlarm.getAddress());
			// An alarm with a null is_read is counted as unread.
			pa.setRead(pushAlarm.getIs_read() == null ? false : pushAlarm
					.getIs_read());
			if (!pa.isRead())
				data.get(pushAlarm.getVehicle_id()).get(0).add(pa);
			else
				data.get(pushAlarm.getVehicle_id()).get(1).add(pa);
		}
		// Example: vehicle 7 with alarms at t3 (read), t2 and t1 (unread) gives {7: [[t2, t1],
		// [t3]]}.
		callback.onPushAlarmQueryCompleted(data);
	}

	public void updatePushAlarmAsRead(final long pushAlarmId) {
		AsyncSession asyncSession = daoSession.startAsyncSession();
		asyncSession.setListener(this);
		asyncSession.runInTx(new Runnable() {

			@Override
			public void run() {
				// If no alarm has this id, the runnable throws, and onAsyncOperationCompleted
				// prints the error without updating anything.
				PushAlarm pa = daoSession
						.queryBuilder(PushAlarm.class)
						.where(telmenex.greendao.lxt.dao.PushAlarmDao.Properties.Alarm_id
								.eq(pushAlarmId)).unique();
				pa.setIs_read(true);
				daoSession.update(pa);
			}
		});
	}

	@Override
	public void onAsyncOperationCompleted(AsyncOperation operation) {
		// This listener is shared by every async session the helper starts, so any failed
		// operation only prints its throwable here.
		if (operation.isCompletedSucessfully()) {
			switch (operation.getType()) {
			case InsertInTxIterable:
				Log.i(TAG, "onAsyncOperationCompleted interval = "
						+ operation.getDuration());
				break;
			case InsertOrReplace:
				Log.i(TAG, "onAsyncOperationCompleted interval = "
						+ operation.getDuration());
				break;
			case TransactionRunnable:
				Log.i(TAG, "onAsyncOperationCompleted interval = "
						+ operation.getDuration());
				break;
			default:
				Log.i(TAG, operation.getType().name() + ": "
						+ operation.getDuration());
				break;
			}
		} else {
			operation.getThrowable().printStackTrace();
		}
	}

}
