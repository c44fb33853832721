/*
 * newInstance puts the restriction weekday in the arguments. onCreate builds seven weekday labels
 * starting with Monday, and onCreateView shows them with the current day preselected. On confirm,
 * the position is turned back into a day number, passed to the listener, and the dialog dismisses;
 * cancel dismisses without calling the listener. The listener is held only in a field, so after
 * recreation confirm only dismisses.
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
 * Dialog for choosing the weekday of the plate restriction, 1 (周一) to 7 (周日).
 */
public class AlarmWeekDialogFragment extends DialogFragment {

    public static final String TAG = AlarmWeekDialogFragment.class.getSimpleName();

    private static final String EXTRA_DAY = "EXTRA_DAY";

    private SampleWheelView alarmPicker;

    private OnWeekSelectListener onWeekSelectListener;

    private ArrayList<String> itemList;
    private int day;

    public static AlarmWeekDialogFragment newInstance(int day) {

        Bundle args = new Bundle();
        args.putInt(EXTRA_DAY, day);
        AlarmWeekDialogFragment fragment = new AlarmWeekDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // The value falls back to 3, which is 周三 at position 2, when the argument is absent.
        day = getArguments().getInt(EXTRA_DAY, 3);
        itemList = new ArrayList<>();
        // The list starts on Monday, so position 0 is day 1 (周一) and position 6 is day 7 (周日).
        String[] weekdays = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (String weekday : weekdays) {
            itemList.add(weekday);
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
                // The confirm step maps position to day number, for example position 6 gives day
                // 7.
                day = alarmPicker.getSelectedItemPosition() + 1;
                if (onWeekSelectListener != null)
                    onWeekSelectListener.onWeekSelected(day);
                dismiss();
            }
        });
        // The title is removed before the dialog takes its content view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        alarmPicker.setData(itemList);
        // The preselection maps day to position, for example day 3 preselects position 2.
        alarmPicker.setDefault(day - 1);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized in onResume, after the dialog window exists.
        ViewUtil.INSTANCE.setWindowSize(this, 0.9, 0.45);
    }

    /**
     * The setter returns this so the caller can chain it after newInstance.
     */
    public AlarmWeekDialogFragment setOnWeekSelectListener(OnWeekSelectListener onWeekSelectListener) {
        this.onWeekSelectListener = onWeekSelectListener;
        return this;
    }

    public interface OnWeekSelectListener {
        void onWeekSelected(int day);
    }

}
