/*
 * Shows the fine, the handling fee and their sum for one traffic violation of a vehicle, then
 * hands payment off to PeccancyPayWebActivity. onCreate reads the vehicle, record and order id
 * from the intent built by launch. assignViews then binds the views and the pay button, and
 * initData fills them in. Tapping pay opens the web payment page with the order id.
 * onActivityResult passes that page's result code and data straight back to this activity's own
 * caller and closes the screen.
 */
package com.brasaza.app.violation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.klicenservice.rest.model.OrderRule;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

/**
 * 违章缴费。
 */

public class PeccancyPayActivity extends BaseActivity {
    public static final String TAG = PeccancyPayActivity.class.getSimpleName();

    /**
     * These keys are shared by both launch methods and onCreate, so a key must stay the same on
     * both sides for the value to arrive.
     */
    public static final String EXTRA_VIOLATION_VEHICLE = "EXTRA_VIOLATION_VEHICLE";
    public static final String EXTRA_VIOLATION_RECORD = "EXTRA_VIOLATION_RECORD";
    @Deprecated
    public static final String EXTRA_ORDER_RULE = "EXTRA_ORDER_RULE";
    @Deprecated
    public static final String EXTRA_ID_CARD = "EXTRA_ID_CARD";
    @Deprecated
    public static final String EXTRA_DRIVING_LICENSE = "EXTRA_DRIVING_LICENSE";
    @Deprecated
    public static final String EXTRA_DRIVER_LICENSE = "EXTRA_DRIVER_LICENSE";
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";

    /**
     * Sends license images and an order rule instead of an order id; a null image is simply not
     * put. Because no order id is put, onCreate falls back to -1 for it.
     */
    @Deprecated
    public static void launch(Activity activity, ViolationVehicle violationVehicle, ViolationRecord violationRecord,
                              LicenseImage idCard, LicenseImage driverLicense, LicenseImage drivingLicense, OrderRule orderRule) {
        Intent intent = new Intent(activity, PeccancyPayActivity.class);
        intent.putExtra(EXTRA_VIOLATION_VEHICLE, violationVehicle);
        intent.putExtra(EXTRA_VIOLATION_RECORD, violationRecord);
        if (idCard != null) {
            intent.putExtra(EXTRA_ID_CARD, idCard);
        }
        if (driverLicense != null) {
            intent.putExtra(EXTRA_DRIVER_LICENSE, driverLicense);
        }
        if (drivingLicense != null) {
            intent.putExtra(EXTRA_DRIVING_LICENSE, drivingLicense);
        }
        intent.putExtra(EXTRA_ORDER_RULE, orderRule);
        activity.startActivity(intent);
    }

    /**
     * Uses request code 21212, the same code this activity uses when it opens the web page. The
     * caller then receives the payment outcome that onActivityResult relays.
     */
    public static void launch(Activity activity, ViolationVehicle violationVehicle, ViolationRecord violationRecord, int orderId) {
        Intent intent = new Intent(activity, PeccancyPayActivity.class);
        intent.putExtra(EXTRA_VIOLATION_VEHICLE, violationVehicle);
        intent.putExtra(EXTRA_VIOLATION_RECORD, violationRecord);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        activity.startActivityForResult(intent, 21212);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Hides the shared navigation bar because this layout draws its own title bar in
        // initTitleBar.
        navigationBar.hide();
    }

    ViolationVehicle inputVehicle;
    ViolationRecord inputRecord;
    LicenseImage idCard;
    LicenseImage driverLicense;
    LicenseImage drivingLicense;
    OrderRule inputOrderRule;
    private int inputOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peccancy_pay);

        Intent intent = getIntent();
        inputVehicle = intent.getParcelableExtra(EXTRA_VIOLATION_VEHICLE);
        inputRecord = intent.getParcelableExtra(EXTRA_VIOLATION_RECORD);
        // -1 is the value when the extra is absent, for example after the deprecated launch. It is
        // passed on unchanged, and the web page loads nothing for a negative id.
        inputOrderId = intent.getIntExtra(EXTRA_ORDER_ID, -1);

        idCard = intent.getParcelableExtra(EXTRA_ID_CARD);
        driverLicense = intent.getParcelableExtra(EXTRA_DRIVER_LICENSE);
        drivingLicense = intent.getParcelableExtra(EXTRA_DRIVING_LICENSE);
        inputOrderRule = intent.getParcelableExtra(EXTRA_ORDER_RULE);
        // The order matters: the views must be bound before initData writes into them.
        assignViews();
        initData();
        refreshData();
    }

    // ************UI界面初始化***********
    private TextView pay; // 去支付

    private TextView total; //合计金额
    private TextView poundage; // 手续费金额
    private TextView violation; // 罚款金额
    private TextView description; // 原因
    private TextView place; // 地点
    private TextView date; // 日期
    private TextView platenumber; // 车牌号
    private ImageView brand; // 品牌图标

    private void assignViews() {
        initTitleBar();
        pay = (TextView) findViewById(R.id.pay);

        total = (TextView) findViewById(R.id.total);
        poundage = (TextView) findViewById(R.id.poundage);
        violation = (TextView) findViewById(R.id.violation);
        description = (TextView) findViewById(R.id.description);
        place = (TextView) findViewById(R.id.place);
        date = (TextView) findViewById(R.id.date);
        platenumber = (TextView) findViewById(R.id.plate_number);
        brand = (ImageView) findViewById(R.id.brand);


        pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoPostOrder();

            }
        });
    }

    //初始化topbar
    private void initTitleBar() {
        // The layout's back button goes through onBackPressed, so it behaves the same as the
        // system back key.
        findViewById(R.id.frameLayout_image_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView textView = (TextView) findViewById(R.id.textView_title);
        textView.setText("缴费业务");
    }

    private void initData() {
        // Requires the vehicle and its brand to be non-null. Picasso fetches the brand image
        // asynchronously into the view.
        Picasso.with(this).load(inputVehicle.getBrand().getImagepath()).into(brand);
        platenumber.setText(inputVehicle.getPlateNumber());
        date.setText(inputRecord.getTime());
        place.setText(inputRecord.getLocation());
        description.setText(inputRecord.getReason());
        // The fine and the fee are shown as the raw strings from the record. Only the total is
        // computed from them.
        violation.setText(inputRecord.getCount());
        poundage.setText(inputRecord.getPoundage());
        total.setText(getTotal(inputRecord.getCount(), inputRecord.getPoundage()));
    }

    private void refreshData() {
    }


    /*
    *跳转支付页面
    */
    private void gotoPostOrder() {
        startToPay(inputOrderId);
    }

    /**
     * Opens the page for result with code 21212, so its outcome comes back through
     * onActivityResult.
     */
    private void startToPay(int orderId) {
        PeccancyPayWebActivity.launch(this, orderId, 21212);
    }

    /**
     * Parses both strings as decimal integers and adds them, so "200" and "5" give "205". A
     * decimal such as "200.5", an empty string or null makes parseInt throw, and the total shows
     * the failure text instead. A sum past Integer.MAX_VALUE wraps to a negative number.
     */
    private String getTotal(String vio, String polo) {
        String totalPay = "";
        try {
            Integer total = Integer.parseInt(vio) + Integer.parseInt(polo);
            totalPay = String.valueOf(total);
        } catch (NumberFormatException e) {
            Log.e(TAG, "获取合计失败:count=" + vio + ",poundage=" + polo, e);
            totalPay = "获取失败";
        }
        return totalPay;
    }

    public static final int REQUEST_CODE_PAY_SUCCESS = 9874;
    public static final int REQUEST_CODE_PAY_FAIL = 9875;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3201 and 3202 equal PeccancyPayWebActivity.RESULT_CODE_PAY_SUCCESS and
        // RESULT_CODE_PAY_FAIL. Every branch, including any other code, forwards resultCode and
        // data and finishes, so this screen never stays open once the web page returns.
        // requestCode is not checked.
        if (resultCode == 3201) {
            Log.d(TAG, "支付宝支付成功，并到支付成功页面问确认");
            setResult(resultCode, data);
            finish();
        } else if (resultCode == 3202) {
            Log.d(TAG, "支付宝支付失败，并到支付失败页面问确认");
            setResult(resultCode, data);
            finish();
        } else {
            setResult(resultCode, data);
            finish();
        }
    }
}
