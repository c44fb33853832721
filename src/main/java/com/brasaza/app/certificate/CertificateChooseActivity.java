/*
 * Collects the certificates an order needs before the order is posted. launch passes in a vehicle,
 * a violation record and an order rule, and the rule decides which of three rows (ID card, driver
 * license, vehicle license) are shown and required. Tapping a row opens the matching picker for a
 * result and forwards any certificate already chosen. onActivityResult stores the returned
 * LicenseImage in one of three fields, and refreshData relabels that row. The "完成" title-bar
 * action runs checkForm against the same rule and fields, and only when it passes hands everything
 * to OrderHelper.postOrderThenGotoPay.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.klicenservice.rest.model.OrderRule;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.violation.common.OrderHelper;

/**
 * 选择证件Activity
 */
public class CertificateChooseActivity extends BaseActivity {
    public static final String TAG = CertificateChooseActivity.class.getSimpleName();

    // 启动 ActivityResult 的 RequestCode
    public static final int REQUEST_CODE_CHOOSE_ID_CARD = 101;
    public static final int REQUEST_CODE_CHOOSE_DRIVER_LICENSE = 102;
    public static final int REQUEST_CODE_CHOOSE_DRIVING_LICENSE = 103;

    // Intent 传递参数 Key
    public static final String EXTRA_VIOLATION_VEHICLE = "EXTRA_VIOLATION_VEHICLE";
    public static final String EXTRA_VIOLATION_RECORD = "EXTRA_VIOLATION_RECORD";
    public static final String EXTRA_ORDER_RULE = "EXTRA_ORDER_RULE";

    private LinearLayout idcardcontainer;
    private TextView idcardTextView;
    private LinearLayout drivinglicensecontainer;
    private TextView driverlicenseTextView;
    private LinearLayout vehiclelicensecontainer;
    /**
     * drivinglicenseTextView is the label of the vehicle-license row, while driverlicenseTextView
     * belongs to the driver-license row; the field names pair with the two LicenseImage fields
     * below rather than with the view ids.
     */
    private TextView drivinglicenseTextView;
    private TextView hintText;
    // 存放输入过程中的数据状态
    ViolationVehicle inputVehicle;
    ViolationRecord inputRecord;
    OrderRule inputOrderRule;
    /**
     * Each certificate stays null until its picker returns RESULT_OK with a non-null image, so
     * null means "not chosen yet"; checkForm and refreshData both rely on this.
     */
    LicenseImage idCard = null;
    LicenseImage driverLicense = null;
    LicenseImage drivingLicense = null;

    /**
     * 启动 CertificateChooseActivity
     */
    public static void launch(Activity activity, int requestCode, ViolationVehicle inputVehicle, ViolationRecord violationRecord, OrderRule inputOrderRule) {
        // The three parcelables travel under the EXTRA_ keys above and are read back in onCreate;
        // the caller's onActivityResult is matched by requestCode.
        Intent intent = new Intent(activity, CertificateChooseActivity.class);
        intent.putExtra(EXTRA_VIOLATION_VEHICLE, inputVehicle);
        intent.putExtra(EXTRA_VIOLATION_RECORD, violationRecord);
        intent.putExtra(EXTRA_ORDER_RULE, inputOrderRule);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // 隐藏NavigationBar
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_choose);
        // 获取输入参数
        Intent intent = getIntent();
        // Extras are read before assignViews because assignViews dereferences inputOrderRule to
        // hide rows, so EXTRA_ORDER_RULE must be present in the launch intent.
        inputVehicle = intent.getParcelableExtra(EXTRA_VIOLATION_VEHICLE);
        inputRecord = intent.getParcelableExtra(EXTRA_VIOLATION_RECORD);
        inputOrderRule = intent.getParcelableExtra(EXTRA_ORDER_RULE);
        assignViews();
        initData();
        // At this point all three certificates are still null, so this call leaves the layout's
        // default labels unchanged.
        refreshData();
    }

    private void assignViews() {
        initTitleBar();
        idcardcontainer = (LinearLayout) findViewById(R.id.id_card_container);
        idcardTextView = (TextView) findViewById(R.id.id_card);
        drivinglicensecontainer = (LinearLayout) findViewById(R.id.driving_license_container);
        driverlicenseTextView = (TextView) findViewById(R.id.driving_license);
        vehiclelicensecontainer = (LinearLayout) findViewById(R.id.vehicle_license_container);
        drivinglicenseTextView = (TextView) findViewById(R.id.vehicle_license);
        hintText = (TextView) findViewById(R.id.hint_text);

        idcardcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current choice, which may be null, is forwarded as EXTRA_INPUT_DATA, and
                // IdCardActivity hands it to its adapter; the pick comes back under
                // REQUEST_CODE_CHOOSE_ID_CARD.
                IdCardActivity.launchForChoose(CertificateChooseActivity.this, REQUEST_CODE_CHOOSE_ID_CARD, idCard);
            }
        });

        drivinglicensecontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverLicenseActivity.launchForChoose(CertificateChooseActivity.this, REQUEST_CODE_CHOOSE_DRIVER_LICENSE, driverLicense);
            }
        });

        vehiclelicensecontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrivingLicenseActivity.launchForChoose(CertificateChooseActivity.this, REQUEST_CODE_CHOOSE_DRIVING_LICENSE, drivingLicense);
            }
        });
        // The ID-card row is hidden when the rule asks for an ID number of length 0 or less. For
        // example, getIDNumberLen() of 18 keeps the row visible and makes an ID card mandatory in
        // checkForm.
        if (inputOrderRule.getIDNumberLen() <= 0) {
            idcardcontainer.setVisibility(View.GONE);
        }
        if (!inputOrderRule.isDriverLicense()) {
            drivinglicensecontainer.setVisibility(View.GONE);
        }
        if (!inputOrderRule.isDrivingLicense()) {
            vehiclelicensecontainer.setVisibility(View.GONE);
        }
    }

    private void initData() {// 初始化数据
    }

    /**
     * A row's label only switches to "重新选择" once its certificate is set, and it is never switched
     * back, because a chosen certificate is only ever replaced by another non-null one.
     */
    private void refreshData() {// 刷新数据
        if (idCard != null) {
            idcardTextView.setText("重新选择");
        }
        if (driverLicense != null) {
            driverlicenseTextView.setText("重新选择");
        }
        if (drivingLicense != null) {
            drivinglicenseTextView.setText("重新选择");
        }
    }

    private void initTitleBar() {
        // 返回按钮的点击事件
        View backButton = findViewById(R.id.frameLayout_image_preview_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 标题文字
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText("证件管理");

        // The hidden menu view is made visible to carry the "完成" action, which submits the order.
        TextView menu_text_view = (TextView) findViewById(R.id.menu_text_view);
        menu_text_view.setVisibility(View.VISIBLE);
        menu_text_view.setText("完成");
        menu_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure nothing is posted and the user only sees a toast. On success
                // OrderHelper receives all three certificates, with null for any the rule does not
                // require.
                if (checkForm()) {
                    OrderHelper.postOrderThenGotoPay(CertificateChooseActivity.this, inputVehicle, inputRecord, idCard,
                            driverLicense, drivingLicense, inputOrderRule);
                } else {
                    ToastUtil.showShortToast(CertificateChooseActivity.this, "请完善证件信息");
                }
            }
        });
    }

    /**
     * Each nested test passes when its certificate is either not required by the rule or already
     * chosen, mirroring the visibility rules in assignViews. Example: ID length 18, driver license
     * required, vehicle license not required, only idCard set: the first test passes, the second
     * fails on a null driverLicense, so the result is false.
     */
    private boolean checkForm() {
        if (inputOrderRule.getIDNumberLen() <= 0 || idCard != null) {
            if (!inputOrderRule.isDriverLicense() || driverLicense != null) {
                if (!inputOrderRule.isDrivingLicense() || drivingLicense != null) {
                    return true;
                }
            }
        }
        return false;
    }

    // ================================================================================
    // Activity LifeCycle
    // ================================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the request code each row used. A result other than RESULT_OK, or
        // one carrying no image, leaves the previous choice in place.
        switch (requestCode) {
            // IdCardActivity returns its pick under EXTRA_IC_CARD, whereas the two license pickers
            // below are read under the literal key "EXTRA_LICENSE_IMAGE".
            case REQUEST_CODE_CHOOSE_ID_CARD:
                if (resultCode == RESULT_OK) {
                    // 获取输入参数
                    LicenseImage idCardCardLicenseImage = data.getParcelableExtra(IdCardActivity.EXTRA_IC_CARD);
                    if (idCardCardLicenseImage != null) {
                        this.idCard = idCardCardLicenseImage;
                        refreshData();
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_DRIVER_LICENSE:
                if (resultCode == RESULT_OK) {
                    // 获取输入参数
                    LicenseImage driverLicenseImage = data.getParcelableExtra("EXTRA_LICENSE_IMAGE");
                    if (driverLicenseImage != null) {
                        this.driverLicense = driverLicenseImage;
                        refreshData();
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_DRIVING_LICENSE:
                if (resultCode == RESULT_OK) {
                    // 获取输入参数
                    LicenseImage drivingLicenseImage = data.getParcelableExtra("EXTRA_LICENSE_IMAGE");
                    if (drivingLicenseImage != null) {
                        this.drivingLicense = drivingLicenseImage;
                        refreshData();
                    }
                }
                break;
            // Request code 21212 finishes this screen whatever the result code is; no launch in
            // this class uses that code.
            case 21212:
                this.finish();
                break;
        }
    }
}
