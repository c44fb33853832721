/*
 * Shows and edits two per-user message switches, comment replies and vehicle alarms, under a
 * header that reports whether the system allows this app's notifications. onCreate binds the views
 * and loads the server setting through refreshData. onResume re-reads the system notification
 * state, so returning from system settings updates the page. Flipping a switch sends a patch
 * through changeStatus; the returned MessageSetting is stored and rebound, and on failure the
 * switch is flipped back without sending another patch. Each ItemViewHolder owns one switch and
 * its listener.
 */
package com.brasaza.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravonex.rxcache.CacheWrap;
import com.dravonex.rxcache.RxCache;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.MessageSetting;
import com.telmenex.klicenservice.rest.model.MessageSettingBody;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.setting.util.NotificationsUtils;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.PermissionUtil;
import com.brasaza.app.util.ToolbarUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageNoticeActivity extends BaseActivity {

    private static final String TAG = MessageNoticeActivity.class.getSimpleName();

    /**
     * Created in assignViews; resumeData, bindData and changeStatus all rely on them.
     */
    private HeaderViewHolder headerViewHolder;
    private ItemViewHolder replyViewHolder;
    private ItemViewHolder noticeViewHolder;

    /**
     * Last setting received from the server; null until the first load succeeds, and its id is
     * what changeStatus patches.
     */
    private MessageSetting messageSetting;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MessageNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before assignViews, whose holders look up views by id.
        setContentView(R.layout.activity_message_notice);
        ToolbarUtil.initToolbar(this);
        assignViews();
        initData();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeData();
    }

    private void assignViews() {
        // Tapping the header's open link sends the user to the system setting with an explanatory
        // message string.
        headerViewHolder = new HeaderViewHolder(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.popupSystemSetting(MessageNoticeActivity.this, getString(R.string.msg_setting_notification_change));
            }
        });
        replyViewHolder = new ItemViewHolder(R.id.tv_comment_reply, R.id.switch_comment_reply, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The reply switch fills the first field of the body and leaves the second null;
                // the notice switch below does the reverse.
                changeStatus(replyViewHolder, new MessageSettingBody(isChecked, null));
            }
        });
        noticeViewHolder = new ItemViewHolder(R.id.tv_vehicle_notice, R.id.switch_vehicle_notice, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeStatus(noticeViewHolder, new MessageSettingBody(null, isChecked));
            }
        });
    }

    private void initData() {

    }

    private void resumeData() {
        // 根据系统通知权限刷新界面
        if (NotificationsUtils.isNotificationEnabled(this)) {
            setNotificationEnable(true);
        } else {
            setNotificationEnable(false);
        }
    }

    private void refreshData() {
        // Without a logged-in user no request is made and the switches keep their layout state;
        // the user id is also needed below as the cache key.
        if (getApp().getAccountUser() == null) {
            ToastUtil.INSTANCE.showShortToast(this, "未登录");
            return;
        }

        // Failed responses and null data are dropped, so onNext only fires with a usable setting.
        // The stream passes through RxCache.cache under the name Message_setting and the user id,
        // then moves to the main thread for bindData.
        getApp().getClient().getSettingService().getMessage_setting()
                .subscribeOn(Schedulers.io())
                .filter(new Func1<BaseResponse<MessageSetting>, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse<MessageSetting> messageSettingBaseResponse) {
                        return messageSettingBaseResponse.isSuccess();
                    }
                })
                .map(new Func1<BaseResponse<MessageSetting>, MessageSetting>() {
                    @Override
                    public MessageSetting call(BaseResponse<MessageSetting> messageSettingBaseResponse) {
                        return messageSettingBaseResponse.getData();
                    }
                })
                .filter(new Func1<MessageSetting, Boolean>() {
                    @Override
                    public Boolean call(MessageSetting messageSetting) {
                        return messageSetting != null;
                    }
                })
                .compose(RxCache.<MessageSetting>cache("Message_setting", new RxCache.Converter<MessageSetting>() {
                    @Override
                    public CacheWrap<MessageSetting> fromStr(String json) {
                        return (CacheWrap<MessageSetting>) GsonUtil.obj(json, new TypeToken<CacheWrap<MessageSetting>>(){}.getType());
                    }
                }, String.valueOf(getApp().getAccountUser().getUser_id())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageSetting>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the switches keep whatever they showed.
                        Log.e(TAG, "onError ", e);
                    }

                    @Override
                    public void onNext(MessageSetting messageSetting) {
                        Log.d(TAG, "onNext messageSetting:" + messageSetting);
                        bindData(messageSetting);
                    }
                });
    }

    private void bindData(MessageSetting messageSetting) {
        // setChecked detaches each listener first, so binding server values does not send a patch
        // back.
        this.messageSetting = messageSetting;
        replyViewHolder.setChecked(messageSetting.isComment_reply_message());
        noticeViewHolder.setChecked(messageSetting.isVehicle_alarm_message());
    }

    /**
     * 改变启用状态
     *
     * @param messageSettingBody 参数
     */
    private void changeStatus(final ItemViewHolder itemViewHolder, final MessageSettingBody messageSettingBody) {
        // As in refreshData: without a logged-in user nothing is sent, and the switch goes back.
        if (getApp().getAccountUser() == null) {
            ToastUtil.INSTANCE.showShortToast(this, "未登录");
            itemViewHolder.revertChecked();
            return;
        }
        // If no setting has loaded yet, -1 is sent as the id.
        int id = messageSetting != null ? messageSetting.getId() : -1;
        getApp().getClient().getSettingService()
                .patchMessage_setting(id, messageSettingBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<BaseResponse<MessageSetting>, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse<MessageSetting> messageSettingBaseResponse) {
                        // A failed response ends the stream without onNext and without onError, so
                        // the switch is flipped back here.
                        boolean result = messageSettingBaseResponse.isSuccess();
                        if (!result) {
                            ToastUtil.INSTANCE.showShortToast(MessageNoticeActivity.this, "更换设置失败");
                            itemViewHolder.revertChecked();
                        }
                        return result;
                    }
                })
                .map(new Func1<BaseResponse<MessageSetting>, MessageSetting>() {
                    @Override
                    public MessageSetting call(BaseResponse<MessageSetting> messageSettingBaseResponse) {
                        return messageSettingBaseResponse.getData();
                    }
                })
                .filter(new Func1<MessageSetting, Boolean>() {
                    @Override
                    public Boolean call(MessageSetting messageSetting) {
                        boolean result = messageSetting != null;
                        if (!result) {
                            ToastUtil.INSTANCE.showShortToast(MessageNoticeActivity.this, "更换设置失败");
                            itemViewHolder.revertChecked();
                        }
                        return result;
                    }
                })
                .compose(RxCache.<MessageSetting>save("Message_setting", new RxCache.Converter<MessageSetting>() {
                    @Override
                    public CacheWrap<MessageSetting> fromStr(String json) {
                        return (CacheWrap<MessageSetting>) GsonUtil.obj(json, new TypeToken<CacheWrap<MessageSetting>>(){}.getType());
                    }
                }, String.valueOf(getApp().getAccountUser().getUser_id())))
                .subscribe(new Subscriber<MessageSetting>() {
                    @Override
                    public void onStart() {
                        // The row is disabled while the request is in flight, so the user cannot
                        // flip it again and start another patch.
                        itemViewHolder.setEnable(false);
                    }

                    @Override
                    public void onCompleted() {
                        // Also runs when a filter dropped the reply, so the row is re-enabled on
                        // every ending; onError re-enables it itself.
                        itemViewHolder.setEnable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        itemViewHolder.setEnable(true);
                        // For example, after a network failure a switch the user just turned on
                        // goes back to off.
                        itemViewHolder.revertChecked();
                    }

                    @Override
                    public void onNext(MessageSetting messageSetting) {
                        // Stores the server's version and re-checks both switches to match it.
                        bindData(messageSetting);
                    }
                });
    }

    /**
     * 设置状态栏item的值
     */
    private void setNotificationEnable(boolean isEnabled) {
        // All three rows follow the system notification permission: when it is off, the switches
        // are greyed out and the header shows the open link.
        headerViewHolder.setEnable(isEnabled);
        replyViewHolder.setEnable(isEnabled);
        noticeViewHolder.setEnable(isEnabled);
    }

    /**
     * Header row: statusTv shows the on or off text, and openTv, which leads to the system
     * settings, is visible only when notifications are off.
     */
    private class HeaderViewHolder {
        private final TextView statusTv;
        private final TextView openTv;

        HeaderViewHolder(View.OnClickListener onClickListener) {
            statusTv = (TextView) findViewById(R.id.tv_notification_status);
            openTv = (TextView) findViewById(R.id.tv_open);
            openTv.setOnClickListener(onClickListener);
        }

        public void setEnable(boolean isEnable) {
            if (isEnable) {
                statusTv.setText("已开启");
                openTv.setVisibility(View.INVISIBLE);
            } else {
                statusTv.setText("已关闭");
                openTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One row of text and switch; it keeps its listener so it can detach and reattach it around
     * changes made in code.
     */
    private class ItemViewHolder {
        private final TextView textView;
        private final SwitchCompat switchCompat;

        private final CompoundButton.OnCheckedChangeListener listener;

        public ItemViewHolder(@IdRes int textViewId, @IdRes int switchId, CompoundButton.OnCheckedChangeListener listener) {
            this.textView = (TextView) findViewById(textViewId);
            this.switchCompat = (SwitchCompat) findViewById(switchId);
            this.listener = listener;
            switchCompat.setOnCheckedChangeListener(this.listener);
        }

        public void setEnable(boolean isEnable) {
            textView.setEnabled(isEnable);
            switchCompat.setEnabled(isEnable);
        }

        public void setChecked(boolean checked) {
            // Detaching the listener keeps this change from reaching changeStatus; without it,
            // bindData or revertChecked would send another patch.
            switchCompat.setOnCheckedChangeListener(null);
            switchCompat.setChecked(checked);
            switchCompat.setOnCheckedChangeListener(listener);
        }

        void revertChecked() {
            // Inverts the current state, so a switch the user just turned on goes back off;
            // setChecked ensures no request follows.
            setChecked(!switchCompat.isChecked());
        }
    }
}
