/*
 * Shows the list of 4S shops passed in through its arguments and moves to other screens by posting
 * Intents on the default EventBus. newInstance stores the list under FOURS_KEY. onCreateView
 * inflates the layout, sets up the title bar, and calls initData, which reads the list back from
 * the arguments and attaches a new adapter. onHiddenChanged runs initData again whenever the
 * fragment is shown. Tapping a row or the map menu posts INTENT_RESERVATION_SHOW_4S_MAP_LIST with
 * the whole list and a selected index. The back button posts
 * INTENT_RESERVATION_SHOW_RESERVATION_SERVICE.
 */
package com.brasaza.app.reservation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.v2.BaseFragment;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.reservation.FourS;
import com.brasaza.app.R;
import com.brasaza.app.reservation.adapters.FourSAdapter;
import com.brasaza.app.reservation.constant.ReservationIntentConstant;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FourSListFragment extends BaseFragment {

    public static final String TAG = "FourSListFragment";
    public static final String FOURS_KEY = "fourSList";
    public static final String SELECTED_FOURS_KEY = "SELECTED_FOURS_KEY";
    private View view;
    private RecyclerView recyclerView;
    TitleBarOneContainer titleBarOneContainer;
    private ArrayList<FourS> fourSArrayList;

    /**
     * A list set here is replaced on the next initData call, which always reloads the list from
     * the arguments.
     */
    public void setFourSArrayList(ArrayList<FourS> fourSArrayList) {
        this.fourSArrayList = fourSArrayList;
    }

    public FourSListFragment() {
    }

    /**
     * Keeping the list in the arguments bundle lets the framework restore it when the fragment is
     * recreated.
     */
    public static FourSListFragment newInstance(ArrayList<FourS> fourSArrayList) {
        FourSListFragment fourSListFragment = new FourSListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(FOURS_KEY, fourSArrayList);
        fourSListFragment.setArguments(bundle);
        return fourSListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again, the list is reloaded from the arguments
        // and a new adapter is attached.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_four_slist, container, false);
        initTitleBar("4S店列表", "地图");
        // This runs after view is assigned, because initData looks up the RecyclerView inside it.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the container makes the next onCreateView build a new one on the new view
        // instead of reusing one tied to the old view.
        titleBarOneContainer = null;
        super.onDestroyView();
    }

    private void initData() {
        fourSArrayList = getArguments().getParcelableArrayList(FOURS_KEY);
        // A null or empty list leaves the RecyclerView without an adapter or layout manager.
        if (!Util.INSTANCE.isNullOrEmpty(fourSArrayList)) {
            recyclerView = (RecyclerView) view.findViewById(R.id.reservation_main_recycler_view);
            FourSAdapter fourSAdapter = new FourSAdapter(getContext(), recyclerView).setFourSArrayList(getContext(), fourSArrayList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            fourSAdapter.setOnItemClickListener(new ClickableRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, ClickableRecyclerViewAdapter.ClickableViewHolder holder) {
                    Intent intent = new Intent(ReservationIntentConstant.INTENT_RESERVATION_SHOW_4S_MAP_LIST);
                    intent.putParcelableArrayListExtra(FOURS_KEY, fourSArrayList);
                    // The tapped row's position is sent as the index of the selected shop.
                    intent.putExtra(SELECTED_FOURS_KEY, position);
                    EventBus.getDefault().post(intent);
                }
            });
            recyclerView.setAdapter(fourSAdapter);
        }
    }


    /**
     * Sorts the list in place and returns the same list. Shops where isOrder_shop is false come
     * before shops where it is true. Within each group, a larger distance comes first: a non-order
     * shop at distance 5 versus one at distance 2 returns -1, so 5 is placed ahead of 2.
     */
    private ArrayList<FourS> sortFourSList(ArrayList<FourS> tempFourSList) {
        Collections.sort(tempFourSList, new Comparator<FourS>() {
            @Override
            public int compare(FourS left, FourS right) {
                //左边是order_shop
                if (left.isOrder_shop()) {
                    //右边为order_shop，比较距离
                    if (right.isOrder_shop()) {
                        if (left.getDistance() > right.getDistance()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    } else {//右边非order_shop置左
                        return 1;
                    }
                } else {//左边为非order_shop
                    //右边为order_shop，置右
                    if (right.isOrder_shop()) {
                        return -1;
                    } else {//右边为非order_shop，比较距离
                        if (left.getDistance() > right.getDistance()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
            }
        });
        return tempFourSList;
    }

    private void initTitleBar(String title, String title_menu) {
        // The container is built once per view. The listeners are assigned again on each call.
        if (titleBarOneContainer == null) {
            titleBarOneContainer = new TitleBarOneContainer(view);
        }
        titleBarOneContainer.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only posts the event and leaves the screen change to whoever
                // receives it.
                EventBus.getDefault().post(new Intent(ReservationIntentConstant.INTENT_RESERVATION_SHOW_RESERVATION_SERVICE));
            }
        });
        titleBarOneContainer.setTitleAndMenu(title, title_menu, new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                // With no shops the menu does nothing. Otherwise it opens the map list with index
                // 0, the first shop, selected.
                if (!Util.INSTANCE.isNullOrEmpty(fourSArrayList)) {
                    Intent intent = new Intent(ReservationIntentConstant.INTENT_RESERVATION_SHOW_4S_MAP_LIST);
                    intent.putParcelableArrayListExtra(FOURS_KEY, fourSArrayList);
                    intent.putExtra(SELECTED_FOURS_KEY, 0);
                    EventBus.getDefault().post(intent);
                }

            }
        });
    }
}
