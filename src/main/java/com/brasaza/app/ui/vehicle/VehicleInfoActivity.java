/*
 * Adds or edits one vehicle. launchForResult passes a Vehicle and a mode flag, and onCreate
 * restores both, with saved state taking priority over the intent. It then fills the form and, for
 * VIP vehicles, loads mileage from the server. Register-date, insurance and vehicle-type screens
 * report back through onActivityResult into originVehicle, the one object every step reads and
 * changes. Saving copies the form into it, validates it and, in edit modes, sends it to the VIP or
 * normal update endpoint, with VIP mileage sent separately. On success the cached vehicle lists
 * are rewritten, events are posted and the screen finishes with RESULT_OK.
 */
package com.brasaza.app.ui.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.telmenex.base.helper.EditTextFilter;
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
import com.telmenex.vehicletypechoosermodule.vehicletype.ChooseVehicleTypeActivity;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.vehicle.fragment.VehicleTypeFragment;
import com.brasaza.app.ui.vehicle.widget.PlatNumPicker;
import com.brasaza.app.util.TicketTokenManager;
import com.brasaza.app.util.ToolbarUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 新增/修改车辆信息
 */
public class VehicleInfoActivity extends BaseActivity {
    private static final String TAG = "VehicleInfoActivity";

    /**
     * Request codes for the insurance and register-date screens. The vehicle-type picker uses 0,
     * which reaches the fallback RESULT_OK branch of onActivityResult.
     */
    private final int REQUEST_CODE_CHOOSE_INSURANCE_DATE = 88;
    private final int REQUEST_CODE_CHOOSE_REGISTER_DATE = 99;

    EditText etMileage;

    TextView tvPlateNumberFirstLetter;

    EditText etPlateNumber;

    EditText etVin;

    EditText etEngineNumber;

    TextView textViewNextInsurance;

    TextView textViewVehicleRegisterDate;

    /**
     * 标记位,用来判断是哪个做入口: 新增车辆, 修改车辆
     */
    private int flag = 1;
    /**
     * Intent and saved-state key for the mode: 1 adds a vehicle, and 2, 4, 6, 7 and 8 edit one.
     * Any other value gets an empty title, and saving it sends nothing.
     */
    public static final String EXTRA_FLAG = "EXTRA_FLAG";

    /**
     * Starts the screen with the vehicle to edit, or null when adding, under the EXTRA_DEFAULT key
     * that onCreate reads. The result comes back to the calling activity.
     */
    public static void launchForResult(Activity activity, int requestCode, Vehicle vehicle, int flag) {
        Intent intent = new Intent(activity, VehicleInfoActivity.class);
        intent.putExtra("EXTRA_DEFAULT", vehicle);
        intent.putExtra(EXTRA_FLAG, flag);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the activity overload, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void launchForResult(Fragment fragment, int requestCode, Vehicle vehicle, int flag) {
        Intent intent = new Intent(fragment.getActivity(), VehicleInfoActivity.class);
        intent.putExtra("EXTRA_DEFAULT", vehicle);
        intent.putExtra(EXTRA_FLAG, flag);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);
        ButterKnife.bind(this);

        // Intent values are read first. When the activity is recreated, the saved copy replaces
        // them, so edits made before recreation, such as a chosen date, survive.
        originVehicle = getIntent().getParcelableExtra("EXTRA_DEFAULT");
        flag = getIntent().getIntExtra(EXTRA_FLAG, 1);
        if (savedInstanceState != null) {
            originVehicle = savedInstanceState.getParcelable("originVehicle");
            flag = savedInstanceState.getInt("flag", flag);
        }

        // assignViews must run before initViews, which sets filters and text on the views it
        // finds. Both need flag and originVehicle already set.
        assignViews();
        initViews();

        // Runs last because it writes the mileage field that initViews leaves empty for VIP
        // vehicles.
        getVipVehicleMileage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The insurance screen returns both company and date. Both are stored on originVehicle so
        // they are sent on save, and the label shows the date or nullToDefault's default.
        if (requestCode == REQUEST_CODE_CHOOSE_INSURANCE_DATE) {  // 保险公司
            if (resultCode == Activity.RESULT_OK) {
                String company = data.getStringExtra("company");
                String date = data.getStringExtra("date");
                originVehicle.setInsuranceCompany(company);
                originVehicle.setInsuranceDueDate(date);
                textViewNextInsurance.setText(Util.INSTANCE.nullToDefault(date));
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_REGISTER_DATE) {  // 车辆注册时间
            if (resultCode == Activity.RESULT_OK) {
                // Only a date comes back from the register-date screen; it is stored and shown as
                // returned.
                String vehicleRegisterDate = data.getStringExtra("date");
                originVehicle.setFirstRegDate(vehicleRegisterDate);
                textViewVehicleRegisterDate.setText(vehicleRegisterDate);
            }
        } else if (resultCode == RESULT_OK) {   // 成功
            Brand brand = data.getParcelableExtra("brand");
            Series series = data.getParcelableExtra("series");
            Type vehicleType = data.getParcelableExtra("type");
            originVehicle.setBrand(brand);
            originVehicle.setSeries(series);
            originVehicle.setType(vehicleType);
        } else if (resultCode == Activity.RESULT_CANCELED) {    // 返回
            if (flag == 1)
                onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the mode and the vehicle, which holds edits not yet sent.
        outState.putInt("flag", flag);
        outState.putParcelable("originVehicle", originVehicle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The save action runs validation and the upload in onMenuClick.
        if (id == R.id.action_save) {
            onMenuClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void assignViews() {
        // The toolbar comes from the base module's id and gets its home icon before the title is
        // set.
        Toolbar toolbar = (Toolbar) findViewById(com.telmenex.base.R.id.toolbar);
        ToolbarUtil.setToolbarWithHomeIcon(VehicleInfoActivity.this, toolbar);
        String title = "";
        // Only the title depends on flag here: 1 reads as adding, and the five edit modes read as
        // editing.
        switch (flag) {
            case 1: //新增
                title = "添加车辆信息";
                break;

            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
                title = "修改车辆信息";
                break;
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);

        // These fields are filled by findViewById, not by the ButterKnife binder, which binds only
        // the mileage text-change handler.
        etMileage = (EditText) findViewById(R.id.vehicle_fragment_vehicle_et_mileage);
        tvPlateNumberFirstLetter = (TextView) findViewById(R.id.vehicle_fragment_vehicle_tv_plate_number_first_letter);
        etPlateNumber = (EditText) findViewById(R.id.vehicle_fragment_vehicle_et_plate_number);
        etVin = (EditText) findViewById(R.id.vehicle_fragment_vehicle_et_vin);
        etEngineNumber = (EditText) findViewById(R.id.vehicle_fragment_vehicle_et_engine_number);
        textViewVehicleRegisterDate = (TextView) findViewById(R.id.textView_register_date);
        textViewNextInsurance = (TextView) findViewById(R.id.textView_insurance);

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
        // VIP vehicles get VIN and engine number locked. Only non-VIP vehicles get click handlers
        // on those two fields.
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

    /**
     * Called on every edit of the mileage field through the generated binder. Text longer than six
     * characters is cut to the first six and the cursor moves to the end; for example, typing a
     * seventh digit after 123456 leaves 123456. The setText call fires this method again, but the
     * length is then six, so it stops.
     */
    @OnTextChanged(value = R.id
            .vehicle_fragment_vehicle_et_mileage, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void controlMaxValue(Editable changedText) {
        final int MAX_VALUE = 6;
        if (changedText.length() > MAX_VALUE) {
            etMileage.setText(changedText.subSequence(0, MAX_VALUE));
            etMileage.setSelection(MAX_VALUE);
        }
    }

    void initViews() {
        // InputFilters run in array order, so AllCaps uppercases input before the later filters
        // see it. The VIN is also capped at 17 characters.
        etVin.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(17),
                EditTextFilter.getNumAndEngFilter()});

        // DigitsKeyListener drops characters outside its set. Because AllCaps runs first,
        // lowercase typing is uppercased and passes, which leaves digits, uppercase letters and
        // the hyphen.
        etEngineNumber.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyz-".toUpperCase(Locale.ROOT))
        });
        // The plate field takes at most five digits or uppercase letters; the two leading
        // characters live in tvPlateNumberFirstLetter.
        etPlateNumber.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(5),
                DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyz".toUpperCase(Locale.ROOT))
        });


        switch (flag) {
            case 1: //新增

                // Adding starts from an empty Vehicle unless one was passed in or restored, so
                // later steps can assume originVehicle is non-null.
                if (originVehicle == null) {
                    originVehicle = new Vehicle();
                }
                break;

            // Edit modes require a non-null originVehicle, and the form is filled from it.
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
                //初始化车辆信息
                if (!originVehicle.isVip()) {
                    // VIP mileage is left blank here; getVipVehicleMileage fills it after
                    // onCreate.
                    etMileage.setText(originVehicle.getMileage() + "");
                }
                String plateNumber = originVehicle.getPlateNumber();
                // A stored plate longer than two characters is split: the first two go to the
                // prefix view and the rest to the field, so a seven-character plate becomes 2 + 5.
                // A plate of two or fewer characters goes wholly into the field and leaves the
                // prefix view unchanged.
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
        }
        // flag 为 8 时直接聚焦里程输入框
        if (flag == 8) {
            etMileage.setFocusable(true);
            etMileage.requestFocus();
            etMileage.setFocusableInTouchMode(true);
        }
        // The type fragment is replaced rather than added, so a recreated activity does not stack
        // copies. Its boolean is false in mode 4, the same mode in which toChooseVehicleType
        // ignores clicks.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_vehicle_type_container,
                        VehicleTypeFragment.newInstance(originVehicle, flag != 4, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toChooseVehicleType();
                            }
                        }),
                        VehicleTypeFragment.TAG)
                .commit();

    }

    /**
     * Runs the same check as tapping the plate field, then shows the prefix picker. Null or empty
     * picks are filtered out, so the current prefix stays.
     */
    void toChoosePlateNumberFirstLetter() {
        onPlateNumberClick();
        PlatNumPicker.pick(this)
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

    /**
     * Passes the current register date to the date screen when a vehicle exists. The answer comes
     * back under REQUEST_CODE_CHOOSE_REGISTER_DATE.
     */
    void toChooseVehicleRegisterDate() {
        isEditMode();
        Intent intent = new Intent(this, RegisterDateSettingActivity.class);
        startActivityForResult(
                originVehicle != null ?
                        RegisterDateSettingActivity.getStartForResultIntent(intent, originVehicle.getFirstRegDate()) : intent,
                REQUEST_CODE_CHOOSE_REGISTER_DATE);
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

    /**
     * Opens the insurance screen with the current due date and company; the chosen values are
     * applied in onActivityResult.
     */
    void onNextInsuranceClick() {
        Intent intent = new Intent(this, InsuranceSettingActivity.class);
        startActivityForResult(
                originVehicle != null ?
                        InsuranceSettingActivity.getStartForResultIntent(intent, originVehicle.getInsuranceDueDate(), originVehicle.getInsuranceCompany()) : intent,
                REQUEST_CODE_CHOOSE_INSURANCE_DATE);
    }

    /**
     * The vehicle being added or edited. Views, pickers and save all read and write this one
     * object, and it is what onSaveInstanceState keeps.
     */
    private Vehicle originVehicle;
    public void onMenuClick() {
        isEditMode();
        // If the field is empty or not a number, parseInt throws and mileage falls back to the
        // vehicle's stored value, so it is not sent. Six digits at most, so 999999 fits in an int.
        try{
             mileage = Integer.parseInt(etMileage.getText().toString());
        }catch (Exception e){
             mileage = (int) originVehicle.getMileage();
        }
        // The form is copied into originVehicle before validation, so the object keeps the typed
        // values even when a check below stops the save.
        originVehicle.setPlateNumber(getPlatNumber());
        originVehicle.setVin(getVin());
        originVehicle.setEngineNumber(getEngineNumber());
        // Checks run in order: the register date must be set, then the plate format, then the VIN
        // length. The first failure shows a toast and returns.
        if(Util.INSTANCE.isNullOrEmpty(originVehicle.getFirstRegDate())){
            ToastUtil.INSTANCE.showShortToast(this,"请选择注册日期");
            return;
        }
        // The plate must be exactly seven characters: one in the CJK range, one uppercase letter,
        // then five uppercase letters, digits or underscores. A two-character prefix plus a
        // five-character field fits, while a four-character field gives six characters and is
        // rejected.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
        Matcher m = pattern.matcher(originVehicle.getPlateNumber());
        if(!m.matches()){
            ToastUtil.INSTANCE.showShortToast(this,"车牌号格式不正确");
            return;
        }
        if(originVehicle.getVin().length()>40){
            ToastUtil.INSTANCE.showShortToast(this,"车架号不能超过40位");
            return;
        }
        // Mode 1 goes to addVehicle and the edit modes go to editVehicle; other flag values pass
        // validation but send nothing.
        switch (flag) {
            case 1: //新增
                addVehicle(originVehicle);
                break;
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
                editVehicle(originVehicle);
                break;
        }
    }

    /**
     * Mileage parsed at save time. editVehicle and the update callback compare it with the stored
     * value to tell whether it changed.
     */
    private int mileage = 0;
    private void addVehicle(Vehicle originVehicle) {
    }

    /**
     * Builds the field map for the update request and sends it. The mileage key is included only
     * when the typed value differs from the stored one; for example, stored 12000 and typed 12000
     * leaves it out. For VIP vehicles a changed mileage is also sent through setVehicleMileage, so
     * two requests can be in flight. Any exception while building or sending shows a failure
     * toast.
     */
    private void editVehicle(final Vehicle vehicle) {
        if (vehicle == null) return;
        try{
        // The dialog is closed by the request callbacks, or right away in updateVehicleInfo when
        // the id is 0.
        showProgressDialog("请稍候...");
         Map<String, Object> map;

            map = new HashMap<>();
            map.put("plate_number", vehicle.getPlateNumber());
            map.put("vin", vehicle.getVin());
            Brand brand = vehicle.getBrand();
            if (brand != null) {
                map.put("brand", brand.getId());
            }
            Type type = vehicle.getType();
            if (type != null) {
                if (vehicle.isVip())
                    map.put("vehicle_type", type.getServerId());
                else
                    map.put("vehicle_type", type.getServerId());
            }
            map.put("engine_number", vehicle.getEngineNumber());
        if(originVehicle.getMileage() != mileage){
            map.put("mileage", mileage);
        }
            map.put("FirstRegDate", vehicle.getFirstRegDate());
            map.put("insurance_due_date", vehicle.getInsuranceDueDate());
            map.put("insurance_company", vehicle.getInsuranceCompany());

        updateVehicleInfo(vehicle.getId(),map,vehicle.isVip());

        if(vehicle.isVip() && originVehicle.getMileage() != mileage){
            setVehicleMileage(vehicle.getId(),mileage);
       }
        }catch (Exception e){
            ToastUtil.INSTANCE.showShortToast(this,"编辑失败");
        }
    }

    /**
     * Sends the map to the VIP or normal update endpoint on the io scheduler and handles the reply
     * on the main thread. An id of 0 sends nothing and only closes the dialog.
     */
    public void updateVehicleInfo(final int vehicleId, Map map,final boolean isVip){
        // vehicleId是账户所拥有车辆的id;
        if (vehicleId == 0) {
            dismissProgressDialog();
            return;
        }

        Observable<BaseResponse<Vehicle>> update;
        if (isVip) {
            update = ((RetrofitApplication) getApplicationContext()).getClient().getVehicleService().updateVipVehicle(vehicleId, map);
        } else {
            update = ((RetrofitApplication) getApplicationContext()).getClient().getVehicleService().updateNormalVehicle(vehicleId, map);
        }

        update.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Vehicle>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (this != null) {
                            dismissProgressDialog();
                            ToastUtil.INSTANCE.showLongToast(VehicleInfoActivity.this, ExceptionUtil.getErrorString(e, TAG, ""));
                        }

                        Log.d(TAG, "新接口获取车辆信息（有昵称）失败:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<Vehicle> loadMyVehicleResponse) {
                        loadMyVehicleResponse.showErrorMsg(VehicleInfoActivity.this);

                        dismissProgressDialog();

                        if (this != null) {
                            dismissProgressDialog();
                        }

                        // A missing response or missing data counts as failure and leaves the
                        // screen open.
                        if (loadMyVehicleResponse == null || loadMyVehicleResponse.getData() == null) {
                            ToastUtil.INSTANCE.showLongToast(VehicleInfoActivity.this, "更新信息失败");
                        } else {

                            Log.d(TAG, "新接口获取车辆信息（有昵称）");
                            // If the updated vehicle is the app's current one, its motor flag is
                            // set to match the server copy before the cached lists are rewritten.
                            if(getApp().getVehicle()!=null&&getApp().getVehicle().getId() == loadMyVehicleResponse.getData().getId()&&
                                    loadMyVehicleResponse.getData().getMotor()){
                                getApp().getVehicle().setMotor(true);
                            }else   if(getApp().getVehicle()!=null&&getApp().getVehicle().getId() == loadMyVehicleResponse.getData().getId()&&
                                    !loadMyVehicleResponse.getData().getMotor()){
                                getApp().getVehicle().setMotor(false);
                            }
                            updateLocalVehicle(loadMyVehicleResponse);

                            // The launch intent is returned as result data, and the three events
                            // tell other screens to refresh their vehicle data.
                            Intent intent = getIntent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED");
                            EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_VEHICLE_DATA_CHANGE")); //更新车辆列表
                            EventBus.getDefault().post(new Intent("INTENT_ACTION_VIOLATION_VEHICLE_CHANGED"));  //更新违章页面

                            // Experience for a mileage correction is added here only for non-VIP
                            // vehicles; VIP vehicles get it in setVehicleMileage once their
                            // separate request succeeds.
                            if(!isVip && originVehicle.getMileage() != mileage){
                                GrowthApi.addExp((RetrofitApplication)VehicleInfoActivity.this.getApplication(), "correct_mileage");
                            }
                        }
                    }
                });
    }

    /**
     * Joins the prefix view text with the uppercased field; a two-character prefix plus five field
     * characters gives the seven characters onMenuClick expects.
     */
    private String getPlatNumber() {
        String subString = etPlateNumber.getText().toString().toUpperCase();
        return tvPlateNumberFirstLetter.getText().toString() + subString;
    }

    private String getVin() {
        return etVin.getText().toString();
    }

    private String getEngineNumber() {
        return etEngineNumber.getText().toString();
    }

    /**
     * True for every mode except adding.
     */
    private boolean isEditMode() {
        return flag != 1;
    }

    /**
     * 挑选车辆型号
     */
    private void toChooseVehicleType() {
        // Mode 4 never opens the type picker. Other modes use request code 0, which is handled by
        // the fallback branch of onActivityResult.
        if (flag != 4)
            startActivityForResult(ChooseVehicleTypeActivity.getStartForResultIntent(this,
                    TicketTokenManager.getTicketToken(this)), 0);
    }

    /**
     * Sends a VIP mileage update. An id of 0 or a mileage of 0 stops with a toast before any
     * request. On a successful reply with data, the returned mileage, not the value sent, is
     * written into the cached lists and broadcast together with whether this is the app's current
     * vehicle, and experience is added.
     */
    public void setVehicleMileage( final int vehicleId, int mileage) {
        if (vehicleId == 0) {
            ToastUtil.INSTANCE.showShortToast(this, "车辆编号错误");
            return;
        }
        if (mileage == 0) {
            ToastUtil.INSTANCE.showShortToast(this, "不能修改里程为0");
            return;
        }
        VehicleMileage vehicleMileage = new VehicleMileage();
        vehicleMileage.setMileage(mileage);
        ((RetrofitApplication) getApplicationContext()).getClient().getVehicleService().updateVipVehicleMileage(vehicleId, vehicleMileage)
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
                    public void onStart() {
                    }

                    @Override
                    public void onNext(BaseResponse<VehicleMileage> loadMyVehicleResponse) {
                        dismissProgressDialog();
                        // An unsuccessful reply or one without data only closes the dialog.
                        if(loadMyVehicleResponse.isSuccess()){
                            if(loadMyVehicleResponse.getData() != null){
                        // Tells listeners whether the changed vehicle is the one the app currently
                        // has selected.
                        boolean isCurrentVehicle = !Util.INSTANCE.isNull(getApp().getVehicle()) &&
                                getApp().getVehicle().getId() == vehicleId;
                                long mileage = loadMyVehicleResponse.getData().getMileage();
                                updateLocalVehicle(vehicleId, mileage);
                            EventBus.getDefault().post(new Intent("INTENT_NOTIFY_VEHICLE_MILEAGE_CHANGED")
                                        .putExtra("KEY_NOTIFY_VEHICLE_MILEAGE", mileage)
                                        .putExtra("KEY_NOTIFY_ISCURRENTVEHICLE_CATEGORY_CHANGED", isCurrentVehicle));
                                GrowthApi.addExp((RetrofitApplication)VehicleInfoActivity.this.getApplication(), "correct_mileage");
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the server mileage for a VIP vehicle with a known id and shows it in the mileage
     * field. New vehicles, non-VIP vehicles and id 0 skip the request. A failed reply or missing
     * data shows 0, while a network error leaves the field unchanged.
     */
    private void getVipVehicleMileage() {
        if (originVehicle == null || !originVehicle.isVip() || originVehicle.getId() == 0) {
            return;
        }
        ((RetrofitApplication) getApplicationContext()).getClient().getVehicleService().getVipVehicleMileage(originVehicle.getId())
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
                        vehicleMileageBaseResponse.showErrorMsg(VehicleInfoActivity.this);
                        if(vehicleMileageBaseResponse.isSuccess() && vehicleMileageBaseResponse.getData() != null){
                            long mileage = vehicleMileageBaseResponse.getData().getMileage();
                            // Setting the text runs controlMaxValue, so a value longer than six
                            // digits is cut to its first six.
                            etMileage.setText("" + mileage);
                        }else{
                            etMileage.setText("0");
                        }
                    }
                });
    }

    /**
     * 更新本地保存的车辆信息
     *
     * @param loadMyVehicleResponse 从接口拿到的最新的一份车辆信息
     */
    private void updateLocalVehicle(BaseResponse<Vehicle> loadMyVehicleResponse) {
        // Requires non-null response data. The VIP list is searched first and its loop only
        // breaks, so a vehicle found there is also looked for in the common list. In each list the
        // matching entry is replaced by the server copy and saved, and the app's current vehicle
        // is swapped for it when the ids match.
        ArrayList<Vehicle> vipvehicles = LoginDataManager.getVIPVehicles(getApplicationContext());
        if (vipvehicles != null)
            for (int i = 0; i < vipvehicles.size(); i++) {
                if (vipvehicles.get(i).getId() == loadMyVehicleResponse.getData().getId()) {
                    vipvehicles.set(i, loadMyVehicleResponse.getData());
                    LoginDataManager.saveVIPVehicles(getApplicationContext(), vipvehicles);
                    if (getApp().getVehicle() != null && getApp().getVehicle().getId() == vipvehicles.get(i).getId())
                        getApp().setVehicle(vipvehicles.get(i));
                    break;
                }
            }

        // Runs even when the VIP loop matched; a match here saves and ends the method.
        ArrayList<Vehicle> comon_vehicles = LoginDataManager.getCommonVehicles(getApplicationContext());
        if (comon_vehicles != null)
            for (int i = 0; i < comon_vehicles.size(); i++) {
                if (comon_vehicles.get(i).getId() == loadMyVehicleResponse.getData().getId()) {
                    comon_vehicles.set(i, loadMyVehicleResponse.getData());
                    LoginDataManager.saveCommonVehicles(getApplicationContext(), comon_vehicles);
                    if (getApp().getVehicle() != null && getApp().getVehicle().getId() == comon_vehicles.get(i).getId())
                        getApp().setVehicle(comon_vehicles.get(i));
                    return;
                }
            }
    }


    /**
     * Sets the mileage on the cached copy in the VIP list or, if the id is absent there, in the
     * common list. The first match is saved and the search ends, so the common list is untouched
     * when the VIP list holds the id.
     */
    public void updateLocalVehicle(int vehicleId, long newMileage) {
        ArrayList<Vehicle> vipVehicles = LoginDataManager.getVIPVehicles(this);
        if (vipVehicles != null)
            for (int i = 0; i < vipVehicles.size(); i++) {
                if (vipVehicles.get(i).getId() == vehicleId) {
                    Vehicle vehicle = vipVehicles.get(i);
                    vehicle.setMileage(newMileage);
                    vipVehicles.set(i, vehicle);
                    LoginDataManager.saveVIPVehicles(getApplicationContext(), vipVehicles);
                    return;
                }
            }

        ArrayList<Vehicle> commonVehiles = LoginDataManager.getCommonVehicles(getApplicationContext());
        if (commonVehiles != null)
            for (int i = 0; i < commonVehiles.size(); i++) {
                if (commonVehiles.get(i).getId() == vehicleId) {
                    Vehicle vehicle = commonVehiles.get(i);
                    vehicle.setMileage(newMileage);
                    commonVehiles.set(i, vehicle);
                    LoginDataManager.saveCommonVehicles(getApplicationContext(), commonVehiles);
                    break;
                }
            }
    }
}
