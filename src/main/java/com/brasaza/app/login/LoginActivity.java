/*
 * Drives login in two stages. LoginFragment hands over the credentials, which are stored before
 * LoginRunable runs on a new thread and reports back through handler messages. A stored ticket,
 * then a success message with server address and port, starts TelmenexService with a connect
 * action. The service's broadcasts then move the progress dialog from logging in to loading
 * vehicles, and finally open MainActivity. The broadcast receiver is registered in onResume and
 * unregistered in onPause, so broadcasts sent while the activity is paused are not received.
 */
package com.brasaza.app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.telmenex.base.Preferences;
import com.brasaza.app.TelmenexService;
import com.brasaza.app.R;
import com.brasaza.app.base.BaseActivity;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.login.fragment.LoginFragment;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.login.runnable.LoginRunable;
import com.brasaza.app.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements Handler.Callback,
		LoginFragment.Callback {

	private static final String TAG = "LoginActivity";
	
	public static final int WHAT_SUCCESS = 1;
	public static final int WHAT_STORETICKET = 2;
	public static final int WHAT_LOGIN_ERROR = 3;

	private Handler handler;
	private TheReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_login);
		// Created on the main thread, so messages posted from the login thread are handled here on
		// the UI thread.
		handler = new Handler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("loginPage");
		// One receiver instance is reused across resumes; each registration is paired with the
		// unregister call in onPause.
		if (receiver == null) {
			receiver = new TheReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brasaza.app.TelmenexService.OUT_ACTION_LOGIN_FAILED");
		filter.addAction("com.brasaza.app.TelmenexService.OUT_ACTION_LOGIN_SUCCESS");
		filter.addAction("com.brasaza.app.TelmenexService.OUT_ACTION_LOAD_VEHICLES");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("loginPage");
		MobclickAgent.onPause(this);
		unregisterReceiver(receiver);
	}

	@Override
	public void loginButtonClickEvent(String username, String password) {

		// Credentials are persisted before the thread starts, so they remain saved even when the
		// login fails.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", username)
				.putString("password", password).commit();
		LoginDataManager.saveLoginData(app, username, password);
		LoginDataManager.saveLastLoginPlatform(app, 0);
		Thread t = new Thread(new LoginRunable(this, handler, username,
				password));
		t.start();
	}

	@Override
	public void forgetPwDialogOkButtonClickEvent() {
		Log.i(TAG, "forgetPw is clicked.");
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_STORETICKET:
			// Stores the ticket delivered by the login thread; WHAT_SUCCESS later reads a ticket
			// through app.getTicket() rather than from its own message.
			Preferences.INSTANCE.getTicket().set((String) msg.obj);
			break;
		case WHAT_SUCCESS:
			// Index 0 holds the server address and index 1 the port as text; "5000" parses to
			// 5000, and non-numeric text throws NumberFormatException outside any try.
			String[] values = (String[]) msg.obj;
			Intent intent = new Intent(this, TelmenexService.class);
			intent.setAction("com.brasaza.app.TelmenexService.IN_ACTION_CONNECT");
			intent.putExtra("ticket", app.getTicket());
			intent.putExtra("serverIp", values[0]);
			intent.putExtra("serverPort", Integer.parseInt(values[1]));
			startService(intent);

			break;
		case WHAT_LOGIN_ERROR:
			// If the fragment lookup or the dismissal throws, the toast below is skipped as well,
			// because both sit in the same try.
			try {
				((BaseFragment) fragmentManager.findFragmentById(R.id.login))
						.dismissProgressDialog();

				// A null or empty payload falls back to the generic failure string; otherwise the
				// text supplied by the login thread is shown.
				if (msg.obj == null || "".equals(msg.obj.toString())) {
					Toast.makeText(this, R.string.login_login_toast_login_fail,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Returns true for every code, including ones not matched above, so no message reaches any
		// further handling.
		return true;
	}

	private class TheReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Unlike WHAT_LOGIN_ERROR, these fragment lookups are not wrapped in a try.
			if ("com.brasaza.app.TelmenexService.OUT_ACTION_LOGIN_FAILED".equals(action)) {

			 	((BaseFragment) fragmentManager.findFragmentById(R.id.login))
						.dismissProgressDialog();
				Toast.makeText(LoginActivity.this,
						R.string.login_login_taost_load_fail, Toast.LENGTH_SHORT)
						.show();

			} else if ("com.brasaza.app.TelmenexService.OUT_ACTION_LOGIN_SUCCESS".equals(action)) {
				((BaseFragment) fragmentManager.findFragmentById(R.id.login))
						.dismissProgressDialog();
				((BaseFragment) fragmentManager.findFragmentById(R.id.login))
						.showProgressDialog(getString(R.string.login_login_taost_load_vehicle_data));
			} else if ("com.brasaza.app.TelmenexService.OUT_ACTION_LOAD_VEHICLES".equals(action)) {
				((BaseFragment) fragmentManager.findFragmentById(R.id.login))
						.dismissProgressDialog();
				Intent i = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(i);
				// Finishing removes the login screen, so Back from MainActivity does not return
				// here.
				finish();
			}

		}

	}

}
