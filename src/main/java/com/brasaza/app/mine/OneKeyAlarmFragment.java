/*
 * Shows the one-key alarm screen. Its single button dials a fixed number through PhoneCallUtil,
 * and the navigation bar shows the screen title.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

public class OneKeyAlarmFragment extends BackFragment implements View.OnClickListener{

    public static final String TAG = OneKeyAlarmFragment.class.getName();

    public static OneKeyAlarmFragment newInstance(){
        return new OneKeyAlarmFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_a_key_alarm, container, false);
        // The fragment itself is the click listener, so onClick serves this one button.
        view.findViewById(R.id.fragment_main_a_key_alarm_tv_to_alarm).setOnClickListener(this);
        return view;
    }



    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("一键报警");
    }

    @Override
    public void onClick(View v) {
        // If PhoneCallUtil throws, a short toast saying no phone app was found replaces the dial
        // attempt instead of a crash.
        try{
            PhoneCallUtil.toDial(getActivity(), "4000000000");
        }catch(Exception ex){
            ToastUtil.showShortToast(getActivity(), "未发现电话应用");
        }
    }
}
