/*
 * Settings screen with two switches: one for showing messages in the notification center and one
 * for short-message notifications. Their states are read from SharePreferenceUtil when the view is
 * created. Every time the fragment pauses, both states are stored again and sent to the server
 * together in one app-setting update.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.base.TicketUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.klicenservice.TelmenexWebService;
import com.telmenex.klicenservice.Request.UpdateAppSettingRequest;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

public class MessageNotifyFragment extends BackFragment {
    public static final String TAG = MessageNotifyFragment.class.getName();
    /**
     * Both keys are prefixed with the class name so they cannot clash with other keys stored
     * through SharePreferenceUtil.
     */
    private static final String KEY_SHOW_AT_NOTIFYCATION_CENTER = TAG + "KEY_SHOW_AT_NOTIFYCATION_CENTER";
    private static final String KEY_SHORT_MESSAGE_NOTIFY = TAG + "KEY_SHORT_MESSAGE_NOTIFY";

    private SwitchCompat switchCompatShowAtNotifycationCenter;
    private SwitchCompat switchCompatShortMsgNotify;

    public MessageNotifyFragment() {

    }

    public static MessageNotifyFragment newInstance() {
        return new MessageNotifyFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_notify, container, false);
        switchCompatShowAtNotifycationCenter = (SwitchCompat) view.findViewById(R.id.switchCompat_show_at_notification_center);
        switchCompatShortMsgNotify = (SwitchCompat) view.findViewById(R.id.switchCompat_short_msg_notify);

        // A switch whose key has never been stored starts off, because both reads default to
        // false.
        switchCompatShowAtNotifycationCenter.setChecked(SharePreferenceUtil.getBoolean(getActivity(), KEY_SHOW_AT_NOTIFYCATION_CENTER, false));
        switchCompatShortMsgNotify.setChecked(SharePreferenceUtil.getBoolean(getActivity(), KEY_SHORT_MESSAGE_NOTIFY, false));
        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("信息通知");
    }

    @Override
    public void onPause() {
        // Runs on every pause, so leaving the screen is what saves the choices; no toggle listener
        // exists.
        super.onPause();
        try {
            SharePreferenceUtil.put(getActivity(), KEY_SHORT_MESSAGE_NOTIFY, switchCompatShortMsgNotify.isChecked());
            SharePreferenceUtil.put(getActivity(), KEY_SHOW_AT_NOTIFYCATION_CENTER, switchCompatShowAtNotifycationCenter.isChecked());

            UpdateAppSettingRequest updataDataRequest = new UpdateAppSettingRequest();
            // The notification-center switch maps to the push-message flag and the short-message
            // switch to the short-message flag.
            updataDataRequest.setPushMsg(switchCompatShowAtNotifycationCenter.isChecked());
            updataDataRequest.setShortMsg(switchCompatShortMsgNotify.isChecked());

            // The ticket token authenticates the request; an exception is only printed, and the
            // values already stored locally stay stored.
            TelmenexWebService.updateAppsetting(getActivity(), updataDataRequest, TicketUtil.getTicketToken(getActivity()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
