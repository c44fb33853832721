/*
 * Runs the app's sign-in flows as RxJava 1 pipelines: each public process method records which
 * kind of login is starting, builds a login Observable that stores the ticket returned by the
 * account service, and hands it to loginProcess. loginProcess then chains three steps: run the
 * login, fetch and apply the user profile, then fetch both vehicle lists and choose the current
 * vehicle. The fields isNewUser, lastLoginPlatform and isAutoLogin carry state from the process
 * methods and login observables into getUserInfo, so they must be set before the chain runs and
 * they persist across calls on the same instance. Results reach the UI through the Callback, App
 * state, Preferences, LoginDataManager storage and EventBus posts.
 */
package com.brasaza.app.ui.account.helper;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.base.Preferences;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.EncryptionUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.Request.MessageLoginRequest;
import com.telmenex.klicenservice.Response.ExpireTime;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.PageResponse;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleLoadState;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.NormalLoginResponse;
import com.telmenex.klicenservice.rest.service.VehicleService;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.brasaza.app.App;
import com.brasaza.app.receivers.TagAliasOperatorHelper;
import com.brasaza.app.ui.account.util.LoginTools;
import com.brasaza.app.ui.account.util.LoginUtil;
import com.brasaza.app.ui.applet.help.RedDotHelper;
import com.brasaza.app.ui.maink7.fragment.CommunityFragment;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LoginHelper {
    private static final String TAG = "LoginHelper";

    /**
     * Set only by codeLogin from the server response and read by getUserInfo, which copies it onto
     * the account user; nothing resets it to false, so it keeps its last value for later logins on
     * this instance.
     */
    private boolean isNewUser = false;
    /**
     * Platform code that getUserInfo persists after a successful profile load: 0 account, 1 and 2
     * third party (see thirdLoginProcess), 3 verification code, 4 phone and password; -1 means no
     * process method has set it, and getUserInfo then saves nothing.
     */
    private int lastLoginPlatform = -1;

    /**
     * Set by autoLoginProcess and never cleared; when true, getUserInfo posts an extra auto-login
     * event after the usual ones.
     */
    private boolean isAutoLogin = false;


    /**
     * Marks platform 0 before building the observable; normalLogin also saves 0 itself, and
     * getUserInfo saves it again after the profile loads.
     */
    public void normalLoginProcess(@NonNull final Context context, String username, String password, @NonNull Callback callback) {
        this.lastLoginPlatform = 0;

        Observable<Integer> login = normalLogin(context, username, password);
        loginProcess(context, login, callback);
    }

    /**
     * Leaves lastLoginPlatform unchanged, so on a fresh instance it stays -1; autoLogin instead
     * reads the stored platform to decide how to log in again when the ticket is rejected.
     */
    public void autoLoginProcess(@NonNull final Context context, @NonNull Callback callback) {
        this.isAutoLogin = true;
        Observable<Integer> login = autoLogin(context);
        loginProcess(context, login, callback);
    }

    /**
     * Platform 4 here matches the platform phoneLogin saves and the case autoLogin uses to replay
     * saved phone credentials.
     */
    public void phoneLoginProcess(@NonNull final Context context, String phone, String password, @NonNull final Callback callback) {
        this.lastLoginPlatform = 4;
        Observable<Integer> login = phoneLogin(context, phone, password);
        loginProcess(context, login, callback);
    }


    /**
     * Platform 3 is written to storage only later, by getUserInfo, because codeLogin itself saves
     * no platform or credentials.
     */
    public void codeLoginProcess(Context context, String phone, int code, Callback callback) {
        this.lastLoginPlatform = 3;
        Observable<Integer> observable = codeLogin(context, phone, code);
        loginProcess(context, observable, callback);
    }


    /**
     * The map is sent unchanged as the third-party login request body; only its plat_form entry is
     * read here.
     */
    public void thirdLoginProcess(Context context, Map<String, Object> parmas, Callback callback) {
        // 登录平台：QQ登录=1，其他第三方登录=2
        Object plat_form = parmas.get("plat_form");
        // Calling equals on the literal copes with a missing or null plat_form: any value other
        // than the exact string, including null, selects platform 2.
        if ("QQ".equals(plat_form)) {
            this.lastLoginPlatform = 1;
        } else {
            this.lastLoginPlatform = 2;
        }

        Observable<Integer> observable = thirdLogin(context, parmas, callback);
        loginProcess(context, observable, callback);
    }


    /**
     * Reloads only the vehicle lists for an already logged-in session, reporting progress through
     * the App vehicle load state instead of a Callback; it still runs the IM login inside
     * loadVehiclesStep.
     */
    public void loadVehicleListsProcess(Context context) {
        final App app = (App) context.getApplicationContext();
        // The seed value 1 only starts the chain; every step ignores it and replaces it with its
        // own result.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .compose(loadVehiclesStep(context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onStart() {
                        // onStart runs synchronously on the calling thread at subscribe time, so
                        // the Loading state is set before any request is made.
                        app.setVehicleLoadState(VehicleLoadState.Loading);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // loadVehiclesStep emits once per combined vehicle pair, so this marks
                        // Loaded after the lists have been stored and the selection made.
                        app.setVehicleLoadState(VehicleLoadState.Loaded);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the IM login call, either list request or the selection
                        // code lands here, leaving the state at LoadFail.
                        app.setVehicleLoadState(VehicleLoadState.LoadFail);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    // 登录处理逻辑, 根据具体的登录逻辑传入对应的Observable
    private void loginProcess(final Context context, final Observable<Integer> loginObservable, final Callback callback) {
        // Steps run in order and each is a flatMap on the previous emission, so an error in login
        // skips the profile fetch and an error in either skips the vehicle load; login errors
        // still pass through loadUserInfoStep, whose doOnError reports them to the callback.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .compose(startLoginStep(loginObservable, callback))
                .observeOn(Schedulers.io())
                .compose(loadUserInfoStep(context, callback))
                .observeOn(Schedulers.io())
                .compose(loadVehiclesStep(context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("sadasd", "asdasdas");
                    }

                    @Override
                    public void onNext(Integer integer) {

                    }
                });
    }

    // 开始登录
    private Observable.Transformer<Integer, Integer> startLoginStep(final Observable<Integer> loginObservable, final Callback callback) {
        // Swaps the seed for the given login observable; doOnSubscribe fires onLoginStart on the
        // subscribing thread as soon as loginProcess subscribes, before the login request runs.
        return new Observable.Transformer<Integer, Integer>() {
            @Override
            public Observable<Integer> call(Observable<Integer> observable) {
                return observable
                        .observeOn(Schedulers.io())
                        .flatMap(new Func1<Integer, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Integer integer) {
                                return loginObservable;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                callback.onLoginStart();
                            }
                        })
                        .map(new Func1<Integer, Integer>() {
                            @Override
                            public Integer call(Integer integer) {
                                return integer;
                            }
                        });
            }
        };
    }

    // 获取用户信息
    private Observable.Transformer<Integer, Integer> loadUserInfoStep(final Context context, final Callback callback) {
        // Replaces the login result with the user profile from getUserInfo and turns the outcome
        // into Callback calls on the main thread.
        return new Observable.Transformer<Integer, Integer>() {
            @Override
            public Observable<Integer> call(Observable<Integer> observable) {
                return observable
                        .observeOn(Schedulers.io())
                        .flatMap(new Func1<Integer, Observable<User>>() {
                            @Override
                            public Observable<User> call(Integer integer) {
                                return getUserInfo(context);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                            // Receives errors from this step and from the login step before it; a
                            // BaseResponseFailException contributes the server's message, any
                            // other error produces an empty message.
                            @Override
                            public void call(Throwable throwable) {
                                if ((throwable instanceof BaseResponseFailException)) {
                                    String message = ((BaseResponseFailException) throwable).getBaseResponse().getMsg();
                                    callback.onLoginError(message);
                                } else {
                                    callback.onLoginError("");
                                }
                            }
                        })
                        .map(new Func1<User, User>() {
                            @Override
                            public User call(User user) {
                                // Runs after getUserInfo's map has stored the user and posted its
                                // events, but before the vehicle lists load, so the callback
                                // reports success even if the vehicle step later fails.
                                callback.onLoginCompleted();
                                return user;
                            }
                        })
                        .map(new Func1<User, Integer>() {
                            @Override
                            public Integer call(User user) {
                                // The User value is dropped; later steps only need a signal to
                                // continue.
                                return 1;
                            }
                        });
            }
        };
    }

    // 获取车辆信息
    private Observable.Transformer<Integer, Integer> loadVehiclesStep(final Context context) {
        // Starts the IM login and then fetches both vehicle lists; the pair is consumed by
        // getVehicleLists' own map, so this step only signals completion.
        return new Observable.Transformer<Integer, Integer>() {
            @Override
            public Observable<Integer> call(Observable<Integer> observable) {
                return observable
                        .observeOn(Schedulers.io())
                        .flatMap(new Func1<Integer, Observable<Pair<List<Vehicle>, List<Vehicle>>>>() {
                            @Override
                            public Observable<Pair<List<Vehicle>, List<Vehicle>>> call(Integer integer) {
                                //账号登录IM
                                ImHelper.INSTANCE.login(context.getApplicationContext());

                                return getVehicleLists(context);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Pair<List<Vehicle>, List<Vehicle>>, Pair<List<Vehicle>, List<Vehicle>>>() {
                            @Override
                            public Pair<List<Vehicle>, List<Vehicle>> call(Pair<List<Vehicle>, List<Vehicle>> pair) {
                                return pair;
                            }
                        })
                        .map(new Func1<Pair<List<Vehicle>, List<Vehicle>>, Integer>() {
                            @Override
                            public Integer call(Pair<List<Vehicle>, List<Vehicle>> pair) {
                                // One 1 is emitted for each pair combineLatest produces.
                                return 1;
                            }
                        });
            }
        };
    }

    /**
     * Validates the stored ticket; when the server accepts it, login ends with 1 and no
     * credentials are sent; when it does not, the ticket is cleared and saved credentials are
     * replayed for platforms 0 and 4 only.
     */
    private Observable<Integer> autoLogin(final Context context) {
        final App app = (App) context.getApplicationContext();
        String ticket = Preferences.INSTANCE.getTicket().get();

        // checkToken's response is not passed through Unwrap, so a rejected ticket arrives as a
        // normal value checked by isSuccess, while transport errors go to the toast in doOnError.
        Observable<BaseResponse<ExpireTime>> observable = app.getClient().getAccountService().checkToken(ticket);
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.INSTANCE.showLongToast(context, "自动登录失败");
                        Log.d(TAG, ExceptionUtil.getErrorString(throwable, TAG, "判断token是否有效"));
                    }
                })
                .flatMap(new Func1<BaseResponse<ExpireTime>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BaseResponse<ExpireTime> response) {
                        // A valid ticket still records the daily online experience, as the
                        // explicit login paths do.
                        if (response.isSuccess()) {
                            //  登录经验
                            GrowthApi.addExp(app, "online");
                            return Observable.just(1);
                        } else {
                            // 清除ticket
                            Preferences.INSTANCE.getTicket().set("");
                            int platform = LoginDataManager.getLastLoginPlatform(context);
                            // Only platforms 0 and 4 have stored credentials to replay; 1, 2, 3
                            // and any other value break out to the not-logged-in path. Example:
                            // stored platform 3 clears the ticket, sets NotLogin, shows the prompt
                            // and emits an error.
                            switch (platform) {
                                case 0:
                                    String username = LoginDataManager.getSavedUserName(context);
                                    String password = LoginDataManager.getSavedPassWord(context);
                                    return normalLogin(context, username, password);
                                case 1:
                                    break;
                                case 2:
                                    break;
                                case 3:
                                    break;
                                case 4:
                                    // Phone credentials live under this separate key, the same key
                                    // phoneLogin passes to saveLoginData.
                                    String phone = LoginDataManager.getSavedUserName(context, "SAVED_AUTO__PHONE_LOGIN_TYPE");
                                    String passwd = LoginDataManager.getSavedPassWord(context, "SAVED_AUTO__PHONE_LOGIN_TYPE");
                                    return phoneLogin(app, phone, passwd);
                                default:
                                    break;
                            }
                            // Reached only when no replay was possible; the error ends
                            // loginProcess and reaches the callback's onLoginError with an empty
                            // message.
                            app.setLoginState(LoginState.NotLogin);
                            ToastUtil.INSTANCE.showLongToast(context, "请重新登录");
                            return Observable.error(new RuntimeException("自动登录失败"));
                        }
                    }
                })
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {
                        // Normalises the replayed or direct result to 1.
                        return 1;
                    }
                });
    }


    /**
     * Logs in with account name and password plus a signature, then on success stores the ticket,
     * the credentials and platform 0, and enables auto login.
     */
    private Observable<Integer> normalLogin(@NonNull final Context context, final String username, final String password) {
        Log.d(TAG, "login 登录处理 获取token");
        final App app = (App) context.getApplicationContext();
        // The signature input is username, password and the current date number concatenated with
        // no separator; a null username or password becomes the text null through Java string
        // concatenation.
        String message = username + password + DateUtil.INSTANCE.date2number(new Date());
        String sign = EncryptionUtil.INSTANCE.MD5(message);

        // Unwrap turns the account service's wrapped reply into the NormalLoginResponse payload
        // that the maps below read.
        Observable<NormalLoginResponse> observable = app.getClient()
                .getAccountService()
                .userLogin(username, password, sign)
                .compose(Unwrap.<NormalLoginResponse>unwrap());

        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    // Shows a toast and logs, then the error keeps flowing down to
                    // loadUserInfoStep's callback handling.
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.INSTANCE.showLongToast(context, ExceptionUtil.getErrorString(throwable, TAG, "登录"));
                        Log.e(TAG, "json_login fail.", throwable);
                    }
                })
                .map(new Func1<NormalLoginResponse, NormalLoginResponse>() {
                    @Override
                    public NormalLoginResponse call(NormalLoginResponse response) {
                        // The ticket is stored on the main thread before any later step asks for
                        // the user profile.
                        String ticket = response.getTicket();
                        Preferences.INSTANCE.getTicket().set(ticket);

                        // 设置自动登录
                        LoginDataManager.setAutoLoginKey(context, true);
                        // 保存登录数据
                        if (username != null && password != null) {
                            LoginDataManager.saveLoginData(context, username, password);
                        }

                        LoginDataManager.saveLastLoginPlatform(context, 0);
                        LoginDataManager.setAutoLoginKey(context, true);

                        //  登录经验
                        GrowthApi.addExp(app, "online");
                        return response;
                    }
                })
                .map(new Func1<NormalLoginResponse, Integer>() {
                    @Override
                    public Integer call(NormalLoginResponse response) {
                        return 1;
                    }
                });
    }


    /**
     * Same shape as normalLogin but uses the two-argument userLogin call without a signature and
     * saves credentials under the phone key.
     */
    private Observable<Integer> phoneLogin(final Context context, final String phone, final String password) {
        final App app = (App) context.getApplicationContext();

        Observable<NormalLoginResponse> observable = app.getClient()
                .getAccountService()
                .userLogin(phone, password)
                .compose(Unwrap.<NormalLoginResponse>unwrap());

        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.INSTANCE.showLongToast(context, ExceptionUtil.getErrorString(throwable, TAG, "登录"));
                    }
                })
                .map(new Func1<NormalLoginResponse, NormalLoginResponse>() {
                    @Override
                    public NormalLoginResponse call(NormalLoginResponse response) {
                        String ticket = response.getTicket();
                        Preferences.INSTANCE.getTicket().set(ticket);

                        // 保存登录数据
                        if (phone != null && password != null) {
                            // Saved under the phone-login key so autoLogin case 4 reads back this
                            // pair rather than the account-login pair.
                            LoginDataManager.saveLoginData(context, phone, password, "SAVED_AUTO__PHONE_LOGIN_TYPE");
                        }

                        // Records platform 4 immediately, so autoLogin can pick the phone replay
                        // path even if the profile fetch later fails.
                        LoginDataManager.saveLastLoginPlatform(context, 4);
                        // 设置自动登录
                        LoginDataManager.setAutoLoginKey(context, true);

                        //  登录经验
                        GrowthApi.addExp(app, "online");

                        return response;
                    }
                })
                .map(new Func1<NormalLoginResponse, Integer>() {
                    @Override
                    public Integer call(NormalLoginResponse response) {
                        return 1;
                    }
                });
    }


    /**
     * Logs in with phone number and SMS verification code; it stores the ticket and new-user flag
     * but no credentials, so a later rejected ticket cannot be replayed by autoLogin.
     */
    private Observable<Integer> codeLogin(final Context context, String phone, int code) {
        final App app = (App) context.getApplicationContext();
        MessageLoginRequest request = new MessageLoginRequest();
        request.setPhone(phone);
        request.setVerify_code(code);

        Observable<NormalLoginResponse> obDataResponseObservable = app
                .getClient()
                .getAccountService()
                .messageLogin(request)
                .compose(Unwrap.<NormalLoginResponse>unwrap());

        return obDataResponseObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "验证码登录 error", throwable);
                        // The toast shows the exception's own message rather than the text built
                        // by ExceptionUtil used in the other paths.
                        ToastUtil.INSTANCE.showLongToast(context, throwable.getMessage());
                    }
                })
                .map(new Func1<NormalLoginResponse, NormalLoginResponse>() {
                    @Override
                    public NormalLoginResponse call(NormalLoginResponse response) {
                        String ticket = response.getTicket();
                        Preferences.INSTANCE.getTicket().set(ticket);
                        LoginDataManager.setAutoLoginKey(context, true);
                        // Read later by getUserInfo, which marks the account user as new or not.
                        isNewUser = response.isNewUser();
                        return response;
                    }
                })
                .map(new Func1<NormalLoginResponse, Integer>() {
                    @Override
                    public Integer call(NormalLoginResponse response) {
                        return 1;
                    }
                });
    }


    /**
     * Sends the caller's parameter map as the third-party login request; on success only the
     * ticket and the auto-login flag are stored.
     */
    private Observable<Integer> thirdLogin(final Context context, Map<String, Object> params, final Callback callback) {
        final App app = (App) context.getApplicationContext();
        Observable<NormalLoginResponse> obDataResponseObservable = app
                .getClient()
                .getAccountService()
                .thirdLogin(params)
                .compose(Unwrap.<NormalLoginResponse>unwrap());

        return obDataResponseObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    // No toast here; the error still reaches the callback through
                    // loadUserInfoStep.
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .map(new Func1<NormalLoginResponse, NormalLoginResponse>() {
                    @Override
                    public NormalLoginResponse call(NormalLoginResponse response) {
                        String ticket = response.getTicket();
                        Preferences.INSTANCE.getTicket().set(ticket);
                        LoginDataManager.setAutoLoginKey(context, true);
                        return response;
                    }
                })
                .map(new Func1<NormalLoginResponse, Integer>() {
                    @Override
                    public Integer call(NormalLoginResponse response) {
                        return 1;
                    }
                });
    }


    /**
     * Fetches the profile and applies every post-login side effect in order: save platform, set
     * user, upload location and id, register the push alias, mark the app logged in, post events,
     * save the user id. Also used outside loginProcess since it is public.
     */
    public Observable<User> getUserInfo(final Context context) {
        final App app = (App) context.getApplicationContext();
        return app.getClient().getAccountService().getUserInfo()
                .compose(Unwrap.<User>unwrap())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Shows a toast only; the error continues to loadUserInfoStep's
                        // onLoginError.
                        ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                    }
                })
                .map(new Func1<User, User>() {
                    @Override
                    public User call(User u) {
                        // A negative value means no process method set a platform on this
                        // instance, as in auto login, so the stored platform is left as it was.
                        if (lastLoginPlatform >= 0) {
                            LoginDataManager.saveLastLoginPlatform(context, lastLoginPlatform);
                        }

                        app.setUser(u);
                        // Copies the flag stored by codeLogin; for other login types it stays at
                        // whatever the last code login set, or false.
                        app.getAccountUser().setNewUser(isNewUser);

                        UserInforHelper.INSTANCE.saveUserInfo(u);

                        //  上传位置信息
                        uploadLocation(context);

                        //  上传userId
                        uploadIdToBaidu(context);

                        //Push 别名处理，别名为user_id+imei
                        if (u.getUser_id() != 0) {
                            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                            tagAliasBean.action = 2;
                            tagAliasBean.alias = u.getUser_id() + UserAgentUtil.INSTANCE.getImei(context);
                            tagAliasBean.isAliasAction = true;
                            TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.sequence, tagAliasBean);
                        }

                        //  Push userId
                        LoginUtil.sendUserIdForPush(app);

                        // 查看帮助
                        Preferences.INSTANCE.getLookUseHelp().set(true);

                        //  标志已登录
                        app.setLoginState(LoginState.Logged);

                        CommunityFragment.Companion.setLazyInitAfterLogin(false);

                        // Posted for every successful profile load, auto login included; the
                        // auto-login event is a plain String while these two are Intents, so
                        // subscribers must match the right type.
                        Intent intent = new Intent("INTENT_ACTION_MANUALLY_LOGIN_COMPLETED");
                        EventBus.getDefault().post(intent);

                        if (isAutoLogin) {
                            EventBus.getDefault().post("INTENT_ACTION_AUTO_LOGIN_COMPLETED");
                        }

                        //  通知Activity finish
                        EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_ACTIVITY_FINISH"));

                        // 保存登录信息
                        LoginDataManager.saveUserID(context, app.getAccountUser().getUser_id());
                        return u;
                    }
                });
    }


    /**
     * Clears cached lists, fetches normal and VIP vehicles in parallel, then in one main-thread
     * map stores the lists, picks the current vehicle, loads its privacy settings and posts
     * events; if either request fails the whole result errors and the caches stay empty.
     */
    public Observable<Pair<List<Vehicle>, List<Vehicle>>> getVehicleLists(final Context context) {
        final App app = (App) context.getApplicationContext();

        //  删除缓存的车辆列表
        LoginDataManager.clearCommonVehicles(context);
        LoginDataManager.clearVIPVehicles(context);

        VehicleService vehicleService = app.getClient().getVehicleService();
        // 同时拉取普通车辆列表和VIP车辆列表
        Observable<List<Vehicle>> commonVehicles = vehicleService.getNormalVehicleList()
                .compose(Unwrap.<List<Vehicle>>unwrap())
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<List<Vehicle>, List<Vehicle>>() {
                    @Override
                    public List<Vehicle> call(List<Vehicle> vehicles) {
                        return vehicles;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "doOnError", throwable);
                    }
                });
        Observable<List<Vehicle>> vipVehicles = vehicleService.getVipVehicleList()
                .compose(Unwrap.<List<Vehicle>>unwrap())
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<List<Vehicle>, List<Vehicle>>() {
                    @Override
                    public List<Vehicle> call(List<Vehicle> vehicles) {
                        return vehicles;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "doOnError", throwable);
                    }
                });

        // combineLatest emits only after both lists have arrived and pairs the latest of each; an
        // error in either side ends the combined stream.
        return Observable
                .combineLatest(commonVehicles, vipVehicles, new Func2<List<Vehicle>, List<Vehicle>, Pair<List<Vehicle>, List<Vehicle>>>() {
                    @Override
                    public Pair<List<Vehicle>, List<Vehicle>> call(List<Vehicle> commonVehicles, List<Vehicle> vipVehicles) {
                        return new Pair<>(commonVehicles, vipVehicles);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "call 获取车辆列表失败");

                        // Subscribers learn of the failure through this String event; the error
                        // still propagates downstream.
                        EventBus.getDefault().post("ACTION_VEHICLES_LOAD_FAIL");
                    }
                })
                .map(new Func1<Pair<List<Vehicle>, List<Vehicle>>, Pair<List<Vehicle>, List<Vehicle>>>() {
                    @Override
                    public Pair<List<Vehicle>, List<Vehicle>> call(Pair<List<Vehicle>, List<Vehicle>> pair) {
                        List<Vehicle> commonVehicles = pair.first;
                        List<Vehicle> vipVehiclees = pair.second;

                        // Index 0 carries the normal list and index 1 the VIP list; handleVehicle
                        // receives them in that order.
                        PageResponse[] responses = new PageResponse[2];
                        responses[0] = new PageResponse().setResults(commonVehicles);
                        responses[1] = new PageResponse().setResults(vipVehiclees);


                        LoginTools.getInstance().handleVehicle(context, responses);
                        //  取本地保存的车辆
                        int savedVehicleID = LoginDataManager.getSelectedVehicleID(context);

                        if (!Util.INSTANCE.isNull(app.getAccountUser())) {
                            User user = app.getAccountUser();
                            int vipVehicleId = user.getVip_vehicle_id();
                            if (vipVehicleId == 0) {
                                //无vip车辆
                            } else {
                                if (vipVehicleId != savedVehicleID) {
                                    //之前选中车辆不是vip车辆，则选中vip车辆
                                    savedVehicleID = vipVehicleId;
                                }
                            }
                        }

                        //根据车ID，设车辆对象
                        Vehicle savedVehicle = null;
                        // VIP matches win over a normal vehicle with the same id because this list
                        // is searched first.
                        if (vipVehiclees != null) {
                            for (Vehicle vehicle : vipVehiclees) {
                                if (savedVehicleID == vehicle.getId()) {
                                    savedVehicle = vehicle;
                                    break;
                                }
                            }
                        }
                        if (savedVehicle == null && commonVehicles != null) {
                            for (Vehicle vehicle : commonVehicles) {
                                if (savedVehicleID == vehicle.getId()) {
                                    savedVehicle = vehicle;
                                    break;
                                }
                            }
                        }

                        //  判断本地保存的车辆是否存在，不存在则取第一个VIP车，没有则取普通车第一个
                        if (savedVehicle == null && !Util.INSTANCE.isNullOrEmpty(vipVehiclees)) {
                            savedVehicle = vipVehiclees.get(0);
                            LoginDataManager.saveIsVipVehicleSelected(context, true);
                            LoginDataManager.saveSelectedVehicleID(context, savedVehicle.getId());
                        }

                        if (savedVehicle == null && !Util.INSTANCE.isNullOrEmpty(commonVehicles)) {
                            savedVehicle = commonVehicles.get(0);
                            LoginDataManager.saveIsVipVehicleSelected(context, false);
                            LoginDataManager.saveSelectedVehicleID(context, savedVehicle.getId());
                        }

                        // The App vehicle is only ever a vehicle whose isVip is true; a normal
                        // selection leaves it null.
                        if (savedVehicle != null && savedVehicle.isVip()) {
                            app.setVehicle(savedVehicle);
                        } else {
                            app.setVehicle(null);
                        }

                        //  判断
                        if (Util.INSTANCE.isNull(app.getVehicle())) {   //  当前没有选中车辆
                            if (!Util.INSTANCE.isNullOrEmpty(vipVehiclees)) { // VIP车辆列表不为空

                                Vehicle vehicle = vipVehiclees.get(0);
                                app.setVehicle(vehicle);
                            }
                        }

                        // 获取当前车辆的隐私设置
                        getCurrVehicleConcealSetting(context);

                        // 保存车辆列表信息
                        LoginDataManager.clearCommonVehicles(context);
                        LoginDataManager.clearVIPVehicles(context);
                        if (!Util.INSTANCE.isNullOrEmpty(commonVehicles)) {
                            LoginDataManager.saveCommonVehicles(context, commonVehicles);
                        }
                        if (!Util.INSTANCE.isNullOrEmpty(vipVehiclees)) {
                            LoginDataManager.saveVIPVehicles(context, vipVehiclees);
                        }

                        // Stored again so an id found by lookup is also persisted.
                        if (savedVehicle!= null){
                            LoginDataManager.saveSelectedVehicleID(context, savedVehicle.getId());
                        }


                        //  通知
                        EventBus.getDefault().post("ACTION_VEHICLES_GOT");

                        //  获取小红点信息
                        RedDotHelper.INSTANCE.loadRedDots(context);
                        return pair;
                    }
                });
    }

    // 获取当前登录的车辆的隐私设置
    private void getCurrVehicleConcealSetting(final Context context) {
        App app = (App) context.getApplicationContext();
        if (app.getVehicle() == null) {
            return;
        }
        if (!app.getVehicle().isVip()) {  //  非VIP车不获取隐私设置
            return;
        }
        int vehicleID = app.getVehicle().getId();
        if (vehicleID == 0) {
            return;
        }

        RetrofitApplication retrofitApplication = (RetrofitApplication) context.getApplicationContext();
        retrofitApplication.getClient().getSettingService().getConcealSetting(vehicleID)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // Responses with a code of 100 or less are parsed; any higher code is
                        // ignored. The data is converted to text and parsed as JSON, a missing key
                        // defaults to true, and a parse failure is only logged.
                        if (response.getCode() <= 100) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                boolean showTrip = jsonObject.optBoolean("show_trip", true);
                                boolean recordData = jsonObject.optBoolean("record_data", true);

                                // Both results are written on the io thread, since the
                                // subscription observes on io.
                                LoginDataManager.saveConcealSettingOcus(context, showTrip);
                                LoginDataManager.saveConcealSettingVehicleNotes(context, recordData);

                            } catch (Exception e) {
                                Log.e(TAG, "getCurrVehicleConcealSetting>>onNext ", e);
                            }

                        }

                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Request errors are dropped; previously saved settings remain.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }


    /**
     * 上传位置信息
     */
    private void uploadLocation(final Context context) {
        if (context == null) {
            return;
        }

        // A new formatter per call; the pattern gives year-month-day then 24-hour time to the
        // second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        final String time = formatter.format(curDate);
        new AMapLocationService(context)
                .onlyOnce()
                .setOnGetAMapLocationListener(new AMapLocationService.OnGetAMapLocationListener() {
                    @Override
                    public void onResult(Place place) {
                        // A failed fix has no place, and nothing is uploaded.
                        if (place == null) {
                            return;
                        }
                        // Keys username, time, latitude, longitude, city and address form the
                        // upload body.
                        Map params = new HashMap<>();
                        params.put("username", LoginDataManager.getSavedUserName(context));
                        params.put("time", time);
                        params.put("latitude", place.getLatitude());
                        params.put("longitude", place.getLongitude());
                        params.put("city", place.getCity());
                        params.put("address", place.getAddress());
                        RetrofitApplication retrofitApplication = (RetrofitApplication) context.getApplicationContext();
                        retrofitApplication.getClient().getLocationService().uploadLocation(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<BaseResponse<Object>>() {
                                    // Upload failures are only logged; the login flow does not
                                    // wait for or depend on this request.
                                    @Override
                                    public void onError(Throwable throwable) {
                                        Log.i(TAG, "上传位置信息失败");
                                    }

                                    @Override
                                    public void onNext(BaseResponse<Object> response) {
                                        Log.d(TAG, "上传位置信息成功");
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }
                                });
                    }
                })
                .startLocation();
    }


    /**
     * Pushes the account user id into the subscriber held by App, doing nothing when it has
     * unsubscribed or when no account user is set.
     */
    private void uploadIdToBaidu(Context context) {
        App app = (App) context.getApplicationContext();
        Subscriber subscriber = app.getUserIdSubscriber();
        if (!subscriber.isUnsubscribed() && app.getAccountUser() != null) {
            subscriber.onNext(app.getAccountUser().getUser_id());
        }
    }


    /**
     * Non-static inner class, so an instance needs an enclosing LoginHelper; it does not implement
     * Callback and its setIsNewUser does nothing.
     */
    public abstract class DefaultCallback {
        public void setIsNewUser(boolean isNewUser) {
        }
    }

    /**
     * Receives onLoginStart when loginProcess subscribes, then onLoginCompleted after the profile
     * is applied or onLoginError if login or the profile fetch fails; vehicle failures after
     * completion never reach it.
     */
    public interface Callback {
        void onLoginStart();
        void onLoginCompleted();
        void onLoginError(String msg);
    }

}
