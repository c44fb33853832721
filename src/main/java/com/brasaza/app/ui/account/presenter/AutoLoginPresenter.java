/*
 * Decides whether to try automatic login and reports each outcome as a String event on the default
 * EventBus. autoLogin proceeds only when the App's state is NotLogin and the stored auto-login
 * flag is set; otherwise it posts the matching event. The attempt goes through
 * LoginHelper.autoLoginProcess, whose callbacks move the App's LoginState to Logging, then to
 * Logged or back to NotLogin.
 */
package com.brasaza.app.ui.account.presenter;

import android.content.Context;

import com.telmenex.klicenservice.model.LoginState;
import com.brasaza.app.App;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.account.interfaces.IAutoLogin;

import de.greenrobot.event.EventBus;

public class AutoLoginPresenter extends BasePresenter<IAutoLogin> {


    private static final String TAG = "AutoLoginPresenter";
    private final Context context;
    private final LoginHelper loginHelper;

    public AutoLoginPresenter(Context context) {
        this.context = context;

        this.loginHelper = new LoginHelper();
    }

    public void autoLogin() {
        App app = (App) context.getApplicationContext();
        // Any state other than NotLogin, including Logging, posts INTENT_ACTION_MANUALLY_NOT_LOGIN
        // and skips the attempt.
        if (app.getLoginState() != LoginState.NotLogin) {
            EventBus.getDefault().post("INTENT_ACTION_MANUALLY_NOT_LOGIN");
        } else {
            boolean autoLoginKey = LoginDataManager.getAutoLoginKey(app);
            if (!autoLoginKey) {
                EventBus.getDefault().post("INTENT_ACTION_MANUALLY_NOT_HAVE_AUTO_LOGIN_KEY");
            } else {
                autoLoginLogic533();
            }
        }
    }

    /**
     * Each callback updates the App state before posting its event, so subscribers already see the
     * new state.
     */
    private void autoLoginLogic533() {
        final App app = (App) context.getApplicationContext();
        loginHelper.autoLoginProcess(context.getApplicationContext(), new LoginHelper.Callback() {
            @Override
            public void onLoginStart() {
                app.setLoginState(LoginState.Logging);
            }

            @Override
            public void onLoginError(String error) {
                app.setLoginState(LoginState.NotLogin);
                EventBus.getDefault().post("INTENT_AUTO_LOGIN_FAILURE");
            }

            @Override
            public void onLoginCompleted() {
                app.setLoginState(LoginState.Logged);
                EventBus.getDefault().post("INTENT_ACTION_MANUALLY_AUTO_LOGIN_COMPLETED");
            }
        });
    }
}
