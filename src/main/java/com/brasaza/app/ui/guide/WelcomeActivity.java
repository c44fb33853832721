/*
 * Runs the launch screen, which moves on to the main screen only once two independent flows have
 * both finished. Login is done at once when a ticket and a cached user exist; otherwise an
 * auto-login service is started and its outcome arrives as a string event that sets loginOver. The
 * launcher ad flow either shows a counted-down ad image or skips straight to
 * gotoNextActivityDelay, which sets businessOver. Whichever of the two flags is set second
 * triggers NaviUtil.naviToMainCheckLogin. A version upgrade instead sends the user to the guide
 * screen, and tapping an ad opens a web page and disables the navigation to the main screen.
 */
package com.brasaza.app.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.base.Preferences;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.rest.model.LauncherAd;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.account.helper.UserInforHelper;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.guide.helper.AutoLoginService;
import com.brasaza.app.ui.guide.helper.LauncherAdHelper;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.brasaza.app.util.EventBusLifecycle;
import com.brasaza.app.util.NaviUtil;
import com.squareup.picasso.Picasso;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 启动界面
 */
public class WelcomeActivity extends BaseActivity {

    public static final int REQUESTCODE_FROM_WELCOMACTIVITY = 990;

    private static final String TAG = WelcomeActivity.class.getName();

    private ImageView iv;
    private TextView countDownTextView;
    private LauncherAdHelper launcherAdHelper;

    /**
     * 标记是否需要禁止跳转
     */
    private boolean disableGotoNextDelay;

    private long timeOnCreate;

    /**
     * Set when login is finished or has definitively failed; read by gotoNextActivityDelay.
     */
    private boolean loginOver = false;
    /**
     * Set when the ad flow is done; read by onEventMainThread.
     */
    private boolean businessOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "DELAY onCreate ");


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d(TAG, "onCreate before setContentView");
        setContentView(R.layout.layout_login_welcome);

        // Done before initData, which may start the auto-login service whose outcome
        // onEventMainThread waits for.
        EventBusLifecycle.bind(this);

        timeOnCreate = Calendar.getInstance().getTime().getTime();
        disableGotoNextDelay = false;


        assignViews();
        initMW();
        initData();
        refreshData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than back returns false, so only back reaches the superclass; back then
        // reports handled only if the superclass does.
        return keyCode == KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    /**
     * 加载视图
     */
    private void assignViews() {

        iv = (ImageView) findViewById(R.id.layout_login_welcome_rl);

        countDownTextView = (TextView) findViewById(R.id.count_down_text_view);
        countDownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick countDownTextView");
                // Skipping the countdown navigates straight away, without waiting for loginOver.
                NaviUtil.naviToMainCheckLogin(WelcomeActivity.this);
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData() {

        User user = UserInforHelper.INSTANCE.acquireUserInfo();
        // Both a non-empty ticket and a cached user are needed to count as already logged in;
        // either missing falls back to the auto-login service.
        if (!Util.INSTANCE.isNullOrEmpty(Preferences.INSTANCE.getTicket().get()) && user != null) {


            new LoginHelper().loadVehicleListsProcess(this);

            getApp().setLoginState(LoginState.Logged);
            getApp().setUser(user);
            loginOver = true;
        } else {


            autoLogin();
        }

        initMTAData();

        try {
            if (shouldShowGuide()) {
                Log.d(TAG, "DELAY initData shouldShowGuide startActivity tot StartActivity");
                // The guide path finishes this activity, so no ad is shown and neither flag
                // triggers navigation.
                StartActivity.Companion.launch(this);
                finish();
            } else {


                Log.d(TAG, "initData before launcherAdHelper");
                // The helper reports back through exactly one of the two callbacks, and each ends
                // by reaching gotoNextActivityDelay or by setting up the countdown that reaches
                // it.
                launcherAdHelper = new LauncherAdHelper(this, (App) getApplication(),
                        new LauncherAdHelper.Callback() {
                            @Override
                            public void onFileFound(final LauncherAd launcherAd, final File launcherAdFile) {
                                Log.d(TAG, "onFileFound ");


                                // Posting with zero delay queues the Picasso load on the view's UI
                                // thread message queue.
                                iv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Picasso.with(WelcomeActivity.this)
                                                .load(launcherAdFile)
                                                .into(iv, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        Log.d(TAG, "LauncherAdHelper.Callback.onSuccess ");
                                                        onLoadedLauncherAdProcess(launcherAd);


                                                    }

                                                    @Override
                                                    public void onError() {
                                                        Log.d(TAG, "LauncherAdHelper.Callback.onError ");
                                                        // A failed image load is treated the same as having
                                                        // no ad, so startup is not blocked by a broken file.
                                                        onNotLoadedLauncherAdProcess();
                                                    }
                                                });
                                    }
                                }, 0);
                            }

                            @Override
                            public void onFileNotFoundOrDoNotNeedShow() {
                                Log.d(TAG, "onFileNotFoundOrDoNotNeedShow ");
                                onNotLoadedLauncherAdProcess();
                            }
                        });
                launcherAdHelper.showAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onLoadedLauncherAdProcess(final LauncherAd launcherAd) {
        Log.d(TAG, "onLoadedLauncherAdProcess ");
        // Runs on the UI thread because it changes view visibility, text and listeners.
        iv.post(new Runnable() {
            @Override
            public void run() {
                countDownTextView.setVisibility(View.VISIBLE);
                // The countdown text starts at the ad's show time and falls by one each second;
                // completion hands over to gotoNextActivityDelay.
                countDown(launcherAd.getShowTime())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onCompleted() {
                                gotoNextActivityDelay();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onNext(Integer integer) {
                                countDownTextView.setText(integer.toString() + "s");
                            }
                        });

                // The image only becomes clickable when the ad carries a non-empty URL.
                if (launcherAd == null ||
                        launcherAd.getUrl() == null ||
                        launcherAd.getUrl().length() == 0) {
                    //do nothing
                } else {
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "com.brasaza.app.ui.guide.WelcomeActivity.onLoadedLauncherAdProcess android.view.View.OnClickListener.onClick");
                            disableGotoNextDelay = true;

                            // Logs the tap with the ad id before opening the page.
                            AnalyzeApi.INSTANCE.analyze("index", "startUpPage", true, launcherAd.getId() + "");

                            TBSWebViewActivity.start(WelcomeActivity.this, launcherAd.getUrl(),
                                    launcherAd.getTitle(), true);
                            // Finishing here means the main screen is not opened from this
                            // activity after an ad tap.
                            finish();
                        }
                    });
                }
                Log.d(TAG, "onLoadedLauncherAdProcess 2 ");
            }
        });
    }

    private void onNotLoadedLauncherAdProcess() {
        Log.d(TAG, "onNotLoadedLauncherAdProcess ");

        gotoNextActivityDelay();
    }

    private void gotoNextActivityDelay() {
        // Returns before setting businessOver, so a later login event cannot navigate either.
        if (disableGotoNextDelay) {
            return;
        }
        businessOver = true;
        if (!isFinishing()) {
            // If login is still pending, navigation waits for onEventMainThread, which checks
            // businessOver.
            if (loginOver) {
                Log.d(TAG, "run 计时：NaviUtil.naviToMainCheckLogin");
                NaviUtil.naviToMainCheckLogin(this);
            }
        }
    }

    private void autoLogin() {
        final Intent loginService = new Intent(this, AutoLoginService.class);
        startService(loginService);
    }

    private void initMTAData() {
        try {
            // A start failure is only logged, so the launch flow continues without statistics.
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.3.0");
        } catch (MtaSDkException e) {
            //MTA初始化失败
            Log.e(TAG, "MTA start failed.", e);
        }
    }


    private void refreshData() {
        // The open event is reported only for users with a stored ticket.
        if (!Util.INSTANCE.isNullOrEmpty(Preferences.INSTANCE.getTicket().get())) {
            GrowthApi.postOpenOperator((App) getApplication());
        }
    }

    private boolean shouldShowGuide() {
        try {
            final int curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            final int oldVersion = SharePreferenceUtil.getInt(this, "old_version", 0);
            // The stored version is updated on any change, so the guide appears once per upgrade;
            // a downgrade is stored but shows nothing.
            if (oldVersion != curVersion) {
                SharePreferenceUtil.put(this, "old_version", curVersion);
            }
            // Example: stored 0 on first install and current 12 gives true; stored 12 and current
            // 12 gives false. Any exception reading the package info also gives false.
            return curVersion > oldVersion;
        } catch (Exception e) {
            return false;
        }
    }


    private void initMW() {
    }

    private static void register(Context context) {
        App application = (App) context.getApplicationContext();
    }

    private Observable<Integer> countDown(final int time) {
        // interval emits 0, 1, 2 … starting immediately, one per second.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // Converts the tick count to the seconds left: with time 3 the values are
                        // 3, 2, 1, 0.
                        return time - Integer.valueOf(aLong.toString());
                    }
                })
                .take(time + 1)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void onEventMainThread(String eventBusMessage) {
        switch (eventBusMessage) {
            case "INTENT_ACTION_MANUALLY_AUTO_LOGIN_COMPLETED":
            case "INTENT_ACTION_MANUALLY_NOT_HAVE_AUTO_LOGIN_KEY":
            case "INTENT_ACTION_MANUALLY_NOT_LOGIN":
            case "INTENT_AUTO_LOGIN_FAILURE":

                loginOver = true;
                if (!isFinishing()) {
                    if (businessOver) {
                        Log.d(TAG, "run 计时：NaviUtil.naviToMainCheckLogin");
                        NaviUtil.naviToMainCheckLogin(this);
                    }
                }

                break;
            default:
                break;
        }
    }
}
