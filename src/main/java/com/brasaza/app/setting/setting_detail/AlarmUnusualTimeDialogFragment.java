/*
 * newInstance puts a start or end hour in the arguments. onCreate builds 24 hour labels, and
 * onCreateView shows them with that hour preselected. On confirm, the selected position is handed
 * to the listener as the hour and the dialog dismisses; cancel dismisses without calling the
 * listener. The listener lives only in a field, so a recreated dialog has none and confirm only
 * dismisses.
 */
package com.brasaza.app.setting.setting_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telmenex.constant.ViewUtil;
import com.telmenex.customwidget.SampleWheelView;
import com.brasaza.app.R;

import java.util.ArrayList;

/**
 * Dialog for choosing a start or end hour (0 to 23) of the abnormal-start time window.
 */
public class AlarmUnusualTimeDialogFragment extends DialogFragment {

    public static final String TAG = AlarmUnusualTimeDialogFragment.class.getSimpleName();

    private static final String EXTRA_HOUR = "EXTRA_HOUR";

    private SampleWheelView alarmPicker;

    private ONUnusualTimeListener onUnusualTimeListener;

    private ArrayList<String> itemList;
    private int hour;

    public static AlarmUnusualTimeDialogFragment newInstance(int hour) {

        Bundle args = new Bundle();
        args.putInt(EXTRA_HOUR, hour);
        AlarmUnusualTimeDialogFragment fragment = new AlarmUnusualTimeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // The value falls back to 23 when the argument is absent; newInstance always puts it.
        hour = getArguments().getInt(EXTRA_HOUR, 23);
        itemList = new ArrayList<>();
        // Unlike the other alarm dialogs, position equals hour here: position 0 is "0:00" and
        // position 23 is "23:00".
        for (int i = 0; i < 24; i++) {
            itemList.add(i + ":00");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_alarm_time_dialog, container, false);
        alarmPicker = (SampleWheelView) view.findViewById(R.id.alarm_picker_day);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No offset is applied, so position 7 is passed on as hour 7.
                hour = alarmPicker.getSelectedItemPosition();
                if (onUnusualTimeListener != null)
                    onUnusualTimeListener.onHourSelected(hour);
                dismiss();
            }
        });
        // The title is removed before the dialog gets its content view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        alarmPicker.setData(itemList);
        // The hour is used directly as the wheel position, for example 23 preselects "23:00".
        alarmPicker.setDefault(hour);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized in onResume, once the dialog window exists.
        ViewUtil.INSTANCE.setWindowSize(this, 0.9, 0.45);
    }

    /**
     * The setter is named for time, while the listener's method is onHourSelected. It returns this
     * for chaining.
     */
    public AlarmUnusualTimeDialogFragment setOnTimeSelectListener(ONUnusualTimeListener onUnusualTimeListener) {
        this.onUnusualTimeListener = onUnusualTimeListener;
        return this;
    }

    public interface ONUnusualTimeListener {
        void onHourSelected(int hour);
    }

}
