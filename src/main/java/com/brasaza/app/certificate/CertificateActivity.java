/*
 * Shows how many certificates of each of four kinds the owner has and opens the list screen of
 * each kind. On create it starts four independent fetches; each callback stores its list in a
 * public static field and redraws all four counts, so the counts fill in one by one in whatever
 * order the answers arrive. Returning from any list screen only redraws the counts, without
 * fetching again. Those screens edit the same static lists in place.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.CertificateService;
import com.telmenex.klicenservice.model.CertificateDriverCard;
import com.telmenex.klicenservice.model.CertificateDrivingCard;
import com.telmenex.klicenservice.model.CertificateIDCard;
import com.telmenex.klicenservice.model.CertificateVehicleCard;
import com.brasaza.app.R;
import com.brasaza.app.certificate.constant.CertificateConstant;
import com.brasaza.app.ui.common.BaseActivity;

import java.util.List;

/**
 * 证件管理: loads the owner's four certificate lists and opens the list screen of each kind. The
 * lists are kept in the static fields below, which the list and add/edit screens read and change.
 */
public class CertificateActivity extends BaseActivity {
    public static final String TAG = "CertificateActivity";

    /**
     * Shared and mutable; each is null until its fetch answers, and other screens add to, replace
     * in and remove from these lists directly.
     */
    public static List<CertificateIDCard> idCardList;
    public static List<CertificateDriverCard> driverCardList;
    public static List<CertificateDrivingCard> drivingCardList;
    public static List<CertificateVehicleCard> vehicleCardList;

    private TextView idCardCountTv;
    private TextView driverCardCountTv;
    private TextView drivingCardCountTv;
    private TextView vehicleCardCountTv;

    /**
     * Plain start, not for result; this screen returns nothing to its caller.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CertificateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        new TitleBarOneContainer(this).setTitleText("证件管理");
        idCardCountTv = (TextView) findViewById(R.id.tv_id_card_count);
        driverCardCountTv = (TextView) findViewById(R.id.tv_driver_card_count);
        drivingCardCountTv = (TextView) findViewById(R.id.tv_driving_card_count);
        vehicleCardCountTv = (TextView) findViewById(R.id.tv_vehicle_card_count);
        findViewById(R.id.ll_id_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code only tags the result, and onActivityResult does not check it;
                // START_FLAG_TO_EDIT and -1 are passed on to the list screen unchanged.
                IdCardListActivity.launchForResult(CertificateActivity.this, CertificateConstant.REQUEST_CODE_ID_CARD_LIST, CardListBaseActivity.START_FLAG_TO_EDIT, -1);
            }
        });
        findViewById(R.id.ll_driver_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverCardListActivity.launchForResult(CertificateActivity.this, CertificateConstant.REQUEST_CODE_DRIVER_CARD_LIST, CardListBaseActivity.START_FLAG_TO_EDIT, -1);
            }
        });
        findViewById(R.id.ll_driving_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrivingCardListActivity.launchForResult(CertificateActivity.this, CertificateConstant.REQUEST_CODE_DRIVING_CARD_LIST, CardListBaseActivity.START_FLAG_TO_EDIT, -1);
            }
        });
        findViewById(R.id.ll_vehicle_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleCardListActivity.launchForResult(CertificateActivity.this, CertificateConstant.REQUEST_CODE_VEHICLE_CARD_LIST, CardListBaseActivity.START_FLAG_TO_EDIT, -1);
            }
        });
        // Runs after the count views are looked up, because every fetch callback writes to all
        // four of them.
        loadCards();
    }

    private void loadCards() {
        CertificateService.getIDCardList(this, new OnRequestCompletedListener<List<CertificateIDCard>>() {
            @Override
            public void onCompleted(List<CertificateIDCard> list, String msg) {
                // Whatever the service hands back replaces the previous list, a null included.
                idCardList = list;
                // Redraws all four counts, not just this one, so lists whose fetch has not
                // answered yet show their current value too.
                refreshCounts();
            }
        });
        CertificateService.getDriverCardList(this, new OnRequestCompletedListener<List<CertificateDriverCard>>() {
            @Override
            public void onCompleted(List<CertificateDriverCard> list, String msg) {
                driverCardList = list;
                refreshCounts();
            }
        });
        CertificateService.getDrivingCardList(this, new OnRequestCompletedListener<List<CertificateDrivingCard>>() {
            @Override
            public void onCompleted(List<CertificateDrivingCard> list, String msg) {
                drivingCardList = list;
                refreshCounts();
            }
        });
        CertificateService.getVehicleCardList(this, new OnRequestCompletedListener<List<CertificateVehicleCard>>() {
            @Override
            public void onCompleted(List<CertificateVehicleCard> list, String msg) {
                vehicleCardList = list;
                refreshCounts();
            }
        });
    }

    private void refreshCounts() {
        // The lists start null before their fetches answer, so the size goes through
        // Util.getListSize rather than calling size() directly; each count gets the 张 unit suffix.
        idCardCountTv.setText(Util.getListSize(idCardList) + "张");
        driverCardCountTv.setText(Util.getListSize(driverCardList) + "张");
        drivingCardCountTv.setText(Util.getListSize(drivingCardList) + "张");
        vehicleCardCountTv.setText(Util.getListSize(vehicleCardList) + "张");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code and data are not read, so a cancelled return redraws the counts as well.
        super.onActivityResult(requestCode, resultCode, data);
        // The list screens change the static lists in place.
        refreshCounts();
    }
}
