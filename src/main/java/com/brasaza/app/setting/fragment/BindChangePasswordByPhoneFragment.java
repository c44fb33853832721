/*
 * Lets a signed-in user reset the login password with a verification code sent to the phone on
 * their account. onCreateView binds the views, shows the phone and wires the code button, which
 * opens an SMS-or-voice dialog and then requests a code. A 503 reply hands off to
 * VerificationCodeHelper and resends on success, while any other reply shows the server message
 * and starts the countdown when successful. The confirm button validates a 6-character code and a
 * new password of at least 6 characters, calls AccountService.setPasswordByPhone, and on a
 * non-null result saves the phone and password as login data and opens LoginActivity.
 */
package com.brasaza.app.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.AccountService;
import com.telmenex.klicenservice.Request.CodeSendRequest;
import com.telmenex.klicenservice.constant.RequestType;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.fragment.VerificationCodeTypeDialogFragment;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.account.widget.CountDownTextView;
import com.brasaza.app.util.WidgetUtil;
import com.brasaza.app.widget.CallBack;
import com.brasaza.app.widget.VerificationCodeHelper;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 绑定手机修改登录密码
 */
public class BindChangePasswordByPhoneFragment extends BackFragment {

    /**
     * Canonical class name, used both as the log tag and as the tag passed to ExceptionUtil when
     * building error text.
     */
    public static final String TAG = BindChangePasswordByPhoneFragment.class.getCanonicalName();

    @BindView(R.id.setting_change_text_phone)
    TextView settingChangeTextPhone;
    @BindView(R.id.setting_change_edit_code)
    EditText settingChangeEditCode;
    /**
     * Its countdown is started only after a send that reports success.
     */
    @BindView(R.id.setttingChangeVerificationCodeTxt)
    CountDownTextView setttingChangeVerificationCodeTxt;
    @BindView(R.id.setting_change_edit_new_password)
    EditText settingChangeEditNewPassword;
    /**
     * Toggles masking of the new password: checked applies the password transformation, unchecked
     * shows plain text.
     */
    @BindView(R.id.newPasswordTypeCb)
    CheckBox newPasswordTypeCb;
    @BindView(R.id.setting_change_btn_confirm)
    Button settingChangeBtnConfirm;

    public static BindChangePasswordByPhoneFragment newInstance() {
        return new BindChangePasswordByPhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_change_password_by_phone, container, false);
        // Must run before the helpers below, because they read the fields bound here.
        ButterKnife.bind(this, view);
        initTitlebar();
        setEditFilter();
        assignViews();
        return view;
    }

    private void assignViews() {
        // With no signed-in user there is no phone to reset against, so confirm is disabled,
        // although the code button stays wired.
        if (getApp().getAccountUser() != null) {
            settingChangeTextPhone.setText(Util.INSTANCE.nullToDefault(getApp().getAccountUser().getPhone()));
        } else {
            settingChangeBtnConfirm.setEnabled(false);
        }
        // throttleFirst passes the first click in each one-second window and drops the rest, so a
        // double tap opens the type dialog only once.
        RxView.clicks(setttingChangeVerificationCodeTxt).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        getVerificationCode();
                    }
                });

        newPasswordTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both branches set the same password input type and differ only in the
                // transformation, and each puts the cursor back at the end of the text.
                if (isChecked) {
                    settingChangeEditNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    settingChangeEditNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    WidgetUtil.placeCursorEnd(settingChangeEditNewPassword);
                } else {
                    settingChangeEditNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    settingChangeEditNewPassword.setTransformationMethod(null);
                    WidgetUtil.placeCursorEnd(settingChangeEditNewPassword);
                }
            }
        });
    }

    /**
     * Casts the host activity's Application, so this may be used only while the fragment is
     * attached.
     */
    private App getApp() {
        return ((App) getActivity().getApplication());
    }

    /**
     * The dialog choice selects the channel, with SMS passing false and voice passing true; it is
     * shown through the child fragment manager so it belongs to this fragment.
     */
    private void getVerificationCode() {
        VerificationCodeTypeDialogFragment.newInstance(new VerificationCodeTypeDialogFragment.Callback() {
            @Override
            public void onSmsClick() {
                queryVerificationCode(false);
            }

            @Override
            public void onVoiceClick() {
                queryVerificationCode(true);
            }
        }).show(getChildFragmentManager(), VerificationCodeTypeDialogFragment.TAG);
    }

    private void queryVerificationCode(boolean isVoice) {
        // Any failure reading the account phone, such as having no signed-in user, leaves the
        // phone empty, and the request is still sent.
        String bindPhone = "";
        try {
            bindPhone = getApp().getAccountUser().getPhone();
        } catch (Exception e) {
        }

        Log.d(TAG, "queryVerificationCode bindPhone:" + bindPhone);

        //开始请求验证码
        CodeSendRequest codeSendRequest = new CodeSendRequest();
        codeSendRequest.setPhone(bindPhone);
        codeSendRequest.setType(RequestType.CODE_TYPE_CHANGE_PASSWORD);
        // The voice flag is set only when voice is chosen; otherwise the request keeps its
        // default.
        if (isVoice) {
            codeSendRequest.setVoice(true);
        }

        // The final copy is needed inside the subscriber. The network call runs on the io
        // scheduler and results are delivered on the main thread, so the toasts and countdown
        // touch views safely from that thread.
        final String finalBindPhone = bindPhone;
        ((App) getActivity().getApplication()).getClient().getVerificationCodeService().sendCode(codeSendRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "发送验证码完成。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "发送验证码失败。", e);
                        // The error text comes from ExceptionUtil, with the send action given as
                        // its label, and is shown as a long toast.
                        String msg = ExceptionUtil.getErrorString(e, TAG, "验证码发送");
                        ToastUtil.INSTANCE.showLongToast(getActivity(), msg);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // A 503 reply starts the VerificationCodeHelper flow with the same phone
                        // and type. If that flow reports true, the request is repeated on the same
                        // channel, so SMS stays SMS and voice stays voice. Errors from that flow
                        // are ignored.
                        if (baseResponse.getCode() == 503) {
                            VerificationCodeHelper.INSTANCE.setPhone(finalBindPhone);
                            VerificationCodeHelper.INSTANCE.setType(RequestType.CODE_TYPE_CHANGE_PASSWORD);
                            VerificationCodeHelper.INSTANCE.init(BindChangePasswordByPhoneFragment.this, new CallBack<Boolean>() {
                                @Override
                                public void success(Boolean data) {
                                    if (data) {
                                        queryVerificationCode(isVoice);
                                    }
                                }

                                @Override
                                public void error(@Nullable Throwable e) {
                                }
                            });
                        } else {
                            // For every other code the server message is shown, and a reply
                            // without success does not start the countdown.
                            ToastUtil.INSTANCE.showShortToast(getContext(), baseResponse.getMsg());
                            if (baseResponse.isSuccess()) {
                                setttingChangeVerificationCodeTxt.startCountDown();
                            }

                        }

                    }
                });
    }

    private void setEditFilter() {
    }

    private void initTitlebar() {

    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        // The bar is hidden after the base handling runs, so this screen shows no navigation bar.
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }

    @OnClick(R.id.setting_change_btn_confirm)
    public void onClick() {
        // Nothing is sent unless checkPassword passes, and that method shows its own toast when it
        // fails.
        if (checkPassword()) {
            // The progress dialog is closed in onCompleted. The code field is sent as an int, so,
            // for example, "012345" is sent as 12345.
            showProgressDialog("请稍候...");
            /**
             * 用绑定过的手机修改原来的登录密码
             */
            AccountService.setPasswordByPhone(
                    ((App) getActivity().getApplication()).getClient(),
                    getContext(),
                    getApp().getAccountUser().getPhone(),
                    Integer.parseInt(settingChangeEditCode.getText().toString()),
                    settingChangeEditNewPassword.getText().toString(),
                    new OnRequestCompletedListener() {
                        @Override
                        public void onCompleted(Object result, String message) {
                            dismissProgressDialog();
                            ToastUtil.INSTANCE.showShortToast(getContext(), message);
                            // A null result means failure: only the message is shown and the user
                            // stays on this screen.
                            if (result != null) {
                                // On success, the current phone and the new password are saved
                                // under the auto phone login type before LoginActivity starts.
                                String phone=getApp().getAccountUser().getPhone();
                                String password=settingChangeEditNewPassword.getText().toString();
                                if(phone!=null&&password!=null)
                                LoginDataManager.saveLoginData(getContext(),phone,password,"SAVED_AUTO__PHONE_LOGIN_TYPE");
                                // Starts LoginActivity without finishing this fragment or its
                                // activity.
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }
                    });
        }
    }

    /**
     * 检查验证码和新密码是否有效
     */
    public boolean checkPassword() {
        // The checks run in order: the code must be non-empty and exactly 6 characters, then the
        // password must be non-empty and at least 6 characters. The first failure shows its toast
        // and returns false; for example, the code "12345" fails with the 6-digit message before
        // the password is examined.
        if (!Util.INSTANCE.isNullOrEmpty(settingChangeEditCode.getText().toString())
                && settingChangeEditCode.getText().toString().length() == 6) {
            if (!Util.INSTANCE.isNullOrEmpty(settingChangeEditNewPassword.getText().toString())) {
                // Only a minimum length is enforced; there is no upper bound and no character
                // rule.
                if (settingChangeEditNewPassword.getText().toString().length() >= 6) {
                    return true;
                } else {
                    ToastUtil.INSTANCE.showShortToast(getActivity(), "密码不能少于6位数");
                    return false;
                }
            } else {
                ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入新密码");
                return false;
            }
        } else {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入6位验证码");
            return false;
        }
    }
}
