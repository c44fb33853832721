/*
 * Shows the lottery rules as a centred, borderless dialog fragment with a title, a body text and a
 * close icon. The caller builds it through newInstance, which stores both texts as arguments.
 * onCreateView shapes the window and inflates the layout, and onViewCreated then binds the views
 * and fills them from those arguments.
 */
package com.brasaza.app.ui.lottery.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;

/**
 * 抽奖活动, 只还是显示 抽奖规则类
 */
public class LotteryRuleDialog extends DialogFragment {

    public static String TAG = LotteryRuleDialog.class.getSimpleName();

    private ImageView imageViewClose;
    private TextView textView;
    private TextView tvBody;

    private String title;
    private String body;

    /**
     * Stores the texts under the keys "title" and "body", the same keys onViewCreated reads.
     * Keeping them in arguments rather than fields lets the texts survive the fragment being
     * recreated.
     */
    public static LotteryRuleDialog newInstance(String mTitle, String mBody){
        LotteryRuleDialog fragment = new LotteryRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",mTitle);
        bundle.putString("body",mBody);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        // Width is MATCH_PARENT, so these 32-pixel left and right paddings are what keep the
        // dialog off the screen edges.
        window.getDecorView().setPadding(32,0,32,0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // A transparent window background lets the inflated layout's own background and shape
        // show, not the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);
        return inflater.inflate(R.layout.view_lottery_rule,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageViewClose = (ImageView) view.findViewById(R.id.lottery_rule_img_close);
        textView = (TextView) view.findViewById(R.id.view_home_lottery_tv_lottery_title);
        tvBody = (TextView) view.findViewById(R.id.view_home_lottery_tv_lottery_body);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Bundle.getString with a default returns the default when the key is missing or mapped to
        // null. A null title passed to newInstance therefore shows the default title, but an empty
        // string shows as empty.
        String titleMessage = getArguments().getString("title","幸运里程说明");
        String bodyMessage = getArguments().getString("body","");

        textView.setText(titleMessage);
        tvBody.setText(bodyMessage);

    }
}
