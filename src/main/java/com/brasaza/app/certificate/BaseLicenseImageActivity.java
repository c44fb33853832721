/*
 * Base screen for listing, adding and deleting license photos of one type, which subclasses supply
 * through getDriverLicenseType and getTitleText. onCreate reads the launch flag and optional input
 * item, builds the title bar and adapter, then loads the list via CardUtil. The request runs on an
 * IO thread and results come back on the main thread. Adding goes either camera, crop, upload or
 * album crop, upload, chained through onActivityResult request codes 2, 1 and 5. Each upload or
 * delete response calls refreshData. Launched with flag 1, the screen returns a tapped photo to
 * the caller.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.isseiaoki.simplecropview.CropImageView;
import com.telmenex.base.BaseActivity;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.BitmapCompressUtil;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.customwidget.crop.ImageCropActivity;
import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;
import com.brasaza.app.certificate.adapter.LicenseImageAdapter;
import com.brasaza.app.certificate.manager.CardUtil;
import com.brasaza.app.helpers.IntentHelper;
import com.brasaza.app.helpers.PhotoChooserHelper;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import java.io.File;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseLicenseImageActivity extends BaseActivity {

    /**
     * Value of EXTRA_FLAG that puts the screen in choose mode, where a tapped photo is returned as
     * the result.
     */
    public static final int START_FLAG_TO_CHOOSE = 1;
    public static final String TAG = BaseLicenseImageActivity.class.getSimpleName();
    public static final String EXTRA_FLAG = "EXTRA_FLAG";
    public static final String EXTRA_INPUT_DATA = "EXTRA_INPUT_DATA";
    /**
     * Key under which the chosen LicenseImage is returned to the caller.
     */
    public static final String EXTRA_LICENSE_IMAGE = "EXTRA_LICENSE_IMAGE";

    protected RecyclerView mRecyclerView;
    protected LicenseImageAdapter mAdapter;
    /**
     * Launch flag from EXTRA_FLAG, -1 when the extra is absent; any value other than 1 means
     * browse mode.
     */
    private int flag;
    /**
     * Optional item from EXTRA_INPUT_DATA passed to the adapter; null when the extra is absent.
     */
    private LicenseImage inputData;

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // The standard bar is hidden because the layout has its own back button and title, wired
        // in initTitleBar.
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_id_card);
        flag = getIntent().getIntExtra(EXTRA_FLAG, -1);
        inputData = getIntent().getParcelableExtra(EXTRA_INPUT_DATA);
        // Order matters: initData needs mRecyclerView from assignViews, and refreshData fills the
        // adapter that initData creates.
        assignViews();
        initData();
        refreshData();
    }

    /**
     * initData relies on mRecyclerView being set here.
     */
    protected void assignViews() {
        initTitleBar();
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    }

    protected void initTitleBar() {
        // 自定义顶部状态栏
        findViewById(R.id.frameLayout_image_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = (TextView) findViewById(R.id.textView_title);
        title.setText(getTitleText());
    }

    protected void initData() {
        // Fixed once from the launch flag, so the adapter and the click listener see the same
        // mode.
        final boolean isChooseType = (flag == START_FLAG_TO_CHOOSE);
        mAdapter = new LicenseImageAdapter(this, mRecyclerView, isChooseType, inputData);
        //设置事件
        mAdapter.setOnItemClickListener(new ClickableRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ClickableRecyclerViewAdapter.ClickableViewHolder clickableViewHolder) {
                // In choose mode a tapped photo goes onto the launching intent and is returned
                // with RESULT_OK. Outside choose mode a photo tap falls through to the log branch.
                // The add tile opens the photo picker.
                if (clickableViewHolder instanceof LicenseImageAdapter.ItemViewHolder && isChooseType) {
                    Intent intent = getIntent();
                    LicenseImage data = ((LicenseImageAdapter.ItemViewHolder) clickableViewHolder).data;
                    intent.putExtra(EXTRA_LICENSE_IMAGE, data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (clickableViewHolder instanceof LicenseImageAdapter.ItemAddViewHolder) {
                    addDrivingLicenseUI();
                }else {
                    Log.e(TAG, "未取得holder类型");
                }

            }
        });

        mAdapter.setOnItemLongClickListener(new ClickableRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, ClickableRecyclerViewAdapter.ClickableViewHolder clickableViewHolder) {
                // Only photo items can be deleted; returning false for other holders leaves the
                // long press unhandled.
                if (clickableViewHolder instanceof LicenseImageAdapter.ItemViewHolder) {
                    deleteLicenseImageUI(((LicenseImageAdapter.ItemViewHolder) clickableViewHolder).data.getId());
                    return true;
                }
                return false;
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    protected void refreshData() {
        Log.d(TAG, "刷新数据（从网络）");
        showProgressDialog("正在查询...");
        // Results arrive on the main thread so the adapter and dialogs can be touched from the
        // callbacks.
        CardUtil.getLicenseImages((App) getApplication(), getDriverLicenseType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LicenseImage>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "取得证件照成功。");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "取得证件照失败。", e);
                        dismissProgressDialog();
                        Toast.makeText(BaseLicenseImageActivity.this, "取得证件照失败。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<LicenseImage> licenseImages) {
                        // A null list keeps the current items; a non-null list, even an empty one,
                        // replaces them.
                        if (licenseImages != null){
                            mAdapter.clear();
                            mAdapter.addItems(licenseImages);
                        }
                    }
                });

    }

    protected void addDrivingLicenseUI() {

        Log.d(TAG, "添加证件照");
        // The helper lets the user choose camera or album. The camera uses request code 2 and the
        // album request code 5, both handled in onActivityResult.
        PhotoChooserHelper.newInstance().GetPhoto(this, new PhotoChooserHelper.OnShouldTakePhoto() {
            @Override
            public void launchCamera() {
                AnalyticsEventUtil.onAnalyticsEvent(BaseLicenseImageActivity.this, "travel_photo_add_cover_photograph");
                try {
                    File tempPhotoFile = getTempPhotoFile();
                    // Null means external storage is not mounted, so there is no file to receive
                    // the photo.
                    if(tempPhotoFile==null) {
                        Toast.makeText(BaseLicenseImageActivity.this, "外部存储不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intentForSaveTakePhoto = IntentHelper.getIntentForSaveTakePhoto(BaseLicenseImageActivity.this, tempPhotoFile);
                    // 拍照
                    startActivityForResult(intentForSaveTakePhoto, 2);
                } catch (Exception e) {
                    Toast.makeText(BaseLicenseImageActivity.this, "无法启动相机", Toast.LENGTH_SHORT).show();
                }
            }
        }, new PhotoChooserHelper.OnShouldGetPhoto() {
            @Override
            public void launchAlbum() {
                AnalyticsEventUtil.onAnalyticsEvent(BaseLicenseImageActivity.this, "travel_photo_add_cover_photo");
                try {
                    // The album pick is cropped at a 1:1 ratio inside ImageCropActivity, which
                    // returns the output path in the path extra read for request code 5.
                    Intent intentForGetPhoto = ImageCropActivity.getIntent(BaseLicenseImageActivity.this, CropImageView.CropMode.RATIO_1_1, 220);
                    // 相册选图并裁剪
                    startActivityForResult(intentForGetPhoto, 5);
                } catch (Exception e) {
                    Toast.makeText(BaseLicenseImageActivity.this, "无法启动相册", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected void deleteLicenseImageUI(final int driverLicenseId) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确认删除该证件吗?")
                .setContentText("")
                .setConfirmText("确认删除")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The confirm dialog itself is reused as the progress and result dialog.
                        deleteLicenseImage(sDialog, driverLicenseId);
                    }
                })
                .show();
    }

    protected void postLicenseImage(String licenseImageType, String file) {
        if (file == null) {
            Log.e(TAG, "未取得 上传图片的 路径");
            return;
        }
        Bitmap bitmap = null;
        // A null path, a missing file or a non-file path ends the upload with only a log entry.
        final File imgFile = new File(file);
        if (imgFile.exists() && imgFile.isFile()) {
            // Files up to 500 KB (512000 bytes) are decoded as they are; larger ones go through
            // the compression helper first.
            if(imgFile.length() <= 500 * 1024) {
                bitmap = BitmapFactory.decodeFile(file);
            } else {
                bitmap = BitmapCompressUtil.doCommonCompress(file);
            }
        } else {
            Log.e(TAG, "未取得 上传图片的 文件");
            return;
        }
        // If decoding or compression fails, the upload ends with only a log entry.
        if (bitmap == null) {
            Log.d(TAG, "上传证件照失败。");
            return;
        }

        // The bitmap is turned into bytes and sent with the type string. The progress dialog is
        // then switched in place to success or error.
        byte[] photo = BitmapUtil.Bitmap2Bytes(bitmap);
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("正在上传证件照...");
        dialog.show();
        CardUtil.postLicenseImage((App) getApplication(), licenseImageType, photo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        dialog.setTitleText("证件照上传成功")
                                .setContentText("")
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "上传证件照失败：", e);
                        dialog.setTitleText("证件照上传失败")
                                .setContentText("请重试")
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }

                    @Override
                    public void onNext(Object responseBody) {
                        // Each response triggers a fresh list load so the new photo appears.
                        Log.d(TAG, "上传证件照完成："+responseBody);
                        refreshData();

                    }
                });
    }

    protected void deleteLicenseImage(final SweetAlertDialog dialog, int licenseImageId) {
        // The same dialog moves from warning to progress to success or error, so the user sees one
        // dialog throughout.
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("正在删除证件照...");
        CardUtil.deleteLicenseImage((App) getApplication(), getDriverLicenseType(), licenseImageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        dialog.setTitleText("证件照删除成功")
                                .setContentText("")
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);


                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(DriverLicenseActivity.TAG, "删除证件照失败：", e);
                        dialog.setTitleText("证件照删除失败")
                                .setContentText("请重试")
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);


                    }

                    @Override
                    public void onNext(Object responseBody) {
                        Log.d(DriverLicenseActivity.TAG, "删除证件照完成：" + responseBody);
                        // Reload after delete so the removed photo leaves the list.
                        refreshData();

                    }
                });
    }


    /**
     * Output file of the camera crop step, created for request 2 and read for request 1.
     */
    protected File cropFile;
    /**
     * Camera capture target, created on the first call to getTempPhotoFile and reused for later
     * captures.
     */
    private File tmpPhotoFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes form two chains. Code 5 is album pick plus crop. Code 2 is camera capture,
        // which then starts a crop as code 1. Both 1 and 5 end in an upload.
        if (requestCode == 5) {
            // 相册选图并裁剪完成
            if (resultCode == Activity.RESULT_OK) {
                final String file = data.getStringExtra("path");
                postLicenseImage(getDriverLicenseType(), file);
            }
        } else if (requestCode == 1) {
            // 拍照后裁剪完成
            if (resultCode == Activity.RESULT_OK && cropFile != null) {
                final String file = cropFile.getAbsolutePath();
                postLicenseImage(getDriverLicenseType(), file);
            }
        } else if (requestCode == 2) {
            // 拍照完成，进入裁剪
            if (resultCode == Activity.RESULT_OK) {
                // An earlier crop output is deleted before a new temp name is made, so an old crop
                // file is not left behind.
                if (cropFile != null) {
                    cropFile.delete();
                }
                cropFile = new File(getExternalCacheDir(), FileUtil.getTempFileName(".jpg"));
                // The crop reads from getTempPhotoFile, the same file the camera wrote to, and
                // writes into cropFile.
                Intent intentForCropPhoto = IntentHelper.getIntentForCropPhoto(BaseLicenseImageActivity.this, getTempPhotoFile(), cropFile.getAbsolutePath(), 400, 400, 1, 1);
                startActivityForResult(intentForCropPhoto, 1);
            }
        }
    }

    protected File getTempPhotoFile() {
        if (tmpPhotoFile == null) {
            // The file is only made when external storage is mounted; otherwise the field stays
            // null and the next call checks again.
            if(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
                tmpPhotoFile = new File(
                        Environment.getExternalStorageDirectory(),
                        FileUtil.getTempFileName(".jpg")
                );
            }
            else {
                tmpPhotoFile = null;
            }
        }
        return tmpPhotoFile;
    }

    /**
     * Type string sent with list, upload and delete requests; each subclass fixes one value.
     */
    @NonNull
    protected abstract String getDriverLicenseType();


    /**
     * Text shown in the custom title bar.
     */
    @NonNull
    protected abstract String getTitleText();
}
