/*
 * Fragment that shows three read-only lines from the user object held in TheApplication.user:
 * nickname, username and bound phone. It takes no arguments, so newInstance just constructs it.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;

/**
 * The logged-in user's nickname, account and bound phone, as the old log-in loaded them.
 */
public class UserInfoFragment extends BackFragment {

    public static final String TAG = UserInfoFragment.class.getName();

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_user_info, container, false);
        // With no logged-in user, the three TextViews keep whatever text the layout gives them.
        if (TheApplication.user != null) {
            ((TextView) view.findViewById(R.id.mine_fragment_user_info_tv_nickname)).setText(TheApplication.user.getNickName());
            ((TextView) view.findViewById(R.id.mine_fragment_user_info_tv_username)).setText(TheApplication.user.getUsername());
            ((TextView) view.findViewById(R.id.mine_fragment_user_info_tv_phone)).setText(TheApplication.user.getBindingPhone());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView each time the view is built, so the title is
        // set again when the fragment comes back from the back stack.
        getNavigationBar().setTitleText("个人信息");
    }
}
