/*
 * Shows the user's balance and reward time, and leads to the records and withdrawal screens. The
 * Balance arrives through newInstance, is stored in the instance-state bundle and read back in
 * onCreate, so it survives recreation; initView then formats it. The menu and the withdrawal
 * button both replace the activity's container and add to the back stack, so Back returns here.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.mine.model.Balance;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.mine_fragment_balance)
public class BalanceFragment extends BackFragment{

    public final static String TAG = BalanceFragment.class.getName();

    @ViewById(R.id.mine_fragment_balance_tv_balance)
    TextView tvBalance;

    @ViewById(R.id.mine_fragment_balance_tv_gain_time)
    TextView tvGainTime;

    /**
     * Creates the generated BalanceFragment_ subclass so the view annotations take effect. The
     * balance is assigned to a field, not to fragment arguments, which is why onSaveInstanceState
     * has to persist it.
     */
    public static BalanceFragment newInstance(Balance balance){

        BalanceFragment fragment = new BalanceFragment_();
        fragment.balance = balance;

        return fragment;
    }

    private Balance balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            balance = savedInstanceState.getParcelable("balance");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("balance", balance);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getNavigationBar().setTitleText("余额");
        getNavigationBar().setMenuText("记录");
        getNavigationBar().setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                        BalanceRecordsFragment.newInstance(), BalanceRecordsFragment.TAG).addToBackStack(null).commit();
            }
        });

    }

    @AfterViews
    void initView(){
        // "%.2f" shows two decimals, so 12.5 is displayed as 12.50.
        tvBalance.setText(String.format("%.2f",balance.getBalance()));
        // Multiplying by the long literal 1000l turns seconds into milliseconds using long
        // arithmetic; for example, 1500000000 becomes 1500000000000 with no int overflow.
        tvGainTime.setText(Util.formatDate(balance.getGain_time()*1000l,"奖励时间 yyyy-MM-dd"));
    }

    @Click(R.id.mine_fragment_balance_btn_withdrawals)
    void Withdrawals(){
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"me_balance_withdraw");
        getFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container,
                        WithdrawalsFragment.newInstance(balance), WithdrawalsFragment.TAG)
                .addToBackStack(null).commit();
    }
}
