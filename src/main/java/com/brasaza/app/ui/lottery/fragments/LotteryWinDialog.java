/*
 * Shows a prize-won dialog with a fixed congratulation heading, a line combining the lottery title
 * and prize name, and an optional detail text. newInstance packs the title, name and content into
 * arguments. onCreateView shapes a centred, full-width transparent window, and onViewCreated reads
 * the arguments back, applies defaults and decides whether the detail text is shown.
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

import com.telmenex.constant.StringUtil;
import com.brasaza.app.R;

public class LotteryWinDialog extends DialogFragment {

    public static String TAG = LotteryWinDialog.class.getSimpleName();

    private ImageView imageViewClose;
    private TextView textView;
    private TextView tvName;
    private TextView tvContent;

    /**
     * The keys "title", "name" and "content" must match the ones read in onViewCreated.
     */
    public static LotteryWinDialog newInstance(String mTitle, String mName, String mContent){
        LotteryWinDialog fragment = new LotteryWinDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",mTitle);
        bundle.putString("name",mName);
        bundle.putString("content",mContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        // Padding is left 0, top 32, right 32, bottom 0 in pixels, so the full-width dialog is
        // inset only on its top and right.
        window.getDecorView().setPadding(0,32,32,0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.view_lottery_win,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageViewClose = (ImageView) view.findViewById(R.id.lottery_rule_img_close);
        textView = (TextView) view.findViewById(R.id.view_home_lottery_tv_lottery_rule_title);
        tvName = (TextView) view.findViewById(R.id.view_home_lottery_tv_lottery_rule_name);
        tvContent = (TextView) view.findViewById(R.id.view_home_lottery_tv_lottery_rule_content);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        String titleString = "恭喜您获得";
        StringBuilder sBuilder = new StringBuilder();
        String name = getArguments().getString("name","奖品");
        String contentMessage = getArguments().getString("content","");
        // getString's default covers only a missing or null name, so this check also turns a name
        // that StringUtil reports as empty into the default prize label.
        if(StringUtil.INSTANCE.isEmpty(name)){
            // 给个默认值
            name = "奖品";
        }

        textView.setText(titleString);
        // For title "A" and name "B" this yields ”A：B”. The title is read without a default, so a
        // missing title is appended as the text "null".
        sBuilder.append("”").append(getArguments().getString("title")).append("：").append(name).append("”");
        tvName.setText(sBuilder.toString());


        // 根据奖品名称, 判断显示内容
        if(name.equals("经验值")){
            // 经验值不显示内容
            tvContent.setText("");
        } else {
            tvContent.setText(contentMessage);
        }

    }

}
