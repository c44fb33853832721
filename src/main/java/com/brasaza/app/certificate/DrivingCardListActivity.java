/*
 * Shows the driving cards held in the shared static CertificateActivity.drivingCardList, using the
 * list screen from CardListBaseActivity, which calls these overrides. refreshData rebuilds the
 * adapter from that list. Add and edit taps open DrivingCardAddActivity for a result, each under
 * its own request code. The type code 103 and the key "DRIVING" mark this card kind for the base
 * class.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;

import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.CertificateBase;
import com.telmenex.klicenservice.model.CertificateDrivingCard;
import com.brasaza.app.certificate.constant.CertificateConstant;
import com.brasaza.app.certificate.manager.CertificateFactory;

public class DrivingCardListActivity extends CardListBaseActivity {
    public static final String TAG = "DrivingCardListActivity";

    /**
     * Opens this screen for a result. The operation mode and preselected index go in as int extras
     * under fixed key strings, so whatever reads them must use the same keys.
     */
    public static void launchForResult(Activity activity, int requestCode, int opMode, int checkedIndex) {
        Intent intent = new Intent(activity, DrivingCardListActivity.class);
        intent.putExtra("EXTRA_OPERATION_TYPE", opMode);
        intent.putExtra("EXTRA_CHECKED_INDEX", checkedIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void refreshData() {
        // This check returns before the adapter is cleared, so with no account user the items
        // already shown stay on screen.
        if(getApp().getAccountUser() == null){
            ToastUtil.INSTANCE.showShortToast(this, "用户信息为空");
            return;
        }
        mAdapter.clear();
        if (CertificateActivity.drivingCardList == null) {
            ToastUtil.INSTANCE.showShortToast(this, "无行驶证信息");
            return;
        }
        mAdapter.addItems(CertificateFactory.getInstance().transDrivingCard2BaseList(CertificateActivity.drivingCardList));
        chooseMode2Check();
    }

    @Override
    protected void onCardAddClick() {
        DrivingCardAddActivity.launchForResult(this, CertificateConstant.REQUEST_CODE_DRIVING_CARD_ADD, null, false);
    }

    @Override
    protected void onDeleteCardClick(CertificateBase cardBase) {

    }

    @Override
    protected void onCardEditClick(CertificateBase cardBase) {
        // Tags the card with this screen's type code 103 before passing it on. The cast assumes
        // the adapter holds only items converted from drivingCardList.
        cardBase.setType(getType());
        CertificateDrivingCard card=(CertificateDrivingCard) cardBase;
        DrivingCardAddActivity.launchForResult(this, CertificateConstant.REQUEST_CODE_DRIVING_CARD_EDIT, card, true);
    }

    @Override
    protected String getLicenseType() {
        return "DRIVING";
    }

    @Override
    protected String getTitleText() {
        return "行驶证";
    }

    @Override
    protected int getType() {
        return 103;
    }
}
