/*
 * Lets the user enter a new account number and sends it as the "username" part of a multipart
 * user-info update. The save button reads the trimmed text, refuses empty input, and does nothing
 * when no account user is loaded. The request runs on the IO scheduler and is observed on the main
 * thread. On success the cached account user gets the new username and the server's edit flag, is
 * saved through UserInforHelper, and the activity finishes with RESULT_OK for the caller that
 * started it with REQUEST_CODE.
 */
package com.brasaza.app.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.RequestBodyUtil;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.UserInforHelper;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.ToolbarUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置凯励程号: the user sets the account number (username) once, while the server allows it
 * (User.can_edit_username). UserInfoActivity reads the result under request code 12450.
 */
public class SetTelmenexNoActivity extends BaseActivity {

    /**
     * Package-private, so screens in this package can compare it with the request code they get
     * back.
     */
    static final int REQUEST_CODE = 12450;

    private EditText telmenexNoEt;

    /**
     * Takes an Activity rather than a Context because only an Activity can start another one for a
     * result.
     */
    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SetTelmenexNoActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_telmenex_no);
        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(R.id.toolbar));
        telmenexNoEt = (EditText) findViewById(R.id.set_telmenex_no_et);
        findViewById(R.id.set_telmenex_no_tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Read once into a final local, so the subscriber stores the same value that was sent even
        // if the field is edited while the request runs.
        final String telmenexNo = telmenexNoEt.getText().toString().trim();
        if (telmenexNo.isEmpty()) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入凯励程号");
            return;
        }
        // Without a logged-in user there is nothing to update locally, so no request is sent and
        // no message is shown.
        if (getApp().getAccountUser() == null) {
            return;
        }
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        RequestBodyUtil.putStringRequestBodyInMap(requestBodyMap, telmenexNo, "username");

        showProgressDialog("正在保存...");
        ((App) getApplication()).getClient().getAccountService().updateUserinfo(requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<User>>() {
                    // dismissProgressDialog is called in onNext, onCompleted and onError, so the
                    // dialog closes whichever way the stream ends.
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastUtil.INSTANCE.showShortToast(SetTelmenexNoActivity.this, "设置凯励程号失败");
                    }

                    @Override
                    public void onNext(BaseResponse<User> response) {
                        dismissProgressDialog();
                        // Codes of 100 or below count as success: 100 passes, while 101 shows the
                        // server's message instead. A null response shows nothing.
                        if (response != null && response.getCode() <= 100) {
                            ToastUtil.INSTANCE.showShortToast(SetTelmenexNoActivity.this, "设置凯励程号成功");
                            User user = getApp().getAccountUser();
                            user.setUsername(telmenexNo);
                            // Falls back to false when no user data comes back, so the number then
                            // counts as no longer editable.
                            user.setCan_edit_username(response.getData() != null && response.getData().isCan_edit_username());
                            UserInforHelper.INSTANCE.saveUserInfo(user);
                            // RESULT_OK is set only here. Every other path leaves the screen open
                            // with the default result.
                            setResult(RESULT_OK);
                            finish();
                        } else if (response != null) {
                            ToastUtil.INSTANCE.showShortToast(SetTelmenexNoActivity.this, response.getMsg());
                        }
                    }
                });
    }
}
