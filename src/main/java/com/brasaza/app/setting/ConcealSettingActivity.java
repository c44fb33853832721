/*
 * Privacy settings screen for the current vehicle: two switches for trip display ("show_trip") and
 * data recording ("record_data"), a panel for deleting history in a time range, and a row to add
 * or reset a privacy password. onCreate binds views, fills a default last-day range, installs
 * demo-account guards, then refreshData loads the server values. Switch clicks reach
 * updateConcealSetting, which saves results through LoginDataManager, posts EventBus intents, and
 * reverts the switch on failure. currentType records which panel is shown, and both back paths use
 * it.
 */
package com.brasaza.app.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.DateTimePickDialogUtil;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.setting.widget.ConcealPasswordDialog;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.DatabaseHelper;
import com.brasaza.app.util.LocationUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConcealSettingActivity extends BaseActivity {

    private static final String TAG = ConcealSettingActivity.class.getSimpleName();

    /**
     * Values for currentType: the delete panel sets it to 1, and returning to the main panel sets
     * it back to 2.
     */
    private static final int CURRENT_TYPE_IS_CONCEAL = 2;
    private static final int CURRENT_TYPE_IS_DELETE = 1;
    private int currentType = CURRENT_TYPE_IS_CONCEAL;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ConcealSettingActivity.class));
    }
    /**
     * Created in assignViews; initData calls into it, so assignViews must run first.
     */
    private ConcealPasswordViewHolder concealPasswordViewHolder;

    @BindView(R.id.conceal_setting_tv_ocus)
    TextView concealSettingTvOcus;
    @BindView(R.id.conceal_setting_tv_ocus_tips)
    TextView concealSettingTvOcusTips;
    @BindView(R.id.conceal_setting_switch_ocus)
    SwitchCompat concealSettingSwitchOcus;
    @BindView(R.id.conceal_setting_tv_notes)
    TextView concealSettingTvNotes;
    @BindView(R.id.conceal_setting_switch_notes)
    SwitchCompat concealSettingSwitchNotes;
    @BindView(R.id.conceal_setting_tv_start_time)
    TextView concealSettingTvStartTime;
    @BindView(R.id.conceal_setting_tv_end_time)
    TextView concealSettingTvEndTime;
    @BindView(R.id.conceal_setting_linearlayout_delete)
    LinearLayout concealSettingLinearlayoutDelete;
    @BindView(R.id.conceal_setting_rl_delete)
    RelativeLayout concealSettingRlDelete;
    @BindView(R.id.conceal_setting_rl_start_time)
    RelativeLayout concealSettingRlStartTime;
    @BindView(R.id.conceal_setting_rl_end_time)
    RelativeLayout concealSettingRlEndTime;
    @BindView(R.id.conceal_setting_tv_delete_notes)
    TextView concealSettingTvDeleteNotes;
    @BindView(R.id.activity_conceal_setting)
    LinearLayout activityConcealSetting;
    @BindView(R.id.view_conceal_setting_linearlayout)
    LinearLayout viewConcealSetting;

    /**
     * Built in initTitleBar; its text is switched between the main title and "删除历史数据" whenever the
     * panels change.
     */
    TitleBarOneContainer titleBarOneContainer;//标题栏对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conceal_setting);

        // Binding must precede assignViews and initData, since both read the bound TextViews and
        // switches and would hit null fields otherwise.
        ButterKnife.bind(this);
        assignViews();
        initData();
        refreshData();
    }


    @Override
    public void onBackPressed() {
        // On the delete panel, back returns to the main panel and restores the "隐私设置" title
        // instead of leaving; only on the main panel does the default back behaviour run.
        switch (currentType) {
            case CURRENT_TYPE_IS_DELETE:
                viewConcealSetting.setVisibility(View.VISIBLE);
                concealSettingLinearlayoutDelete.setVisibility(View.INVISIBLE);
                titleBarOneContainer.setTitleText("隐私设置");
                currentType = CURRENT_TYPE_IS_CONCEAL;
                break;
            case CURRENT_TYPE_IS_CONCEAL:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Fills the delete panel's range with the last 24 hours at minute precision, in the same
     * "yyyy-MM-dd HH:mm" form that deleteHistory later parses and compares.
     */
    public void assignViews() {
        initTitleBar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        Date startDate= new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Subtracting one DAY_OF_MONTH gives the same minute one day earlier, so at 14:05 the
        // start field shows yesterday 14:05 and the end field today 14:05.
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        startDate=calendar.getTime();
        String strStartDate = sdf.format(startDate);
        String strDate = sdf.format(date);
        concealSettingTvStartTime.setText(strStartDate);
        concealSettingTvEndTime.setText(strDate);

        concealPasswordViewHolder = new ConcealPasswordViewHolder();

    }

    /**
     * The title bar's back arrow mirrors onBackPressed: it closes the delete panel if open,
     * otherwise delegates.
     */
    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        titleBarOneContainer.setTitleText("隐私设置");
        titleBarOneContainer.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (currentType) {
                    case CURRENT_TYPE_IS_DELETE:
                        concealSettingLinearlayoutDelete.setVisibility(View.INVISIBLE);
                        viewConcealSetting.setVisibility(View.VISIBLE);
                        titleBarOneContainer.setTitleText("隐私设置");
                        currentType = CURRENT_TYPE_IS_CONCEAL;
                        break;
                    case CURRENT_TYPE_IS_CONCEAL:
                        // In the main-panel state onBackPressed reaches super.onBackPressed, which
                        // ends the activity.
                        onBackPressed();
                        break;
                }
            }
        });
    }

    private void initData() {
        // Touch guards are installed only for a logged-in non-VIP user; with no user at all none
        // are added, though refreshData and onClick still treat that case as a demo account.
        if (getApp().getAccountUser() != null && !getApp().getAccountUser().isVip()) {

            concealSettingSwitchOcus.setOnTouchListener(new View.OnTouchListener() {
                // Each listener keeps its own startX, so the two switches track their drags
                // independently.
                private float startX = 0;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = motionEvent.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            // A drag that ends away from its start keeps the switch on, shows the
                            // demo-vehicle toast, and returns true to consume the UP event so no
                            // click follows. A tap with unchanged X returns false, and the click
                            // then reaches onClick, which also forces the switch on.
                            if (motionEvent.getX() != startX) {
                                concealSettingSwitchOcus.setChecked(true);
                                ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "当前为演示车辆，不可更改此设置");
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moving more than 8 px right of the press point re-checks the switch
                            // during the drag; leftward movement is not handled here.
                            if (motionEvent.getX() - startX > 8) {
                                concealSettingSwitchOcus.setChecked(true);
                            }
                            break;
                    }
                    return false;
                }
            });
            concealSettingSwitchNotes.setOnTouchListener(new View.OnTouchListener() {
                private float startX = 0;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = motionEvent.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (motionEvent.getX() != startX) {
                                concealSettingSwitchNotes.setChecked(true);
                                ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "当前为演示车辆，不可更改此设置");
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (motionEvent.getX() - startX > 8) {
                                concealSettingSwitchNotes.setChecked(true);
                            }
                            break;
                    }

                    return false;
                }
            });

        }
        // Sets the password row's title from the account's password flag; it needs the holder
        // created in assignViews.
        concealPasswordViewHolder.initData();
    }

    private void refreshData() {

        // Demo or logged-out case: both switches are shown on and no request is made, so the
        // server values are never loaded for these users.
        if (getApp() == null || getApp().getAccountUser() == null || !getApp().getAccountUser().isVip()) {
            concealSettingSwitchOcus.setChecked(true);
            concealSettingSwitchNotes.setChecked(true);
            return;
        }
        if (getApp().getVehicle() == null) {
            return;
        }
        int vehicleId = getApp().getVehicle().getId();
        // A vehicle id of 0 is treated as having no vehicle, and no request is made.
        if (vehicleId == 0) {
            return;
        }
        RetrofitApplication retrofitApplication = (RetrofitApplication) getApplicationContext();
        retrofitApplication.getClient().getSettingService().getConcealSetting(vehicleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("获取设置信息中...");
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        dismissProgressDialog();
                        baseResponse.showErrorMsg(ConcealSettingActivity.this);    //如果返回错误，就吐司一下
                        // Any code up to 100 counts as success here; showErrorMsg has already
                        // shown a toast for error responses.
                        if (baseResponse.getCode() <= 100) {
                            try {
                                JSONObject object = new JSONObject(baseResponse.getData().toString());
                                // Missing keys default to true, so data {"show_trip":false} turns
                                // the trip switch off and leaves recording on.
                                boolean isShowLine = object.optBoolean("show_trip", true);
                                boolean isShowData = object.optBoolean("record_data", true);
                                LoginDataManager.saveConcealSettingOcus(ConcealSettingActivity.this, isShowLine);
                                LoginDataManager.saveConcealSettingVehicleNotes(ConcealSettingActivity.this, isShowData);
                                if (isShowLine) {
                                    concealSettingSwitchOcus.setChecked(true);
                                } else {
                                    concealSettingSwitchOcus.setChecked(false);
                                }

                                if (isShowData) {
                                    concealSettingSwitchNotes.setChecked(true);
                                } else {
                                    concealSettingSwitchNotes.setChecked(false);
                                    // When recording is off, the stored vehicle location is
                                    // cleared as well as the switch.
                                    LocationUtil.clearVehicleLocation(ConcealSettingActivity.this);
                                }
                                // Both change events are posted after every successful load,
                                // whether or not the values changed.
                                EventBus.getDefault().post(new Intent("INTENT_NOTIFY_OCUS_SETTING_CHANGED"));
                                EventBus.getDefault().post(new Intent("INTENT_NOTIFY_VEHICLE_DATA_SETTING_CHANGED"));
                            } catch (Exception e) {
                                // A parse failure is only logged; the switches keep whatever state
                                // they had before the response.
                                Log.e(TAG, "演示车功能添加一层判断 onNext ", e);
                            }

                        }

                    }
                });
    }

    /**
     * 设置更新
     *
     * @param isShowTrip 是否显示行驶轨迹，必须bool值
     * @param isShowData 是否记录用车数据，必须bool值
     */
    public void updateConcealSetting(@Nullable Boolean isShowTrip, @Nullable Boolean isShowData) {
        // A null argument leaves that setting out of the request, so onClick sends one key per
        // call.
        if (getApp().getVehicle() == null) {
            return;
        }
        int vehicleId = getApp().getVehicle().getId();
        Map<String, Object> paramMap = new HashMap<>();
        // Only non-null flags enter the map; updateConcealSetting(false, null) sends just
        // {"show_trip": false}.
        if (isShowTrip != null) {
            paramMap.put("show_trip", isShowTrip);
        }
        if (isShowData != null) {
            paramMap.put("record_data", isShowData);
        }
        // This check comes after the map is built, but a zero id still returns before any request.
        if (vehicleId == 0) {
            return;
        }
        RetrofitApplication retrofitApplication = (RetrofitApplication) getApplicationContext();
        retrofitApplication.getClient().getSettingService().updateConcealSetting(vehicleId, paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("更新设置中...");
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastUtil.INSTANCE.showLongToast(ConcealSettingActivity.this, "更新设置失败");
                        // On network failure the long toast is followed by restoring the switch to
                        // its state before the click.
                        revertConcealSwitches(isShowTrip, isShowData);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        dismissProgressDialog();
                        baseResponse.showErrorMsg(ConcealSettingActivity.this);    //如果返回错误，就吐司一下
                        // This method decides success with isSuccess, unlike the code threshold
                        // used by refreshData and deleteHistory.
                        if (baseResponse.isSuccess()) {
                            if (isShowTrip != null) {
                                if (isShowTrip) {
                                    LoginDataManager.saveConcealSettingOcus(ConcealSettingActivity.this, true);
                                    ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "轨迹显示已打开");
                                } else {
                                    LoginDataManager.saveConcealSettingOcus(ConcealSettingActivity.this, false);
                                    ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "轨迹显示已关闭");
                                }
                                EventBus.getDefault().post(new Intent("INTENT_NOTIFY_OCUS_SETTING_CHANGED"));
                            }
                            if (isShowData != null) {
                                if (isShowData) {
                                    LoginDataManager.saveConcealSettingVehicleNotes(ConcealSettingActivity.this, true);
                                    ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "记录用车数据已打开");
                                } else {
                                    LoginDataManager.saveConcealSettingVehicleNotes(ConcealSettingActivity.this, false);
                                    ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "记录用车数据已关闭");
                                    // Turning recording off also clears the stored vehicle
                                    // location, matching refreshData.
                                    LocationUtil.clearVehicleLocation(ConcealSettingActivity.this);
                                }
                                EventBus.getDefault().post(new Intent("INTENT_NOTIFY_VEHICLE_DATA_SETTING_CHANGED"));
                            }
                        } else {
                            // A response that is not a success also restores the pre-click switch
                            // state.
                            revertConcealSwitches(isShowTrip, isShowData);
                        }

                    }
                });
    }

    /**
     * The requested value equals the switch's state after the click, so its negation is the state
     * before it. For example, a failed request to turn the trip display off sets that switch back
     * to checked; a null argument leaves its switch alone.
     */
    private void revertConcealSwitches(@Nullable Boolean isShowTrip, @Nullable Boolean isShowData) {
        if (isShowTrip != null) {
            concealSettingSwitchOcus.setChecked(!isShowTrip);
        }
        if (isShowData != null) {
            concealSettingSwitchNotes.setChecked(!isShowData);
        }
    }

    /**
     * 删除历史接口
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     */
    public void deleteHistory(String startTime, String endTime) {
        // The times are expected in "yyyy-MM-dd HH:mm" form, as produced by assignViews or the
        // picker.
        if (getApp().getVehicle() == null) {
            return;
        }
        int vehicleId = getApp().getVehicle().getId();

        Map<String, Object> paramMap = new HashMap<>();

        // The server gets seconds appended, turning "yyyy-MM-dd HH:mm" into "yyyy-MM-dd HH:mm:00".
        paramMap.put("begin_time", startTime + ":00");
        paramMap.put("end_time", endTime + ":00");
        // As in updateConcealSetting, a zero vehicle id stops here after the map is built.
        if (vehicleId == 0) {
            return;
        }
        RetrofitApplication retrofitApplication = (RetrofitApplication) getApplicationContext();
        retrofitApplication.getClient().getSettingService().deleteHistory(vehicleId, paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("删除中...");
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "删除失败");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // This callback does not call dismissProgressDialog; onCompleted does that
                        // after onNext.
                        baseResponse.showErrorMsg(ConcealSettingActivity.this);    //如果返回错误，就吐司一下
                        if (baseResponse.getCode() <= 100) {
                            // On success the local records in the range are marked through
                            // DatabaseHelper, using the strings without the appended seconds.
                            DatabaseHelper.getInstance(ConcealSettingActivity.this).markOverdue(startTime, endTime);
                            ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "删除成功");
                        } else {
                            ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "删除失败");
                        }

                    }
                });
    }

    @OnClick({R.id.conceal_setting_rl_delete, R.id.conceal_setting_rl_start_time, R.id.conceal_setting_rl_end_time,
            R.id.conceal_setting_switch_ocus, R.id.conceal_setting_switch_notes, R.id.conceal_setting_tv_delete_notes,
            R.id.conceal_setting_linearlayout_delete})
    public void onClick(View view) {
        // For the switches, the click arrives after SwitchCompat has toggled, so isChecked()
        // already gives the new state. A missing user is treated as non-VIP, as in
        // refreshData.
        switch (view.getId()) {
            case R.id.conceal_setting_switch_ocus:
                if (getApp().getAccountUser() != null && getApp().getAccountUser().isVip()) {
                    // An unchecked switch means the user is turning the trip display off, so false
                    // is sent.
                    if (!concealSettingSwitchOcus.isChecked()) {
                        updateConcealSetting(false, null);
                    } else {
                        updateConcealSetting(true, null);
                    }
                } else {
                    // A demo or logged-out user's switch is put back on, so it always shows
                    // enabled.
                    concealSettingSwitchOcus.setChecked(true);
                    ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "当前为演示车辆，不可更改此设置");
                }
                break;
            case R.id.conceal_setting_switch_notes:
                if (getApp().getAccountUser() != null && getApp().getAccountUser().isVip()) {
                    if (!concealSettingSwitchNotes.isChecked()) {
                        // Turning recording off needs confirmation; only the positive button sends
                        // the change, while the negative button and cancelling the dialog both
                        // re-check the switch.
                        showDialog("关闭该功能后，将不再记录当前车辆的行驶轨迹和用车数据，确认关闭？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {    //确定
                                updateConcealSetting(null, false);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {    //取消
                                concealSettingSwitchNotes.setChecked(true);
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                //取消
                                concealSettingSwitchNotes.setChecked(true);
                            }
                        });
                    } else {
                        // Turning recording on is sent at once, without a dialog.
                        updateConcealSetting(null, true);
                    }
                } else {
                    concealSettingSwitchNotes.setChecked(true);
                    ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "当前为演示车辆，不可更改此设置");
                }


                break;
            case R.id.conceal_setting_rl_delete:

                // The analytics event is logged before the VIP check, so demo users' taps are
                // counted too.
                AnalyzeApi.INSTANCE.analyze("profile", "privacy-view-delete", true);

                if (getApp().getAccountUser() != null && getApp().getAccountUser().isVip()) {
                    // Only VIP users reach the delete panel; the main panel is hidden and
                    // currentType set so back returns here.
                    titleBarOneContainer.setTitleText("删除历史数据");
                    viewConcealSetting.setVisibility(View.INVISIBLE);
                    concealSettingLinearlayoutDelete.setVisibility(View.VISIBLE);
                    currentType = CURRENT_TYPE_IS_DELETE;
                } else {
                    ToastUtil.INSTANCE.showShortToast(ConcealSettingActivity.this, "当前为演示车辆，不可删除数据");
                }
                break;
            case R.id.conceal_setting_rl_start_time:
                // Passing only the start text makes popDateDialog open the picker on the start
                // field; the end row passes only the end text.
                popDateDialog(concealSettingTvStartTime.getText().toString(), null);
                break;
            case R.id.conceal_setting_rl_end_time:
                popDateDialog(null, concealSettingTvEndTime.getText().toString());
                break;
            case R.id.conceal_setting_tv_delete_notes:
                // Only a confirmation deletes; the null negative and cancel listeners just close
                // the dialog.
                showDialog("历史数据删除后无法恢复，确认删除当前车辆的历史记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {    //确定
                        deleteHistory();
                    }
                }, null, null);
                break;

        }
    }

    /**
     * Checks the chosen range before calling the request overload; every rejection shows a toast
     * and sends nothing.
     */
    private void deleteHistory() {
        String concealSettingTvStartTimeT = concealSettingTvStartTime.getText().toString();
        String concealSettingTvEndTimeT = concealSettingTvEndTime.getText().toString();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startD = null;
        Date endD = null;
        try {
            startD = sf.parse(concealSettingTvStartTimeT);
            // Neither end may be later than the current time; the start is checked first, so a
            // future start returns before the end is parsed.
            if (startD.getTime() > System.currentTimeMillis()) {
                ToastUtil.INSTANCE.showLongToast(ConcealSettingActivity.this, "开始时间不能大于当前时间");
                return;
            }
            endD = sf.parse(concealSettingTvEndTimeT);
            if (endD.getTime() > System.currentTimeMillis()) {
                ToastUtil.INSTANCE.showLongToast(ConcealSettingActivity.this, "结束时间不能大于当前时间");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both strings use a fixed-width "yyyy-MM-dd HH:mm" form, so string order matches time
        // order: a start ending in 09:30 and an end ending in 10:00 on the same day compare as end
        // after start. Equal times give 0 and are rejected.
        if (concealSettingTvEndTimeT.compareTo(concealSettingTvStartTimeT) <= 0) {
            ToastUtil.INSTANCE.showLongToast(ConcealSettingActivity.this, "结束时间不能早于开始时间");
        } else {
            deleteHistory(concealSettingTvStartTimeT, concealSettingTvEndTimeT);
        }
    }

    /**
     * Null listeners are allowed; a button without one simply closes the dialog.
     */
    public void showDialog(String message, DialogInterface.OnClickListener positiveOnClick, DialogInterface.OnClickListener cancelOnClick, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setMessage(message)
                .setPositiveButton("确定", positiveOnClick)
                .setNegativeButton("取消", cancelOnClick)
                .setOnCancelListener(onCancelListener)
                .create();
        dialog.show();
    }

    /**
     * Exactly one argument is expected to be non-null. It supplies the picker's initial value and
     * chooses which TextView, start or end, the picker is given.
     */
    public void popDateDialog(@Nullable String startDate, @Nullable String endDate) {
        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(ConcealSettingActivity.this,
                null != (startDate) ? startDate : endDate, null, null);
        dateTimePickDialogUtil.dateTimePicKDialog(null != (startDate) ? concealSettingTvStartTime : concealSettingTvEndTime);

    }

    /**
     * Drives the password row: its title shows either add or reset, and a tap opens the matching
     * dialog.
     */
    public class ConcealPasswordViewHolder {
        private final View view;
        private final TextView title;

        ConcealPasswordViewHolder() {
            view = findViewById(R.id.conceal_setting_rl_password);
            title = (TextView) view.findViewById(R.id.tv_conceal_password_title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read again on each tap, so it reflects the account at that
                    // moment; a null flag means the tap does nothing.
                    Boolean isHasPassword = ((App) view.getContext().getApplicationContext()).getAccount().isHasPassword();
                    if (null != isHasPassword) {
                        if (isHasPassword) {
                            resetConcealPassword();
                        } else {
                            addConcealPassword();
                        }
                    }
                }
            });
        }

        public void initData() {
            // A null flag leaves the title as the layout defines it.
            Boolean isHasPassword = ((App) view.getContext().getApplicationContext()).getAccount().isHasPassword();
            if (null != isHasPassword) {
                if (isHasPassword) {
                    title.setText(R.string.conceal_password_reset);
                } else {
                    title.setText(R.string.conceal_password_add);
                }
            }
        }

        /**
         * Behavior 1 opens the dialog in new-password mode; any completion switches the row title
         * to reset.
         */
        private void addConcealPassword() {
            new ConcealPasswordDialog.Builder()
                    .setTitle(R.string.text_conceal_input_new_password)
                    .setLeftButton("关闭", new ConcealPasswordDialog.OnClickListener() {
                        @Override
                        public void onClick(ConcealPasswordDialog source) {
                            // Closing is logged as an analytics event before the dialog is
                            // dismissed.
                            AnalyzeApi.INSTANCE.analyze("profile", "privacy-view-setclose", true);
                            source.dismiss();
                        }
                    })
                    .setRightButton(null, null)
                    .setBehavior(1)
                    .setCallback(new ConcealPasswordDialog.Callback() {
                        @Override
                        public void onComplete(int behavior) {
                            title.setText(R.string.conceal_password_reset);
                        }
                    })
                    .create()
                    .show(getSupportFragmentManager());
        }

        /**
         * Behavior 2 opens the dialog in old-password mode.
         */
        private void resetConcealPassword() {
            new ConcealPasswordDialog.Builder()
                    .setTitle(R.string.text_conceal_input_old_password)
                    .setLeftButton("关闭", new ConcealPasswordDialog.OnClickListener() {
                        @Override
                        public void onClick(ConcealPasswordDialog source) {
                            AnalyzeApi.INSTANCE.analyze("profile", "privacy-view-setclose", true);
                            source.dismiss();
                        }
                    })
                    .setRightButton(null, null)
                    .setBehavior(2)
                    .setCallback(new ConcealPasswordDialog.Callback() {
                        @Override
                        public void onComplete(int behavior) {
                            // A completion reporting behavior 3 sets the title back to the add
                            // text; any other value keeps it on reset.
                            if (behavior == 3) {
                                title.setText(R.string.conceal_password_add);
                            } else {
                                title.setText(R.string.conceal_password_reset);
                            }
                        }
                    })
                    .create()
                    .show(getSupportFragmentManager());
        }
    }
}
