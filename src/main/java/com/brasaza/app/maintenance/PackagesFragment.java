/*
 * Shows the maintenance packages for the current vehicle type at the current store, plus a
 * right-side drawer holding a Detection38Fragment. Each resume reads the global vehicle and store,
 * fills the type and mileage header, and asks HttpServiceManager for the store's packages only
 * when the vehicle type differs from the last one loaded. The list adapter gets two callbacks: one
 * opens the drawer, the other clears the remembered type and pushes FillOrderInfoFragment. Because
 * the type is cleared first, coming back from the order screen loads the packages again.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.HttpServiceManager;
import com.brasaza.app.maintenance.adapter.PackagesAdapter;

import java.util.ArrayList;

public class PackagesFragment extends BackFragment {
    public static final String TAG = PackagesFragment.class.getName();

    private ListView listview_packages;
    private DrawerLayout drawerlayout_packages_root;
    private TextView textview_packages_vehicle_type;
    private TextView textview_packages_vehicle_mileage;

    /**
     * Server id of the vehicle type whose packages were last requested; 0 means nothing has been
     * loaded, or the order screen was opened since the last load.
     */
    private int oldVehicleTypeID;

    public static PackagesFragment newInstance() {
        return new PackagesFragment();
    }

    @Override
    protected String getTitle() {
        return "保养列表";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_packages, container, false);

        listview_packages = (ListView) view.findViewById(R.id.listview_packages);
        drawerlayout_packages_root = (DrawerLayout) view.findViewById(R.id.drawerlayout_packages_root);
        textview_packages_vehicle_type = (TextView) view.findViewById(R.id.textview_packages_vehicle_type);
        textview_packages_vehicle_mileage = (TextView) view.findViewById(R.id.textview_packages_vehicle_mileage);

        // The drawer content is attached once per created view, under its tag, and is only opened
        // from the adapter's callback.
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_packages_drawer, Detection38Fragment.newInstance(), Detection38Fragment.TAG).commit();

        // The lock only stops the user from swiping the drawer open; openDrawer called from code
        // still opens it.
        drawerlayout_packages_root.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            Vehicle vehicle = TheApplication.vehicle;
            // Without a vehicle or type, nothing is shown or requested, and the header keeps
            // whatever text it already has.
            if (vehicle == null || vehicle.getType() == null) return;

            textview_packages_vehicle_type.setText(vehicle.getType().getName());
            // If getMileage returns an integer type, 15600 shows as "15km", because integer
            // division drops the remainder.
            textview_packages_vehicle_mileage.setText(vehicle.getMileage() / 1000 + "km");

            // The store id is needed for the request, so the header is filled first and the
            // package load is then skipped with a toast.
            if (GlobalManager.store == null) {
                ToastUtil.showShortToast(getActivity(), "无法加载保养套餐，请返回重试");
                return;
            }

            // Example: after type 7 has loaded, resuming again with type 7 sends no request and
            // keeps the current adapter; switching to type 9 reloads.
            if (oldVehicleTypeID == 0 || oldVehicleTypeID != vehicle.getType().getServerId()) {
                oldVehicleTypeID = vehicle.getType().getServerId();
                showProgressDialog("正在加载套餐信息...");
                HttpServiceManager.getStorePackages(getActivity(), GlobalManager.store.getId(), vehicle.getType().getServerId(), new HttpServiceManager.OnGetStorePackagesCompleted() {
                    @Override
                    public void completed(int code, String description, ArrayList<com.brasaza.app.maintenance.model.Package> packages) {
                        dismissProgressDialog();
                        // A nonzero code counts as failure; the server's description is shown and
                        // the list is left unchanged.
                        if (code != 0) {
                            ToastUtil.showShortToast(getActivity(), description);
                            return;
                        }

                        // An empty list gets a toast but still becomes a new adapter, so any
                        // earlier rows are cleared; a null list skips the toast and is passed
                        // through unchanged.
                        if (packages != null && packages.size() == 0) {
                            ToastUtil.showShortToast(getActivity(), "当前车型无可用保养套餐");
                        }

                        PackagesAdapter adapter = new PackagesAdapter(getActivity(), vehicle, packages, new PackagesAdapter.OnShouldShow38DrawerListenser() {
                            @Override
                            public void show() {
                                drawerlayout_packages_root.openDrawer(Gravity.RIGHT);
                            }
                        }, new PackagesAdapter.OnShouldGotoMaintenanceInfo() {
                            @Override
                            public void gotoMaintenanceInfo() {
                                // Clearing the remembered type makes the next onResume reload,
                                // which happens after back returns from the order screen.
                                oldVehicleTypeID = 0;
                                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, FillOrderInfoFragment.newInstance(), FillOrderInfoFragment.TAG).addToBackStack(null).commit();
                            }
                        });
                        listview_packages.setAdapter(adapter);
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception in the steps above, including one thrown while the request is set up,
            // is only logged, so the screen stays as it was.
            Log.e(TAG, "获取车辆型号或者里程失败:" + ex);
        }
    }
}
