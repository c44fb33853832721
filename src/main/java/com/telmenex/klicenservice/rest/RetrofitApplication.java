package com.telmenex.klicenservice.rest;

import android.support.annotation.NonNull;

import com.telmenex.base.BaseApplication;
import com.telmenex.klicenservice.model.Account;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.model.Vehicle;

/**
 * Holds one TelmenexClient and one Account for the process. onCreate calls neither init method, so
 * subclasses must call initAccount before any account accessor and initClient before getClient.
 */
public abstract class RetrofitApplication extends BaseApplication {

    private TelmenexClient client;
    private Account account;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    protected void initAccount() {
        account = new Account();
    }

    protected void initClient() {
        // The subclass's getTelmenexClientCallback runs here, during initClient, and must not return
        // null.
        client = new TelmenexClient(this, getTelmenexClientCallback());
    }

    @NonNull
    public abstract TelmenexClient.Callback getTelmenexClientCallback();

    public TelmenexClient getClient(){
        return client;
    }


    public Account getAccount() {
        return account;
    }

    public LoginState getLoginState(){
        // This and every other account delegate throws NullPointerException until initAccount has
        // run.
        return getAccount().getLoginState();
    }

    public void setLoginState(LoginState loginState){
        getAccount().setLoginState(loginState);
    }

    public User getAccountUser() {
        return getAccount().getUser();
    }

    public void setUser(User user) {
        getAccount().setUser(user);
        // A null user is still stored, but the photo is only updated for a non-null user.
        if(null != user)
            setUserPhoto(user.getPhoto());
    }

    public Vehicle getVehicle() {
        return getAccount().getVehicle();
    }

    public void setVehicle(Vehicle vehicle) {
        getAccount().setVehicle(vehicle);
    }

    public boolean isMotor() {
        return getAccount().isMotor();
    }

    public void setMotor(boolean motor) {
        getAccount().setMotor(motor);
    }
}
