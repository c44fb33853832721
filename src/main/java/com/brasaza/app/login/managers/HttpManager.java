/*
 * Wraps the account HTTP calls and the multi-step automatic login. Registration, check-code and
 * the two GetExecutor requests each issue one GET and report through a callback. loginAutomatic
 * picks password or third-party login from the last saved platform, then nested listeners run in a
 * fixed order: login fills TheApplication.user, the server address and the ticket, user info is
 * merged and saved, and the vehicle list fixes the selected vehicle. Each step reports failure to
 * the same caller callback, and only the vehicle step reports 0.
 */
package com.brasaza.app.login.managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.base.Preference;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.TelmenexWebService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.telmenex.loginservice.LoginResponse;
import com.telmenex.loginservice.LoginService;
import com.telmenex.loginservice.User;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class HttpManager {

    /**
     * Used as the Volley request tag for register and getCheckCode, and as the log tag.
     */
    public static final String TAG = HttpManager.class.getName();

    /**
     * error is 0 on success and -1 on any failure; errorMsg carries the server's msg or a fixed
     * message.
     */
    public interface OnRegisterCompleted {
        public void completed(int error, String errorMsg);
    }

    public static void register(Context context, String phone, String password, String checkCode, final OnRegisterCompleted onRegisterCompleted) {
        // Password and check code are URL-encoded; the phone is inserted as given and also sent as
        // the nickname.
        String url = "http://app.carservice.example/api/register/?nick_name=" + phone + "&phone=" +
                phone + "&password=" + URLEncoder.encode(password) + "&code=" + URLEncoder.encode(checkCode);
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without a numeric code makes getInt throw, which is reported like a
                    // network failure.
                    if (response.getInt("code") != 0) {
                        // The server's msg is passed on when present, otherwise a fixed failure
                        // text.
                        String msg = response.optString("msg", "注册失败，请重试");
                        onRegisterCompleted.completed(-1, msg);
                    } else {
                        onRegisterCompleted.completed(0, "");
                    }
                } catch (Exception e) {
                    onRegisterCompleted.completed(-1, "注册失败,请检查网络连接");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRegisterCompleted.completed(-1, "注册失败,请检查网络连接");
            }
        }, TAG));
    }

    public interface OnGetCheckCodeCompleted {
        public void completed(int code, String codeMsg);
    }

    public static void getCheckCode(Context context, String phone, final OnGetCheckCodeCompleted onGetCheckCodeCompleted) {
        String url = "http://app.carservice.example/api/sendcode/?phone=" + phone;
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any nonzero code and any parse failure give the same -1 result with a fixed
                    // message.
                    if (response.getInt("code") != 0) {
                        onGetCheckCodeCompleted.completed(-1, "获取验证码失败");
                    } else {
                        onGetCheckCodeCompleted.completed(0, "");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "获取验证码失败", ex);
                    onGetCheckCodeCompleted.completed(-1, "获取验证码失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "获取验证码失败", error);
                onGetCheckCodeCompleted.completed(-1, "获取验证码失败");
            }
        }, TAG));
    }

    public interface OnAutomaticLoginCompleted {
        public void completed(int error, String errorMsg);
    }

    public static void loginAutomatic(final Context context, final OnAutomaticLoginCompleted onAutomaticLoginCompleted) {
        // Without a context the saved login data cannot be read, so the caller is told to log in.
        if (context == null) {
            onAutomaticLoginCompleted.completed(-1, "未能成功登录");
            return;
        }

        int platformID = LoginDataManager.getLastLoginPlatform(context);

        // 0: account and password, 1: QQ, 2: WeChat
        switch (platformID) {
            case 0: {
                String userName = LoginDataManager.getSavedUserName(context);
                String userPassword = LoginDataManager.getSavedPassWord(context);
                // Missing saved credentials end with -1 and no request.
                if (Util.isNullOrEmpty(userName) || Util.isNullOrEmpty(userPassword)) {
                    onAutomaticLoginCompleted.completed(-1, "请登录");
                    return;
                }
                LoginService.login(context, userName, userPassword, new LoginCompletedListener(context, onAutomaticLoginCompleted));
            }
            break;
            // Cases 1 and 2 share this block; only the source of the saved openid differs.
            case 1:
            case 2:
                String openID = null;
                if (platformID == 1) {
                    openID = LoginDataManager.getQQOpenID(context);
                }
                if (platformID == 2) {
                    openID = LoginDataManager.getWXOpenID(context);
                }
                User user = LoginDataManager.getUser(context);
                // Third-party login needs both the saved openid and the saved User profile.
                if (Util.isNullOrEmpty(openID) || user == null) {
                    onAutomaticLoginCompleted.completed(-1, "请登录");
                    return;
                }
                LoginService.loginThirdParty(context, user, openID, new LoginCompletedListener(context, onAutomaticLoginCompleted));
                break;
            default:
                break;
        }
    }

    /**
     * First step of the login chain: on success it fills the shared TheApplication fields and
     * starts GetUserInfoCompleted; it never reports success itself.
     */
    static class LoginCompletedListener implements LoginService.OnLoginCompletedListener {
        private Context context;
        private OnAutomaticLoginCompleted onAutomaticLoginCompleted;

        public LoginCompletedListener(Context context, OnAutomaticLoginCompleted target) {
            this.context = context;
            this.onAutomaticLoginCompleted = target;
        }

        @Override
        public void completed(LoginResponse loginResponse) {
            // A null response means the request failed; after reporting -1 it still restores
            // TheApplication.vehicle from the cached lists using the saved selected ID.
            if (loginResponse == null) {
                onAutomaticLoginCompleted.completed(-1, "网络错误，登录失败");
                int vehicleID = LoginDataManager.getSelectedVehicleID(context);
                // An ID of 0 or less means no saved selection, so nothing is restored.
                if (vehicleID > 0) {
                    ArrayList<Vehicle> localVehicles = LoginDataManager.getVIPVehicles(context);
                    if (!Util.isNullOrEmpty(localVehicles)) {
                        // VIP vehicles are searched first; the first ID match wins and ends the
                        // method.
                        for (int i = 0; i < localVehicles.size(); i++) {
                            if (vehicleID == localVehicles.get(i).getId()) {
                                TheApplication.vehicle = localVehicles.get(i);
                                return;
                            }
                        }
                    }

                    // Common vehicles are checked only when no VIP vehicle matched.
                    localVehicles = LoginDataManager.getCommonVehicles(context);
                    if (!Util.isNullOrEmpty(localVehicles)) {
                        for (int i = 0; i < localVehicles.size(); i++) {
                            if (vehicleID == localVehicles.get(i).getId()) {
                                TheApplication.vehicle = localVehicles.get(i);
                                return;
                            }
                        }
                    }
                }
            } else if (loginResponse.getCode() != 0) {
                // A nonzero server code passes the server's message straight to the caller.
                onAutomaticLoginCompleted.completed(-1, loginResponse.getMsg());
            } else {
                // A new User replaces any previous one; only id, type and username are set here,
                // and the profile fields are filled by GetUserInfoCompleted.
                TheApplication.user = new com.telmenex.loginservice.User();
                TheApplication.user.setId(loginResponse.getUser().getUser_id());
                TheApplication.user.setType(loginResponse.getUser().getType());
                TheApplication.user.setUsername(loginResponse.getUser().getName());
                ((App) context.getApplicationContext()).setLoginState(LoginState.Logged);

                LoginDataManager.saveUserID(context, TheApplication.user.getId());

                // The ticket is stored in Preference because GetUserInfoCompleted reads it back
                // from there for the vehicle request.
                Preference.getInstance(context).setTicketToken(loginResponse.getTicket());

                TheApplication.ip = loginResponse.getConfiguration().getServer_ip();
                TheApplication.port = loginResponse.getConfiguration().getServer_port();

                // User info is requested with the same ticket; the chain continues in
                // GetUserInfoCompleted.
                LoginService.getUserInfo(context, loginResponse.getTicket(), new GetUserInfoCompleted(context, onAutomaticLoginCompleted));
            }
        }
    }

    /**
     * Second step: merges profile fields into TheApplication.user, saves it and starts the vehicle
     * request; it does not call the caller's callback.
     */
    static class GetUserInfoCompleted implements LoginService.OnGetUserInfoCompletedListener {
        private Context context;
        private OnAutomaticLoginCompleted onAutomaticLoginCompleted;

        public GetUserInfoCompleted(Context context, OnAutomaticLoginCompleted target) {
            this.context = context;
            this.onAutomaticLoginCompleted = target;
        }

        @Override
        public void completed(User user) {

            // A null user skips the merge, but the partial user from login is still saved and the
            // chain still continues.
            if (user != null) {
                TheApplication.user.setHeadPicUrl(user.getHeadPicUrl());
                TheApplication.user.setNickName(user.getNickName());
                TheApplication.user.setGender(user.getGender());
                TheApplication.user.setPhone(user.getPhone());
                TheApplication.user.setBindingPhone(user.getBindingPhone());
                TheApplication.user.setName(user.getName());
            }

            // Relies on TheApplication.user having been set by LoginCompletedListener before this
            // request started.
            LoginDataManager.saveUser(context, TheApplication.user);

            TelmenexWebService.getVehicles(context, Preference.getInstance(context).getTickettoken(),
                    new GetVehicleListCompleted(context, onAutomaticLoginCompleted));
        }
    }

    /**
     * Last step: picks the selected vehicle, rewrites the cached vehicle lists and reports the
     * final result.
     */
    static class GetVehicleListCompleted implements TelmenexWebService.OnGetVehicleListCompleted {
        private OnAutomaticLoginCompleted onAutomaticLoginCompleted;
        private Context context;
        public GetVehicleListCompleted(Context context, OnAutomaticLoginCompleted target) {
            this.context = context;
            this.onAutomaticLoginCompleted = target;
        }

        @Override
        public void completed(ArrayList<Vehicle> commonVehicles, ArrayList<Vehicle> vipVehicles) {
            //获取之前选中的车
            int selectedVehicleID = LoginDataManager.getSelectedVehicleID(context);
            boolean isVIPSelected = LoginDataManager.getIsVipVehicleSelected(context);
            Vehicle selectedVehicle = null;
            // The saved flag picks which list is searched for the saved ID; e.g. flag true and ID
            // 7 looks only in vipVehicles, so a vehicle 7 in the common list is not matched.
            if (isVIPSelected && vipVehicles != null) {
                for (Vehicle vehicle : vipVehicles) {
                    if (selectedVehicleID == vehicle.getId()) {
                        selectedVehicle = vehicle;
                        break;
                    }
                }
            } else if (commonVehicles != null) {
                for (Vehicle vehicle : commonVehicles) {
                    if (selectedVehicleID == vehicle.getId()) {
                        selectedVehicle = vehicle;
                        break;
                    }
                }
            }

            //如果之前没有选中任何车或者获取当前选中的车为null则自动选择VIP车中的第一个
            if (selectedVehicle == null && !Util.isNullOrEmpty(vipVehicles)) {
                selectedVehicle = vipVehicles.get(0);
                LoginDataManager.saveIsVipVehicleSelected(context, true);
                LoginDataManager.saveSelectedVehicleID(context, selectedVehicle.getId());
            }

            //如果自动选择VIP车之后还是没有找到被选中车，比如已经没有VIP车或者找不到,就选择common中的
            if (selectedVehicle == null && !Util.isNullOrEmpty(commonVehicles)) {
                selectedVehicle = commonVehicles.get(0);
                LoginDataManager.saveIsVipVehicleSelected(context, false);
                LoginDataManager.saveSelectedVehicleID(context, selectedVehicle.getId());
            }

            //当前选中车
            TheApplication.vehicle = selectedVehicle;
            ((App) context.getApplicationContext()).setVehicle(selectedVehicle);

            // Both caches are cleared before saving, so a list that came back null or empty leaves
            // no stale cache behind.
            LoginDataManager.clearCommonVehicles(context);
            LoginDataManager.clearVIPVehicles(context);

            //保存普通车
            if (!Util.isNullOrEmpty(commonVehicles)) {
                LoginDataManager.saveCommonVehicles(context, commonVehicles);
            }

            //保存vip车
            if (!Util.isNullOrEmpty(vipVehicles)) {
                LoginDataManager.saveVIPVehicles(context, vipVehicles);
            }

            //保存当前选中车
            if (selectedVehicle != null) {
                // Re-saving the ID also covers a vehicle matched in the search, which the
                // fallbacks above do not save.
                LoginDataManager.saveSelectedVehicleID(context, selectedVehicle.getId());
            }

            // Empty but non-null lists still count as success here, even when no vehicle could be
            // selected; -2 is reported only when both lists are null.
            if (commonVehicles == null && vipVehicles == null) {
                onAutomaticLoginCompleted.completed(-2, "未能获取车辆信息");
            } else {
                onAutomaticLoginCompleted.completed(0, null);
            }
        }
    }

    /**
     * The phone and code are placed into the query by String.format; the reply is parsed as
     * CommonHttpResponse and delivered to listener, and tag labels the request.
     */
    public static void bindingPhone(Context context, String phone, String code, String tag, OnRequestCompletedListener listener) {
        GetExecutor executor = new GetExecutor();
        executor.setContext(context)
                .setTag(tag)
                .setListener(listener)
                .setResponseType(CommonHttpResponse.class)
                .setUrl("http://app.carservice.example" +
                        String.format("/api/bind_user/?phone=%s&code=%s", phone, code))
                .execute();
    }

    public static void changePassword(Context context, String newPassword, String tag, OnRequestCompletedListener listener) {
        GetExecutor executor = new GetExecutor();
        // String.valueOf turns a null password into the text null before encoding, so encode never
        // receives null.
        executor.setContext(context)
                .setTag(tag)
                .setUrl("http://app.carservice.example/api/json_account_update/?password=" + URLEncoder.encode(String.valueOf(newPassword)))
                .setResponseType(CommonHttpResponse.class)
                .setListener(listener)
                .execute();
    }
}
