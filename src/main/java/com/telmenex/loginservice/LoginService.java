/*
 * Performs account login and QQ login on the IntentService worker thread, and fetches user info
 * over HTTP. The static login and loginThirdParty helpers store the caller's listener in a shared
 * static field and then start the service with an action intent. onHandleIntent dispatches to
 * executeLogin or executeQqLogin, which parse the JSON reply and the ticket cookie into a
 * LoginResponse and hand it to that listener, or hand it null on failure. Because the listener is
 * one static field, a later call replaces the one an earlier pending request will notify.
 * getUserInfo has two forms: one goes through GetExecutor, the other makes a blocking
 * HttpURLConnection call with the ticket as a cookie.
 */
package com.telmenex.loginservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.telmenex.base.http.BackendUrl;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.constant.EncryptionUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.telmenex.loginservice.models.GetUserInfoResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginService extends IntentService {
    private static final String ACTION_LOGIN = "com.telmenex.loginmodule.ACTION_LOGIN";
    private static final String ACTION_QQ_LOGIN = "com.telmenex.loginmodule.ACTION_QQ_LOGIN";
    private static final String ACTION_GET_USER_INFO = "com.telmenex.loginmodule.ACTION_GET_USER_INFO";

    public static final String BROADCAST_LOGIN_RESULT = "com.telmenex.loginmodule.BROADCAST_LOGIN_RESULT";
    public static final String BROADCAST_USER_INFO = "com.telmenex.loginmodule.BROADCAST_USER_INFO";

    public static final String EXTRA_RESULT_CODE = "code";
    public static final String EXTRA_RESULT_MSG = "msg";
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_TICKET_TOKEN = "ticket_token";
    public static final String EXTRA_USER_AGENT = "useragnet";
    public static final String EXTRA_BUNDLE = "bundle";
    public static final String EXTRA_USER = "user";

    public static final String TAG = LoginService.class.getName();

    /**
     * Shared by every request and called on the service's worker thread, not the main thread; it
     * is replaced on each login or loginThirdParty call.
     */
    public static OnLoginCompletedListener onLoginCompletedListener;

    public static void loginThirdParty(Context context, User user, String openID, OnLoginCompletedListener listener){
        LoginService.onLoginCompletedListener = listener;
        Intent intent = new Intent(context, LoginService.class);
        intent.setAction(ACTION_QQ_LOGIN);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra("openId", openID);
        context.startService(intent);
    }

    public static void login(Context context, String username, String password, OnLoginCompletedListener listener) {
        LoginService.onLoginCompletedListener = listener;
        Intent intent = new Intent(context, LoginService.class);
        intent.setAction(ACTION_LOGIN);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_PASSWORD, password);
        context.startService(intent);
    }

    /**
     * Same request as loginThirdParty, but it leaves the listener untouched, so the result goes to
     * whichever listener was stored last, or nowhere if none was.
     */
    public static void qqLogin(Context context, User user, String openId){
        Intent intent = new Intent(context, LoginService.class);
        intent.setAction(ACTION_QQ_LOGIN);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra("openId", openId);
        context.startService(intent);
    }

    /**
     * Asynchronous form: GetExecutor performs the request and parses the reply as
     * GetUserInfoResponse; no ticket is passed here.
     */
    public static void getUserInfo(Context context, OnRequestCompletedListener listener){
        new GetExecutor().setContext(context).setListener(listener).setUrl("http://app.example/api/userinfo/")
                .setResponseType(GetUserInfoResponse.class).execute();
    }

    /**
     * Blocks the calling thread for the whole round trip, and Android rejects network calls on the
     * main thread. The listener gets null on a non-200 status, a non-zero code, or any exception.
     */
    public static void getUserInfo(Context context,
                                   String ticket,
                                   OnGetUserInfoCompletedListener onGetUserInfoCompletedListener) {
        HttpURLConnection urlConnection = null;

        try {
            String url = "http://app.example/api/userinfo/";

            URL u = new URL(BackendUrl.of(url));
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setRequestMethod("GET");
            // The ticket travels as a cookie header, as in a browser session.
            urlConnection.addRequestProperty("cookie", "ticket=" + ticket);
            // Only the read timeout is set, at 30 seconds; connecting uses the connection's
            // default.
            urlConnection.setReadTimeout(30 * 1000);

            urlConnection.connect();
            Log.i(TAG, "" + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                onGetUserInfoCompletedListener.completed(null);
            } else {
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream outStream;
                outStream = new ByteArrayOutputStream();

                byte[] data = new byte[1024];
                int count = -1;
                // Copies the body in chunks of up to 1024 bytes until read returns -1 at end of
                // stream; the bytes are decoded as UTF-8 only after all have arrived.
                while ((count = is.read(data, 0, 1024)) != -1) {
                    outStream.write(data, 0, count);
                }

                String result = new String(outStream.toByteArray(), "UTF-8");
                outStream.close();
                is.close();

                JSONObject responseJson = new JSONObject(result);
                // A reply without "code" reads as -1 and is treated as failure.
                int code = responseJson.optInt("code", -1);
                if (code == 0) {
                    // If "data" is absent, userJson is null, the next line throws, and the catch
                    // reports null.
                    JSONObject userJson = responseJson.optJSONObject("data");
                    User user = new User();
                    user.setName(userJson.optString("name"));
                    user.setNickName(userJson.optString("nick_name"));
                    user.setHeadPicUrl(userJson.optString("headphoto"));
                    user.setPhone(userJson.optString("phone"));
                    user.setBindingPhone(userJson.optString("bind_phone"));
                    // A gender of 0 maps to GENDER.男 and any other number to GENDER.女; a missing
                    // key reads as 0.
                    user.setGender(userJson.optInt("gender") == 0 ? User.GENDER.男 : User.GENDER.女);
                    onGetUserInfoCompletedListener.completed(user);
                } else {
                    onGetUserInfoCompletedListener.completed(null);
                }
            }
        } catch (Exception e) {
            onGetUserInfoCompletedListener.completed(null);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public enum RESULT_CODE {
        OK,
        FAIL,
    }

    public interface OnLoginCompletedListener {
        void completed(LoginResponse response);
    }

    public interface OnGetUserInfoCompletedListener{
        void completed(User user);
    }

    public LoginService() {
        super("LoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            // Switching on a null String throws, so the action must be set; both starters set one.
            switch (action) {
                case ACTION_LOGIN:
                    executeLogin(intent.getStringExtra(EXTRA_USERNAME), intent.getStringExtra(EXTRA_PASSWORD));
                    break;
                case ACTION_QQ_LOGIN:
                    executeQqLogin(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the QQ identity as query parameters and builds a LoginResponse from the JSON body plus
     * the ticket cookie. Every failure path reports null.
     */
    private void executeQqLogin(Intent in){
        User user = in.getParcelableExtra(EXTRA_USER);
        String openId = in.getStringExtra("openId");
        user.setType(0);
        Bundle bundle = new Bundle();
        RESULT_CODE code = RESULT_CODE.FAIL;
        HttpURLConnection urlConnection = null;

        try {
            String url = "http://app.example/api/thirdpart_login/";
            url += "?plat_form=qq&openid=" + openId;
            // URLEncoder.encode throws on a null nick name or picture URL, which ends in the catch
            // with a null result; openId is appended without encoding.
            url += "&nick_name=" + URLEncoder.encode(user.getNickName(), "UTF-8");
            url += "&headphoto_url=" + URLEncoder.encode(user.getHeadPicUrl(), "UTF-8");
            // The gender is sent as the enum's position in its declaration, so reordering GENDER
            // changes what the server receives.
            url += "&gender=" + user.getGender().ordinal();

            URL targetUrl = new URL(BackendUrl.of(url));
            urlConnection = (HttpURLConnection) targetUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            Log.i(TAG, "" + urlConnection.getResponseCode());

            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (onLoginCompletedListener != null) {
                    onLoginCompletedListener.completed(null);
                }
            }
            else {
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                byte[] data = new byte[1024];
                int count = -1;
                while ((count = is.read(data, 0, 1024)) != -1) {
                    outStream.write(data, 0, count);
                }


                String rs = new String(outStream.toByteArray(), "UTF-8");
                outStream.close();
                is.close();

                Log.i("info", rs);

                JSONObject jsonObject = new JSONObject(rs);
                // getInt throws when "code" is missing, which also ends in the catch with a null
                // result.
                if ( jsonObject.getInt("code") == 0) {
                    LoginResponse loginResponse = new LoginResponse();

                    // A reply without a Set-Cookie header gives null here, the loop throws, and
                    // the catch reports null.
                    for (String s: urlConnection.getHeaderFields().get("Set-Cookie")) {
                        if (s.contains("ticket")) {
                            // For example, "ticket=abc; Path=/" splits into "ticket=abc" and "
                            // Path=/", and the trimmed first part yields the value "abc".
                            String[] cookieParts = s.split(";");

                            for (String cookiePart : cookieParts) {
                                // split("=") keeps only the text up to a second '=', so
                                // "ticket=a=b" gives "a". A bare "ticket=" leaves no second
                                // element and throws.
                                String[] nameAndValue = cookiePart.trim().split("=");
                                if ("ticket".equals(nameAndValue[0])) {
                                    loginResponse.setTicket(nameAndValue[1]);
                                    // The break leaves only the inner loop; a later cookie
                                    // containing "ticket" can overwrite the value.
                                    break;
                                }
                            }
                        }
                    }

                    loginResponse.setConfiguration(new LoginResponse.Configuration());
                    JSONObject jsonObjectConfiguration = jsonObject.getJSONObject("configuration");
                    loginResponse.getConfiguration().setServer_ip(jsonObjectConfiguration.getString("server_ip"));
                    loginResponse.getConfiguration().setServer_port(jsonObjectConfiguration.getInt("server_port"));

                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    loginResponse.setUser(new LoginResponse.User());
                    loginResponse.getUser().setUser_id(jsonObjectData.getInt("id"));
                    loginResponse.getUser().setName(jsonObjectData.getString("username"));
                    // The response user is always typed 1, whatever the reply contains.
                    loginResponse.getUser().setType(1);

                    if (onLoginCompletedListener != null) {
                        onLoginCompletedListener.completed(loginResponse);
                    }
                }
                else {
                    if (onLoginCompletedListener != null) {
                        onLoginCompletedListener.completed(null);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();

            if (onLoginCompletedListener != null) {
                onLoginCompletedListener.completed(null);
            }
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Posts the credentials as a UTF-8 form with Apache's AndroidHttpClient. The listener receives
     * the parsed response on success or a non-zero code, and null otherwise.
     */
    private void executeLogin(String username, String password) {
        AndroidHttpClient client = AndroidHttpClient.newInstance("");
        Log.d(TAG, "executeLogin start:" + new Date());
        try {
            ArrayList<NameValuePair> attrs = new ArrayList<>();

            HttpUriRequest request = new HttpPost(BackendUrl.of("http://app.example/api/json_login/"));
            String agent = getUserAgent();
            // getUserAgent returns null on any failure, and then no User-Agent header is added.
            if (!Util.isNullOrEmpty(agent)) {
                request.addHeader("User-Agent", agent);
            }

            attrs.add(new BasicNameValuePair("username", username));
            attrs.add(new BasicNameValuePair("password", password));

            // certificate: MD5 of username, password and today's date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // The date comes from the device clock in its default time zone, so the certificate
            // for the same credentials changes at local midnight.
            String cer = EncryptionUtil.MD5(username + password
                    + sdf.format(System.currentTimeMillis()));
            attrs.add(new BasicNameValuePair("certificate", cer));

            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(attrs, "UTF-8");
            ((HttpPost) request).setEntity(reqEntity);

            HttpResponse response = client.execute(request);
            Log.d(TAG, "executeLogin end:" + new Date());
            Log.i(TAG, "login into " + "http://app.example/api/json_login/");

            // The body is read before the status is checked, so a non-200 reply is still consumed
            // before being discarded.
            String rs = EntityUtils.toString(response.getEntity());
            Log.i(TAG, "response.code = " + response.getStatusLine().getStatusCode());
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    JSONObject responseJson = new JSONObject(rs);
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.setCode(responseJson.getInt("code"));
                    loginResponse.setMsg(responseJson.getString("msg"));
                    // On a non-zero code the listener gets the response with only code and msg
                    // set; ticket and user stay empty.
                    if (loginResponse.getCode() == 0) {
                        // Records whether a ticket was found, so a success reply without a ticket
                        // cookie still notifies the listener, with null.
                        boolean notified = false;
                        for (Header header : response.getHeaders("Set-Cookie")) {
                            if (header.getValue().contains("ticket")) {
                                String[] cookieParts = header.getValue().split(";");

                                for (String cookiePart : cookieParts) {
                                    String[] nameAndValue = cookiePart.trim().split("=");
                                    if ("ticket".equals(nameAndValue[0])) {
                                        loginResponse.setTicket(nameAndValue[1]);

                                        loginResponse.setUser(new LoginResponse.User());
                                        loginResponse.getUser().setName(responseJson.getJSONObject("user").getString("name"));
                                        loginResponse.getUser().setUser_id(responseJson.getJSONObject("user").getInt("user_id"));
                                        // A missing type becomes -1, while a missing name or
                                        // user_id throws and ends in the catch.
                                        loginResponse.getUser().setType(responseJson.getJSONObject("user").optInt("type", -1));

                                        loginResponse.setConfiguration(new LoginResponse.Configuration());
                                        loginResponse.getConfiguration().setServer_ip(responseJson.getJSONObject("configuration").getString("server_ip"));
                                        loginResponse.getConfiguration().setServer_port(responseJson.getJSONObject("configuration").getInt("server_port"));

                                        loginResponse.setPerson(new LoginResponse.Person());
                                        // A Person object is always attached. Its fields stay
                                        // unset when "person" is absent, but when it is present,
                                        // company and name are required.
                                        JSONObject jsonObjectPerson = responseJson.optJSONObject("person");
                                        if (jsonObjectPerson != null) {
                                            loginResponse.getPerson().setCompany(jsonObjectPerson.getString("company"));
                                            loginResponse.getPerson().setName(jsonObjectPerson.getString("name"));
                                        }

                                        if (onLoginCompletedListener != null) {
                                            onLoginCompletedListener.completed(loginResponse);
                                        }
                                        notified = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // A zero code with no ticket cookie is reported as null, the same as a
                        // failure.
                        if (!notified && onLoginCompletedListener != null) {
                            onLoginCompletedListener.completed(null);
                        }
                    } else {
                        if (onLoginCompletedListener != null) {
                            onLoginCompletedListener.completed(loginResponse);
                        }
                    }
                    break;
                default:
                    // Any status other than 200 reports null, even when the body holds JSON.
                    if (onLoginCompletedListener != null) {
                        onLoginCompletedListener.completed(null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onLoginCompletedListener != null) {
                onLoginCompletedListener.completed(null);
            }
        } finally {
            // Closing releases the client's connections; each newInstance needs a matching close.
            if (client != null) {
                client.close();
            }
        }

    }

    /**
     * Builds a pipe-separated agent string: platform, app tag, version name, OS name and release,
     * brand, model and screen size, with a 1080 by 1920 display ending in "1080x1920". Returns
     * null if any step throws.
     */
    private String getUserAgent() {
        StringBuilder userAgent = new StringBuilder();

        String agent = null;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();

            // The package name chooses the second field: IM for that package, TELMENEX for any
            // other.
            if (getPackageName().contentEquals("com.telmenex.engineertools")) {
                userAgent.append("MOBILE|").append("IM|").append(pi.versionName).append("|")
                        .append("ANDROID|").append(Build.VERSION.RELEASE).append("|").append(Build.BRAND).append("|")
                        .append(Build.MODEL).append("|").append(d.getWidth()).append("x").append(d.getHeight());
            } else {
                userAgent.append("MOBILE|").append("TELMENEX|").append(pi.versionName).append("|")
                        .append("ANDROID|").append(Build.VERSION.RELEASE).append("|").append(Build.BRAND).append("|")
                        .append(Build.MODEL).append("|").append(d.getWidth()).append("x").append(d.getHeight());
            }

            agent = String.valueOf(userAgent);
        } catch (Exception ignored) {
        }

        return agent;
    }
}
