/*
 * Shows the user's vehicles as pages in a ViewPager and keeps the selected page in step with the
 * rest of the app over EventBus. The adapter lists VIP vehicles first and common vehicles after
 * them, so a page index below the VIP count maps to the VIP list and later indexes map to the
 * common list. Selecting a page posts a car-switch Intent with the vehicle id and position.
 * Incoming Intents rebuild the pager and pick a page. onResume picks a page from the static
 * vehicle if one is set, or else from the position stored on the app object.
 */
package com.brasaza.app.ui.vehicle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.ui.violation.helper.CoverFlowHelper;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.vehicle.adapter.VehicleGalleryAdapter;

import de.greenrobot.event.EventBus;

public class VehicleGalleryFragment extends BaseFragment {
    final String TAG = this.getClass().getName();

    private ViewPager viewPager;
    private VehicleGalleryAdapter adapter;
    private int currentPosition = -1;
    private int onlyOne = -1;

    /**
     * Static, so every instance shares it and it holds whatever the most recent newInstance call
     * passed, including null.
     */
    private static Vehicle currentVehicle;

    /**
     * EventBus calls this on the main thread for each posted Intent, but only while the fragment
     * is registered, from onCreateView to onDestroyView. Every handled action refreshes the
     * adapter and reattaches it; the actions differ only in the page they select.
     */
    public void onEventMainThread(Intent intent) {
        switch (intent.getAction()) {
            case "INTENT_ACTION_NOTIFY_VEHICLE_ADD":
                if (adapter != null) {
                    adapter.setCommonVehicles(null);
                    adapter.refresh();
                }

                if (viewPager != null) {
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(5);

                    CoverFlowHelper.setup(viewPager);
                    // The count is one past the last index, and ViewPager clamps an out-of-range
                    // item, so this selects the last page; with 4 vehicles, item 4 becomes page 3.
                    int current = adapter.getCount();

                    viewPager.setCurrentItem(current);
                }

                break;
            case "INTENT_ACTION_NOTIFY_VEHICLE_NUM_CHANGE":
                if (adapter != null) {
                    adapter.setCommonVehicles(null);
                    adapter.refresh();
                }

                if (viewPager != null) {

                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(5);

                    CoverFlowHelper.setup(viewPager);
                    // Steps back one page from the stored position unless that is already 0; a
                    // stored 3 selects page 2, and a stored 0 stays at 0.
                    int current = getApp().getCurrentVehiclePosition() > 0 ? getApp().getCurrentVehiclePosition() - 1 : getApp().getCurrentVehiclePosition();

                    viewPager.setCurrentItem(current);
                }

                break;
            case "INTENT_ACTION_NOTIFY_VEHICLE_DATA_CHANGE":
                if (adapter != null) {
                    adapter.setCommonVehicles(null);
                    adapter.refresh();
                }

                if (viewPager != null) {

                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(5);

                    CoverFlowHelper.setup(viewPager);
                    int curpos = getApp().getCurrentVehiclePosition();

                    viewPager.setCurrentItem(curpos);
                    // Writes back the page the pager actually selected, which can be lower after
                    // clamping; a stored 5 with 3 pages becomes 2.
                    getApp().setCurrentVehiclePosition(viewPager.getCurrentItem());
                }

                break;
            default:
                break;
        }
    }


    public static VehicleGalleryFragment newInstance(Vehicle vehicle) {
        Bundle args = new Bundle();
        VehicleGalleryFragment fragment = new VehicleGalleryFragment();
        VehicleGalleryFragment.currentVehicle = vehicle;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout's root must itself be the ViewPager because it is cast directly. Registering
        // here and unregistering in onDestroyView ties event delivery to the view's lifetime.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_vehicle_gallery, container, false);

        assignViews((ViewPager) rootView);

        EventBus.getDefault().register(this);

        initData();

        return rootView;
    }

    //当其它界面切换车辆状态到此界面时，切换viewpager
    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
        // selectedVehicle and currentVehicle only choose the branch. The page is found by matching
        // currentVehicle's id.
        Vehicle selectedVehicle = getApp().getVehicle();

        if (selectedVehicle != null && currentVehicle != null) {

            if (adapter.getVipVehicles() != null) {
                for (int i = 0; i < adapter.getVipVehicles().size(); i++) {
                    if (adapter.getVipVehicles().get(i).getId() == currentVehicle.getId()) {
                        currentPosition = i;
                        viewPager.setCurrentItem(currentPosition);
                        return;
                    }
                }
            }

            if (adapter.getCommonVehicles() != null) {
                for (int i = 0; i < adapter.getCommonVehicles().size(); i++) {
                    if (adapter.getCommonVehicles().get(i).getId() == currentVehicle.getId()) {
                        // Common vehicles come after all VIP pages, so a match at common index i
                        // lands at VIP count plus i; with 2 VIP vehicles, a match at i = 1 gives
                        // page 3. If neither list matches, the page is left unchanged.
                        currentPosition = adapter.getVipVehicles() != null ? adapter.getVipVehicles().size() + i : i;
                        viewPager.setCurrentItem(currentPosition);
                        return;
                    }
                }
            }
        } else {

            // A value of -1 means no position is stored. In that case, or if selecting the stored
            // position throws, the first page is selected.
            if (getApp().getCurrentVehiclePosition() != -1) {
                try {

                    viewPager.setCurrentItem(getApp().getCurrentVehiclePosition());
                } catch (Exception e) {
                    currentPosition = 0;
                    viewPager.setCurrentItem(currentPosition);
                }
            } else {
                currentPosition = 0;
                viewPager.setCurrentItem(currentPosition);
            }


        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //Set up the pager with its adapter and page change listener
    private void assignViews(ViewPager view) {

        this.viewPager = view;

        adapter = new VehicleGalleryAdapter(getActivity(), getChildFragmentManager());
        adapter.refresh();

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(5);

        CoverFlowHelper.setup(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(TAG, "onPageScrolled: ");
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected: ");

                // A null list counts as size 0. Past both lists the id is -1; with 2 VIP and 3
                // common vehicles, position 3 reads common index 1 and position 5 gives -1.
                int vipSize = adapter.getVipVehicles() != null ? adapter.getVipVehicles().size() : 0;
                int commonSize = adapter.getCommonVehicles() != null ? adapter.getCommonVehicles().size() : 0;
                int vehicleId = position < vipSize ? adapter.getVipVehicles().get(position).getId() :
                        position < vipSize + commonSize ? adapter.getCommonVehicles().get(position - vipSize).getId() :
                                -1;
                // Other subscribers get the id under car_id and the raw page index under
                // currentPosition; this fragment's own handler falls to its default case for this
                // action.
                EventBus.getDefault().post(new Intent("INTENT_ACTION_CAR_SWITCH").putExtra("car_id", vehicleId).putExtra("currentPosition", position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initData() {

    }

}
