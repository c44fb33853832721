/*
 * Form screen for adding or editing a driver card, with four text fields, front and back photos
 * and, for existing cards, a delete action. Launch extras set the mode. The passed card is copied
 * into newCard, which collects edits, while originCard stays as loaded for comparison, deletion
 * and update. Photos come from the camera (request 2, then a crop as request 1) or from an album
 * cropper (request 5), and imageType, set by the tapped image, picks the page that receives the
 * path. Saving validates, calls CertificateService, mirrors the outcome into the static
 * CertificateActivity.driverCardList and finishes with RESULT_OK.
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
import com.telmenex.base.helper.AutoCaseTransformationMethod;
import com.telmenex.base.helper.RegexHelper;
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
import com.telmenex.klicenservice.model.CertificateDriverCard;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.certificate.manager.CardUtil;
import com.brasaza.app.helpers.IntentHelper;
import com.brasaza.app.helpers.PhotoChooserHelper;
import com.brasaza.app.ui.common.BaseActivity;

import java.io.File;

public class DriverCardAddActivity extends BaseActivity {

    public static String TAG = "DriverCardAddActivity";
    private static final String EXTRA_LICENSE = "EXTRA_LICENSE";
    private static final String EXTRA_IS_EDIT = "EXTRA_IS_EDIT";

    @BindView(R.id.driver_card_add_edit_no)         EditText driverCardAddEditNo;
    @BindView(R.id.driver_card_add_edit_record_no)  EditText driverCardAddEditRecordNo;
    @BindView(R.id.driver_card_add_edit_phone)      EditText driverCardAddEditPhone;
    @BindView(R.id.driver_card_add_edit_qrcode)     EditText driverCardAddEditQrcode;
    @BindView(R.id.driver_card_add_image_main)      ImageView driverCardAddImageMain;
    @BindView(R.id.driver_card_add_image_second)    ImageView driverCardAddImageSecond;
    @BindView(R.id.driver_card_add_text_delete)     TextView driverCardAddTextDelete;


    /**
     * onClick sets imageType to one of these before addLicenseUI, and onActivityResult reads it to
     * choose the DRIVER or DRIVER_SECOND branch. While it is still -1, a returned photo matches
     * neither case and is dropped.
     */
    private static final int IMAGE_TYPE_MAIN = 10;
    private static final int IMAGE_TYPE_SECOND = 11;
    private int imageType = -1;
    /**
     * Camera output file, created lazily by getTempPhotoFile and reused for every later shot; case
     * 2 of onActivityResult reads it again as the crop source.
     */
    private File tmpPhotoFile;
    /**
     * Crop destination, replaced with a new temp file each time the camera returns and read when
     * the crop result (request 1) arrives.
     */
    private File cropFile;
    private boolean isEdit = false;
    private TitleBarOneContainer titleBarOneContainer;
    private CertificateDriverCard originCard;   // 原始数据
    private CertificateDriverCard newCard;      // 新录入数据


    /**
     * A null card starts a blank form with type 102. isEdit drives the title, whether delete is
     * shown, and whether saving updates or adds. The caller gets RESULT_OK after a save, a delete
     * or a confirmed discard.
     */
    public static void launchForResult(Activity activity, int request_code, CertificateDriverCard card, boolean isEdit) {
        Intent intent = new Intent(activity, DriverCardAddActivity.class);
        intent.putExtra(EXTRA_LICENSE, card);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        activity.startActivityForResult(intent, request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_card_add);
        ButterKnife.bind(this);

        // getExtra must run first: assignViews reads isEdit and refreshView reads newCard.
        getExtra();

        assignViews();

        refreshView();

        // A new card opens the keyboard on the number field after a delay; an edited card only
        // takes focus, without forcing the keyboard.
        if (!isEdit) {
            KeyboardUtil.INSTANCE.showKeyBoardDelay(this, driverCardAddEditNo);
        } else {
            driverCardAddEditNo.requestFocus();
        }
    }

    private void assignViews() {
        initTitleBar();

        if (isEdit) {
            driverCardAddTextDelete.setVisibility(View.VISIBLE);
        } else {
            driverCardAddTextDelete.setVisibility(View.GONE);
        }

        // A transformation method changes only how the number is displayed; the stored value is
        // uppercased separately in updateCardInfo.
        driverCardAddEditNo.setTransformationMethod(new AutoCaseTransformationMethod());
    }

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        if (isEdit) {
            titleBarOneContainer.setTitleText("编辑驾驶证");
        } else {
            titleBarOneContainer.setTitleText("新增驾驶证");
        }

        titleBarOneContainer.setMenuText("保存", new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                AnalyzeApi.INSTANCE.analyze("profile", "certificate-driver-save", true);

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
     * newCard gets a field-by-field copy rather than the same reference, so edits never reach
     * originCard. onBackPressed's equals check and updateDriverCard rely on originCard staying as
     * loaded.
     */
    private void initCardInfo() {
        newCard = new CertificateDriverCard();
        if (originCard == null) {
            originCard = new CertificateDriverCard();
            originCard.setType(102);
            newCard.setType(102);
        } else {
            newCard.setId(originCard.getId());
            newCard.setType(originCard.getType());
            newCard.setLicence_id(originCard.getLicence_id());
            newCard.setRecord_id(originCard.getRecord_id());
            newCard.setShape_code_id(originCard.getShape_code_id());
            newCard.setPhone(originCard.getPhone());
            newCard.setPage_A(originCard.getPage_A());
            newCard.setPage_B(originCard.getPage_B());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pushes newCard into the form. A page value that names an existing local file is decoded and
     * rotated by showImage, and any other non-empty value goes to PicassoUtil with the error
     * placeholder. An empty page leaves its image view unchanged.
     */
    private void refreshView() {
        driverCardAddEditNo.setText(Util.INSTANCE.nullToDefault(newCard.getLicence_id()));
        driverCardAddEditRecordNo.setText(Util.INSTANCE.nullToDefault(newCard.getRecord_id()));
        driverCardAddEditPhone.setText(Util.INSTANCE.nullToDefault(newCard.getPhone()));
        driverCardAddEditQrcode.setText(Util.INSTANCE.nullToDefault(newCard.getShape_code_id()));

        if (!Util.INSTANCE.isNullOrEmpty(newCard.getPage_A())) {
            if (new File(newCard.getPage_A()).exists()) {
                showImage(driverCardAddImageMain, newCard.getPage_A());
            } else {
                PicassoUtil.loadImageViewHorizontal(this, newCard.getPage_A(), driverCardAddImageMain, R.mipmap.certificate_image_error);
            }
        }
        if (!Util.INSTANCE.isNullOrEmpty(newCard.getPage_B())) {
            if (new File(newCard.getPage_B()).exists()) {
                showImage(driverCardAddImageSecond, newCard.getPage_B());
            } else {
                PicassoUtil.loadImageViewHorizontal(this, newCard.getPage_B(), driverCardAddImageSecond, R.mipmap.certificate_image_error);
            }
        }
    }

    /**
     * Either image records its slot in imageType before the chooser opens. Delete asks first
     * through CardUtil's dialog. Only a true answer sends the request, and only a non-null
     * response updates the shared list and finishes; otherwise the screen stays open after the
     * toast.
     */
    @OnClick({R.id.driver_card_add_image_main, R.id.driver_card_add_image_second, R.id.driver_card_add_text_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.driver_card_add_image_main:
                imageType = IMAGE_TYPE_MAIN;
                addLicenseUI();
                break;
            case R.id.driver_card_add_image_second:
                imageType = IMAGE_TYPE_SECOND;
                addLicenseUI();
                break;
            case R.id.driver_card_add_text_delete:
                CardUtil.showDeleteCardDialog(this, new OnRequestCompletedListener<Boolean>() {
                    @Override
                    public void onCompleted(Boolean aBoolean, String message) {
                        if (aBoolean) {
                            showProgressDialog("正在删除...");
                            CertificateService.deleteDriverCard(DriverCardAddActivity.this, originCard.getId(),
                                    new OnRequestCompletedListener<Object>() {
                                        @Override
                                        public void onCompleted(Object o, String message) {
                                            dismissProgressDialog();
                                            ToastUtil.INSTANCE.showShortToast(DriverCardAddActivity.this, message);
                                            if (o != null) {
                                                // Removes the first entry whose id matches
                                                // originCard's. If none matches, the list is left
                                                // alone but the screen still finishes.
                                                for (int i = 0; i < CertificateActivity.driverCardList.size(); i++) {
                                                    if (CertificateActivity.driverCardList.get(i).getId() == originCard.getId()) {
                                                        CertificateActivity.driverCardList.remove(i);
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
     * Copies the text fields into newCard first, so validation and the request see what is on
     * screen. Edit mode sends both the original and the new card, while add mode sends only
     * newCard. Each completion handler dismisses the progress dialog.
     */
    private void prepare2Save() {
        updateCardInfo();
        if (!isCardParamsLegal()) return;

        showProgressDialog("保存中...");
        if (isEdit) {
            CertificateService.updateDriverCard(this, originCard, newCard, new OnRequestCompletedListener<CertificateDriverCard>() {
                @Override
                public void onCompleted(CertificateDriverCard card, String message) {
                    editCardRequestComplete(card, message);
                }
            });
        } else {
            CertificateService.addDriverCard(this, newCard, new OnRequestCompletedListener<CertificateDriverCard>() {
                @Override
                public void onCompleted(CertificateDriverCard card, String message) {
                    addCardRequestComplete(card, message);
                }
            });
        }

    }

    /**
     * A null card means failure: the message shows and the form stays open for another try. On
     * success, the entry with originCard's id is replaced in place, which keeps the list order.
     */
    private void editCardRequestComplete(CertificateDriverCard card, String message) {
        dismissProgressDialog();
        ToastUtil.INSTANCE.showShortToast(this, message);
        if (card != null) {
            for (int i = 0; i < CertificateActivity.driverCardList.size(); i++) {
                if (CertificateActivity.driverCardList.get(i).getId() == originCard.getId()) {
                    CertificateActivity.driverCardList.set(i, card);
                    break;
                }
            }
            finishAndBack();
        }
    }

    /**
     * A successful add appends the returned card to the end of the shared list.
     */
    private void addCardRequestComplete(CertificateDriverCard card, String message) {
        dismissProgressDialog();
        ToastUtil.INSTANCE.showShortToast(this, message);
        if (card != null) {
            CertificateActivity.driverCardList.add(card);
            finishAndBack();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: licence number
     * exactly 18 characters, then the ID-number pattern, then phone exactly 11 characters, then
     * the phone pattern. Record number and QR code are not checked. For example, a 17-character
     * number fails the first check and the phone is never examined.
     */
    private boolean isCardParamsLegal() {
        if (!CardUtil.isLengthLegal(newCard.getLicence_id(), 18, 18)) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入18位驾驶证号");
            return false;
        }
        if (!RegexHelper.isIDCardNum(newCard.getLicence_id())) {
            ToastUtil.INSTANCE.showShortToast(this, "驾驶证号格式不正确");
            return false;
        }
        if (!CardUtil.isLengthLegal(newCard.getPhone(), 11, 11)) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入正确的手机号");
            return false;
        }
        if (!RegexHelper.isPhoneNum(newCard.getPhone())) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * A null path, or an image that cannot be decoded, only shows a toast. Otherwise the decoded
     * bitmap is written back over the same path and the path is stored in page A or B. The view
     * gets a 90-degree rotated copy before refreshView redraws it from the file through showImage.
     * Any other type string still rewrites the file but changes neither page.
     */
    protected void postLicenseImage(String type, String imagePath) {
        if (imagePath == null) {
            ToastUtil.INSTANCE.showShortToast(this, "未取得上传证件图片的路径");
            Log.e(TAG, "未取得 上传证件图片的 路径");
        } else {
            final Bitmap bm = BitmapUtil.INSTANCE.getBitmapFromPath(imagePath);
            if (bm == null) {
                ToastUtil.INSTANCE.showShortToast(this, "上传证件照尺寸太大");
                Log.d(TAG, "上传证件照尺寸太大");
            } else {
                BitmapUtil.INSTANCE.saveBitmapToFile(bm, imagePath);
                final Bitmap newBm = BitmapUtil.INSTANCE.getRotateBitmap(bm, 90);
                switch (type) {
                    case "DRIVER":
                        newCard.setPage_A(imagePath);
                        driverCardAddImageMain.setImageBitmap(newBm);
                       // refreshView also rewrites the text fields from newCard. onPause synced
                       // them before the chooser's screen opened, so typed text survives.
                       refreshView();
                        break;
                    case "DRIVER_SECOND":
                        newCard.setPage_B(imagePath);
                        driverCardAddImageSecond.setImageBitmap(newBm);
                        refreshView();
                        break;
                }

            }


        }

    }

    /**
     * Returns null while external storage is not mounted, and the field stays null, so a later
     * call tries again. Once the file is created, every call returns that same file.
     */
    private File getTempPhotoFile() {
        if (tmpPhotoFile == null) {
            if (Environment.getExternalStorageState().contentEquals(
                    Environment.MEDIA_MOUNTED)) {
                tmpPhotoFile = new File(FilePathUtil.initPhotoCacheDir(),
                        FileUtil.INSTANCE.getTempFileName(".jpg"));
            } else {
                tmpPhotoFile = null;
            }
        }
        return tmpPhotoFile;
    }

    /**
     * Hides the keyboard, then offers camera or album. The camera writes to the temp file under
     * request 2, and the album opens ImageCropActivity in free-ratio mode under request 5. If
     * either fails to start, a toast is shown.
     */
    protected void addLicenseUI() {
        KeyboardUtil.INSTANCE.hideKeybord(this);
        Log.d(TAG, "添加证件照");
        PhotoChooserHelper.newInstance().GetPhoto(this, new PhotoChooserHelper.OnShouldTakePhoto() {
                    @Override
                    public void launchCamera() {
                        try {
                            File cameraPhotoFile = getTempPhotoFile();
                            if (null == cameraPhotoFile) {
                                Toast.makeText(DriverCardAddActivity.this, "外部存储不可用", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                Intent takePhoto = IntentHelper.getIntentForSaveTakePhoto(DriverCardAddActivity.this, cameraPhotoFile);
                                startActivityForResult(takePhoto, 2);
                            }
                        } catch (Exception e) {
                            Toast.makeText(DriverCardAddActivity.this, "无法启动相机", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new PhotoChooserHelper.OnShouldGetPhoto() {
                    @Override
                    public void launchAlbum() {
                        try {
                            Intent intent = ImageCropActivity.getIntent(DriverCardAddActivity.this, CropImageView.CropMode.RATIO_FREE, 220);
                            startActivityForResult(intent, 5);
                        } catch (Exception e) {
                            Toast.makeText(DriverCardAddActivity.this, "无法启动相册", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Only the licence number is uppercased, so a typed lowercase x is stored and validated as X.
     */
    private void updateCardInfo() {
        newCard.setLicence_id(Util.INSTANCE.nullToDefault(driverCardAddEditNo.getText().toString()).toUpperCase());
        newCard.setRecord_id(driverCardAddEditRecordNo.getText().toString());
        newCard.setPhone(driverCardAddEditPhone.getText().toString());
        newCard.setShape_code_id(driverCardAddEditQrcode.getText().toString());

    }

    /**
     * Keeps newCard current whenever the camera, cropper or album covers this screen, because
     * refreshView later rewrites the fields from newCard.
     */
    @Override
    public void onPause() {
        super.onPause();
        updateCardInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the launching intent with RESULT_OK; the discard confirmation in showConfirmDialog
     * also leaves through here.
     */
    private void finishAndBack() {
        // 有可能修改（编辑页），有可能新增（选择页）
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Request 2 (photo taken) creates cropFile and starts cropping as request 1, whose result
     * posts cropFile's path. Request 5 posts the path the album cropper returns in its "path"
     * extra. Non-OK results are ignored, and 3003 passes its data straight back to this screen's
     * caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // 拍照后裁剪完成
            case 1:
                if(resultCode == RESULT_OK && cropFile!=null){
                    Log.i(TAG, "onActivityResult: INTENT_REQUEST_CODE_GET_PHOTO_CROP imagePath = " + cropFile.getPath());
                    switch (imageType) {
                        case IMAGE_TYPE_MAIN:
                            postLicenseImage("DRIVER", cropFile.getPath());
                            break;
                        case IMAGE_TYPE_SECOND:
                            postLicenseImage("DRIVER_SECOND", cropFile.getPath());
                            break;
                    }
                }
                break;
            // 从相册选取并裁剪完成
            case 5:
                if (resultCode == RESULT_OK) {
                    String imagePath = data.getStringExtra("path");
                    Log.i(TAG, "onActivityResult: INTENT_REQUEST_CODE_CROP_PHOTO imagePath = " + imagePath);
                    switch (imageType) {
                        case IMAGE_TYPE_MAIN:
                            postLicenseImage("DRIVER", imagePath);
                            break;
                        case IMAGE_TYPE_SECOND:
                            postLicenseImage("DRIVER_SECOND", imagePath);
                            break;
                    }

                }
                break;

            // 拍照完成，启动裁剪
            case 2:
                if (resultCode == RESULT_OK) {
                    cropFile = new File(FilePathUtil.initPhotoCacheDir(),
                            FileUtil.INSTANCE.getTempFileName(".jpg"));
                    // The camera's temp file is the crop input and cropFile the output; the result
                    // comes back under request 1.
                    Intent intent = IntentHelper.getIntentForCropPhoto(this, getTempPhotoFile(),
                            cropFile.getPath(), 800, 400, 2, 1);
                    startActivityForResult(intent, 1);
                }
                break;
            case 3003:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }


    }

    /**
     * Syncs the fields first so the check sees current text. In edit mode it asks for confirmation
     * only when newCard no longer equals originCard, which depends on
     * CertificateDriverCard.equals. In add mode it asks when any of the six text or photo fields
     * is non-empty.
     */
    @Override
    public void onBackPressed() {
        updateCardInfo();
        if (isEdit) {
            if (!originCard.equals(newCard)) {
                showConfirmDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            if (Util.INSTANCE.isNullOrEmpty(newCard.getLicence_id())
                    && Util.INSTANCE.isNullOrEmpty(newCard.getRecord_id())
                    && Util.INSTANCE.isNullOrEmpty(newCard.getShape_code_id())
                    && Util.INSTANCE.isNullOrEmpty(newCard.getPhone())
                    && Util.INSTANCE.isNullOrEmpty(newCard.getPage_A())
                    && Util.INSTANCE.isNullOrEmpty(newCard.getPage_B())
                    ) {
                super.onBackPressed();
            } else {
                showConfirmDialog();
            }

        }

    }

    /**
     * Confirm leaves through finishAndBack without saving; cancel only closes the dialog and keeps
     * the form.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(this).setMessage("确认放弃已录入的信息吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        finishAndBack();
                    }
                }).setNegativeButton("取消", null).create().show();
    }


    /**
     * A failed decode leaves the view's current image. Otherwise the view shows a copy rotated 90
     * degrees, the same rotation postLicenseImage uses.
     */
    private void showImage(ImageView imageView, String imagePath) {
        final Bitmap bm = BitmapUtil.INSTANCE.getBitmapFromPath(imagePath);
        if (bm == null) {
            return;
        }
        final Bitmap newBm = BitmapUtil.INSTANCE.getRotateBitmap(bm, 90);
        imageView.setImageBitmap(newBm);
    }
}
