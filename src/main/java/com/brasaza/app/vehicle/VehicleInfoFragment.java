/*
 * Lets the user add a vehicle or edit an existing one, and then validates it and sends it to the
 * server. The fields are plate, VIN, engine number, mileage, registration date, insurance and
 * type. One Vehicle object holds the state for the whole screen. initViews fills the form from it,
 * and the type, register-date and insurance activities write their results into it in
 * onActivityResult. onMenuClick copies the text fields back into it before validating. In add mode
 * the type chooser opens as soon as the fragment is first created, and cancelling that chooser
 * leaves the screen. A successful add or edit updates the locally saved vehicle lists and the
 * app's in-memory vehicle, then finishes the host activity.
 */
package com.brasaza.app.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Request.AddVehicleRequest;
import com.telmenex.klicenservice.Request.EditVehicleRequest;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.VehicleService;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.navigationbar.base.NavigationBar;
import com.telmenex.vehicletypechoosermodule.vehicletype.ChooseVehicleTypeActivity;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.maintenance.Managers.TicketTokenManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EFragment(R.layout.vehicle_fragment_vehicle_info)
public class VehicleInfoFragment extends BackFragment implements NavigationBar.OnMenuClickListener {
    public static final String TAG = VehicleInfoFragment.class.getName();

    @ViewById(R.id.vehicle_fragment_vehicle_tv_plate_number_first_letter)
    TextView tvPlateNumberFirstLetter;

    @ViewById(R.id.vehicle_fragment_vehicle_et_vin)
    EditText etVin;

    @ViewById(R.id.vehicle_fragment_vehicle_et_engine_number)
    EditText etEngineNumber;

    @ViewById(R.id.vehicle_fragment_vehicle_et_plate_number)
    EditText etPlateNumber;

    @ViewById(R.id.vehicle_fragment_vehicle_et_mileage)
    EditText etMileage;

    @ViewById(R.id.textView_register_date)
    TextView textViewVehicleRegisterDate;

    @ViewById(R.id.textView_insurance)
    TextView textViewNextInsurance;

    /**
     * This instance is passed by reference to VehicleTypeFragment, so brand, series and type set
     * here in onActivityResult show up there on its next onResume. It is also saved as a
     * Parcelable, so it survives recreation.
     */
    private Vehicle vehicle;

    /**
     * MODE_ADD：添加车辆数据
     * MODE_MODIFY_NORMAL：修改普通车辆信息
     * MODE_MODIFY_VIP：修改全年车辆信息
     */
    private int flag = MODE_ADD;

    /**
     * The three mode values are 1, 2 and 4. The title, the analytics event names, the submit path
     * and whether the type can be changed all depend on which one flag holds.
     */
    private static final int MODE_ADD = 1;
    private static final int MODE_MODIFY_NORMAL = 2;
    private static final int MODE_MODIFY_VIP = 4;

    public static VehicleInfoFragment newInstance(Vehicle vehicle, int flag) {
        // The subclass must be instantiated here rather than this class itself, because only the
        // subclass performs the view binding and click wiring.
        VehicleInfoFragment fragment = new VehicleInfoFragment_();
        fragment.flag = flag;
        fragment.vehicle = vehicle;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved flag and vehicle replace whatever the fields default to,
        // because newInstance's assignments are not replayed.
        if (savedInstanceState != null) {
            flag = savedInstanceState.getInt("flag", MODE_ADD);
            vehicle = savedInstanceState.getParcelable("vehicle");
        }
        // The type chooser opens only on a fresh add. On recreation it is skipped, so the chooser
        // is not launched a second time over one that is already open or finished.
        if (flag == MODE_ADD && savedInstanceState == null) {
            toChooseVehicleType();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("flag", flag);
        outState.putParcelable("vehicle", vehicle);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        String title = "";
        switch (flag) {
            case MODE_ADD:
                title = "添加车辆信息";
                break;
            case MODE_MODIFY_NORMAL:
            case MODE_MODIFY_VIP:
                title = "修改车辆信息";
                break;
        }
        bar.setTitleText(title);
        bar.setMenuText("保存");
        bar.setOnMenuClickListener(this);
    }

    /**
     * Both request codes differ from the 0 that toChooseVehicleType uses, which lets
     * onActivityResult tell the three child screens apart.
     */
    private final int REQUEST_CODE_CHOOSE_INSURANCE_DATE = 88;

    private final int REQUEST_CODE_CHOOSE_REGISTER_DATE = 99;

    @AfterViews
    void initViews() {
        // 限制车架号输入的类型和长度，全部为大写字母，最多只能输入17位
        etVin.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(17)
        });

        // 限制输入发动机号的类型
        etEngineNumber.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyz-".toUpperCase(Locale.ROOT))
        });

        // Only the last five plate characters are typed here. The first two come from the prefix
        // picker, and the two parts together make the seven characters that onMenuClick checks.
        etPlateNumber.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(5),
                DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyz".toUpperCase(Locale.ROOT))
        });

        // 如果是修改数据，则显示出数据
        switch (flag) {
            case MODE_ADD:
                if (vehicle == null) {
                    // The fallback Vehicle is needed because onActivityResult and onMenuClick call
                    // setters on this field without checking for null.
                    vehicle = new Vehicle();
                }
                break;
            case MODE_MODIFY_NORMAL:
            case MODE_MODIFY_VIP:
            {
                // Mileage is stored at 1000 times the displayed value, and integer division drops
                // the remainder. For example, 25500 shows as "25", and saving writes back 25 *
                // 1000 = 25000.
                etMileage.setText((vehicle.getMileage() / 1000) + "");

                String plateNumber = vehicle.getPlateNumber();
                if (null != plateNumber && plateNumber.length() > 0) {
                    // The first two characters of a stored plate go to the prefix view and the
                    // rest to the edit field. A stored seven-character plate therefore splits into
                    // 2 + 5, which getPlatNumber joins again on save.
                    tvPlateNumberFirstLetter.setText(plateNumber.substring(0, 2));
                    plateNumber = plateNumber.substring(2);
                }
                etPlateNumber.setText(plateNumber.toUpperCase());

                etVin.setText(vehicle.getVin());
                etEngineNumber.setText(vehicle.getEngineNumber());
                // Dates are "yyyy-MM-dd" strings in the vehicle; shown as stored.
                textViewVehicleRegisterDate.setText(Util.nullToDefault(vehicle.getFirstRegDate()));
                textViewNextInsurance.setText(Util.nullToDefault(vehicle.getInsuranceDueDate()));
            }
                break;
        }

        // The child is given editable = false in VIP mode, so its arrow is hidden and its click
        // never reaches toChooseVehicleType.
        getFragmentManager().beginTransaction()
                .replace(
                        R.id.view_vehicle_type_container,
                        VehicleTypeFragment.newInstance(vehicle, flag != MODE_MODIFY_VIP, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_modify_vehicle_type");
                                toChooseVehicleType();
                            }
                        }),
                        VehicleTypeFragment.TAG)
                .commit();
    }

    @Click(R.id.vehicle_fragment_vehicle_tv_plate_number_first_letter)
    void toChoosePlateNumberFirstLetter() {
        // Tapping the prefix records the same analytics event as tapping the plate field.
        onPlateNumberClick();
        // 选择车牌号前两位
        PlatNumPicker.pick(getActivity())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Null or empty picks are dropped, so dismissing the picker keeps the
                        // current prefix instead of blanking it.
                        return !Util.isNullOrEmpty(s);
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        tvPlateNumberFirstLetter.setText(s);
                    }
                });
    }

    @Click(R.id.textView_register_date)
    void toChooseVehicleRegisterDate() {
        if (isEditMode()) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_modify_vehicle_time");
        } else {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_add_vehicle_time");
        }
        // 选择车辆注册日期
        Intent intent = new Intent(getActivity(), RegisterDateSettingActivity.class);
        if (vehicle != null) {
            // The current registration date is passed as epoch seconds, or 0 when none is set, so
            // the picker can start from it.
            intent = RegisterDateSettingActivity.getStartForResultIntent(intent, seconds(vehicle.getFirstRegDate()));
        }
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_REGISTER_DATE);
    }

    @Click(R.id.vehicle_fragment_vehicle_et_engine_number)
    void onEngineNumberClick() {
        if (isEditMode()) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_modify_vehicle_engine_number");
        } else {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_add_vehicle_engine_number");
        }
    }

    @Click(R.id.vehicle_fragment_vehicle_et_vin)
    void onVINClick() {
        if (isEditMode()) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_modify_vehicle_frame_number");
        } else {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_add_vehicle_frame_number");
        }
    }

    @Click(R.id.vehicle_fragment_vehicle_et_mileage)
    void onMileageClick() {
        if (isEditMode()) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_modify_vehicle_mileage");
        } else {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_add_vehicle_mileage");
        }
    }

    @Click(R.id.vehicle_fragment_vehicle_et_plate_number)
    void onPlateNumberClick() {
        if (isEditMode()) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_modify_vehicle_plate_number");
        } else {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_add_vehicle_plate_number");
        }
    }

    @Click(R.id.textView_insurance)
    void onNextInsuranceClick() {
        // 到车险设置页面
        Intent intent = new Intent(getActivity(), InsuranceSettingActivity.class);
        if (vehicle != null) {
            // The existing due date, converted to seconds (0 if unset), and the existing insurer
            // are handed to the settings screen so it can open with those values.
            intent = InsuranceSettingActivity.getStartForResultIntent(intent, seconds(vehicle.getInsuranceDueDate()), vehicle
                    .getInsuranceCompany());
        }
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_INSURANCE_DATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_INSURANCE_DATE) {
            if (resultCode == Activity.RESULT_OK) {
                // 保存保险公司和保险日期
                String company = data.getStringExtra("company");
                // The picker returns the date as epoch seconds in an int. Multiplying by 1000l
                // widens it to long milliseconds before formatting. For example, 86400 becomes
                // 86400000 ms.
                int date = data.getIntExtra("date", -1);
                vehicle.setInsuranceCompany(company);
                vehicle.setInsuranceDueDate(DateTimeUtil.getDateString(date * 1000l));
                long dueDate = (long) date * 1000 + 24 * 60 * 60 * 1000 - 1;
                textViewNextInsurance.setText(DateTimeUtil.getDateString(date * 1000l));
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_REGISTER_DATE) {
            if (resultCode == Activity.RESULT_OK) {
                // 选择的车辆注册日期
                int date = data.getIntExtra("date", -1);
                // A missing "date" extra arrives as -1 and fails this check, so the previous
                // registration date is kept.
                if (date > 0) {
                    vehicle.setFirstRegDate(DateTimeUtil.getDateString(date * 1000l));
                    textViewVehicleRegisterDate.setText(DateTimeUtil.getDateString(date * 1000l));
                }
            }
        } else {
            // 车辆类型的选择
            if (resultCode == Activity.RESULT_OK) {
                Brand brand = data.getParcelableExtra("brand");
                Series series = data.getParcelableExtra("series");
                Type type = data.getParcelableExtra("type");
                vehicle.setBrand(brand);
                vehicle.setSeries(series);
                vehicle.setType(type);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 添加状态下，取消选择-退出本活动
                if (flag == MODE_ADD) {// 添加车辆数据的状态
                    onHomeClick();
                }
            }
        }
    }

    @Override
    public void onMenuClick() {
        if (isEditMode()) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_modify_vehicle_engine_save");
        } else {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle_edit_add_vehicle_save");
        }
        // If the mileage text is empty or not a number, parsing throws and the vehicle keeps its
        // previous mileage.
        try {
            vehicle.setMileage(Long.parseLong(etMileage.getText().toString()) * 1000);
        } catch (Exception e) {
        }
        vehicle.setPlateNumber(getPlatNumber());
        vehicle.setVin(getVin());
        vehicle.setEngineNumber(getEngineNumber());

        // 注册日期
        if (Util.isNullOrEmpty(vehicle.getFirstRegDate())) {
            ToastUtil.showShortToast(getActivity(), "请选择注册日期");
        } else {
            // 车牌号格式判断（中文 + A-Z + 数字 ） 注:第一位必须为中文，车牌号为七位
            Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
            Matcher matcher = pattern.matcher(vehicle.getPlateNumber());
            boolean isMatched = matcher.matches();
            if (!isMatched) {
                ToastUtil.showShortToast(getActivity(), "车牌号格式不正确");
            } else {
                // 车架号 vin 17位，发动机号没有限制
                if (vehicle.getVin().length() != 17) {
                    ToastUtil.showShortToast(getActivity(), "车架号不是17位");
                } else {
                    // 开始提交
                    switch (flag) {
                        case MODE_ADD:
                            addVehicle(vehicle);
                            break;
                        case MODE_MODIFY_NORMAL:
                        case MODE_MODIFY_VIP:
                            editVehicle(vehicle);
                            break;
                    }
                }
            }
        }
    }

    private void addVehicle(final Vehicle vehicle) {
        if (vehicle != null) {
            try {
                final AddVehicleRequest addVehicleRequest = new AddVehicleRequest();
                addVehicleRequest.setPlate_number(vehicle.getPlateNumber());
                addVehicleRequest.setVin(vehicle.getVin());
                // If no brand or type has been chosen, getBrand() or getType() returns null and
                // the call throws. The outer catch then shows the failure toast before any
                // progress dialog is opened.
                addVehicleRequest.setBrand(vehicle.getBrand().getId());
                addVehicleRequest.setEngine_number(vehicle.getEngineNumber());
                // The purchase date is sent as epoch seconds, or 0 when the vehicle has none.
                addVehicleRequest.setPurchase_date(seconds(vehicle.getPurchaseTime()));
                addVehicleRequest.setVehicletype(vehicle.getType().getServerId());
                addVehicleRequest.setMileage(vehicle.getMileage());
                addVehicleRequest.setFirstRegDate(vehicle.getFirstRegDate());
                addVehicleRequest.setInsurance_due_date(vehicle.getInsuranceDueDate());
                addVehicleRequest.setInsurance_company(vehicle.getInsuranceCompany());
                showProgressDialog("请稍候...");
                // The request's fields go to the current add call; its type key is "vehicle_type".
                Map<String, Object> map = new HashMap<String, Object>();
                // Gson turns the request into a JSON object keyed by its serialized field names.
                // Each value is kept as a JsonElement in the map. By Gson's default behaviour,
                // null fields are left out of the tree.
                for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(addVehicleRequest).getAsJsonObject().entrySet()) {
                    map.put(field.getKey(), field.getValue());
                }
                // This renames the "vehicletype" key. If that field was null and therefore
                // omitted, remove returns null and "vehicle_type" maps to null.
                map.put("vehicle_type", map.remove("vehicletype"));
                ((App) getActivity().getApplication()).getClient().getVehicleService().addVehicle(map)
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(new Func1<Throwable, BaseResponse<Vehicle>>() {
                            @Override
                            public BaseResponse<Vehicle> call(Throwable throwable) {
                                // A network or parse error becomes a null response, so the
                                // subscriber's failure branch shows the toast instead of the error
                                // reaching the subscriber as an exception.
                                return null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<Vehicle>>() {
                    @Override
                    public void call(BaseResponse<Vehicle> response) {
                        try {
                            dismissProgressDialog();
                            if (response != null && response.getCode() == 0) {  // 成功返回code是0
                                // The server-assigned id must be copied in before the vehicle is
                                // stored as the selected vehicle, saved by id and appended to the
                                // common list.
                                vehicle.setId(response.getData().getId());
                                ((App) getActivity().getApplication()).setVehicle(vehicle);
                                // keep selected vehicle
                                LoginDataManager.saveSelectedVehicleID(getActivity(), vehicle.getId());
                                // A newly added vehicle is always a common vehicle, so the VIP
                                // selection flag is cleared.
                                LoginDataManager.saveIsVipVehicleSelected(getActivity(), false);
                                ArrayList<Vehicle> vehicles = LoginDataManager.getCommonVehicles(getActivity());
                                // If no common list has been saved yet, a one-element list is
                                // started for the new vehicle.
                                if (vehicles == null) {
                                    vehicles = new ArrayList<Vehicle>(1);
                                }
                                vehicles.add(vehicle);
                                LoginDataManager.saveCommonVehicles(getActivity(), vehicles);
                                ToastUtil.showShortToast(getActivity(), "添加成功");
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                ToastUtil.showShortToast(getActivity(), "添加失败");
                            }
                        } catch (Exception ex) {
                        }
                    }

                });
            } catch (Exception ex) {
                ToastUtil.showShortToast(getActivity(), "添加失败");
            }
        }
    }

    private void editVehicle(final Vehicle vehicle) {
        if (vehicle != null) {
            try {
                final EditVehicleRequest request = new EditVehicleRequest();
                request.setPlate_number(vehicle.getPlateNumber());
                request.setVin(vehicle.getVin());
                request.setBrand(vehicle.getBrand().getId());
                request.setEngine_number(vehicle.getEngineNumber());
                request.setPurchase_date(vehicle.getPurchaseTime());
                request.setVehicletype(vehicle.getType().getServerId());
                request.setMileage(vehicle.getMileage());
                request.setId(vehicle.getId());
                // The VIP flag is derived from the vehicle's data source: a source of 0 is treated
                // as VIP. The same flag decides below which local list gets updated.
                request.setIs_vip(vehicle.getDataSource() == 0);
                request.setFirstRegDate(vehicle.getFirstRegDate());
                request.setInsurance_due_date(vehicle.getInsuranceDueDate());
                request.setInsurance_company(vehicle.getInsuranceCompany());

                showProgressDialog("请稍候...");
                VehicleService.editVehicle(getActivity(), request, TAG, new OnRequestCompletedListener<CommonHttpResponse>() {
                    @Override
                    public void completed(CommonHttpResponse response) {
                        try {
                            dismissProgressDialog();
                            if (response != null && response.getCode() == 0) {
                                // 修改本地车辆列表数据
                                if (request.is_vip()) {// vip车辆数据
                                    ArrayList<Vehicle> vehicles = LoginDataManager.getVIPVehicles(getActivity());
                                    // The list's indexOf locates the edited vehicle using
                                    // Vehicle's equals. It is then replaced at the same index, so
                                    // list order is kept. If it is not found, nothing is saved.
                                    int index = vehicles == null ? -1 : vehicles.indexOf(vehicle);
                                    if (index >= 0) {
                                        vehicles.remove(index);
                                        vehicles.add(index, vehicle);
                                        LoginDataManager.saveVIPVehicles(getActivity(), vehicles);
                                    }
                                } else {// 普通车辆数据
                                    ArrayList<Vehicle> vehicles = LoginDataManager.getCommonVehicles(getActivity());
                                    int index = vehicles == null ? -1 : vehicles.indexOf(vehicle);
                                    if (index >= 0) {
                                        vehicles.remove(index);
                                        vehicles.add(index, vehicle);
                                        LoginDataManager.saveCommonVehicles(getActivity(), vehicles);
                                    }
                                }

                                // 更改内存中的选中车辆数据
                                if (((App) getActivity().getApplication()).getVehicle() != null
                                        && ((App) getActivity().getApplication()).getVehicle().getId() == vehicle.getId()) {
                                    ((App) getActivity().getApplication()).setVehicle(vehicle);
                                }
                                ToastUtil.showShortToast(getActivity(), "编辑成功");
                                getActivity().finish();
                            } else {
                                ToastUtil.showShortToast(getActivity(), "编辑失败");
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            } catch (Exception ex) {
                ToastUtil.showShortToast(getActivity(), "编辑失败");
            }
        }
    }

    /**
     * Joins the two-character prefix with the uppercased remainder. The result is the string that
     * the plate pattern in onMenuClick checks.
     */
    private String getPlatNumber() {
        String remainPart = etPlateNumber.getText().toString().toUpperCase();
        return tvPlateNumberFirstLetter.getText()
                .toString() + remainPart;
    }

    private String getVin() {
        return etVin.getText()
                .toString();
    }

    private String getEngineNumber() {
        return etEngineNumber.getText()
                .toString();
    }

    /**
     * Both modify modes count as edit mode, which selects the "modify" analytics event names.
     */
    private boolean isEditMode() {
        return flag != MODE_ADD;
    }

    /** A "yyyy-MM-dd" date as epoch seconds, 0 when there is none. */
    private static int seconds(String date) {
        // parseDateString's result is divided by 1000 and narrowed to int to give epoch seconds. A
        // null or empty date gives 0.
        return Util.isNullOrEmpty(date) ? 0 : (int) (DateTimeUtil.INSTANCE.parseDateString(date) / 1000);
    }

    private void toChooseVehicleType() {
        // 修改vip车辆默认无法设置车辆类型
        if (flag != MODE_MODIFY_VIP) {
            Intent intent = ChooseVehicleTypeActivity.getStartForResultIntent(getActivity(), TicketTokenManager
                    .getTicketToken(getActivity()));
            // Request code 0 sends the result to the final else branch of onActivityResult.
            startActivityForResult(intent, 0);
        }
    }
}
