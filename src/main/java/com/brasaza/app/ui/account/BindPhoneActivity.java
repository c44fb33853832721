/*
 * A screen where a user arriving with a WEIXIN or QQ profile enters a phone number and requests a
 * verification code to bind it. ButterKnife injects the views in onCreate, and the get-code
 * control is enabled only while the typed text passes the phone-number check. A click reads the
 * intent action to pick the profile extra. getCode then posts the profile fields and number to the
 * account service off the main thread and, on a reply, opens MsgCodeActivity with that profile,
 * the phone and the returned code. The activity is registered on the default EventBus from
 * onCreate to onDestroy, so a posted finish Intent can close it.
 */
package com.brasaza.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.telmenex.base.helper.RegexHelper;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.QQUserInfo;
import com.telmenex.klicenservice.rest.model.WeixinUserinfoResponse;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindPhoneActivity extends BaseActivity {

    private static final String TAG = "BindPhoneActivity";

    /**
     * Set to this in onCreate; the error toast in getCode's subscriber uses it.
     */
    private Context context;

    /**
     * Built in initTitleBar from this activity; only its title text is set.
     */
    private TitleBarOneContainer titleBarOneContainer;

    @BindView(com.brasaza.app.wxapi.R.id.titlebar_one_frame_back)
    FrameLayout titlebarOneFrameBack;
    @BindView(R.id.titlebar_one_text_title)
    TextView titlebarOneTextTitle;
    @BindView(R.id.titlebar_one_text_menu)
    TextView titlebarOneTextMenu;
    @BindView(R.id.titlebar_one_linear_menu)
    LinearLayout titlebarOneLinearMenu;
    @BindView(R.id.activity_bind_phone)
    LinearLayout activityBindPhone;
    @BindView(R.id.bind_phone_et_phone)
    EditText bindPhoneEtPhone;
    @BindView(R.id.bind_phone_tv_get_code)
    TextView bindPhoneTvGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up the
        // annotated ids inside it; until bind runs, the view fields are null.
        setContentView(R.layout.activity_bind_phone);
        context = this;
        ButterKnife.bind(this);
        // Registering lets onEventMainThread receive posted Intents. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        initTitleBar();
        initData();
    }

    private void initData() {
        Intent intent;
        if(getIntent()!=null){
            intent = getIntent();
            switch (intent.getAction()) {
                case "INTENT_FLAG_WX_LOGIN":
                    break;
            }
        }
    }

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        titleBarOneContainer.setTitleText("绑定手机号");
    }

    /**
     * Runs on every text change of the phone field, so the get-code view's enabled state follows
     * the current text: it is enabled when RegexHelper.isPhoneNum accepts the whole string and
     * disabled whenever it rejects it, for example after one digit of a valid number is deleted.
     */
    @OnTextChanged(R.id.bind_phone_et_phone)
    void saveTv(Editable s) {
        if (RegexHelper.isPhoneNum(s.toString())) {
                bindPhoneTvGetCode.setEnabled(true);
        }else {
            bindPhoneTvGetCode.setEnabled(false);
        }
    }

    /**
     * 请求验证码
     */
    public void getCode(@Nullable  WeixinUserinfoResponse weixinUserinfoResponse,@Nullable QQUserInfo qqUserInfo,
                        String platform,String phone){
        // The request body. Both branches fill the same seven keys with type fixed at 1 and differ
        // only in where openid, gender, nickname and photo come from. The WEIXIN profile is
        // checked first, so if both profiles were passed only its fields would be sent.
        Map<String, Object> Maps = new HashMap<>();
        if(weixinUserinfoResponse !=null){
            Maps.put("openid",weixinUserinfoResponse.getOpenid());
            Maps.put("plat_form",platform);
            Maps.put("gender",weixinUserinfoResponse.getSex());
            Maps.put("nickname",weixinUserinfoResponse.getNickname());
            Maps.put("headphoto",weixinUserinfoResponse.getHeadimgurl());
            Maps.put("phone",phone);
            Maps.put("type",1);

        }else if(qqUserInfo!=null){
            Maps.put("openid",qqUserInfo.getOpenId());
            Maps.put("plat_form",platform);
            // The QQ gender string becomes a number: 0 when it equals the given value ignoring
            // case, otherwise 1. The WEIXIN branch passes getSex through unchanged.
            Maps.put("gender",(qqUserInfo.getGender().equalsIgnoreCase("男")) ? 0 : 1);
            Maps.put("nickname",qqUserInfo.getNickname());
            Maps.put("headphoto",qqUserInfo.getFigureurl_qq_2());
            Maps.put("phone",phone);
            Maps.put("type",1);
        }
        ((App) getApplication()).getClient().getAccountService().bindPhone(Maps)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    // subscribeOn(io) runs bindPhone off the main thread and observeOn(mainThread)
                    // delivers the results on it, so the dialog and toast calls below touch the UI
                    // from the main thread. onStart runs before the request, on the thread that
                    // subscribes.
                    @Override
                    public void onStart() {
                        showProgressDialog("获取中...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is hidden and a short message is shown; the user stays on this screen.
                        dismissProgressDialog();
                        Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The dialog is dismissed before the response is read, so it closes even
                        // if the code below throws.
                        dismissProgressDialog();
                        // Any exception while reading the response or starting the next screen is
                        // printed and swallowed, which leaves the user here with no message.
                        try {
                            int code=baseResponse.getCode();
                            baseResponse.getMsg();
                            // The returned code only sets the err extra: a code above 100 gives
                            // err true and 100 or below gives false (101 gives true, 100 gives
                            // false). In both cases MsgCodeActivity is opened and also receives
                            // the code itself.
                            if (100<code) {
                                // The two profile checks are independent; calls from onClick pass
                                // exactly one profile, so a single activity starts.
                                if(weixinUserinfoResponse!=null) {
                                    // The Intent's action marks the launch as coming from this
                                    // screen, while the type extra tells MsgCodeActivity which
                                    // platform's profile is under wx or qq. Every launch here
                                    // sends isVoice false.
                                    startActivity(new Intent("CONSTANT_FROM_BIND_PHONE")
                                            .putExtra("type", "INTENT_FLAG_WX_LOGIN")
                                            .setClass(BindPhoneActivity.this, MsgCodeActivity.class)
                                            .putExtra("wx", weixinUserinfoResponse)
                                            .putExtra("phone",phone)
                                            .putExtra("code",code)
                                            .putExtra("isVoice",false)
                                            .putExtra("err",true));
                                }
                                if(qqUserInfo!=null){
                                    startActivity(new Intent("CONSTANT_FROM_BIND_PHONE")
                                    .putExtra("type", "INTENT_FLAG_QQ_LOGIN")
                                    .setClass(BindPhoneActivity.this, MsgCodeActivity.class)
                                    .putExtra("qq",qqUserInfo)
                                    .putExtra("phone",phone)
                                    .putExtra("code",code)
                                    .putExtra("isVoice",false)
                                    .putExtra("err",true));
                                }
                            }else {
                                if(weixinUserinfoResponse!=null){
                                    startActivity(new Intent("CONSTANT_FROM_BIND_PHONE")
                                            .putExtra("type", "INTENT_FLAG_WX_LOGIN")
                                            .setClass(BindPhoneActivity.this, MsgCodeActivity.class)
                                            .putExtra("wx", weixinUserinfoResponse)
                                            .putExtra("phone",phone)
                                            .putExtra("code",code)
                                            .putExtra("isVoice",false)
                                            .putExtra("err",false));
                                }
                                if(qqUserInfo!=null){
                                    startActivity(new Intent("CONSTANT_FROM_BIND_PHONE")
                                            .putExtra("type", "INTENT_FLAG_QQ_LOGIN")
                                            .setClass(BindPhoneActivity.this, MsgCodeActivity.class)
                                            .putExtra("qq",qqUserInfo)
                                            .putExtra("phone",phone)
                                            .putExtra("code",code)
                                            .putExtra("isVoice",false)
                                            .putExtra("err",false));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * EventBus calls this on the main thread for each posted Intent while the activity is
     * registered. Only the finish action is handled, and the isFinishing check avoids calling
     * finish on an activity that is already closing.
     */
    public void onEventMainThread(Intent intent) {
        switch (intent.getAction()) {
            case "INTENT_ACTION_NOTIFY_ACTIVITY_FINISH":
                if (!this.isFinishing())
                    finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later posts from reaching a destroyed activity and drops the default
        // bus's reference to this instance.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.bind_phone_tv_get_code)
    public void onClick() {
        // The intent action names the platform and the parcelable extra holding its profile:
        // WEIXIN reads "wx" and QQ reads "qq", and any other action sends nothing. The phone text
        // is read again at click time rather than taken from the last saveTv check.
        if(getIntent()!=null) {
            switch (getIntent().getAction()) {
                case "INTENT_FLAG_WX_LOGIN":
                    getCode(getIntent().getParcelableExtra("wx"), null, "WEIXIN", bindPhoneEtPhone.getText().toString());
                    break;
                case "INTENT_FLAG_QQ_LOGIN":
                    getCode(null, getIntent().getParcelableExtra("qq"), "QQ", bindPhoneEtPhone.getText().toString());
                    break;
            }
        }
    }
}
