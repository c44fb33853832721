/*
 * Verifies the account's current phone before it is changed. initData copies the phone from the
 * signed-in user, the screen shows it, and tapping the countdown text opens a dialog to pick SMS
 * or voice delivery of a bind-phone code. queryVerificationCode sends the request on an IO thread
 * and handles the reply on the main thread. It starts the countdown on success, or runs the extra
 * check from VerificationCodeHelper when the server replies 503. Next checks that six characters
 * were entered and asks the server to check the code against the phone; a reply code of 0 opens
 * the new-phone step.
 */
package com.brasaza.app.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Request.CodeSendRequest;
import com.telmenex.klicenservice.VerificationCodeService;
import com.telmenex.klicenservice.constant.RequestType;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.setting.SettingBindActivity;
import com.brasaza.app.ui.account.fragment.VerificationCodeTypeDialogFragment;
import com.brasaza.app.ui.account.widget.CountDownTextView;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.widget.CallBack;
import com.brasaza.app.widget.VerificationCodeHelper;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BindChangePhoneFragment extends BaseFragment {
    public static final String TAG = BindChangePhoneFragment.class.getName();
    @BindView(R.id.bind_change_btn_next)
    Button bindChangeBtnNext;
    @BindView(R.id.bind_change_edit_code)
    EditText bindChangeEditCode;
    @BindView(R.id.bind_change_text_phone)
    TextView bindChangeTextPhone;
    @BindView(R.id.verificationCodeTxt)
    CountDownTextView verificationCodeTxt;

    private User user;
    private String phone;

    public static BindChangePhoneFragment newInstance() {
        return new BindChangePhoneFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_change_phone, container, false);
        // Views are bound and initData runs before assignViews, so it sees both the fields and the
        // phone.
        ButterKnife.bind(this, view);
        initData();
        initTitlebar();
        assignViews();
        return view;
    }

    private void assignViews() {
        // The guard is on user only. phone stays null when the user has no phone number.
        if (user != null) {
            bindChangeTextPhone.setText(phone);
        }
        //设置验证码点击事件
        RxView.clicks(verificationCodeTxt)
                .throttleFirst(1, TimeUnit.SECONDS) // 设置1秒内只响应一次点击
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void avoid) {
                        // throttleFirst keeps only the first click in each one-second window. For
                        // example, taps at 0.0s, 0.4s and 1.2s open the dialog twice.
                        getVerificationCode();
                    }
                });
    }

    private void initData() {
        // user is null when nobody is signed in. phone is set only from a non-empty account phone.
        user = getApp().getAccountUser();
        if (user != null && !Util.INSTANCE.isNullOrEmpty(user.getPhone())) {
            this.phone = user.getPhone();
        }
    }

    @OnClick(R.id.bind_change_btn_next)
    public void onClick() {
        // checkPassword validates the code field. Nothing is sent when it fails or when no phone
        // is known.
        if (checkPassword()) {
            if (!Util.INSTANCE.isNullOrEmpty(phone)) {
                showProgressDialog("验证中，请稍候...");
                // The code goes to the server as an int parsed from the field, with the phone
                // passed through nullToDefault.
                VerificationCodeService.checkBindPhoneCode(getContext(),
                        Util.INSTANCE.nullToDefault(phone),
                        Integer.parseInt(bindChangeEditCode.getText().toString()),
                        new OnRequestCompletedListener<BaseResponse>() {
                            @Override
                            public void onCompleted(BaseResponse o, String s) {
                                dismissProgressDialog();
                                // The server message is toasted on every completion.
                                ToastUtil.INSTANCE.showShortToast(getContext(), s);
                                /**
                                 * 判断：是否验证成功
                                 */
                                if (o != null && o.getCode() == 0) {
                                    // Only a response with code 0 moves on. A null response or any
                                    // other code leaves the user here to try again.
                                    SettingBindActivity.startToChangePhoneNew(getContext());
                                }
                            }
                        });
            }
        }
    }

    private void initTitlebar() {

    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The dialog is shown as a child fragment. SMS passes isVoice false and voice passes true.
        VerificationCodeTypeDialogFragment
                .newInstance(new VerificationCodeTypeDialogFragment.Callback() {
                    @Override
                    public void onSmsClick() {
                        queryVerificationCode(false);
                    }

                    @Override
                    public void onVoiceClick() {
                        queryVerificationCode(true);
                    }
                })
                .show(getChildFragmentManager(), VerificationCodeTypeDialogFragment.TAG);
    }

    private void queryVerificationCode(final boolean isVoice) {
        // Copied into a final local so the callbacks, including the 503 resend, use the phone as
        // it was when this request started.
        final String bindPhone = phone;
        Log.d(TAG, "queryVerificationCode bindPhone:" + bindPhone);
        CodeSendRequest codeSendRequest = new CodeSendRequest();
        codeSendRequest.setPhone(bindPhone);
        // Marks the request as a bind-phone code. The same type is handed to
        // VerificationCodeHelper on 503.
        codeSendRequest.setType(RequestType.CODE_TYPE_BIND_PHONE);
        if (isVoice) {
            codeSendRequest.setVoice(true);
        }
        ((App) getActivity().getApplication()).getClient().getVerificationCodeService()
                .sendCode(codeSendRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "发送验证码完成。");
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Network and server failures land here. ExceptionUtil turns the throwable
                        // into text, which is shown as a long toast.
                        Log.e(TAG, "发送验证码失败。", e);
                        String errorTxt = ExceptionUtil.getErrorString(e, TAG, "验证码发送");
                        ToastUtil.INSTANCE.showLongToast(getActivity(), errorTxt);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // 503：发送过于频繁，需先通过验证后重新发送
                        if (response.getCode() == 503) {
                            // The helper gets the same phone and type. When its callback reports
                            // true, the code is sent again with the same delivery choice; false or
                            // an error does nothing.
                            VerificationCodeHelper.INSTANCE.setPhone(bindPhone);
                            VerificationCodeHelper.INSTANCE.setType(RequestType.CODE_TYPE_BIND_PHONE);
                            VerificationCodeHelper.INSTANCE.init(BindChangePhoneFragment.this, new CallBack<Boolean>() {
                                @Override
                                public void success(@Nullable Boolean aBoolean) {
                                    if (aBoolean) {
                                        queryVerificationCode(isVoice);
                                    }
                                }

                                @Override
                                public void error(@Nullable Throwable e) {

                                }
                            });
                        } else {
                            // Any reply other than 503 has its message toasted, and the countdown
                            // starts only when the reply reports success.
                            ToastUtil.INSTANCE.showShortToast(getContext(), response.getMsg());
                            if (response.isSuccess()) {
                                verificationCodeTxt.startCountDown();
                            }
                        }
                    }
                });
    }

    /**
     * Checks the verification code field. Empty input and any length other than 6 show the same
     * toast; for example, "12345" fails and "123456" passes.
     */
    public boolean checkPassword() {
        if (Util.INSTANCE.isNullOrEmpty(bindChangeEditCode.getText().toString())) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入6位验证码");
            return false;
        } else if (bindChangeEditCode.getText().toString().length() != 6) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入6位验证码");
            return false;
        }
        return true;
    }

}
