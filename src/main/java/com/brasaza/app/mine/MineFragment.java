/*
 * Home page of the user's own area: shows profile name, avatar and VIP label, a pending-order
 * badge, the balance and the plate number, and routes taps to the related screens. Views and click
 * handlers are bound through AndroidAnnotations, so the fragment is created via newInstance.
 * refresh runs on every resume, filling views from the static user and vehicle in TheApplication
 * and from two asynchronous requests. The user is also put into saved state so it can be restored
 * when the static field is empty.
 */
package com.brasaza.app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.DataCleanUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.ProgressDialogFragmentV4;
import com.telmenex.klicenservice.VehicleUtil;
import com.telmenex.loginservice.User;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.certificate.CertificateActivity;
import com.brasaza.app.home.TBSWebViewActivity;
import com.brasaza.app.maintenance.MaintenanceActivity;
import com.brasaza.app.maintenance.Managers.OrderManager;
import com.brasaza.app.maintenance.model.Order;
import com.brasaza.app.map.MapActivity;
import com.brasaza.app.mine.managers.BalanceService;
import com.brasaza.app.mine.model.Balance;
import com.brasaza.app.vehicle.VehicleActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@EFragment(R.layout.mine_fragment_home)
public class MineFragment extends ProgressDialogFragmentV4 {
    public static final String TAG = MineFragment.class.getName();

    @ViewById(R.id.mine_fragment_home_iv_user_icon)
    ImageView ivUsericon;
    @ViewById(R.id.textView_VIP)
    TextView ivIsVip;
    @ViewById(R.id.mine_fragment_home_tv_nickname)
    TextView tvNickname;
    @ViewById(R.id.mine_fragment_home_item_tv_my_maintenance_order_number)
    TextView tvOrderSum;
    @ViewById(R.id.mine_fragment_home_item_tv_balance)
    TextView tvBalance;
    @ViewById(R.id.textView_vehicle_platNum)
    TextView textViewPlatNum;
    @ViewById(R.id.view_offline_map_update)
    View viewOfflineMapUpdate;

    /**
     * Set only when the last balance request returned a positive amount; while it is null,
     * toBalance shows a toast instead of opening the balance screen.
     */
    private Balance balance;
    /**
     * Created on the first offline-map tap and reused afterwards.
     */
    private LaunchOfflineHandler launchOfflineHandler;

    public MineFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance() {
        // AndroidAnnotations binds the @ViewById fields and @Click methods in the MineFragment_
        // subclass, so instances built with the plain constructor would have null views.
        return new MineFragment_();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads on each resume so changes made in the screens opened from here show on
            // return; failures are only printed.
            refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Click(R.id.mine_fragment_home_rv_user_info)
    void toUserInfo() {
        MineMainActivity.startToUserInfo(getActivity());
    }

    @Click(R.id.mine_fragment_home_item_tv_balance)
    void toBalance() {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_balance");
        if (balance == null) {
            ToastUtil.showShortToast(getActivity(), "没有余额");
        } else {
            Intent intent = new Intent(getActivity(), BalanceActivity.class);
            // The balance object from the last successful refresh goes to BalanceActivity as an
            // intent extra under the key "balance".
            intent.putExtra("balance", balance);
            startActivity(intent);
        }
    }

    @Click(R.id.mine_fragment_home_item_tv_certificate)
    void toCertificate() {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_certificate");
        CertificateActivity.launch(getActivity());
    }

    @Click(R.id.mine_fragment_home_item_tv_my_maintenance_order)
    void toMyOrder() {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_order");
        MaintenanceActivity.startActivity(getActivity(), 6, TheApplication.vehicle);
    }

    @Click(R.id.mine_fragment_home_item_tv_my_vehicle)
    void toVehicles() {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle");
        VehicleActivity.startActivity(getActivity(), 5);
    }

    @Click(R.id.mine_fragment_home_item_tv_faq)
    void toFAQ() {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_questions");
        TBSWebViewActivity.start(getActivity(), "http://www.vendor.example/question/question.html");
    }

    @Click(R.id.mine_fragment_home_item_tv_setting)
    void toSetting() {
        MineMainActivity.startToSetting(getActivity());
    }

    @Click(R.id.mine_fragment_home_item_tv_clear_cache)
    void toClearCache() {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_clear");
        showProgressDialog("请稍候...");
        // Sizes are measured before deleting, so the toast reports what was removed, e.g. 1.5 +
        // 0.25 gives "1.75 MB". getExternalCacheDir can return null. The resulting exception skips
        // only the external clean call, and the toast then shows only the size already added.
        double size = 0.00;
        try {
            // size type 3: megabytes
            size = FileUtil.getFileOrFilesSize(getActivity().getCacheDir().getAbsolutePath(), 3);
            DataCleanUtil.cleanInternalCache(getActivity());
            size += FileUtil.getFileOrFilesSize(getActivity().getExternalCacheDir().getAbsolutePath(), 3);
            DataCleanUtil.cleanExternalCache(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The dialog is closed and the toast shown whether or not cleaning threw.
        dismissProgressDialog();
        ToastUtil.showShortToast(getActivity(), String.format("共清理缓存 %.2f MB", size));
    }

    @Click(R.id.mine_fragment_home_item_tv_suggest_and_comment)
    void toFeedback() {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_feedback");
        MineMainActivity.startToFeedBack(getActivity());
    }

    @Click(R.id.mine_fragment_home_item_tv_offline_map)
    void toOfflineMap() {
        if (launchOfflineHandler == null) {
            launchOfflineHandler = new LaunchOfflineHandler();
        }
        // The progress dialog stays up while the handler waits 2000 ms; the handler then closes it
        // and opens the offline map screen.
        showProgressDialog("请稍候...", false);
        launchOfflineHandler.sendEmptyMessageDelayed(0, 2000);
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_off_line_map");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Stores the static user so the restore step below can bring it back; any exception is
            // swallowed.
            if (outState != null && TheApplication.user != null) {
                outState.putParcelable("user", TheApplication.user);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        try {
            super.onViewStateRestored(savedInstanceState);
            // Fills the static user only when it is empty, so a user set in the meantime is never
            // overwritten.
            if (savedInstanceState != null && TheApplication.user == null) {
                TheApplication.user = (User) savedInstanceState.getParcelable("user");
            }
        } catch (Exception ex) {
        }
    }

    private void refresh() {
        if (TheApplication.user != null) {
            tvNickname.setText(TheApplication.user.getNickName());
            // Type 0 shows the VIP label; any other type hides it with INVISIBLE, which keeps its
            // space in the layout.
            if (TheApplication.user.getType() == 0) {
                ivIsVip.setVisibility(View.VISIBLE);
            } else {
                ivIsVip.setVisibility(View.INVISIBLE);
            }
            // Without a URL the avatar keeps its current image; with one, the default icon shows
            // while loading and on error.
            if (!Util.isNullOrEmpty(TheApplication.user.getHeadPicUrl())) {
                Picasso.with(getActivity()).load(TheApplication.user.getHeadPicUrl())
                        .placeholder(R.mipmap.icon_default_mine_user)
                        .error(R.mipmap.icon_default_mine_user)
                        .into(ivUsericon);
            }
        }
        OrderManager.requestAllOrders(getActivity(), new OrderManager.OnRequestAllOrdersCompleted() {
            @Override
            public void completed(int code, String message, ArrayList<Order> orders) {
                // Counts orders whose stage id is 2, so stages 2, 1, 2 give a badge of 2. A
                // non-zero code, an empty list or a count of 0 hides the badge.
                if (code == 0 && !orders.isEmpty()) {
                    int sum = 0;
                    for (Order o : orders) {
                        if ((o.getOrderStage().getStage_id() == 2)) {
                            sum += 1;
                        }
                    }
                    if (sum > 0) {
                        tvOrderSum.setVisibility(View.VISIBLE);
                        tvOrderSum.setText("" + sum);
                    } else {
                        tvOrderSum.setVisibility(View.GONE);
                    }
                } else {
                    tvOrderSum.setVisibility(View.GONE);
                }
            }
        });
        BalanceService.getBalance(getActivity(), TAG, new BalanceService.OnLoadBalanceResultListener() {
            @Override
            public void onResult(Balance balanceResult) {
                // Only a positive amount is shown and kept; a null result or a zero or negative
                // amount hides the field and clears the cached balance.
                if (balanceResult != null && balanceResult.getBalance() > 0) {
                    balance = balanceResult;
                    tvBalance.setVisibility(View.VISIBLE);
                    tvBalance.setText("￥" + balanceResult.getBalance());
                } else {
                    balance = null;
                    tvBalance.setVisibility(View.GONE);
                }
            }
        });

        String lpn = VehicleUtil.getPlatNum(TheApplication.vehicle);
        // Inserts a space after the second character, so "AB12345" is shown as "AB 12345"; plates
        // of two characters or fewer are shown unchanged.
        if (lpn.length() > 2)
            lpn = new StringBuilder(lpn).insert(2, ' ').toString();
        textViewPlatNum.setText(lpn);
    }

    /**
     * Every message it receives closes the progress dialog and opens the offline map screen;
     * toOfflineMap posts one delayed message per tap.
     */
    class LaunchOfflineHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            MapActivity.startToOfflineMap(getActivity());
        }
    }
}
