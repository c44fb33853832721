/*
 * Lets the user enter a driving card number and attach two page images, then adds or updates the
 * card through CertificateService. Each image comes either from the camera, cropped afterwards, or
 * from an album crop screen. Intent extras choose add or edit mode. originCard keeps the card as
 * it was received, and newCard collects the edits after being copied from it in initCardInfo. On
 * success the shared static CertificateActivity.drivingCardList is changed in place (appended to,
 * replaced by id or removed by id), and the activity finishes with RESULT_OK. imageType is set by
 * the tap on an image and survives the camera and crop round trips, so each result knows which
 * page it fills.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.isseiaoki.simplecropview.CropImageView;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.picasso.PicassoUtil;
import com.telmenex.base.util.FilePathUtil;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.crop.ImageCropActivity;
import com.telmenex.klicenservice.CertificateService;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.CertificateDrivingCard;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.certificate.manager.CardUtil;
import com.brasaza.app.helpers.IntentHelper;
import com.brasaza.app.helpers.PhotoChooserHelper;
import com.brasaza.app.ui.common.BaseActivity;

import java.io.File;

public class DrivingCardAddActivity extends BaseActivity {
    // intent extra name
    private static final String EXTRA_LICENSE = "EXTRA_LICENSE";
    /**
     * Keys for the card parcelable and the add/edit flag; launchForResult writes them and getExtra
     * reads them back.
     */
    private static final String EXTRA_IS_EDIT = "EXTRA_IS_EDIT";

    // image type
    private static final int IMAGE_TYPE_MAIN = 10;
    /**
     * Stored in imageType to say which page the next image result fills; the initial -1 matches
     * neither, so an image result arriving before any image tap is ignored.
     */
    private static final int IMAGE_TYPE_SECOND = 11;

    public static String TAG = DrivingCardAddActivity.class.getSimpleName();
    @BindView(R.id.driving_card_add_edit_no)
    EditText drivingCardAddEditNo;
    @BindView(R.id.driving_card_add_image_main)
    ImageView drivingCardAddImageMain;
    @BindView(R.id.driving_card_add_image_second)
    ImageView drivingCardAddImageSecond;
    @BindView(R.id.driving_card_add_text_delete)
    TextView drivingCardAddTextDelete;

    // parameter
    private int imageType = -1;
    private boolean isEdit = false;
    private TitleBarOneContainer titleBarOneContainer;

    /**
     * Destination of the camera crop: created when the camera result (request 2) arrives, then
     * read when the crop result (request 1) arrives.
     */
    protected File cropFile;
    /**
     * Built lazily once by getTempPhotoFile and reused for every later camera shot.
     */
    private File tmpPhotoFile;   // used for get photo and get bitmap
    /**
     * Working copy that the form edits; this is what gets validated and sent.
     */
    private CertificateDrivingCard newCard;
    /**
     * The card as it was received, or a blank one of type 103; its id picks the list entry to
     * replace or remove, and onBackPressed compares it with newCard.
     */
    private CertificateDrivingCard originCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_card_add);
        ButterKnife.bind(this);
        // Must come before assignViews and refreshView, since both read isEdit and newCard, which
        // are set here.
        getExtra();

        assignViews();
        refreshView();

        // A new card gets the keyboard shown after a delay; an edited card only takes focus.
        if (!isEdit) {
            KeyboardUtil.INSTANCE.showKeyBoardDelay(this, drivingCardAddEditNo);
        } else {
            drivingCardAddEditNo.requestFocus();
        }
    }

    /**
     * 启动此 activity, requestCode 为请求码
     * 1.编辑行驶证
     * 2.添加行驶证
     *
     * @param activity
     * @param requestCode
     * @param card
     */
    public static void launchForResult(Activity activity, int requestCode, CertificateDrivingCard card, boolean isEdit) {
        // card may be null when adding; initCardInfo then builds an empty pair.
        Intent intent = new Intent(activity, DrivingCardAddActivity.class);
        intent.putExtra(EXTRA_LICENSE, card);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        activity.startActivityForResult(intent, requestCode);
    }


    private void assignViews() {
        initTitleBar();
        // Delete is offered only in edit mode, since a new card has no id to delete.
        if (isEdit) {
            drivingCardAddTextDelete.setVisibility(View.VISIBLE);
        } else {
            drivingCardAddTextDelete.setVisibility(View.GONE);
        }

    }

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        if (isEdit) {
            titleBarOneContainer.setTitleText("编辑行驶证");
        } else {
            titleBarOneContainer.setTitleText("新增行驶证");
        }
        titleBarOneContainer.setMenuText("保存", new TitleBarOneContainer.OnToolbarOneListener() {

            @Override
            public void onMenuClick() {
                // The analytics event is logged on every save tap, before validation can reject
                // it.
                AnalyzeApi.INSTANCE.analyze("profile", "certificate-driving-save", true);
                prepare2Save();
            }
        });
    }

    private void getExtra() {
        Intent intent = getIntent();
        originCard = intent.getParcelableExtra(EXTRA_LICENSE);
        isEdit = intent.getBooleanExtra(EXTRA_IS_EDIT, false);
        initCardInfo();
    }

    /**
     * 初始化当前证件信息类
     */
    private void initCardInfo() {
        // newCard receives only the id, type, number and two page paths; any other field of
        // originCard is not copied over.
        newCard = new CertificateDrivingCard();
        if (originCard == null) {
            // Both cards get type 103 so they agree on type when a card is added.
            originCard = new CertificateDrivingCard();
            originCard.setType(103);
            newCard.setType(103);
        } else {
            newCard.setId(originCard.getId());
            newCard.setType(originCard.getType());
            newCard.setXs_licence_id(originCard.getXs_licence_id());
            newCard.setPage_A(originCard.getPage_A());
            newCard.setPage_B(originCard.getPage_B());
        }
    }

    @OnClick({R.id.driving_card_add_image_main, R.id.driving_card_add_image_second, R.id.driving_card_add_text_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_card_add_image_main:
                // The page is recorded before the chooser opens; the later result handlers read it
                // to decide where the image goes.
                imageType = IMAGE_TYPE_MAIN;
                addLicenseUI();
                break;
            case R.id.driving_card_add_image_second:
                imageType = IMAGE_TYPE_SECOND;
                addLicenseUI();
                break;
            case R.id.driving_card_add_text_delete:
                CardUtil.showDeleteCardDialog(this, new OnRequestCompletedListener<Boolean>() {
                    @Override
                    public void onCompleted(Boolean aBoolean, String s) {
                        if (aBoolean) {
                            showProgressDialog("正在删除...");
                            // The delete request is keyed by originCard's id.
                            CertificateService.deleteDrivingCard(DrivingCardAddActivity.this, originCard.getId(), new OnRequestCompletedListener<Object>() {
                                @Override
                                public void onCompleted(Object o, String s) {
                                    dismissProgressDialog();
                                    ToastUtil.INSTANCE.showShortToast(DrivingCardAddActivity.this, s);
                                    // A null result means the delete failed: the server message is
                                    // still shown, but the list and the screen stay as they are.
                                    if (null != o) {
                                        // Removes only the first entry whose id matches, then
                                        // stops scanning.
                                        for (int i = 0; i < CertificateActivity.drivingCardList.size(); i++) {
                                            if (CertificateActivity.drivingCardList.get(i).getId() == originCard.getId()) {
                                                CertificateActivity.drivingCardList.remove(i);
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
                break;
        }
    }

    /**
     * 拍照添加证件
     */
    protected void addLicenseUI() {
        // The keyboard is hidden before the photo chooser is shown.
        KeyboardUtil.INSTANCE.hideKeybord(this);
        Log.d(TAG, "添加证件照");
        PhotoChooserHelper.newInstance().GetPhoto(this, new PhotoChooserHelper.OnShouldTakePhoto() {
            @Override
            public void launchCamera() {
                try {
                    // Returns the cached field file, or null when external storage is not mounted.
                    File tmpPhotoFile = getTempPhotoFile();
                    if (tmpPhotoFile == null) {
                        Toast.makeText(DrivingCardAddActivity.this, "外部存储不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The camera writes into tmpPhotoFile and reports back under request code 2,
                    // which then starts the crop.
                    startActivityForResult(IntentHelper.getIntentForSaveTakePhoto(DrivingCardAddActivity.this,
                            tmpPhotoFile), 2);
                } catch (Exception e) {
                    Toast.makeText(DrivingCardAddActivity.this, "无法启动相机", Toast.LENGTH_SHORT).show();
                }

            }
        }, new PhotoChooserHelper.OnShouldGetPhoto() {
            @Override
            public void launchAlbum() {
                try {
                    // The album path crops in its own screen and reports back under request code
                    // 5, with the cropped file path in the "path" extra.
                    startActivityForResult(ImageCropActivity.getIntent(DrivingCardAddActivity.this, CropImageView.CropMode.RATIO_FREE, 220),
                            5);
                } catch (Exception e) {
                    Toast.makeText(DrivingCardAddActivity.this, "无法启动相册", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshView() {
        cardInfoShow();
    }

    /**
     * 当前的行驶证信息显示在 View 上
     */
    private void cardInfoShow() {

        // Fills the number field from newCard, passing it through nullToDefault first.
        drivingCardAddEditNo.setText(Util.INSTANCE.nullToDefault(newCard.getXs_licence_id()));

        // A page value can be a local path or something else: if a file exists at that path it is
        // decoded and shown rotated, otherwise the value goes to Picasso with an error
        // placeholder.
        if (!Util.INSTANCE.isNullOrEmpty(newCard.getPage_A())) {
            File pageA = new File(newCard.getPage_A());
            if (pageA.exists()) {
                showImage(drivingCardAddImageMain, newCard.getPage_A());
            } else {
                PicassoUtil.loadImageViewHorizontal(this, newCard.getPage_A(), drivingCardAddImageMain, R.mipmap.certificate_image_error);
            }
        }
        if (!Util.INSTANCE.isNullOrEmpty(newCard.getPage_B())) {
            File pageB = new File(newCard.getPage_B());
            if (pageB.exists()) {
                showImage(drivingCardAddImageSecond, newCard.getPage_B());
            } else {
                PicassoUtil.loadImageViewHorizontal(this, newCard.getPage_B(), drivingCardAddImageSecond, R.mipmap.certificate_image_error);
            }
        }
    }

    /**
     * 将本证件的信息发送到服务器
     */
    private void prepare2Save() {
        // Copies the typed number into newCard first, so validation and the request both see it.
        updateCardInfo();
        // Only the two pages are required; an empty number passes this check.
        if (!isCardParamsLegal())
            return;
        showProgressDialog("保存中...");
        // Edit sends both the original and the edited card; add sends only the new one.
        if (isEdit) {
            CertificateService.updateDrivingCard(this, originCard, newCard, new OnRequestCompletedListener<CertificateDrivingCard>() {
                @Override
                public void onCompleted(CertificateDrivingCard card, String msg) {
                    editCardRequestComplete(card, msg);
                }
            });
        } else {
            CertificateService.addDrivingCard(this, newCard, new OnRequestCompletedListener<CertificateDrivingCard>() {
                @Override
                public void onCompleted(CertificateDrivingCard card, String msg) {
                    addCardRequestComplete(card, msg);
                }
            });
        }
    }

    private void editCardRequestComplete(CertificateDrivingCard card, String message) {
        dismissProgressDialog();
        ToastUtil.INSTANCE.showShortToast(this, message);
        // A null card means failure: the message is shown and the screen stays open for another
        // try.
        if (null == card) {
            return;
        }
        // Replaces the entry whose id matches originCard; if none matches the list is left
        // unchanged, but the activity still finishes.
        for (int i = 0;i<CertificateActivity.drivingCardList.size();i++) {
            if (CertificateActivity.drivingCardList.get(i).getId() == originCard.getId()) {
                CertificateActivity.drivingCardList.set(i,card);
                break;
            }
        }
        finishAndBack();
    }

    private void addCardRequestComplete(CertificateDrivingCard card, String message) {
        dismissProgressDialog();
        ToastUtil.INSTANCE.showShortToast(this, message);
        if (null == card) {
            return;
        }
        // The card returned by the server is appended at the end of the shared list.
        CertificateActivity.drivingCardList.add(card);
        finishAndBack();
    }

    private boolean isCardParamsLegal() {


        if (Util.INSTANCE.isNullOrEmpty(newCard.getPage_A())) {
            ToastUtil.INSTANCE.showShortToast(this, "请上传行驶证主页");
            return false;
        }
        if (Util.INSTANCE.isNullOrEmpty(newCard.getPage_B())) {
            ToastUtil.INSTANCE.showShortToast(this, "请上传行驶证副页");
            return false;
        }
        return true;
    }

    private void finishAndBack() {
        // Hands the launching intent back as the result data together with RESULT_OK.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * 设置证件图片并显示
     *
     * @param type 行驶证主页或行驶证副页
     * @param path 裁剪完之后的照片的路径 不带 file:\\
     */
    protected void postLicenseImage(String type, String path) {
        // A null path stops here with a toast, so newCard keeps its previous page.
        if (null == path) {
            ToastUtil.INSTANCE.showShortToast(this, "未取得上传证件图片的路径");
            Log.e(TAG, "未取得 上传证件图片的 路径");
            return;
        }
        Bitmap bitmap = BitmapUtil.INSTANCE.getBitmapFromPath(path);
        if (null == bitmap) {
            ToastUtil.INSTANCE.showShortToast(this, "文件不存在");
            Log.d(TAG, "上传证件照尺寸太大");
            return;
        }
        // The decoded bitmap is written back to the same path before it is rotated, so only the
        // on-screen copy is turned 90 degrees.
        BitmapUtil.INSTANCE.saveBitmapToFile(bitmap, path);
        bitmap = BitmapUtil.INSTANCE.getRotateBitmap(bitmap, 90);

        // "DRIVING" fills page A and the main image, and "DRIVING_SECOND" fills page B and the
        // second image; any other string changes nothing. refreshView then redraws from newCard.
        switch (type) {
            case "DRIVING":
                newCard.setPage_A(path);
                drivingCardAddImageMain.setImageBitmap(bitmap);
                refreshView();
                break;
            case "DRIVING_SECOND":
                newCard.setPage_B(path);
                drivingCardAddImageSecond.setImageBitmap(bitmap);
                refreshView();
                break;
        }
    }


    /**
     * 在使用之前，需要判断是否有写SD卡权限。
     *
     * @return 临时照片文件，外部存储不可用时为 null
     */
    private File getTempPhotoFile() {
        // The first successful call fixes the file; while storage stays unmounted the field stays
        // null, so every call checks the state again.
        if (tmpPhotoFile == null) {
            String externalStorageState = Environment.getExternalStorageState();
            if (externalStorageState.contentEquals(Environment.MEDIA_MOUNTED)) {
                tmpPhotoFile = new File(FilePathUtil.initPhotoCacheDir(), FileUtil.INSTANCE.getTempFileName(".jpg"));
            } else {
                tmpPhotoFile = null;
            }
        }

        return tmpPhotoFile;
    }

    /**
     * 用输入的证件号更新 newCard
     */
    private void updateCardInfo() {
        // Called on save, on pause and on back, so newCard always holds the latest typed number at
        // those points.
        newCard.setXs_licence_id(drivingCardAddEditNo.getText().toString());
    }

    /**
     * 跳出此页面，隐藏
     */
    @Override
    public void onPause() {
        super.onPause();
        // Keeps the typed number in newCard while the camera, crop or album screens are in front.
        updateCardInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 2:
                if (resultCode == RESULT_OK) {
                    // A fresh crop file for each camera shot; the crop result comes back as
                    // request code 1.
                    cropFile = new File(FilePathUtil.initPhotoCacheDir(), FileUtil.INSTANCE.getTempFileName(".jpg"));
                    startActivityForResult(IntentHelper.getIntentForCropPhoto(this,
                            getTempPhotoFile(), cropFile.getPath(), 800, 400, 2, 1), 1);
                }
                break;

            case 1:

                // Handled only when a camera crop was set up here; the path then goes to the page
                // chosen by imageType.
                if (resultCode == RESULT_OK && null != cropFile) {
                    String imagePath = cropFile.getPath();
                    Log.i(TAG, "onActivityResult: INTENT_REQUEST_CODE_GET_PHOTO_CROP imagePath = " + imagePath);
                    switch (imageType) {
                        case IMAGE_TYPE_MAIN:
                            postLicenseImage("DRIVING", imagePath);
                            break;
                        case IMAGE_TYPE_SECOND:
                            postLicenseImage("DRIVING_SECOND", imagePath);
                            break;
                    }
                }
                break;

            case 5:
                if (resultCode == RESULT_OK) {
                    // The album screen returns the already-cropped path, so no second crop step
                    // follows.
                    String imagePath = data.getStringExtra("path");
                    Log.i(TAG, "onActivityResult: INTENT_REQUEST_CODE_CROP_PHOTO imagePath = " + imagePath);
                    switch (imageType) {
                        case IMAGE_TYPE_MAIN:
                            postLicenseImage("DRIVING", imagePath);
                            break;
                        case IMAGE_TYPE_SECOND:
                            postLicenseImage("DRIVING_SECOND", imagePath);
                            break;
                    }
                }
                break;
            // An OK result under this code is passed through unchanged as this activity's own
            // result, and the activity closes.
            case 2003:
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The typed number is captured first, so unsaved typing counts as a change.
        updateCardInfo();
        if (isEdit) {
            // Whether there are changes is decided by CertificateDrivingCard.equals; equal cards
            // leave without asking.
            if (!originCard.equals(newCard)) {
                showConfirmDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            // Add mode leaves silently only when the number and both pages are all empty; for
            // example, typing just a number brings up the dialog.
            if (Util.INSTANCE.isNullOrEmpty(newCard.getXs_licence_id()) && Util.INSTANCE.isNullOrEmpty(newCard.getPage_A())
                    && Util.INSTANCE.isNullOrEmpty(newCard.getPage_B())) {
                super.onBackPressed();
            } else {
                showConfirmDialog();
            }
        }


    }

    /**
     * Confirming discards the edits and leaves through finishAndBack, so the caller still gets
     * RESULT_OK; cancelling just closes the dialog.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(DrivingCardAddActivity.this).setMessage("确认放弃已录入的信息吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finishAndBack();
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Uses the same decode-and-rotate-90 as postLicenseImage; if decoding fails the view keeps its
     * current image.
     */
    private void showImage(ImageView imageView, String imagePath) {
        Bitmap bitmap = BitmapUtil.INSTANCE.getBitmapFromPath(imagePath);
        if (null == bitmap)
            return;
        bitmap = BitmapUtil.INSTANCE.getRotateBitmap(bitmap, 90);
        imageView.setImageBitmap(bitmap);
    }

}
