/*
 * Background service that logs the user in automatically on every start request, by building an
 * AutoLoginPresenter with no view bound and calling its autoLogin; it cannot be bound to.
 */
package com.brasaza.app.ui.guide.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telmenex.logex.Log;
import com.brasaza.app.ui.account.presenter.AutoLoginPresenter;

public class AutoLoginService extends Service {
    
    private static final String TAG = AutoLoginService.class.getSimpleName();
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        autoLogin();
        return ret;
    }

    private void autoLogin(){
        Log.i(TAG, "autoLogin ");
        AutoLoginPresenter autoLoginPresenter = new AutoLoginPresenter(this);
        // No view is bound because a service has no screen to report the login result on.
        autoLoginPresenter.bindView(null);
        autoLoginPresenter.autoLogin();
    }
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service, so bindService clients get no
        // interface.
        return null;
    }
}
