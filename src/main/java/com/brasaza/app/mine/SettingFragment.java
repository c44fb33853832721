/*
 * Shows the settings menu and routes each row tap by view id through ViewClickListener to a small
 * private method. Most rows open another screen through MineMainActivity's starters, or through
 * LoginMainActivity for the phone row, and most log an analytics event before acting. The exit row
 * logs the user out. It starts RemoveAliasTask to detach the push alias in the background, resets
 * the login state held in TheApplication and the data kept by LoginDataManager, opens the login
 * screen and finishes the host activity.
 */
package com.brasaza.app.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.login.models.LoginState;
import com.umeng.message.PushAgent;

public class SettingFragment extends BackFragment {

    public static final String TAG = SettingFragment.class.getName();

    public static SettingFragment newInstance(){
        return new SettingFragment();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("设置");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_setting, container, false);
        ViewClickListener viewClickListener = new ViewClickListener();
        view.findViewById(R.id.textView_changed_psd).setOnClickListener(viewClickListener);
        view.findViewById(R.id.textView_changed_phone).setOnClickListener(viewClickListener);
        view.findViewById(R.id.textView_limit_notify).setOnClickListener(viewClickListener);
        view.findViewById(R.id.textView_msg_notify).setOnClickListener(viewClickListener);
        view.findViewById(R.id.textView_night_alarm).setOnClickListener(viewClickListener);
        view.findViewById(R.id.textView_one_key_alarm).setOnClickListener(viewClickListener);
        view.findViewById(R.id.textView_feed_back).setOnClickListener(viewClickListener);
        view.findViewById(R.id.textView_about).setOnClickListener(viewClickListener);
        view.findViewById(R.id.textView_exit).setOnClickListener(viewClickListener);
        return view;
    }


    private void changePassword(){
        MineMainActivity.startToChangedPassword(getActivity());
    }

    /**
     * With no user in memory, the tap does nothing. A non-empty bound phone starts the change flow
     * with that number; otherwise the flow for binding a new phone starts.
     */
    private void changePhone(){

        if(TheApplication.user == null){
            return;
        }

        if(!Util.isNullOrEmpty(TheApplication.user.getBindingPhone())){
            LoginMainActivity.startToChangeBindingPhone(getActivity(), TheApplication.user.getBindingPhone());
        }else{
            LoginMainActivity.startToBindingNewPhonePhone(getActivity());
        }
    }

    private void limitNotify(){
        MineMainActivity.startToLimitNotify(getActivity());
    }

    private void msgNotify(){
        MineMainActivity.startToMessageNotify(getActivity());
    }

    private void nightAlarm(){
        MineMainActivity.startToNightAlarm(getActivity());
    }

    private void oneKeyAlarm(){
        MineMainActivity.startToOneKeyAlarm(getActivity());
    }

    private void feedBack(){
        MineMainActivity.startToFeedBack(getActivity());
    }

    private void about(){
        MineMainActivity.startToAboutUs(getActivity());
    }

    /**
     * The saved user name is read before any stored data is cleared and is held by the task from
     * construction on. A null name makes the task constructor throw on toLowerCase; that is caught
     * here, so logout still completes and no alias is removed.
     */
    private void exit(){
        try{
            String usernameString = LoginDataManager.getSavedUserName(getActivity());
            RemoveAliasTask task = new RemoveAliasTask(getActivity(), usernameString);
            task.execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // This runs whether or not the alias task could be started, and logout does not wait for
        // that task.
        TheApplication.loginState = LoginState.NotLogin;
        TheApplication.user = null;
        TheApplication.vehicle = null;
        LoginDataManager.clearVIPVehicles(getActivity());
        LoginDataManager.clearCommonVehicles(getActivity());
        LoginDataManager.clearUser(getActivity());
        LoginMainActivity.startToLoginUnBack(getActivity());
        // The host activity is finished only after the login screen has been requested.
        getActivity().finish();
    }

    class ViewClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Exceptions from any branch, including the starters and exit, are printed and
            // swallowed, so a tap cannot crash the screen.
            try{
                switch (v.getId()){
                    case R.id.textView_changed_psd:
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_setting_change_password");
                        changePassword();
                        break;
                    case R.id.textView_changed_phone:
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_setting_change_phone_number");
                        changePhone();
                        break;
                    case R.id.textView_limit_notify:
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_setting_limit");
                        limitNotify();
                        break;
                    case R.id.textView_msg_notify:
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_setting_message");
                        msgNotify();
                        break;
                    // The night alarm and feedback rows log no analytics event. Each other row
                    // sends its own event name before acting.
                    case R.id.textView_night_alarm:
                        nightAlarm();
                        break;
                    case R.id.textView_one_key_alarm:
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_setting_alarm");
                        oneKeyAlarm();
                        break;
                    case R.id.textView_feed_back:
                        feedBack();
                        break;
                    case R.id.textView_about:
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_setting_about");
                        about();
                        break;
                    case R.id.textView_exit:
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_setting_change_exit");
                        exit();
                        break;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * Runs the push SDK call off the main thread. Its result only decides whether a log line is
     * written.
     */
    class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {

        private Context context;

        private String alias;

        public RemoveAliasTask(Context context, String aliasString){
            this.context = context;
            // The name is lower-cased here, so the alias removed is the lower-case form of the
            // saved name.
            this.alias = aliasString.toLowerCase();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // result starts as false, so an exception from PushAgent yields a failure result
            // instead of propagating.
            Boolean result = false;
            try {
                result = PushAgent.getInstance(context).removeAlias(alias, "USER_NAME");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Boolean.TRUE.equals also handles a null result. A failed removal writes nothing.
            if(Boolean.TRUE.equals(result)){
                Log.i(TAG, "alias was remove successfully.");
            }
        }
    }
}
