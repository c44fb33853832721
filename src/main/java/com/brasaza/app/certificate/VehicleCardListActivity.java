/*
 * Shows the vehicle registration certificates held in the shared static
 * CertificateActivity.vehicleCardList, using the list screen from CardListBaseActivity.
 * VehicleCardAddActivity edits that same list directly, so refreshData only has to clear the
 * adapter and reconvert the list. Add and edit taps open VehicleCardAddActivity for a result. Type
 * code 104 matches the type VehicleCardAddActivity gives new cards.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;

import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.CertificateBase;
import com.telmenex.klicenservice.model.CertificateVehicleCard;
import com.brasaza.app.certificate.constant.CertificateConstant;
import com.brasaza.app.certificate.manager.CertificateFactory;

public class VehicleCardListActivity extends CardListBaseActivity {
    public static String TAG = "VehicleCardListActivity";
    /**
     * Opens this screen for a result with the mode and checked index as int extras. The key
     * strings are fixed and must match the reader.
     */
    public static void launchForResult(Activity activity, int requestcode, int opMode, int checkedIndex) {
        Intent intent = new Intent(activity, VehicleCardListActivity.class);
        intent.putExtra("EXTRA_OPERATION_TYPE", opMode);
        intent.putExtra("EXTRA_CHECKED_INDEX", checkedIndex);
        activity.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void refreshData() {
        // Leaving before the clear keeps the old items visible when there is no account user.
        if(getApp().getAccountUser() == null){
            ToastUtil.INSTANCE.showShortToast(this, "用户信息为空");
            return;
        }
        mAdapter.clear();
        if (CertificateActivity.vehicleCardList== null) {
            ToastUtil.INSTANCE.showShortToast(this,"无车辆登记证书信息");
            return;
        }
        // Each call rebuilds the adapter from the shared list, so adds, edits and deletes made by
        // VehicleCardAddActivity show up here.
        mAdapter.addItems(CertificateFactory.getInstance().transVehicleCard2BaseList(CertificateActivity.vehicleCardList));
        chooseMode2Check();
    }

    @Override
    protected void onCardAddClick() {
        // A null card and false start the add screen in add mode, where it builds a blank card of
        // type 104.
        VehicleCardAddActivity.launchForResult(this,CertificateConstant.REQUEST_CODE_VEHICLE_CARD_ADD,null,false);

    }

    @Override
    protected void onDeleteCardClick(CertificateBase cardBase) {

    }

    @Override
    protected void onCardEditClick(CertificateBase cardBase) {
        // Sets type 104 before the cast. The cast assumes every adapter item came from
        // vehicleCardList.
        cardBase.setType(getType());
        CertificateVehicleCard card=(CertificateVehicleCard) cardBase;
        VehicleCardAddActivity.launchForResult(this, CertificateConstant.REQUEST_CODE_VEHICLE_CARD_EDIT, card, true);
    }

    @Override
    protected String getLicenseType() {
        return "VEHICLE";
    }

    @Override
    protected String getTitleText() {
        return "车辆登记证书";
    }

    @Override
    protected int getType() {
        return 104;
    }

}
