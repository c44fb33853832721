/*
 * Hosts three bottom tabs, showing the home, discovery or mine fragment in one container by hiding
 * the others. On creation it also starts automatic login and push registration and calls
 * UmengUpdateAgent.update. The tab choice travels through checkedRadioButtonId: the radio
 * listener, saved state and DataManager flags set it, and onPostResume applies the pending value
 * and then resets it to -1. The mine tab needs TheApplication.loginState to be Logged; otherwise
 * the activity sends the user to login and finishes. A successful automatic login registers a push
 * alias and requests a location.
 */
package com.brasaza.app.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.Toast;

import com.telmenex.base.BaseActivity;
import com.telmenex.base.Preference;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.telmenex.loginservice.User;
import com.telmenex.mapservice.MapService;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.UmengNotificationService;
import com.brasaza.app.base.DataManager;
import com.brasaza.app.helpers.ActivityHelper;
import com.brasaza.app.home.HomeFragment;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.managers.HttpManager;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.mine.MineFragment;
import com.brasaza.app.social.DiscoveryFragment;
import com.brasaza.app.widget.NestRadioGroup;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getName();

    /**
     * Reacts to tab presses; each branch records the chosen button in lastCheckedButton, which the
     * mine branch uses to put the check back on the previous tab when login is missing.
     */
    class BottomBarCheckChangedListener implements NestRadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(NestRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioButton_home:
                    Log.i(TAG, "home checked");

                    showHome();

                    lastCheckedButton = radioButtonHome;
                    checkedRadioButtonId = radioButtonHome.getId();

                    break;
                case R.id.radioButton_travel:
                    Log.i(TAG, "travel checked");

                    showDiscovery();

                    lastCheckedButton = radioButtonDiscovery;
                    checkedRadioButtonId = radioButtonDiscovery.getId();

                    break;
                case R.id.radioButton_mine:
                    Log.i(TAG, "mine checked");

                    // Any state other than Logged, including Logging while automatic login is
                    // still running, counts as not logged in.
                    if (TheApplication.loginState != LoginState.Logged) {
                        if (lastCheckedButton != null) {
                            lastCheckedButton.setChecked(true);
                            checkedRadioButtonId = lastCheckedButton.getId();
                        }

                        LoginMainActivity.startToLogin(MainActivity.this);
                        finish();
                        return;
                    }

                    showMine();

                    lastCheckedButton = radioButtonMine;
                    checkedRadioButtonId = radioButtonMine.getId();
                    break;

                default:
                    break;

            }
        }
    }

    private RadioButton radioButtonHome;
    private RadioButton radioButtonDiscovery;
    private RadioButton radioButtonMine;

    private Fragment homeFragment;
    private Fragment discoveryFragment;
    private Fragment mineFragment;
    private NestRadioGroup nrgBottom;

    private PushAgent mPushAgent;

    /**
     * Pending tab to show on the next onPostResume; -1 or 0 means none, since the check there
     * needs a positive view id.
     */
    private int checkedRadioButtonId;
    /**
     * Last tab actually shown; null until the first tab is shown.
     */
    private RadioButton lastCheckedButton;

    /**
     * Static, so the double-press window is shared by every MainActivity instance; onBackPressed
     * sets it and a timer clears it.
     */
    private static Boolean isExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        radioButtonHome = ((RadioButton) findViewById(R.id.radioButton_home));
        radioButtonDiscovery = ((RadioButton) findViewById(R.id.radioButton_travel));
        radioButtonMine = ((RadioButton) findViewById(R.id.radioButton_mine));

        // Below API level 21 the buttons' backgrounds are removed in code; from 21 up they stay as
        // the layout sets them.
        if (Build.VERSION.SDK_INT < 21) {
            radioButtonHome.setBackgroundDrawable(null);
            radioButtonDiscovery.setBackgroundDrawable(null);
            radioButtonMine.setBackgroundDrawable(null);
        }

        nrgBottom = (NestRadioGroup) findViewById(R.id.radioGroup_main);
        nrgBottom.setOnCheckedChangeListener(new BottomBarCheckChangedListener());

        // Only a fresh start selects home here; after recreation the tab comes from
        // onRestoreInstanceState, which runs before onPostResume applies it.
        if (savedInstanceState == null)
            nrgBottom.check(R.id.radioButton_home);

        // Registering with ActivityHelper lets onBackPressed close this activity along with the
        // rest through finishAllActivity.
        ActivityHelper.getInstance().addActivity(this);

        // autoLogin runs before enablePushAgent assigns mPushAgent, which AddAliasTask later reads
        // after a successful login.
        autoLogin();
        enablePushAgent();

        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The DataManager flags are one-shot requests that are reset as they are read; Mine is
        // checked second, so if both are set, Mine wins.
        if (DataManager.planToChangeToDiscoveryView) {
            DataManager.planToChangeToDiscoveryView = false;
            checkedRadioButtonId = radioButtonDiscovery.getId();
        }

        if (DataManager.planToChangeToMineView) {
            DataManager.planToChangeToMineView = false;
            checkedRadioButtonId = radioButtonMine.getId();
        }

        // Home and discovery are matched by id; any other positive id shows the mine fragment.
        if (checkedRadioButtonId > 0 && nrgBottom != null) {
            if (checkedRadioButtonId == radioButtonHome.getId()) {
                showHome();
                lastCheckedButton = radioButtonHome;
            } else if (checkedRadioButtonId == radioButtonDiscovery.getId()) {
                showDiscovery();
                lastCheckedButton = radioButtonDiscovery;
            } else {
                showMine();
                lastCheckedButton = radioButtonMine;
            }

            // The radio group is re-checked only when it disagrees, e.g. when a DataManager flag
            // switched to discovery while home was checked.
            if (nrgBottom.getCheckedRadioButtonId() != checkedRadioButtonId) {
                nrgBottom.check(checkedRadioButtonId);
                lastCheckedButton.setChecked(true);
            }

            // Clearing the pending id makes later resumes keep the current tab instead of
            // reapplying it.
            checkedRadioButtonId = -1;
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);

        // The base activity's navigation bar is hidden each time it would be shown on this screen.
        navigationBar.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // MapService, which a successful automatic login uses for a location request, is stopped
        // when this activity is destroyed.
        Intent mapIntent = new Intent(this, MapService.class);
        stopService(mapIntent);
    }

    /**
     * Two presses within 2000 ms exit. Presses at 0 ms and 1500 ms close all activities, while a
     * second press at 2500 ms finds isExit reset by the timer and only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (isExit == false) {
            isExit = true;

            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread, not the UI thread.
                    isExit = false;
                }
            }, 2000);
        } else {
            ActivityHelper.getInstance().finishAllActivity();
        }
    }

    /**
     * The user and vehicle live in static TheApplication fields, so they are also written to the
     * bundle and can be restored if the process is killed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putInt("checkedRadioButtonId", checkedRadioButtonId);

            if (TheApplication.user != null)
                outState.putParcelable("user", TheApplication.user);

            if (TheApplication.vehicle != null)
                outState.putParcelable("vehicle", TheApplication.vehicle);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            checkedRadioButtonId = savedInstanceState.getInt("checkedRadioButtonId", -1);

            Vehicle savedVehicle = savedInstanceState.getParcelable("vehicle");
            User savedUser = savedInstanceState.getParcelable("user");

            // Bundle values fill TheApplication only where it is still null, so live data in a
            // process that was not killed is not overwritten by older saved copies.
            if (savedVehicle != null && TheApplication.vehicle == null)
                TheApplication.vehicle = savedVehicle;

            if (savedUser != null && TheApplication.user == null)
                TheApplication.user = savedUser;
        }
    }

    private void enablePushAgent() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.setPushIntentServiceClass(UmengNotificationService.class);

        Log.i(TAG, "umeng push register result:" + mPushAgent.isRegistered());
        Log.i(TAG, "umeng device token:" + Util.nullToDefault(UmengRegistrar.getRegistrationId(this)));
    }

    /**
     * Skipped when already Logged. Otherwise it empties the ticket token, loads the user from
     * LoginDataManager and sets the state to Logging, so the mine tab stays locked until
     * HttpManager.loginAutomatic reports back.
     */
    private void autoLogin() {
        if (TheApplication.loginState != LoginState.Logged) {
            Preference.getInstance(this).setTicketToken("");
            TheApplication.user = LoginDataManager.getUser(this);
            TheApplication.loginState = LoginState.Logging;

            HttpManager.loginAutomatic(this, new AutoLoginCompletedListener());
        }
    }

    private void showHome() {
        refreshFragmentsByTag();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            transaction.add(R.id.view_container, homeFragment, HomeFragment.TAG);
        }

        hideAll(transaction).show(homeFragment).commit();
    }

    private void showDiscovery() {
        refreshFragmentsByTag();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (discoveryFragment == null) {
            discoveryFragment = DiscoveryFragment.newInstance();
            transaction.add(R.id.view_container, discoveryFragment, DiscoveryFragment.TAG);
        }

        hideAll(transaction).show(discoveryFragment).commit();
    }

    private void showMine() {
        refreshFragmentsByTag();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (mineFragment == null) {
            mineFragment = MineFragment.newInstance();
            transaction.add(R.id.view_container, mineFragment, MineFragment.TAG);
        }

        hideAll(transaction).show(mineFragment).commit();
    }

    /**
     * Hides every fragment created so far and returns the same transaction, so each show method
     * can chain show and commit after it.
     */
    private FragmentTransaction hideAll(FragmentTransaction transaction) {
        if (homeFragment != null) transaction.hide(homeFragment);
        if (discoveryFragment != null) transaction.hide(discoveryFragment);
        if (mineFragment != null) transaction.hide(mineFragment);

        return transaction;
    }

    /**
     * After recreation the FragmentManager restores the fragments while these fields start null;
     * looking them up by tag keeps the show methods from adding a second copy.
     */
    private void refreshFragmentsByTag() {
        homeFragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        discoveryFragment = getSupportFragmentManager().findFragmentByTag(DiscoveryFragment.TAG);
        mineFragment = getSupportFragmentManager().findFragmentByTag(MineFragment.TAG);
    }

    /**
     * Code 0 marks the login done, posts an intent on EventBus, registers the saved user name as
     * push alias and requests a location. Code -2 shows the message and returns to the login
     * screen, and any other code only shows the message. The default label sits before case -2,
     * but Java still matches -2 to its own case.
     */
    class AutoLoginCompletedListener implements HttpManager.OnAutomaticLoginCompleted {
        @Override
        public void completed(int code, final String msg) {
            try {
                switch (code) {
                    case 0:
                        TheApplication.loginState = LoginState.Logged;

                        Intent loginIntent = new Intent("INTENT_ACTION_AUTO_LOGIN_COMPLETED");
                        EventBus.getDefault().post(loginIntent);

                        new AddAliasTask(LoginDataManager.getSavedUserName(MainActivity.this)).execute();

                        MapService.requestMyLocation(MainActivity.this, true, LoginDataManager.getSavedUserName(MainActivity.this));
                        break;

                    default:
                        TheApplication.loginState = LoginState.NotLogin;
                        // Toasts go through runOnUiThread so they are shown on the UI thread
                        // whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(MainActivity.this, msg);
                            }
                        });
                        break;

                    case -2:
                        // The saved credentials were rejected, so the user has to log in again
                        TheApplication.loginState = LoginState.NotLogin;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(MainActivity.this, msg);
                            }
                        });

                        LoginMainActivity.startToLogin(MainActivity.this);
                        finish();
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Registers the user name, lowercased, as the push agent's exclusive alias of type "USER_NAME"
     * on a background thread.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;

        public AddAliasTask(String aliasString) {
            // A null name throws here; inside AutoLoginCompletedListener that exception goes to
            // its catch, skipping the location request that follows.
            this.alias = aliasString.toLowerCase();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false if addExclusiveAlias throws; Boolean.TRUE.equals in onPostExecute also
            // treats a null result as failure.
            Boolean result = false;

            try {
                result = mPushAgent.addExclusiveAlias(alias, "USER_NAME");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Boolean.TRUE.equals(result))
                Log.i(TAG, "alias was set successfully.");
        }
    }
}
