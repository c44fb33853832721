/*
 * Runs off the main thread to query one vehicle's violations. It builds a GET URL from the
 * URL-encoded plate, VIN and engine number and sends the ticket as a cookie. It parses the
 * response's "data" array into Violation objects and posts them to the handler as
 * WHAT_VIOLATION_QUERY_SUCCESS. Only status 200 produces a message; any other status, and any
 * exception, ends the run without notifying the handler.
 */
package com.brasaza.app.informationnotice.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brasaza.app.informationnotice.InformationNoticeActivity;
import com.brasaza.app.model.Violation;
import com.telmenex.base.http.BackendUrl;
import com.brasaza.app.util.HttpUtil;
import com.brasaza.app.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViolationQueryRunnable implements Runnable {

    private static final String TAG = ViolationQueryRunnable.class.getSimpleName();
	
	private Handler handler;
    private String plateNumber;
    private String vin;
    private String engineNumber;
    private String ticket;

    public ViolationQueryRunnable(Handler handler, String plateNumber, String vin, String engineNumber, String ticket) {
        this.handler = handler;
        this.plateNumber = plateNumber;
        this.vin = vin;
        this.engineNumber = engineNumber;
        this.ticket = ticket;
    }

    @Override
    public void run() {
        try {
            DefaultHttpClient httpClient = HttpUtil.createHttpClient(false);
        	// String.valueOf turns a null field into the literal text "null", which is then
        	// encoded and sent instead of throwing inside URLEncoder.
        	String address = "http://www.vendor.example:8000/api/checkCar/?plate_num=" + URLEncoder.encode(String.valueOf(plateNumber), "UTF-8")
        	        + "&vin=" + URLEncoder.encode(String.valueOf(vin), "UTF-8")
        	        + "&engine_num=" + URLEncoder.encode(String.valueOf(engineNumber), "UTF-8");
            
        	HttpGet httpGet = new HttpGet(BackendUrl.of(address));
            // The session ticket travels as a raw cookie header rather than as a query parameter.
            httpGet.addHeader("cookie", "ticket=" + ticket);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            Log.i(TAG, httpResponse.getStatusLine().getStatusCode() + "");

            // The switch has a single case, so any status other than 200 falls through silently
            // after logging.
            switch (httpResponse.getStatusLine().getStatusCode()) {
                case 200:
                    String json = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject result = new JSONObject(json);
                    Log.i(TAG, result.toString());
                    // getJSONArray throws if "data" is missing or is not an array; the catch then
                    // drops the result and sends no message.
                    JSONArray array = result.getJSONArray("data");
                    ArrayList<Violation> violations = new ArrayList<Violation>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tmp = array.getJSONObject(i);
                        Violation violation = new Violation();
                        // Missing or non-numeric points count as 0, so they add nothing to the
                        // fragment's total.
                        violation.setPoints(tmp.optInt("points", 0));
                        // optLong yields 0 when "time" is absent; the value is scaled by 1000
                        // before formatting, so 1500 becomes 1500000.
                        violation.setTime(Util.formatDate(tmp.optLong("time") * 1000));
                        violation.setAddress(tmp.optString("location", ""));
                        violation.setDescription(tmp.optString("reason", ""));
                        violation.setPunishment(tmp.optString("punish", ""));
                        violations.add(violation);
                    }

                    // Taken from the shared message pool; the list travels in obj and is read on
                    // the handler's thread.
                    Message msg = Message.obtain();
                    msg.what = InformationNoticeActivity.WHAT_VIOLATION_QUERY_SUCCESS;
                    msg.obj = violations;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
