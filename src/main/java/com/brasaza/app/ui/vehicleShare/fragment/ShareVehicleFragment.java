/*
 * Shows one vehicle's card and lets the owner manage its sharing record: a location switch, a
 * violation-notice switch, the master sharing switch and a list of at most five phone numbers.
 * newInstance packs the vehicle and its list position into the arguments, onCreateView inflates
 * the card and wires both checkboxes, and onActivityCreated restores saved state before initData
 * fills the card and refreshData loads the record from the server through a cache. The field
 * sharingResponse is the shared state every method reads and replaces; while it is null or has id
 * 0 there is no server record, so phone edits stay local, updateSharing does nothing, and
 * changeShareStatus creates the record instead. After each change bindSharingData syncs the
 * checkboxes and hands the record to the host's Callback.
 */
package com.brasaza.app.ui.vehicleShare.fragment;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravonex.rxcache.CacheWrap;
import com.dravonex.rxcache.RxCache;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.base.helper.RegexHelper;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.CreateSharingRequest;
import com.telmenex.klicenservice.rest.model.SharingResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.vehicleShare.adapter.ShareAccountAdapter;
import com.brasaza.app.ui.vehicleShare.model.ContactPerson;
import com.brasaza.app.ui.vehicleShare.util.VehicleBgCardUtil;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One page of a vehicle-sharing pager; each instance owns exactly one vehicle and its single
 * sharing record.
 */
public class ShareVehicleFragment extends BaseFragment {

    private static final String TAG = ShareVehicleFragment.class.getSimpleName();
    /**
     * Request code for the system contact picker, matched in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_CONTACT = 12222;
    /**
     * These three keys serve both the arguments bundle and the saved-state bundle, so restore code
     * reads the same names it wrote.
     */
    public static final String BUNDLE_VEHICLE = "BUNDLE_VEHICLE";
    public static final String BUNDLE_POSITION = "BUNDLE_POSITION";
    public static final String BUNDLE_SHARING_RESPONSE = "BUNDLE_sharingResponse";

    /**
     * Required once arguments are present (onCreate throws otherwise); an id of 0 means the
     * vehicle has no server copy yet, and refreshData then skips the network.
     */
    private Vehicle vehicle;
    /**
     * Only used to choose the card background, so neighbouring pages can differ.
     */
    private int positionInAdapter;
    /**
     * Last known sharing record; null or id 0 means nothing exists on the server yet, which routes
     * edits to the local-only branches.
     */
    private SharingResponse sharingResponse;

    private ConstraintLayout constraintLayout;
    private ImageView vehicleImg;
    private TextView platNumTv;
    private TextView typeTv;

    private View locationRl;
    private CheckBox locationCb;
    private View noticeRl;
    private CheckBox noticeCb;

    /**
     * Set only in newInstance and never written to a bundle, so it is null on an instance the
     * framework recreates; notifySharingDataChanged checks for that.
     */
    private Callback callback;

    /**
     * The callback cannot travel through a Bundle, so it is assigned directly on the new instance
     * while vehicle and position go into the arguments.
     */
    public static ShareVehicleFragment newInstance(Vehicle vehicle, int position, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_VEHICLE, vehicle);
        bundle.putInt(BUNDLE_POSITION, position);

        ShareVehicleFragment shareVehicleFragment = new ShareVehicleFragment();
        shareVehicleFragment.setArguments(bundle);
        shareVehicleFragment.callback = callback;
        return shareVehicleFragment;
    }

    /**
     * With no arguments at all, vehicle stays null and initData and refreshData just log and
     * return instead of failing here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            vehicle = args.getParcelable(BUNDLE_VEHICLE);
            positionInAdapter = args.getInt(BUNDLE_POSITION);
            if (vehicle == null) {
                throw new RuntimeException("未能获取到车辆信息");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_vehicle_share, container, false);
        assignViews(rootView);
        return rootView;
    }

    /**
     * Saved state overrides the arguments and restores the last sharing record, so the checkboxes
     * can be bound before refreshData's network answer arrives; refreshData still runs in both
     * cases.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            vehicle = savedInstanceState.getParcelable(BUNDLE_VEHICLE);
            positionInAdapter = savedInstanceState.getInt(BUNDLE_POSITION);
            sharingResponse = savedInstanceState.getParcelable(BUNDLE_SHARING_RESPONSE);
        }
        initData();
        refreshData();
    }

    /**
     * Keeps sharingResponse across recreation, including a record that exists only locally, such
     * as phones added before the sharing was created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_VEHICLE, vehicle);
        outState.putInt(BUNDLE_POSITION, positionInAdapter);
        outState.putParcelable(BUNDLE_SHARING_RESPONSE, sharingResponse);
    }

    /**
     * Runs inside onCreateView, so the click subscriptions exist before any data is bound; the
     * view fields must be assigned here before initData or bindSharingData touch them.
     */
    private void assignViews(View rootView) {
        constraintLayout = (ConstraintLayout) rootView.findViewById(R.id.constraint_layout);
        vehicleImg = (ImageView) rootView.findViewById(R.id.img_vehicle);
        platNumTv = (TextView) rootView.findViewById(R.id.tv_plat_num);
        typeTv = (TextView) rootView.findViewById(R.id.tv_vehicle_type);

        locationRl = rootView.findViewById(R.id.rl_location);
        locationCb = (CheckBox) rootView.findViewById(R.id.switch_location);

        noticeRl = rootView.findViewById(R.id.rl_notice);
        noticeCb = (CheckBox) rootView.findViewById(R.id.switch_notice);

        //位置信息共享
        RxView.clicks(locationCb)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // throttleFirst forwards at most one click per second to this handler;
                        // further clicks inside that window are dropped here even though the
                        // CheckBox itself still toggles.
                        AnalyzeApi.INSTANCE.analyze("carshare", "myshare-location", true);
                        // A CheckBox toggles before its click listener runs, so switchLocation
                        // reads the new state the user just chose.
                        switchLocation();
                    }
                });

        // 违章通知
        RxView.clicks(noticeCb)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Same flow as the location switch: the tap is logged for analytics, then
                        // switchNotice sends the already-toggled state.
                        AnalyzeApi.INSTANCE.analyze("carshare", "myshare-notification", true);
                        switchNotice();
                    }
                });
    }

    /**
     * The background depends only on the position, so it is set even when the vehicle is missing.
     */
    private void initData() {
        VehicleBgCardUtil.setBgViolationCard(constraintLayout, positionInAdapter);
        if (vehicle == null) {
            Log.e(TAG, "未取得车辆信息");
            return;
        }
        // The brand image is loaded only when the type and a non-empty URL exist; otherwise the
        // view keeps whatever the layout defines, and while loading the default head image shows.
        if (vehicle.getVehicleType() != null) {
            String headImgUrl = vehicle.getVehicleType().getBrand_imagepath();
            if (!Util.INSTANCE.isNullOrEmpty(headImgUrl)) {
                Picasso.with(vehicleImg.getContext()).load(headImgUrl).placeholder(R.mipmap.ic_mine_head_default).into(vehicleImg);
            }
        }
        String plateNumber = vehicle.getPlateNumber();
        if (!StringUtil.INSTANCE.isEmpty(plateNumber)) {
            // Plates are always shown upper-case, while an empty or null plate clears the text
            // instead of leaving an old value.
            platNumTv.setText(plateNumber.toUpperCase());
        } else {
            platNumTv.setText("");
        }
        typeTv.setText(vehicle.getBrandAndSeriesName());
    }

    /**
     * Loads the sharing record for this vehicle and binds it; on failure the fragment keeps
     * whatever state it restored.
     */
    private void refreshData() {
        if (vehicle == null) {
            Log.e(TAG, "vehicle is null");
            return;
        }
        if (vehicle.getId() == 0) {
            // 未从服务器更新本地Vehicle
            return;
        }

        // Chain: request on the io scheduler, deliver on the main thread, drop unsuccessful
        // responses, reduce the list to one record, pass through the cache keyed by vehicle id,
        // then store and bind.
        getApp().getClient().getVehicleShareService().getSharings(vehicle.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<BaseResponse<List<SharingResponse>>, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse<List<SharingResponse>> listBaseResponse) {
                        // A response that is not a success emits nothing, so the subscriber only
                        // sees completion and the current record stays as it is.
                        return listBaseResponse.isSuccess();
                    }
                })
                .map(new Func1<BaseResponse<List<SharingResponse>>, SharingResponse>() {
                    @Override
                    public SharingResponse call(BaseResponse<List<SharingResponse>> listBaseResponse) {
                        // Only the first record is used; an empty or missing list becomes a
                        // freshly constructed SharingResponse so the UI still binds.
                        if (listBaseResponse.getData() != null && !listBaseResponse.getData().isEmpty()) {
                            return listBaseResponse.getData().get(0);
                        }
                        return new SharingResponse();
                    }
                })
                .compose(RxCache.cache("@GET(\"/vehicle/sharing/\")", new RxCache.Converter<SharingResponse>() {
                    @Override
                    public CacheWrap<SharingResponse> fromStr(String cacheData) {
                        // Turns the cached JSON text back into a wrapped SharingResponse; the type
                        // token keeps the generic type that Gson would otherwise erase.
                        return GsonUtil.obj(cacheData, new TypeToken<CacheWrap<SharingResponse>>() {
                        }.getType());
                    }
                }, "VehicleId:" + vehicle.getId()))
                .subscribe(new Subscriber<SharingResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                    }

                    @Override
                    public void onNext(SharingResponse baseResponse) {
                        Log.d(TAG, "onNext baseResponse:" + baseResponse);
                        // Whether the value came from the cache or the network, it replaces the
                        // current record and both checkboxes are rebound from it.
                        sharingResponse = baseResponse;
                        bindSharingData();
                    }
                });

    }


    /**
     * 位置信息共享
     */
    private void switchLocation() {
        // The body carries only the position flag. If no server record exists, updateSharing
        // returns at once, no callback runs, and the checkbox simply keeps its new state, which
        // createSharing reads later.
        CreateSharingRequest body = new CreateSharingRequest();
        body.setPosition_switch(locationCb.isChecked());

        updateSharing(body, new UpdateSharingCallback() {
            @Override
            public void onStart() {
                // Disabled while the request is in flight, which blocks a second toggle until
                // onError or onCompleted enables it again.
                locationCb.setEnabled(false);
            }

            @Override
            public void onNext(SharingResponse sharingResponse) {
                ShareVehicleFragment.this.sharingResponse = sharingResponse;
                // Only the location checkbox is rebound, so a pending change on the notice
                // checkbox is not overwritten.
                bindSharingData(true, false, false);
            }

            @Override
            public void onError(Throwable e) {
                // The click already flipped the box, so flipping it again restores the state that
                // matches the server.
                locationCb.setChecked(!locationCb.isChecked());// 回退选择
                locationCb.setEnabled(true);
                ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改失败");
            }

            @Override
            public void onCompleted() {
                locationCb.setEnabled(true);
                ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改成功");
            }
        });
    }


    /**
     * 消息通知
     */
    private void switchNotice() {
        CreateSharingRequest body = new CreateSharingRequest();
        // Mirrors switchLocation for the alarm flag: disable during the request, flip back on
        // error, rebind only the notice checkbox on success.
        body.setAlarm_switch(noticeCb.isChecked());

        updateSharing(body, new UpdateSharingCallback() {
            @Override
            public void onStart() {
                noticeCb.setEnabled(false);
            }

            @Override
            public void onNext(SharingResponse sharingResponse) {
                ShareVehicleFragment.this.sharingResponse = sharingResponse;
                bindSharingData(false, true, false);
            }

            @Override
            public void onError(Throwable e) {
                noticeCb.setChecked(!noticeCb.isChecked());
                noticeCb.setEnabled(true);
                ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改失败");
            }

            @Override
            public void onCompleted() {
                noticeCb.setEnabled(true);
                ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改成功");

            }
        });
    }


    /**
     * Asks for contact-read permission and, once it is granted, opens the system contact picker;
     * the chosen number arrives in onActivityResult. A denial or an error does nothing.
     */
    public void addContactPerson() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    ContactsContract.Contacts.CONTENT_URI);
                            ShareVehicleFragment.this.startActivityForResult(intent, REQUEST_CONTACT);
                        }
                    }
                });

    }


    /**
     * 删除联系人
     *
     * @param contactPerson 要删除的联系人
     */
    public void deleteContactPerson(ContactPerson contactPerson) {
        // A null contact is ignored; a phone that is not in the list leaves it unchanged, but the
        // result is still saved or sent.
        if (contactPerson == null) {
            return;
        }

        List<String> sharing_phones;
        if (sharingResponse == null || sharingResponse.getSharing_phones().isEmpty()) {
            sharing_phones = new ArrayList<>();
        } else {
            // Works on a copy, so the list held by sharingResponse changes only after the local
            // store or the server reply replaces it.
            sharing_phones = new ArrayList<>(sharingResponse.getSharing_phones());
        }
        // List.remove(Object) drops only the first equal string, and the list is kept free of
        // duplicates by checkAddPhone.
        sharing_phones.remove(contactPerson.getPhone());

        // Without a server record there is nothing to update remotely, so only the local copy is
        // edited.
        if (sharingResponse == null || sharingResponse.getId() == 0) {
            // 本地更新
            deleteContactPersonLocal(sharing_phones);

        } else {
            // 网络更新
            deleteContactPersonNet(sharing_phones);
        }
    }

    /**
     * Called only when a server record exists, so sharingResponse is non-null here.
     */
    private void deleteContactPersonNet(List<String> sharing_phones) {
        CreateSharingRequest createSharingRequest = new CreateSharingRequest();
        createSharingRequest.setSharing_phones(sharing_phones);
        // Removing the last phone also turns sharing off, since an open share needs at least one
        // number; otherwise the current switch value is sent unchanged.
        if (sharing_phones.isEmpty()) {
            createSharingRequest.setSharing_switch(false);
        } else if (sharingResponse != null) {
            createSharingRequest.setSharing_switch(sharingResponse.isSharing_switch());
        }

        updateSharing(createSharingRequest, new UpdateSharingCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(SharingResponse sharingResponse) {
                ShareVehicleFragment.this.sharingResponse = sharingResponse;
                bindSharingData();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改失败");
            }

            @Override
            public void onCompleted() {
                ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改成功");
            }
        });
    }

    /**
     * 本地更新
     *
     * @param phones
     */
    private void deleteContactPersonLocal(List<String> phones) {
        // Keeps an unsaved phone list in a placeholder record so createSharing can send it later;
        // the success toast shows without any request.
        if (sharingResponse == null) {
            sharingResponse = new SharingResponse();
        }
        sharingResponse.setSharing_phones(phones);
        bindSharingData();
        ToastUtil.INSTANCE.showShortToast(getActivity(), "修改成功");
    }


    /**
     * 打开或关闭总开关
     *
     * @param switchView 跟当前请求状态有关的view
     * @param contactPerson 是佛需要在打开分享时需要加入的号码
     */
    public void changeShareStatus(View switchView, String contactPerson) {
        // No server record means switching on is a create; otherwise the switch is toggled on the
        // existing record.
        if (sharingResponse == null || sharingResponse.getId() == 0) {
            // 当前车辆还未新建共享
            Log.d(TAG, "changeShareStatus open");
            createSharing(switchView, contactPerson);
        } else {
            // 当前车辆已有共享
            final boolean targetSharing_switch = !sharingResponse.isSharing_switch();
            Log.d(TAG, "changeShareStatus " + (targetSharing_switch ? "open" : "close"));
            CreateSharingRequest createSharingRequest = new CreateSharingRequest();
            createSharingRequest.setSharing_switch(targetSharing_switch);

            if (sharingResponse != null && sharingResponse.getSharing_phones() != null) {
                // The current phones travel with the switch value, so the request carries the full
                // list alongside the new state.
                createSharingRequest.setSharing_phones(sharingResponse.getSharing_phones());
            } else {
                createSharingRequest.setSharing_phones(new ArrayList<String>());
            }

            // Opening is validated: tryToAddPhone may append contactPerson and needs at least one
            // checked content box and a non-empty phone list; on failure a toast has already been
            // shown and nothing is sent. Closing skips every check.
            if (targetSharing_switch) {
                AnalyzeApi.INSTANCE.analyze("carshare", "myshare-begin", true);
                // 打开
                if (!tryToAddPhone(createSharingRequest, contactPerson)) {
                    return;
                }
            } else {
                AnalyzeApi.INSTANCE.analyze("carshare", "myshare-end", true);
            }

            updateSharing(createSharingRequest, new UpdateSharingCallback() {

                @Override
                public void onStart() {
                }

                @Override
                public void onNext(SharingResponse sharingResponse) {
                    ShareVehicleFragment.this.sharingResponse = sharingResponse;
                    // Checkboxes are not rebound here; only the record is passed on to the host's
                    // callback.
                    bindSharingData(false, false, targetSharing_switch);
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改失败");
                }

                @Override
                public void onCompleted() {
                    ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改成功");
                }

            });
        }
    }

    /**
     * With an empty contactPerson only checkOpenShare runs. Otherwise the number is checked
     * against a copy of the current list and appended, e.g. four stored numbers plus a new valid
     * one make five and pass, while five stored numbers fail in checkAddPhone.
     */
    private boolean tryToAddPhone(CreateSharingRequest createSharingRequest, String contactPerson) {
        if (!Util.INSTANCE.isNullOrEmpty(contactPerson)) {
            List<String> sharing_phones = null;
            if (sharingResponse != null) {
                sharing_phones = sharingResponse.getSharing_phones();
            }
            if (sharing_phones == null) {
                sharing_phones = new ArrayList<>();
            } else {
                sharing_phones = new ArrayList<>(sharing_phones);
            }

            if (!checkAddPhone(sharing_phones, contactPerson)) {
                return false;
            }
            sharing_phones.add(contactPerson);
            createSharingRequest.setSharing_phones(sharing_phones);
        }
        return checkOpenShare(createSharingRequest);
    }

    /**
     * No-op without a server record id. The filter turns a failed or empty reply into
     * UpdateSharingFailException, so each caller sees onStart, then either onNext followed by
     * onCompleted or only onError.
     */
    private void updateSharing(CreateSharingRequest body, final UpdateSharingCallback updateSharingCallback) {
        if (sharingResponse == null || sharingResponse.getId() == 0) {
            Log.d(TAG, "switchLocation 当前车辆未开启共享或网络请求失败");
            return;
        }
        getApp().getClient().getVehicleShareService().updateSharing(sharingResponse.getId(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<BaseResponse<SharingResponse>, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse<SharingResponse> baseResponse) {
                        // Data must be present too, so map never passes null on to onNext; the
                        // server's message is used when it has one, otherwise a default text.
                        boolean success = baseResponse.isSuccess() && baseResponse.getData() != null;
                        if (!success) {
                            String msg = baseResponse.getMsg();
                            if (Util.INSTANCE.isNullOrEmpty(msg)) {
                                msg = "更改状态失败";
                            }
                            throw new UpdateSharingFailException(msg);
                        }
                        return success;
                    }
                })
                .map(new Func1<BaseResponse<SharingResponse>, SharingResponse>() {
                    @Override
                    public SharingResponse call(BaseResponse<SharingResponse> baseResponse) {
                        return baseResponse.getData();
                    }
                })
                .subscribe(new Subscriber<SharingResponse>() {

                    @Override
                    public void onStart() {
                        // Subscriber.onStart runs on the subscribing thread before subscribeOn
                        // switches threads, so the caller's UI work in onStart happens
                        // synchronously on the main thread.
                        updateSharingCallback.onStart();
                    }

                    @Override
                    public void onNext(SharingResponse baseResponse) {
                        Log.d(TAG, "onNext baseResponse:" + baseResponse);
                        updateSharingCallback.onNext(baseResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError 更改状态失败", e);
                        updateSharingCallback.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        updateSharingCallback.onCompleted();
                    }
                });
    }

    /**
     * 将车辆共享数据对应展示到界面上, 在更新本地数据updateSharingCallback.onNext(baseResponse);后调用
     */
    private void bindSharingData() {
        bindSharingData(true, true, false);
    }

    /**
     * The two booleans pick which checkboxes are overwritten from the record; an unselected box
     * keeps its on-screen state. The host is notified whenever a record exists.
     */
    private void bindSharingData(boolean shareLocation, boolean alarmSwitch, boolean sharingSwitch) {

        if (sharingResponse == null) {
            Log.e(TAG, "车辆共享信息为空");
            return;
        }
        if (shareLocation) {
            locationCb.setChecked(sharingResponse.isPosition_switch());
        }
        if (alarmSwitch) {
            noticeCb.setChecked(sharingResponse.isAlarm_switch());
        }

        notifySharingDataChanged(sharingSwitch);
    }

    /**
     * Hands the whole current record to the host, if any, so the host can update the rest of its
     * display.
     */
    public void notifySharingDataChanged(boolean sharingSwitch) {
        if (callback != null) {
            callback.setSharingData(sharingResponse);
        }
    }

    /**
     * Checks in order: request present, at least one of location or notice checked, at least one
     * phone. Each failure shows its own toast and returns false, so the request is not sent.
     */
    private boolean checkOpenShare(CreateSharingRequest createSharingRequest) {
        if (createSharingRequest == null) {
            Log.e(TAG, "checkOpenShare 异常分支");
            return false;
        }
        if (!locationCb.isChecked() && !noticeCb.isChecked()) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请至少选择一项共享内容！");
            return false;
        }

        if (createSharingRequest.getSharing_phones() == null || createSharingRequest.getSharing_phones().isEmpty()) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "电话号码不能为空！");
            return false;
        }
        return true;
    }

    /**
     * Builds a full create request from the checkbox states and the locally kept phone list, which
     * may have been built up before any server record existed.
     */
    private void createSharing(View view, String contactPerson) {
        CreateSharingRequest createSharingRequest = new CreateSharingRequest();
        // vehicle must be non-null here; its id links the new record to this vehicle.
        createSharingRequest.setVehicle_id(vehicle.getId());
        createSharingRequest.setPosition_switch(locationCb.isChecked());
        createSharingRequest.setAlarm_switch(noticeCb.isChecked());
        createSharingRequest.setSharing_switch(true);
        if (sharingResponse != null && sharingResponse.getSharing_phones() != null) {
            createSharingRequest.setSharing_phones(sharingResponse.getSharing_phones());
        } else {
            createSharingRequest.setSharing_phones(new ArrayList<String>());
        }

        if (createSharingRequest.getSharing_switch()) {
            // 打开
            if (!tryToAddPhone(createSharingRequest, contactPerson)) {
                return;
            }
        }

        if (!checkOpenShare(createSharingRequest)) {
            return;
        }
        // A reply that is not a success becomes UpdateSharingFailException with a fixed message,
        // and only that exception is shown to the user; other errors are only logged.
        getApp().getClient().getVehicleShareService().createSharing(createSharingRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<BaseResponse<SharingResponse>, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse<SharingResponse> baseResponse) {
                        boolean success = baseResponse.isSuccess();
                        if (!success) {
                            throw new UpdateSharingFailException("创建车辆共享失败");
                        }
                        return success;
                    }
                })
                .map(new Func1<BaseResponse<SharingResponse>, SharingResponse>() {
                    @Override
                    public SharingResponse call(BaseResponse<SharingResponse> baseResponse) {
                        return baseResponse.getData();
                    }
                })
                .subscribe(new Subscriber<SharingResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        if (e instanceof UpdateSharingFailException) {
                            ToastUtil.INSTANCE.showShortToast(getActivity(), e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(SharingResponse baseResponse) {
                        Log.d(TAG, "onNext sharingResponse:" + baseResponse);
                        // Storing the created record gives it a server id, so later edits go
                        // through updateSharing instead of creating again.
                        sharingResponse = baseResponse;
                        bindSharingData();
                    }
                });
    }

    /**
     * Unchecked, so it can be thrown from inside the Func1 filters; its message is the text shown
     * in the toast.
     */
    private class UpdateSharingFailException extends RuntimeException {
        public UpdateSharingFailException(String message) {
            super(message);
        }
    }

    /**
     * 添加联系人
     *
     * @param phone 联系人号码
     */
    public void addPhone(String phone, final ShareAccountAdapter.Callback.OnAddPhoneCallback onAddPhoneCallback) {
        List<String> sharing_phones;
        if (sharingResponse == null || sharingResponse.getSharing_phones() == null || sharingResponse.getSharing_phones().isEmpty()) {
            sharing_phones = new ArrayList<>();
        } else {
            // Copied so a rejected or failed request leaves the stored list untouched.
            sharing_phones = new ArrayList<>(sharingResponse.getSharing_phones());
        }

        String contactPerson = Util.INSTANCE.nullToDefault(phone);
        if (!checkAddPhone(sharing_phones, contactPerson)) {
            if (onAddPhoneCallback != null) {
                onAddPhoneCallback.onAddFail();
            }
            return;
        }
        sharing_phones.add(contactPerson);

        if (sharingResponse == null || sharingResponse.getId() == 0) {
            Log.d(TAG, "switchLocation 当前车辆未开启共享或网络请求失败");
            if (sharingResponse == null) {
                sharingResponse = new SharingResponse();
            }
            sharingResponse.setSharing_phones(sharing_phones);
            bindSharingData();
            if (onAddPhoneCallback != null) {
                onAddPhoneCallback.onAddSuccess();
            }
        } else {
            CreateSharingRequest createSharingRequest = new CreateSharingRequest();
            // Only the phone list is sent, leaving the other fields of the request unset.
            createSharingRequest.setSharing_phones(sharing_phones);

            updateSharing(createSharingRequest, new UpdateSharingCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onNext(SharingResponse sharingResponse) {
                    ShareVehicleFragment.this.sharingResponse = sharingResponse;
                    bindSharingData();
                }

                @Override
                public void onError(Throwable e) {
                    if (onAddPhoneCallback != null) {
                        onAddPhoneCallback.onAddFail();
                    }
                    ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改失败");
                }

                @Override
                public void onCompleted() {
                    // Success is reported in onCompleted, after onNext has already replaced and
                    // rebound the record.
                    if (onAddPhoneCallback != null) {
                        onAddPhoneCallback.onAddSuccess();
                    }
                    ToastUtil.INSTANCE.showShortToast(ShareVehicleFragment.this.getActivity(), "修改成功");
                }
            });
        }
    }

    /**
     * Rules are checked in this order, and the toast for the first broken one is shown: limit,
     * duplicate, format, own number.
     */
    private boolean checkAddPhone(List<String> sharing_phones, String contactPerson) {
        // Checked before the new number is added, so the list can grow to exactly 5: size 4 passes
        // and becomes 5, size 5 is refused.
        if (sharing_phones.size() >= 5) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "最多加入5个账号");
            return false;
        }

        // Duplicates are found by exact string equality, which is why numbers from the contact
        // picker have their spaces removed first.
        if (CollectionUtil.INSTANCE.has(sharing_phones, contactPerson, new CollectionUtil.EqualChecker<String>() {
            @Override
            public boolean checkEqual(String item1, String item2) {
                return Util.INSTANCE.isEqualString(item1, item2);
            }
        })) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "该手机号已存在，请更换");
            return false;
        }
        if (!RegexHelper.isPhoneNum(contactPerson)) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入正确的手机号");
            return false;
        }

        // The own-number rule applies only while a user account is available to compare against.
        if (getApp().getAccountUser() != null) {
            if (Util.INSTANCE.isEqualString(contactPerson, getApp().getAccountUser().getPhone())) {
                ToastUtil.INSTANCE.showShortToast(getActivity(), "不可添加自己的账号");
                return false;
            }
        }
        return true;
    }

    /**
     * Handles only the contact-picker result; null data means the picker was closed without a
     * choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONTACT:
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                Cursor c = getActivity().getContentResolver().query(uri, null, null,
                        null, null);
                if (c != null && c.moveToFirst()) {
                    // Takes the picked contact's id and then looks up that contact's rows in the
                    // phone table.
                    String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phones = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId},
                            null);

                    phones.moveToFirst();
                    String cNumber = "";
                    try {
                        // "data1" is the column that holds the phone number; the first row is
                        // used, and any failure reading it leaves the number empty so nothing is
                        // added.
                        cNumber = phones.getString(phones.getColumnIndex("data1"));
                    } catch (Exception ignore) {
                    }
                    // Removing spaces lets formatted numbers pass the phone-format and duplicate
                    // checks.
                    cNumber = cNumber.replace(" ", "");
                    try {
                        if (!Util.INSTANCE.isNullOrEmpty(cNumber)) {
                            // No callback is passed, so the result shows only through toasts and
                            // the rebound record.
                            addPhone(cNumber, null);
                        }
                    } finally {
                        // Both cursors are closed in finally, even if addPhone throws.
                        phones.close();
                        c.close();
                    }
                } else {
                    // A null or empty cursor is treated as missing permission: the cursor is
                    // closed and the user is asked to grant contacts access.
                    if (c != null) {
                        c.close();
                    }
                    ToastUtil.INSTANCE.showLongToast(getActivity(), "请开通读取联系人信息权限");
                }
                break;
        }
    }


    /**
     * Mirrors the Subscriber events so each caller of updateSharing supplies its own UI reactions;
     * onStart runs before the request begins, and onCompleted or onError runs last.
     */
    private interface UpdateSharingCallback {
        void onStart();

        void onNext(SharingResponse sharingResponse);

        void onError(Throwable e);

        void onCompleted();
    }

    /**
     * Receives every new or changed sharing record from this fragment.
     */
    public interface Callback {

        void setSharingData(SharingResponse sharingResponse);
    }
}
