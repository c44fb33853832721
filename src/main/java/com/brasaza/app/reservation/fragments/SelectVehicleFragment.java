/*
 * Lets the user pick one of their vehicles for a reservation. initView loads the VIP and common
 * vehicle lists on io threads, merges them with zip (VIP first), and appends the result to the
 * adapter on the main thread, with a progress dialog shown meanwhile. Tapping a row posts an
 * Intent carrying the vehicle at that position on EventBus, and the title bar's back button posts
 * the event that shows the reservation service. The load subscription is kept so onDestroyView can
 * stop it.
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
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.reservation.adapters.ReservationVehicleAdapter;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class SelectVehicleFragment extends BaseFragment {
    public static final String TAG = SelectVehicleFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private View view;
    /**
     * Created only when null, so a recreated view reuses the same adapter instance.
     */
    ReservationVehicleAdapter adapter;
    TitleBarOneContainer titleBarOneContainer;
    /**
     * Merged list from the last load. Item clicks index into it by position, and clicks before it
     * arrives are ignored.
     */
    ArrayList<Vehicle> vehicleArrayList;
    /**
     * Kept so onDestroyView can stop a load that is still running.
     */
    private Subscription vehicleSubscription;

    public static SelectVehicleFragment newInstance() {
        SelectVehicleFragment fragment = new SelectVehicleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    public SelectVehicleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initView(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.reservation_select_vehicle_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if(adapter == null){
            adapter = new ReservationVehicleAdapter(getContext(), recyclerView);
        }
        // Gives the adapter an empty list before the vehicles arrive.
        adapter.addItems(new ArrayList<Vehicle>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClickableRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ClickableRecyclerViewAdapter.ClickableViewHolder holder) {
                if(!Util.INSTANCE.isNullOrEmpty(vehicleArrayList)){
                    EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_SELECT_VEHICLE").putExtra("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_SELECT_VEHICLE", vehicleArrayList.get(position)));
                }
            }
        });

        // zip waits until both sources have emitted and combines them into one list. Each source
        // reads its list on an io thread through its own subscribeOn.
        vehicleSubscription = Observable.zip(Observable.create(new Observable.OnSubscribe<ArrayList<Vehicle>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Vehicle>> subscriber) {
                subscriber.onNext(LoginDataManager.getVIPVehicles(getContext()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()), Observable.create(new Observable.OnSubscribe<ArrayList<Vehicle>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Vehicle>> subscriber) {
                subscriber.onNext(LoginDataManager.getCommonVehicles(getContext()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()), new Func2<ArrayList<Vehicle>, ArrayList<Vehicle>, ArrayList<Vehicle>>() {
            @Override
            public ArrayList<Vehicle> call(ArrayList<Vehicle> vipVehicles, ArrayList<Vehicle> commonVehicles) {
                // When Util reports the VIP list as present, the common vehicles are appended into
                // that same list object. Otherwise the common list is returned as is. For example,
                // VIP [A] and common [B, C] give [A, B, C], while a VIP list of null and common
                // [B] give [B].
                if(!Util.INSTANCE.isNull(vipVehicles)) {
                    if(commonVehicles != null){
                        vipVehicles.addAll(commonVehicles);
                        return vipVehicles;
                    }else {
                        return vipVehicles;
                    }
                }else{
                    return commonVehicles;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<Vehicle>>() {
            @Override
            public void onStart() {
                // The dialog opens at subscription and is closed by onCompleted or onError.
                showProgressDialog("加载中...");
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onNext(ArrayList<Vehicle> vehicles) {
                // Stores the merged list for the click handler, then appends it to the adapter.
                SelectVehicleFragment.this.vehicleArrayList = vehicles;
                adapter.addItems(vehicleArrayList);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must exist before initTitleBar, because the title container is built from it.
        view = inflater.inflate(R.layout.fragment_select_vehicle, container, false);
        initTitleBar("选择靓车", "");
        getFragmentManager();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops onCompleted and onError from running, so the dialog is dismissed
        // here for a load that was still running.
        if(vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            dismissProgressDialog();
        }
        // Clearing these makes the next onCreateView build a fresh title container against the new
        // view, because initTitleBar creates one only when the field is null.
        vehicleSubscription = null;
        titleBarOneContainer = null;
        super.onDestroyView();
    }

    private void initTitleBar(String title, String subtitle) {
        if(titleBarOneContainer == null) {
            titleBarOneContainer = new TitleBarOneContainer(view);
        }
        titleBarOneContainer.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back posts an event asking for the reservation service screen rather than
                // handling navigation here.
                EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE"));
            }
        });
        titleBarOneContainer.setTitleAndMenu(title, subtitle, null);
    }
}
