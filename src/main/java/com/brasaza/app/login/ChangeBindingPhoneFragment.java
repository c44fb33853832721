/*
 * First step of changing the bound phone. It shows the current number with its middle digits
 * masked, lets the user request a check code for that number, and verifies the code. newInstance
 * stores the number both in a field and in the arguments Bundle, and onCreateView reads it back
 * from the Bundle, so the number survives the fragment being recreated. CheckCodeTextWatcher
 * enables Next only for a 6-character code. NextClickListener checks the code with
 * CheckCodeService; on success it opens the bind-new-phone screen and finishes this activity.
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
import android.widget.TextView;

import com.telmenex.base.BaseFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.customwidget.SendCheckCodeButton;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.klicenservice.CheckCodeService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

public class ChangeBindingPhoneFragment extends BaseFragment {

    public static final String TAG = ChangeBindingPhoneFragment.class.getName();
    private EditText editTextCheckCode;
    private Button buttonNext;
    private String phoneNum;

    public static ChangeBindingPhoneFragment newInstance(String phoneNum)
    {
        ChangeBindingPhoneFragment fragment = new ChangeBindingPhoneFragment();
        // The field is set directly as well as stored in the arguments; onCreateView overwrites it
        // from the Bundle whenever arguments exist.
        fragment.phoneNum = phoneNum;
        Bundle args = new Bundle();
        args.putString("phoneNum", phoneNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the system recreates the fragment, only the arguments Bundle comes back, not the
        // field, so the Bundle is the lasting source.
        if (getArguments() != null) {
            phoneNum = getArguments().getString("phoneNum");
        }
        View view = inflater.inflate(R.layout.fragment_change_binding_phone, container, false);
        SendCheckCodeButton button = (SendCheckCodeButton)view.findViewById(R.id.button_send_check_code);
        TextView textViewPhone = (TextView)view.findViewById(R.id.textView_current_phone);
        editTextCheckCode = (EditText) view.findViewById(R.id.editText_check_code);
        buttonNext = (Button)view.findViewById(R.id.button_next);

        // Unlike the new-phone screen, the code goes to the number that is already bound, fixed
        // here and never edited.
        button.setPhoneNum(phoneNum);
        button.setType(1);
        // phoneNum must be non-null at this point, because encryptPhoneNum calls length() on it
        // directly.
        textViewPhone.setText(encryptPhoneNum(phoneNum));
        editTextCheckCode.addTextChangedListener(new CheckCodeTextWatcher());
        buttonNext.setOnClickListener(new NextClickListener());
        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("更换绑定手机");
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

    /**
     * Replaces the characters at indexes 3 to 6 of an 11-character number with asterisks; for
     * example, 12345678901 becomes 123****8901. Any other length returns the fixed invalid-number
     * message instead.
     */
    private String encryptPhoneNum(String phoneNum)
    {
        String value = "不合法的手机号码";
        if(phoneNum.length() == 11)
        {
            char[] array = phoneNum.toCharArray();
            array[3] = '*';
            array[4] = '*';
            array[5] = '*';
            array[6] = '*';
            value = String.valueOf(array);
        }
        return value;
    }

    class NextClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            showProgressDialog("请稍候...");
            // Verifies against the stored current number, not user input, using the same type
            // value 1 that was given to the send button.
            CheckCodeService.verifyCheckCode(getActivity(), phoneNum, editTextCheckCode.getText().toString(), 1, new OnRequestCompletedListener<CommonHttpResponse>() {
                @Override
                public void completed(CommonHttpResponse response) {
                    dismissProgressDialog();
                    if(response != null && response.getCode() == 0)
                    {
                        // Finishing after the launch means going back from the new-phone screen
                        // does not return to this step.
                        LoginMainActivity.startToBindingNewPhonePhone(getActivity());
                        getActivity().finish();
                    }
                    else
                    {
                        // Every failure, including a null response, shows the same wrong-code
                        // message rather than the server's text.
                        SingleDialog.show(getActivity(), "验证码错误");
                    }
                }
            });
        }
    }

    class CheckCodeTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly 6 characters enables Next; 5 or 7 characters disable it.
            buttonNext.setEnabled(s.length() == 6);
        }
    }
}
