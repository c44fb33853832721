/*
 * Screen for binding a new phone number to the account, optionally showing a tips frame when it is
 * used to change an existing number. The user types an 11-character phone and requests a code. The
 * request is throttled, and the user chooses SMS or voice in a dialog. The send runs on a
 * background thread, and its result arrives on the main thread. Success starts the countdown,
 * while response code 503 is passed to VerificationCodeHelper, which can trigger a resend. Confirm
 * stays disabled until the phone has 11 characters and the code has 6. It then submits both
 * through AccountService.bindPhone. On success the cached account phone is updated and the
 * activity finishes with RESULT_OK.
 */
package com.brasaza.app.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.base.BaseFragment;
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
import com.brasaza.app.ui.account.fragment.VerificationCodeTypeDialogFragment;
import com.brasaza.app.ui.account.widget.CountDownTextView;
import com.brasaza.app.widget.CallBack;
import com.brasaza.app.widget.VerificationCodeHelper;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BindNewPhoneFragment extends BaseFragment {
    public static final String TAG = BindNewPhoneFragment.class.getName();

    @BindView(R.id.bind_new_frame_tips)
    FrameLayout bindNewFrameTips;
    @BindView(R.id.bind_new_edit_phone)
    EditText bindNewEditPhone;
    @BindView(R.id.verificationCodeTxt)
    CountDownTextView verificationCodeTxt;
    @BindView(R.id.bind_new_edit_check_code)
    EditText bindNewEditCheckCode;
    @BindView(R.id.bind_new_btn_confirm)
    Button bindNewBtnConfirm;
    /**
     * Set only through newInstance and read in assignViews to show or hide the tips frame.
     */
    private boolean isChangePhone = false;

    public static BindNewPhoneFragment newInstance(boolean isChangePhone) {
        BindNewPhoneFragment fragment = new BindNewPhoneFragment();
        fragment.isChangePhone = isChangePhone;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_new_phone, container, false);
        ButterKnife.bind(this, root);
        initTitlebar();
        initData();
        assignViews();
        return root;
    }

    private void assignViews() {
        // VISIBLE only for the change-phone case. GONE removes the frame from the layout instead
        // of leaving an empty gap.
        if (isChangePhone) {
            bindNewFrameTips.setVisibility(View.VISIBLE);
        } else {
            bindNewFrameTips.setVisibility(View.GONE);
        }

        // One watcher serves both fields, because the button state depends on the two lengths
        // together.
        InputTextWatcher watcher = new InputTextWatcher();
        bindNewEditPhone.addTextChangedListener(watcher);
        bindNewEditCheckCode.addTextChangedListener(watcher);

        // throttleFirst passes the first tap and drops any further taps for one second, so a
        // double tap opens only one choice dialog.
        RxView.clicks(verificationCodeTxt).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                getVerificationCode();
            }
        });
    }

    private void getVerificationCode() {
        // A bad phone stops here after checkPhone has already shown its toast, so no dialog opens.
        if (!checkPhone()) {
            Log.e(TAG, "检查表单失败");
            return;
        }

        // The dialog only chooses the channel. SMS sends with isVoice false and voice with true,
        // and both go through the same request path.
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

    private void queryVerificationCode(final boolean isVoice) {
        // The phone is read once and captured, so a resend after the 503 path uses this number
        // even if the field has since changed.
        final String bindPhone = bindNewEditPhone.getText().toString();
        Log.d(TAG, "queryVerificationCode bindPhone:" + bindPhone);
        CodeSendRequest request = new CodeSendRequest();
        request.setPhone(bindPhone);
        request.setType(1);
        if (isVoice) {
            request.setVoice(true);
        }

        // The send is subscribed on the io scheduler and observed on the main thread, so the
        // callbacks below can show toasts and touch the countdown view.
        getApp().getClient().getVerificationCodeService().sendCode(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "发送验证码完成。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "发送验证码失败。", e);
                        // Network failures reach onError instead of onNext, so the user sees the
                        // converted error text and no countdown starts.
                        String errorMsg = ExceptionUtil.getErrorString(e, TAG, "验证码发送");
                        ToastUtil.INSTANCE.showLongToast(getActivity(), errorMsg);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // For code 503 the helper is given the phone and the bind-phone type. If
                        // its callback reports true, queryVerificationCode runs again with the
                        // same isVoice, so the user gets the code on the channel they chose. A
                        // false result or an error does nothing.
                        if (baseResponse.getCode() == 503) {
                            VerificationCodeHelper.INSTANCE.setPhone(bindPhone);
                            VerificationCodeHelper.INSTANCE.setType(RequestType.CODE_TYPE_BIND_PHONE);
                            VerificationCodeHelper.INSTANCE.init(BindNewPhoneFragment.this, new CallBack<Boolean>() {
                                @Override
                                public void success(Boolean object) {
                                    if (object) {
                                        queryVerificationCode(isVoice);
                                    }
                                }

                                @Override
                                public void error(@Nullable Throwable e) {

                                }
                            });
                        } else {
                            // Any other code toasts the server message, and the countdown starts
                            // only when the response reports success, so a rejected number can be
                            // retried at once.
                            ToastUtil.INSTANCE.showShortToast(getContext(), baseResponse.getMsg());
                            if (baseResponse.isSuccess()) {
                                verificationCodeTxt.startCountDown();
                            }
                        }
                    }
                });
    }

    private void initData() {
    }

    private void initTitlebar() {
    }

    /**
     * 提交修改手机号编辑
     */
    @OnClick(R.id.bind_new_btn_confirm)
    public void onClick() {
        if (checkForm()) {
            showProgressDialog("请稍候...");
            AccountService.bindPhone(getApp().getClient(), getContext(),
                    bindNewEditPhone.getText().toString(),
                    Integer.parseInt(bindNewEditCheckCode.getText().toString()),
                    new OnRequestCompletedListener() {
                        @Override
                        public void onCompleted(Object object, String error) {
                            dismissProgressDialog();
                            // The toast shows the returned message before the null check, so it
                            // appears for failure and success alike.
                            ToastUtil.INSTANCE.showShortToast(getContext(), error);

                            //检查请求有误的情况，退出不处理
                            if (object == null)
                                return;

                            // The cached account user gets the phone from the field, so later
                            // screens see the new number without reloading it.
                            getApp().getAccountUser().setPhone(bindNewEditPhone.getText().toString());
                            // The activity's own intent is returned with RESULT_OK, so the caller
                            // learns that the bind succeeded.
                            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                            getActivity().finish();
                        }
                    });
        }
    }

    private App getApp() {
        // Casts the hosting activity's application, so it needs the fragment to be attached to an
        // activity.
        return (App) getActivity().getApplication();
    }

    public boolean checkForm() {
        if (!checkPhone()) {
            return false;
        }

        // An empty string fails the same way as any length other than 6: "12345" and "1234567" are
        // rejected, while "123456" passes.
        if (Util.INSTANCE.isNullOrEmpty(bindNewEditCheckCode.getText().toString()) || bindNewEditCheckCode.getText().toString().length() != 6) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入6位验证码");
            return false;
        }

        return true;
    }

    private boolean checkPhone() {
        // Only the length is checked, so any 11 characters pass. For example, "1380013800" (10) is
        // rejected with a toast.
        if (Util.INSTANCE.isNullOrEmpty(bindNewEditPhone.getText().toString()) || bindNewEditPhone.getText().toString().length() != 11) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入正确的手机号");
            return false;
        }
        return true;
    }

    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputed after every edit to either field. With an 11-character phone and a
            // 5-character code the button stays disabled, and typing the sixth code character
            // enables it.
            bindNewBtnConfirm.setEnabled(bindNewEditCheckCode.getText().toString().length() == 6 &&
                    bindNewEditPhone.getText().toString().length() == 11);
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        // The superclass runs first, then the bar is hidden, because this layout supplies its own
        // screen.
        bar.hide();
    }
}
