/*
 * Common base for the app's activities. On creation it either sends a restored activity whose
 * account user is gone back to the welcome screen, or registers it with the shared ActivityHelper
 * stack and records the window size once. Both paths then wire an optional toolbar whose
 * navigation button, like the home menu item, calls onBackPressed, and onDestroy removes the
 * activity from the helper stack.
 */
package com.brasaza.app.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.helpers.ActivityHelper;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.guide.WelcomeActivity;

/**
 * activity 基类
 */
public abstract class BaseActivity extends MiddleBaseActivity {

    public static final String EXTRA_DEFAULT = "EXTRA_DEFAULT";
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //恢复实例时用户信息为空且不在登录界面，重定向至欢迎界面
        if (savedInstanceState != null && getApp().getAccountUser() == null && !(this instanceof LoginActivity)) {
            finish();
            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            //添加activity到任务栈待管理
            ActivityHelper.getInstance().addActivity(this);
            //初始化手机宽度
            if (Util.INSTANCE.isNullOrEmpty(UserAgentUtil.INSTANCE.getWindowSize())) {
                UserAgentUtil.INSTANCE.initWindowSize(this);
            }

        }

        // Runs on both branches, including the one that has just called finish.
        initCommonToolBar();
    }

    /**
     * 设置Toolbar，当前页面有Toolbar自动添加
     */
    protected void initCommonToolBar() {
        // The lookup only finds a toolbar if the content view is already set when this runs, so a
        // subclass that calls setContentView after super.onCreate must call this again.
        mToolbar = (Toolbar) findViewById(R.id.titleBar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //从任务栈移除
        ActivityHelper.getInstance().removeActivity(this);
    }

    /**
     * 当页面点击返回键时，返回上个页面，不做特殊处理
     * <p>
     * 如果本地的返回键，作特殊处理，需要被重写方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public App getApp() {
        return (App) getApplication();
    }
}
