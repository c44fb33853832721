/*
 * Splash screen that either hands off to the guide or shows the launcher picture. On the first
 * start of a new version it opens StartActivity. Otherwise it starts LauncherDownloadRunnable on a
 * new thread with a Handler created here, and handleMessage fades in the loaded picture or runs a
 * no-change fade when none was loaded. When that animation ends, a timer waits 1500 ms more and
 * then opens the main screen.
 */
package com.brasaza.app.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.telmenex.constant.SharePreferenceUtil;
import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity implements Handler.Callback, Animation.AnimationListener {

    private static final String TAG = WelcomeActivity.class.getName();

    /**
     * Message codes shared with LauncherDownloadRunnable; handleMessage acts only on the two load
     * codes.
     */
    public static final int WHAT_LOAD_PICTURE_SUCCESS = 1;
    public static final int WHAT_LOAD_PICTURE_FAILED = 2;
    public static final int WHAT_PICTURE_UPDATE_SUCCESS = 3;
    public static final int WHAT_PICTURE_UPDATE_FAILED = 4;
    private boolean isUpdating = false;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_login_welcome);
        try{
            // finish follows the guide launch so that going back from the guide does not return
            // here.
            if(shouldShowGuide()){
                startActivity(new Intent(this,StartActivity.class));
                finish();
            }else{
                // iv is assigned only in this branch. handleMessage uses it, and its messages come
                // only from the thread started in this branch.
                iv = (ImageView) findViewById(R.id.layout_login_welcome_rl);
                // 创建处理图片加载结果的 Handler
                Handler h = new Handler(this);
                // 构建 lancher 目录
                String dir = Environment.getExternalStorageDirectory() + "/Telmenex";
                File f = new File(dir);
                // mkdirs returns false without throwing when the directory already exists, so it
                // is safe to run on every start.
                f.mkdirs();
                // 构建 launcher 本地保存路径
                String launcherPath = Environment.getExternalStorageDirectory() + "/Telmenex/launcher.jpg";
                // 从缓存中获取 launcher 最后更新时间
                final SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                String launcherLastModified = preferences.getString("launcher_last_modified", "");
                // 创建从本地或服务器加载图片的线程
                new Thread(new LauncherDownloadRunnable(this, h, launcherPath, launcherLastModified)).start();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches the superclass; every other key returns false without further
        // handling here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_LOAD_PICTURE_SUCCESS:
                // The bitmap arrives in the message bundle under pic, as the download runnable put
                // it.
                Bitmap bm = msg.getData().getParcelable("pic");
                iv.setImageBitmap(bm);
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aa.setDuration(500);
                aa.setAnimationListener(this);
                iv.startAnimation(aa);
                break;
            case WHAT_LOAD_PICTURE_FAILED:
                // An alpha from 1 to 1 changes nothing visible, but onAnimationEnd still fires, so
                // the move to the main screen follows the same path with the default image.
                AlphaAnimation aa1 = new AlphaAnimation(1, 1);
                aa1.setDuration(500);
                aa1.setAnimationListener(this);
                iv.startAnimation(aa1);
                break;
        }
        // Returns true for every code, so update results are consumed with no effect.
        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The Timer runs the task on its own thread after 1500 ms. Cancelling inside the task ends
        // that thread after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // isUpdating 为 true 时不跳转
                if(!isUpdating){
                    startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                    finish();
                }
            }
        }, 1500);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Returns true when the installed versionCode is greater than the stored one, which includes
     * the first run, where the default 0 is read. A downgrade stores the lower code but returns
     * false, and any exception yields false.
     */
    private boolean shouldShowGuide(){
        boolean result = false;
        try{
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            int ov = pi.versionCode;
            int oldVersion = SharePreferenceUtil.getInt(this,"old_version",0);
            // The new code is stored, so the next start with the same version does not show the
            // guide again.
            if(oldVersion!=ov){
                SharePreferenceUtil.put(this,"old_version",ov);
            }
            if(ov>oldVersion){
                result = true;
            }
        }catch (Exception e){}
        return result;
    }
}
