/*
 * Shows a centered, untitled dialog with QQ and WX sign-in rows and a cancel button. onCreateView
 * inflates the layout, sets window attributes and binds views through ButterKnife before initView
 * attaches the click listeners, so the bound fields exist before they are used. The QQ listener is
 * kept in a field because onActivityResult later hands its result listener to Tencent, while the
 * WX listener is attached without being stored. onStart then sets the window width to the screen
 * width less 32 pixels.
 */
package com.brasaza.app.ui.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.listeners.QQLoginClickListener;
import com.brasaza.app.ui.account.listeners.WXLoginClickListener;
import com.tencent.tauth.Tencent;

public class SocialLoginDialog extends DialogFragment {

    @BindView(R.id.social_login_cancel)
    TextView socialLoginCancel;

    @BindView(R.id.social_login_qq)
    LinearLayout socialLoginQq;

    @BindView(R.id.social_login_wx)
    LinearLayout socialLoginWx;

    private QQLoginClickListener qqLoginClickListener;

    public SocialLoginDialog() {

    }

    @Override
    public void onStart() {
        super.onStart();
        //Set content width
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // setLayout takes pixels, so on a 1080-pixel-wide display the window becomes 1048 pixels
        // wide; the height stays at the current attribute, WRAP_CONTENT from onCreateView.
        getDialog().getWindow().setLayout(width - 32, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_social_login, null);
        //Set content width
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // requestWindowFeature has to run before the dialog's content is set, which DialogFragment
        // does after onCreateView returns, so removing the title here still takes effect.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ButterKnife.bind(this, dialog);
        initView();
        return dialog;
    }

    public static SocialLoginDialog newInstance() {
        return new SocialLoginDialog();
    }

    public void initView() {
        qqLoginClickListener = new QQLoginClickListener(getActivity());
        qqLogin();
        wxLogin();
    }

    public void qqLogin() {
        socialLoginQq.setOnClickListener(qqLoginClickListener);
    }

    public void wxLogin() {
        socialLoginWx.setOnClickListener(new WXLoginClickListener(getActivity(),null));
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the sign-in result to the Tencent SDK together with the QQ listener's result
        // listener, which is why that listener is kept in a field.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginClickListener.getQqResultListener());
    }

    @OnClick(R.id.social_login_cancel)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.social_login_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }
}
