/*
 * Shows an address-detail panel built from a toolbar child fragment plus, depending on two flags,
 * either a person-address or a vehicle-address child fragment in one shared container. newInstance
 * stores the flags in the arguments so onCreate can restore them after recreation, and
 * onCreateView then adds the children. Callers push fresh positions through refreshWith, which
 * forwards them to whichever children exist and, on Lollipop and above, plays a circular
 * hide-then-show animation. hideAfterTransition collapses the panel and then removes this fragment
 * through its parent fragment's child manager.
 */
package com.brasaza.app.map;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import com.telmenex.constant.SystemUtil;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;

public class AddressDetailFragment extends Fragment {
    public static final String TAG = AddressDetailFragment.class.getName();
    private static final String ARG_SHOW_USER_ADDRESS = "show_user_address";
    private static final String ARG_SHOW_VEHICLE_ADDRESS = "show_vehicle_address";

    /**
     * At most one flag is true, as newInstance enforces; if both are false, only the toolbar child
     * is added.
     */
    private boolean showUserAddress;
    private boolean showVehicleAddress;

    /**
     * Child fragments stay null until onCreateView runs, so refreshWith skips each child that has
     * not been created yet.
     */
    private AddressDetailToolbarFragment addressDetailToolbarFragment;
    private PersonAddressDetailFragment personAddressDetailFragment;
    private VehicleAddressDetailFragment vehicleAddressDetailFragment;

    public static AddressDetailFragment newInstance(boolean showUserAddress, boolean showVehicleAddress) {
        // Both children replace the same container, so with both flags set only the later one
        // would remain; the combination is rejected up front.
        if (showUserAddress && showVehicleAddress) {
            throw new UnsupportedOperationException("不能同时为true");
        }

        AddressDetailFragment fragment = new AddressDetailFragment();
        // The fields are set directly so they hold before onCreate, and the arguments carry the
        // same values so a recreated fragment gets them back.
        fragment.showUserAddress = showUserAddress;
        fragment.showVehicleAddress = showVehicleAddress;
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_USER_ADDRESS, showUserAddress);
        args.putBoolean(ARG_SHOW_VEHICLE_ADDRESS, showVehicleAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance; the flags then keep
        // their current values.
        Bundle args = getArguments();
        if (args != null) {
            showUserAddress = args.getBoolean(ARG_SHOW_USER_ADDRESS);
            showVehicleAddress = args.getBoolean(ARG_SHOW_VEHICLE_ADDRESS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_detail, container, false);

        // The toolbar and the chosen detail child go into one transaction, each tagged with its
        // class TAG.
        addressDetailToolbarFragment = AddressDetailToolbarFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.view_toolbar_container, addressDetailToolbarFragment, AddressDetailToolbarFragment.TAG);

        if (showUserAddress) {
            personAddressDetailFragment = PersonAddressDetailFragment.newInstance();
            transaction.replace(R.id.view_address_detail_container, personAddressDetailFragment, PersonAddressDetailFragment.TAG);
        }

        if (showVehicleAddress) {
            vehicleAddressDetailFragment = VehicleAddressDetailFragment.newInstance();
            transaction.replace(R.id.view_address_detail_container, vehicleAddressDetailFragment, VehicleAddressDetailFragment.TAG);
        }
        // commit only schedules the transaction, so the children's views are built later, not
        // before onCreateView returns.
        transaction.commit();

        return view;
    }

    /**
     * Sends placePerson to the toolbar as the person place, which may be null. The centre becomes
     * the person when showing the user address, or the vehicle place when showing the vehicle
     * address and a report exists. Otherwise the centre is left as it was.
     */
    public void refreshWith(Place placePerson, LocationReport locationReportVehicle) {
        try {
            if (addressDetailToolbarFragment != null) {
                addressDetailToolbarFragment.setPlacePerson(placePerson);
                if (showUserAddress) {
                    addressDetailToolbarFragment.setPlaceCenter(placePerson);
                }

                if (locationReportVehicle != null) {
                    // Builds a Place from only the report's latitude and longitude.
                    Place placeVehicle = new Place(locationReportVehicle.getLatitude(), locationReportVehicle.getLongitude());
                    addressDetailToolbarFragment.setPlaceVehicle(placeVehicle);

                    if (showVehicleAddress) {
                        addressDetailToolbarFragment.setPlaceCenter(placeVehicle);
                    }

                    addressDetailToolbarFragment.refreshWith(placePerson, locationReportVehicle);
                } else {
                    addressDetailToolbarFragment.refreshWith(placePerson, locationReportVehicle);
                }

            }

            if (personAddressDetailFragment != null) {
                // A null person place sends a null address, so the person child can show its empty
                // state.
                if (placePerson != null) {
                    personAddressDetailFragment.refreshWith(placePerson.getAddress());
                } else {
                    personAddressDetailFragment.refreshWith(null);
                }
            }

            if (vehicleAddressDetailFragment != null) {
                vehicleAddressDetailFragment.refreshWith(placePerson, locationReportVehicle);
            }

            // Circular reveal needs API 21. getView() is null before onCreateView or after the
            // view is destroyed, and in that case no animation runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getView() != null) {
                final Animator showAnimator = getShowAnimator();

                // A size above zero means the panel is already laid out and visible. It is then
                // collapsed first, and the show animation starts from the hide listener's
                // onAnimationEnd. A panel not yet laid out only runs the show.
                if (getView().getHeight() > 0 && getView().getWidth() > 0 ) {
                    Animator hideAnimator = getHideAnimator();

                    hideAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // getShowAnimator returns null when creating the animator failed, so
                            // it must be checked.
                            if (showAnimator != null) {
                                showAnimator.start();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    hideAnimator.start();
                } else {
                    if (showAnimator != null) {
                        showAnimator.start();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Below Lollipop there is no circular reveal, and the fragment is removed at once.
     */
    public void hideAfterTransition() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator animator = getHideAnimator();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal waits for the animation end so the view stays on screen until
                        // the collapse finishes.
                        removeFromParent();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator.start();
            } else {
                removeFromParent();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void removeFromParent() {
        try {
            // commitAllowingStateLoss lets the removal go through even if the end callback arrives
            // after the host saved its state. executePendingTransactions applies it immediately
            // instead of on a later loop pass. Without a parent fragment, the exception is caught
            // and logged, and nothing is removed.
            getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            getParentFragment().getChildFragmentManager().executePendingTransactions();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isShowUserAddress() {
        return showUserAddress;
    }

    public boolean isShowVehicleAddress() {
        return showVehicleAddress;
    }

    @TargetApi(21)
    private Animator getHideAnimator(){
        // The centre x is half of (screen width minus dip2px(20)), and the centre y is the top
        // edge. For example, with a width of 1080 and dip2px returning 60, cx = 510, and the
        // radius shrinks from 1020 to 0 over 500 ms.
        int cx = (SystemUtil.getScrreenWidthPixels(getActivity()) - SystemUtil.dip2px(getActivity(), 20)) / 2;
        int cy = 0;

        float finalRadius = cx * 2;
        float initialRadius = 0;

        // Unlike getShowAnimator, this lets exceptions propagate, so both callers wrap the call in
        // try/catch.
        return ViewAnimationUtils.createCircularReveal(getView(), cx, cy, finalRadius, initialRadius).setDuration(500);
    }

    @TargetApi(21)
    private Animator getShowAnimator() {
        // Same geometry as getHideAnimator but with the radius growing from 0. It returns null on
        // failure, so callers must check for null before starting it.
        Animator animator = null;
        try {
            int cx = (SystemUtil.getScrreenWidthPixels(getActivity()) - SystemUtil.dip2px(getActivity(), 20)) / 2;
            int cy = 0;

            float initialRadius = 0;
            float finalRadius = cx * 2;

            animator = ViewAnimationUtils.createCircularReveal(getView(), cx, cy, initialRadius, finalRadius).setDuration(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animator;
    }
}
