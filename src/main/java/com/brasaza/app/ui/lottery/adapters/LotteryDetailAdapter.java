/*
 * Binds two kinds of list rows for a lottery detail screen: a current-period item with a live
 * countdown to its draw, and a previous-period item with its winners. convert picks the branch by
 * the item's runtime type, fills the period title and draw time, and rebuilds the prize row and
 * the winner list from freshly inflated views on every bind. The countdown state (timer, task,
 * handler and remaining count) is held once per adapter, so only one countdown runs at a time. A
 * Timer thread fires each second, its task posts an empty message, and the main-thread handler
 * lowers the count, redraws the label and, at zero, posts a refresh event on EventBus.
 */
package com.brasaza.app.ui.lottery.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.CurrentLotteryBean;
import com.telmenex.klicenservice.model.LastLotteryBean;
import com.telmenex.klicenservice.model.PrizesBeanX;
import com.telmenex.klicenservice.model.WinnersBean;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LotteryDetailAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Countdown state shared by every row this adapter binds; each current-item binding replaces
     * it, so only the most recently bound current item counts down.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    /**
     * Remaining count for the countdown, seeded from getRemain_seconds and lowered by one on each
     * one-second tick in the handler.
     */
    private long realCountTime;

    public LotteryDetailAdapter(Context context, int layoutResId, List<Object> data) {
        super(layoutResId, data);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Sorts the given list in place by ascending level and returns that same list, so the bean's
     * own prize list is reordered; levels 3, 1, 2 come out as 1, 2, 3.
     */
    private List<PrizesBeanX> sortPrizeByLevel(List<PrizesBeanX> prizes) {
        Collections.sort(prizes, new Comparator<PrizesBeanX>() {
            @Override
            public int compare(PrizesBeanX o1, PrizesBeanX o2) {
                return o1.getLevel() - o2.getLevel();
            }
        });
        return prizes;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        TextView tvNumber = (TextView) helper.getView(R.id.item_lottery_detail_tv_number);
        TextView tvWinner = (TextView) helper.getView(R.id.item_lottery_detail_tv_winner);
        final TextView tvOpenTime = (TextView) helper.getView(R.id.item_lottery_detail_tv_open_time);
        TextView tvRule = (TextView) helper.getView(R.id.item_lottery_detail_tv_rule);

        LinearLayout llPrize = (LinearLayout) helper.getView(R.id.item_lottery_detail_rv_prize);
        LinearLayout rvWinner = (LinearLayout) helper.getView(R.id.item_lottery_detail_rv_winner);
        LinearLayout llWinner = (LinearLayout) helper.getView(R.id.item_lottery_detail_ll_winner);
        LinearLayout llWinnerTop = (LinearLayout) helper.getView(R.id.item_lottery_detail_ll_winner_top);

        View topLine = helper.getView(R.id.item_lottery_detail_top_line);

        // Registers the rule label with BaseQuickAdapter's child-click handling, so its taps go to
        // the adapter's child click listener rather than to the row.
        helper.addOnClickListener(R.id.item_lottery_detail_tv_rule);

        if (item instanceof CurrentLotteryBean) {
            // Stops any running countdown first, so a negative remaining count below also leaves
            // no earlier timer ticking.
            stopCountTimer();
            CurrentLotteryBean currentLotteryBean = (CurrentLotteryBean) item;

            tvNumber.setText("本期(" + currentLotteryBean.getTitle() + ")奖项设置");
            tvRule.setVisibility(View.VISIBLE);
            String lottery_time = currentLotteryBean.getLottery_time();
            // Converts the UTC draw time to local time and formats it as year-month-day
            // hour:minute, used by the initial label and by every tick.
            Date date = DateUtil.INSTANCE.utc2LocalDate(lottery_time);
            final String benjingTime = DateUtil.INSTANCE.date2str(date, "yyyy-MM-dd HH:mm");

            long mileSecond = currentLotteryBean.getRemain_seconds();

            // A zero or positive remaining count starts the countdown; a negative one shows only
            // the label with no time.
            if (mileSecond >= 0) {
                realCountTime = mileSecond;
                // A recycled holder may bring a new text view and draw time, so the handler of an
                // earlier binding is dropped and built again for this one.
                if (!Util.INSTANCE.isNull(handler)) {
                    handler.removeMessages(0);
                }
                handler = null;
                // The handler was set to null just above, so this branch runs on every binding,
                // and the new handler captures this binding's tvOpenTime and draw time.
                if (Util.INSTANCE.isNull(handler)) {
                    // Ticks once per second, updating the countdown and requesting a refresh when it ends
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Decrements before checking, and the first tick arrives at once: with
                            // a remaining count of 2 the label shows 2, then 1 right away, then 0
                            // a second later, which stops the timer and posts the refresh.
                            realCountTime--;
                            // realCountTime is a long, so comparing with 0.5 is the same as
                            // checking for zero or less.
                            if (realCountTime <= 0.5) {
                                stopCountTimer();
                                // The Intent serves only as the event object on the default
                                // EventBus; its action string names the refresh for subscribers
                                // that take Intent events.
                                Intent intent = new Intent("INTENT_LOTTERY_DETAIL_NOTIFY_REFRESH");
                                EventBus.getDefault().post(intent);
                            }
                            String string = DateUtil.INSTANCE.surplusDate(realCountTime);
                            tvOpenTime.setText("开奖时间" + benjingTime + "(" + string + ")");
                        }
                    };
                }

                // Shows the starting value at once, before the first tick overwrites it.
                tvOpenTime.setText("开奖时间" + benjingTime + "(" + DateUtil.INSTANCE.surplusDate(mileSecond) + ")");
                startCountTimer(mileSecond, tvOpenTime);
            } else {
                tvOpenTime.setText("开奖时间");
            }

            // Current-period rows hide the divider and the whole winner section, which a recycled
            // previous-period row may have made visible.
            topLine.setVisibility(View.GONE);

            llWinnerTop.setVisibility(View.GONE);
            tvWinner.setVisibility(View.GONE);
            llWinner.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // With a weight sum of 2 and each medal view given weight 1, two prizes split the row
            // into halves.
            linearLayout.setWeightSum(2);
            linearLayout.setLayoutParams(layoutParams);

            List<PrizesBeanX> prizes = currentLotteryBean.getPrizes();
            // Recycled holders keep their old children, so the prize container is emptied before
            // the new row is added.
            llPrize.removeAllViews();

            if (!Util.INSTANCE.isNullOrEmpty(prizes)) {
                List<PrizesBeanX> prizesBeanXES = sortPrizeByLevel(prizes);
                linearLayout.removeAllViews();

                for (int i = 0; i < prizesBeanXES.size(); i++) {
                    // Inflating with a null parent drops the root layout params from the XML, so
                    // they are set explicitly on the next line, with weight 1.
                    View inflate = layoutInflater.inflate(R.layout.item_lottery_medal, null);
                    inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    ImageView img_medal = (ImageView) inflate
                            .findViewById(R.id.item_lottery_img_medal);
                    TextView tv_medal = (TextView) inflate.findViewById(R.id.item_lottery_tv_medal);
                    TextView tv_medal_descri = (TextView) inflate.findViewById(R.id.item_lottery_tv_medal_descri);

                    tv_medal.setText(prizesBeanXES.get(i).getTitle());
                    tv_medal_descri.setText(prizesBeanXES.get(i).getName());

                    String photo = prizesBeanXES.get(i).getPhoto();
                    // A non-empty photo URL loads with the default gift image as the error
                    // fallback; a missing one loads the default directly.
                    if (!Util.INSTANCE.isNullOrEmpty(photo)) {
                        Picasso.with(context).load(photo).error(R.mipmap.bg_default_gift).into(img_medal);
                    } else {
                        Picasso.with(context).load(R.mipmap.bg_default_gift).into(img_medal);
                    }
                    linearLayout.addView(inflate);
                }
            }
            // The row is added even when there are no prizes, leaving an empty horizontal row.
            llPrize.addView(linearLayout);
        } else if (item instanceof LastLotteryBean) {
            // INVISIBLE rather than GONE keeps the rule label's space, so this header lines up
            // with the current-period row.
            tvRule.setVisibility(View.INVISIBLE);
            LastLotteryBean lastLotteryBean = (LastLotteryBean) item;

            tvNumber.setText("上期(" + lastLotteryBean.getTitle() + ")奖项设置");

            String lottery_time = lastLotteryBean.getLottery_time();
            Date date = DateUtil.INSTANCE.utc2LocalDate(lottery_time);
            // When the draw time cannot be converted to a date, only the bare label is shown.
            if (!Util.INSTANCE.isNull(date)) {
                tvOpenTime.setText("开奖时间" + DateUtil.INSTANCE.date2str(date, DateUtil.INSTANCE.getFORMAT_LONG()));
            } else {
                tvOpenTime.setText("开奖时间");
            }

            // Turns the divider and winner section back on, since a recycled current-period row
            // may have hidden them.
            topLine.setVisibility(View.VISIBLE);

            llWinnerTop.setVisibility(View.VISIBLE);
            tvWinner.setVisibility(View.VISIBLE);
            llWinner.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setWeightSum(2);
            linearLayout.setLayoutParams(layoutParams);

            List<PrizesBeanX> prizes = lastLotteryBean.getPrizes();
            llPrize.removeAllViews();

            if (!Util.INSTANCE.isNullOrEmpty(prizes)) {

                List<PrizesBeanX> prizesBeanXES = sortPrizeByLevel(prizes);

                linearLayout.removeAllViews();
                for (int i = 0; i < prizesBeanXES.size(); i++) {
                    View inflate = layoutInflater.inflate(R.layout.item_lottery_medal, null);
                    inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    ImageView img_medal = (ImageView) inflate
                            .findViewById(R.id.item_lottery_img_medal);
                    TextView tv_medal = (TextView) inflate.findViewById(R.id.item_lottery_tv_medal);
                    TextView tv_medal_descri = (TextView) inflate.findViewById(R.id.item_lottery_tv_medal_descri);

                    tv_medal.setText(prizesBeanXES.get(i).getTitle());
                    tv_medal_descri.setText(prizesBeanXES.get(i).getName());

                    String photo = prizesBeanXES.get(i).getPhoto();
                    if (!Util.INSTANCE.isNullOrEmpty(photo)) {
                        Picasso.with(context).load(photo).error(R.mipmap.bg_default_gift).into(img_medal);
                    } else {
                        Picasso.with(context).load(R.mipmap.bg_default_gift).into(img_medal);
                    }
                    linearLayout.addView(inflate);

                }
            }
            llPrize.addView(linearLayout);

            if (!Util.INSTANCE.isNullOrEmpty(lastLotteryBean.getWinners())) {
                if (!tvWinner.isShown()) {
                    tvWinner.setVisibility(View.VISIBLE);
                }
                if (!llWinner.isShown()) {
                    llWinner.setVisibility(View.VISIBLE);
                }
                // Clears winner rows left by an earlier binding before inflating one row per
                // winner.
                rvWinner.removeAllViews();
                for (int i = 0; i < lastLotteryBean.getWinners().size(); i++) {
                    View inflate = layoutInflater.inflate(R.layout.item_lottery_winer, null);
                    ImageView img_winner = (ImageView) inflate
                            .findViewById(R.id.item_lottery_winner_img);
                    TextView tv_winner_phone = (TextView) inflate.findViewById(R.id.item_lottery_winner_tv_phone);
                    TextView tv_winner_num = (TextView) inflate.findViewById(R.id.item_lottery_winner_tv_num);
                    View line = inflate.findViewById(R.id.line);
                    // The divider under the last winner is hidden; with three winners, only rows 0
                    // and 1 keep theirs.
                    if (i == lastLotteryBean.getWinners().size() - 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    tv_winner_phone.setText(lastLotteryBean.getWinners().get(i).getPhone());
                    tv_winner_num.setText(lastLotteryBean.getWinners().get(i).getNumber());
                    String vehicle_brand_icon = lastLotteryBean.getWinners().get(i).getVehicle_brand_icon();

                    // A vehicle brand icon URL loads with the default portrait as the error
                    // fallback; without one, the default portrait is loaded directly.
                    if (!Util.INSTANCE.isNullOrEmpty(vehicle_brand_icon)) {
                        Picasso.with(context).load(vehicle_brand_icon).error(R.mipmap.lottery_win_default_portrait).into(img_winner);
                    } else {
                        Picasso.with(context).load(R.mipmap.lottery_win_default_portrait).into(img_winner);
                    }
                    rvWinner.addView(inflate);
                }
            } else {
                // With no winners, the winner header and container stay visible but empty.
                rvWinner.removeAllViews();
                tvWinner.setVisibility(View.VISIBLE);
                llWinner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any running timer, then schedules the task with no delay and a 1000 ms period, so
     * the first tick fires immediately; the count itself lives in realCountTime, set before this
     * call.
     */
    private void startCountTimer(long totalTime, final TextView tvOpenTime) {
        stopCountTimer();
        timerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer's background thread, so it only posts an empty message; the
                // handler field is read on each tick, so ticks reach whichever handler the latest
                // binding created.
                if (!Util.INSTANCE.isNull(tvOpenTime) && !Util.INSTANCE.isNull(handler)) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels and drops both the Timer and its task. It can be called repeatedly because the
     * fields are nulled, and any exception from cancelling is ignored. The host calls it when its
     * screen is destroyed, so no countdown outlives the screen.
     */
    public void stopCountTimer() {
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
        }
    }
}
