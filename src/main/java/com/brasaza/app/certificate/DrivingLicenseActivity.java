/*
 * Opens the vehicle-license picker, either plainly or in choose mode, and gives
 * BaseLicenseImageActivity its title "行驶证" and the license type "DRIVING".
 * CertificateChooseActivity launches it for its vehicle-license row under
 * REQUEST_CODE_CHOOSE_DRIVING_LICENSE, passing the current choice as EXTRA_INPUT_DATA with
 * EXTRA_FLAG 1, and reads the pick back under "EXTRA_LICENSE_IMAGE".
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.telmenex.klicenservice.rest.model.LicenseImage;

/**
 * 行驶证Activity
 */
public class DrivingLicenseActivity extends BaseLicenseImageActivity {
    public static final String TAG = DrivingLicenseActivity.class.getSimpleName();

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DrivingLicenseActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchForChoose(Activity activity, int requestCode, LicenseImage inputData) {
        Intent intent = new Intent(activity, DrivingLicenseActivity.class);
        intent.putExtra("EXTRA_FLAG", 1);
        intent.putExtra("EXTRA_INPUT_DATA", inputData);
        activity.startActivityForResult(intent, requestCode);
    }

    @NonNull
    @Override
    protected String getTitleText() {
        return "行驶证";
    }

    @NonNull
    @Override
    protected String getDriverLicenseType() {
        return "DRIVING";
    }
}
