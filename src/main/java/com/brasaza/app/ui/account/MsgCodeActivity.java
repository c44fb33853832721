/*
 * Runs the verification-code screen for a phone number. It reads the phone, send result, server
 * status and voice flag from the launching intent, then shows either a 60-second countdown or a
 * failure notice with resend links. It submits as soon as six characters are typed or OK is
 * tapped. The intent action picks the path: password reset (changePassword, then login and
 * normalLogin), code login (login, then login533 through LoginHelper), or binding a WEIXIN or QQ
 * account to the phone (thirdCodeLogin). The sendCodeEnable flag blocks a second submission until
 * a path finishes or fails, and a 503 status from any code send hands control to
 * VerificationCodeHelper, which may trigger a resend.
 */
package com.brasaza.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.Preferences;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.NetUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.telmenex.constant.ValidateUtil;
import com.telmenex.klicenservice.Request.CodeSendRequest;
import com.telmenex.klicenservice.Request.SetPasswordByPhoneRequest;
import com.telmenex.klicenservice.constant.RequestType;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.PageResponse;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.NormalLoginResponse;
import com.telmenex.klicenservice.rest.model.QQUserInfo;
import com.telmenex.klicenservice.rest.model.WeixinUserinfoResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.receivers.TagAliasOperatorHelper;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.account.helper.UserInforHelper;
import com.brasaza.app.ui.account.util.LoginTools;
import com.brasaza.app.ui.account.util.LoginUtil;
import com.brasaza.app.ui.account.widget.AutoCompleteEditText;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.ToolbarUtil;
import com.brasaza.app.widget.CallBack;
import com.brasaza.app.widget.VerificationCodeHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 验证码界面
 */
public class MsgCodeActivity extends BaseActivity implements TextWatcher {
    /**
     * Shows the number the code went to; it is hidden while the failure notice in codeErrorTv is
     * visible.
     */
    private TextView getCodeTvFlag;
    private TextView getCodeTvOk, getCodeTvTime;
    private String mPhoneNum;
    /**
     * Code input; this activity is its TextWatcher, so reaching six characters triggers
     * submission.
     */
    private AutoCompleteEditText getCodeEt;
    /**
     * Read once in initData from the 'err' extra and false when that extra is absent.
     */
    private boolean err = false;//短信验证码发送结果，默认是成功,否则需要显示拨打电话
    /**
     * Multiplied by 1000 for the countdown length, giving 60000 ms with one tick each second.
     */
    public static final int SIXTY_SECONDS = 60;//验证码计时
    /**
     * Created in initView before initData can start it; cancelled when a send fails and in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private static final String TAG = "MsgCodeActivity";
    private TextView codeErrorTv;
    /**
     * Created at the end of initData, before any typed code can reach login533.
     */
    private LoginHelper loginHelper;
    /**
     * These intent actions choose which submission path onClick and onTextChanged take, compared
     * ignoring case.
     */
    public static final String CONSTANT_FROM_CODE_LOGIN = "CONSTANT_FROM_CODE_LOGIN";
    public static final String CONSTANT_FROM_FORGET_PWD = "CONSTANT_FROM_FORGET_PWD";
    public static final String CONSTANT_FROM_BIND_PHONE = "CONSTANT_FROM_BIND_PHONE";

    /**
     * Set to this activity in onCreate; Rx callbacks use it for toasts and stored settings.
     */
    private Context context;
    //是否点击发送验证码的按钮，默认为true,如果为true可以发送，如果为false，不能发送
    private boolean sendCodeEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_code);
        // The toolbar id comes from the base library's R class, not from the app's.
        Toolbar toolbar = (Toolbar) findViewById(com.telmenex.base.R.id.toolbar);
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar);
        context = this;
        // Runs the generated binder, which routes taps on the OK view to onClick.
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive the finish event; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // initView must run before initData, because initData calls sendCodeSuccess and
        // sendCodeErr, which use the views and the timer that initView sets up.
        initView();
        initData();
    }

    /**
     * Looks up the views, fills the failure notice with its resend links, watches the input and
     * builds the countdown; the timer is created here but not started.
     */
    public void initView() {
        getCodeTvFlag = (TextView) findViewById(R.id.get_code_tv_falg);
        getCodeTvOk = (TextView) findViewById(R.id.get_code_tv_ok);
        getCodeEt = (AutoCompleteEditText) findViewById(R.id.get_code_et);
        getCodeTvTime = (TextView) findViewById(R.id.get_code_tv_time);
        codeErrorTv = (TextView) findViewById(R.id.tv_code_error);
        // LinkMovementMethod is what makes the ClickableSpan ranges in the notice react to taps.
        if (codeErrorTv != null) {
            codeErrorTv.setText(getClickableSpanTwo());
            codeErrorTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (getCodeEt != null) {
            // Only onTextChanged of the three watcher methods does any work.
            getCodeEt.addTextChangedListener(this);
            KeyboardUtil.INSTANCE.showKeyBoardDelay(this, getCodeEt);
        }

        // Counts 60 seconds with one tick per second. onTick shows whole seconds left, for example
        // 59500 ms remaining shows 59, and onFinish replaces the text with the resend and call
        // links.
        countDownTimer = new CountDownTimer(1000 * SIXTY_SECONDS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getCodeTvTime != null) {
                    getCodeTvTime.setText("接收验证码需要" + millisUntilFinished / 1000 + "秒钟");
                }
            }

            @Override
            public void onFinish() {
                if (getCodeTvTime != null) {
                    getCodeTvTime.setText(getClickableSpan());
                    // The movement method is set at this point because getCodeTvTime held only
                    // plain countdown text until now.
                    getCodeTvTime.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        };
        // Consumes ACTION_UP by returning true and opens the keyboard itself; other actions return
        // false and reach the field as usual.
        getCodeEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtil.INSTANCE.showKeybord(getCodeEt, context);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Reads the launch extras and shows either the countdown or the failure notice. For status 503
     * it gives the phone and a request type to VerificationCodeHelper, whose result decides
     * whether a new code is requested.
     */
    public void initData() {
        //获取从验证码登录界面的传过来的err值
        if (getIntent() != null)
            err = getIntent().getBooleanExtra("err", false);
        //获取从验证码登录界面的传过来的phone值
        if (getIntent() != null)
            mPhoneNum = getIntent().getStringExtra("phone");

        // isVoice and code fall back to false and -1 when the extras are absent;
        // launchFromPhoneLogin always supplies both.
        boolean isVoice = false;
        int code = -1;
        if (getIntent() != null) isVoice = getIntent().getBooleanExtra("isVoice", false);
        if (getIntent() != null) code = getIntent().getIntExtra("code", -1);

        // Example: err true with code 503 still shows the countdown, since the helper below
        // retries; err true with any other code shows a voice or text failure toast and the
        // notice.
        if (err) {  //验证码发送失败
            if (code == 503) {
                sendCodeSuccess();
            } else {
                if (isVoice) {//语音短信发送失败
                    ToastUtil.INSTANCE.showShortToast(this, "语音验证码发送失败");
                } else {
                    ToastUtil.INSTANCE.showShortToast(this, "发送验证码失败");
                }
                sendCodeErr();
            }
        } else {    //验证码发送成功
            sendCodeSuccess();
        }

        // Checked apart from err, so code 503 starts the helper whether or not the send was marked
        // as failed.
        if (code == 503) {
            // type stays 0 for code login and for any other action, including phone binding; only
            // the password-reset action sets 2.
            int type = 0;
            if (getIntent() != null) {
                if (CONSTANT_FROM_CODE_LOGIN.equalsIgnoreCase(getIntent().getAction())) {
                    // 验证码登录时 type 保持为 0
                } else if (CONSTANT_FROM_FORGET_PWD.equalsIgnoreCase(getIntent().getAction())) {
                    type = 2;
                }
            }
            // The helper gets the phone and type before init, which receives this activity and the
            // result callback.
            VerificationCodeHelper.INSTANCE.setPhone(mPhoneNum);
            VerificationCodeHelper.INSTANCE.setType(type);
            // success(true) requests a fresh code and restarts the countdown display;
            // success(false) or error shows the failure notice instead.
            VerificationCodeHelper.INSTANCE.init(this, new CallBack<Boolean>() {
                @Override
                public void success(Boolean aBoolean) {
                    if (aBoolean) {
                        boolean voice = false;
                        // isVoice is read from the intent again because the outer local is
                        // assigned twice and so cannot be captured here.
                        if (getIntent() != null) voice = getIntent().getBooleanExtra("isVoice", false);
                        queryVerificationCode(voice);
                        sendCodeSuccess();
                    } else {
                        sendCodeErr();
                    }
                }


                @Override
                public void error(@Nullable Throwable error) {
                    sendCodeErr();
                }
            });
        }
        loginHelper = new LoginHelper();
    }

    /**
     * Switches to the failure layout: the notice with its links is shown, the sent-to line and
     * countdown are hidden. It does not stop the timer, so callers that need that cancel it first.
     */
    private void sendCodeErr() {
        codeErrorTv.setVisibility(View.VISIBLE);
        getCodeTvFlag.setVisibility(View.GONE);
        getCodeTvTime.setVisibility(View.GONE);
    }

    /**
     * 重新发送普通验证码
     */
    private void sendCodeSuccess() {
        // Only switches the layout and starts the countdown; it sends nothing. The sent-to line is
        // filled only when a phone number is known.
        codeErrorTv.setVisibility(View.GONE);
        getCodeTvFlag.setVisibility(View.VISIBLE);
        getCodeTvTime.setVisibility(View.VISIBLE);
        if (mPhoneNum != null) {
            getCodeTvFlag.setText("验证码已发送至" + mPhoneNum);
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Uses the same routing as onTextChanged but skips the network check and the sendCodeEnable
     * guard, so a tap submits whatever is currently typed.
     */
    @OnClick({R.id.get_code_tv_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_tv_ok:
                KeyboardUtil.INSTANCE.hideKeybord(this);
                //从忘记密码的界面跳过来的
                if (mPhoneNum != null && getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(CONSTANT_FROM_FORGET_PWD)) {
                    changePassword(mPhoneNum, getCodeEt.getText().toString(), getIntent().getStringExtra("password"));
                } else if (mPhoneNum != null && getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(CONSTANT_FROM_CODE_LOGIN)) {
                    login();
                } else if (mPhoneNum != null && getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(CONSTANT_FROM_BIND_PHONE)) {
                    if ("INTENT_FLAG_WX_LOGIN".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                        WeixinUserinfoResponse wx = getIntent().getParcelableExtra("wx");
                        if (wx == null) {
                            return;
                        }
                        thirdCodeLogin(wx, null, "WEIXIN", mPhoneNum, getCodeEt.getText().toString(), 2);
                    } else if ("INTENT_FLAG_QQ_LOGIN".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                        QQUserInfo qq = getIntent().getParcelableExtra("qq");
                        if (qq == null) {
                            return;
                        }
                        thirdCodeLogin(null, qq, "QQ", mPhoneNum, getCodeEt.getText().toString(), 1);

                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtil.INSTANCE.hideKeybord(this);
        KeyboardUtil.INSTANCE.hideKeybord(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Submits when the text reaches exactly six characters and no submission is in flight; for
     * example typing the sixth digit of '482913' sends it, while a seventh character falls to the
     * else branch instead.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 6 && sendCodeEnable) {
            // Checked before the flag is cleared, so with no network the next edit can still
            // submit.
            if (!NetUtil.Companion.isNetConnected(this)) {
                ToastUtil.INSTANCE.showShortToast(this, "哎呀，你的网络好像断开了，先检查一下吧");
                return;
            }
            // Cleared before routing so later edits cannot start a second request; the submit
            // paths set it back to true when they finish, fail or reject the input.
            sendCodeEnable = false;
            //从忘记密码的界面跳过来的
            if (mPhoneNum != null && getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(CONSTANT_FROM_FORGET_PWD)) {
                changePassword(mPhoneNum, getCodeEt.getText().toString(), getIntent().getStringExtra("password"));
            } else if (mPhoneNum != null && getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(CONSTANT_FROM_CODE_LOGIN)) {
                login();
            } else if (mPhoneNum != null && getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(CONSTANT_FROM_BIND_PHONE)) {
                if ("INTENT_FLAG_WX_LOGIN".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                    WeixinUserinfoResponse wx = getIntent().getParcelableExtra("wx");
                    if (wx == null) {
                        // Reset here because no request goes out, so a later edit can try again.
                        sendCodeEnable = true;
                        return;
                    }
                    thirdCodeLogin(wx, null, "WEIXIN", mPhoneNum, getCodeEt.getText().toString(), 2);
                } else if ("INTENT_FLAG_QQ_LOGIN".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                    QQUserInfo qq = getIntent().getParcelableExtra("qq");
                    if (qq == null) {
                        sendCodeEnable = true;
                        return;
                    }
                    thirdCodeLogin(null, qq, "QQ", mPhoneNum, getCodeEt.getText().toString(), 1);

                }
            }
        } else {
            // Any length other than six, or a submission already in flight, disables the OK view.
            getCodeTvOk.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 当收不到验证码的时候，点击重发短信获取验证码的时候变成高亮色
     */
    private SpannableString getClickableSpan() {
        // The first link asks for a new text code, the second (isVoice true) for a voice call.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "");
                queryVerificationCode(false);
            }

        };
        View.OnClickListener listener_rg = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "电话验证");
                queryVerificationCode(true);
            }

        };
        // Span offsets count chars of msg: 7 to 9 covers the two chars '重发' (resend) and 10 to 14
        // the four chars '接听电话' (answer call); changing msg means recounting them.
        String msg = "收不到验证码？重发或接听电话获取验证码";
        SpannableString msp = new SpannableString(msg);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4688F0")), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 18 a size in density-independent pixels.
        msp.setSpan(new AbsoluteSizeSpan(18, true), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4688F0")), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(18, true), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The click spans use the same ranges as the highlight, so exactly the coloured text is
        // tappable.
        msp.setSpan(new Clickable(listener), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new Clickable(listener_rg), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 当收不到验证码的时候，点击重发短信获取验证码的时候变成高亮色
     */
    private SpannableString getClickableSpanTwo() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "");
                queryVerificationCode(false);
            }

        };
        View.OnClickListener listener_rg = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "电话验证");
                queryVerificationCode(true);
            }

        };
        // Here 30 to 34 covers '重发短信' and 35 to 39 covers '接听电话'; the listeners do the same as in
        // getClickableSpan.
        String msg = "因为一些复杂的原因，向您手机发送短信验证码失败了，您可以点击重发短信或接听电话验证";
        SpannableString msp = new SpannableString(msg);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4688F0")), 30, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(18, true), 30, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4688F0")), 35, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(18, true), 35, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new Clickable(listener), 30, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new Clickable(listener_rg), 35, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Requests a new code for mPhoneNum. The request type follows the intent action (login or
     * change password), and for any other action no type is set. The result is handled on the main
     * thread and switches the layout.
     */
    private void queryVerificationCode(final boolean isVoice) {
        final CodeSendRequest codeSendForLoginRequest = new CodeSendRequest();
        codeSendForLoginRequest.setPhone(mPhoneNum);
        if (CONSTANT_FROM_CODE_LOGIN.equalsIgnoreCase(getIntent().getAction())) {
            codeSendForLoginRequest.setType(RequestType.CODE_TYPE_LOGIN);
        } else if (CONSTANT_FROM_FORGET_PWD.equalsIgnoreCase(getIntent().getAction())) {
            codeSendForLoginRequest.setType(RequestType.CODE_TYPE_CHANGE_PASSWORD);
        }

        codeSendForLoginRequest.setVoice(isVoice);
        ((App) getApplication()).getClient().getVerificationCodeService().sendCode(codeSendForLoginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "send_code completed.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "send_code error.");
                        // Stops any countdown an earlier send started, then shows a voice or text
                        // failure toast and the notice.
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                        if (isVoice) {
                            ToastUtil.INSTANCE.showShortToast(MsgCodeActivity.this, "语音验证码发送失败");
                        } else {
                            ToastUtil.INSTANCE.showShortToast(MsgCodeActivity.this, "发送验证码失败");
                        }
                        sendCodeErr();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Codes up to 100 count as success throughout this class: 0 or 100 restart
                        // the countdown, 101 does not.
                        if (baseResponse.getCode() <= 100) {
                            sendCodeSuccess();
                            Log.d(TAG, "发送验证码成功。");
                        } else {
                            // 503 hands over to VerificationCodeHelper with the same phone and
                            // type; if it reports success the request repeats with the same
                            // isVoice flag.
                            if (baseResponse.getCode() == 503) {
                                VerificationCodeHelper.INSTANCE.setPhone(mPhoneNum);
                                VerificationCodeHelper.INSTANCE.setType(codeSendForLoginRequest.getType());
                                VerificationCodeHelper.INSTANCE.init(MsgCodeActivity.this, new CallBack<Boolean>() {
                                    @Override
                                    public void success(Boolean aBoolean) {
                                        if (aBoolean) {
                                            queryVerificationCode(isVoice);
                                            sendCodeSuccess();
                                        } else {
                                            sendCodeErr();
                                        }
                                    }


                                    @Override
                                    public void error(@Nullable Throwable error) {
                                        sendCodeErr();
                                    }
                                });
                            } else {
                                // Any other failing code shows the server's message.
                                baseResponse.showErrorMsg(context);
                            }
                            // Runs for every code above 100, 503 included, so the notice stays
                            // until a retry succeeds.
                            sendCodeErr();
                        }
                    }
                });
    }


    /**
     * 重置密码
     */
    private void changePassword(final String phoneNum, String code, final String password) {
        // Builds the reset request from phone, typed code, new password and device IMEI; an empty
        // or non-numeric code reopens submission and sends nothing.
        SetPasswordByPhoneRequest request = new SetPasswordByPhoneRequest();
        request.setPhone(phoneNum);
        // The code is sent as an int, so it must be all digits; any other code is not sent. A code
        // like "012345" is sent as 12345.
        if (Util.INSTANCE.isNullOrEmpty(code) || !ValidateUtil.INSTANCE.isNum(code)) {
            sendCodeEnable = true;
            return;
        }
        request.setVerify_code(Integer.parseInt(code));
        request.setPassword(password);
        request.setMachine_code(UserAgentUtil.INSTANCE.getImei(context));
        ((App) getApplication()).getClient().getAccountService().setPassword(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        // Submission also reopens after an error; on success, login is started
                        // from onNext before this runs.
                        sendCodeEnable = true;
                        Log.d(TAG, "setPassword success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendCodeEnable = true;
                        // Shows the error text for the exception and clears the input so a new
                        // code can be typed.
                        ToastUtil.INSTANCE.showLongToast(context, ExceptionUtil.getErrorString(e, "", ""));
                        Log.e(TAG, "setPassword fail", e);
                        getCodeEt.setText("");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        Log.d(TAG, "setPassword reuslt:");
                        Log.d(TAG, baseResponse.toString());
                        // showErrorMsg runs for every response; codes up to 100 then log in with
                        // the new password, others clear the input.
                        baseResponse.showErrorMsg(context);
                        if (baseResponse.getCode() <= 100) {
                            login(phoneNum, password);
                        } else {
                            getCodeEt.setText("");
                        }
                    }
                });

    }

    /**
     * 自动登录：提交用户的账号和密码
     */
    private String phone;
    /**
     * phone and pwd hold the credentials of the latest login attempt, which normalLogin and
     * login533's callbacks read to save or forward them; login533 sets pwd to an empty string.
     */
    private String pwd;

    /**
     * Marks the app as logging in, keeps the credentials for later steps and passes the request to
     * normalLogin with platform code 3; its doOnError resets the state and toasts the error before
     * normalLogin's subscriber sees it.
     */
    private void login(final String phone, final String password) {
        getApp().setLoginState(LoginState.Logging);
        this.phone = phone;
        this.pwd = password;
        normalLogin(((App) getApplication()).getClient().getAccountService()
                .userLogin(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "json_login fail.", throwable);
                        String errorString = ExceptionUtil.getErrorString(throwable, TAG, "登录");
                        getApp().setLoginState(LoginState.NotLogin);
                        ToastUtil.INSTANCE.showLongToast(context, errorString);
                    }
                }), 3);
    }

    /**
     * Binds a WEIXIN or QQ account to the phone and code, then fetches the user and both vehicle
     * lists, picks the current vehicle and opens the main screen. fromWhichPlatform is saved as
     * the last login platform and picks which open id is stored: 1 for QQ, 2 for WEIXIN. With
     * neither user info given, nothing is sent.
     */
    public void thirdCodeLogin(@Nullable WeixinUserinfoResponse weixinUserInfoResponse, @Nullable QQUserInfo qqUserInfo, final String platform, String phone, String code, final int fromWhichPlatform) {
        // Both branches fill the same keys; only the source of openid, gender, nickname and head
        // photo differs.
        Map<String, Object> map = new HashMap<>();
        if (weixinUserInfoResponse != null) {
            map.put("openid", weixinUserInfoResponse.getOpenid());
            map.put("plat_form", platform);
            map.put("gender", weixinUserInfoResponse.getSex());
            map.put("nickname", weixinUserInfoResponse.getNickname());
            map.put("headphoto", weixinUserInfoResponse.getHeadimgurl());
            map.put("phone", phone);
            map.put("verify_code", code);
            map.put("type", 1);// 手机绑定  更换手机 0 登录 1 绑定2 解绑
        } else if (qqUserInfo != null) {
            map.put("openid", qqUserInfo.getOpenId());
            map.put("plat_form", platform);
            // QQ gender is sent as 0 when the text is '男' (male) and 1 otherwise; the WEIXIN sex
            // value is passed as received.
            map.put("gender", qqUserInfo.getGender().equalsIgnoreCase("男") ? 0 : 1);
            map.put("nickname", qqUserInfo.getNickname());
            map.put("headphoto", qqUserInfo.getFigureurl_qq_2());
            map.put("phone", phone);
            map.put("verify_code", code);
            map.put("type", 1);// 手机绑定  更换手机 0 登录 1 绑定2 解绑
        } else {
            return;
        }
        ((App) getApplication())
                .getClient()
                .getAccountService()
                .thirdCodeLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getApp().setLoginState(LoginState.NotLogin);
                        ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                    }
                }).flatMap(new Func1<BaseResponse<NormalLoginResponse>, Observable<BaseResponse<User>>>() {
            @Override
            public Observable<BaseResponse<User>> call(BaseResponse<NormalLoginResponse> loginResult) {
                // Step one shows the server's message; for codes up to 100 the ticket is saved in
                // Preferences and auto-login is switched on before user info is requested.
                loginResult.showErrorMsg(context);
                if (loginResult.getCode() <= 100) {
                    NormalLoginResponse normalLoginResponse = loginResult.getData();
                    final String ticket = normalLoginResponse.getTicket();
                    Preferences.INSTANCE.getTicket().set(ticket);
                    LoginDataManager.setAutoLoginKey(MsgCodeActivity.this, true);
                    return ((RetrofitApplication) getApplicationContext()).getClient().getAccountService()
                            .getUserInfo()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    getApp().setLoginState(LoginState.NotLogin);
                                    ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                                }
                            });
                } else {
                    // On failure the input is cleared and no follow-up request is returned.
                    getCodeEt.setText("");
                    getApp().setLoginState(LoginState.NotLogin);
                    return null;
                }
            }
        }).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                // Drops null items before the next step.
                return o != null;
            }
        }).flatMap(new Func1<BaseResponse<User>, Observable<PageResponse[]>>() {
            @Override
            public Observable<PageResponse[]> call(BaseResponse<User> result) {
                // Step two stores the user, last platform and open id, registers a push alias,
                // then asks for the normal and VIP vehicle lists together.
                if (result.getCode() <= 100) {
                    User user = result.getData();
                    // 存储最后一次登录方式
                    LoginDataManager.saveLastLoginPlatform(context, fromWhichPlatform);
                    if (fromWhichPlatform == 1) {
                        // qqUserInfo is set on the code-1 path and the WEIXIN info on the code-2
                        // path, since onClick and onTextChanged pass them that way.
                        LoginDataManager.saveQQOpenID(context, qqUserInfo.getOpenId());
                    }
                    if (fromWhichPlatform == 2) {
                        LoginDataManager.saveWXOpenID(context, weixinUserInfoResponse.getOpenid());
                    }
                    getApp().setUser(user);
                    UserInforHelper.INSTANCE.saveUserInfo(user);

                    // The alias is the user id followed by the device IMEI text, so id 1207 gives
                    // '1207' plus the IMEI; it is skipped when the id is 0.
                    if (user.getUser_id() != 0) {
                        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                        tagAliasBean.action = 2;
                        tagAliasBean.alias = user.getUser_id() + UserAgentUtil.INSTANCE.getImei(context);
                        tagAliasBean.isAliasAction = true;
                        TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.sequence, tagAliasBean);
                    }
                    // combineLatest emits once both lists have arrived; the result array holds the
                    // normal list at index 0 and the VIP list at index 1, which onNext relies on.
                    return Observable.combineLatest(
                            ((RetrofitApplication) getApplicationContext()).getClient()
                                    .getVehicleService()
                                    .getNormalVehicleList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            getApp().setLoginState(LoginState.NotLogin);
                                            ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                                        }
                                    }),
                            ((RetrofitApplication) getApplicationContext())
                                    .getClient().getVehicleService().getVipVehicleList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            getApp().setLoginState(LoginState.NotLogin);
                                            ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                                        }
                                    }),
                            new Func2<BaseResponse<List<Vehicle>>, BaseResponse<List<Vehicle>>, PageResponse[]>() {
                                @Override
                                public PageResponse[] call(BaseResponse<List<Vehicle>> normalListResponse, BaseResponse<List<Vehicle>> vipListResponse) {
                                    normalListResponse.showErrorMsg(context);
                                    vipListResponse.showErrorMsg(context);
                                    // Each list's server message is shown; a missing list gives a
                                    // PageResponse with null results, which onNext treats as an
                                    // empty list.
                                    return new PageResponse[]{new PageResponse<>().setResults(normalListResponse.getData()), new PageResponse<>().setResults(vipListResponse.getData())};
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    getApp().setLoginState(LoginState.NotLogin);
                                    ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                                }
                            });
                } else {
                    getApp().setLoginState(LoginState.NotLogin);
                    ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                    return null;
                }
            }
        }).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return o != null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onStart() {
                        // onStart runs on subscription, before any request, so the dialog covers
                        // the whole chain.
                        showProgressDialog("登录中...");
                    }

                    @Override
                    public void onCompleted() {
                        // Submission reopens only when the whole chain completes or fails.
                        sendCodeEnable = true;
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendCodeEnable = true;
                        dismissProgressDialog();
                        Log.e(TAG, "main auto login fail.", e);
                        getApp().setLoginState(LoginState.NotLogin);
                        ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                    }

                    @Override
                    public void onNext(Object result) {
                        dismissProgressDialog();
                        if (result == null) {
                            return;
                        }
                        // Only a PageResponse[] result proceeds; the array comes from the
                        // combineLatest step.
                        if (result instanceof PageResponse[]) {
                            List<Vehicle> commonVehicles = new ArrayList<>();
                            List<Vehicle> vipVehicles = new ArrayList<>();
                            PageResponse[] pageResult = (PageResponse[]) result;
                            PageResponse commonVehiclesResponse = pageResult[0];
                            PageResponse vipVehiclesResponse = pageResult[1];

                            if (vipVehiclesResponse != null && vipVehiclesResponse.getResults() != null) {
                                vipVehicles = (List<Vehicle>) vipVehiclesResponse.getResults();
                            }
                            if (commonVehiclesResponse != null && commonVehiclesResponse.getResults() != null) {
                                commonVehicles = (List<Vehicle>) commonVehiclesResponse.getResults();
                            }
                            Vehicle currentCommonVehicle = null, currentVIPVehicle = null;
                            // Starts from the saved selection but prefers the user's non-zero
                            // vip_vehicle_id, so saved 12 and vip_vehicle_id 30 give 30.
                            int vid = LoginDataManager.getSelectedVehicleID(context);
                            if (!Util.INSTANCE.isNull(getApp().getAccountUser())) {
                                int vip_vehicle_id = getApp().getAccountUser().getVip_vehicle_id();
                                if (vip_vehicle_id != 0 && vip_vehicle_id != vid) {
                                    vid = vip_vehicle_id;
                                }
                            }
                            // Only one list is searched: the VIP list when the stored choice is a
                            // VIP vehicle, otherwise the normal list.
                            if (AccountUtil.INSTANCE.isVipVehicle(MsgCodeActivity.this) && vipVehicles != null) {
                                for (Vehicle vehi : vipVehicles) {
                                    if (vid == vehi.getId()) {
                                        currentVIPVehicle = vehi;
                                        break;
                                    }
                                }
                            } else if (commonVehicles != null) {
                                for (Vehicle vehi : commonVehicles) {
                                    if (vid == vehi.getId()) {
                                        currentCommonVehicle = vehi;
                                        break;
                                    }
                                }
                            }
                            // A normal-list match is taken first; the search above can set only
                            // one of the two.
                            Vehicle currentVehicle = currentCommonVehicle;
                            if (null == currentVehicle) {
                                currentVehicle = currentVIPVehicle;
                            }
                            //如果找不到，则从vip车辆列表里选取第一辆车
                            if (null == currentVehicle && !Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
                                currentVehicle = vipVehicles.get(0);
                                LoginDataManager.saveIsVipVehicleSelected(context, true);
                                LoginDataManager.saveSelectedVehicleID(context, currentVehicle.getId());
                            }
                            // The first normal vehicle is used only when no VIP vehicle was found
                            // either; each fallback also stores the selection and whether it is
                            // VIP.
                            if (null == currentVehicle && !Util.INSTANCE.isNullOrEmpty(commonVehicles)) {
                                currentVehicle = commonVehicles.get(0);
                                LoginDataManager.saveIsVipVehicleSelected(context, false);
                                LoginDataManager.saveSelectedVehicleID(context, currentVehicle.getId());
                            }
                            // The app-wide vehicle is set only for a VIP vehicle; otherwise it is
                            // null and then the first VIP vehicle is used when one exists.
                            if (currentVehicle != null && currentVehicle.isVip()) {
                                getApp().setVehicle(currentVehicle);
                            } else {
                                getApp().setVehicle(null);
                            }
                            if (Util.INSTANCE.isNull(getApp().getVehicle()) && !Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
                                Vehicle vehicle = vipVehicles.get(0);
                                getApp().setVehicle(vehicle);
                            }
                            //获取车的隐私设置
                            getCurrVehicleConcealSetting(context);

                            // Stored lists are cleared first so an empty list from the server
                            // leaves no old entries behind.
                            LoginDataManager.clearCommonVehicles(context);
                            LoginDataManager.clearVIPVehicles(context);
                            if (!Util.INSTANCE.isNullOrEmpty(commonVehicles)) {
                                LoginDataManager.saveCommonVehicles(context, commonVehicles);
                            }
                            if (!Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
                                LoginDataManager.saveVIPVehicles(context, vipVehicles);
                            }
                            if (currentVehicle != null) {
                                LoginDataManager.saveSelectedVehicleID(context, currentVehicle.getId());
                            }
                            Log.d(TAG, "获取用户车辆信息成功");
                            // The logged state is set and the completion event posted before this
                            // screen is left.
                            getApp().setLoginState(LoginState.Logged);
                            Intent intent = new Intent("INTENT_ACTION_MANUALLY_LOGIN_COMPLETED");
                            EventBus.getDefault().post(intent);
                            Log.e(TAG, "第三方登录成功。");
                            // 上传推送用的用户ID
                            LoginUtil.sendUserIdForPush((App) getApplication());
                            // The main screen opens before the finish event is posted; that event
                            // also reaches this activity's own onEventMainThread, and it then
                            // finishes with a fade.
                            MainK7Activity.Companion.launch(MsgCodeActivity.this);
                            EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_ACTIVITY_FINISH"));
                            MsgCodeActivity.this.finish();
                            MsgCodeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timer from updating views after the activity is gone; unregister
        // matches the register call in onCreate.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        KeyboardUtil.INSTANCE.hideKeybord(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted Intents here on the main thread because of the method name; only
     * the finish action acts, and the isFinishing check stops a second finish.
     */
    public void onEventMainThread(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "INTENT_ACTION_NOTIFY_ACTIVITY_FINISH":
                if (!this.isFinishing())
                    this.finish();
                break;
        }
    }


    /**
     * Fetches privacy settings only for a current VIP vehicle with a non-zero id and stores two
     * flags; results stay on an io thread because only stored settings change.
     */
    public void getCurrVehicleConcealSetting(final Context context) {
        if (getApp().getVehicle() == null) {
            return;
        }
        if (!getApp().getVehicle().isVip()) {
            return;
        }
        int vehicleID = getApp().getVehicle().getId();
        if (vehicleID == 0) {
            return;
        }
        ((RetrofitApplication) context.getApplicationContext()).getClient()
                .getSettingService().getConcealSetting(vehicleID)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse booleanBaseResponseAbsModel) {
                        if (booleanBaseResponseAbsModel.getCode() <= 100) {
                            try {
                                // data is turned into text and parsed as JSON; a parse failure
                                // leaves the stored settings as they were.
                                JSONObject jsonObject = new JSONObject(booleanBaseResponseAbsModel.getData().toString());
                                //未返回该字段时默认为true
                                boolean show_trip = jsonObject.optBoolean("show_trip", true);
                                // The record_data field is stored as the vehicle-notes setting.
                                boolean show_driving = jsonObject.optBoolean("record_data", true);
                                LoginDataManager.saveConcealSettingOcus(context, show_trip);
                                LoginDataManager.saveConcealSettingVehicleNotes(context, show_driving);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * A missing phone or an empty or non-numeric code reopens submission and stops; otherwise
     * login533 runs.
     */
    private void login() {
        if (Util.INSTANCE.isNullOrEmpty(mPhoneNum) || Util.INSTANCE.isNullOrEmpty(getCodeEt.getText().toString()) || !ValidateUtil.INSTANCE.isNum(getCodeEt.getText().toString())) {
            sendCodeEnable = true;
            return;
        }
        login533();
    }

    /**
     * Taken from the account user after a code login and passed to SetPasswordActivity as
     * 'isNewUser'.
     */
    private boolean isNewUser;

    private void login533() {
        // Parses the trimmed code, so leading zeros are dropped: '004213' becomes 4213.
        int verifyCode = Integer.parseInt(getCodeEt.getText().toString().trim());
        phone = mPhoneNum;
        // pwd is empty for code login, and this phone with the empty password is what gets saved
        // for auto-login below.
        pwd = "";
        // The callback methods below show progress, then reset or complete the login state.
        loginHelper.codeLoginProcess(getApplication(), mPhoneNum, verifyCode, new LoginHelper.Callback() {
            @Override
            public void onLoginStart() {
                getApp().setLoginState(LoginState.Logging);
                showProgressDialog("登录中...");
            }


            @Override
            public void onLoginError(String message) {
                getApp().setLoginState(LoginState.NotLogin);
                sendCodeEnable = true;
                // An empty server message falls back to a generic wrong-code toast.
                if (Util.INSTANCE.isNullOrEmpty(message)) {
                    ToastUtil.INSTANCE.showLongToast(getApplicationContext(), "验证码错误");
                } else {
                    ToastUtil.INSTANCE.showLongToast(getApplicationContext(), message);
                }
                dismissProgressDialog();
                getCodeEt.setText("");

            }

            @Override
            public void onLoginCompleted() {
                getApp().setLoginState(LoginState.Logged);
                sendCodeEnable = true;
                dismissProgressDialog();
                if (getApp().getAccountUser() != null) {
                    isNewUser = getApp().getAccountUser().isNewUser();
                }
                // Accounts with a password go to the main screen; others go to SetPasswordActivity
                // with the phone, the typed code and the new-user flag.
                if (getApp().getAccountUser().isHasPassword()) {
                    if (phone != null && pwd != null) {
                        LoginDataManager.saveLoginData(MsgCodeActivity.this, phone, pwd,
                                "SAVED_AUTO__PHONE_LOGIN_TYPE");
                    }
                    MainK7Activity.Companion.launch(MsgCodeActivity.this);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("verifyCode", "" + verifyCode);
                    bundle.putBoolean("isNewUser", isNewUser);
                    SetPasswordActivity.launch(MsgCodeActivity.this, bundle);
                }
            }
        });
    }


    /**
     * Shared chain for a password login: store the ticket, fetch user info, fetch both vehicle
     * lists, hand them to LoginTools and route by whether the account has a password.
     * lastLoginPlat is saved as the last login platform.
     */
    public void normalLogin(Observable<BaseResponse<NormalLoginResponse>> loginObservable, final int lastLoginPlat) {
        loginObservable.flatMap(new Func1<BaseResponse<NormalLoginResponse>, Observable<BaseResponse<User>>>() {
            @Override
            public Observable<BaseResponse<User>> call(BaseResponse<NormalLoginResponse> loginResult) {
                loginResult.showMsg(MsgCodeActivity.this);
                if (loginResult.getCode() <= 100) {
                    NormalLoginResponse normalLoginResponse = loginResult.getData();
                    final String ticket = normalLoginResponse.getTicket();
                    Preferences.INSTANCE.getTicket().set(ticket);
                    LoginDataManager.setAutoLoginKey(MsgCodeActivity.this, true);
                    // Credentials are saved only for platform code 4; login in this class passes
                    // 3.
                    if ((4 == lastLoginPlat) && phone != null && pwd != null) {
                        LoginDataManager.saveLoginData(MsgCodeActivity.this, phone, pwd,
                                "SAVED_AUTO__PHONE_LOGIN_TYPE");
                    }
                    // isNewUser is taken from the login response here. It is copied onto
                    // getAccountUser() once setUser has run in the next step.
                    isNewUser = loginResult.getData().isNewUser();
                    return ((RetrofitApplication) getApplicationContext()).getClient().getAccountService()
                            .getUserInfo()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    getApp().setLoginState(LoginState.NotLogin);
                                    ToastUtil.INSTANCE.showLongToast(MsgCodeActivity.this, "登录失败");
                                }
                            });
                } else {
                    getCodeEt.setText("");
                    getApp().setLoginState(LoginState.NotLogin);
                    return null;
                }
            }
        }).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return o != null;
            }
        }).flatMap(new Func1<BaseResponse<User>, Observable<PageResponse[]>>() {
            @Override
            public Observable<PageResponse[]> call(BaseResponse<User> result) {
                if (result.getCode() <= 100) {
                    User user = result.getData();

                    // 存储最后一次登录方式
                    LoginDataManager.saveLastLoginPlatform(MsgCodeActivity.this, lastLoginPlat);

                    getApp().setUser(user);
                    getApp().getAccountUser().setNewUser(isNewUser);
                    UserInforHelper.INSTANCE.saveUserInfo(user);

                    if (user.getUser_id() != 0) {
                        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                        tagAliasBean.action = 2;
                        tagAliasBean.alias = user.getUser_id() + UserAgentUtil.INSTANCE.getImei(MsgCodeActivity.this);
                        tagAliasBean.isAliasAction = true;
                        TagAliasOperatorHelper.getInstance().handleAction(MsgCodeActivity.this, TagAliasOperatorHelper.sequence, tagAliasBean);
                    }
                    // Same pairing as in thirdCodeLogin: index 0 holds the normal list, index 1
                    // the VIP list.
                    return Observable.combineLatest(
                            ((RetrofitApplication) getApplicationContext()).getClient()
                                    .getVehicleService()
                                    .getNormalVehicleList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            getApp().setLoginState(LoginState.NotLogin);
                                            ToastUtil.INSTANCE.showLongToast(MsgCodeActivity.this, "登录失败");
                                        }
                                    }),
                            ((RetrofitApplication) getApplicationContext())
                                    .getClient().getVehicleService().getVipVehicleList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            getApp().setLoginState(LoginState.NotLogin);
                                            ToastUtil.INSTANCE.showLongToast(MsgCodeActivity.this, "登录失败");
                                        }
                                    }),
                            new Func2<BaseResponse<List<Vehicle>>, BaseResponse<List<Vehicle>>, PageResponse[]>() {
                                @Override
                                public PageResponse[] call(BaseResponse<List<Vehicle>> normalListResponse, BaseResponse<List<Vehicle>> vipListResponse) {
                                    normalListResponse.showErrorMsg(MsgCodeActivity.this);
                                    vipListResponse.showErrorMsg(MsgCodeActivity.this);
                                    return new PageResponse[]{new PageResponse<Vehicle>().setResults(normalListResponse.getData()),
                                            new PageResponse<Vehicle>().setResults(vipListResponse.getData())};
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    getApp().setLoginState(LoginState.NotLogin);
                                    ToastUtil.INSTANCE.showLongToast(MsgCodeActivity.this, "登录失败");
                                }
                            });
                } else {
                    // A failing user-info code marks the app as not logged in, with no toast at
                    // this step.
                    getApp().setLoginState(LoginState.NotLogin);
                    return null;
                }
            }
        }).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return o != null;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<PageResponse[]>() {
                                    @Override
                                    public void onStart() {
                                        showProgressDialog("登录中...");
                                    }

                                    @Override
                                    public void onCompleted() {
                                        sendCodeEnable = true;
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        sendCodeEnable = true;
                                        getApp().setLoginState(LoginState.NotLogin);
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onNext(PageResponse[] result) {
                                        // The vehicle lists go to LoginTools here instead of being
                                        // handled inline as in thirdCodeLogin.
                                        LoginTools.getInstance().handleVehicle(MsgCodeActivity.this, result);
                                        //保存登录的用户ID
                                        LoginDataManager.saveUserID(MsgCodeActivity.this, getApp().getAccountUser().getUser_id());
                                        // 存储最后一次登录方式
                                        LoginDataManager.saveLastLoginPlatform(MsgCodeActivity.this, lastLoginPlat);
                                        // The logged state is set before the completion event is
                                        // posted.
                                        getApp().setLoginState(LoginState.Logged);
                                        LoginUtil.sendUserIdForPush((App) getApplication());
                                        dismissProgressDialog();
                                        Intent intent = new Intent("INTENT_ACTION_MANUALLY_LOGIN_COMPLETED");
                                        EventBus.getDefault().post(intent);
                                        // Uses the same password check as login533.
                                        if (getApp().getAccountUser().isHasPassword()) {
                                            MainK7Activity.Companion.launch(MsgCodeActivity.this);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        } else {
                                            // The verifyCode extra carries pwd, the password
                                            // stored by the latest login call.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("phone", phone);
                                            bundle.putString("verifyCode", pwd);
                                            bundle.putBoolean("isNewUser", isNewUser);
                                            SetPasswordActivity.launch(MsgCodeActivity.this, bundle);
                                        }
                                    }
                                });

    }

    /**
     * Adapts a plain click listener to a ClickableSpan so the resend and call text ranges can
     * react to taps.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            // The text is drawn in the paint's link colour and the underline is turned off.
            p.setColor(p.linkColor);
            p.setUnderlineText(false);
        }
    }

    /**
     * Starts this screen for code login with the send result: err marks a failed send, code is the
     * server status (503 starts VerificationCodeHelper) and isVoice tells whether a voice code was
     * requested.
     */
    public static void launchFromPhoneLogin(Context context, String phone, boolean err, int code, boolean isVoice) {
        Intent intent = new Intent(context, MsgCodeActivity.class);
        intent.setAction(CONSTANT_FROM_CODE_LOGIN);
        intent.putExtra("phone", phone);
        intent.putExtra("err", err);
        intent.putExtra("code", code);
        intent.putExtra("isVoice", isVoice);
        context.startActivity(intent);
    }

}
