/*
 * Shows the series of one brand in a plain list. The series are fetched from the vehicle service
 * each time the view is built. The brand arrives as a Parcelable argument. The click listener is
 * kept in a static field shared by all instances and is handed to the list adapter. The request is
 * cancelled when the view is destroyed.
 */
package com.brasaza.app.ui.vehicletype;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.telmenex.base.v2.BaseFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.brasaza.app.R;
import com.brasaza.app.ui.vehicletype.adapter.VehicleSerialAdapter;
import com.brasaza.app.ui.vehicletype.widget.SearchTabFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleSeriesFragment extends BaseFragment {
    public static final String TAG = VehicleSeriesFragment.class.getName();
    private static final String BUNDLE_KEY_BRAND = "brand";

    private ListView lvSerials;
    private VehicleSerialAdapter adapter;
    /**
     * Static, so the last listener set applies to every instance. Both getInstance and the
     * one-argument constructor set it, and so does onCreate of a restored instance.
     */
    private static OnSerialClickListener serialClickListener;
    private ArrayList<Series> serieses = new ArrayList<>();
    private Brand brand;
    private SearchTabFragment searchTabFragment;
    private AutoCompleteTextView autoSearchText;
    private Subscription subscription;
    /**
     * The listener goes into the static field through the constructor and again directly. The
     * brand goes into the arguments so it survives recreation.
     */
    public static VehicleSeriesFragment getInstance(@NonNull Brand brand, @NonNull OnSerialClickListener serialClickListener) {
        VehicleSeriesFragment vehicleSeriesFragment = new VehicleSeriesFragment(serialClickListener);
        VehicleSeriesFragment.serialClickListener = serialClickListener;
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_BRAND, brand);
        vehicleSeriesFragment.setArguments(bundle);
        return vehicleSeriesFragment;
    }

    /**
     * No-argument constructor, which the system uses to recreate the fragment. It leaves the
     * static listener unchanged.
     */
    public VehicleSeriesFragment() {
    }

    public VehicleSeriesFragment(OnSerialClickListener serialClickListener) {
        VehicleSeriesFragment.serialClickListener = serialClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A step restored after recreation reports to the new host, not to the one it was made for.
        if (savedInstanceState != null && getActivity() instanceof OnSerialClickListener) {
            serialClickListener = (OnSerialClickListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_serial, container, false);
        lvSerials = (ListView) view.findViewById(R.id.fragment_vehicle_model_lv_serials);
        // The arguments must have been set, as getInstance does. The brand is read from them each
        // time the view is built.
        brand = getArguments().getParcelable(BUNDLE_KEY_BRAND);
        // A new list is made for each view build and captured by the callback below, so each load
        // fills the list that this view's adapter holds.
        final ArrayList<Series> serieses = new ArrayList<>();
        // The adapter receives the value of the static listener at the time the view is built.
        adapter = new VehicleSerialAdapter(getActivity(), serieses, serialClickListener);
        lvSerials.setAdapter(adapter);

        // The series load starts every time this view is created, and its result goes into the
        // local list and adapter of that view.
        subscription = ((RetrofitApplication) getActivity().getApplication()).getClient().getVehicleService().getSerial(brand.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<Series>>>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("加载中...");
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastUtil.showShortToast(getActivity(), ExceptionUtil.getErrorString(e, TAG, "加载车系"));
                    }

                    @Override
                    public void onNext(BaseResponse<List<Series>> response) {
                        response.showErrorMsg(getContext());
                        // Codes up to 100 count as success here. The list is cleared first, so
                        // null or empty data shows an empty list.
                        if (response != null && response.getCode() <= 100) {
                            serieses.clear();
                            if (response.getData() != null) {
                                serieses.addAll(response.getData());
                            }
                            // refresh notifies the adapter, then updateSeriesData hands it the
                            // same list again.
                            refresh();
                            adapter.updateSeriesData(serieses);
                        }
                    }
                });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The request is cancelled together with the view, and the dialog is hidden too, because
        // onCompleted and onError no longer run after unsubscribe.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            dismissProgressDialog();
        }
        super.onDestroyView();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity, which stores the series and moves on to the type step.
     */
    public interface OnSerialClickListener {
        public void onSerialClicked(@NonNull Series serial);
    }
}
