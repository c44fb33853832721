/*
 * newInstance puts the current hour count in the arguments. onCreate builds twelve wheel labels,
 * and onCreateView shows them with the current value preselected. On confirm, the wheel position
 * is turned back into hours and passed to the listener before the dialog dismisses; cancel
 * dismisses without calling the listener. The listener is set through a chaining setter and is not
 * kept in the arguments, so a dialog the system recreates has none and confirm only dismisses.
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
 * Dialog for choosing after how many hours of continuous driving the tired-driving alarm fires, 1 to 12.
 */
public class AlarmTiredDialogFragment extends DialogFragment {

    public static final String TAG = AlarmTiredDialogFragment.class.getSimpleName();

    private static final String EXTRA_HOUR = "EXTRA_HOUR";

    private SampleWheelView alarmPicker;

    private OnHourSelectListener onHourSelectListener;

    private ArrayList<String> itemList;
    private int hour;

    public static AlarmTiredDialogFragment newInstance(int hour) {

        Bundle args = new Bundle();
        args.putInt(EXTRA_HOUR, hour);
        AlarmTiredDialogFragment fragment = new AlarmTiredDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // The value falls back to 4 hours when the argument is absent; newInstance always puts it.
        hour = getArguments().getInt(EXTRA_HOUR, 4);
        itemList = new ArrayList<>();
        // Position i-1 holds i hours: position 0 is "1小时" and position 11 is "12小时".
        for (int i = 1; i <= 12; i++) {
            itemList.add(i + "小时");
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
                // The confirm step maps position back to hours, for example position 3 gives 4
                // hours.
                hour = alarmPicker.getSelectedItemPosition() + 1;
                if (onHourSelectListener != null)
                    onHourSelectListener.onHourSelected(hour);
                dismiss();
            }
        });
        // The title must be removed before the dialog gets its content, so this happens here
        // rather than after the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        alarmPicker.setData(itemList);
        // The preselection maps hours to position, for example 4 hours preselects position 3.
        alarmPicker.setDefault(hour - 1);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is set in onResume, once the dialog window exists, and applied again each time
        // it resumes.
        ViewUtil.INSTANCE.setWindowSize(this, 0.9, 0.45);
    }

    /**
     * The setter returns this so it can chain after newInstance.
     */
    public AlarmTiredDialogFragment setOnHourSelectListener(OnHourSelectListener onHourSelectListener) {
        this.onHourSelectListener = onHourSelectListener;
        return this;
    }

    public interface OnHourSelectListener {
        void onHourSelected(int hour);
    }

}
