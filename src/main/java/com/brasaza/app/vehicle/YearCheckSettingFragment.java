/*
 * A screen where the user picks a date, shown in a text view and returned to the hosting activity
 * as whole seconds under KEY_DATE. The date field links the steps: newInstance may seed it, the
 * picker callback replaces it, refreshDateUI renders it, and the save menu item reads it. Instance
 * state carries both the date and the app-wide TheApplication.vehicle. On restore, each is copied
 * back only when its current value is null.
 */
package com.brasaza.app.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.helper.DatePickerHelper;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

public class YearCheckSettingFragment extends BackFragment {
    public final static String KEY_DATE = "date";

    public static final String TAG = YearCheckSettingFragment.class.getName();
    private final String SAVE_VEHICLE_KEY = TAG + "SAVE_VEHICLE_KEY";
    private final String SAVE_DATE_KEY = TAG + "SAVE_DATE_KEY";

    private TextView textViewYearCheckDate;

    private Date date;

    /**
     * defaultDate is in seconds. Zero or a negative value leaves date null, so nothing is
     * preselected. Widening to long before multiplying by 1000 avoids int overflow; for example,
     * 1500000000 becomes 1500000000000 ms.
     */
    public static YearCheckSettingFragment newInstance(int defaultDate) {
        YearCheckSettingFragment fragment = new YearCheckSettingFragment();
        if (defaultDate > 0) {
            fragment.date = new Date((long) defaultDate * 1000);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_year_check_setting, container, false);
        textViewYearCheckDate = (TextView) view.findViewById(R.id.textView_yearCheck_date);

        textViewYearCheckDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar stays null when no date has been chosen yet, and that null is what
                // is passed as the picker's default.
                Calendar calendar = null;
                if (date != null) {
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                }
                // The current time is passed as the picker's max date. The Date emitted by
                // pickDate() replaces the field, and the label is redrawn at once.
                new DatePickerHelper().setContext(getActivity()).setMaxDate(Calendar.getInstance()).setDefaultDate(calendar).setAccentColor(getResources().getColor(R.color.main_color)).pickDate().subscribe(new Action1<Date>() {
                    @Override
                    public void call(Date date) {
                        // The qualifier is required because the callback parameter shadows the
                        // field.
                        YearCheckSettingFragment.this.date = date;
                        refreshDateUI();
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing here shows a date seeded by newInstance or restored in onViewStateRestored,
        // because both happen before the fragment resumes.
        refreshDateUI();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("注册日期");
        navigationBar.setMenuText("保存");
        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                // Going back reports a cancel with no result intent, so the caller receives no
                // date.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        navigationBar.setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                // Saving is refused with a toast while no date exists, so RESULT_OK always carries
                // KEY_DATE.
                if (date == null) {
                    ToastUtil.showShortToast(getActivity(), "请选择行驶证注册日期");
                } else {
                    Intent intentResult = new Intent();
                    // Milliseconds are truncated to whole seconds, the same unit newInstance
                    // accepts.
                    intentResult.putExtra(KEY_DATE, (int) (date.getTime() / 1000));
                    getActivity().setResult(Activity.RESULT_OK, intentResult);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The shared vehicle is saved alongside the date so both can come back after the
            // fragment is recreated.
            if (TheApplication.vehicle != null) {
                outState.putParcelable(SAVE_VEHICLE_KEY, TheApplication.vehicle);
            }
            if (date != null) {
                outState.putSerializable(SAVE_DATE_KEY, date);
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Values are restored only when currently null, so a value already set in memory is
            // never overwritten by the saved copy.
            if (TheApplication.vehicle == null) {
                TheApplication.vehicle = savedInstanceState.getParcelable(SAVE_VEHICLE_KEY);
            }
            if (date == null) {
                Serializable serializable = savedInstanceState.getSerializable(SAVE_DATE_KEY);
                if (serializable != null) {
                    date = (Date) serializable;
                }
            }
        }
    }

    private void refreshDateUI() {
        // With no date the label is cleared rather than left showing an earlier value.
        if (date == null) {
            textViewYearCheckDate.setText("");
        } else {
            String dateText = "注册日期：" + DateTimeUtil.getDateString(date.getTime());
            textViewYearCheckDate.setText(dateText);
        }
    }
}
