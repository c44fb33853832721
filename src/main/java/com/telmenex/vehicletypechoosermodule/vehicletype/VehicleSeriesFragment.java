/*
 * Shows the series of one brand in a list and fetches them each time the view is created. The
 * brand comes from the arguments bundle, and its id is passed to the Retrofit service's getSerial
 * on an io thread. Results arrive on the main thread and refill the list that the adapter was
 * built with. The click listener is handed to the adapter, and onDestroyView cancels a request
 * that is still running and closes its progress dialog.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.VehicleSerialAdapter;
import com.telmenex.vehicletypechoosermodule.vehicletype.widget.SearchTabFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleSeriesFragment extends BackFragment {
    public static final String TAG = VehicleSeriesFragment.class.getName();
    private static final String BUNDLE_KEY_BRAND = "brand";
    private ListView lvSerials;
    private VehicleSerialAdapter adapter;
    /**
     * Static, so one listener is shared by every instance and outlives recreation; each
     * constructor or getInstance call replaces it.
     */
    private static OnSerialClickListener serialClickListener;
    private ArrayList<Series> serieses = new ArrayList<>();
    private Brand brand;
    /**
     * Kept only in a field, so it is not restored when the fragment is recreated.
     */
    private String serverTicket;
    private Subscription subscription;

    public VehicleSeriesFragment() {
    }


    public VehicleSeriesFragment(String serverTicket, OnSerialClickListener serialClickListener) {
        this.serverTicket = serverTicket;
        this.serialClickListener = serialClickListener;
    }

    /**
     * The brand goes into the arguments bundle, which the framework restores with the fragment, so
     * onCreateView can read it after recreation.
     */
    public static VehicleSeriesFragment getInstance(Brand brand, String serverTicket, OnSerialClickListener serialClickListener) {
        VehicleSeriesFragment fragment = new VehicleSeriesFragment(serverTicket, serialClickListener);
        fragment.serialClickListener = serialClickListener;
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_BRAND, brand);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_vehicle_serial, container, false);
        lvSerials = (ListView) result.findViewById(R.id.fragment_vehicle_model_lv_serials);

        // Requires the arguments set by getInstance, since the brand id drives the request below.
        brand = getArguments().getParcelable(BUNDLE_KEY_BRAND);

        // This local list, not the field of the same name, is shared with the adapter and refilled
        // in onNext.
        ArrayList<Series> serieses = new ArrayList<>();
        adapter = new VehicleSerialAdapter(getActivity(), serieses, serialClickListener);
        lvSerials.setAdapter(adapter);

        Observable<BaseResponse<List<Series>>> observable = ((RetrofitApplication) getActivity().getApplication())
                .getClient()
                .getVehicleService()
                .getSerial(brand.getId());

        // The request runs again each time the view is created, such as when Back returns to this
        // step.
        subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(BaseResponse<List<Series>> listBaseResponse) {
                        listBaseResponse.showErrorMsg(VehicleSeriesFragment.this.getContext());

                        // Codes up to 100 count as success: 0 or 100 refill the list, while 101
                        // leaves it unchanged. Null data leaves the list empty.
                        if (listBaseResponse != null && listBaseResponse.getCode() <= 100) {
                            serieses.clear();
                            if (listBaseResponse.getData() != null) {
                                serieses.addAll(listBaseResponse.getData());
                            }
                            refresh();
                            // Hands the same refilled list to the adapter after it has been
                            // notified.
                            VehicleSeriesFragment.this.adapter.updateSeriesData(serieses);
                        }
                    }
                });



        return result;
    }

    private AutoCompleteTextView autoSearchText;
    private SearchTabFragment searchTabFragment;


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
        // Cancelling here stops callbacks from touching the view after it is gone; the dialog is
        // closed only if the request had not finished.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            dismissProgressDialog();
        }
        super.onDestroyView();
    }


    public void refresh(){
        // Tells the adapter that the list it shares has changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getTitle() {
        return "选择车系";
    }

    public interface OnSerialClickListener {
        public void onSerialClicked(Series series);
    }


}
