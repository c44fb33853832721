/*
 * Performs the form-encoded login POST on a worker thread and reports the outcome to the handler
 * as LoginActivity message codes. Besides username and password, it sends a certificate: the MD5
 * of username, password and the current date as yyyyMMdd, so the value changes daily. On a 200, it
 * forwards any ticket cookie and then reads the JSON body. A non-zero code yields a login error
 * carrying msg, and code 0 yields the server IP and port. Any other status and any exception yield
 * a login error with no message.
 */
package com.brasaza.app.login.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telmenex.base.http.BackendUrl;
import com.brasaza.app.login.LoginActivity;
import com.brasaza.app.util.EncryptionUtil;
import com.brasaza.app.util.HttpUtil;
import com.brasaza.app.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginRunable implements Runnable {
    private static final String TAG = "LoginRunable";
    private Handler handler;
    private String username, password;
    private Context context;

    public LoginRunable(Context context, Handler handler, String username,
            String password) {
        super();
        this.username = username;
        this.password = password;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            List<NameValuePair> attrs = new ArrayList<NameValuePair>();
            DefaultHttpClient httpClient = HttpUtil.createHttpClient(false);
            HttpPost httpPost = new HttpPost(BackendUrl.of("http://www.carapp.example:8000/api/json_login/"));
            attrs.add(new BasicNameValuePair("username", username));
            attrs.add(new BasicNameValuePair("password", password));
            attrs.add(new BasicNameValuePair("certificate", EncryptionUtil
                    .MD5(username + password
                            + Util.formatDate(System.currentTimeMillis(),
                                    "yyyyMMdd"))));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(attrs,
                    "UTF-8");
            httpPost.setEntity(reqEntity);
            HttpResponse resp = httpClient.execute(httpPost);

            Log.i(TAG, resp.getStatusLine().getStatusCode() + "");
            switch (resp.getStatusLine().getStatusCode()) {
            case 200: // 获取服务器返回的Set-Cookie中的ticket
                // Each Set-Cookie header mentioning ticket is split on ";" into name=value pairs,
                // and the pair named exactly ticket is posted as WHAT_STORETICKET. The break
                // leaves only the inner loop, so several matching headers each post their own
                // value.
                for (Header header : resp.getHeaders("Set-Cookie")) {
                    if (header.getValue().contains("ticket")) {
                        String[] cookies = header.getValue().split(";");
                        for (String kv : cookies) {
                            String kva[] = kv.trim().split("=");
                            if ("ticket".equals(kva[0])) {
                                Message msg = Message.obtain();
                                msg.obj = kva[1];
                                msg.what = LoginActivity.WHAT_STORETICKET;
                                handler.sendMessage(msg);
                                break;
                            }
                        }
                    }
                }

                // The ticket message is already sent at this point. A parse failure here still
                // leaves it sent, followed by a login error from the catch block.
                JSONObject loginResult = new JSONObject(EntityUtils.toString(resp.getEntity()));
                Log.i(TAG, loginResult.toString());
                // getInt throws if code is missing, which the catch turns into a login error with
                // no message. optString gives an empty message when msg is absent.
                if (loginResult.getInt("code") != 0) {
                    Message msg = Message.obtain();
                    msg.what = LoginActivity.WHAT_LOGIN_ERROR;
                    msg.obj = loginResult.optString("msg", "");
                    handler.sendMessage(msg);
                    break;
                }

                String serverIp = loginResult.getJSONObject("configuration")
                        .getString("server_ip");
                // The port is read as an int and sent as text, so config holds two strings: the IP
                // at index 0 and the port at index 1.
                String serverPort = loginResult.getJSONObject("configuration")
                        .getInt("server_port") + "";
                String[] config = new String[] { serverIp, serverPort };
                Message msg = Message.obtain();
                msg.obj = config;
                msg.what = LoginActivity.WHAT_SUCCESS;
                handler.sendMessage(msg);
                break;
            // default shares the 400 and 401 branch, so every status other than 200 ends as a
            // login error without a message.
            default:
            case 400:
            case 401: // 登陆失败
                handler.sendEmptyMessage(LoginActivity.WHAT_LOGIN_ERROR);
                break;
            }
        } catch (Exception e) {
            // Also covers network failures and malformed JSON, which all end as a login error with
            // no message.
            e.printStackTrace();
            handler.sendEmptyMessage(LoginActivity.WHAT_LOGIN_ERROR);
        }
    }
}
