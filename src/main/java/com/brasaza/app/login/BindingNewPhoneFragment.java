/*
 * Screen for binding a new phone number: the user types an 11-character number and a 6-character
 * check code, and the confirm button sends both to the server. A single InputTextWatcher listens
 * to both fields. On each edit it turns confirm on or off and passes the current number to the
 * send-code button, so a code is requested for whatever is typed. ConfirmClickListener shows a
 * progress dialog and calls HttpManager.bindingPhone. On a response with code 0 it stores the
 * number on the application's user and closes the activity; any other result shows the response
 * message in a dialog.
 */
package com.brasaza.app.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telmenex.base.BaseFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.SendCheckCodeButton;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.managers.HttpManager;

/**
 * 绑定新手机
 */
public class BindingNewPhoneFragment extends BaseFragment {

    public static final String TAG = BindingNewPhoneFragment.class.getName();
    private SendCheckCodeButton buttonSendCheckCode;
    private EditText editTextPhoneNum;
    private EditText editTextCheckCode;
    private Button buttonConfirm;

    public BindingNewPhoneFragment() {
    }

    public static BindingNewPhoneFragment newInstance() {
        return new BindingNewPhoneFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_binding_new_phone, container, false);
        buttonSendCheckCode = (SendCheckCodeButton) view.findViewById(R.id.button_send_check_code);
        editTextPhoneNum = (EditText) view.findViewById(R.id.editText_phoneNum);
        editTextCheckCode = (EditText) view.findViewById(R.id.editText_check_code);
        buttonConfirm = (Button) view.findViewById(R.id.button_confirm);

        // The number starts empty and the watcher replaces it after every edit. The type value 1
        // is the same one ChangeBindingPhoneFragment gives its button and its verify call.
        buttonSendCheckCode.setPhoneNum("");
        buttonSendCheckCode.setType(1);
        // One watcher serves both fields because the enable rule depends on both lengths at once.
        InputTextWatcher textWatcher = new InputTextWatcher();
        editTextPhoneNum.addTextChangedListener(textWatcher);
        editTextCheckCode.addTextChangedListener(textWatcher);
        buttonConfirm.setOnClickListener(new ConfirmClickListener());
        return view;
    }

    /**
     * Shows a transparent overlay bar with a white title and back icon. The back icon finishes the
     * whole host activity rather than returning to an earlier fragment.
     */
    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("绑定新手机");
        bar.setTitleTextColor(Color.WHITE);
        bar.enableOverlay(true);
        bar.setBackgroundRGBColor(0);
        bar.setHomeIcon(R.mipmap.icon_back_white);
        bar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                getActivity().finish();
            }
        });
    }

    class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The callback dismisses this dialog first, whatever the outcome.
            showProgressDialog("绑定中，请稍候...");
            HttpManager.bindingPhone(getActivity(), editTextPhoneNum.getText().toString(), editTextCheckCode.getText().toString(), TAG, new OnRequestCompletedListener<CommonHttpResponse>() {
                @Override
                public void completed(CommonHttpResponse response) {
                    dismissProgressDialog();
                    // A null response and a non-zero code both take the dialog branch.
                    if (response != null && response.getCode() == 0) {
                        // The number is read from the field again when the reply arrives, so it is
                        // whatever the field holds at that moment, not necessarily what was sent.
                        TheApplication.user.setBindingPhone(editTextPhoneNum.getText().toString());
                        ToastUtil.showShortToast(getActivity(), "绑定成功");
                        getActivity().finish();
                    } else {
                        SingleDialog.show(getActivity(), CommonHttpResponse.getMessage(response));
                    }
                }
            });
        }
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
            // Only lengths are checked, with no digit test. For example, a 10-character number
            // with a 6-character code keeps confirm disabled, and 11 plus 6 enables it.
            buttonConfirm.setEnabled(editTextCheckCode.getText().length() == 6 && editTextPhoneNum.getText().length() == 11);
            buttonSendCheckCode.setPhoneNum(editTextPhoneNum.getText().toString());
        }
    }
}
