/*
 * Hosts the "mine" settings screens in one activity. Each static startTo method builds an explicit
 * intent to this activity with one integer flag under the START_FLAG extra and starts it from the
 * given context. On first creation, onCreate reads that flag and puts the matching fragment into
 * the single container of activity_body_container, tagged with that fragment's TAG.
 * SettingFragment calls these starters itself, so each screen it opens is a new instance of this
 * same activity stacked on top of the settings one.
 */
package com.brasaza.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.fragment.AboutUsFragment;

public class MineMainActivity extends BaseActivity{

    /**
     * Flags 1 through 9 are the only values onCreate recognises, and each must stay distinct
     * because the switch branches on them.
     */
    public static final int START_FLAG_SETTING = 1;

    /**
     * The extra key is shared by every starter and by onCreate. It is private, so other classes
     * set the flag only through the startTo methods here.
     */
    private static final String START_FLAG = "START_FLAG";

    public static final int START_FLAG_ABOUT_US = 2;

    /**
     * 跳转到一键报警界面
     */
    public static final int START_FLAG_ONE_KEY_ALARM = 3;

    /**
     * 跳转到修改密码
     */
    public static final int START_FLAG_CHANGE_PASSWORD = 4;

    /**
     * 跳转到用户信息
     */
    public static final int START_FLAG_USER_INFO = 5;

    /**
     * 通知设置
     */
    public static final int START_FLAG_LIMIT_NOTIFY = 6;

    /**
     * 消息设置
     */
    public static final int START_FLAG_MESSAGE_NOTIFY = 7;

    /**
     * 夜间报警
     */
    public static final int START_FLAG_NIGHT_ALARM = 8;

    /**
     * 意见反馈
     */
    public static final int START_FLAG_FEED_BACK = 9;

    /**
     * Every starter follows this pattern. No FLAG_ACTIVITY_NEW_TASK is added, so the context is
     * expected to be an activity; the callers in SettingFragment pass getActivity().
     */
    public static void startToSetting(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_SETTING);
        context.startActivity(intent);
    }

    public static void startToAboutUs(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_ABOUT_US);
        context.startActivity(intent);
    }

    public static void startToOneKeyAlarm(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_ONE_KEY_ALARM);
        context.startActivity(intent);
    }

    public static void startToChangedPassword(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_CHANGE_PASSWORD);
        context.startActivity(intent);
    }

    public static void startToUserInfo(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_USER_INFO);
        context.startActivity(intent);
    }

    public static void startToLimitNotify(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_LIMIT_NOTIFY);
        context.startActivity(intent);
    }

    public static void startToMessageNotify(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_MESSAGE_NOTIFY);
        context.startActivity(intent);
    }

    public static void startToNightAlarm(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_NIGHT_ALARM);
        context.startActivity(intent);
    }

    public static void startToFeedBack(Context context){
        Intent intent = new Intent(context, MineMainActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_FEED_BACK);
        context.startActivity(intent);
    }



    /**
     * The flag is read only from the launching intent. Calling startActivity again does not change
     * the screen of an instance that already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        // Runs only on first creation. After a configuration change or a process restore, the
        // fragment manager re-attaches the fragment it saved, so replacing here again would build
        // a fresh fragment and drop the restored one.
        if (savedInstanceState == null) {
            // A missing extra yields -1, which matches no case. That and any other unknown value
            // leave the container empty, since the switch has no default branch.
            int start_flag = getIntent().getIntExtra(START_FLAG, -1);
            switch (start_flag) {
                case START_FLAG_SETTING:
                    // replace rather than add keeps at most one fragment in the container. commit
                    // only schedules the transaction, so the fragment is attached after onCreate
                    // returns.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            SettingFragment.newInstance(), SettingFragment.TAG).commit();
                    break;
                // AboutUsFragment is imported from the account UI package. The other fragments
                // resolve from this package.
                case START_FLAG_ABOUT_US:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            AboutUsFragment.newInstance(), AboutUsFragment.TAG).commit();
                    break;
                case START_FLAG_ONE_KEY_ALARM:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            OneKeyAlarmFragment.newInstance(), OneKeyAlarmFragment.TAG).commit();
                    break;
                case START_FLAG_CHANGE_PASSWORD:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            ChangePasswordFragment.newInstance(), ChangePasswordFragment.TAG).commit();
                    break;
                case START_FLAG_USER_INFO:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            UserInfoFragment.newInstance(), UserInfoFragment.TAG).commit();
                    break;
                case START_FLAG_LIMIT_NOTIFY:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            LimitNotifyFragment.newInstance(), LimitNotifyFragment.TAG).commit();
                    break;
                case START_FLAG_MESSAGE_NOTIFY:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            MessageNotifyFragment.newInstance(), MessageNotifyFragment.TAG).commit();
                    break;
                case START_FLAG_NIGHT_ALARM:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            NightAlarmFragment.newInstance(), NightAlarmFragment.TAG).commit();
                    break;
                case START_FLAG_FEED_BACK:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                            FeedbackFragment.newInstance(), FeedbackFragment.TAG).commit();
                    break;

            }
        }
    }
}
