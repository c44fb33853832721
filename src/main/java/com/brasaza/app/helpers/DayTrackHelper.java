/*
 * Caches day tracks in a local FinalDb table and converts them to and from HistoryTrackResponse
 * objects. Each track is a user id, a vehicle id, a short date and the track as JSON. Every public
 * database call opens the store through getDB and catches its exceptions, so reads return null and
 * writes only print the stack trace. add keeps at most DATA_STORE_MAX rows per user and vehicle by
 * deleting the lowest-id row before saving, and getAllAsync runs the getAll query on a new thread.
 */
package com.brasaza.app.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.HistoryTrackResponse;
import com.brasaza.app.models.DayTrack;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

public class DayTrackHelper {
    public static final String TAG = "DayTrackHelper";

    public static final int DATA_STORE_MAX = 10;

    public static void add(Context context, DayTrack dayTrack) {
        if (dayTrack == null) {
            return;
        }
        try {
            // Trimming runs before the save: with 10 rows stored, the oldest is deleted, leaving
            // 9, and the save brings the count back to 10.
            checkLocalSize(context, dayTrack);
            getDB(context).save(dayTrack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void checkLocalSize(Context context, DayTrack dayTrack) {
        // getAll orders by id, so index 0 is the lowest-id row; a null result from a failed read
        // skips trimming.
        List<DayTrack> all = getAll(context, dayTrack.getUserId(), dayTrack.getVehicleId());
        if (!Util.INSTANCE.isNullOrEmpty(all) && all.size() >= DATA_STORE_MAX) {
            // drop the oldest stored track
            getDB(context).delete(all.get(0));
        }
    }

    public static void getAllAsync(final Context context, final int userID, final int vehicleId, final OnRequestCompletedListener<List<DayTrack>> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener is called on this background thread, not the main thread. It
                    // gets the list, which may be null when getAll failed, or null after an
                    // exception.
                    List<DayTrack> dayTrackList = DayTrackHelper.getAll(context, userID, vehicleId);
                    listener.onCompleted(dayTrackList, "获取缓存轨迹成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onCompleted(null, "获取缓存轨迹失败");
                }
            }
        }).start();
    }

    public static List<DayTrack> getAll(Context context, int userId, int vehicleId) {
        try {
            // The ids go in through %d, so only integers enter the where clause; rows come back in
            // ascending id order, which checkLocalSize relies on.
            return getDB(context).findAllByWhere(DayTrack.class, String.format("userId=%d and vehicleId=%d order by id", userId, vehicleId));
        } catch (Exception e) {

        }
        return null;
    }

    public static List<DayTrack> getByDayTrack(Context context, DayTrack dayTrack) {
        try {
            String dateShort = dayTrack.getDateShort();
            // Single quotes are doubled to keep the SQL literal intact, so a'b becomes a''b. A
            // null dateShort is formatted by %s as the text null, so it matches rows whose
            // dateShort is the string null.
            return getDB(context).findAllByWhere(DayTrack.class, String.format("userId=%d and vehicleId=%d and dateShort='%s'", dayTrack.getUserId(), dayTrack.getVehicleId(), dateShort == null ? null : dateShort.replace("'", "''")));
        } catch (Exception e) {

        }
        return null;
    }

    public static void deleteById(Context context, int userId, int vehicleId) {
        try {
            getDB(context).deleteByWhere(DayTrack.class, String.format("userId=%d and vehicleId=%d", userId, vehicleId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteById(Context context, int userId) {
        try {
            getDB(context).deleteByWhere(DayTrack.class, String.format("userId=%d", userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares with DayTrack.equals in list order and returns on the first match; a null or empty
     * list gives false.
     */
    public static boolean isDayTrackInDB(List<DayTrack> dayTracks, DayTrack dayTrack) {
        if(!Util.INSTANCE.isNullOrEmpty(dayTracks)) {
            for (int i = 0; i < dayTracks.size(); i++) {
                if (dayTracks.get(i).equals(dayTrack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the store on the application context, so no activity is held. The schema is version 2,
     * and the listener handles upgrades from older versions.
     */
    private static FinalDb getDB(Context context) {
        return FinalDb.create(context.getApplicationContext(), "com.brasaza.app.data.daytrack", false, 2, new FinalDb.DbUpdateListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                // Only an upgrade from below 2 to exactly 2 rebuilds the table: the rows are
                // deleted, then the table is dropped and recreated with five columns, so all
                // cached tracks are lost; any other version pair changes nothing.
                if (oldVersion < 2 && newVersion == 2) {
                    db.delete(TableInfo.get(DayTrack.class).getTableName(), null, null);
                    db.execSQL("DROP TABLE " + TableInfo.get(DayTrack.class).getTableName());
                    db.execSQL("CREATE TABLE " + TableInfo.get(DayTrack.class).getTableName() + " (id INTEGER PRIMARY KEY,userId INTEGER,vehicleId INTEGER,dateShort text,trackJson text);");
                }
            }
        });
    }

    public static HistoryTrackResponse dayTrack2TrackResponse(DayTrack dayTrack) {
        if (dayTrack == null) return null;
        String trackJson = dayTrack.getTrackJson();
        return GsonUtil.obj(trackJson, HistoryTrackResponse.class);
    }

    /**
     * Maps each record through dayTrack2TrackResponse in list order, so a null record yields a
     * null entry; a null or empty input gives null, not an empty list.
     */
    public static List<HistoryTrackResponse> dayTrack2TrackResponseList(List<DayTrack> dayTracks) {
        if (Util.INSTANCE.isNullOrEmpty(dayTracks)) return null;
        List<HistoryTrackResponse> response = new ArrayList<HistoryTrackResponse>();
        for (DayTrack dayTrack : dayTracks) {
            response.add(dayTrack2TrackResponse(dayTrack));
        }
        return response;
    }

    /**
     * Serializes the response with GsonUtil into trackJson and fills the three key fields; the id
     * is left unset.
     */
    public static DayTrack trackResponse2DayTrack(int userId, int vehicleId, String dateShort, HistoryTrackResponse response) {
        if (response == null) return null;
        String json = GsonUtil.json(response);
        DayTrack dayTrack = new DayTrack();
        dayTrack.setUserId(userId);
        dayTrack.setVehicleId(vehicleId);
        dayTrack.setDateShort(dateShort);
        dayTrack.setTrackJson(json);
        return dayTrack;
    }

    /**
     * Every record gets the same user, vehicle and dateShort; a null or empty list gives null.
     */
    public static List<DayTrack> trackResponse2DayTrackList(int userId, int vehicleId, String dateShort, List<HistoryTrackResponse> responseList) {
        if (Util.INSTANCE.isNullOrEmpty(responseList)) return null;
        List<DayTrack> dayTracks = new ArrayList<>();
        for (HistoryTrackResponse response : responseList) {
            dayTracks.add(trackResponse2DayTrack(userId, vehicleId, dateShort, response));
        }
        return dayTracks;
    }

}
