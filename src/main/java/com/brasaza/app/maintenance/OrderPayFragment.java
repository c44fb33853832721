/*
 * Lets the user pay for one order, held in the static order field, by Alipay or WeChat Pay.
 * onCreateView fills in the order summary and the amount due, the radio buttons set pay_way, and
 * the submit click in pay asks the server for payment parameters for the chosen channel. Alipay
 * runs its blocking PayTask on a worker thread and posts the result back through alipayHandler,
 * while WeChat reports back through WXPayEntryActivity calling onPayResult. Either success path is
 * confirmed by payResultCheck against the server before payResult shows the success dialog.
 */
package com.brasaza.app.maintenance;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.base.BackFragment;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.Managers.TicketTokenManager;
import com.brasaza.app.maintenance.model.Order;
import com.brasaza.app.maintenance.model.PayResult;
import com.brasaza.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class OrderPayFragment extends BackFragment implements CompoundButton.OnCheckedChangeListener,
        WXPayEntryActivity.OnWXPayListener , View.OnClickListener ,Handler.Callback{
    public static final String TAG = OrderPayFragment.class.getName();
    /**
     * Set by the caller before the fragment is shown, and read in onCreateView, pay and the result
     * checks; it is also written to and restored from the saved state.
     */
    public static Order order;

    /**
     * Shared instance handed out by getInstance, so repeated navigations reuse one fragment
     * object.
     */
    private static OrderPayFragment instance;

    private RadioButton radiobutton_order_pay_zhifubao;
    private RadioButton radiobutton_order_pay_weixin;

    private TextView textview_order_pay_order_des;
    private TextView textview_order_pay_order_amount;
    private TextView textview_order_pay_voucher_amount;
    private TextView textview_order_pay_pay_amount;
    private TextView textview_order_pay_order_type_name;

    /**
     * Alipay is preselected; only onCheckedChanged changes it.
     */
    private int pay_way = PAY_WAY_ALIPAY;
    private static final int PAY_WAY_ALIPAY = 1;
    private static final int PAY_WAY_WECHAT = 2;
    private AlertDialog dialog;

    public static OrderPayFragment getInstance(){
        if (instance == null) {
            // Creates the AndroidAnnotations subclass OrderPayFragment_, which is what binds the
            // @Click handler on pay to the submit button.
            instance = new OrderPayFragment_();
        }
        return  instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_order_pay,container,false);
        radiobutton_order_pay_zhifubao = (RadioButton) view.findViewById(R.id.radiobutton_order_pay_zhifubao);
        radiobutton_order_pay_weixin = (RadioButton) view.findViewById(R.id.radiobutton_order_pay_weixin);

        radiobutton_order_pay_zhifubao.setOnCheckedChangeListener(this);
        radiobutton_order_pay_weixin.setOnCheckedChangeListener(this);

        textview_order_pay_order_des = (TextView) view.findViewById(R.id.textview_order_pay_order_des);
        textview_order_pay_order_amount = (TextView) view.findViewById(R.id.textview_order_pay_order_amount);
        textview_order_pay_voucher_amount = (TextView) view.findViewById(R.id.textview_order_pay_voucher_amount);
        textview_order_pay_pay_amount = (TextView) view.findViewById(R.id.textview_order_pay_pay_amount);
        textview_order_pay_order_type_name = (TextView) view.findViewById(R.id.textview_order_pay_order_type_name);

        // Falls back to the saved copy only when the static field is empty, so a value set by the
        // caller always wins over an older saved one.
        if (order == null && savedInstanceState != null) {
            order = savedInstanceState.getParcelable(TAG + "order");
        }

        if (order != null) {
            // Type 0 shows the package names as the description; any other type shows the store
            // name.
            if (order.getType() == 0) {
                textview_order_pay_order_type_name.setText("上门保养：");
                textview_order_pay_order_des.setText(order.getOrderPackageNameString());
            } else {
                textview_order_pay_order_type_name.setText("到店保养：");
                textview_order_pay_order_des.setText(order.getStore().getName());
            }
            textview_order_pay_order_amount.setText(Order.getSubscriptionString());
            textview_order_pay_voucher_amount.setText(order.getCouponsAmountString());

            // The amount due is the order amount minus the coupon amount, clamped at zero: with 50
            // due and an 80 coupon, 50 - 80 = -30 becomes 0, and the screen shows ￥0.0.
            float payMoney = Order.getSubscription() - order.getCoupons_amount();
            if (payMoney < 0) {
                payMoney = 0;
            }
            textview_order_pay_pay_amount.setText("￥" + payMoney);
        }

        return view;
    }

    @Override
    public void onHomeClick() {
        // Home and back both leave the payment screen by restarting MaintenanceActivity and
        // finishing this activity, instead of popping the back stack.
        dismissProgressDialog();
        MaintenanceActivity.startActivity(getActivity(),6,null);
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled, so the default pop does not also run.
        onHomeClick();
        return true;
    }

    @Override
    protected String getTitle() {
        return "订单支付";
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The two buttons uncheck each other by hand; events with isChecked false are ignored, so
        // unchecking one never resets pay_way.
        if (compoundButton == radiobutton_order_pay_zhifubao && isChecked) {
            pay_way = PAY_WAY_ALIPAY;
            radiobutton_order_pay_weixin.setChecked(false);
        } else if (compoundButton == radiobutton_order_pay_weixin && isChecked) {
            pay_way = PAY_WAY_WECHAT;
            radiobutton_order_pay_zhifubao.setChecked(false);
        }
    }


    @Click(R.id.button_order_pay_submit)
    void pay() {
        // The dialog stays up until a branch below reports a failure, or until the payment result
        // is handled later.
        showProgressDialog("请求ACME安全支付");

        String url ;
        switch (pay_way) {
            case PAY_WAY_ALIPAY:
                url = "https://app.vendor.example/maintain/order/" + order.getId() + "/ali/pay/";
                VolleyManager.getInstance(getActivity()).executeRequest(VolleyManager.RequestFactory
                        .createGetRequest(url, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i(TAG, "success: " + response.toString());
                                // A missing code defaults to -1 and counts as failure; the data
                                // string goes to the Alipay SDK unchanged.
                                if (response.optInt("code", -1) == 0) {
                                    String data = response.optString("data", "");

                                        alipay(data);

                                } else {
                                    dismissProgressDialog();
                                }
                            }
                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        dismissProgressDialog();
                                        Log.i(TAG, error.toString());
                                    }
                                },
                                TicketTokenManager.getTicketTokenMap(getActivity()), TAG));
                break;
            case PAY_WAY_WECHAT:
                // Registered before the request so WXPayEntryActivity can deliver the outcome to
                // onPayResult once WeChat returns.
                WXPayEntryActivity.setOnWXPayListener(this);
                url = "https://app.vendor.example/maintain/order/" + order.getId() + "/weixinzf/pay/";
                VolleyManager.getInstance(getActivity()).executeRequest(VolleyManager.RequestFactory
                        .createGetRequest(url, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.i(TAG, "success: " + response.toString());
                                        try {
                                            // getInt and getString throw JSONException when a
                                            // field is missing, and the catch below only prints
                                            // it.
                                            if (response.getInt("code") == 0) {
                                                JSONObject data = response.getJSONObject("data");
                                                wxPay(data.getString("prepay_id"), data.getString("nonce_str"), data.getString("sign"), data.getString("timestamp"));
                                            } else {
                                                dismissProgressDialog();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        dismissProgressDialog();
                                        Log.i(TAG,error.toString());
                                    }
                                },
                                TicketTokenManager.getTicketTokenMap(getActivity()), TAG));
                break;
        }
    }


    private void alipay(final String data) {
        // PayTask.pay blocks until the user finishes the Alipay flow, so it runs on its own thread
        // and the result string comes back through alipayHandler as a message with what 0.
        new Thread() {
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(data);
                Log.i(TAG, "alipay: " + result);

                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = 0;

                alipayHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built when the fragment object is constructed, so handleMessage runs on that thread's
     * looper, where it can touch views and dialogs.
     */
    private Handler alipayHandler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            dismissProgressDialog();
            PayResult payResult = new PayResult((String) msg.obj);

            payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // "9000" means paid, "8000" means the result is still being confirmed; both are checked with the server
            if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                showProgressDialog("正在查询支付结果...");
                String url = "https://app.vendor.example/maintain/order/" + order.getId() + "/ali/check/";
                payResultCheck(url);
            } else {
                // Any status other than the two above is reported to the user as cancelled.
                Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * 微信支付
     */
    private void wxPay(String prePayId, String nonceStr, String sign, String timeStamp) {

        // Checks for the WeChat app first, since only that app can handle the request sent below.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);

        if (!msgApi.isWXAppInstalled()) {
            dismissProgressDialog();
            Toast.makeText(getActivity(),"没有微信应用",Toast.LENGTH_SHORT).show();
        } else {
            PayReq request = new PayReq();
            request.appId = "WECHAT_APP_ID";
            request.partnerId = "WECHAT_PARTNER_ID";
            request.prepayId = prePayId;
            // Sign=WXPay is the fixed package value the WeChat Pay SDK expects; prepayId,
            // nonceStr, timeStamp and sign come from the server response parsed in pay.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            msgApi.sendReq(request);
        }
    }

    @Override
    public void onPayResult(BaseResp baseResp) {
        dismissProgressDialog();
        Log.i(TAG, "pay.result: " + baseResp.errCode);
        if (baseResp.errCode == 0) {
            showProgressDialog("正在查询支付结果...");
            String url = "https://app.vendor.example/maintain/order/" + order.getId() + "/weixinzf/check/";
            payResultCheck(url);
        } else if (baseResp.errCode == -2) {
            Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
        }
    }

    private void payResultCheck(String checkUrl) {
        // A detached fragment has no activity to build the request with, so the check is skipped
        // and only the dialog is closed.
        if (getActivity() != null){
            VolleyManager.executeRequest(getActivity(), VolleyManager.RequestFactory.createGetRequest(checkUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dismissProgressDialog();
                    Log.i(TAG, "alipay.result.check: " + response.toString());

                    // Only a code of 0 from the check opens the success dialog; any other reply
                    // ends once the dialog closes.
                    if (response.optInt("code", -1) == 0) {
                        payResult();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG,error.toString());
                    dismissProgressDialog();
                }
            },TicketTokenManager.getTicketTokenMap(getActivity()), TAG));
        } else {
            dismissProgressDialog();
        }
    }

    private void payResult() {
        dismissProgressDialog();
        View view = View.inflate(getActivity(), R.layout.pay_success_dialog, null);

        view.findViewById(R.id.pay_success_tv_1).setOnClickListener(this);
        view.findViewById(R.id.pay_success_tv_2).setOnClickListener(this);

        dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        // Touching outside does not close the dialog, so the user has to pick one of its two
        // options.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_success_tv_1:
                // The first option only finishes the activity; the second restarts
                // MaintenanceActivity the same way onHomeClick does.
                dialog.dismiss();
                getActivity().finish();
                break;
            case R.id.pay_success_tv_2:
                dialog.dismiss();
                MaintenanceActivity.startActivity(getActivity(),6,null);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under TAG plus "order", the same key onCreateView reads when the static field is
        // empty.
        if (order != null) {
            outState.putParcelable(TAG + "order",order);
        }
    }
}
