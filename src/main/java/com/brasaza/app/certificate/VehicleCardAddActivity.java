/*
 * Adds, edits or deletes one vehicle registration certificate, keyed by its record number. The
 * server's answer is written into the shared static CertificateActivity.vehicleCardList, which
 * VehicleCardListActivity reads. The caller passes an optional card and an edit flag. onCreate
 * reads them, builds a working copy newCard and fills the one text field. Saving copies the field
 * into newCard, checks its length, then calls CertificateService.updateVehicleCard or
 * addVehicleCard. A non-null result patches the shared list and returns RESULT_OK. The delete
 * action, visible only in edit mode, removes the card on the server and then locally.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.CertificateService;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.CertificateVehicleCard;
import com.brasaza.app.R;
import com.brasaza.app.certificate.manager.CardUtil;
import com.brasaza.app.ui.common.BaseActivity;

public class VehicleCardAddActivity extends BaseActivity {
    public static String TAG = "VehicleCardAddActivity";
    private TitleBarOneContainer titleBarOneContainer;

    private static final String EXTRA_IS_EDIT = "EXTRA_IS_EDIT";
    private static final String EXTRA_LICENSE = "EXTRA_CARD";
    /**
     * The card as received, or a blank of type 104 when adding. Its id finds the list entry on
     * edit and delete, and back-press compares it with newCard.
     */
    private CertificateVehicleCard originCard;
    /**
     * The working copy. It carries id, type and record id from originCard, and updateCardInfo
     * overwrites its record id from the text field.
     */
    private CertificateVehicleCard newCard;
    private boolean isEdit = false;


    public static void launchForResult(Activity activity, int requestcode, CertificateVehicleCard card, boolean isEdit) {
        Intent intent = new Intent(activity, VehicleCardAddActivity.class);
        // card is null when adding. It travels as a Parcelable and is read back in getExtra.
        intent.putExtra(EXTRA_LICENSE, card);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        activity.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_card_add);
        // Order matters here. bind must fill the view fields first, and getExtra must set isEdit
        // and both cards before assignViews and refreshViews read them.
        ButterKnife.bind(this);
        getExtra();
        assignViews();
        refreshViews();
        // A new card opens the soft keyboard on the field after a delay; an edit only gives the
        // field focus.
        if (!isEdit) {
            KeyboardUtil.INSTANCE.showKeyBoardDelay(this, vehicleRegisterEditNo);
        } else {
            vehicleRegisterEditNo.requestFocus();
        }
    }

    private void getExtra() {
        Intent intent = getIntent();
        originCard = intent.getParcelableExtra(EXTRA_LICENSE);
        isEdit = intent.getBooleanExtra(EXTRA_IS_EDIT, false);
        initCardInfo();
    }

    private void initCardInfo() {
        newCard = new CertificateVehicleCard();
        // With no card passed in, both copies get type 104, the same code VehicleCardListActivity
        // returns from getType.
        if (originCard == null) {
            originCard = new CertificateVehicleCard();
            originCard.setType(104);
            newCard.setType(104);
        } else {
            // Only id, type and record id are copied into newCard. Any other fields of originCard
            // stay out of it.
            newCard.setId(originCard.getId());
            newCard.setType(originCard.getType());
            newCard.setRecord_id(originCard.getRecord_id());
        }
    }

    private void assignViews() {
        initTitleBar();
        if (isEdit) {
            vehicleCardAddTextDelete.setVisibility(View.VISIBLE);
        } else {
            vehicleCardAddTextDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshViews() {
        if (newCard != null) {
            vehicleRegisterEditNo.setText(Util.INSTANCE.nullToDefault(newCard.getRecord_id()));
        }
    }

    private void finishAndBack() {
        // The launching intent itself is handed back as the result data with RESULT_OK. The
        // changes reach the list screen through the shared list, which is edited before this call.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @BindView(R.id.vehicle_register_edit_no)
    EditText vehicleRegisterEditNo;
    @BindView(R.id.vehicle_card_add_text_delete)
    TextView vehicleCardAddTextDelete;

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        if (isEdit) {
            titleBarOneContainer.setTitleText("编辑车辆登记证书");
        } else {
            titleBarOneContainer.setTitleText("新增车辆登记证书");
        }
        titleBarOneContainer.setMenuText("保存", new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                AnalyzeApi.INSTANCE.analyze("profile", "certificate-registration-save", true);
                prepare2Save();
            }
        });
    }

    private void prepare2Save() {
        // The field is copied into newCard first, so the length check and the request both see the
        // current text. An invalid value returns before any progress dialog appears.
        updateCardInfo();
        if (!isCardParamsLegal()) {
            return;
        }
        showProgressDialog("保存中...");

        // Editing sends both the original and the new card to the service. Adding sends only
        // newCard.
        if (isEdit) {
            CertificateService.updateVehicleCard(this, originCard, newCard, new OnRequestCompletedListener<CertificateVehicleCard>() {
                @Override
                public void onCompleted(CertificateVehicleCard result, String msg) {
                    editCardRequestComplete(result, msg);
                }
            });
        } else {
            CertificateService.addVehicleCard(this, newCard, new OnRequestCompletedListener<CertificateVehicleCard>() {
                @Override
                public void onCompleted(CertificateVehicleCard result, String msg) {
                    addCardRequestComplete(result, msg);
                }
            });
        }
    }

    private void editCardRequestComplete(CertificateVehicleCard result, String msg) {
        // The dialog is closed and msg is shown whatever the outcome. On a null result the screen
        // stays open with the entered text.
        dismissProgressDialog();
        ToastUtil.INSTANCE.showShortToast(this, msg);
        // 如果修改结果成功就刷新列表，不成功就保持不变
        if (result != null) {
            // Scans for the entry whose id matches originCard's and replaces the first match with
            // the server's card. If nothing matches, the list is unchanged but the screen still
            // closes.
            for (int i = 0; i < CertificateActivity.vehicleCardList.size(); i++) {
                if (CertificateActivity.vehicleCardList.get(i).getId() == originCard.getId()) {
                    CertificateActivity.vehicleCardList.set(i, result);
                    break;
                }
            }
            finishAndBack();
        }
    }

    private void addCardRequestComplete(CertificateVehicleCard result, String msg) {
        dismissProgressDialog();
        ToastUtil.INSTANCE.showShortToast(this, msg);
        // 如果添加结果成功就刷新列表，不成功就保持不变
        if (result != null) {
            // The card returned by the server, not newCard, is appended to the end of the shared
            // list.
            CertificateActivity.vehicleCardList.add(result);
            finishAndBack();
        }
    }

    private boolean isCardParamsLegal() {
        // CardUtil.isLengthLegal gets the bounds 1 and 20 for the record id. When it fails the
        // user sees a toast and the save stops.
        if (!CardUtil.isLengthLegal(newCard.getRecord_id(), 1, 20)) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入不大于20位的车辆登记证书号");
            return false;
        }
        return true;
    }


    private void updateCardInfo() {
        newCard.setRecord_id(vehicleRegisterEditNo.getText().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps newCard in step with the field whenever the screen leaves the foreground.
        updateCardInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK coming back under request code 4003 is forwarded as this screen's own
        // result, and the screen closes, so both screens unwind together.
        if (requestCode == 4003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The current text is captured before deciding whether anything would be lost.
        updateCardInfo();
        // 提示确认放弃保存
        if (isEdit) {
            // In edit mode the dialog appears only when originCard.equals(newCard) is false. In
            // add mode any non-empty record id triggers it. Otherwise the default back behaviour
            // closes the screen.
            if (!originCard.equals(newCard)) {
                showConfirmDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            if (!Util.INSTANCE.isNullOrEmpty(newCard.getRecord_id())) {
                showConfirmDialog();
            } else {
                super.onBackPressed();
            }
        }

    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(this).setMessage("确认放弃已录入的信息吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming discards the input but still closes through finishAndBack, so
                        // the caller gets RESULT_OK while the shared list stays unchanged.
                        finishAndBack();
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    @OnClick(R.id.vehicle_card_add_text_delete)
    public void onClick() {
        // The dialog reports the choice as a Boolean, and only true starts the delete request.
        // That request uses originCard's id, which comes from the card passed in edit mode, the
        // only mode where this button is visible.
        CardUtil.showDeleteCardDialog(this,new OnRequestCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean result, String msg) {
                if (result) {
                    showProgressDialog("正在删除...");
                    CertificateService.deleteVehicleCard(VehicleCardAddActivity.this, originCard.getId(), new OnRequestCompletedListener<Object>() {
                        @Override
                        public void onCompleted(Object result, String msg) {
                            dismissProgressDialog();
                            ToastUtil.INSTANCE.showShortToast(VehicleCardAddActivity.this, msg);
                            // 如果删除结果成功就刷新列表，不成功就保持不变
                            if (result != null) {
                                // Uses the same id match as editCardRequestComplete and removes
                                // the first matching entry. Any non-null result closes the screen.
                                for (int i = 0; i < CertificateActivity.vehicleCardList.size(); i++) {
                                    if (CertificateActivity.vehicleCardList.get(i).getId() == originCard.getId()) {
                                        CertificateActivity.vehicleCardList.remove(i);
                                        break;
                                    }
                                }
                                finishAndBack();
                            }
                        }
                    });
                }
            }
        });
    }
}
