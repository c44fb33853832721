/*
 * Shows a swipeable carousel of the user's VIP vehicles above a list of phone numbers that the
 * selected vehicle is shared with, plus a button that turns sharing on or off. Taps on the button
 * and on the list are passed through HeaderViewHolder to the ShareVehicleFragment page the
 * ViewPager is currently showing. VehicleAdapter's callback delivers a SharingResponse into
 * setSharingData, which refills the list and restyles the button. onCreateView must run
 * assignViews before initData, because initData uses the views and the header holder that
 * assignViews creates.
 */
package com.brasaza.app.ui.vehicleShare.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.model.SharingResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.common.ClickableAdapter;
import com.brasaza.app.ui.vehicleShare.adapter.ShareAccountAdapter;
import com.brasaza.app.ui.vehicleShare.adapter.VehicleAdapter;
import com.brasaza.app.ui.vehicleShare.model.ContactPerson;
import com.brasaza.app.ui.violation.helper.CoverFlowHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MyShareFragment extends BaseFragment {

    private static final String TAG = "MyShareFragment";

    private RecyclerView recyclerView;
    private Button shareBtn;
    private View placeHolder;
    private TextView consumerHotlineTv;
    private ShareAccountAdapter shareAccountAdapter;
    private HeaderViewHolder headerViewHolder;

    public MyShareFragment() {
    }

    /**
     * Attaches an empty arguments Bundle, so the fragment has no parameters to read.
     */
    public static MyShareFragment newInstance() {
        Bundle args = new Bundle();

        MyShareFragment fragment = new MyShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_my_share, container, false);
        assignViews(rootView);
        initData();
        refreshData();
        return rootView;
    }

    private void assignViews(View rootView) {
        headerViewHolder = new HeaderViewHolder(rootView.findViewById(R.id.cv_header));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        shareBtn = (Button) rootView.findViewById(R.id.btn_share);
        placeHolder = rootView.findViewById(R.id.placeHolder);
        consumerHotlineTv = (TextView) rootView.findViewById(R.id.tv_consumer_hotline);

        // throttleFirst passes the first click and drops the others for one second after it. Taps
        // at 0 ms, 400 ms and 1200 ms give two toggles: the 400 ms tap falls inside the first
        // window, and the 1200 ms tap opens a new one.
        RxView.clicks(shareBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        changeShareStatus(shareBtn);
                    }
                });
        consumerHotlineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneCallUtil.INSTANCE.toConsumerHotlineDial(getActivity());
            }
        });
    }

    private void initData() {
        headerViewHolder.initData();

        // Every adapter callback ends up acting on the vehicle page currently shown in the header.
        shareAccountAdapter = new ShareAccountAdapter(getActivity(), recyclerView, getActivity(), new ShareAccountAdapter.Callback() {
            @Override
            public void onContactClick() {
                headerViewHolder.addContactPerson();
            }

            @Override
            public void onDeleteClick(int position, ShareAccountAdapter.NormalViewHolder viewHolder) {
                final ContactPerson data = viewHolder.getData();
                // A row that has no ContactPerson bound to it is ignored and shows no dialog.
                if(data == null){
                    return;
                }
                showDeletePhoneConfirmDialog(data);
            }

            @Override
            public void onAddPhone(String phone, OnAddPhoneCallback callback) {
                headerViewHolder.addPhone(phone, callback);
            }
        });
        recyclerView.setAdapter(shareAccountAdapter);
        shareAccountAdapter.setOnItemLongClickListener(new ClickableAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, ClickableAdapter.ClickableViewHolder viewHolder) {
                boolean result;
                // Only NormalViewHolder rows can be deleted. Other holders return false, so their
                // long click is left unconsumed.
                if (viewHolder instanceof ShareAccountAdapter.NormalViewHolder) {
                    ShareAccountAdapter.NormalViewHolder holder = (ShareAccountAdapter.NormalViewHolder) viewHolder;
                    final ContactPerson data = holder.getData();
                    // The event is consumed but nothing happens, which matches the tap-to-delete
                    // path.
                    if(data == null){
                        return true;
                    }
                    showDeletePhoneConfirmDialog(data);
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        });

    }

    private void showDeletePhoneConfirmDialog(final ContactPerson data) {
        // The delete runs only from the positive button. The neutral button and tapping outside
        // just dismiss the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage("是否删除电话号码")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        headerViewHolder.deleteContactPerson(data);
                    }
                })
                .setNeutralButton("取消", null)
                .setCancelable(true).create().show();
    }

    private void refreshData() {

    }

    private void changeShareStatus(View v) {
        // Sends the phone number still being typed in the list along with the toggle, so the page
        // can act on it as well.
        headerViewHolder.changeShareStatus(v, shareAccountAdapter.getPhoneEditing());
    }

    /**
     * A null response is logged together with a new Exception to record a stack trace, and the
     * list and button keep their old state. Otherwise each phone becomes a ContactPerson with only
     * its phone set. For example, ["138…", "139…"] gives two rows, and a null list clears all
     * rows.
     */
    private void setSharingData(SharingResponse data) {
        if (data == null) {
            Log.e(TAG, "车辆共享状态为空", new Exception("车辆共享状态为空"));
            return;
        }
        final List<String> sharingPhones = data.getSharing_phones();
        if (sharingPhones != null) {
            final List<ContactPerson> contactPersons = CollectionUtil.INSTANCE.parseList(sharingPhones, new CollectionUtil.ParseListParser<String, ContactPerson>() {
                @Override
                public ContactPerson parse(String phone) {
                    ContactPerson person = new ContactPerson();
                    person.setPhone(phone);
                    return person;
                }
            });
            shareAccountAdapter.replaceItems(contactPersons);
        } else {
            shareAccountAdapter.clear();
        }
        // When sharing is on, any half-entered phone in the list is discarded.
        if (data.isSharing_switch()) {
            shareAccountAdapter.clearPhoneEditing();
        }
        setShareBtnStatus(data.isSharing_switch());
    }
    private boolean currentVehicleShared;

    //是否开启共享状态：true:开启共享，false:关闭共享
    private void setShareBtnStatus(boolean isShareOn) {
        this.currentVehicleShared = isShareOn;
        if (isShareOn) {
            shareBtn.setBackgroundResource(R.drawable.bg_button_red);
            shareBtn.setText("结束共享");
        } else {
            shareBtn.setBackgroundResource(R.drawable.bg_button_md);
            shareBtn.setText("开启共享");
        }
    }


    /**
     * Wraps the vehicle carousel. Every action resolves the current page through
     * adapter.instantiateItem and casts it to ShareVehicleFragment, so each page VehicleAdapter
     * produces must be that type, or a ClassCastException is thrown.
     */
    private class HeaderViewHolder {
        private final View view;
        private final ViewPager viewPager;
        private final CirclePageIndicator pageIndicator;

        private VehicleAdapter adapter;

        public HeaderViewHolder(View itemView) {
            this.view = itemView;
            this.viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            this.pageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Uses getCurrentItem rather than the position argument, then asks the newly
                    // selected page to refresh its sharing data.
                    ShareVehicleFragment fragment = (ShareVehicleFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                    fragment.notifySharingDataChanged(false);
                }
            });
            // Keeps up to five pages on each side of the current one alive, so swiping back and
            // forth does not recreate nearby vehicle fragments.
            viewPager.setOffscreenPageLimit(5);
            CoverFlowHelper.setup(viewPager, 26);
        }

        public void initData() {
            // Uses the child fragment manager because the pages are fragments nested inside this
            // fragment.
            adapter = new VehicleAdapter(getChildFragmentManager(), viewPager, new VehicleAdapter.Callback() {
                @Override
                public void setSharingData(SharingResponse data) {
                    MyShareFragment.this.setSharingData(data);
                }
            });
            viewPager.setAdapter(adapter);
            // Must come after setAdapter, because CirclePageIndicator rejects a pager that has no
            // adapter.
            pageIndicator.setViewPager(viewPager);

            ArrayList<Vehicle> vehicles = LoginDataManager.getVIPVehicles(view.getContext());
            // Only a null list shows the placeholder. A non-null empty list hides it and leaves
            // the pager with no pages.
            if(vehicles!=null) {
                placeHolder.setVisibility(View.GONE);
                adapter.replaceItems(vehicles);
                //选择到用户指定的车辆
                for(int i=0;i<vehicles.size();i++){
                    // Selects the page whose id matches the app's current vehicle. For ids [7, 9,
                    // 12] and a current id of 9, page 1 is shown. With no match, the pager stays
                    // on page 0.
                    if(getApp().getVehicle().getId() == vehicles.get(i).getId()){
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            } else {
                placeHolder.setVisibility(View.VISIBLE);
            }
        }

        public void changeShareStatus(View v, String phoneEditing) {
            // Delegates the share toggle to the vehicle page shown at the time of the click.
            ShareVehicleFragment fragment = (ShareVehicleFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.changeShareStatus(v, phoneEditing);
        }

        public void addContactPerson() {
            ShareVehicleFragment fragment = (ShareVehicleFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.addContactPerson();
        }

        public void deleteContactPerson(ContactPerson person) {
            ShareVehicleFragment fragment = (ShareVehicleFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.deleteContactPerson(person);
        }

        public void addPhone(String phone, ShareAccountAdapter.Callback.OnAddPhoneCallback callback) {
            ShareVehicleFragment fragment = (ShareVehicleFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.addPhone(phone, callback);
        }
    }
}
