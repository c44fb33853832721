/*
 * Opens the driver-license picker, either plainly or in choose mode, and gives
 * BaseLicenseImageActivity its title "驾驶证" and the license type "DRIVER". launchForChoose writes
 * EXTRA_FLAG 1 and EXTRA_INPUT_DATA using the same literal keys and flag value that IdCardActivity
 * defines as constants. CertificateChooseActivity reads the chosen image back under
 * "EXTRA_LICENSE_IMAGE".
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.telmenex.klicenservice.rest.model.LicenseImage;

public class DriverLicenseActivity extends BaseLicenseImageActivity {
    public static final String TAG = DriverLicenseActivity.class.getSimpleName();

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DriverLicenseActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchForChoose(Activity activity, int requestCode, LicenseImage inputData) {
        Intent intent = new Intent(activity, DriverLicenseActivity.class);
        intent.putExtra("EXTRA_FLAG", 1);
        intent.putExtra("EXTRA_INPUT_DATA", inputData);
        activity.startActivityForResult(intent, requestCode);
    }

    @NonNull
    @Override
    protected String getTitleText() {
        return "驾驶证";
    }

    @NonNull
    @Override
    protected String getDriverLicenseType() {
        return "DRIVER";
    }
}
