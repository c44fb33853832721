/*
 * Screen for choosing extra service projects for the order in GlobalManager. Each resume fetches
 * every service item, then puts in a ServiceItemsFragment in select mode whose items start
 * selected from the order's extend projects. The navigation bar's confirm item writes the child's
 * selection back to the order as an array and pops this screen. The child field is set only after
 * a successful fetch, and the confirm handler checks it.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ConverterUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.HttpServiceManager;
import com.brasaza.app.maintenance.model.Project;

import java.util.ArrayList;

public class ServiceItemsSelectorFragment extends BackFragment implements NavigationBar.OnMenuClickListener {
    public static final String TAG = ServiceItemsSelectorFragment.class.getName();

    private ServiceItemsFragment fragment;

    public static ServiceItemsSelectorFragment newInstance() {
        return new ServiceItemsSelectorFragment();
    }

    @Override
    protected String getTitle() {
        return "选择服务项目";
    }

    @Override
    protected String getMenu() {
        return "确认";
    }

    @Override
    public void onMenuClick() {
        // If there is no order, or the child is missing because the fetch is pending or failed,
        // nothing is saved, but the screen is still popped.
        if (GlobalManager.order != null && fragment != null) {
            ConverterUtil<Project> projectConverterUtil = new ConverterUtil<>(Project.class);
            // ConverterUtil turns the child's ArrayList into the array type the order stores, and
            // back again when loading.
            GlobalManager.order.setExtend_projects(projectConverterUtil.arrayList2Array(fragment.getSelectedServiceItems()));
        }

        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is registered once the activity exists, since the navigation bar comes from
        // the base class.
        getNavigationBar().setOnMenuClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_service_items_selector, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume fetches again and rebuilds the child, so unconfirmed picks are lost and the
        // order's saved selection is shown again.
        showProgressDialog("正在加载服务项目...");
        HttpServiceManager.getServiceItems(getActivity(), new HttpServiceManager.OnGetServiceItemsCompleted() {
            @Override
            public void completed(int code, String description, ArrayList<Project> items) {
                // The dialog is dismissed before the early return, so it never stays up after a
                // late answer.
                dismissProgressDialog();
                // Left or saved before the answer came: onResume asks again when the screen shows.
                if (!isAdded() || isStateSaved()) return;
                if (code != 0) {
                    ToastUtil.showShortToast(getActivity(), description);
                } else {
                    // With no order or no saved projects, null is passed on and the child starts
                    // with nothing selected.
                    ArrayList<Project> selectedItems = null;
                    if (GlobalManager.order != null && GlobalManager.order.getExtend_projects() != null) {
                        ConverterUtil<Project> projectConverterUtil = new ConverterUtil<>(Project.class);
                        selectedItems = projectConverterUtil.array2ArrayList(GlobalManager.order.getExtend_projects());
                    }

                    fragment = ServiceItemsFragment.newInstance(items, selectedItems, ServiceItemsFragment.SHOW_MODE_SELECT);
                    // Replace rather than add keeps one child in the container after repeated
                    // resumes, and the field points to that child.
                    getChildFragmentManager().beginTransaction().replace(R.id.linearlayout_service_items_selector_root, fragment, ServiceItemsFragment.TAG).commit();
                }
            }
        });
    }
}
