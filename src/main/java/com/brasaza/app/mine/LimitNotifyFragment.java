/*
 * Settings screen with two switches for limit reminders, one for the day itself and one for the
 * day before. The switches start from the values in Preference. Every time the fragment pauses,
 * both values are written back to Preference and sent to the server together in one app-setting
 * update.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.base.Preference;
import com.telmenex.base.TicketUtil;
import com.telmenex.klicenservice.TelmenexWebService;
import com.telmenex.klicenservice.Request.UpdateAppSettingRequest;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

public class LimitNotifyFragment extends BackFragment {
    public static final String TAG = LimitNotifyFragment.class.getName();
    private SwitchCompat scTheDay;
    private SwitchCompat scTheDayBefore;

    public LimitNotifyFragment() {
    }


    public static LimitNotifyFragment newInstance() {
        return new LimitNotifyFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_limit_remind, container, false);
        scTheDay = (SwitchCompat) view.findViewById(R.id.fragment_drawer_limit_remind_sc_the_day);
        scTheDayBefore = (SwitchCompat) view.findViewById(R.id.fragment_drawer_limit_remind_sc_the_day_before);

        // Initial states come only from local preferences, never from the server.
        scTheDay.setChecked(Preference.getInstance(getActivity()).getLimitRemindTheDay());
        scTheDayBefore.setChecked(Preference.getInstance(getActivity()).getLimitRemindTheDayBefore());

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("限号提醒");
    }

    /**
     * Saving on pause instead of on each toggle means one local write and one request per pause,
     * even when nothing changed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Preference.getInstance(getActivity()).setLimitRemindTheDay(scTheDay.isChecked());
            Preference.getInstance(getActivity()).setLimitRemindTheDayBefore(scTheDayBefore.isChecked());

            UpdateAppSettingRequest updataDataRequest = new UpdateAppSettingRequest();
            // The day-before switch maps to the pre-day flag and the day switch to the-day flag;
            // swapping them would invert the server settings.
            updataDataRequest.setSignLimitPreDay(scTheDayBefore.isChecked());
            updataDataRequest.setSignLimitTheDay(scTheDay.isChecked());
            // The request carries the stored ticket token. Any exception is only printed, and the
            // local values written above stay written.
            TelmenexWebService.updateAppsetting(getActivity(), updataDataRequest, TicketUtil.getTicketToken(getActivity()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
