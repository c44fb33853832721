/*
 * Binds one row per ResultsBean in a lottery history list: the period title, the user's submitted
 * numbers wrapped into rows that fit the screen width, the drawn number, and a status label that
 * can turn into an enabled claim button. Each bind rebuilds the number rows from new TextViews,
 * styles each entry against the drawn number through StringUtil, and colours entries by whether
 * the status is UNDERWAY. The drawn number is shown only once the status is past the underway and
 * waiting stages. The status label is first reset to a blank, disabled state, then set from the
 * win flag, the accepted flag and the status key.
 */
package com.brasaza.app.ui.lottery.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.ResultsBean;
import com.brasaza.app.R;
import com.brasaza.app.util.NumberUtil;

import java.util.Calendar;
import java.util.List;

public class LotteryHistroyAdapter extends BaseQuickAdapter<ResultsBean, BaseViewHolder> {

    private Context context;

    public LotteryHistroyAdapter(Context context, int layoutResId, List<ResultsBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResultsBean item) {
        TextView tvCountdown = (TextView) helper.getView(R.id.item_lottery_detail_tv_countdowm_time);
        TextView tvNumber = (TextView) helper.getView(R.id.item_lottery_history_tv_number);
        TextView tvStatus = (TextView) helper.getView(R.id.item_lottery_detail_tv_status);
        TextView tv_lottery_number = (TextView) helper.getView(R.id.item_lottery_history_tv_lottery_number);

        // Taps on the status label reach the child click listener only while it is enabled, which
        // happens just in the claim case below.
        helper.addOnClickListener(R.id.item_lottery_detail_tv_status);

        LinearLayout ll_submit_number = (LinearLayout) helper.getView(R.id.item_lottery_history_ll_submit_number);

        // A missing drawn number becomes an empty string, so the styling call and the final
        // setText get a value.
        String lottery_number = item.getLottery_number();

        if (Util.INSTANCE.isNullOrEmpty(lottery_number)) {
            lottery_number = "";
        }

        if (!Util.INSTANCE.isNullOrEmpty(item.getSign_numbers())) {

            ll_submit_number.setVisibility(View.VISIBLE);
            // Clears rows from the holder's previous item before adding this item's rows.
            ll_submit_number.removeAllViews();

            //默认每个格子宽度为40dp
            int perTextLength = (int) ((getScreenWidth() - 40 * 2) / 40);
            // Rows needed is a ceiling division of the entry count by entries per row. On a 360 dp
            // screen, (360 - 80) / 40 = 7 per row, so 15 entries give 15 / 7 = 2 plus 1 for the
            // remainder, 3 rows; up to 7 entries give 1 row. The int cast truncates, so 411 dp
            // gives 8.
            int totalLength = item.getSign_numbers().size() > perTextLength ?
                    item.getSign_numbers().size() / perTextLength + (item.getSign_numbers().size() % perTextLength == 0 ? 0 : 1)
                    : 1;

            for (int i = 0; i < totalLength; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(layoutParams);
                // The end index for row i is clamped to the entry count; with 15 entries and 7 per
                // row, row 2 spans index 14 up to 15, a single entry.
                int max = (i + 1) * perTextLength > item.getSign_numbers().size() ? item.getSign_numbers().size() : (i + 1) * perTextLength;
                for (int j = i * perTextLength; j < max; j++) {

                    String number = NumberUtil.add4bit(item.getSign_numbers().get(j));

                    // One new TextView per entry, sized to its content; setTextSize(16) is read as
                    // sp.
                    TextView textView = new TextView(context);
                    textView.setTextSize(16);
                    // Entries take the data_content_mileage colour while the status is UNDERWAY in
                    // any case, or is absent, and gray2 for any other status.
                    if (!Util.INSTANCE.isNull(item.getStatus()) && !Util.INSTANCE.isNullOrEmpty(item.getStatus().getKey())) {
                        if ("UNDERWAY".equalsIgnoreCase(item.getStatus().getKey())) {
                            textView.setTextColor(context.getResources().getColor(R.color.data_content_mileage));
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.gray2));
                        }
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.data_content_mileage));
                    }
                    //设置TextView宽高
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    textView.setLayoutParams(params);
                    // StringUtil builds styled text from the drawn number and this entry; if that
                    // throws, the entry is shown as plain text.
                    try {

                            textView.setText(StringUtil.INSTANCE.getSpannableString(lottery_number, number));

                    } catch (Exception e) {
                        textView.setText(number);
                    }
                    // setPadding takes pixels, so the 12 px side gaps shrink in dp on denser
                    // screens.
                    textView.setPadding(12, 0, 12, 0);
                    linearLayout.addView(textView);
                }

                ll_submit_number.addView(linearLayout);
            }

        } else {
            // With no submitted numbers, the whole block is hidden.
            ll_submit_number.setVisibility(View.GONE);
        }


        Calendar instance = Calendar.getInstance();
        long lastLotteryCalendar = instance.getTimeInMillis();

        if (!Util.INSTANCE.isNull(item.getStatus()) && !Util.INSTANCE.isNull(item.getStatus().getKey())) {

            if ("PAST_DUE".equalsIgnoreCase(item.getStatus().getKey())) {
            }
        }

        // The drawn number and its view appear only when the number is non-empty and the status
        // key is present and neither UNDERWAY nor WAITING_LOTTERY, ignoring case; an AWARDING row
        // with a number shows it, and a row with no status hides it.
        if (!Util.INSTANCE.isNullOrEmpty(item.getLottery_number())) {
            if (!Util.INSTANCE.isNull(item.getStatus()) && !Util.INSTANCE.isNullOrEmpty(item.getStatus().getKey()) &&
                    !item.getStatus().getKey().equalsIgnoreCase("UNDERWAY") && !item.getStatus().getKey().equalsIgnoreCase("WAITING_LOTTERY")) {
                tv_lottery_number.setVisibility(View.VISIBLE);
                tvNumber.setVisibility(View.VISIBLE);
            } else {
                tv_lottery_number.setVisibility(View.GONE);
                tvNumber.setVisibility(View.GONE);
            }
        } else {
            tv_lottery_number.setVisibility(View.GONE);
            tvNumber.setVisibility(View.GONE);
        }


        // Resets the label to blank, disabled, gray on white, since a recycled holder may still
        // show the previous row's enabled orange claim button; the branches below change only what
        // differs.
        tvStatus.setText("");
        tvStatus.setEnabled(false);
        tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
        tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
        if (item.isWin()) {
            // Only a win not yet accepted, with the key AWARDING in any case, gets the enabled
            // claim button with the orange shape.
            if (!item.isHas_accepted() && item.getStatus().getKey().equalsIgnoreCase("AWARDING")) {
                tvStatus.setText("领奖");
                tvStatus.setEnabled(true);
                tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                tvStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lottery_status_shape_orange));
            } else if (item.isHas_accepted()) {
                tvStatus.setText("已领奖");
                tvStatus.setEnabled(false);
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
            } else {
                // Reached for a win that is neither accepted nor AWARDING; isWin() is true here,
                // so PAST_DUE shows the expired label.
                if (!Util.INSTANCE.isNull(item.getStatus()) && !Util.INSTANCE.isNullOrEmpty(item.getStatus().getKey())) {
                    // String switch matching is case-sensitive, unlike the equalsIgnoreCase checks
                    // above. A key in another case, or an unlisted key, leaves the label blank and
                    // disabled, as set before this block.
                    switch (item.getStatus().getKey()) {
                        case "NOT_START":
                            tvStatus.setText("未开始");
                            tvStatus.setEnabled(false);
                            tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                            break;
                        case "UNDERWAY":
                            tvStatus.setText("进行中");
                            tvStatus.setEnabled(false);
                            tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                            break;
                        case "WAITING_LOTTERY":
                            tvStatus.setText("待开奖");
                            tvStatus.setEnabled(false);
                            tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                            break;
                        case "PAST_DUE":
                            if (!item.isWin()) {
                                tvStatus.setText("未中奖");
                                tvStatus.setEnabled(false);
                                tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                                tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                            } else {
                                tvStatus.setText("已过期");
                                tvStatus.setEnabled(false);
                                tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                                tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                            }
                            break;
                        case "OTHER":
                            tvStatus.setText("其他");
                            tvStatus.setEnabled(false);
                            tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                            break;
                        case "AWARDING":
                            if (!item.isWin()) {
                                tvStatus.setText("未中奖");
                                tvStatus.setEnabled(false);
                                tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                                tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                            } else {
                                tvStatus.setText("领奖中");
                                tvStatus.setEnabled(false);
                                tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                                tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                            }
                            break;
                        default:
                            break;

                    }
                }
            }
        } else {
            // For a row that did not win, PAST_DUE and AWARDING both resolve to the not-won label
            // because isWin() is false; the other listed keys get their stage labels.
            if (!Util.INSTANCE.isNull(item.getStatus()) && !Util.INSTANCE.isNullOrEmpty(item.getStatus().getKey())) {
                switch (item.getStatus().getKey()) {
                    case "NOT_START":
                        tvStatus.setText("未开始");
                        tvStatus.setEnabled(false);
                        tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                        tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                        break;
                    case "UNDERWAY":
                        tvStatus.setText("进行中");
                        tvStatus.setEnabled(false);
                        tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                        tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                        break;
                    case "WAITING_LOTTERY":
                        tvStatus.setText("待开奖");
                        tvStatus.setEnabled(false);
                        tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                        tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                        break;
                    case "PAST_DUE":
                        if (!item.isWin()) {
                            tvStatus.setText("未中奖");
                            tvStatus.setEnabled(false);
                            tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                        } else {
                            tvStatus.setText("已过期");
                            tvStatus.setEnabled(false);
                            tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                        }
                        break;
                    case "OTHER":
                        tvStatus.setText("其他");
                        tvStatus.setEnabled(false);
                        tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                        tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                        break;
                    case "AWARDING":
                        if (!item.isWin()) {
                            tvStatus.setText("未中奖");
                            tvStatus.setEnabled(false);
                            tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                        } else {
                            tvStatus.setText("领奖中");
                            tvStatus.setEnabled(false);
                            tvStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                        }
                        break;
                    default:
                        break;

                }
            }
        }

        // The period title goes into the view with the countdown id; tvNumber gets the drawn
        // number, or the empty string set earlier.
        tvCountdown.setText(item.getTitle());
        tvNumber.setText(lottery_number);
    }

    /**
     * Returns the screen width in dp as widthPixels divided by density, e.g. 1080 / 3.0 = 360. If
     * either value is zero it falls back to 300, which gives (300 - 80) / 40 = 5 entries per row.
     */
    private float getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        float dpi = dm.widthPixels; // 屏幕宽度（像素）
        if (dpi == 0 || density == 0) {
            return 300;
        } else {
            return dpi / density;
        }
    }
}
