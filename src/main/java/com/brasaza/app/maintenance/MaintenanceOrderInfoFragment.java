/*
 * Shows a summary of the pending order held in the static GlobalManager.order and submits it when
 * the confirm area is tapped. onCreateView binds the views, fills the contact, address and date
 * through updatePersonalUI, and fills the package name, prices, goods list and vehicle type
 * directly from the order. onResume runs updatePersonalUI again, so changes made elsewhere to the
 * order's personal info appear when the screen returns. A tap shows a progress dialog and calls
 * HttpServiceManager.submitOrder. A non-zero result code shows the returned message as a toast,
 * and code 0 shows a two-button dialog that either finishes the activity or moves to another
 * MaintenanceActivity screen.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.base.BaseFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.dialog.SingleChooseDialog;
import com.brasaza.app.R;
import com.brasaza.app.base.DataManager;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.HttpServiceManager;
import com.brasaza.app.maintenance.adapter.PackageGoodsAdapter;
import com.telmenex.customwidget.listview.NoneScrollableListView;

public class MaintenanceOrderInfoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MaintenanceOrderInfoFragment.class.getName();

    /**
     * No arguments are stored, so everything shown comes from GlobalManager.order, which must be
     * set before the view is created.
     */
    public static MaintenanceOrderInfoFragment newInstance() {
        MaintenanceOrderInfoFragment fragment = new MaintenanceOrderInfoFragment();

        return fragment;
    }

    /**
     * Assigned in onCreateView and valid only while that view exists; updatePersonalUI writes to
     * three of them.
     */
    private TextView textview_order_info_linkman;
    private TextView textview_order_info_vehicle_type;
    private TextView textview_order_info_address;
    private TextView textview_order_info_date;
    private TextView textview_order_info_package_name;
    private TextView textview_order_info_package_price;
    private TextView textview_order_info_hour_price;
    private TextView textview_order_info_price;

    private NoneScrollableListView listview_order_info_package_goods;

    /**
     * The only view registered with this fragment as click listener, which is why onClick does not
     * check which view was tapped.
     */
    private RelativeLayout relativelayout_order_info_confirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutRootView = inflater.inflate(R.layout.maintenance_fragment_order_info, container, false);
        textview_order_info_linkman = (TextView) layoutRootView.findViewById(R.id.textview_order_info_linkman);
        textview_order_info_vehicle_type = (TextView) layoutRootView.findViewById(R.id.textview_order_info_vehicle_type);
        textview_order_info_address = (TextView) layoutRootView.findViewById(R.id.textview_order_info_address);
        textview_order_info_date = (TextView) layoutRootView.findViewById(R.id.textview_order_info_date);
        textview_order_info_package_name = (TextView) layoutRootView.findViewById(R.id.textview_order_info_package_name);
        textview_order_info_package_price = (TextView) layoutRootView.findViewById(R.id.textview_order_info_package_price);
        textview_order_info_hour_price = (TextView) layoutRootView.findViewById(R.id.textview_order_info_hour_price);
        textview_order_info_price = (TextView) layoutRootView.findViewById(R.id.textview_order_info_price);

        listview_order_info_package_goods = (NoneScrollableListView) layoutRootView.findViewById(R.id.listview_order_info_package_goods);

        relativelayout_order_info_confirm = (RelativeLayout) layoutRootView.findViewById(R.id.relativelayout_order_info_confirm);
        relativelayout_order_info_confirm.setOnClickListener(this);

        // The personal fields are filled before the package fields. With no order or personal info
        // a toast appears, and because onResume calls this again, it can show twice on first
        // display.
        updatePersonalUI();

        // Each level is null-checked on its own; when the order, package, goods or vehicle type is
        // missing, the matching views keep their layout defaults.
        if (GlobalManager.order != null) {
            if (GlobalManager.order.get_package() != null) {
                textview_order_info_package_name.setText(GlobalManager.order.get_package().getName());
                // Prices show two decimals, so a current price of 199.9 shows as "￥199.90".
                // The same string fills both the package price and the total price.
                String priceString = "￥" + String.format("%.2f", GlobalManager.order.get_package().getCurrentPrice());
                textview_order_info_package_price.setText(priceString);
                textview_order_info_price.setText(priceString);
                // Hour price is formatted the same way: 35.5 shows as "￥35.50".
                textview_order_info_hour_price.setText("￥" + String.format("%.2f", GlobalManager.order.get_package().getHourPrice()));

                if (GlobalManager.order.get_package().getGoodses() != null) {
                    // The adapter receives the package id as well as its goods array.
                    PackageGoodsAdapter adapter = new PackageGoodsAdapter(this.getActivity(), GlobalManager.order.get_package().getId(), GlobalManager.order.get_package().getGoodses());
                    listview_order_info_package_goods.setAdapter(adapter);
                }
            }

            if (GlobalManager.order.getVehicle() != null && GlobalManager.order.getVehicle().getType() != null) {
                textview_order_info_vehicle_type.setText(GlobalManager.order.getVehicle().getType().getName());
            }
        }

        return layoutRootView;
    }

    @Override
    protected String getTitle() {
        return "预约信息";
    }

    @Override
    public void onClick(View view) {

        // The progress dialog is dismissed first thing in the callback, whatever the outcome.
        showProgressDialog("正在预约，请稍后...");
        // The order is read from GlobalManager at tap time, so edits made after the view was
        // created are included.
        HttpServiceManager.submitOrder(getActivity(), GlobalManager.order, new HttpServiceManager.OnSubmitOrderCompleted() {
            @Override
            public void completed(int code, String msg, int newOrderID) {
                dismissProgressDialog();
                // The response can arrive after the fragment is detached, when getActivity() is
                // null; returning here avoids building a toast or dialog without a context.
                if (getActivity() == null) {
                    return;
                }
                // Zero means success; any other code shows the message as given.
                if (code != 0) {
                    ToastUtil.showShortToast(getActivity(), msg);
                } else {
                    new SingleChooseDialog(getActivity()).initWith("恭喜您预约成功咯！", "返回首页", "查看订单", new SingleChooseDialog.OnItemClickListener() {
                        @Override
                        public void leftClick() {
                            getActivity().finish();
                        }

                        @Override
                        public void rightClick() {
                            // The shared flag is set before MaintenanceActivity is started with
                            // code 6, and the current activity then finishes.
                            DataManager.planToChangeToMineView = true;
                            MaintenanceActivity.startActivity(getActivity(), 6, null);
                            getActivity().finish();
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePersonalUI();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies the reservation address, time string and linkman from the order's personal info into
     * their text views, or shows a toast when either the order or its personal info is null.
     */
    private void updatePersonalUI() {
        if (GlobalManager.order == null || GlobalManager.order.getPersonalInfo() == null) {
            ToastUtil.showShortToast(this.getActivity(), "无法获取预约信息");
        } else {
            textview_order_info_address.setText(GlobalManager.order.getPersonalInfo().getReservation_address());
            textview_order_info_date.setText(GlobalManager.order.getPersonalInfo().getReservationTimeString());
            textview_order_info_linkman.setText(GlobalManager.order.getPersonalInfo().getLinkman());
        }
    }
}
