/*
 * Lets the user pick an insurance expiry date and company, then returns both to the calling
 * activity as a result. Initial values arrive as fragment arguments, with the date in whole
 * seconds, and are shown in the two rows. The company list loads asynchronously on view creation;
 * until it arrives the company row does nothing. Save checks that both values are set, then
 * finishes with RESULT_OK and the same keys; back finishes with RESULT_CANCELED.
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
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.wheel.SingleWheelDialog;
import com.telmenex.klicenservice.InsuranceService;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

public class InsuranceSettingFragment extends BackFragment {

    public static final String TAG = InsuranceSettingFragment.class.getName();

    /**
     * These keys name the arguments, the launching intent extras and the result extras alike.
     */
    public static final String KEY_DATE = "date";
    public static final String KEY_COMPANY = "company";

    /**
     * Null until InsuranceService returns; the company picker is skipped while it is null.
     */
    private String[] companies;

    /**
     * Null means no date chosen, which blocks saving.
     */
    private Date selectedDate;
    private String selectedCompany;

    private TextView textViewInsuranceDate;
    private TextView textViewInsuranceCompany;
    private TextView textViewInsuranceDateDesc;
    private TextView textViewInsuranceCompanyDesc;

    public static InsuranceSettingFragment newInstance(int date, String company) {
        InsuranceSettingFragment fragment = new InsuranceSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DATE, date);
        bundle.putString(KEY_COMPANY, company);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            int sec = getArguments().getInt(KEY_DATE, -1);
            if (sec >= 0) {
                // Multiplying by a long literal avoids int overflow: 86400 seconds becomes
                // 86400000 ms, while an int product would overflow above about 2147483 seconds.
                selectedDate = new Date(sec * 1000l);
            }
            selectedCompany = getArguments().getString(KEY_COMPANY);
        }

        View view = inflater.inflate(R.layout.fragment_insurance_setting, container, false);

        textViewInsuranceDate = (TextView) view.findViewById(R.id.textView_next_insurance_date);
        textViewInsuranceCompany = (TextView) view.findViewById(R.id.textView_insurance_company);

        textViewInsuranceDateDesc = (TextView) view.findViewById(R.id.textView_next_insurance_date_desc);
        textViewInsuranceCompanyDesc = (TextView) view.findViewById(R.id.textView_insurance_company_desc);

        // Rows keep their layout text until a value exists, so empty values leave the placeholder
        // description visible.
        if (selectedDate != null) {
            setInsuranceDate(selectedDate.getTime());
        }
        setInsuranceCompany(selectedCompany);

        ViewClickListener viewClickListener = new ViewClickListener();
        view.findViewById(R.id.view_insurance_date_container).setOnClickListener(viewClickListener);
        view.findViewById(R.id.view_insurance_company_container).setOnClickListener(viewClickListener);

        // The response only fills the field; the list is not shown until the company row is
        // tapped.
        InsuranceService.getCompanies(getActivity(), TAG, new OnRequestCompletedListener<String[]>() {
            @Override
            public void completed(String[] response) {
                companies = response;
            }
        });

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);

        navigationBar.setTitleText("保险设置");
        navigationBar.setMenuText("保存");

        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                // Back cancels, so the caller sees no result data.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        navigationBar.setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                // Date is checked before company, so only the first missing value is reported.
                if (selectedDate == null) {
                    ToastUtil.showShortToast(getActivity(), "请选择保险到期时间");
                } else if (Util.isNullOrEmpty(selectedCompany)){
                    ToastUtil.showShortToast(getActivity(), "请选择保险公司");
                } else {
                    Intent intentResult = new Intent();
                    // Milliseconds are divided back to whole seconds to match the incoming format;
                    // sub-second parts are dropped.
                    intentResult.putExtra(KEY_DATE, (int) (selectedDate.getTime() / 1000));
                    intentResult.putExtra(KEY_COMPANY, selectedCompany);
                    getActivity().setResult(Activity.RESULT_OK, intentResult);
                    getActivity().finish();
                }
            }
        });
    }

    private void setInsuranceDate(long time) {
        // Times of zero or less are not shown, leaving the row's default text.
        if (time > 0) {
            textViewInsuranceDateDesc.setText("保险到期时间");
            textViewInsuranceDate.setText(DateTimeUtil.getDateString(time));
        }
    }

    private void setInsuranceCompany(String company) {
        if (!Util.isNullOrEmpty(company)) {
            textViewInsuranceCompanyDesc.setText("保险公司");
            textViewInsuranceCompany.setText(company);
        }
    }

    class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // Dates before today cannot be picked; the chosen date replaces selectedDate and
                // updates the row.
                case R.id.view_insurance_date_container:

                    (new DatePickerHelper())
                            .setContext(getActivity())
                            .setAccentColor(getResources().getColor(R.color.main_color))
                            .setMinDate(Calendar.getInstance())
                            .pickDate()
                            .subscribe(new Action1<Date>() {
                                @Override
                                public void call(Date date) {
                                    selectedDate = date;
                                    setInsuranceDate(date.getTime());
                                }
                            });

                    break;

                case R.id.view_insurance_company_container:

                    // Taps before the company list loads are ignored.
                    if (companies != null) {
                        (new SingleWheelDialog<String>(getActivity()))
                                .initWith(companies, new SingleWheelDialog.OnResultListener<String>() {
                                    @Override
                                    public void result(String item) {
                                        selectedCompany = item;
                                        setInsuranceCompany(item);
                                    }
                                }).show();
                    }

                    break;
            }

        }
    }
}
