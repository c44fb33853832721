/*
 * Edits the night alarm settings: a fire notification switch and an hour range, both kept through
 * SharePreferenceUtil under keys prefixed with this class's name. onCreateView loads the stored
 * values into the switch and into the startTime and endTime fields. The hour-bucket dialog updates
 * only those fields and the label. Nothing is saved until onPause, which writes all three values
 * locally and then passes them, with the ticket token, to TelmenexWebService.updateAppsetting.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.TicketUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.customwidget.dialog.HourBucketChooseDialog;
import com.telmenex.klicenservice.TelmenexWebService;
import com.telmenex.klicenservice.Request.UpdateAppSettingRequest;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

public class NightAlarmFragment extends BackFragment{

    private SwitchCompat   switchCompatFireNotify;

    public static final String TAG = NightAlarmFragment.class.getName();

    /**
     * Prefixing with TAG, the fully qualified class name, keeps these keys apart from keys written
     * by other classes.
     */
    private static final String KEY_FIRE_NOTIFY = TAG + "KEY_FIRE_NOTIFY";

    private static final String KEY_START_TIME = TAG + "KEY_START_TIME";

    private static final String KEY_END_TIME = TAG + "KEY_END_TIME";

    /**
     * These are hours of the day as the dialog returns them. -1 means no range has been chosen
     * yet, and in that case onPause saves and sends -1.
     */
    private int startTime;

    private int endTime;



    public static NightAlarmFragment newInstance(){
        return new NightAlarmFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_night_alarm, container, false);
        switchCompatFireNotify = (SwitchCompat) view.findViewById(R.id.switchCompat_fire_notify);
        final TextView textViewHourBucket = (TextView) view.findViewById(R.id.textView_hour_bucket);
        switchCompatFireNotify.setChecked(SharePreferenceUtil.getBoolean(getActivity(), KEY_FIRE_NOTIFY, false));

        startTime = SharePreferenceUtil.getInt(getActivity(), KEY_START_TIME, -1);
        endTime = SharePreferenceUtil.getInt(getActivity(), KEY_END_TIME, -1);
        // The label shows only when both hours are set. For example, 22 and 6 display as
        // "22:00-06:00"; an end earlier than the start is kept as is and not reordered.
        if(startTime >= 0 && endTime >=0){
            textViewHourBucket.setVisibility(View.VISIBLE);
            textViewHourBucket.setText(String.format("%02d:00-%02d:00", startTime, endTime));
        }else{
            textViewHourBucket.setVisibility(View.GONE);
            textViewHourBucket.setText("");
        }

        view.findViewById(R.id.frameLayout_choose_hour_bucket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HourBucketChooseDialog dialog = new HourBucketChooseDialog(getActivity(), new HourBucketChooseDialog.ChooseResultListener() {
                    @Override
                    public void result(int start, int end) {
                        // The choice goes into fields, not preferences, so it is kept only once
                        // onPause runs after it.
                        startTime = start;
                        endTime = end;
                        textViewHourBucket.setVisibility(View.VISIBLE);
                        textViewHourBucket.setText(String.format("%02d:00-%02d:00", start, end));
                    }
                });
                dialog.show();
            }
        });

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("夜间报警");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception while saving or building the request is printed and swallowed, so leaving
        // the screen does not fail because of it.
        try{
            SharePreferenceUtil.put(getActivity(), KEY_FIRE_NOTIFY, switchCompatFireNotify.isChecked());
            SharePreferenceUtil.put(getActivity(), KEY_START_TIME, startTime);
            SharePreferenceUtil.put(getActivity(), KEY_END_TIME, endTime);
            UpdateAppSettingRequest request = new UpdateAppSettingRequest();
            request.setAlarmTimeBucketStart(startTime);
            request.setAlarmTimeBucketEnd(endTime);
            request.setFireAlarm(switchCompatFireNotify.isChecked());
            TelmenexWebService.updateAppsetting(getActivity(), request, TicketUtil.getTicketToken(getActivity()));

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
