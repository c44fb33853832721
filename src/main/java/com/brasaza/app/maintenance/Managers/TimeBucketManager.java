/*
 * Fetches the bookable time slots of one store and turns them into TimeBucket objects.
 * getStoreTimeBucket builds the store's URL, sends a GET through VolleyManager and reports through
 * OnTimeBucketLoadCompleted once the response or error arrives. Unlike the order requests, no
 * ticket header map is passed.
 */
package com.brasaza.app.maintenance.Managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.brasaza.app.maintenance.model.TimeBucket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeBucketManager {

    /**
     * Tag handed to VolleyManager with the request.
     */
    private static final String TAG=TimeBucketManager.class.getName();

    public static interface OnTimeBucketLoadCompleted{

        /**
         *
         * @param code 0成功，-1失败
         * @param msg 消息
         * @param timeBuckets 加载到的结果
         */
        public void loadCompleted(int code,String msg,ArrayList<TimeBucket> timeBuckets);

    }

    /**
     * Returns at once; the callback runs later with code 0 and the full list, or -1 and null.
     */
    public static void getStoreTimeBucket(final Context context, int storeID, final OnTimeBucketLoadCompleted onTimeBucketLoadCompleted){

        // storeID is concatenated directly, e.g. 12 yields the path segment shop/12/timebucket/.
        String url="http://api.maintenance.example/maintain/json/shop/"+storeID+"/timebucket/";

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {



                try{

                    int code=response.getInt("code");
                    // Any nonzero code is reported with a fixed message; the server's msg is not
                    // read.
                    if(code==0){
                        ArrayList<TimeBucket> timeBuckets=new ArrayList<TimeBucket>();

                        JSONArray jsonDatas=response.getJSONArray("data");

                        // Every element needs id, bucket_verbose, discount and busy_degree; one
                        // missing field throws and the whole load fails.
                        for(int i=0;i<jsonDatas.length();i++){
                            JSONObject tmp=jsonDatas.getJSONObject(i);

                            TimeBucket tb=new TimeBucket();
                            tb.setId(tmp.getInt("id"));

                            tb.setVerbose(tmp.getString("bucket_verbose"));
                            // discount is read as a double and narrowed to float.
                            tb.setDiscount((float)tmp.getDouble("discount"));
                            tb.setBusyDegree(tmp.getString("busy_degree"));

                            timeBuckets.add(tb);

                        }

                        onTimeBucketLoadCompleted.loadCompleted(0,"",timeBuckets);

                    }else{
                        onTimeBucketLoadCompleted.loadCompleted(-1, "加载预约时间段失败，请重试", null);
                    }
                }catch(JSONException e){
                    // Parse errors, server failures and network errors all give the same -1 result
                    // and message, with nothing logged.
                    onTimeBucketLoadCompleted.loadCompleted(-1, "加载预约时间段失败，请重试", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                onTimeBucketLoadCompleted.loadCompleted(-1, "加载预约时间段失败，请重试", null);
            }
        },TAG));
    }

}
