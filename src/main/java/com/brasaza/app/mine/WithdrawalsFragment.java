/*
 * Collects an account, a name and a whole-number amount, builds a WithdrawList.Withdraw from them
 * and sends it with BalanceService.uploadWithdraw. A progress dialog shows until the result
 * arrives. The available balance comes in through newInstance and is shown as the amount field's
 * hint. On success the fragment leaves by popping the back stack.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.brasaza.app.R;
import com.brasaza.app.mine.managers.BalanceService;
import com.brasaza.app.mine.model.Balance;
import com.brasaza.app.mine.model.WithdrawList;

/**
 * Withdrawal of the balance to an Alipay account or a bank card; the server checks the amount against the balance.
 */
public class WithdrawalsFragment extends BackFragment {

    public final static String TAG = WithdrawalsFragment.class.getName();

    private Balance balance;

    /**
     * balance must not be null. Its amount goes into the arguments Bundle as a boxed Double, which
     * survives recreation of the fragment. The balance field is set only here and is lost if the
     * system recreates the fragment.
     */
    public static WithdrawalsFragment newInstance(Balance balance) {
        WithdrawalsFragment fragment = new WithdrawalsFragment();
        fragment.balance = balance;
        Bundle args = new Bundle();
        args.putSerializable("balance", balance.getBalance());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mine_fragment_withdrawals, container, false);
        ((EditText) view.findViewById(R.id.mine_fragment_withdrawals_et_money)).setHint(String.format("最多可提现 %.2f 元", getArguments().getSerializable("balance")));
        view.findViewById(R.id.mine_fragment_withdrawals_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = ((EditText) view.findViewById(R.id.mine_fragment_withdrawals_et_account)).getText().toString().trim();
                String name = ((EditText) view.findViewById(R.id.mine_fragment_withdrawals_et_name)).getText().toString().trim();
                String money = ((EditText) view.findViewById(R.id.mine_fragment_withdrawals_et_money)).getText().toString().trim();
                // The amount must be one to seven digits, so "120" passes while "", "12.5" or "-5"
                // are refused. At most seven digits (9999999) keeps Integer.parseInt below its
                // overflow limit.
                if (account.isEmpty() || name.isEmpty() || !money.matches("\\d{1,7}")) {
                    ToastUtil.showShortToast(getActivity(), "请填写账号、姓名和提现金额");
                    return;
                }
                WithdrawList.Withdraw withdraw = new WithdrawList.Withdraw();
                // Type is 0 when the Alipay radio button is checked and 1 otherwise. The same
                // account text then goes into ali_account or bank_card to match.
                withdraw.setType(((RadioButton) view.findViewById(R.id.mine_fragment_withdrawals_rb_alipay)).isChecked() ? 0 : 1);
                if (withdraw.getType() == 0) {
                    withdraw.setAli_account(account);
                } else {
                    withdraw.setBank_card(account);
                }
                withdraw.setName(name);
                withdraw.setMoney(Integer.parseInt(money));
                showProgressDialog("请稍候...");
                BalanceService.uploadWithdraw(getActivity(), withdraw, TAG, new BalanceService.OnUploadWithdrawResultListener() {
                    @Override
                    public void onResult(boolean succeed) {
                        // The dialog is dismissed first so it closes even if the fragment has
                        // since been detached. The getActivity() check below covers that case
                        // before any toast or back-stack change.
                        dismissProgressDialog();
                        if (getActivity() == null) return;
                        ToastUtil.showShortToast(getActivity(), succeed ? "提现申请已提交" : "提现失败");
                        if (succeed) getFragmentManager().popBackStack();
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNavigationBar().setTitleText("提现");
    }
}
