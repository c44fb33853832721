/*
 * Completes a third-party login for a fragment by storing the returned User, the platform number
 * and that platform's open ID through LoginDataManager. It then runs HttpManager.loginAutomatic
 * and moves TheApplication.loginState from Logging to Logged or NotLogin. On success it starts
 * MainK7Activity; on failure it shows the message as a toast.
 */
package com.brasaza.app.login.managers;

import android.content.Intent;

import com.telmenex.base.BaseFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.loginservice.User;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.ui.maink7.MainK7Activity;

public class ThirdPartyLoginManager {
	private BaseFragment currentFragment;

	public ThirdPartyLoginManager(BaseFragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	/**
	 * @param fromWhichPlatform 来自哪个登录平台。1-QQ，2-微信
	 */
	public void loginThirdParty(User user, String openID, int fromWhichPlatform) {
		// loginAutomatic is handed only the activity and a callback, so these writes come first.
		LoginDataManager.saveUser(currentFragment.getActivity(), user);
		LoginDataManager.saveLastLoginPlatform(currentFragment.getActivity(), fromWhichPlatform);

		if (fromWhichPlatform == 1)
			LoginDataManager.saveQQOpenID(currentFragment.getActivity(), openID);
		if (fromWhichPlatform == 2)
			LoginDataManager.saveWXOpenID(currentFragment.getActivity(), openID);

		currentFragment.showProgressDialog("正在登录，请稍候...");
		TheApplication.loginState = LoginState.Logging;
		HttpManager.loginAutomatic(currentFragment.getActivity(), new HttpManager.OnAutomaticLoginCompleted() {
			@Override
			public void completed(final int code, final String msg) {
				// Once the fragment has lost its activity, no dialog or UI step is possible, so
				// only the login state is updated.
				if (currentFragment.getActivity() != null) {
					currentFragment.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								currentFragment.dismissProgressDialog();

								if (code != 0) {
									TheApplication.loginState = LoginState.NotLogin;
									ToastUtil.showShortToast(currentFragment.getActivity(), msg);
								} else {
									TheApplication.loginState = LoginState.Logged;
									currentFragment.startActivity(new Intent(currentFragment.getActivity(), MainK7Activity.class));
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				} else {
					TheApplication.loginState = code != 0 ? LoginState.NotLogin : LoginState.Logged;
				}
			}
		});
	}
}
