/*
 * Splash screen that holds the user for a fixed delay before login. onCreate starts
 * LauncherDownloadRunnable with the target file path and the stored last-modified value. It also
 * runs Initialiser once per install, guarded by a preference flag. The handler's picture result
 * starts a 500 ms animation: a fade-in on success, or a constant-opacity run on failure. Either
 * way onAnimationEnd waits 1500 ms more and then opens LoginActivity.
 */
package com.brasaza.app.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.login.runnable.Initialiser;
import com.brasaza.app.login.runnable.LauncherDownloadRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity implements Handler.Callback, Animation.AnimationListener {
	private static final String TAG = WelcomeActivity.class.getName();

	public static final int WHAT_LOAD_PICTURE_SUCCESS = 1;
	public static final int WHAT_LOAD_PICTURE_FAILED = 2;
	public static final int WHAT_PICTURE_UPDATE_SUCCESS = 3;
	public static final int WHAT_PICTURE_UPDATE_FAILED = 4;
	
	private App app ;
	private ImageView iv;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_welcome);
		MobclickAgent.openActivityDurationTrack(false);
		app = (App) getApplication();
		iv = (ImageView) findViewById(R.id.layout_login_welcome_rl);
		handler = new Handler(this);
		String launcherPath =app.getFilesDir()+"/launcher.jpg";
		// An empty string is passed when no earlier download has stored a last-modified value.
		new Thread(new LauncherDownloadRunnable(this, handler, launcherPath, PreferenceManager.getDefaultSharedPreferences(app).getString("launcher_last_modified", ""))).start();
		// The flag is written only after work returns, so if Initialiser.work throws, it runs
		// again on the next launch.
		if(!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isInit", false)){
			Initialiser.work(getApplicationContext());
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isInit", true).commit();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be left before it hands over to login.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case WHAT_LOAD_PICTURE_SUCCESS:
				// The downloaded bitmap travels in the message bundle under "pic".
				Bitmap bm = msg.getData().getParcelable("pic");
				iv.setImageBitmap(bm);
				 AlphaAnimation a = new AlphaAnimation(0f, 1);
				 a.setDuration(500);
				 a.setAnimationListener(this);
				 iv.startAnimation(a);
					break;
			case WHAT_LOAD_PICTURE_FAILED:
				// Opacity stays at 1, so this animation is only a 500 ms wait that reaches
				// onAnimationEnd by the same path as the success case.
				AlphaAnimation a1 = new AlphaAnimation(1, 1);
				a1.setDuration(500);
				a1.setAnimationListener(this);
				iv.startAnimation(a1);
				break;
		}
		// Returns true for every code, including the picture-update codes that have no case here.
		return true;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The Timer runs its task on its own thread 1500 ms later, about 2000 ms after the
		// animation began. cancel inside the task ends that thread after its single run.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				finish();
				t.cancel();
			}
		}, 1500);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
