/*
 * Shows the appointment summary for an order built from extended projects and submits it on
 * confirm. onCreateView fills the contact, the reservation date joined with the chosen time
 * bucket, the vehicle type and a selected-project count, all read once from GlobalManager.order.
 * onResume converts the order's project array into a list and places a ServiceItemsFragment child
 * to show it, replacing the previous child on each resume. Submission follows the same flow as the
 * other order info screen: progress dialog, HttpServiceManager.submitOrder, then a toast on
 * failure or a two-button dialog on success.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BaseFragment;
import com.telmenex.constant.ConverterUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.dialog.SingleChooseDialog;
import com.brasaza.app.R;
import com.brasaza.app.base.DataManager;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.HttpServiceManager;
import com.brasaza.app.maintenance.model.Project;

import java.util.ArrayList;

public class MaintenanceVSOrderInfoFragment extends BaseFragment {
    public static final String TAG = MaintenanceVSOrderInfoFragment.class.getName();

    public static MaintenanceVSOrderInfoFragment newInstance() {
        return new MaintenanceVSOrderInfoFragment();
    }

    @Override
    protected String getTitle() {
        return "预约信息";
    }

    /**
     * Holds the most recent child list; a new instance replaces it on every resume.
     */
    private ServiceItemsFragment fragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_vs_order_info, container, false);

        // Held as locals because these texts are set only once here and not refreshed later.
        TextView textview_vs_order_info_linkman = (TextView) view.findViewById(R.id.textview_vs_order_info_linkman);
        TextView textview_vs_order_info_date = (TextView) view.findViewById(R.id.textview_vs_order_info_date);
        TextView textview_vs_order_info_vehicle_type = (TextView) view.findViewById(R.id.textview_vs_order_info_vehicle_type);
        TextView textview_vs_order_info_selected_count = (TextView) view.findViewById(R.id.textview_vs_order_info_selected_count);

        view.findViewById(R.id.relativelayout_vs_order_info_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProgressDialog("预约中，请稍后...");
                // GlobalManager.order is read when the button is tapped, not when the view was
                // built.
                HttpServiceManager.submitOrder(getActivity(), GlobalManager.order, new HttpServiceManager.OnSubmitOrderCompleted() {
                    @Override
                    public void completed(int code, String msg, int newOrderID) {
                        dismissProgressDialog();
                        // Returns early when the fragment is detached, since the toast and dialog
                        // need a live activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // Code 0 is success; any other code shows the returned message.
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
                                    // The flag is set before MaintenanceActivity is started with
                                    // code 6, then this activity finishes.
                                    DataManager.planToChangeToMineView = true;
                                    MaintenanceActivity.startActivity(getActivity(), 6, null);
                                    getActivity().finish();
                                }
                            }).show();
                        }
                    }
                });
            }
        });

        if (GlobalManager.order != null) {
            if (GlobalManager.order.getPersonalInfo() != null) {
                textview_vs_order_info_linkman.setText(GlobalManager.order.getPersonalInfo().getLinkman());
                // The date line is written only when both personal info and a chosen bucket exist;
                // it is the reservation date string, one space, then the bucket's verbose text.
                if (GlobalManager.order.getBucketChosen() != null ) {
                    textview_vs_order_info_date.setText(GlobalManager.order.getPersonalInfo().getReservationDateString() + " " + GlobalManager.order.getBucketChosen().getVerbose());
                }
            }

            if (GlobalManager.order.getVehicle() != null && GlobalManager.order.getVehicle().getType() != null) {
                textview_vs_order_info_vehicle_type.setText(GlobalManager.order.getVehicle().getType().getName());
            }

            if (GlobalManager.order.getExtend_projects() != null) {
                // The count is the array length, so three projects give "已选3项" and an empty array
                // gives "已选0项".
                textview_vs_order_info_selected_count.setText("已选" + GlobalManager.order.getExtend_projects().length + "项");
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on each resume, so an updated project array is picked up when the screen
        // returns.
        if (GlobalManager.order != null) {
            if (GlobalManager.order.getExtend_projects() != null) {
                ConverterUtil<Project> converterUtil = new ConverterUtil<>(Project.class);
                // A null result from the conversion skips placing the child fragment.
                ArrayList<Project> packageGoodses = converterUtil.array2ArrayList(GlobalManager.order.getExtend_projects());
                if (packageGoodses != null) {
                    // The same list is passed as both the first and second arguments, with 1 as
                    // the third.
                    fragment = ServiceItemsFragment.newInstance(packageGoodses, packageGoodses, 1);
                    // replace() with a fixed tag swaps out the earlier child instead of stacking a
                    // new one on each resume.
                    getChildFragmentManager().beginTransaction().replace(R.id.framelayout_vs_order_info_service_items_container, fragment, ServiceItemsFragment.TAG).commit();
                }
            }
        }
    }
}
