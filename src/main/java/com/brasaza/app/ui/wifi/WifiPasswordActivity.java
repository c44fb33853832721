/*
 * Asks for a new Wi-Fi password twice and sends it for the terminal in
 * WifiActivity.wifiTerminalId. Saving first runs checkForm, which needs 8 to 30 characters and two
 * matching entries. Only then is the progress dialog shown and the request made on the io
 * scheduler. Success shows a toast and closes the screen; a server failure or error shows a toast
 * and leaves the entered text in place for another try.
 */
package com.brasaza.app.ui.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.TitleBarViewHolder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WifiPasswordActivity extends BaseActivity {

    public static final String TAG = WifiPasswordActivity.class.getSimpleName();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WifiPasswordActivity.class));
    }

    private TitleBarViewHolder titleBarViewHolder;

    private EditText passwordEt;
    private EditText passwordConfirmEt;

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_password);

        assignViews();

        initData();
    }

    private void assignViews() {
        initTitleBar();

        passwordEt = (EditText) findViewById(R.id.passwordEt);
        passwordConfirmEt = (EditText) findViewById(R.id.passwordConfirmEt);
    }

    private void initTitleBar() {
        titleBarViewHolder = new TitleBarViewHolder(findViewById(R.id.titleBar));
        titleBarViewHolder.setTitle("Wi-Fi密码");
        titleBarViewHolder.setMenuVisibility(true);
        titleBarViewHolder.setMenuText("保存");

        titleBarViewHolder.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击返回按钮");

                onBackPressed();
            }
        });

        titleBarViewHolder.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击保存按钮");

                save();
            }
        });
    }

    private void initData() {
    }

    /**
     * Unlike the name screen, the inputs and the save menu are not disabled during the request.
     */
    private void save() {
        if (!checkForm()) {
            return;
        }
        // Sends the first field's text exactly as typed, without trimming.
        showProgressDialog("加载中...", false);
        ((App) getApplication()).getClient().getVehicleService().setWifiPassword(WifiActivity.wifiTerminalId, passwordEt.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<Object>>() {
                    @Override
                    public void call(BaseResponse<Object> response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            ToastUtil.INSTANCE.showShortToast(WifiPasswordActivity.this, "Wi-Fi密码已修改");
                            finish();
                        } else {
                            // The server's own message is shown and the screen stays open.
                            ToastUtil.INSTANCE.showShortToast(WifiPasswordActivity.this, response.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        dismissProgressDialog();
                        // Any request error gives the same generic toast; the error itself is not
                        // logged here.
                        ToastUtil.INSTANCE.showShortToast(WifiPasswordActivity.this, "当前网络不畅，请稍后重试");
                    }
                });
    }

    /**
     * Only the first field's length is checked; the equality check then holds the confirmation to
     * the same rule. Example: "abcd1234" (8 characters) typed twice passes, while a 7-character
     * entry or a mismatched confirmation is rejected with a toast.
     */
    private boolean checkForm() {
        String password = passwordEt.getText().toString();
        String passwordConfirm = passwordConfirmEt.getText().toString();

        if (password.length() < 8 || password.length() > 30) {
            ToastUtil.INSTANCE.showLongToast(this, "密码长度应在8到30位之间");
            return false;
        }

        if (!password.equals(passwordConfirm)) {
            ToastUtil.INSTANCE.showLongToast(this, "密码与确认密码不一致");
            return false;
        }

        return true;
    }

}
