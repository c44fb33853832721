/*
 * Runs login and user-info requests against the backend on the IntentService worker thread and
 * reports results through local broadcasts. Callers start a login through login(), which packs the
 * credentials into an intent, and onHandleIntent dispatches by action to executeLogin or
 * executeGetUserInfo. Login posts a form with a date-salted MD5 certificate, then pulls the ticket
 * cookie, user details and server address from the response, and broadcasts a result from its
 * finally block whether the request succeeds or fails. The user-info request sends that ticket
 * back as a cookie and broadcasts a User only when the request succeeds.
 */
package com.telmenex.loginservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.telmenex.base.http.BackendUrl;
import com.telmenex.constant.EncryptionUtil;
import com.telmenex.logex.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LoginServiceV1 extends IntentService {

    public static final String TAG = LoginService.class.getName();

    /**
     * login进度返回普播
     */
    public static final String BROADCAST_LOGIN_RESULT = "com.telmenex.loginmodule.BROADCAST_LOGIN_RESULT";

    /**
     * 返回登录后的用户数据
     */
    public static final String BROADCAST_USER_INFO = "com.telmenex.loginmodule.BROADCAST_USER_INFO";

    /*
     * action
     */

    private static final String ACTION_LOGIN = "com.telmenex.loginmodule.ACTION_LOGIN";

    /**
     * Handled by onHandleIntent, but no starter method in this class builds it, so a caller must
     * set this action and EXTRA_TICKET_TOKEN itself.
     */
    private static final String ACTION_GET_USER_INFO = "com.telmenex.loginmodule.ACTION_GET_USER_INFO";

    //getuserinfo action extra key
    public static final String EXTRA_TICKET_TOKEN = "ticket_token";

    //login action extra key
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_USER_AGENT = "useragnet";

    //request result extra key
    public static final String EXTRA_RESULT_CODE = "code";
    public static final String EXTRA_RESULT_MSG = "msg";
    /**
     * EXTRA_USER is read from the bundle extra of login results; the user-info broadcast uses the
     * literal key "user", which has the same value.
     */
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_BUNDLE = "bundle";

    /**
     * Only queues the request, and the service runs it later on its worker thread, so the outcome
     * arrives as a BROADCAST_LOGIN_RESULT local broadcast rather than as a return value.
     */
    public static void login(Context context, String username, String password,
                             String userAgent) {
        Intent intent = new Intent(context, LoginServiceV1.class);
        intent.setAction(ACTION_LOGIN);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_USER_AGENT, userAgent);
        context.startService(intent);
    }

    public LoginServiceV1() {
        // The name labels the worker thread that IntentService creates; intents are handled one at
        // a time in arrival order.
        super("LoginServiceV1");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted service can be handed a null intent, which is ignored here.
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_LOGIN:
                    executeLogin(intent.getStringExtra(EXTRA_USERNAME),
                            intent.getStringExtra(EXTRA_PASSWORD),
                            intent.getStringExtra(EXTRA_USER_AGENT));
                    break;
                case ACTION_GET_USER_INFO: {
                    executeGetUserInfo(intent);
                    break;
                }
                // Unknown actions are dropped without any broadcast.
                default:
                    break;
            }
        }
    }

    private void executeGetUserInfo(Intent in) {
        // This is the ticket value that a successful login put under the same key in its result
        // bundle.
        String token = in.getStringExtra(EXTRA_TICKET_TOKEN);
        HttpURLConnection urlConnection = null;
        try {
            String urlString = "http://app.backend.example/api/userinfo/";
            URL url = new URL(BackendUrl.of(urlString));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // The request is authenticated only by the ticket cookie.
            urlConnection.addRequestProperty("cookie", "ticket=" + token);
            urlConnection.connect();
            Log.i(TAG, urlConnection.getResponseCode() + "");
            // Any non-200 status ends here with no broadcast, so listeners hear nothing about the
            // failure.
            if (urlConnection.getResponseCode() == 200) {
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks until read returns -1, writing only the count actually
                // read, so a short final chunk adds no stale bytes.
                byte[] data = new byte[1024];
                int count = -1;
                while ((count = is.read(data, 0, 1024)) != -1) {
                    outStream.write(data, 0, count);
                }
                String entity = new String(outStream.toByteArray(), "UTF-8");
                outStream.close();
                is.close();
                JSONObject result = new JSONObject(entity);
                // optInt yields -1 when code is missing or not numeric, and -1 is handled like any
                // other non-zero server code.
                int responseCode = result.optInt("code", -1);
                Log.i(TAG, result.toString());
                if (responseCode == 0) {
                    JSONObject jsonData = result.optJSONObject("data");
                    if (jsonData != null) {
                        User user = new User();
                        user.setName(jsonData.optString("name"));
                        user.setNickName(jsonData.optString("nick_name"));
                        user.setHeadPicUrl(jsonData.optString("headphoto"));
                        user.setPhone(jsonData.optString("phone"));
                        // A missing gender reads as 0 and so maps to the first constant; every
                        // other number maps to the second.
                        user.setGender(jsonData.optInt("gender") == 0 ? User.GENDER.男 : User.GENDER.女);
                        Intent intent = new Intent(BROADCAST_USER_INFO);
                        intent.putExtra("user", user);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Network, IO and JSON errors are swallowed here, so again the caller receives no
            // broadcast.
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Sent under EXTRA_RESULT_CODE; receivers read it back as a Serializable extra.
     */
    public enum RESULT_CODE {
        OK,
        FAIL
    }

    private void executeLogin(String username, String password, String userAgent) {
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");
        String loginUrl = BackendUrl.of("http://app.backend.example/api/json_login/");
        HttpResponse response = null;
        HttpUriRequest request = null;
        // The code and message start out as failure values, so any path that never reaches the
        // ticket match reports FAIL.
        Intent intent = new Intent(BROADCAST_LOGIN_RESULT);
        RESULT_CODE code = RESULT_CODE.FAIL; //请求结果代码
        String msg = "失败";//错误消息
        Bundle extra = new Bundle();//请求结果返回的内容
        // ip and port stay null and 0 unless a successful response carries the configuration
        // object.
        String ip = null;
        int port = 0;
        try {

            // add header
            ArrayList<NameValuePair> attrs = new ArrayList<NameValuePair>();
            request = new HttpPost(loginUrl);
            request.addHeader("User-Agent", userAgent);
            attrs.add(new BasicNameValuePair("username", username));
            attrs.add(new BasicNameValuePair("password", password));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // The certificate is the MD5 of username, password and the current local date as
            // yyyyMMdd; for example, user "a" with password "b" hashes "ab" followed by the
            // eight-digit day, so it changes when the device's date changes.
            String cer = EncryptionUtil.MD5(username + password + sdf.format(System.currentTimeMillis()));
            attrs.add(new BasicNameValuePair("certificate", cer));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(attrs, "UTF-8");
            ((HttpPost) request).setEntity(reqEntity);

            response = httpClient.execute(request);
            Log.i(TAG, "login into " + loginUrl);
            // The body is read before the status is checked, so a non-200 body is consumed and
            // then ignored.
            String entity = EntityUtils.toString(response.getEntity());
            Log.i(TAG, "response.code = " + response.getStatusLine().getStatusCode());
            switch (response.getStatusLine().getStatusCode()) {
                case 200: {
                    JSONObject responseJson = new JSONObject(entity);
                    // getInt throws if code is absent, which lands in the catch and reports the
                    // generic error message.
                    if (responseJson.getInt("code") == 0) {
                        //登录成功
                        for (Header header : response.getHeaders("Set-Cookie")) {//获取cookie中的ticket
                            if (header.getValue().contains("ticket")) {
                                // Each cookie value is split into ;-separated attributes and each
                                // attribute into name and value at "="; the break leaves only this
                                // inner loop, so a later header holding a ticket overwrites these
                                // extras.
                                for (String s : header.getValue().split(";")) {
                                    String[] kvs = s.trim().split("=");
                                    if ("ticket".equals(kvs[0])) {
                                        extra.putString(EXTRA_TICKET_TOKEN, kvs[1]);
                                        extra.putString(EXTRA_USERNAME, username);
                                        extra.putString(EXTRA_PASSWORD, password);
                                        Log.i(TAG, "ticket received");
                                        // OK is set only when a ticket cookie is found; a code-0
                                        // response without one still reports FAIL, though the user
                                        // and server details below are still added.
                                        code = RESULT_CODE.OK;
                                        msg = "成功";
                                        break;
                                    }
                                }
                            }
                        }
                        User user = new User();
                        user.setUsername(username);
                        user.setPassword(password);
                        user.setId(responseJson.getJSONObject("user").getInt("user_id"));
                        user.setName(responseJson.getJSONObject("user").getString("name"));
                        // The server's type 0 becomes 1 and any other value becomes 0.
                        user.setType(responseJson.getJSONObject("user").getInt("type") == 0 ? 1 : 0);
                        // person is optional; without it, company and nickname stay unset.
                        if (responseJson.has("person")) {
                            user.setCompany(responseJson.getJSONObject("person").getString("company"));
                            user.setNickName(responseJson.getJSONObject("person").getString("name"));
                        }
                        extra.putParcelable(EXTRA_USER, user);
                        // A missing configuration object throws into the catch, so even after a
                        // ticket has set OK the broadcast reports FAIL.
                        ip = responseJson.getJSONObject("configuration").getString("server_ip");
                        port = responseJson.getJSONObject("configuration").getInt("server_port");
                    } else {
                        //登录失败
                        code = RESULT_CODE.FAIL;
                        msg = responseJson.getString("msg");
                    }
                }
                break;
                default: {//请求解析出错
                    code = RESULT_CODE.FAIL;
                    msg = "服务器错误";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = RESULT_CODE.FAIL;
            msg = "未知错误";
        } finally {
            // Closes the client and broadcasts in every outcome, carrying the code, message,
            // bundle and server address even when they still hold their starting values.
            httpClient.close();
            Log.i(TAG, ip + ":" + port);
            intent.putExtra(EXTRA_RESULT_CODE, code);
            intent.putExtra(EXTRA_RESULT_MSG, msg);
            intent.putExtra(EXTRA_BUNDLE, extra);
            intent.putExtra("ip", ip);
            intent.putExtra("port", port);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
