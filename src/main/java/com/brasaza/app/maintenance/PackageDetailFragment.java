/*
 * Shows a package's details in an embedded WebViewFragment and lets the user order it. The package
 * comes from GlobalManager.currentPackage and the vehicle from TheApplication.vehicle; if either
 * is null, only the bare layout is returned, with no web view and no click handler. The order
 * button loads the package goods for the vehicle type, builds a new GlobalManager.order from the
 * package, store and vehicle, and then moves on to FillOrderInfoFragment.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.webview.WebViewFragment;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.HttpServiceManager;
import com.brasaza.app.maintenance.Managers.TicketTokenManager;
import com.brasaza.app.maintenance.model.Goods;
import com.brasaza.app.maintenance.model.Order;

import java.util.ArrayList;

public class PackageDetailFragment extends BackFragment {
    public static String TAG = PackageDetailFragment.class.getName();

    public static PackageDetailFragment newInstance() {
        return new PackageDetailFragment();
    }

    @Override
    protected String getTitle() {
        return "套餐详情";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_package_detail, container, false);
        if (GlobalManager.currentPackage == null) {
            return  view;
        }

        final Vehicle vehicle = TheApplication.vehicle;
        if (vehicle == null) {
            return view;
        }


        // The package id and the vehicle type's server id are both formatted with %d, and the
        // ticket token map is passed to the web view along with the URL.
        String url = String.format("https://app.vendor.example/maintain/wap/package/%d/%d/", GlobalManager.currentPackage.getId(),vehicle.getType().getServerId());
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url,TicketTokenManager.getTicketTokenMap(getActivity()),null);
        // Uses the child fragment manager because the web view sits inside this fragment's own
        // container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.framelayout_package_detail_webview_container,webViewFragment, WebViewFragment.TAG)
                .commit();

        view.findViewById(R.id.button_package_detail_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog("正在加载数据...");
                HttpServiceManager.getPackageGoods(getActivity(), GlobalManager.currentPackage.getId(), TheApplication.vehicle.getType().getServerId(), new HttpServiceManager.OnGetPackageGoodsCompleted() {
                    @Override
                    public void completed(int code, String msg, ArrayList<Goods> goodses) {
                        dismissProgressDialog();
                        if (code != 0) {
                            ToastUtil.showShortToast(getActivity(),"数据加载失败，请重试");
                        } else {
                            // The goods are stored on the shared package before the order is
                            // built, so the new order's package already carries them.
                            GlobalManager.currentPackage.setGoodses(goodses);
                            GlobalManager.order = new Order();
                            GlobalManager.order.set_package(GlobalManager.currentPackage);
                            GlobalManager.order.setShop(GlobalManager.store);
                            GlobalManager.order.setVehicle(vehicle);

                            // Added to the back stack so that back returns to these details.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.frameLayout_activity_body_container, FillOrderInfoFragment.newInstance(), FillOrderInfoFragment.TAG)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                });
            }
        });
        return view;
    }
}
