/*
 * Fragment for adding or editing a vehicle: it fills form fields from a Vehicle, launches pickers
 * for vehicle type, plate prefix, registration date and insurance, validates the form on save and
 * sends an edit to a VIP or normal endpoint through RxJava. The flag set by newInstance picks the
 * mode (1 adds, 2, 4, 6, 7 and 8 edit) and decides which picker opens at creation, the title and
 * which save path runs. originVehicle is the shared working copy: picker results from
 * onActivityResult and form values from onMenuClick are written into it before editVehicle builds
 * the request map. After a successful edit the cached VIP and common vehicle lists are updated,
 * the app's current vehicle is synced, EventBus events are posted and the host activity finishes
 * with RESULT_OK; VIP mileage is loaded and saved through separate calls.
 */
package com.brasaza.app.ui.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.telmenex.base.helper.EditTextFilter;
import com.telmenex.base.ui.common.BackNewNaviFragment;
import com.telmenex.base.ui.common.BaseNewNaviActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.VehicleMileage;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.telmenex.vehicletypechoosermodule.vehicletype.ChooseVehicleTypeActivity;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.vehicle.InsuranceSettingActivity;
import com.brasaza.app.ui.vehicle.RegisterDateSettingActivity;
import com.brasaza.app.ui.vehicle.VehicleActivity;
import com.brasaza.app.ui.vehicle.widget.PlatNumPicker;
import com.brasaza.app.util.TicketTokenManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 添加修改页面
 */
@Deprecated
public class VehicleInfoFragment extends BackNewNaviFragment implements NavigationBar.OnMenuClickListener {
    /**
     * Used as the log tag and passed to ExceptionUtil when building the error text shown after a
     * failed update.
     */
    public static final String TAG = VehicleInfoFragment.class.getName();
    //车辆对象Parcelable序列化标识
    public static final String EXTRA_VEHICLE = "EXTRA_VEHICLE";
    //请求码
    private final int REQUEST_CODE_CHOOSE_INSURANCE_DATE = 88;
    /**
     * Request codes 88 and 99 route results in onActivityResult; the vehicle-type chooser uses
     * code 0, which falls into that method's final else branch along with any other code.
     */
    private final int REQUEST_CODE_CHOOSE_REGISTER_DATE = 99;
    /**
     * assignViews fills all these view fields by id; they are null until onCreateView has run.
     */
    EditText etMileage;
    TextView tvPlateNumberFirstLetter;
    EditText etPlateNumber;
    EditText etVin;
    EditText etEngineNumber;
    TextView textViewVehicleRegisterDate;
    TextView textViewNextInsurance;

    /**
     * Working copy that every picker result and form value is written into; it is created empty in
     * mode 1 when none was given, kept across recreation, and its stored mileage is the baseline
     * for deciding whether mileage changed.
     */
    private Vehicle originVehicle;
    private int flag = 1;//1. 添加车辆 ，2,4,6,7,8.修改车辆
    /**
     * Mileage parsed in onMenuClick; editVehicle and the update callbacks compare it with
     * originVehicle's mileage to decide whether to send it and whether to award growth.
     */
    private int mileage = 0;

    /**
     * flag and vehicle are set directly on the instance; onSaveInstanceState keeps them so that
     * onCreate can restore them after recreation.
     */
    public static VehicleInfoFragment newInstance(Vehicle vehicle, int flag) {
        VehicleInfoFragment fragment = new VehicleInfoFragment();
        fragment.flag = flag;
        fragment.originVehicle = vehicle;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores mode and vehicle after recreation; without saved state the values from
        // newInstance stand, and a missing flag falls back to add mode.
        if (savedInstanceState != null) {
            flag = savedInstanceState.getInt("flag", 1);
            originVehicle = savedInstanceState.getParcelable("originVehicle");
        }
        // Some modes open a picker right away: adding starts with the vehicle-type chooser, mode 7
        // with the insurance screen and mode 6 with the registration date screen; the other edit
        // modes open none.
        if (flag == 1) {
            toChooseVehicleType();
        }
        if (flag == 7) {
            onNextInsuranceClick();
        }
        if (flag == 6) {
            toChooseVehicleRegisterDate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_fragment_vehicle_info, container, false);
        ButterKnife.bind(this, view);
        // Order matters: assignViews must fill the view fields before initViews writes to them,
        // and getVipVehicleMileage sets etMileage's text, so it runs last.
        assignViews(view);
        initViews();
        getVipVehicleMileage();
        return view;
    }

    private void assignViews(View view) {
        // The save menu item routes to onMenuClick, which validates and submits the form.
        setMenuCallback(new BaseNewNaviActivity.MenuCallback() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onMenuClick();
                return true;
            }

            @Override
            public String getMenuTitle() {
                return "保存";
            }
        });

        etMileage = (EditText) view.findViewById(R.id.vehicle_fragment_vehicle_et_mileage);
        tvPlateNumberFirstLetter = (TextView) view.findViewById(R.id.vehicle_fragment_vehicle_tv_plate_number_first_letter);
        etPlateNumber = (EditText) view.findViewById(R.id.vehicle_fragment_vehicle_et_plate_number);
        etVin = (EditText) view.findViewById(R.id.vehicle_fragment_vehicle_et_vin);
        etEngineNumber = (EditText) view.findViewById(R.id.vehicle_fragment_vehicle_et_engine_number);
        textViewVehicleRegisterDate = (TextView) view.findViewById(R.id.textView_register_date);
        textViewNextInsurance = (TextView) view.findViewById(R.id.textView_insurance);

        tvPlateNumberFirstLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChoosePlateNumberFirstLetter();
            }
        });
        textViewVehicleRegisterDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseVehicleRegisterDate();
            }
        });

        etMileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMileageClick();
            }
        });
        etPlateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlateNumberClick();
            }
        });
        textViewNextInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextInsuranceClick();
            }
        });

        // VIP vehicles lock VIN and engine number against editing; only non-VIP vehicles get click
        // handlers on those two fields.
        if (originVehicle != null && originVehicle.isVip()) {
            etVin.setClickable(false);
            etVin.setEnabled(false);
            etEngineNumber.setClickable(false);
            etEngineNumber.setEnabled(false);
        } else {
            etEngineNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEngineNumberClick();
                }
            });
            etVin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVINClick();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in onCreate; originVehicle must be Parcelable for this to
        // work.
        outState.putInt("flag", flag);
        outState.putParcelable("originVehicle", originVehicle);
    }

    @Override
    protected void onNavigationBarShow(ActionBar actionBar) {
        super.onNavigationBarShow(actionBar);
        String title = "";
        // Any flag outside 1, 2, 4, 6, 7 and 8 leaves the title empty.
        switch (flag) {
            case 1:
                title = "添加车辆信息";
                break;
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
                title = "修改车辆信息";
                break;
            default:
                break;
        }
        actionBar.setTitle(title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.bind(getActivity()).unbind();
    }

    //--------------------------------界面操作-------------------------------------------------------------------------------------------------
    void initViews() {
        // VIN input is upper-cased and capped at 17 characters, then passed through the
        // digits-and-letters filter.
        etVin.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(17),
                EditTextFilter.getNumAndEngFilter()//允许输入数字和字母
        });

        // Filters run in array order, so AllCaps turns typed lowercase into uppercase before
        // DigitsKeyListener checks it against the upper-cased set of digits, letters and hyphen.
        etEngineNumber.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                DigitsKeyListener.getInstance(("0123456789abcdefghijklmnopqrstuvwxyz-").toUpperCase(Locale.ROOT))});
        // The plate field holds only the part after the two-character prefix, so its
        // five-character limit matches the five trailing characters that the save check expects.
        etPlateNumber.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(5),
                DigitsKeyListener.getInstance(("0123456789abcdefghijklmnopqrstuvwxyz").toUpperCase(Locale.ROOT))});
        switch (flag) {
            case 1:
                // Add mode with no vehicle gets a fresh one, so the later setters in
                // onActivityResult and onMenuClick have an object to write to.
                if (originVehicle == null) {
                    originVehicle = new Vehicle();
                }
                break;
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
                // VIP mileage is not taken from the stored vehicle; filling it is left to
                // getVipVehicleMileage.
                if (!originVehicle.isVip()) {
                    etMileage.setText(originVehicle.getMileage() + "");
                }
                String plateNumber = originVehicle.getPlateNumber();
                // A stored plate longer than two characters is split: a seven-character plate puts
                // characters 0–1 in the prefix view and the remaining five in the field, while a
                // plate of two or fewer characters goes entirely into the field.
                if (plateNumber != null && plateNumber.length() > 2) {
                    tvPlateNumberFirstLetter.setText(plateNumber.substring(0, 2));
                    plateNumber = plateNumber.substring(2);
                }
                if (plateNumber != null) {
                    etPlateNumber.setText(plateNumber.toUpperCase());
                }
                etVin.setText(originVehicle.getVin());
                etEngineNumber.setText(originVehicle.getEngineNumber());
                textViewVehicleRegisterDate.setText(Util.INSTANCE.nullToDefault(originVehicle.getFirstRegDate()));
                textViewNextInsurance.setText(Util.INSTANCE.nullToDefault(originVehicle.getInsuranceDueDate()));
                textViewVehicleRegisterDate.setText(Util.INSTANCE.nullToDefault(originVehicle.getFirstRegDate()));
                break;
            default:
                break;
        }
        // Mode 8 puts focus on the mileage field when the screen opens.
        if (flag == 8) {
            etMileage.setFocusable(true);
            etMileage.requestFocus();
            etMileage.setFocusableInTouchMode(true);
        }

        // VehicleTypeFragment shows the chosen type; the boolean is false only in mode 4, the same
        // mode in which toChooseVehicleType refuses to open, and the click listener reopens the
        // chooser.
        getFragmentManager().beginTransaction().replace(R.id.view_vehicle_type_container, VehicleTypeFragment.newInstance(originVehicle, flag != 4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseVehicleType();
            }
        }), VehicleTypeFragment.TAG).commit();
    }


    @OnTextChanged(R.id.vehicle_fragment_vehicle_et_mileage)
    void controlMaxValue(Editable editable) {
        // Keeps mileage to six digits: typing 1234567 resets the text to 123456 and moves the
        // cursor to the end; that setText fires this method again with length 6, which changes
        // nothing, so it does not loop.
        if (editable.length() > 6) {
            etMileage.setText(editable.subSequence(0, 6));
            etMileage.setSelection(6);
        }
    }
    //----------------------------------点击事件作统一处理--------------------------------------------------------------------

    void toChoosePlateNumberFirstLetter() {
        onPlateNumberClick();
        // The picker emits the chosen prefix; empty or null choices are dropped, so the current
        // prefix stays.
        PlatNumPicker.pick(getActivity())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !Util.INSTANCE.isNullOrEmpty(s);
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        tvPlateNumberFirstLetter.setText(s);
                    }
                });
    }

    void toChooseVehicleRegisterDate() {
        isEditMode();
        Intent intent = new Intent(getActivity(), RegisterDateSettingActivity.class);
        // When a vehicle exists, its current registration date is passed as the starting value;
        // the result comes back under REQUEST_CODE_CHOOSE_REGISTER_DATE.
        intent = originVehicle != null ? RegisterDateSettingActivity.getStartForResultIntent(intent, originVehicle.getFirstRegDate()) : intent;
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_REGISTER_DATE);
    }

    void onEngineNumberClick() {
        isEditMode();
    }

    void onVINClick() {
        isEditMode();

    }

    void onMileageClick() {
        isEditMode();

    }

    void onPlateNumberClick() {
        isEditMode();

    }

    void onNextInsuranceClick() {
        Intent intent = new Intent(getActivity(), InsuranceSettingActivity.class);
        // Passes the current due date and company so the insurance screen can start from them.
        intent = originVehicle != null ? InsuranceSettingActivity.getStartForResultIntent(intent, originVehicle.getInsuranceDueDate(), originVehicle.getInsuranceCompany()) : intent;
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_INSURANCE_DATE);
    }

    //---------------------------------------回调用--------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For both date screens only RESULT_OK changes anything; the insurance result brings both
        // a company and a date, and only the date is displayed.
        if (requestCode == REQUEST_CODE_CHOOSE_INSURANCE_DATE) {
            if (resultCode == Activity.RESULT_OK) {
                String company = data.getStringExtra("company");
                String insuranceDueDate = data.getStringExtra("date");
                originVehicle.setInsuranceCompany(company);
                originVehicle.setInsuranceDueDate(insuranceDueDate);
                textViewNextInsurance.setText(Util.INSTANCE.nullToDefault(insuranceDueDate));
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_REGISTER_DATE) {
            if (resultCode == Activity.RESULT_OK) {
                String registerDate = data.getStringExtra("date");
                originVehicle.setFirstRegDate(registerDate);
                textViewVehicleRegisterDate.setText(registerDate);
            }
        } else {
            //车型选择回调
            if (resultCode == Activity.RESULT_OK) {
                // The type chooser returns brand, series and type as Parcelable extras, and all
                // three are written into originVehicle for the next save.
                Brand brand = data.getParcelableExtra("brand");
                Series series = data.getParcelableExtra("series");
                Type type = data.getParcelableExtra("type");
                originVehicle.setBrand(brand);
                originVehicle.setSeries(series);
                originVehicle.setType(type);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the type chooser in add mode leaves the screen, since adding starts
                // with that choice; in edit modes a cancel keeps the form.
                if (flag == 1) {
                    onBackPressed();
                }
            }
        }
    }

    //完成按钮点击事件
    @Override
    public void onMenuClick() {
        isEditMode();
        try {
            // An empty or non-numeric field falls back to the vehicle's stored mileage, so it is
            // not sent.
            mileage = Integer.parseInt(etMileage.getText().toString());
        } catch (Exception e) {
            mileage = (int) originVehicle.getMileage();
        }
        // The form values replace the vehicle's own before the checks run, so a failed check still
        // leaves them in originVehicle.
        originVehicle.setPlateNumber(getPlatNumber());
        originVehicle.setVin(getVin());
        originVehicle.setEngineNumber(getEngineNumber());
        // Checks run in order and stop at the first failure with a toast: registration date
        // present, then plate format, then VIN length.
        if (Util.INSTANCE.isNullOrEmpty(originVehicle.getFirstRegDate())) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请选择注册日期");
            return;
        }
        // The plate must be one CJK ideograph, one uppercase letter, then five characters from
        // A–Z, digits or underscore: a prefix of an ideograph plus B with field 12345 gives seven
        // characters and passes, while field 1234 fails.
        if (!Pattern.compile("^[\\u4e00-\\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$").matcher(originVehicle.getPlateNumber()).matches()) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "车牌号格式不正确");
            return;
        }
        if (originVehicle.getVin().length() > 40) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "车架号不能超过40位");
            return;
        }
        // Mode 1 goes to addVehicle, the edit modes go to editVehicle, and unknown flags save
        // nothing.
        switch (flag) {
            case 1:
                addVehicle(originVehicle);
                break;
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
                editVehicle(originVehicle);
                break;
            default:
                break;
        }
    }

    //------------------------------------业务代码------------------------------------------------------------------------------
    private void addVehicle(Vehicle vehicle) {
    }

    private void editVehicle(Vehicle vehicle) {
        if (vehicle == null) {
            return;
        }
        try {
            // The progress dialog shown here is dismissed by the request callbacks or, when the id
            // is 0, by updateVehicleInfo.
            showProgressDialog("请稍候...");
            Map<String, Object> tempVehicle = new HashMap<String, Object>();
            tempVehicle.put("plate_number", vehicle.getPlateNumber());
            tempVehicle.put("vin", vehicle.getVin());
            Brand brand = vehicle.getBrand();
            if (brand != null) {
                tempVehicle.put("brand", brand.getId());
            }
            Type type = vehicle.getType();
            if (type != null) {
                if (vehicle.isVip()) {
                    tempVehicle.put("vehicle_type", type.getServerId());
                } else {
                    tempVehicle.put("vehicle_type", type.getServerId());
                }
            }
            tempVehicle.put("engine_number", vehicle.getEngineNumber());
            // Mileage is sent only when it differs: with 1000 stored and 1200 entered, mileage
            // 1200 goes into the map, while an unchanged 1000 leaves the key out.
            if (originVehicle.getMileage() != mileage) {
                tempVehicle.put("mileage", mileage);
            }
            tempVehicle.put("FirstRegDate", vehicle.getFirstRegDate());
            tempVehicle.put("insurance_due_date", vehicle.getInsuranceDueDate());
            tempVehicle.put("insurance_company", vehicle.getInsuranceCompany());
            // A VIP vehicle with changed mileage also starts a separate request through
            // setVehicleMileage; the two subscriptions complete in whatever order the responses
            // arrive.
            updateVehicleInfo(vehicle.getId(), tempVehicle, vehicle.isVip());
            if (vehicle.isVip() && originVehicle.getMileage() != mileage) {
                setVehicleMileage(vehicle.getId(), mileage);
            }
        } catch (Exception e) {
            // Any exception while building the map or starting the requests ends in a failure
            // toast; failures of the requests themselves arrive in their subscribers.
            ToastUtil.INSTANCE.showShortToast(getActivity(), "编辑失败");
        }
    }

    //编辑车辆信息（含昵称）
    public void updateVehicleInfo(int vehicleId, Map<String, Object> parameters, final boolean isVip) {
        // An id of 0 stops here after closing the progress dialog, so nothing is sent.
        if (vehicleId == 0) {
            dismissProgressDialog();
            return;
        }
        // isVip picks the endpoint; both take the same id and parameter map.
        Observable<BaseResponse<Vehicle>> vehicleResponse = isVip
                ? ((RetrofitApplication) getContext().getApplicationContext())
                .getClient().getVehicleService().updateVipVehicle(vehicleId, parameters)
                : ((RetrofitApplication) getContext().getApplicationContext())
                .getClient().getVehicleService().updateNormalVehicle(vehicleId, parameters);
        // The request runs on the IO scheduler and the callbacks run on the main thread, so they
        // can touch views.
        vehicleResponse.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Vehicle>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The fragment may be detached by the time the error arrives, so the
                        // dialog and toast need a live activity; the log line runs either way.
                        if (getActivity() != null) {
                            ((VehicleActivity) getActivity()).dismissProgressDialog();
                            ToastUtil.INSTANCE.showLongToast(getActivity(), ExceptionUtil.getErrorString(e, TAG, ""));
                        }
                        Log.d(TAG, "新接口获取车辆信息（有昵称）失败:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<Vehicle> vehicle) {
                        vehicle.showErrorMsg(getContext());
                        dismissProgressDialog();
                        if (getActivity() != null) {
                            ((VehicleActivity) getActivity()).dismissProgressDialog();
                        }
                        // A null body, an unsuccessful flag or missing data counts as failure and
                        // stops before any local state changes.
                        if (vehicle == null || !vehicle.isSuccess() || vehicle.getData() == null) {
                            ToastUtil.INSTANCE.showLongToast(getActivity(), "更新信息失败");
                            return;
                        }
                        // The motor-flag sync below touches the app's current vehicle only when
                        // its id equals the returned vehicle's; the second branch copies a cleared
                        // flag the same way.
                        Log.d(TAG, "新接口获取车辆信息（有昵称）");
                        // 成员原来是免费车，现在变为车主车且认证成功 则变为车主车
                        if (getApp().getVehicle() != null && getApp().getVehicle().getId() == vehicle.getData().getId() && vehicle.getData().getMotor()) {
                            getApp().getVehicle().setMotor(true);

                        } else if (getApp().getVehicle() != null && getApp().getVehicle().getId() == vehicle.getData().getId() && !vehicle.getData().getMotor()) {
                            getApp().getVehicle().setMotor(false);
                        }
                        updateLocalVehicle(vehicle);
                        // The activity finishes with RESULT_OK, handing back its own launch
                        // intent, and then three EventBus events are posted, named for vehicle
                        // selection, vehicle data and violation changes.
                        Intent data = getActivity().getIntent();
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                        EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED");
                        EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_VEHICLE_DATA_CHANGE"));
                        EventBus.getDefault().post(new Intent("INTENT_ACTION_VIOLATION_VEHICLE_CHANGED"));
                        //非VIP车里程有变化时增加成长值
                        if (!isVip && originVehicle.getMileage() != mileage) {
                            // VIP vehicles get their growth experience from setVehicleMileage's
                            // success handler instead, so each save adds it through one path.
                            GrowthApi.addExp(((RetrofitApplication) getActivity().getApplication()),
                                    "correct_mileage");
                        }
                    }
                });
    }

    private App getApp() {
        // Assumes the application context is App and that the fragment is attached, since
        // getActivity is dereferenced.
        return (App) getActivity().getApplicationContext();
    }

    private String getPlatNumber() {
        // Joins the prefix view text with the upper-cased field text; a prefix plus 12345 gives
        // the seven-character plate checked in onMenuClick.
        String number = etPlateNumber.getText().toString().toUpperCase();
        number = tvPlateNumberFirstLetter.getText().toString() + number;
        return number;
    }

    private String getVin() {
        return etVin.getText().toString();
    }

    private String getEngineNumber() {
        return etEngineNumber.getText().toString();
    }

    private boolean isEditMode() {
        // True in every edit mode; only flag 1 means adding.
        return flag != 1;
    }

    private void toChooseVehicleType() {
        // Mode 4 never opens the chooser; other modes start it with request code 0 and the ticket
        // token, and the result lands in onActivityResult's final branch.
        if (flag == 4) return;
        startActivityForResult(ChooseVehicleTypeActivity.getStartForResultIntent(getActivity(), TicketTokenManager.getTicketToken(getActivity())), 0);
    }


    public void setVehicleMileage(final int vehicleId, int mileage) {
        // An id of 0 or a mileage of 0 is rejected with a toast before any request is made.
        if (vehicleId == 0) {
            ToastUtil.INSTANCE.showShortToast(getContext(), "车辆编号错误");
            return;
        }
        if (mileage == 0) {
            ToastUtil.INSTANCE.showShortToast(getContext(), "不能修改里程为0");
            return;
        }
        VehicleMileage mileageData = new VehicleMileage();
        mileageData.setMileage(mileage);
        ((RetrofitApplication) getActivity().getApplicationContext()).getClient().getVehicleService()
                .updateVipVehicleMileage(vehicleId, mileageData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<VehicleMileage>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                    }

                    // The cache and event are updated only when the response succeeds with data
                    // and the fragment is still attached; updateVehicleInfo's success path
                    // finishes the activity, so this response can arrive after that.
                    @Override
                    public void onNext(BaseResponse<VehicleMileage> vehicleMileageBaseResponse) {
                        dismissProgressDialog();
                        if (vehicleMileageBaseResponse.isSuccess()) {
                            if (vehicleMileageBaseResponse.getData() != null) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // isCurrentVehicle is computed before the cache update and sent
                                // with the server's mileage, so the event carries whether the
                                // updated vehicle is the app's current one.
                                boolean isCurrentVehicle = !Util.INSTANCE.isNull(getApp().getVehicle()) && getApp().getVehicle().getId() == vehicleId;
                                long latestMileage = vehicleMileageBaseResponse.getData().getMileage();
                                updateLocalVehicle(vehicleId, latestMileage);
                                //更新状态
                                EventBus.getDefault().post(new Intent("INTENT_NOTIFY_VEHICLE_MILEAGE_CHANGED")
                                        .putExtra("KEY_NOTIFY_VEHICLE_MILEAGE", latestMileage)
                                        .putExtra("KEY_NOTIFY_ISCURRENTVEHICLE_CATEGORY_CHANGED", isCurrentVehicle));
                                //里程数加成长值
                                GrowthApi.addExp(((RetrofitApplication) getActivity().getApplication()),
                                        "correct_mileage");
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }


    private void getVipVehicleMileage() {
        // Runs only for a VIP vehicle with a non-zero id; non-VIP mileage was already filled from
        // originVehicle in initViews.
        if (originVehicle == null) {
            return;
        }
        if (!originVehicle.isVip()) {
            return;
        }
        if (originVehicle.getId() == 0) {
            return;
        }
        ((RetrofitApplication) getActivity().getApplicationContext()).getClient().getVehicleService()
                .getVipVehicleMileage(originVehicle.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<VehicleMileage>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<VehicleMileage> vehicleMileageBaseResponse) {
                        vehicleMileageBaseResponse.showErrorMsg(getContext());
                        // A failed response or one without data shows 0; setText also passes
                        // through controlMaxValue, so a server value longer than six digits is cut
                        // to six in the field.
                        if (vehicleMileageBaseResponse.isSuccess()) {
                            if (vehicleMileageBaseResponse.getData() != null) {
                                long m = vehicleMileageBaseResponse.getData().getMileage();
                                etMileage.setText(m + "");
                            } else {
                                etMileage.setText("0");
                            }
                        } else {
                            etMileage.setText("0");
                        }

                    }
                });
    }

    /***
     * 保存车辆信息到本地
     */
    private void updateLocalVehicle(BaseResponse<Vehicle> vehicle) {
        // Writes the server's copy into each cached list that holds the same id; both lists are
        // searched, and each is saved at most once, right after its first match.
        ArrayList<Vehicle> vipVehicles = LoginDataManager.getVIPVehicles(getContext().getApplicationContext());
        if (vipVehicles != null) {
            for (int i = 0; i < vipVehicles.size(); i++) {
                Vehicle tempV = vipVehicles.get(i);
                if (tempV.getId() == vehicle.getData().getId()) {
                    vipVehicles.set(i, vehicle.getData());
                    LoginDataManager.saveVIPVehicles(getContext().getApplicationContext(), vipVehicles);
                    break;
                }
            }
        }
        ArrayList<Vehicle> normalVehicles = LoginDataManager.getCommonVehicles(getContext().getApplicationContext());
        if (normalVehicles != null) {
            for (int i = 0; i < normalVehicles.size(); i++) {
                Vehicle tempV = normalVehicles.get(i);
                if (tempV.getId() == vehicle.getData().getId()) {
                    normalVehicles.set(i, vehicle.getData());
                    LoginDataManager.saveCommonVehicles(getContext().getApplicationContext(), normalVehicles);
                    break;
                }
            }
        }
    }

    /***
     * 更新本地保存的车辆里程
     */
    public void updateLocalVehicle(int vehicleId, long newMileage) {
        //Vip车辆
        ArrayList<Vehicle> vipVehicles = LoginDataManager.getVIPVehicles(getContext());
        // Unlike the overload above, a match in the VIP list returns at once, so the common list
        // is read only when the id is not among the VIP vehicles.
        if (vipVehicles != null) {
            for (int i = 0; i < vipVehicles.size(); i++) {
                if (vipVehicles.get(i).getId() == vehicleId) {
                    Vehicle tempVehicle = vipVehicles.get(i);
                    tempVehicle.setMileage(newMileage);
                    vipVehicles.set(i, tempVehicle);
                    LoginDataManager.saveVIPVehicles(getContext().getApplicationContext(), vipVehicles);
                    return;
                }
            }
        }
        //普通车辆
        ArrayList<Vehicle> normalVehicles = LoginDataManager.getCommonVehicles(getContext().getApplicationContext());

        if (normalVehicles != null) {
            for (int i = 0; i < normalVehicles.size(); i++) {
                if (normalVehicles.get(i).getId() == vehicleId) {
                    Vehicle tempVehicle = normalVehicles.get(i);
                    tempVehicle.setMileage(newMileage);
                    normalVehicles.set(i, tempVehicle);
                    LoginDataManager.saveCommonVehicles(getContext().getApplicationContext(), normalVehicles);
                    break;
                }
            }
        }
    }

}
