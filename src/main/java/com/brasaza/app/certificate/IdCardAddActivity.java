/*
 * Edits a copy of the given card, or of a blank card of type 101, in three text fields. Saving
 * reads the fields into the copy, checks them, and calls the service to update or to add. Edit
 * mode comes from the isEdit flag, not from whether a card was passed, and delete uses the
 * original card's id. After a success it changes CertificateActivity.idCardList in place, matching
 * entries by id, and finishes with RESULT_OK. When the service returns no card, the screen stays
 * open showing the service's message.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.helper.RegexHelper;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.CertificateService;
import com.telmenex.klicenservice.model.CertificateIDCard;
import com.brasaza.app.R;
import com.brasaza.app.certificate.manager.CardUtil;
import com.brasaza.app.ui.common.BaseActivity;

/**
 * Add or edit screen for one owner ID card (name, ID card number, phone). On success it changes
 * the static CertificateActivity.idCardList, then returns RESULT_OK.
 */
public class IdCardAddActivity extends BaseActivity {
    public static String TAG = "IdCardAddActivity";

    private static final String EXTRA_CARD = "EXTRA_CARD";
    private static final String EXTRA_IS_EDIT = "EXTRA_IS_EDIT";

    private EditText nameEt;
    private EditText cardEt;
    private EditText phoneEt;
    /**
     * originCard is the card as it came in, or a blank one, and keeps its values for the update
     * call and the id lookups; newCard collects the user's edits.
     */
    private CertificateIDCard originCard;
    private CertificateIDCard newCard;
    /**
     * Read from the intent rather than inferred from originCard, so a card passed with isEdit
     * false goes through addIDCard as a new card.
     */
    private boolean isEdit = false;

    /**
     * card may be null for a new entry.
     */
    public static void launchForResult(Activity activity, int requestCode, CertificateIDCard card, boolean isEdit) {
        Intent intent = new Intent(activity, IdCardAddActivity.class);
        intent.putExtra(EXTRA_CARD, card);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity activity, int requestCode) {
        // New entry: no card and not in edit mode.
        launchForResult(activity, requestCode, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_add);
        originCard = getIntent().getParcelableExtra(EXTRA_CARD);
        isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
        // newCard is filled field by field instead of sharing originCard, so typing never changes
        // the values originCard carries into updateIDCard.
        newCard = new CertificateIDCard();
        if (originCard == null) {
            // Type 101 matches IdCardListActivity.getType().
            originCard = new CertificateIDCard();
            originCard.setType(101);
            newCard.setType(101);
        } else {
            newCard.setId(originCard.getId());
            newCard.setType(originCard.getType());
            newCard.setName(originCard.getName());
            newCard.setIdentity_card_id(originCard.getIdentity_card_id());
            newCard.setPhone(originCard.getPhone());
        }

        TitleBarOneContainer titleBarOneContainer = new TitleBarOneContainer(this);
        titleBarOneContainer.setTitleText(isEdit ? "编辑车主信息" : "新增车主信息");
        titleBarOneContainer.setMenuText("保存", new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                prepare2Save();
            }
        });
        nameEt = (EditText) findViewById(R.id.id_card_add_edit_name);
        cardEt = (EditText) findViewById(R.id.id_card_add_edit_card);
        phoneEt = (EditText) findViewById(R.id.id_card_add_edit_phone);
        TextView deleteTv = (TextView) findViewById(R.id.id_card_add_text_delete);
        deleteTv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCard();
            }
        });
        // The fields show newCard's values, so in edit mode they start with the card's current
        // data.
        nameEt.setText(Util.INSTANCE.nullToDefault(newCard.getName()));
        cardEt.setText(Util.INSTANCE.nullToDefault(newCard.getIdentity_card_id()));
        phoneEt.setText(Util.INSTANCE.nullToDefault(newCard.getPhone()));
    }

    private void updateCardInfo() {
        newCard.setName(nameEt.getText().toString());
        // The ID number is stored upper-cased, so letters typed in lower case are checked and
        // saved as upper case.
        newCard.setIdentity_card_id(cardEt.getText().toString().toUpperCase());
        newCard.setPhone(phoneEt.getText().toString());
    }

    /**
     * Checks in order and stops at the first failure with its own toast: a non-empty name, then an
     * ID number of exactly 18 characters that also passes isIDCardNum, then a phone of exactly 11
     * characters that passes isPhoneNum. For example, a 17-character ID number fails the length
     * check and never reaches the format check.
     */
    private boolean isCardParamsLegal() {
        if (Util.INSTANCE.isNullOrEmpty(newCard.getName())) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入姓名");
            return false;
        }
        if (!CardUtil.isLengthLegal(newCard.getIdentity_card_id(), 18, 18)) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入18位身份证号");
            return false;
        }
        if (!RegexHelper.isIDCardNum(newCard.getIdentity_card_id())) {
            ToastUtil.INSTANCE.showShortToast(this, "身份证号格式不正确");
            return false;
        }
        if (!CardUtil.isLengthLegal(newCard.getPhone(), 11, 11) || !RegexHelper.isPhoneNum(newCard.getPhone())) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void prepare2Save() {
        updateCardInfo();
        // The fields are read before checking so the checks see what is on screen; a failed check
        // shows no dialog and sends nothing.
        if (!isCardParamsLegal()) return;
        showProgressDialog("保存中...");
        if (isEdit) {
            CertificateService.updateIDCard(this, originCard, newCard, new OnRequestCompletedListener<CertificateIDCard>() {
                @Override
                public void onCompleted(CertificateIDCard card, String msg) {
                    dismissProgressDialog();
                    ToastUtil.INSTANCE.showShortToast(IdCardAddActivity.this, msg);
                    if (card != null) {
                        // Replaces the entry whose id equals the original card's with the card the
                        // service returned; if no entry matches, the list stays as it is and the
                        // screen still finishes.
                        for (int i = 0; i < CertificateActivity.idCardList.size(); i++) {
                            if (CertificateActivity.idCardList.get(i).getId() == originCard.getId()) {
                                CertificateActivity.idCardList.set(i, card);
                                break;
                            }
                        }
                        finishAndBack();
                    }
                }
            });
        } else {
            CertificateService.addIDCard(this, newCard, new OnRequestCompletedListener<CertificateIDCard>() {
                @Override
                public void onCompleted(CertificateIDCard card, String msg) {
                    dismissProgressDialog();
                    ToastUtil.INSTANCE.showShortToast(IdCardAddActivity.this, msg);
                    if (card != null) {
                        // The card the service returned is appended, not newCard, so the list
                        // holds what the service sent back.
                        CertificateActivity.idCardList.add(card);
                        finishAndBack();
                    }
                }
            });
        }
    }

    private void deleteCard() {
        CardUtil.showDeleteCardDialog(this, new OnRequestCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean result, String msg) {
                // false means the user declined in the dialog, and nothing is sent.
                if (!result) return;
                showProgressDialog("正在删除...");
                CertificateService.deleteIDCard(IdCardAddActivity.this, originCard.getId(), new OnRequestCompletedListener<Object>() {
                    @Override
                    public void onCompleted(Object o, String message) {
                        dismissProgressDialog();
                        ToastUtil.INSTANCE.showShortToast(IdCardAddActivity.this, message);
                        // The answer object is only used as a success marker: when it is non-null,
                        // the first entry with the original id is removed and the screen finishes.
                        if (o != null) {
                            for (int i = 0; i < CertificateActivity.idCardList.size(); i++) {
                                if (CertificateActivity.idCardList.get(i).getId() == originCard.getId()) {
                                    CertificateActivity.idCardList.remove(i);
                                    break;
                                }
                            }
                            finishAndBack();
                        }
                    }
                });
            }
        });
    }

    private void finishAndBack() {
        // Hands back the launching intent unchanged; the caller learns of the change from the
        // static list, not from the result.
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
