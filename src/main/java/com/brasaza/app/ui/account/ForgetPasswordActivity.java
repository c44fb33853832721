/*
 * Checks the entered phone and password, then asks the verification-code service for a reset code
 * on an IO thread. Whatever the outcome, it opens the code screen with the phone, the password and
 * an error flag. The activity stays on the back stack after that launch. It closes itself only
 * when a finish intent arrives over the default EventBus, which it listens to between onCreate and
 * onDestroy.
 */
package com.brasaza.app.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.helper.RegexHelper;
import com.telmenex.constant.NetUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.Request.CodeSendRequest;
import com.telmenex.klicenservice.constant.RequestType;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.ToolbarUtil;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 忘记密码: the phone and a new password are entered here, a reset code (type 2) is sent to the
 * phone, and MsgCodeActivity takes the code, resets the password and logs in with it.
 * Extras: from (0 phone log-in, 1 account log-in) and phone (from the phone log-in).
 */
public class ForgetPasswordActivity extends BaseActivity {

    private static final String TAG = "ForgetPasswordActivity";

    private EditText phoneEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(R.id.toolbar));
        // This registration pairs with unregister in onDestroy. While registered,
        // onEventMainThread receives Intent events posted to the default bus.
        EventBus.getDefault().register(this);

        phoneEt = (EditText) findViewById(R.id.forget_pwd_et_phone);
        passwordEt = (EditText) findViewById(R.id.forget_pwd_et_pwd);
        TextView nextTv = (TextView) findViewById(R.id.forget_pwd_tv_next);

        // getIntExtra falls back to 0, so a missing from counts as phone log-in. The phone is
        // prefilled only when a phone extra is also present.
        if (getIntent().getIntExtra("from", 0) == 0 && getIntent().getStringExtra("phone") != null) {
            phoneEt.setText(getIntent().getStringExtra("phone").trim());
        }
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding on to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MsgCodeActivity posts this once the new password has logged in.
     */
    public void onEventMainThread(Intent intent) {
        // The action check lets other Intent events on the bus pass by, and isFinishing avoids
        // finishing twice.
        if ("INTENT_ACTION_NOTIFY_ACTIVITY_FINISH".equals(intent.getAction()) && !isFinishing()) {
            finish();
        }
    }

    /**
     * The checks run in the order phone format, password length, connectivity, and the first
     * failure shows its toast and stops. Inputs are trimmed first, so a password typed as five
     * characters with spaces around it still counts as 5 and is rejected.
     */
    private void next() {
        String phone = phoneEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        if (!RegexHelper.isPhoneNum(phone)) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入正确的手机号");
            return;
        }
        if (password.length() < 6) {
            ToastUtil.INSTANCE.showShortToast(this, "密码不能少于6位");
            return;
        }
        if (!NetUtil.Companion.isNetConnected(this)) {
            ToastUtil.INSTANCE.showShortToast(this, "哎呀，你的网络好像断开了，先检查一下吧");
            return;
        }
        queryVerificationCode(phone, password);
    }

    // 发送重置密码的验证码，结果交给验证码页面
    private void queryVerificationCode(final String phone, final String password) {
        CodeSendRequest codeSendRequest = new CodeSendRequest();
        codeSendRequest.setPhone(phone);
        codeSendRequest.setType(RequestType.CODE_TYPE_CHANGE_PASSWORD);
        // Matches the isVoice false extra passed on to MsgCodeActivity.
        codeSendRequest.setVoice(false);

        ((App) getApplication()).getClient().getVerificationCodeService().sendCode(codeSendRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onStart() {
                        // onStart runs synchronously on the main thread that subscribes, before
                        // the request starts, so the dialog can be shown here. Both result paths
                        // dismiss it.
                        showProgressDialog("发送中...");
                    }

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "send_code completed.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Log.e(TAG, "send_code error.", e);
                        // A failed request still opens the code screen, with err true and code -1.
                        // onCompleted is not reached after an error.
                        launchMsgCode(phone, password, true, -1);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        dismissProgressDialog();
                        // err is true for any response code above 100: 100 gives false and 101
                        // gives true. The raw code is passed along as well.
                        launchMsgCode(phone, password, baseResponse.getCode() > 100, baseResponse.getCode());
                    }
                });
    }

    /**
     * Does not finish this screen. It stays underneath until the finish event arrives, so backing
     * out of the code screen returns to the filled form.
     */
    private void launchMsgCode(String phone, String password, boolean err, int code) {
        Intent intent = new Intent(this, MsgCodeActivity.class);
        intent.setAction(MsgCodeActivity.CONSTANT_FROM_FORGET_PWD);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        intent.putExtra("err", err);
        intent.putExtra("code", code);
        intent.putExtra("isVoice", false);
        startActivity(intent);
    }
}
