/*
 * Shows the home-screen lucky-mileage lottery card: the vehicle mileage split into a prefix and
 * four digits, the numbers submitted in this or the last round, a countdown to the draw, and one
 * status button that signs in or claims a prize. getLottery is the refresh entry point. It stops
 * the countdown, starts a mileage request and fetches the current round. That result fills the
 * card, or, when nothing was submitted this round, triggers a fetch of the previous round. Both
 * paths end in switchStatus or setTvStatus, which set the button's text and enabled state, while
 * currentStatus, set alongside, decides what onClick does.
 */
package com.brasaza.app.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.LoginService;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.CurrentLotteryBean;
import com.telmenex.klicenservice.model.LastLotteryBean;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.LotterySingResponse;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.WinPrizeBean;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.VehicleMileage;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.lottery.fragments.LotteryWinDialog;
import com.brasaza.app.ui.main.tools.Utils;
import com.brasaza.app.ui.vehicle.CompleteVehicleDataActivity;
import com.brasaza.app.util.NumberUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LotteryFragment extends BaseFragment {
    private static final String TAG = "LotteryFragment";

    // 未签到，可签到抽奖
    private static final int STATUS_LOTTERY_NO_SUBMIT = 1;
    // 已提交
    private static final int STATUS_LOTTERY_IS_SUBMIT = 2;
    // 待开奖
    private static final int STATUS_LOTTERY_OPEN_LOTTERY = 3;
    // 中奖，可领奖
    private static final int STATUS_LOTTERY_WIN = 4;
    // 未中奖
    private static final int STATUS_LOTTERY_NO_WIN = 5;

    /**
     * Each annotated field is filled by the matching view binder when onCreateView binds the
     * layout and is nulled again on unbind, so these fields are only usable between those two
     * points.
     */
    @BindView(R.id.view_home_lottery_tv_surplus)
    TextView viewHomeLotteryTvSurplus;
    @BindView(R.id.view_home_lottery_tv_pre_mileage)
    TextView viewHomeLotteryTvPreMileage;
    @BindView(R.id.view_home_lottery_tv_change)
    TextView viewHomeLotteryTvChange;
    @BindView(R.id.view_home_lottery_tv_status)
    TextView viewHomeLotteryTvStatus;
    @BindView(R.id.view_home_lottery_tv_lottery_status)
    TextView viewHomeLotteryTvLotteryStatus;
    @BindView(R.id.view_home_lottery_tv_lucky_mileage)
    TextView viewHomeLotteryTvLuckyMileage;
    @BindView(R.id.view_home_lottery_ll)
    LinearLayout viewHomeLotteryLl;
    @BindView(R.id.view_home_lottery_ll_submit)
    LinearLayout viewHomeLotteryLlSubmit;
    @BindView(R.id.view_home_lottery_error)
    View viewHomeLotteryErrorView;
    @BindView(R.id.view_home_lottery_tv_go_detail)
    TextView viewHomeLotteryTvGoDetail;
    @BindView(R.id.view_home_lottery_tv_mileage_first)
    TextView viewHomeLotteryTvMileageFirst;
    @BindView(R.id.view_home_lottery_tv_mileage_second)
    TextView viewHomeLotteryTvMileageSecond;
    @BindView(R.id.view_home_lottery_tv_mileage_third)
    TextView viewHomeLotteryTvMileageThird;
    @BindView(R.id.view_home_lottery_tv_mileage_four)
    TextView viewHomeLotteryTvMileageFour;
    @BindView(R.id.view_home_lottery_img_top)
    ImageView viewHomeLotteryImgTop;
    @BindView(R.id.view_home_lottery_ll_surplus)
    LinearLayout viewHomeLotteryLlSurplus;
    @BindView(R.id.view_home_lottery_rl_top)
    RelativeLayout viewHomeLotteryRlTop;
    /**
     * Picasso callback for the header background, kept in a field because Picasso holds targets
     * only weakly and a local would be collected before the image arrives; it is created once and
     * reused for later loads.
     */
    private Target target;
    private Activity parentActivity;
    /**
     * Static, so it is shared by every instance of this fragment: stopCountTimer in any instance
     * cancels whichever countdown timer was started last.
     */
    private static Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Gates the per-second countdown text updates; it is set to false on logout and back to true
     * on the login, vehicle and mileage events.
     */
    private boolean isShowCountTime = true;
    /**
     * The current-round request, kept so that getLottery can cancel an earlier request still in
     * flight before it issues a new one.
     */
    private Subscription subscription;
    /**
     * Seconds left until the draw, written by startCountTimer and decremented once per second on
     * the Timer thread.
     */
    long realCountTime = 0;
    /**
     * True once the latest vehicle mileage request has finished, whether it succeeded or failed;
     * the status button stays disabled while this is false.
     */
    private boolean isLastMileage = false;
    /**
     * The last clickability passed to setTvStatus, remembered so the mileage callbacks can reapply
     * it once isLastMileage turns true; it stays null until setTvStatus first runs.
     */
    private Boolean currentTvStatusCanClick;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a fallback for when getActivity() returns null, and used for image loading,
        // toasts and the cookie-url client; it is cleared in onDetach.
        this.parentActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_home_lottery, container, false);
        ButterKnife.bind(this, view);
        // onCreateView can run again on the same instance when the view is recreated, while
        // unregistering happens only in onDestroy, so a second registration is guarded against
        // here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows mileage 0 right away, then getLottery loads the real mileage and the round data;
        // the view must already be bound because both calls write to the bound fields.
        setCurrentMileage(0);
        getLottery();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        // Stopped before the view is torn down, so the Timer thread stops posting text updates and
        // refresh calls for views that are going away.
        stopCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * 获取屏幕宽度
     **/
    private float getScreenWidth() {
        // Returns the screen width in density-independent units, that is pixels divided by
        // density; for example, 1080 px at density 3 gives 360.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        float density = metrics.density;

        // Falls back to 300 when the display reports a zero width or density, which avoids
        // dividing by a zero density.
        if (screenWidth == 0 || density == 0) {
            return 300;
        }
        return screenWidth / density;
    }

    /**
     * 更新活动样式
     */

    private void refreshLotteryView(CurrentLotteryBean bean) {
        // Entry point for fresh current-round data; a null bean leaves the card unchanged.
        if (Util.INSTANCE.isNull(bean)) {
            return;
        }
        String photo = bean.getPhoto();
        // Without a photo URL the packaged header background is used, and a failed image load
        // falls back to the same resource.
        if (Util.INSTANCE.isNullOrEmpty(photo)) {
            viewHomeLotteryRlTop.setBackgroundResource(R.mipmap.bg_img_lottery_top);
        } else {
            if (Util.INSTANCE.isNull(target)) {
                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // getHost() is null once the fragment is detached, and getResources()
                        // would then fail, so bitmaps that arrive late are dropped.
                        if (getHost() != null) {
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            viewHomeLotteryRlTop.setBackgroundDrawable(drawable);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        viewHomeLotteryRlTop.setBackgroundResource(R.mipmap.bg_img_lottery_top);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
            }
            // Prefers the live activity as the Picasso context and falls back to the saved
            // parentActivity; with neither available, no load is started.
            if (!Util.INSTANCE.isNull(getActivity())) {
                Picasso.with(getActivity()).load(photo).into(target);
            } else if (!Util.INSTANCE.isNull(parentActivity)) {
                Picasso.with(parentActivity).load(photo).into(target);
            }
        }

        // An empty submission list for this round makes the card show the previous round instead,
        // fetched by this round's id; otherwise this round's numbers and countdown are shown.
        if (Util.INSTANCE.isNullOrEmpty(bean.getSign_numbers())) {
            getLastLottery(bean.getId() + "");
            viewHomeLotteryTvStatus.setVisibility(View.GONE);
        } else {
            showCurrentLotteryView(bean);
        }

    }


    /**
     * 根据状态展示当期显示的状态
     *
     * @param bean
     */
    private void showStatus(CurrentLotteryBean bean) {
        // Lists the bean's submitted numbers, then chooses the button state. Having signed in
        // today during an UNDERWAY round gives the disabled checked-in label, any other status key
        // goes through switchStatus, and a missing key leaves the button as it was.
        viewHomeLotteryLlSubmit.setVisibility(View.VISIBLE);
        String statusKey = "";
        if (!Util.INSTANCE.isNull(bean) && !Util.INSTANCE.isNull(bean.getStatus())) {
            statusKey = bean.getStatus().getKey();
        }

        // 展示签到情况
        showHasSubmitMileage(bean.getSign_numbers(), statusKey, bean.getLottery_number());

        boolean isCheckIn = bean.isSignin_today();

        // 今日已签到时显示已签到，否则按活动状态显示
        if (!Util.INSTANCE.isNull(bean.getStatus()) && !Util.INSTANCE.isNullOrEmpty(bean.getStatus().getKey())) {
            if (isCheckIn && bean.getStatus().getKey().equalsIgnoreCase("UNDERWAY")) {
                setTvStatus("今日已\n签到", false);
            } else {
                switchStatus(bean.getStatus().getKey());
            }
        }
    }

    /**
     * 首先展示当期状况
     *
     * @param bean
     */
    private void showCurrentLotteryView(CurrentLotteryBean bean) {
        // Current-round layout: hides the previous round's winning number, labels the list as this
        // round's submissions and starts the countdown from the bean's remaining seconds.
        viewHomeLotteryTvLuckyMileage.setVisibility(View.GONE);
        viewHomeLotteryTvStatus.setText("已提交幸运里程数");
        viewHomeLotteryTvStatus.setVisibility(View.VISIBLE);
        try {
            // This local shadows the field of the same name; startCountTimer copies the value into
            // the field that the timer decrements.
            long realCountTime = bean.getRemain_seconds();
            String surplusDate = DateUtil.INSTANCE.surplusDate(realCountTime);
            viewHomeLotteryTvSurplus.setText("距离开奖" + surplusDate);
            startCountTimer(realCountTime, viewHomeLotteryTvSurplus);
            viewHomeLotteryTvSurplus.setTextColor(getContext().getResources().getColor(R.color.data_content_mileage));

        } catch (Exception e) {
            e.printStackTrace();
        }
        showStatus(bean);

    }

    /**
     * 展示当期签到幸运里程数
     *
     * @param hasSubmit
     * @param bit
     */
    private void showHasSubmitMileage(List<String> hasSubmit, String bit, @Nullable String lotteryNumber) {
        // Renders the submitted numbers as rows of TextViews inside viewHomeLotteryLlSubmit, and a
        // null or empty list hides both the list and its label before returning. bit is the
        // round's status key and selects the text color. lotteryNumber, when present, is passed to
        // StringUtil to build the styled text for each number.
        if (!Util.INSTANCE.isNullOrEmpty(hasSubmit)) {
            viewHomeLotteryTvStatus.setVisibility(View.VISIBLE);
            viewHomeLotteryLlSubmit.setVisibility(View.VISIBLE);
        } else {
            viewHomeLotteryLlSubmit.setVisibility(View.GONE);
            viewHomeLotteryTvStatus.setVisibility(View.GONE);
            return;
        }
        // Old rows are removed first because this runs on every refresh and would otherwise stack
        // duplicates.
        viewHomeLotteryLlSubmit.removeAllViews();
        int count = 0;
        // Numbers per row: each item is budgeted about 64 dp after a 20 dp margin; for example, a
        // 360 dp screen gives (360 - 20) / 64 = 5.3, truncated to 5.
        count = (int) ((getScreenWidth() - 20) / 64f);

        int lineCount = 0;

        // Ceiling division: 12 numbers at 5 per row give 12 / 5 = 2, plus 1 for the remainder, so
        // 3 rows holding 5, 5 and 2 numbers.
        lineCount = hasSubmit.size() / count + (hasSubmit.size() % count == 0 ? 0 : 1);

        for (int i = 0; i < lineCount; i++) {
            LinearLayout langLayout = new LinearLayout(getContext());
            langLayout.setOrientation(LinearLayout.HORIZONTAL);
            langLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Exclusive end index of row i, clamped to the list size so the last row may be short;
            // with 12 numbers at 5 per row, row 2 covers indexes 10 and 11.
            int range = (i + 1) * count;
            if (range > hasSubmit.size()) {
                range = hasSubmit.size();
            }
            for (int j = i * count; j < range; j++) {
                String mileage = NumberUtil.add4bit(hasSubmit.get(j));
                TextView mTxtCuntent = new TextView(getContext());
                // 除每行最后一个外，右侧加分隔线
                if ((j + 1) % range != 0) {
                    // range is the exclusive end of this row and j + 1 never exceeds it, so the
                    // modulo is zero only for the row's last item. With range 10, positions j + 1
                    // from 6 to 9 get the divider and position 10 does not.
                    Drawable drawable = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.ic_lottery_line);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTxtCuntent.setCompoundDrawablePadding(24);
                    mTxtCuntent.setCompoundDrawables(null, null, drawable, null);
                }
                mTxtCuntent.setTextSize(16);
                // Numbers are drawn in the highlight color while the round is UNDERWAY or has no
                // status key, and in gray for any other status.
                if (!Util.INSTANCE.isNullOrEmpty(bit)) {
                    if ("UNDERWAY".equalsIgnoreCase(bit)) {
                        mTxtCuntent.setTextColor(getContext().getResources().getColor(R.color.data_content_mileage));
                    } else {
                        mTxtCuntent.setTextColor(getContext().getResources().getColor(R.color.gray2));
                    }
                } else {
                    mTxtCuntent.setTextColor(getContext().getResources().getColor(R.color.data_content_mileage));
                }
                mTxtCuntent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // When a winning number is known, the text is built by StringUtil from it and the
                // mileage; if that throws, the plain mileage is shown instead.
                if (!Util.INSTANCE.isNullOrEmpty(lotteryNumber)) {
                    try {
                        mTxtCuntent.setText(StringUtil.INSTANCE.getSpannableString(lotteryNumber, mileage));
                    } catch (Exception e) {
                        Log.v(TAG, e.toString());
                        mTxtCuntent.setText(mileage);
                    }
                } else {
                    mTxtCuntent.setText(mileage);
                }
                mTxtCuntent.setPadding(12, 0, 12, 0);
                langLayout.addView(mTxtCuntent);
            }

            viewHomeLotteryLlSubmit.addView(langLayout);
        }
    }

    /**
     * 展示上一期活动的中奖里程数，以及当前是否中奖的状态
     *
     * @param lastLotteryBean
     */
    private void refreshLotteryView(LastLotteryBean lastLotteryBean) {
        // Shows the previous round, and a null bean falls back to the current round's view. If the
        // previous round has no submissions, only its title and winning number are shown and the
        // button follows the current round. Otherwise its submissions are listed under a won or
        // not-won label, and the button depends on whether the prize exists and has been claimed.
        if (Util.INSTANCE.isNull(lastLotteryBean)) {
            if (!Util.INSTANCE.isNull(currentLotteryDetailBean)) {
                showCurrentLotteryView(currentLotteryDetailBean);
            }
        } else {
            if (Util.INSTANCE.isNullOrEmpty(lastLotteryBean.getSign_numbers())) {
                viewHomeLotteryTvLuckyMileage.setVisibility(View.GONE);
                if (!Util.INSTANCE.isNull(lastLotteryBean) && !Util.INSTANCE.isNullOrEmpty(lastLotteryBean.getTitle())) {
                    String title = lastLotteryBean.getTitle() + "中奖里程数";
                    viewHomeLotteryTvSurplus.setTextColor(getContext().getResources().getColor(R.color.lucky_mileage_oranger));
                    viewHomeLotteryTvSurplus.setText(title);
                }
                String mileage = lastLotteryBean.getLottery_number();
                if (!Util.INSTANCE.isNullOrEmpty(mileage)) {
                    viewHomeLotteryTvLuckyMileage.setVisibility(View.VISIBLE);
                    viewHomeLotteryTvLuckyMileage.setText(lastLotteryBean.getLottery_number());
                } else {
                    viewHomeLotteryTvLuckyMileage.setText("");
                }
                // With nothing submitted last round, the button reflects the current round.
                showStatus(currentLotteryDetailBean);
            } else {
                if(lastLotteryBean.isWin()) {
                    viewHomeLotteryTvStatus.setText("上期提交幸运里程数（已中奖）");
                } else {
                    viewHomeLotteryTvStatus.setText("上期提交幸运里程数（未中奖）");
                }
                String statusKey = "";
                if (!Util.INSTANCE.isNull(lastLotteryBean) && !Util.INSTANCE.isNull(lastLotteryBean.getStatus())) {
                    statusKey = lastLotteryBean.getStatus().getKey();
                }
                showHasSubmitMileage(lastLotteryBean.getSign_numbers(), statusKey, lastLotteryBean.getLottery_number());

                if (!Util.INSTANCE.isNull(lastLotteryBean) && !Util.INSTANCE.isNullOrEmpty(lastLotteryBean.getTitle())) {
                    String title = lastLotteryBean.getTitle() + "中奖里程数";
                    viewHomeLotteryTvSurplus.setTextColor(getContext().getResources().getColor(R.color.lucky_mileage_oranger));
                    viewHomeLotteryTvSurplus.setText(title);
                }
                String mileage = lastLotteryBean.getLottery_number();
                if (!Util.INSTANCE.isNullOrEmpty(mileage)) {
                    viewHomeLotteryTvLuckyMileage.setVisibility(View.VISIBLE);
                    viewHomeLotteryTvLuckyMileage.setText(lastLotteryBean.getLottery_number());
                } else {
                    viewHomeLotteryTvLuckyMileage.setText("");
                }

                // Won and already claimed shows sign-in if the current round is UNDERWAY, and the
                // current round's status otherwise. Won, not claimed and the previous round still
                // AWARDING shows the enabled claim button. Every other case uses the current
                // round's status key.
                if (lastLotteryBean.isWin()) {
                    // 已领奖时按当期状态显示
                    if (lastLotteryBean.isHas_accepted()) {
                        if (!Util.INSTANCE.isNull(currentLotteryDetailBean) && !Util.INSTANCE.isNull(currentLotteryDetailBean.getStatus()) &&
                                !Util.INSTANCE.isNullOrEmpty(currentLotteryDetailBean.getStatus().getKey())) {
                            if (currentLotteryDetailBean.getStatus().getKey().equalsIgnoreCase("UNDERWAY")) {
                                currentStatus = STATUS_LOTTERY_NO_SUBMIT;//签到抽奖
                                setTvStatus("签到\n抽奖", true);
                            } else {
                                showStatus(currentLotteryDetailBean);
                            }
                        }
                    } else {
                        // 已中奖，但未领取
                        if ("AWARDING".equalsIgnoreCase(lastLotteryBean.getStatus().getKey())) {
                            currentStatus = STATUS_LOTTERY_WIN;
                            setTvStatus("领奖", true);
                        } else {
                            // 按当期状态显示
                            switchStatus(currentLotteryDetailBean.getStatus().getKey());
                        }
                    }
                } else {
                    switchStatus(currentLotteryDetailBean.getStatus().getKey());
                }
            }
        }
    }

    /**
     * The action the status button performs on click. Only STATUS_LOTTERY_NO_SUBMIT and
     * STATUS_LOTTERY_WIN are acted on, and -1 means none has been set yet. States that disable the
     * button leave this value as it was.
     */
    private int currentStatus = -1;

    /**
     * Maps a round status key to the button's text and clickability. Only UNDERWAY is clickable,
     * and it also sets currentStatus to sign-in; OTHER and unknown keys change nothing.
     */
    private void switchStatus(String key) {
        switch (key) {
            case "NOT_START":
                //未开始
                setTvStatus("未开始", false);
                break;

            case "UNDERWAY":
                //签到
                currentStatus = STATUS_LOTTERY_NO_SUBMIT;
                setTvStatus("签到\n抽奖", true);
                break;

            case "WAITING_LOTTERY":
                //待开奖
                setTvStatus("待开奖", false);
                break;

            case "AWARDING":
                //开奖，领奖中
                setTvStatus("领奖中", false);
                break;

            case "PAST_DUE":
                //已经过期
                setTvStatus("已过期", false);

                break;

            case "OTHER":

                break;

            default:
                break;
        }
    }

    /**
     * 根据不同的签到状态显示不同的样式
     *
     * @param key
     */
    private void setTvStatus(@Nullable String key, boolean isSign) {
        // A null key keeps the current text, which the mileage callbacks rely on when they only
        // re-evaluate the enabled state.
        if (!Util.INSTANCE.isNull(key)) {
            viewHomeLotteryTvLotteryStatus.setText(key);
        }
        // Non-clickable states are dimmed to 70% opacity.
        if (isSign) {
            viewHomeLotteryTvLotteryStatus.setAlpha(1);
        } else {
            viewHomeLotteryTvLotteryStatus.setAlpha((float) 0.7);
        }
        currentTvStatusCanClick = isSign;
        // The button is enabled only when the state is clickable and isLastMileage is true; the
        // mileage callbacks call this method again once their request ends.
        if (isSign && isLastMileage) {
            viewHomeLotteryTvLotteryStatus.setEnabled(true);
        } else {
            viewHomeLotteryTvLotteryStatus.setEnabled(false);
        }


    }

    /**
     * The last mileage shown on the card; signLottery submits it when no number is passed.
     */
    private int currentMileage = 0;

    /**
     * 设置里程数
     *
     * @param mileage
     */
    private void setCurrentMileage(int mileage) {
        // Returns early while the fragment is detached, leaving currentMileage unchanged.
        if (getActivity() == null) {
            return;
        }
        // Also writes the value into the vehicle returned by getApp().
        if (!Util.INSTANCE.isNull(getApp().getVehicle())) {
            getApp().getVehicle().setMileage(mileage);
        }
        String numberMile = NumberUtil.add0(mileage);

        if (!Util.INSTANCE.isNullOrEmpty(numberMile)) {
            try {
                // The last four characters go to the four digit views and the rest to the prefix
                // view; if the formatted string were "012345", the prefix would be "01" and the
                // digits 2, 3, 4 and 5. A string shorter than four characters makes substring
                // throw, which is caught and logged, leaving the views as they were.
                String last4 = numberMile.substring(numberMile.length() - 4, numberMile.length());
                viewHomeLotteryTvMileageFirst.setText(last4.charAt(0) + "");
                viewHomeLotteryTvMileageSecond.setText(last4.charAt(1) + "");
                viewHomeLotteryTvMileageThird.setText(last4.charAt(2) + "");
                viewHomeLotteryTvMileageFour.setText(last4.charAt(3) + "");

                String prefix = numberMile.substring(0, numberMile.length() - 4);
                viewHomeLotteryTvPreMileage.setText(prefix);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "活动里程处理异常");
            }
        }
        // Stored even when formatting failed or returned empty, so later sign-ins use the new
        // value.
        currentMileage = mileage;

    }

    /**
     * The latest current-round data from getLottery, read by the previous-round view, the sign-in
     * click and showStatus.
     */
    private CurrentLotteryBean currentLotteryDetailBean;
    /**
     * The latest previous-round data, whose id is used when claiming a prize.
     */
    private LastLotteryBean globalLastLotteryBean;

    /**
     * 获取即将开始的奖励
     */

    public void getLottery() {
        // Stops the countdown first; a new one starts only if the fresh data leads to the
        // current-round view.
        stopCountTimer();
        // For logged-out users the last mileage is redrawn, and getCurrentVehicleMileage then sets
        // it to 0 for them.
        if (getApp().getLoginState() != LoginState.Logged) {
            setCurrentMileage(currentMileage);
        }
        // Runs in parallel with the lottery request below, and its completion is what enables the
        // status button.
        getCurrentVehicleMileage();
        // Cancels an earlier current-round request so that a slow older response cannot overwrite
        // the newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Before the request is built, marks this path as cookie-free for guests, or removes that
        // mark for logged-in users.
        addOrRemoveNoNeedCookieUrl("/activity/lottery/current/");

        if (getActivity() != null) {
            subscription = ((App) getActivity().getApplication()).getClient().getLotteryService().getCurrentLottery()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<CurrentLotteryBean>>() {
                        @Override
                        public void onStart() {
                            Log.d(TAG, "onStart ");
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            lotteryCallBack.error();
                        }

                        @Override
                        public void onNext(BaseResponse<CurrentLotteryBean> response) {
                            // 展示正在进行的活动
                            Log.e(TAG, response.getMsg());
                            // Response codes up to 100 count as success in the lottery requests
                            // here; a higher code is reported through lotteryCallBack.error().
                            if (response.getCode() <= 100) {
                                lotteryCallBack.success();
                                currentLotteryDetailBean = response.getData();
                                // Null data means there is no active round, so the HIDE notice
                                // intent is posted; otherwise the SHOW notice is posted and the
                                // card is refreshed.
                                if (Util.INSTANCE.isNull(currentLotteryDetailBean)) {
                                    EventBus.getDefault().post(new Intent("INTENT_LOTTERY_NOTIFY_HIDE"));
                                } else {
                                    EventBus.getDefault().post(new Intent("INTENT_LOTTERY_NOTIFY_SHOW"));
                                    refreshLotteryView(currentLotteryDetailBean);
                                    lotteryCallBack.success();
                                }
                            } else {
                                lotteryCallBack.error();
                            }
                        }
                    });

        }
    }

    /**
     * 获取上一期活动情况
     *
     * @param id
     */
    private void getLastLottery(String id) {
        // Previous-round request for the given current-round id; on an error or a code above 100,
        // viewHomeLotteryLl is hidden and lotteryCallBack.error() is called.
        addOrRemoveNoNeedCookieUrl("/activity/lottery/" + id + "/last/");
        ((App) getActivity().getApplication()).getClient().getLotteryService().getLastLottery(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<LastLotteryBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        viewHomeLotteryLl.setVisibility(View.GONE);
                        lotteryCallBack.error();
                    }

                    @Override
                    public void onNext(BaseResponse<LastLotteryBean> lastLotteryBeanBaseResponse) {
                        lastLotteryBeanBaseResponse.showErrorMsg(getContext());
                        if (lastLotteryBeanBaseResponse.getCode() <= 100) {
                            globalLastLotteryBean = lastLotteryBeanBaseResponse.getData();
                            refreshLotteryView(globalLastLotteryBean);
                        } else {
                            viewHomeLotteryLl.setVisibility(View.GONE);
                            lotteryCallBack.error();
                        }
                    }
                });
    }

    /**
     * Keeps the client's cookie-free URL list in step with the login state for the path url: the
     * path is added while logged out and removed while logged in. Whichever of getActivity() or
     * parentActivity is available is used, and with neither, nothing changes.
     */
    private void addOrRemoveNoNeedCookieUrl(String url) {
        if (getApp().getLoginState() != LoginState.Logged) {
            if (getActivity() != null) {
                ((App) getActivity().getApplication()).getClient().addNoNeedCookieUrl(url);
            } else if (parentActivity != null) {
                ((App) parentActivity.getApplication()).getClient().addNoNeedCookieUrl(url);
            }
        } else {
            if (getActivity() == null && parentActivity != null) {
                ((App) parentActivity.getApplication()).getClient().removeNoNeedCookieUrl(url);
            } else if (getActivity() != null) {
                ((App) getActivity().getApplication()).getClient().removeNoNeedCookieUrl(url);
            }
        }
    }


    @OnClick({R.id.view_home_lottery_error, R.id.view_home_lottery_tv_go_detail, R.id.view_home_lottery_tv_change,
            R.id.view_home_lottery_ll, R.id.view_home_lottery_tv_lottery_status})
    public void onClick(View view) {
        // Single handler for the five clickable views bound by the view binder; clicks on
        // viewHomeLotteryLl and the go-detail view arrive here but match no case.
        switch (view.getId()) {
            // The error view acts as a retry and simply refreshes the card.
            case R.id.view_home_lottery_error:
                getLottery();
                break;
            case R.id.view_home_lottery_tv_change:
                //修改当前里程数
                AnalyzeApi.INSTANCE.analyze("luckymiles", "luckymiles-revise", true);
                changeMileage();
                break;
            case R.id.view_home_lottery_tv_lottery_status:
                // The action comes from currentStatus, as last set by switchStatus or
                // refreshLotteryView, not from the button's label.
                switch (currentStatus) {
                    case STATUS_LOTTERY_NO_SUBMIT:
                        // Sign-in needs Utils.skipJudge to pass and a loaded current round; it
                        // records sign-in experience through GrowthApi before the request is sent.
                        if (Utils.skipJudge(getContext()) && !Util.INSTANCE.isNull(currentLotteryDetailBean)) {
                            GrowthApi.addExp(((RetrofitApplication) getActivity().getApplication()), "signin");
                            //只签到
                            signLottery(currentLotteryDetailBean.getId() + "", null);
                        }
                        break;
                    case STATUS_LOTTERY_WIN:
                        // 领奖
                        if (!Util.INSTANCE.isNull(globalLastLotteryBean)) {
                            AnalyzeApi.INSTANCE.analyze("luckymiles", "signin", true);
                            acceptLottery(globalLastLotteryBean.getId() + "");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 修改当前车辆的里程数
     */
    private void changeMileage() {
        // Opens the vehicle editor with action "2" and request code 996, which onActivityResult
        // checks before reading back the new mileage; nothing happens when no vehicle is selected.
        if (Utils.skipJudge(getContext())) {
            Vehicle vehicle = getApp().getVehicle();
            if (!Util.INSTANCE.isNull(vehicle)) {
                Intent intent = new Intent(getActivity(), CompleteVehicleDataActivity.class);
                intent.setAction("2");
                intent.putExtra("vehicle_id", vehicle.getId())
                        .putExtra("vehicle_type", vehicle.isVip())
                        .putExtra("vehicle_mileage", vehicle.getMileage());
                startActivityForResult(intent, 996);
            }
        }
    }

    /**
     * 签到
     *
     * @param lottery_id
     */
    private void signLottery(String lottery_id, @Nullable String number) {


        // Guests and users without a vehicle send nothing. With number null the current mileage is
        // submitted, and either value goes through NumberUtil.getFormatStr.
        if (getApp().getLoginState() != LoginState.Logged) {
            return;
        }
        if (!Util.INSTANCE.isNull(getApp().getVehicle())) {
            Map<String, Object> map = new HashMap<>();
            map.put("vehicle_id", getApp().getVehicle().getId());
            if (Util.INSTANCE.isNull(number)) {
                map.put("number", NumberUtil.getFormatStr(currentMileage + ""));
            } else {
                map.put("number", NumberUtil.getFormatStr(number));
            }
            ((App) getActivity().getApplication()).getClient().getLotteryService().signLottery(lottery_id, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<LotterySingResponse>>() {
                        @Override
                        public void onStart() {
                            showProgressDialog("签到中...");
                        }

                        @Override
                        public void onCompleted() {
                            dismissProgressDialog();
                        }

                        // The progress dialog is dismissed on both completion and error.
                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onNext(BaseResponse<LotterySingResponse> lotterySingResponseBaseResponse) {
                            lotterySingResponseBaseResponse.showErrorMsg(getContext());
                            // On success this shows a toast, reports the sign-in to GrowthApi and
                            // refreshes the whole card.
                            if (lotterySingResponseBaseResponse.getCode() <= 100) {
                                if(!Util.INSTANCE.isNull(getActivity())) {
                                    ToastUtil.INSTANCE.showLongToast(getActivity(), "签到成功，明日继续!");
                                } else if (!Util.INSTANCE.isNull(parentActivity)) {
                                    ToastUtil.INSTANCE.showLongToast(parentActivity, "签到成功，明日继续!");
                                }
                                // Uses the live activity or, after detachment, parentActivity;
                                // with neither available, the growth report is skipped.
                                Activity host = !Util.INSTANCE.isNull(getActivity()) ? getActivity() : parentActivity;
                                if (host != null) {
                                    GrowthApi.postSigninOperator((RetrofitApplication) host.getApplication());
                                }
                                getLottery();
                            }
                        }
                    });
        }

    }


    /**
     * 领奖
     *
     * @param lottery_id
     */
    private void acceptLottery(String lottery_id) {
        // Like signLottery, this does nothing for guests or when no vehicle is selected.
        if (getApp().getLoginState() != LoginState.Logged) {
            return;
        }
        if (!Util.INSTANCE.isNull(getApp().getVehicle())) {
            ((App) getActivity().getApplication()).getClient().getLotteryService().acceptMedal(lottery_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<WinPrizeBean>>() {
                        @Override
                        public void onStart() {
                            showProgressDialog("正在领奖");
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
                        public void onNext(BaseResponse<WinPrizeBean> winPrizeBeanBaseResponse) {
                            winPrizeBeanBaseResponse.showErrorMsg(getContext());
                            if (winPrizeBeanBaseResponse.getCode() <= 100) {
                                // A success with an empty prize list only refreshes the card.
                                // Otherwise the first prize's title, name and accept channel are
                                // shown in LotteryWinDialog before the refresh, and any further
                                // prizes in the list are not shown.
                                if (Util.INSTANCE.isNullOrEmpty(winPrizeBeanBaseResponse.getData().getPrize())) {
                                    getLottery();
                                    return;
                                }
                                WinPrizeBean winPrizeBean = winPrizeBeanBaseResponse.getData();
                                LotteryWinDialog.newInstance(winPrizeBean.getPrize().get(0).getTitle(),
                                        winPrizeBean.getPrize().get(0).getName(),
                                        winPrizeBean.getPrize().get(0).getAccept_channel())
                                        .show(getChildFragmentManager(), LotteryWinDialog.TAG);
                                getLottery();
                            }
                        }
                    });
        }
    }

    /**
     * 处理中奖列表返回数据
     *
     * @param winPrizeBean
     * @return
     */
    private String handleMedal(WinPrizeBean winPrizeBean) {
        // Joins every prize as "title:name" followed by CRLF, so two prizes give two lines; null
        // input gives an empty string.
        if (Util.INSTANCE.isNull(winPrizeBean)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (WinPrizeBean.PrizeBean prizeBean : winPrizeBean.getPrize()) {
            sb.append(prizeBean.getTitle());
            sb.append(":");
            sb.append(prizeBean.getName());
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * 活动总线接收
     *
     * @param event
     */
    public void onEventMainThread(Intent event) {
        // EventBus delivers Intent events here on the main thread; the login, prize-accepted and
        // vehicle-selection actions re-enable the countdown text and refresh the whole card.
        switch (event.getAction()) {
            case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
                isShowCountTime = true;
                getLottery();
                break;
            case "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED":
                isShowCountTime = true;
                getLottery();
                break;
            case "INTENT_LOTTERY_NOTIFY_HAVE_ACCEPTED":
                isShowCountTime = true;
                getLottery();
                break;
            // Only a change for the current vehicle, flagged by the boolean extra, updates the
            // readout, using 0 when the mileage extra is absent; no server refresh is made.
            case "INTENT_NOTIFY_VEHICLE_MILEAGE_CHANGED":
                // 当前车辆里程数改变
                if (event.getBooleanExtra("KEY_NOTIFY_ISCURRENTVEHICLE_CATEGORY_CHANGED", false)) {
                    isShowCountTime = true;
                    long defaultMileage = event.getLongExtra("KEY_NOTIFY_VEHICLE_MILEAGE", 0);
                    setCurrentMileage((int) defaultMileage);
                }

                break;
            case "NOTIFY_VEHICLE_SELECT_CHANGED":
                isShowCountTime = true;
                getLottery();
                break;
        }
    }

    /**
     * On logout, countdown text is turned off, the timer is stopped and the card is refreshed. On
     * vehicle selection or arrival of the vehicle list, the readout is reset to 0 and the card is
     * refreshed only for a VIP vehicle.
     */
    public void onEventMainThread(String event) {
        switch (event) {
            case "NOTIFY_LOGOUT":
                isShowCountTime = false;
                stopCountTimer();
                getLottery();
                break;
            case "NOTIFY_VEHICLE_SELECT_CHANGED":
            case "ACTION_VEHICLES_GOT":
                isShowCountTime = true;
                // 里程数重置为默认值
                setCurrentMileage(0);
                if (!Util.INSTANCE.isNull(getApp().getVehicle()) && getApp().getVehicle().isVip()) {
                    getLottery();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles the result of changeMileage's request 996; the result's action names the edit
        // type, and only type 2 updates the readout. A missing "data" extra is read as -1 and
        // shows 0.
        if (Activity.RESULT_OK == resultCode && 996 == requestCode && intent != null) {
            int type = Integer.parseInt(intent.getAction());
            if (type == 2) {

                int mileage = (int) intent.getLongExtra("data", -1);
                if (mileage != -1) {
                    setCurrentMileage(mileage);
                } else {
                    setCurrentMileage(0);
                }
            }
        }


    }

    /**
     * Loads the selected vehicle's mileage into the readout and drives isLastMileage. Guests and
     * users without a vehicle get 0 with no request. A vehicle id of 0 returns without a request,
     * leaving isLastMileage as it was.
     */
    private void getCurrentVehicleMileage() {
        if (getApp().getLoginState() != LoginState.Logged) {
            setCurrentMileage(0);
            return;
        }
        if (Util.INSTANCE.isNull(getApp().getVehicle())) {
            setCurrentMileage(0);
            return;
        }
        int id = 0;
        if (getApp().getVehicle() != null) {
            id = getApp().getVehicle().getId();
        }
        if (id == 0) {
            return;
        }
        LoginService.telmenexClient.getVehicleService().getVipVehicleMileage(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<VehicleMileage>>() {
                    @Override
                    public void onStart() {
                        // Cleared while the request runs, so any setTvStatus call in the meantime
                        // keeps the button disabled.
                        isLastMileage = false;
                    }

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "");
                        // Request done: marks the mileage as settled and reapplies the remembered
                        // clickability, keeping the current text by passing null.
                        isLastMileage = true;
                        if (!Util.INSTANCE.isNull(currentTvStatusCanClick)) {
                            setTvStatus(null, currentTvStatusCanClick);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous mileage stays displayed, and the button is still
                        // unlocked just as on success.
                        setCurrentMileage(currentMileage);
                        isLastMileage = true;
                        if (!Util.INSTANCE.isNull(currentTvStatusCanClick)) {
                            setTvStatus(null, currentTvStatusCanClick);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<VehicleMileage> mileageBaseResponse) {
                        // Only a successful response with data replaces the mileage; otherwise the
                        // previous value is redrawn.
                        if (mileageBaseResponse.isSuccess() && mileageBaseResponse.getData() != null) {
                            int mileage = mileageBaseResponse.getData().getMileage();
                            setCurrentMileage(mileage);
                        } else {
                            setCurrentMileage(currentMileage);
                        }
                    }
                });

    }

    /**
     * 开始倒计时
     *
     * @param time
     */
    private void startCountTimer(long time, final TextView textView) {
        // Replaces any running countdown, then ticks immediately and every 1000 ms on a Timer
        // thread, so UI work is posted to the main thread.
        stopCountTimer();
        realCountTime = time;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (Util.INSTANCE.isNull(textView)) {
                    return;
                }
                realCountTime -= 1;
                // realCountTime is a long, so this is true once it reaches 0 or below. For
                // example, starting at 3, the ticks at 0 s and 1 s show 2 and 1, and the tick at 2
                // s reaches 0 and posts getLottery, whose stopCountTimer ends this timer.
                if (realCountTime < 0.5) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getLottery();
                        }
                    });
                } else {
                    if (Util.INSTANCE.isNull(viewHomeLotteryTvSurplus)) {
                        return;
                    }
                    // Text updates are skipped while isShowCountTime is false, or when the view
                    // has no handler because it is not attached.
                    if (isShowCountTime && !Util.INSTANCE.isNull(viewHomeLotteryTvSurplus.getHandler())) {
                        viewHomeLotteryTvSurplus.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String surplus = DateUtil.INSTANCE.surplusDate(realCountTime);
                                viewHomeLotteryTvSurplus.setText(surplus + "开奖");
                            }
                        });

                    }
                }

            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountTimer() {
        // Cancels and drops both the static timer and this instance's task; it does nothing when
        // neither exists.
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

    }

    /**
     * Listener supplied by the host and notified of each current-round result and of
     * previous-round failures; it must be set before the first refresh, because the request
     * callbacks call it directly.
     */
    private LotteryCallBack lotteryCallBack;

    public void setLotteryCallBack(LotteryCallBack lotteryCallBack) {
        this.lotteryCallBack = lotteryCallBack;
    }

    public interface LotteryCallBack {
        void error();

        void success();
    }

    private void initData(View view) {

    }

}
