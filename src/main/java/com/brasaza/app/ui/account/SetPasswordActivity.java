/*
 * Lets a user set an account password after phone verification and then opens MainK7Activity.
 * onCreate reads the phone, the verification code and the new-user flag from the launching intent.
 * Each edit of the password field runs setNewPwd, which shows the reveal toggle and enables next
 * from six characters on. Next calls changePassword, which sends the request on an IO thread; on a
 * success code it saves login data, posts a finish intent and opens MainK7Activity. Skip and back
 * go to MainK7Activity without setting a password.
 */
package com.brasaza.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.klicenservice.Request.SetPasswordByPhoneRequest;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetPasswordActivity extends BaseActivity {


    private static final String TAG = SetPasswordActivity.class.getSimpleName();

    private Context context;

    @BindView(R.id.set_pwd_skip)
    TextView setPwdSkip;
    @BindView(R.id.set_pwd_et_pwd)
    EditText setPwdEtPwd;
    @BindView(R.id.set_pwd_img_eye)
    CheckBox setPwdImgEye;
    @BindView(R.id.set_pwd_rl_pwd)
    RelativeLayout setPwdRlPwd;
    @BindView(R.id.set_pwd_tv_next)
    TextView setPwdTvNext;
    @BindView(R.id.activity_set_password)
    LinearLayout activitySetPassword;
    private String phone = "";
    /**
     * Next submits only when phone is non-empty and verifyCode is non-zero, so these defaults
     * block the request.
     */
    private int verifyCode = 0;

    private boolean isNewUser;

    public static void launch(Context context, Bundle bundle){
        Intent intent = new Intent(context,SetPasswordActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        context = this;
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        if(getIntent()!= null){
            phone = getIntent().getStringExtra("phone");
            // The code arrives as a string, so "0042" parses to 42; text that is not a decimal
            // integer makes parseInt throw.
            verifyCode = Integer.parseInt(getIntent().getStringExtra("verifyCode"));
            isNewUser = getIntent().getBooleanExtra("isNewUser",false);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed(){
        // super is not called, so back opens MainK7Activity rather than simply closing this
        // screen.
        MainK7Activity.Companion.launch(this);
    }

    @OnTextChanged(R.id.set_pwd_et_pwd)
    void setNewPwd(Editable s){
        // Example: "abc" shows the eye and keeps next disabled, and "abc123" (length 6) enables
        // next. Clearing the field hides the eye but keeps its space, as INVISIBLE does.
        if(s.length() > 0){
            setPwdImgEye.setVisibility(View.VISIBLE);
        }else{
            setPwdImgEye.setVisibility(View.INVISIBLE);
        }

        if (s.length() < 6) {
            //密码长度不够
            setPwdTvNext.setEnabled(false);
        } else {
            setPwdTvNext.setEnabled(true);
        }
    }

    @OnClick({R.id.set_pwd_skip, R.id.set_pwd_img_eye, R.id.set_pwd_tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_pwd_skip:
                MainK7Activity.Companion.launch(this);
                break;

            case R.id.set_pwd_img_eye:
                //显示/隐藏密码
                if (!setPwdImgEye.isChecked()) {
                    //切换前为隐藏状态，切换后为显示状态
                    setPwdEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //切换后将EditText光标置于末尾
                    setPwdEtPwd.setSelection(setPwdEtPwd.length());
                } else {
                    //切换前为显示状态，切换后为隐藏状态
                    setPwdEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //切换后将EditText光标置于末尾
                    setPwdEtPwd.setSelection(setPwdEtPwd.length());
                }
                break;

            case R.id.set_pwd_tv_next:
                if(!phone.isEmpty() && verifyCode !=0){
                    // matches needs the whole text to fit the pattern, so only text exactly equal
                    // to that word is refused; it gets a toast and no request is sent.
                    if (setPwdEtPwd.getText().toString().matches("carservice")) {
                        ToastUtil.INSTANCE.showLongToast(this, "提示：密码过于简单，请重新输入");
                        break;
                    }
                    changePassword(setPwdEtPwd.getText().toString(), phone,verifyCode);
                }
                break;

            default:
                break;
        }

    }

    /**
     * EventBus calls this on the main thread for posted Intent events; with no cases in the
     * switch, no action has any effect.
     */
    public void onEventMainThread(Intent intent) {
        switch (intent.getAction()) {

        }

    }

    /**
     * Builds the request from the arguments, the new-user flag and the device id from getImei,
     * then subscribes. subscribeOn runs the call on the IO scheduler, and observeOn returns the
     * callbacks to the main thread, where they can touch the dialog and start activities.
     */
    private void changePassword(final String password, final String phone, final int verify_code) {
        SetPasswordByPhoneRequest request = new SetPasswordByPhoneRequest();
        request.setPassword(password);
        request.setPhone(phone);
        request.setVerify_code(verify_code);
        request.setNewUser(isNewUser);
        request.setMachine_code(UserAgentUtil.INSTANCE.getImei(context));
        ((App) getApplication())
                .getClient().getAccountService()
                .setPassword(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

                    @Override
                    public void onStart() {
                        // onStart runs synchronously inside subscribe, which is on the main thread
                        // here, so the dialog is up before the request goes out.
                        showProgressDialog("修改中...");
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                        Log.d(TAG, "setPassword success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only toast the exception text and log it, and the screen stays
                        // open for another try.
                        dismissProgressDialog();
                        ToastUtil.INSTANCE.showLongToast(getApplicationContext(), "修改密码失败"+ e.toString());
                        Log.e(TAG,  "setPassword fail",e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        dismissProgressDialog();
                        // The message is shown whatever the code is. Only a code of 100 or less
                        // continues: 0 and 100 do, while 101 stops after the toast.
                        response.showErrorMsg(context);
                        ToastUtil.INSTANCE.showLongToast(getApplicationContext(), response.getMsg());
                        if(response.getCode() <= 100){
                            if (phone != null && password != null) {
                                // Phone and password are saved only when both are non-null, while
                                // the platform value and the auto-login key below are stored
                                // either way.
                                LoginDataManager.saveLoginData(SetPasswordActivity.this, phone, password, "SAVED_AUTO__PHONE_LOGIN_TYPE");
                            }
                            LoginDataManager.saveLastLoginPlatform(SetPasswordActivity.this,4);
                            LoginDataManager.setAutoLoginKey(SetPasswordActivity.this,true);
                            // The intent goes to every EventBus subscriber for Intent events; this
                            // activity's own handler ignores it.
                            EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_ACTIVITY_FINISH"));
                            MainK7Activity.Companion.launch(SetPasswordActivity.this);
                            Log.d(TAG, "setPassword reuslt:");
                            Log.d(TAG,response.toString());
                            if (getApp().getAccountUser() != null) {
                                Log.d(TAG, "TheApplication.user.setHasPassword(true);");
                                getApp().getAccountUser().setHasPassword(true);
                            }
                        }
                    }
                });
    }


}
