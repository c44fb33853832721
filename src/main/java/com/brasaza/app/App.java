/*
 * Serves as the Android application object: it starts the app's SDKs and clients, then holds
 * process-wide state that screens read and write through getters and setters. attachBaseContext
 * installs multidex and the hot-patch manager before onCreate runs. onCreate then sets up account,
 * REST client, push, analytics, image loading, IM and caches in a fixed order. A push-registration
 * stream joins the latest channel id, fed through setChannelId, with the latest user id, fed
 * through the subscriber from getUserIdSubscriber, and uploads each pair. When the REST client
 * reports a 401, the user is logged out and the login screen opens.
 */
package com.brasaza.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.request.target.ViewTarget;
import com.dravonex.rxcache.RxCache;
import com.telmenex.constant.SpUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.klicenservice.LoginService;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.VehicleLoadState;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.TelmenexClient;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.QueryRule;
import com.telmenex.klicenservice.rest.model.SavePushMsgResponse;
import com.telmenex.klicenservice.rest.service.MsgReceiptBody;
import com.telmenex.klicenservice.util.LogUtils;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.brasaza.app.setting.ConcealSetting;
import com.brasaza.app.setting.util.SettingUtil;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.helper.IMLoginState;
import com.brasaza.app.ui.account.helper.ImHelper;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.applet.help.RedDotManager;
import com.brasaza.app.ui.guide.guidek7.GuideCommunityK7Manager;
import com.brasaza.app.ui.guide.guidek7.GuideDataK7Manager;
import com.brasaza.app.ui.guide.guidek7.GuideMainK7Manager;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.helper.RecentAppletsHelper;
import com.brasaza.app.util.BlankjUtils;
import com.brasaza.app.util.MobLinkApi;
import com.brasaza.klc.im.ImClient;
import com.netease.nim.uikit.business.session.helper.MessageNoResponseTipHelper2;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pingplusplus.android.Pingpp;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.MainThreadSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Extends RetrofitApplication, which provides initAccount, initClient, getClient, getAccount,
 * getVehicle, setMotor and setLoginState as called here.
 */
public class App extends RetrofitApplication {
    private static final String TAG = "App";

    /**
     * Null until setMyLocation is called.
     */
    private Place myLocation;

    /**
     * Last id passed to setChannelId. It is volatile because it is written by the caller of
     * setChannelId and read when the push stream subscribes on an io thread.
     */
    @Deprecated
    public volatile String channelId;
    public IMLoginState imLoginState;
    /**
     * Subscriber of the channel id source. It is set when the stream subscribes and cleared on
     * unsubscribe; while it is null, setChannelId only stores the id.
     */
    private volatile Subscriber<? super String> channelIdSubscriber;
    /**
     * Subscriber of the user id source. Nothing stored is replayed into it, so a user id counts
     * only if emitted through it after subscription.
     */
    private Subscriber<? super Integer> userIdSubscriber;
    /**
     * Only the keys are held weakly: an entry disappears once its key is no longer strongly
     * reachable elsewhere, while the values are held strongly.
     */
    private Map<String, Object> globalReferences;        // 全部的弱引用

    /**
     * The four notice id lists are created empty in onCreate and handed out live by their getters,
     * so callers change the shared instances.
     */
    private List<String> replyCommentNoticeIDList;
    private List<String> systemMessageNoticeIDList;
    private List<String> telmenexNoticeIDList;
    private List<String> vehicleMessageIDList;


    /**
     * Rebuilt from stored preferences on every getConcealSetting call, so a value put in by
     * setConcealSetting lasts only until the next read.
     */
    private ConcealSetting concealSetting;

    /**
     * 获取群用。
     */
    private int groupServiceId = -1;
    /**
     * Both change flags start true and stay so until a setter clears them.
     */
    private boolean isNeedChangePhone = true;
    private boolean isNeedChangePassword = true;

    private String serviceCode;
    private String mochuangServiceCode;

    /**
     * 群用。
     */
    private boolean groupState = false;

    private boolean isOnLine = false;
    /**
     * Holds -1 until a position is set.
     */
    private int currentVehiclePosition = -1;


    private String ronguserid;

    /**
     * Holds -1 until setwXBind is called.
     */
    private int wXBind = -1;

    private GuideDataK7Manager guideDataK7Manager;
    private GuideMainK7Manager guideMainK7Manager;
    private GuideCommunityK7Manager guideCommunityK7Manager;
    /**
     * 查询违章，车辆详情 缓存数据
     */
    private Map<String, QueryRule> queryRuleMap = null;
    /**
     * Like queryRuleMap, this stays null until set, so readers must handle null.
     */
    private Map<Integer, ViolationVehicle> violationVehicleMap = null;
    /**
     * Debug 开关
     */
    private boolean isDebug;
    /**
     * 检查是否有升级
     */
    private boolean isShowUpDate = false;
    /**
     * 状态栏红点管理
     */
    private RedDotManager redDotManager;

    /**
     * 快捷应用助手
     */
    private RecentAppletsHelper recentAppletsHelper;

    /**
     * 用来控制是否显示环形进度条
     */
    private boolean isEnableRefresh = false;
    private boolean isEnableReSet = true;
    private boolean isShowDialog = true;
    /**
     * 车辆加载控制
     */
    private VehicleLoadState vehicleLoadState = VehicleLoadState.None;


        /**
         * initAccount and initClient run before any later call here to getClient(), getAccount()
         * or getVehicle().
         */
        @Override
        public void onCreate () {
        super.onCreate();

        //mobUtils stuff
        MobLinkApi.init(this);

        Log.d(TAG, "App Lifecycle onCreate");
        initAccount();
        initClient();

        // 初始化SP util
        SpUtil.init(this);

        //init analyze sdk
        AnalyzeApi.INSTANCE.init(this);
        //init push sdk
        JPushInterface.init(this);

        Log.i(TAG, "DELAY onCreate: TheApplication");

        // Shares this application's REST client with LoginService through its static field.
        LoginService.telmenexClient = getClient();

        // With no current vehicle the motor flag is set to false.
        setMotor(getVehicle() != null ? getVehicle().getMotor() : false);

        // The notice lists exist only from here on, so their getters return null if called before
        // onCreate.
        replyCommentNoticeIDList = new ArrayList<>();
        systemMessageNoticeIDList = new ArrayList<>();
        telmenexNoticeIDList = new ArrayList<>();
        vehicleMessageIDList = new ArrayList<>();

        //Ping++ Debug模式
        Pingpp.DEBUG = true;

        // 初始化QQ浏览器内核
        QbSdk.preInit(this);

        //设置未登录
        setLoginState(LoginState.NotLogin);


        // Universal Image Loader Init
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .build();
        // The image loader must be initialised once, with these default display options, before
        // its first display call.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        // Builds the push-registration stream. Its subscription happens asynchronously on an io
        // thread; a channel id set before then is replayed from the channelId field.
        initSavePushMsgObservable();
        initAliFeedback();
        upgradeFinalDB();


        // 全局弱引用集合
        globalReferences = new WeakHashMap<>();

        // Copies the build's debug flag into isDebug.
        setIsDebug(BuildConfig.DEBUG);
        RxCache.init(this);
        // The red dot manager and the recent-applets helper are created here and exposed through
        // getters, which return null before onCreate.
        redDotManager = new RedDotManager(this);
        BlankjUtils.init(this);

        recentAppletsHelper = new RecentAppletsHelper(this);

        ImHelper.INSTANCE.init(this, new ImClient.Callback() {

            @Override
            public void initStatusBarNotificationConfig(StatusBarNotificationConfig notificationConfig) {
                // Tapping an IM notification opens MainK7Activity, and the launcher icon is used
                // as its small icon.
                notificationConfig.notificationEntrance = MainK7Activity.class;
                notificationConfig.notificationSmallIconId = R.mipmap.ic_launcher;
            }

            @Override
            public void sendMsgReceipt(@NotNull String messageId, @NotNull List<String> receivers) {
                // Receipts are sent only when an IM account is known; otherwise nothing is sent
                // and the case is only logged.
                if(getAccount().getImInfo() != null && getAccount().getImInfo().getAccount() != null){
                    // The request runs on an io thread and its result is delivered on the main
                    // thread, where it is only logged.
                    getClient()
                            .getImService()
                            .sendMsgReceipt(new MsgReceiptBody(messageId, getAccount().getImInfo().getAccount(), receivers))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseResponse<Void>>() {
                                @Override
                                public void onCompleted() {
                                    // nothing
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "发送已读回执成功", e);
                                }

                                @Override
                                public void onNext(BaseResponse<Void> voidBaseResponse) {
                                    Log.d(TAG, "发送已读回执成功");
                                }
                            });
                }else{
                    Log.d(TAG, "IM未登录");
                }
            }
        });

        // The no-response tip helper is initialised before it is started.
        MessageNoResponseTipHelper2.INSTANCE.init(this);
        MessageNoResponseTipHelper2.INSTANCE.start();

        // Glide stores its request under this tag id instead of the view's default tag, so views
        // can still use setTag. This must happen before the first Glide request.
        ViewTarget.setTagId(R.id.glide_tag);

        // Analytics are set up for the phone device type; uncaught exceptions are then reported
        // through MobclickAgent.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        MobclickAgent.setCatchUncaughtExceptions(true);

        // Log output follows the build's debug flag.
        LogUtils.INSTANCE.init(BuildConfig.DEBUG);
    }

    private void initBugtags(boolean isDebug) {

    }

    /**
     * Only logs. The platform does not call onTerminate on real devices, so no cleanup can rely on
     * it.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "App Lifecycle onTerminate ");
    }

    /**
     * Stores the flag through setDebug and passes it to initBugtags.
     */
    private void setIsDebug(boolean isDebug) {
        this.setDebug(isDebug);
        initBugtags(isDebug);
    }

    /**
     * The guide managers are never created in this class; each stays null until its setter is
     * called.
     */
    public GuideDataK7Manager getGuideDataK7Manager() {
        return this.guideDataK7Manager;
    }

    public void setGuideDataK7Manager(GuideDataK7Manager reg) {
        this.guideDataK7Manager = reg;
    }

    public GuideMainK7Manager getGuideMainK7Manager() {
        return this.guideMainK7Manager;
    }

    public void setGuideMainK7Manager(GuideMainK7Manager reg) {
        this.guideMainK7Manager = reg;
    }

    public GuideCommunityK7Manager getGuideCommunityK7Manager() {
        return this.guideCommunityK7Manager;
    }

    public void setGuideCommunityK7Manager(GuideCommunityK7Manager reg) {
        this.guideCommunityK7Manager = reg;
    }

    private void initAliFeedback() {
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
    }

    private void upgradeFinalDB() {
    }


    /**
     * Joins the two id sources with combineLatest. Nothing is uploaded until both have emitted
     * once; after that, each new value from either side is uploaded with the latest value of the
     * other. Example: channel id "c1" arrives and waits; user id 7 arrives and (c1, 7) is saved; a
     * later "c2" saves (c2, 7).
     */
    private void initSavePushMsgObservable() {

        Log.d(TAG, "initSavePushMsgObservable");
        Observable<String> channelIdObservable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                App.this.channelIdSubscriber = subscriber;               // 保存订阅者，之后由它发出 channelId
                // On unsubscribe the stored subscriber is dropped so setChannelId stops emitting
                // into it; MainThreadSubscription runs this cleanup on the main thread.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        channelIdSubscriber = null;
                    }
                });
                // A channelId stored before this subscriber existed is emitted now.
                String pendingChannelId = App.this.channelId;
                // With this replay and the emit in setChannelId, an id reaches the stream whether
                // it was set before or after subscription.
                if (pendingChannelId != null) {
                    subscriber.onNext(pendingChannelId);
                }
                Log.d(TAG, "initSavePushMsgObservable channelIdObservable subscriber:" + subscriber);
            }
        });

        // This source replays nothing: only values emitted later through getUserIdSubscriber()
        // take part.
        Observable<Integer> userIdObservable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                App.this.userIdSubscriber = subscriber;               // 保存订阅者，之后由它发出 userId
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        userIdSubscriber = null;
                    }
                });
                Log.d(TAG, "initSavePushMsgObservable userIdObservable subscriber:" + subscriber);
            }
        });

        // Each emission packs the latest channel id and user id into a two-element array, which
        // flatMap reads back by index.
        Observable.combineLatest(channelIdObservable, userIdObservable, new Func2<String, Integer, Object[]>() {
            @Override
            public Object[] call(String channelId, Integer userId) {
                return new Object[]{channelId, userId};
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Object[], Observable<BaseResponse<SavePushMsgResponse>>>() {
            @Override
            public Observable<BaseResponse<SavePushMsgResponse>> call(Object[] result) {
                // The casts depend on the array order built in combineLatest: index 0 is the
                // channel id, index 1 the user id.
                String channelId = (String) result[0];
                Integer userId = (Integer) result[1];
                Log.d(TAG, "initSavePushMsgObservable channelId:" + channelId + " userId:" + userId);
                // Each combined pair starts one save request. A failed request is logged and
                // skipped, so the stream stays subscribed and later pairs are still uploaded.
                return getClient().getMessageService().postSave_pushMsg(userId, null, channelId, 1).subscribeOn(Schedulers.io())
                        .onErrorResumeNext(new Func1<Throwable, Observable<BaseResponse<SavePushMsgResponse>>>() {
                            @Override
                            public Observable<BaseResponse<SavePushMsgResponse>> call(Throwable e) {
                                Log.e(TAG, "推送信息保存（上传到服务器）失败。", e);
                                return Observable.empty();
                            }
                        });
            }
        }).subscribe(new Subscriber<BaseResponse<SavePushMsgResponse>>() {
            @Override
            public void onCompleted() {
                Log.i(TAG, "推送信息保存（上传到服务器）完成");
            }

            // Only errors outside the per-request handler reach here. For an HTTP failure, the
            // error body is read as UTF-8 for the log; if that read fails, the exception message
            // is logged instead.
            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    HttpException ex = (HttpException) e;
                    try {
                        String string = ex.response().errorBody().source().readUtf8();
                        Log.e(TAG, "推送信息保存（上传到服务器）失败。：" + string, e);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        Log.e(TAG, "推送信息保存（上传到服务器）失败。：" + ex.message(), e);
                    }
                } else {
                    Log.e(TAG, "推送信息保存（上传到服务器）失败。", e);
                }
            }

            @Override
            public void onNext(BaseResponse<SavePushMsgResponse> response) {
                // A response can arrive and still report failure through isSuccess(); its message
                // is then logged.
                if (response.isSuccess()) {
                    Log.d(TAG, "推送信息保存（上传到服务器）成功。");
                } else {
                    Log.e(TAG, "推送信息保存（上传到服务器）失败。：" + response.getMsg());
                }
            }
        });
    }


    /**
     * Null until setQueryRuleMap is called.
     */
    public Map<String, QueryRule> getQueryRuleMap() {
        return queryRuleMap;
    }

    public void setQueryRuleMap(Map<String, QueryRule> queryRuleMap) {
        this.queryRuleMap = queryRuleMap;
    }

    public Map<Integer, ViolationVehicle> getViolationVehicleMap() {
        return violationVehicleMap;
    }

    public void setViolationVehicleMap(Map<Integer, ViolationVehicle> violationVehicleMap) {
        this.violationVehicleMap = violationVehicleMap;
    }

    /**
     * Outside code emits the user id through this subscriber. It is null before the stream
     * subscribes and after it unsubscribes, so callers must check for null.
     */
    public Subscriber<? super Integer> getUserIdSubscriber() {
        return userIdSubscriber;
    }

    /**
     * Null before onCreate has run.
     */
    public Map<String, Object> getGlobalReferences() {
        return globalReferences;
    }

    public Place getMyLocation() {
        return myLocation;
    }

    public void setMyLocation(Place myLocation) {
        this.myLocation = myLocation;
    }

    /**
     * Builds a new ConcealSetting from the two values stored through LoginDataManager for the
     * given context and replaces the field with it, so each call reflects the current stored
     * values.
     */
    public ConcealSetting getConcealSetting(Context mContext) {
        concealSetting = new ConcealSetting();
        boolean isocusisshow = LoginDataManager.getConcealSettingOcus(mContext);
        boolean isVehicleNotesShow = LoginDataManager.getConcealSettingVehicleNotes(mContext);
        concealSetting.setVehicleNotes(isVehicleNotesShow);
        concealSetting.setOcusIsShow(isocusisshow);
        return concealSetting;
    }


    /**
     * 是否显示关于用户隐私的内容
     */
    public boolean isShowOcus() {
        // Reads the stored settings afresh on each call rather than using the field.
        ConcealSetting concealSettings;
        concealSettings = getConcealSetting(this);
        return concealSettings.isOcusIsShow();
    }


    /**
     * 是否显示车辆报告相关的内容
     */
    public boolean isShowVehicleNotes() {
        ConcealSetting concealSettings;
        concealSettings = getConcealSetting(this);
        return concealSettings.isVehicleNotes();
    }

    public void setConcealSetting(ConcealSetting concealSetting) {
        this.concealSetting = concealSetting;
    }

    /**
     * When the client reports a 401 base response, the callback logs the user out through
     * SettingUtil and then opens the login screen from the application context.
     */
    @NonNull
    @Override
    public TelmenexClient.Callback getTelmenexClientCallback() {

        return new TelmenexClient.Callback() {

            @Override
            public void processWhenBaseResponse401() {
                reLogin();
            }

            private void reLogin() {
                Log.d(TAG, "processWhenBaseResponse401 ");
                SettingUtil.logout(App.this);
                LoginActivity.Companion.launchWithNewTask(App.this);
            }

        };
    }

    /**
     * Runs before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // 初始化Sophix，传入相关信息
        MultiDex.install(this);
        // MultiDex.install comes first so classes in secondary dex files can load. The patch
        // manager then registers with the app's version name, the build's debug flag and a
        // listener that ignores load results.
        SophixManager.getInstance().setContext(this)
                .setAppVersion(SystemUtil.INSTANCE.getVersionName(this))
                .setAesKey(null)
                .setEnableDebug(BuildConfig.DEBUG)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlerPatchVersion) {
                    }
                }).initialize();

        // Queries for a newer patch and loads it during startup.
        SophixManager.getInstance().queryAndLoadNewPatch();
    }


    /**
     * Returns the live list, which is null before onCreate.
     */
    public List<String> getReplyCommentNoticeIDList() {
        return replyCommentNoticeIDList;
    }

    public List<String> getSystemMessageNoticeIDList() {
        return systemMessageNoticeIDList;
    }

    public List<String> getTelmenexNoticeIDList() {
        return telmenexNoticeIDList;
    }

    public List<String> getVehicleMessageIDList() {
        return vehicleMessageIDList;
    }

    /**
     * Holds -1 until set.
     */
    public int getGroupServiceId() {
        return groupServiceId;
    }

    public void setGroupServiceId(int groupServiceId) {
        this.groupServiceId = groupServiceId;
    }

    public boolean isNeedChangePhone() {
        return isNeedChangePhone;
    }

    public void setNeedChangePhone(boolean needChangePhone) {
        isNeedChangePhone = needChangePhone;
    }

    public boolean isNeedChangePassword() {
        return isNeedChangePassword;
    }

    public void setNeedChangePassword(boolean needChangePassword) {
        isNeedChangePassword = needChangePassword;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getMochuangServiceCode() {
        return mochuangServiceCode;
    }

    public void setMochuangServiceCode(String mochuangServiceCode) {
        this.mochuangServiceCode = mochuangServiceCode;
    }

    public boolean isGroupState() {
        return groupState;
    }

    public void setGroupState(boolean groupState) {
        this.groupState = groupState;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Stores the push registration id and hands it to the push-registration stream, which uploads
     * it once the user id is known too.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
        // While the stream is not subscribed, the id is only stored; it is replayed when
        // subscription happens.
        if (channelIdSubscriber != null) {
            channelIdSubscriber.onNext(channelId);
        }
    }

    public int getCurrentVehiclePosition() {
        return currentVehiclePosition;
    }

    public void setCurrentVehiclePosition(int currentVehiclePosition) {
        this.currentVehiclePosition = currentVehiclePosition;
    }

    /**
     * Matches BuildConfig.DEBUG after onCreate unless setDebug changes it.
     */
    public boolean isIsDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public int getwXBind() {
        return wXBind;
    }

    public void setwXBind(int wXBind) {
        this.wXBind = wXBind;
    }

    public boolean isShowUpDate() {
        return isShowUpDate;
    }

    public void setShowUpDate(boolean showUpDate) {
        isShowUpDate = showUpDate;
    }

    public RedDotManager getRedDotManager(){
        return redDotManager;
    }

    public RecentAppletsHelper getRecentAppletsHelper() {
        return recentAppletsHelper;
    }

    public boolean isEnableRefresh() {
        return isEnableRefresh;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        isEnableRefresh = enableRefresh;
    }

    public boolean isEnableReSet() {
        return isEnableReSet;
    }

    public void setEnableReSet(boolean enableReSet) {
        isEnableReSet = enableReSet;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    public VehicleLoadState getVehicleLoadState() {
        return vehicleLoadState;
    }

    public void setVehicleLoadState(VehicleLoadState vehicleLoadState) {
        this.vehicleLoadState = vehicleLoadState;
    }

    /** The old push service's (TelmenexService) vehicles, and the last report of each terminal by terminal name. */
    private final List<com.brasaza.app.model.Vehicle> vehicles = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Replaced as a whole by setLastAddress; readers see whichever map was set last.
     */
    private Map<String, ?> lastAddress = new java.util.HashMap<>();

    /**
     * Appends without removing duplicates. The copy-on-write list lets readers iterate a snapshot
     * while this runs.
     */
    public void addVehicles(List<com.brasaza.app.model.Vehicle> vehicles) {
        this.vehicles.addAll(vehicles);
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<com.brasaza.app.model.Vehicle> getVehicles() {
        return vehicles;
    }

    public Map<String, ?> getLastAddress() {
        return lastAddress;
    }

    public void setLastAddress(Map<String, ?> lastAddress) {
        this.lastAddress = lastAddress;
    }

    /** The log-in ticket that the old screens send as their "ticket" cookie. */
    public String getTicket() {
        // Fetched from TicketUtil on every call; nothing is cached here.
        return com.telmenex.base.TicketUtil.getTicketToken(this);
    }

}
