/*
 * Loads the voucher list from the server and parses it into Voucher objects. Each instance acts as
 * both the success and the error listener of its own request: requestAllVouchers saves the
 * caller's listener in a field and sends the GET with a ticket cookie. The later onResponse or
 * onErrorResponse reports to whatever listener that field holds at that moment. Calling
 * requestAllVouchers again on the same instance before a reply arrives replaces the saved
 * listener, so both replies go to the second caller.
 */
package com.brasaza.app.maintenance.Managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.base.Preference;
import com.brasaza.app.maintenance.model.Voucher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherManager implements Response.Listener<JSONObject>,Response.ErrorListener{

    private static final String TAG=VoucherManager.class.getName();



    public  interface voucherRequestCompletedListener{

        /**
         * code is 0 with the parsed list, or -1 with null; no message is passed.
         */
        public abstract void onRequestCompleted(final int code,final ArrayList<Voucher> voucher);

    }


    /**
     * Set by requestAllVouchers and read by both response callbacks, each of which checks it for
     * null first.
     */
    private voucherRequestCompletedListener listener;

    private ArrayList[] allVouchers;


    public static VoucherManager newInstance(){
        return new VoucherManager();
    }

    public void requestAllVouchers(final Context context,voucherRequestCompletedListener l){

        this.listener=l;

        final HashMap<String,String> map=new HashMap<String,String>(1);
        // The cookie map is built here directly from the token instead of through
        // getTicketTokenMap.
        map.put("cookie","ticket="+TicketTokenManager.getTicketToken(context));

        final String url="http://api.maintenance.example/maintain/json/coupons/";

        // This object is passed as both listeners, so the reply is delivered to onResponse or
        // onErrorResponse below.
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,this,this,map,TAG));
    }


    @Override
    public void onResponse(JSONObject response) {

        try{

            int code=response.getInt("code");

            // A nonzero code yields -1 and null; the server's message is not read.
            if(code==0){
                ArrayList<Voucher> tmpVouchers=new ArrayList<Voucher>();

                JSONArray jsonVouchers=response.getJSONArray("data");

                for(int i=0;i<jsonVouchers.length();i++){

                    Voucher voucher=new Voucher();

                    JSONObject jsonVoucher=jsonVouchers.getJSONObject(i);

                    // Each setter returns the voucher, so they chain; id, name, deadline, money,
                    // status and type are all required, and money is read as an int.
                    voucher.setId(jsonVoucher.getInt("id")).setName(jsonVoucher.getString("name")).setDeadline(jsonVoucher.getInt("deadline"))
                            .setMoney(jsonVoucher.getInt("money")).setStatus(jsonVoucher.getInt("status")).setType(jsonVoucher.getInt("type"));
                    tmpVouchers.add(voucher);
                }

                if(listener!=null)
                     listener.onRequestCompleted(0,tmpVouchers);

            }else{

                if(listener!=null)
                  listener.onRequestCompleted(-1,null);
            }

        }catch(JSONException e){
            if(listener!=null)
              listener.onRequestCompleted(-1,null);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if(listener!=null)
         listener.onRequestCompleted(-1,null);
    }
}
