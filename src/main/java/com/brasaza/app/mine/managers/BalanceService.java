/*
 * Wraps the balance and withdrawal HTTP calls for the "mine" screens as static methods that report
 * back through small listener interfaces. postMoney goes through PostWithTicketExecutor and reads
 * CommonHttpResponse, while the other three build Volley requests with VolleyManager. Each Volley
 * call passes the header map from TicketTokenManager.getTicketTokenMap and the caller's request
 * tag, then queues the request with VolleyManager.executeRequest. Failures reach the listener as
 * false or null, except a withdrawal that cannot be turned into JSON, which only shows a toast.
 */
package com.brasaza.app.mine.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.google.gson.Gson;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.maintenance.Managers.TicketTokenManager;
import com.brasaza.app.mine.model.Balance;
import com.brasaza.app.mine.model.WithdrawList;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceService {

    public static final String LOGTAG = BalanceService.class.getName();
    /**
     * Sends the amount and phone number as a JSON body to the same URL that getBalance reads with
     * GET.
     */
    public static final void postMoney(Context context,int money,String userName,String requestTag,final OnPostMoneyResultListener onPostMoneyResultListener){
        String urlString = "https://app.carservice.example/api/balance/";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("balance",money);
            jsonObject.put("phone",userName);
        } catch (Exception e) {
            // If the body cannot be built, the listener gets false at once, before any network
            // call.
            onPostMoneyResultListener.result(false);
            return;
        }
        new PostWithTicketExecutor().setContext(context).setUrl(urlString).setRequest(jsonObject).setResponseType(CommonHttpResponse.class).setListener(new OnRequestCompletedListener<CommonHttpResponse>() {
            @Override
            public void completed(CommonHttpResponse response) {
                // Success means a non-null response whose code is 0; a missing response or any
                // other code gives false.
                onPostMoneyResultListener.result(response!=null && response.getCode()==0);
            }
        }).execute();
    }
    /**
     * The GET response is parsed by Gson into Balance. Any Volley error gives the listener null,
     * so null means the load failed.
     */
    public static void getBalance(final Context context, String requestTag, final OnLoadBalanceResultListener listener) {
        String url = "https://app.carservice.example/api/balance/";
        Log.i(LOGTAG, "load balance from : " + url);
        Request request = VolleyManager.GsonRequestFactory.createGetRequest(url, new Response.Listener<Balance>() {
            @Override
            public void onResponse(Balance response) {
                Log.d(LOGTAG, response.toString());
                listener.onResult(response);
            }
        }, Balance.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(LOGTAG, error.toString());
                // The raw error body is logged only when the server sent one; a timeout or a lost
                // connection has no networkResponse.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    Log.d(LOGTAG, new String(error.networkResponse.data));
                }
                listener.onResult(null);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag);

        VolleyManager.executeRequest(context, request);
    }

    /**
     * The withdrawal is serialized with Gson and parsed back into a JSONObject, because the Volley
     * factory takes a JSONObject body.
     */
    public static void uploadWithdraw(Context context, WithdrawList.Withdraw withdraw,
                                      String requestTag, final OnUploadWithdrawResultListener listener) {
        String url = "https://app.carservice.example/api/balance/withdraw/";
        Gson gson = new Gson();

        Log.d(LOGTAG, gson.toJson(withdraw));

        JSONObject object;
        try {
            object = new JSONObject(gson.toJson(withdraw));
        } catch (JSONException e) {
            e.printStackTrace();
            // On a format error the method returns without calling the listener, so callers
            // waiting on it get no result.
            ToastUtil.showShortToast(context,"数据格式错误");
            return;
        }

        Request request = VolleyManager.RequestFactory.createPostJsonRequest(
                url, object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(LOGTAG, response.toString());
                        // Any successful HTTP response counts as success; the body is only logged.
                        listener.onResult(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onResult(false);
                    }
                },
                TicketTokenManager.getTicketTokenMap(context), requestTag);

        VolleyManager.executeRequest(context, request);
    }

    /**
     * Uses the same withdraw URL as uploadWithdraw, but with GET. A Volley error gives the
     * listener null.
     */
    public static void loadWidthDraws(Context context, String requestTag, final OnLoadWithdrawsResultListener listener) {
        String url = "https://app.carservice.example/api/balance/withdraw/";
        Request request = VolleyManager.GsonRequestFactory.createGetRequest(url, new Response.Listener<WithdrawList>() {
            @Override
            public void onResponse(WithdrawList response) {
                Log.d(LOGTAG, response.toString());
                listener.onResult(response);
            }
        }, WithdrawList.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(null);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag);

        VolleyManager.executeRequest(context, request);
    }


    /**
     * A null list means the load failed.
     */
    public interface OnLoadWithdrawsResultListener {
        public void onResult(WithdrawList withdrawList);
    }

    public interface OnUploadWithdrawResultListener {
        public void onResult(boolean succeed);
    }

    /**
     * A null balance means the load failed.
     */
    public interface OnLoadBalanceResultListener {
        public void onResult(Balance balance);
    }

    public interface OnPostMoneyResultListener{
        public void result(boolean result);
    }
}
