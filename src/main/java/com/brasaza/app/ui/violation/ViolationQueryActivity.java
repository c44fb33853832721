/*
 * Shows violation records for the user's VIP vehicles: a cover-flow pager at the top with one
 * fragment page per vehicle, a shared record list in the middle, and a query button bar at the
 * bottom. HeaderViewHolder owns the pager and its VehicleAdapter. The adapter's Callback pushes
 * records, error hints, progress and button state back into the activity's list, placeholder text
 * and BottomViewHolder. The two holders share the outer fields vipVehicles,
 * currentViolationVehicle and violationVehicle, so onCreate must build the views before initData
 * creates the adapter, and the adapter must exist before refreshData hands it vehicles.
 */
package com.brasaza.app.ui.violation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.applet.manager.CircleManager;
import com.brasaza.app.ui.applet.manager.CircleManagerBean;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.violation.adapter.RecordAdapter;
import com.brasaza.app.ui.violation.adapter.VehicleAdapter;
import com.brasaza.app.ui.violation.fragment.NewViolationDialog;
import com.brasaza.app.ui.violation.fragment.ViolationVehicleFragment;
import com.brasaza.app.ui.violation.helper.CoverFlowHelper;
import com.brasaza.app.ui.violation.widget.CenterImageSpan;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.brasaza.app.util.ToolbarUtil;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class ViolationQueryActivity extends BaseActivity {
    private static final String TAG = "ViolationQueryActivity";
    /**
     * Preference key; once it is stored as true, newViolationAlert never pops the dialog again.
     */
    public static final String KEY_NEW_VIOLATION_ALERTED = "hasNewViolationAlertShown";

    private HeaderViewHolder headerViewHolder;
    private RecyclerView recyclerView;
    private TextView placeHolderTv;
    private ProgressBar progressBar;
    private BottomViewHolder bottomViewHolder;
    /**
     * Vehicle of the records currently in the list, set by the setViolationRecords callback and
     * passed with a tapped record to ViolationLocationActivity.
     */
    private ViolationVehicle violationVehicle;
    private RecordAdapter recordAdapter;
    /**
     * Created lazily. It is re-parsed from the first VIP vehicle on each refresh and from the
     * selected vehicle on each page change.
     */
    private ViolationVehicle currentViolationVehicle;
    /**
     * Loaded in HeaderViewHolder.refreshData. onPageSelected and moveToCurrentVehicle treat its
     * indexes as pager positions, so its order must match the adapter's pages.
     */
    private ArrayList<Vehicle> vipVehicles;
    private TextView violationPlatformTv;
    /**
     * Footer of the record list that names the query platform; it is visible only while the list
     * holds records.
     */
    private View footerView;

    public static void launch(Context openerContext) {
        openerContext.startActivity(new Intent(openerContext, ViolationQueryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_query);
        ToolbarUtil.initToolbar(this);
        // Order matters: initData dereferences both holders created here, and refreshData needs
        // the adapter created in initData.
        assignViews();
        initData();
        refreshData();
    }

    private void assignViews() {
        headerViewHolder = new HeaderViewHolder(findViewById(R.id.header_view));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        placeHolderTv = (TextView) findViewById(R.id.tv_place_holder);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        bottomViewHolder = new BottomViewHolder(findViewById(R.id.bottom_view));
        // Opening the screen clears the break-rule circle state and a red-dot flag, then posts a
        // string event on the default EventBus for subscribers of that action.
        CircleManager.Companion.getInstance().setBreakRule(new CircleManagerBean(false, 0));
        getApp().getRedDotManager().updateRedDotStatus("PAGE_PECCANCY_假的", false);
        EventBus.getDefault().post("ACTION_CIRCLE_REFRESH");
    }

    private void initData() {
        headerViewHolder.initData();
        recordAdapter = new RecordAdapter();
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AnalyzeApi.INSTANCE.analyze("penalty", "record", true);
                // The click position indexes the adapter's data list, which was filled by the
                // setViolationRecords callback.
                ViolationRecord r = recordAdapter.getData().get(position);
                ViolationLocationActivity.launch(ViolationQueryActivity.this, violationVehicle, r);
            }
        });
        // Inflated with no parent, so the adapter's addFooterView attaches it.
        footerView = getLayoutInflater().inflate(R.layout.violation_qeuer_footer, null);
        violationPlatformTv = (TextView) footerView.findViewById(R.id.tv_violation_platform);
        recordAdapter.addFooterView(footerView);
        // The footer follows whether the list has data at this moment; setViolationRecords updates
        // it again whenever records arrive.
        if (Util.INSTANCE.isNullOrEmpty(recordAdapter.getData())) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(recordAdapter);
        newViolationAlert();
    }

    private void refreshData() {
        headerViewHolder.refreshData();
        headerViewHolder.moveToCurrentVehicle();
    }

    /**
     * 新违章提醒
     */
    private void newViolationAlert() {
        // The flag is written before the dialog is shown, so the alert appears at most once for as
        // long as the preference is kept.
        boolean hasNewViolationAlertShown = SharePreferenceUtil.getBoolean(this, KEY_NEW_VIOLATION_ALERTED, false);
        if (!hasNewViolationAlertShown) {
            SharePreferenceUtil.put(this, KEY_NEW_VIOLATION_ALERTED, true);
            NewViolationDialog.popup(getSupportFragmentManager());
        }
    }

    @NonNull
    private SpannableString appendErrorHintFirst(String errMessage) {
        // Three leading spaces are reserved and the icon span covers only index 1. For "该车辆没有违章"
        // the result is a space, the icon, a space, then the message.
        SpannableString spannable = new SpannableString("   " + errMessage);
        Drawable d = ContextCompat.getDrawable(this, R.drawable.selector_violation_error_hint);
        // Without bounds the drawable would have zero size and the span would draw nothing; here
        // it keeps its intrinsic size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        CenterImageSpan imageSpan = new CenterImageSpan(d);

        spannable.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The query button acts on whichever vehicle page is currently shown.
     */
    private void query(View view) {
        headerViewHolder.queryCurrentVehicle(view);
    }

    private class HeaderViewHolder {
        private final View view;
        private final ViewPager viewPager;
        private final CirclePageIndicator pageIndicator;
        private VehicleAdapter adapter;

        HeaderViewHolder(View view) {
            this.view = view;
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            pageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The record list, placeholder and bottom bar are shared by all pages, so on
                    // each page change the progress bar is hidden and the newly selected page's
                    // fragment is told to update them.
                    progressBar.setVisibility(View.GONE);
                    ViolationVehicleFragment fragment = (ViolationVehicleFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                    fragment.notifyQueryStatusChanged();
                    fragment.notifyViolationRecordsChanged();
                    fragment.notifyPlaceHolderTvChanged();

                    if (currentViolationVehicle == null) {
                        currentViolationVehicle = new ViolationVehicle();
                    }
                    // Requires vipVehicles to be loaded; position indexes it directly.
                    currentViolationVehicle.parseData(vipVehicles.get(position));
                }
            });
            // Keeps up to five pages on each side alive, so their fragments are not recreated
            // while swiping.
            viewPager.setOffscreenPageLimit(5);
            CoverFlowHelper.setup(viewPager);
        }

        private void initData() {
            // The Callback is the only route by which page fragments reach the activity's views.
            adapter = new VehicleAdapter(getSupportFragmentManager(), viewPager, new VehicleAdapter.Callback() {
                @Override
                public void setLastQueryDate(int buttonStatus, Long date) {
                    bottomViewHolder.setLastQueryDate(buttonStatus, date);
                }

                @Override
                public void setViolationRecords(ViolationVehicle vehicle, ArrayList<ViolationRecord> records) {
                    violationVehicle = vehicle;
                    recordAdapter.setNewData(records);
                    // Null or non-empty records hide the placeholder and footer, then a non-empty
                    // list shows the footer again. With 3 records the footer goes GONE, then
                    // VISIBLE. For an empty list the placeholder shows the no-violation hint and
                    // the footer keeps its earlier visibility.
                    if (records != null && records.isEmpty()) {
                        placeHolderTv.setVisibility(View.VISIBLE);
                        placeHolderTv.setText(appendErrorHintFirst("该车辆没有违章"));
                    } else {
                        footerView.setVisibility(View.GONE);
                        placeHolderTv.setVisibility(View.GONE);
                    }

                    if (records != null && records.size() > 0) {
                        footerView.setVisibility(View.VISIBLE);
                    }

                    if (vehicle != null && vehicle != null) {
                        // When the vehicle has no query platform, a fixed default name is used in
                        // the footer text.
                        violationPlatformTv.setText("查询结果由《" + (vehicle.getQueryPlatform() == null ? "熊猫驾信" : vehicle.getQueryPlatform()) + "》提供");
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void bindErrMessage(String errMessage) {
                    // Replaces the placeholder text with the error message, prefixed by the same
                    // icon as the no-violation hint.
                    placeHolderTv.setVisibility(View.VISIBLE);
                    placeHolderTv.setText(appendErrorHintFirst(errMessage));
                }

                @Override
                public void refreshAllVehicles() {
                    HeaderViewHolder.this.refreshData();
                }

                @Override
                public void startQuery() {

                    // Posting through the progress bar's handler queues the change on the UI
                    // thread, so callers may invoke startQuery from any thread.
                    progressBar.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });


                }

                @Override
                public void endQuery() {

                    // Any exception raised while posting is caught and only logged, so endQuery
                    // never throws to the caller.
                    try {

                        progressBar.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                    } catch (Exception e) {
                        Log.e(TAG, "endQuery ");
                    }


                }

                @Override
                public void setQueryEnable(boolean enable) {
                    // Disabling the query also shows the no-violation hint. Enabling it only
                    // resets the button and leaves the placeholder untouched.
                    if (enable) {
                        bottomViewHolder.queryTv.setEnabled(true);
                        bottomViewHolder.queryTv.setText("查询");
                    } else {
                        placeHolderTv.setVisibility(View.VISIBLE);
                        placeHolderTv.setText(appendErrorHintFirst("该车辆没有违章"));
                        bottomViewHolder.queryTv.setEnabled(false);
                    }
                }
            });

            // The indicator can only be bound after the pager has its adapter.
            viewPager.setAdapter(adapter);
            pageIndicator.setViewPager(viewPager);
        }

        public void refreshData() {

            // Re-reads the VIP vehicles on each call, so vehicles added or removed elsewhere show
            // up after refreshAllVehicles.
            vipVehicles = LoginDataManager.getVIPVehicles(view.getContext());

            if (!Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
                if (currentViolationVehicle == null) {
                    currentViolationVehicle = new ViolationVehicle();
                }
                // Defaults to the first vehicle; moveToCurrentVehicle or a later page change can
                // move the pager off index 0.
                currentViolationVehicle.parseData(vipVehicles.get(0));
            }

            // The current index is saved first because re-setting the adapter resets the pager,
            // and setCurrentItem then restores the page.
            int currentIndex = viewPager.getCurrentItem();
            try {
                adapter.setVehicles(vipVehicles, false);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentIndex);
                CoverFlowHelper.setup(viewPager);
            } catch (Exception e) {
                // Fallback if the first path throws: it uses the one-argument setVehicles and
                // leaves the pager's adapter and position as they are.
                adapter.setVehicles(vipVehicles);
                CoverFlowHelper.setup(viewPager);
            }

        }

        /**
         * Selects the page whose vehicle id equals the app's current vehicle. If several match,
         * the last one wins. Failures, such as no current vehicle, are logged and the page stays
         * put.
         */
        private void moveToCurrentVehicle() {
            try {
                if (!Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
                    for (int i = 0; i < vipVehicles.size(); i++) {
                        if (vipVehicles.get(i).getId() == getApp().getVehicle().getId()) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "设置位置出现错误", e);
            }

        }

        public void queryCurrentVehicle(View view) {
            // Forwards the query to the fragment at the pager's current item.
            ViolationVehicleFragment currentFragment = (ViolationVehicleFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            currentFragment.queryCurrentVehicle(view);
        }
    }

    private class BottomViewHolder {
        private final View view;
        private final TextView queryInstructionsOnlyTv;
        private final TextView queryInstructionsTv;
        private final TextView lastQueryDatetimeTv;
        private final TextView queryTv;
        private final ProgressBar queryNonePb;

        BottomViewHolder(View view) {
            this.view = view;
            queryInstructionsOnlyTv = (TextView) view.findViewById(R.id.tv_query_instructions_only);
            queryInstructionsTv = (TextView) view.findViewById(R.id.tv_query_instructions);
            lastQueryDatetimeTv = (TextView) view.findViewById(R.id.tv_last_query_datetime);
            queryTv = (TextView) view.findViewById(R.id.tv_query);
            queryNonePb = (ProgressBar) view.findViewById(R.id.pb_query_none);

            // Both instruction views open the same info page. throttleFirst drops further taps
            // within one second, so a double tap opens the page only once.
            Observable.merge(RxView.clicks(queryInstructionsOnlyTv), RxView.clicks(queryInstructionsTv))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            TBSWebViewActivity.start(ViolationQueryActivity.this, "http://www.info-site.example/peccancy_info.html");
                        }
                    });
            queryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event, then runs the query for the current page.
                    AnalyzeApi.INSTANCE.analyze("penalty", "check", true);
                    query(v);
                }
            });
        }

        /**
         * buttonStatus 0 means loading: a spinner replaces the button text and the button is
         * disabled. 1 means ready. Any other value disables the button and shows only the
         * instructions.
         */
        public void setLastQueryDate(int buttonStatus, Long date) {
            if (buttonStatus == 0) {
                queryTv.setEnabled(false);
                queryTv.setText("");
                queryNonePb.setVisibility(View.VISIBLE);
                queryInstructionsOnlyTv.setVisibility(View.VISIBLE);
                queryInstructionsTv.setVisibility(View.GONE);
                lastQueryDatetimeTv.setVisibility(View.GONE);
            } else if (buttonStatus == 1) {
                queryNonePb.setVisibility(View.GONE);
                queryTv.setEnabled(true);
                queryTv.setText("查询");

                // Null or 0 means the vehicle was never queried. In that case only the plain
                // instructions show and the button stays enabled.
                if (date != null && date != 0) {
                    queryInstructionsOnlyTv.setVisibility(View.GONE);
                    queryInstructionsTv.setVisibility(View.VISIBLE);
                    lastQueryDatetimeTv.setVisibility(View.VISIBLE);
                    // The stored time is in seconds, so second2date converts it before it is
                    // formatted for display.
                    lastQueryDatetimeTv.setText("上次查询时间：" + DateUtil.INSTANCE.date2str(DateUtil.INSTANCE.second2date(date), DateUtil.INSTANCE.getFORMAT_yMdHm()));
                    // the last query time is given in seconds
                    if (DateUtil.INSTANCE.isSameDay(DateUtil.INSTANCE.second2date(date), new Date())) {
                        // Allows one query per calendar day. A last query earlier today disables
                        // the button with a used-up message; a query from yesterday leaves it
                        // enabled.
                        queryTv.setEnabled(false);
                        queryTv.setText("今日查询次数\n已用完");
                    } else {
                        queryTv.setEnabled(true);
                        queryTv.setText("查询");
                    }
                } else {
                    queryInstructionsOnlyTv.setVisibility(View.VISIBLE);
                    queryInstructionsTv.setVisibility(View.GONE);
                    lastQueryDatetimeTv.setVisibility(View.GONE);
                    queryTv.setEnabled(true);
                    queryTv.setText("查询");
                }
            } else {
                queryNonePb.setVisibility(View.GONE);
                queryTv.setEnabled(false);
                queryTv.setText("查询");
                queryInstructionsOnlyTv.setVisibility(View.VISIBLE);
                queryInstructionsTv.setVisibility(View.GONE);
                lastQueryDatetimeTv.setVisibility(View.GONE);
            }
        }
    }
}
