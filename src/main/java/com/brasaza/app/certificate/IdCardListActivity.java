/*
 * Shows the ID cards held in the shared static CertificateActivity.idCardList, using the list
 * screen from CardListBaseActivity. refreshData clears the adapter and refills it with the
 * converted list. Add and edit taps open IdCardAddActivity for a result under separate request
 * codes. Type code 101 and the key "ID" identify this card kind to the base class.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;

import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.CertificateBase;
import com.telmenex.klicenservice.model.CertificateIDCard;
import com.brasaza.app.certificate.constant.CertificateConstant;
import com.brasaza.app.certificate.manager.CertificateFactory;

public class IdCardListActivity extends CardListBaseActivity {
    public static final String TAG = "IdCardListActivity";

    /**
     * Opens this screen for a result. The mode and checked index are passed as int extras whose
     * key strings the reader must match.
     */
    public static void launchForResult(Activity activity, int requestCode, int opMode, int checkedIndex) {
        Intent intent = new Intent(activity, IdCardListActivity.class);
        intent.putExtra("EXTRA_OPERATION_TYPE", opMode);
        intent.putExtra("EXTRA_CHECKED_INDEX", checkedIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void refreshData() {
        // With no account user the method leaves before clearing, so the adapter keeps its old
        // items.
        if(getApp().getAccountUser() == null){
            ToastUtil.INSTANCE.showShortToast(this, "用户信息为空");
            return;
        }
        mAdapter.clear();
        // A null list leaves the adapter empty after the clear and shows a toast. An empty but
        // non-null list simply adds nothing.
        if (CertificateActivity.idCardList == null) {
            ToastUtil.INSTANCE.showShortToast(this, "无车主信息");
            return;
        }
        mAdapter.addItems(CertificateFactory.getInstance().transIDCard2BaseList(CertificateActivity.idCardList));
        chooseMode2Check();
    }

    @Override
    protected void onCardAddClick() {
        IdCardAddActivity.launchForResult(this, CertificateConstant.REQUEST_CODE_ID_CARD_ADD, null, false);
    }

    @Override
    protected void onDeleteCardClick(CertificateBase cardBase) {

    }

    @Override
    protected void onCardEditClick(CertificateBase cardBase) {
        // Sets type 101 on the card before casting. The cast relies on every adapter item having
        // come from idCardList.
        cardBase.setType(getType());
        CertificateIDCard card=(CertificateIDCard) cardBase;
        IdCardAddActivity.launchForResult(this, CertificateConstant.REQUEST_CODE_ID_CARD_EDIT, card, true);
    }

    @Override
    protected String getLicenseType() {
        return "ID";
    }

    @Override
    protected String getTitleText() {
        return "车主信息";
    }

    @Override
    protected int getType() {
        return 101;
    }
}
