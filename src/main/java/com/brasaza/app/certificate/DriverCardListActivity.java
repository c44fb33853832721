/*
 * Shows the driver cards held in the shared static CertificateActivity.driverCardList as generic
 * CertificateBase items on the base list screen. It opens DriverCardAddActivity to add or edit a
 * card, and gives the base class the fixed type 102 and the license type "DRIVER".
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;

import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.CertificateBase;
import com.telmenex.klicenservice.model.CertificateDriverCard;
import com.brasaza.app.certificate.constant.CertificateConstant;
import com.brasaza.app.certificate.manager.CertificateFactory;

public class DriverCardListActivity extends CardListBaseActivity {
    public static final String TAG = "DriverCardListActivity";

    /**
     * Passes the operation type and checked index as intent extras; the result comes back to the
     * caller's onActivityResult under requestCode.
     */
    public static void launchForResult(Activity activity, int requestCode, int operationType, int checkedIndex) {
        Intent intent = new Intent(activity, DriverCardListActivity.class);
        intent.putExtra("EXTRA_OPERATION_TYPE", operationType);
        intent.putExtra("EXTRA_CHECKED_INDEX", checkedIndex);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void refreshData() {
        // With no account user this returns before the adapter is cleared, so any items already
        // shown stay on screen.
        if (null == getApp().getAccountUser()) {
            ToastUtil.INSTANCE.showShortToast(this, "用户信息为空");
            return;
        }
        // Clearing before the null check means a missing list leaves the screen empty rather than
        // stale.
        mAdapter.clear();
        if (null == CertificateActivity.driverCardList) {
            ToastUtil.INSTANCE.showShortToast(this,"无驾驶证信息");
            return;
        }
        mAdapter.addItems(CertificateFactory.getInstance().transDriverCard2BaseList(CertificateActivity.driverCardList));
        // Reached only when items were added; both early returns skip it.
        chooseMode2Check();
    }

    @Override
    protected void onCardAddClick() {
        DriverCardAddActivity.launchForResult(this, CertificateConstant.REQUEST_CODE_DRIVER_CARD_ADD, null,false);
    }

    @Override
    protected void onDeleteCardClick(CertificateBase cardInfo) {

    }

    @Override
    protected void onCardEditClick(CertificateBase cardInfo) {
        // The type is stamped from getType before the card is handed on, and the cast needs the
        // item to be a CertificateDriverCard.
        cardInfo.setType(getType());
        DriverCardAddActivity.launchForResult(this, CertificateConstant.REQUEST_CODE_DRIVER_CARD_EDIT, (CertificateDriverCard) cardInfo,true);
    }

    @Override
    protected String getLicenseType() {
        return "DRIVER";
    }

    @Override
    protected String getTitleText() {
        return "驾驶证";
    }

    @Override
    protected int getType() {
        return 102;
    }

}
