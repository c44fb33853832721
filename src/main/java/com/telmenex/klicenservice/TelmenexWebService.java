/*
 * Updates app settings in the background and gives access to the vehicle list. updateAppsetting
 * checks its arguments on the caller's thread, then queues an ACTION_UPDATE_APPSETTING intent
 * carrying the ticket and the settings parcel. On the worker thread, executeUpdateAppsetting
 * range-checks the alarm hours and builds a GET URL from the settings. It sends the ticket as a
 * cookie, reads the JSON reply and only logs its code and msg, so the caller is never told the
 * outcome. getVehicles hands off to VehicleService, and the paged variant is a deprecated direct
 * GET.
 */
package com.telmenex.klicenservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.telmenex.base.http.BackendUrl;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.klicenservice.Request.UpdateAppSettingRequest;
import com.telmenex.klicenservice.Response.GetVipVehiclesResponse;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class TelmenexWebService extends IntentService {
    public static final String TAG = TelmenexWebService.class.getCanonicalName();

    private static final String ACTION_UPDATE_APPSETTING = "com.telmenex.klicenservice.TelmenexWebService.ACTION_UPDATE_APPSETTING";

    public static final String EXTRA_TICKET_TOKEN = "tickettoken";
    public static final String EXTRA_UPDATE_APPSETTING_REQUEST = "updateAppsettingRequest";

    public static final String BROADCAST_VEHICLES = "com.telmenex.klicenservice.TelmenexWebService.BROADCAST_VEHICLES";

    /**
     * These keys also serve as the JSON field names and log tags read in executeUpdateAppsetting.
     */
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MSG = "msg";

    public interface OnGetVehicleListCompleted {
        void completed(ArrayList<Vehicle> new_vehicles, ArrayList<Vehicle> deplay_vehicles);
    }

    /**
     * querykey is ignored, and the whole list comes from VehicleService.getVehicleList.
     */
    public static void getVehicles(Context context, String querykey, OnGetVehicleListCompleted listener) {
        VehicleService.getVehicleList(context, listener);
    }

    @Deprecated
    public static void getVehiclesWithPaging(Context context, String querykey, int page, int number,
                                             OnRequestCompletedListener listener) {
        // The query key is URL-encoded, so for example "a b" becomes "a+b". page and number are
        // written as plain decimals.
        new GetExecutor().
                setContext(context).
                setUrl("http://c.fleetservice.example/api/vehiclelist/?" +
                        String.format("query=%s&page=%d&number=%d", urlEncode(querykey), page, number)).
                setListener(listener).
                setResponseType(GetVipVehiclesResponse.class).
                execute();
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this wrapper only turns the checked exception into
            // an unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * 更新车辆应用设置
     *
     * @param context
     * @param updateAppSettingRequest 车辆设置
     * @param tickettoken             登录后的tickettoken
     */
    public static void updateAppsetting(Context context, UpdateAppSettingRequest updateAppSettingRequest,
                                        String tickettoken)
            throws IllegalArgumentException {
        // Validation happens before anything is queued, so bad input throws to the caller. An
        // empty ticket is rejected as well as a null one.
        if (context == null || tickettoken == null || tickettoken.isEmpty() || updateAppSettingRequest == null) {
            throw new IllegalArgumentException("参数值不合法");
        }

        Intent intent = new Intent(context, TelmenexWebService.class);
        intent.setAction(ACTION_UPDATE_APPSETTING);
        intent.putExtra(EXTRA_TICKET_TOKEN, tickettoken);
        // The request travels as a Parcelable extra, which executeUpdateAppsetting reads back with
        // getParcelableExtra under the same key.
        intent.putExtra(EXTRA_UPDATE_APPSETTING_REQUEST, updateAppSettingRequest);
        context.startService(intent);
    }

    public TelmenexWebService() {
        super("TelmenexWebService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The switch matches on the action's hash code, and the equals check below confirms the
        // exact string, because different strings can share a hash.
        switch (intent.getAction().hashCode()) {
            case 2140845899: // ACTION_UPDATE_APPSETTING.hashCode()
                if (intent.getAction().equals(ACTION_UPDATE_APPSETTING)) {
                    try {
                        executeUpdateAppsetting(intent);
                    } catch (Exception e) {
                        // The IllegalArgumentExceptions from the range checks also end up here.
                        // They are only printed, and nothing is reported to the caller.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;

        }
    }

    private void executeUpdateAppsetting(Intent intent) {
        UpdateAppSettingRequest updateAppSettingRequest =
                intent.getParcelableExtra(EXTRA_UPDATE_APPSETTING_REQUEST);
        String tickettoken =
                intent.getStringExtra(EXTRA_TICKET_TOKEN);
        // Both alarm-bucket hours are checked against 1 and 24 before any connection opens, so a
        // value out of range ends the work with no request sent.
        if (!Util.checkInRange(updateAppSettingRequest.getAlarmTimeBucketStart(), 1, 24)) {
            throw new IllegalArgumentException("参数值不合法:AlarmTimeBucketStart");
        }
        if (!Util.checkInRange(updateAppSettingRequest.getAlarmTimeBucketEnd(), 1, 24)) {
            throw new IllegalArgumentException("参数值不合法:AlarmTimeBucketEnd");
        }
        HttpURLConnection httpURLConnection = null;
        try {
            String UPDATE_APPSETING_URL = "http://c.fleetservice.example/api/appset/?";
            // Each setting is appended through Util.appendToUrl in a fixed order, with every call
            // building on the URL returned by the previous one.
            UPDATE_APPSETING_URL = Util.appendToUrl(UPDATE_APPSETING_URL, "SignLimitTheDay", updateAppSettingRequest.isSignLimitTheDay());
            UPDATE_APPSETING_URL = Util.appendToUrl(UPDATE_APPSETING_URL, "SignLimitPreDay", updateAppSettingRequest.isSignLimitPreDay());
            UPDATE_APPSETING_URL = Util.appendToUrl(UPDATE_APPSETING_URL, "PushMsg", updateAppSettingRequest.isPushMsg());
            UPDATE_APPSETING_URL = Util.appendToUrl(UPDATE_APPSETING_URL, "ShortMsg", updateAppSettingRequest.isShortMsg());
            UPDATE_APPSETING_URL = Util.appendToUrl(UPDATE_APPSETING_URL, "AlarmTimeBucketStart", updateAppSettingRequest.getAlarmTimeBucketStart());
            UPDATE_APPSETING_URL = Util.appendToUrl(UPDATE_APPSETING_URL, "AlarmTimeBucketEnd", updateAppSettingRequest.getAlarmTimeBucketEnd());
            UPDATE_APPSETING_URL = Util.appendToUrl(UPDATE_APPSETING_URL, "FireAlarm", updateAppSettingRequest.isFireAlarm());

            // Adding the current time in milliseconds as t makes every request URL different from
            // the previous one.
            UPDATE_APPSETING_URL = Util.appendToUrl(UPDATE_APPSETING_URL, "t", System.currentTimeMillis());
            URL url = new URL(BackendUrl.of(UPDATE_APPSETING_URL));
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // The login ticket is sent only as a cookie named ticket, not as a query parameter.
            httpURLConnection.addRequestProperty("cookie", "ticket=" + tickettoken);
            httpURLConnection.connect();

            Log.d(TAG, "" + httpURLConnection.getResponseCode());
            // Any status other than 200 is dropped without reading a body or logging anything
            // beyond the code above.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                ByteArrayOutputStream byetArrayOutput = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n = 0;
                // The body is read in 1024-byte chunks until read returns -1. It is then decoded
                // as UTF-8 all at once, so a multi-byte character split across two chunks still
                // decodes correctly.
                while (-1 != (n = inputStream.read(buffer, 0, buffer.length))) {
                    byetArrayOutput.write(buffer, 0, n);
                }
                String resJson = new String(byetArrayOutput.toByteArray(), "UTF-8");

                byetArrayOutput.close();
                inputStream.close();

                // The reply must contain an int code and a string msg. Otherwise JSONException is
                // thrown and caught below.
                JSONObject jo = new JSONObject(resJson);
                Log.d(EXTRA_CODE, Integer.toString(jo.getInt(EXTRA_CODE)));
                Log.d(EXTRA_MSG, jo.getString(EXTRA_MSG));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released in finally, on success and on exception alike.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
