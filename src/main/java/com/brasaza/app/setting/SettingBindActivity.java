/*
 * Single host activity for several settings pages. Each static start method puts a START_FLAG
 * value in the intent, and onCreate switches on it to place the matching fragment in the frame
 * layout and set the title. For the disclaimer it opens a web view activity instead. While alive,
 * the activity is registered with EventBus and ActivityStack, so a posted finish intent closes it.
 * Request codes 1001 and 1002 bring back the change-phone and change-password results, which
 * either close this page or log the user out.
 */
package com.brasaza.app.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.mine.LimitNotifyFragment;
import com.brasaza.app.setting.fragment.BindChangePasswordByPhoneFragment;
import com.brasaza.app.setting.fragment.BindChangePasswordFragment;
import com.brasaza.app.setting.fragment.BindChangePhoneFragment;
import com.brasaza.app.setting.fragment.BindNewPasswordFragment;
import com.brasaza.app.setting.fragment.BindNewPhoneFragment;
import com.brasaza.app.setting.util.ActivityStack;
import com.brasaza.app.setting.util.SettingUtil;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.TBSWXWebViewActivity;
import com.brasaza.app.ui.account.fragment.AboutUsFragment;

import de.greenrobot.event.EventBus;

/**
 * 此页面用来显示设置相关的一级页面，通过静态 startTo... 方法选择要显示的内容
 */

public class SettingBindActivity extends BaseActivity {

    /**
     * Values passed as START_FLAG; onCreate handles only these, and any other value falls to the
     * empty default.
     */
    public final static int START_FLAG_INIT_PASSWORD = 1;
    public final static int START_FLAG_CHANGE_PASSWORD = 2;// 修改/设置密码页面
    public final static int START_FLAG_CHANGE_PASSWORD_BY_PHONE = 3;
    public final static int START_FLAG_BIND_PHONE = 4;// 绑定手机
    public final static int START_FLAG_CHANGE_PHONE_ORIGINAL = 5;// 变更绑定手机
    public final static int START_FLAG_CHANGE_PHONE_NEW = 6;// 变更绑定手机
    public final static int START_FLAG_LIMIT_NOTIFY = 7;
    public final static int START_FLAG_ABOUT_US = 9;// 关于我们
    public final static int START_FLAG_DISCLAIMER = 10;// 免责声明
    private final static String START_FLAG = "START_FLAG";// 跳转到对应fragment进行逻辑操作的标志

    /**
     * Built in initTitlebar, which setTitleName needs, so initTitlebar must run before the switch
     * in onCreate.
     */
    private TitleBarOneContainer titleBarOneContainer;
    public static String TAG = SettingBindActivity.class.getSimpleName();

    /**
     * These codes are handled by onActivityResult here, so a result is acted on only when the
     * activity that started the page is a SettingBindActivity.
     */
    private static final int REQUEST_SETTING_CHANGE_PHONE = 1001;
    private static final int REQUEST_SETTING_CHANGE_PASSWORD = 1002;

    /**
     * Sets no START_FLAG, so onCreate reads -1 and places no fragment; only the title bar is set
     * up.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingBindActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startToInitPassword(Context context) {
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_INIT_PASSWORD);
        context.startActivity(intent);
    }

    public static void startToChangedPassword(Context context) {
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_CHANGE_PASSWORD);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity because it is cast in order to start for result with code
     * 1002; any other Context type throws ClassCastException.
     */
    public static void startToChangedPasswordByPhone(Context context) {
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_CHANGE_PASSWORD_BY_PHONE);
        ((Activity)context).startActivityForResult(intent, REQUEST_SETTING_CHANGE_PASSWORD);
    }

    public static void startToBindPhone(Context context) {
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_BIND_PHONE);
        context.startActivity(intent);
    }

    public static void startToChangePhoneOriginal(Context context) {
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_CHANGE_PHONE_ORIGINAL);
        context.startActivity(intent);
    }

    /**
     * Like startToChangedPasswordByPhone, this needs an Activity context, here for code 1001.
     */
    public static void startToChangePhoneNew(Context context) {
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_CHANGE_PHONE_NEW);
        ((Activity)context).startActivityForResult(intent, REQUEST_SETTING_CHANGE_PHONE);
    }

    public static void startToLimitNotify(Context context){
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_LIMIT_NOTIFY);
        context.startActivity(intent);
    }

    public static void startToAboutUs(Context context){
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_ABOUT_US);
        context.startActivity(intent);
    }

    public static void startToDisclaimer(Context context){
        Intent intent = new Intent(context, SettingBindActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_DISCLAIMER);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bind);

        // Registered here and removed in onDestroy, so the EventBus and ActivityStack entries last
        // exactly as long as the activity.
        EventBus.getDefault().register(this);
        ActivityStack.addInStack(this);

        initTitlebar();
        Intent intent = getIntent();
        // -1 when no flag was given; it matches no case.
        int startFlag = intent.getIntExtra(START_FLAG, -1);

        switch (startFlag) {
            case START_FLAG_INIT_PASSWORD:
                // replace leaves only the chosen fragment in the frame, where it can later be
                // found by its TAG.
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_setting_bind_frame_layout, BindNewPasswordFragment.newInstance(), BindNewPasswordFragment.TAG).commit();
                setTitleName("修改密码");
                break;
            case START_FLAG_CHANGE_PASSWORD:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_setting_bind_frame_layout, BindChangePasswordFragment.newInstance(), BindChangePasswordFragment.TAG).commit();
                setTitleName("修改密码");
                break;
            case START_FLAG_CHANGE_PASSWORD_BY_PHONE:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_setting_bind_frame_layout, BindChangePasswordByPhoneFragment.newInstance(), BindChangePasswordByPhoneFragment.TAG).commit();
                setTitleName("设置密码");
                break;
            case START_FLAG_BIND_PHONE:
                // false here and true for START_FLAG_CHANGE_PHONE_NEW select the two modes of
                // BindNewPhoneFragment; only the true mode is started for result.
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_setting_bind_frame_layout, BindNewPhoneFragment.newInstance(false), BindNewPhoneFragment.TAG).commit();
                setTitleName("绑定手机");
                break;
            case START_FLAG_CHANGE_PHONE_ORIGINAL:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_setting_bind_frame_layout, BindChangePhoneFragment.newInstance(), BindChangePhoneFragment.TAG).commit();
                setTitleName("更换绑定手机");
                break;
            case START_FLAG_CHANGE_PHONE_NEW:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_setting_bind_frame_layout, BindNewPhoneFragment.newInstance(true), BindNewPhoneFragment.TAG).commit();
                setTitleName("更换绑定手机");
                break;
            case START_FLAG_LIMIT_NOTIFY:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_setting_bind_frame_layout, LimitNotifyFragment.newInstance(), LimitNotifyFragment.TAG).commit();
                setTitleName("限号提醒");
                break;
            case START_FLAG_ABOUT_US:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_setting_bind_frame_layout, AboutUsFragment.newInstance(), AboutUsFragment.TAG).commit();
                setTitleName("关于本应用");
                break;
            case START_FLAG_DISCLAIMER:
                // No fragment is placed and no title is set; this page stays beneath the web view
                // activity.
                TBSWXWebViewActivity.start(this, "http://www.vendor.example/question/question.html");
                break;
            default:
                break;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        ActivityStack.removeFromStack(this);
    }

    /**
     * EventBus calls this on the main thread for each posted Intent. The action must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    public void onEventMainThread(Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case "INTENT_ACTION_NOTIFY_ACTIVITY_FINISH":
                // Skips finish when the activity is already closing.
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    private void initTitlebar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
    }

    /**
     * Works only after initTitlebar; before that, titleBarOneContainer is null.
     */
    public void setTitleName(String title) {
        titleBarOneContainer.setTitleText(title);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Hides the navigation bar the base class passes in; the title comes from
        // titleBarOneContainer instead.
        navigationBar.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SETTING_CHANGE_PHONE:
                if (resultCode == Activity.RESULT_OK) {
                    // When the new-phone page returns RESULT_OK, this page closes too; any other
                    // result code leaves it open.
                    finish();
                }
                break;
            case REQUEST_SETTING_CHANGE_PASSWORD:
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK from the password page logs the user out, closes this page and
                    // opens the login screen; any other result does nothing.
                    SettingUtil.logout(SettingBindActivity.this);
                    SettingBindActivity.this.finish();
                    LoginActivity.Companion.launch(this);
                }
                break;
        }

    }
}
