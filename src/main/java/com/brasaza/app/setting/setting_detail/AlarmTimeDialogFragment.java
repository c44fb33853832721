/*
 * A dialog that asks whether an alarm fires the day before or the same day, using a two-entry
 * wheel. newInstance stores isToday and alarmHour as arguments. onCreate reads them and turns
 * isToday into a wheel index, and onCreateView later loads the wheel and preselects that index.
 * Confirm reads the selected index back into isToday, reports it with alarmHour, then dismisses.
 * Cancel dismisses without reporting.
 */
package com.brasaza.app.setting.setting_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.constant.ViewUtil;
import com.telmenex.customwidget.SampleWheelView;
import com.brasaza.app.R;

import java.util.ArrayList;

public class AlarmTimeDialogFragment extends DialogFragment {

    public static final String TAG = AlarmTimeDialogFragment.class.getSimpleName();


    private static final String EXTRA_IS_TODAY = "EXTRA_IS_TODAY";
    private static final String EXTRA_ALARM_HOUR = "EXTRA_ALARM_HOUR";

    @BindView(R.id.btn_cancel)
    Button alarmWeekBtnCancel;
    @BindView(R.id.btn_confirm)
    Button alarmWeekBtnSure;

    @BindView(R.id.alarm_picker_day)
    SampleWheelView alarmPickerDay;

    /**
     * Wheel position: 0 for the day-before entry and 1 for the same-day entry. setCustomerSetting
     * and getCustomerSetting keep it matched with isToday.
     */
    private int dayIndex;

    private OnTimeSelectListener onTimeSelectListener;

    private ArrayList<String> dayList;
    private boolean isToday;
    private int alarmHour;

    public static AlarmTimeDialogFragment newInstance(boolean isToday, int alarmHour) {

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_TODAY, isToday);
        args.putInt(EXTRA_ALARM_HOUR, alarmHour);
        AlarmTimeDialogFragment fragment = new AlarmTimeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Bundle args = getArguments();
        isToday = args.getBoolean(EXTRA_IS_TODAY, false);
        alarmHour = args.getInt(EXTRA_ALARM_HOUR, 21);
        // A passed 0 becomes 1. Any other value, including the default 21 when the argument is
        // missing, is kept and is reported unchanged on confirm.
        if (alarmHour == 0)
            alarmHour = 1;
        dayList = new ArrayList<>();
        // Entry order matters: index 0 means not today and index 1 means today, as both
        // setCustomerSetting and getCustomerSetting assume.
        dayList.add("提前一天 下午 09:00");
        dayList.add("当天 上午 07:00");
        // This runs in onCreate, before onCreateView, so dayIndex is ready when assignViews
        // preselects a wheel entry.
        setCustomerSetting();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_alarm_time_dialog, container, false);
        ButterKnife.bind(this, view);
        // The title is dropped here, before the DialogFragment installs this view as the dialog's
        // content after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignViews();
        return view;
    }

    private void assignViews() {
        alarmPickerDay.setData(dayList);
        alarmPickerDay.setDefault(dayIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called in onResume, when the dialog's window is in place, so the sizing is applied again
        // each time the dialog resumes.
        ViewUtil.INSTANCE.setWindowSize(this, 0.9, 0.45);
    }

    @OnClick(R.id.btn_cancel)
    public void picker_btn_cancel() {
        dismiss();
    }

    @OnClick(R.id.btn_confirm)
    public void alarm_week_btn_sure() {
        // Reading the wheel first makes the callback carry the user's choice rather than the
        // initial one. For example, if the dialog opens with isToday false and the user moves to
        // index 1, the listener receives true.
        getCustomerSetting();
        if (onTimeSelectListener != null)
            onTimeSelectListener.onTimeSelected(isToday, alarmHour);
        dismiss();
    }


    private void getCustomerSetting() {
        dayIndex = alarmPickerDay.getSelectedItemPosition();
        // Any index other than 0 counts as today.
        isToday = dayIndex != 0;
    }

    private void setCustomerSetting() {
        if (isToday) {
            dayIndex = 1;
        } else
            dayIndex = 0;
    }


    public AlarmTimeDialogFragment setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
        return this;
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(boolean isToday, int alarmHour);
    }

}
