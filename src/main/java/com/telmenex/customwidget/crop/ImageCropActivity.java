/*
 * Lets the user pick a photo, crop it, and returns the cropped file's path to the caller. onCreate
 * configures the crop view from the intent extras and then at once launches the photo picker.
 * onActivityResult loads the chosen picture into the crop view, or finishes if nothing usable came
 * back. The confirm button crops and saves the image, then finishes with RESULT_OK and a "path"
 * extra, or with RESULT_CANCELED. Callers should start it through getIntent so that the crop-mode
 * extra is present.
 */
package com.telmenex.customwidget.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;
import com.telmenex.base.util.FilePathUtil;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.ImageContentUtil;
import com.telmenex.constant.IntentUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.R;

/**
 * 图片裁剪的具体实现
 */

public class ImageCropActivity extends Activity {
    public static final String TAG = ImageCropActivity.class.getSimpleName();

    private CropImageView cropImageView;

    private String fileStorePath; //裁剪结果文件的路径

    public static final String EXTRA_CROP_MODE = "cropMode";
    public static final String EXTRA_MIN_FRAME_SIZE_IN_DP = "minFrameSizeInDp";
    public static final String EXTRA_FILE_STORE_PATH = "fileStorePath";

    public static final int INTENT_REQUEST_CODE_PICK_PHOTO = 1000;

    /**
     * Without a store path, the confirm handler saves the crop to a temporary .jpg in the photo
     * cache directory instead.
     */
    public static Intent getIntent(Context context, CropImageView.CropMode cropMode, int minFrameSizeInDp) {
        Intent intent = new Intent(context, ImageCropActivity.class);

        intent.putExtra(EXTRA_MIN_FRAME_SIZE_IN_DP, minFrameSizeInDp);
        intent.putExtra(EXTRA_CROP_MODE, cropMode.toString());

        return intent;
    }

    public static Intent getIntent(Context context, CropImageView.CropMode cropMode, int minFrameSizeInDp, String fileStorePath) {
        Intent intent = new Intent(context, ImageCropActivity.class);

        intent.putExtra(EXTRA_MIN_FRAME_SIZE_IN_DP, minFrameSizeInDp);
        intent.putExtra(EXTRA_CROP_MODE, cropMode.toString());
        intent.putExtra(EXTRA_FILE_STORE_PATH, fileStorePath);

        return intent;
    }

    //region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // May be null; an empty or null value selects the cache-file path on confirm.
        fileStorePath = this.getIntent().getStringExtra(EXTRA_FILE_STORE_PATH);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setHandleSizeInDp(10);
        // Enum.valueOf throws on a null or unknown name, so the crop-mode extra must hold the
        // string of a CropMode constant, as both getIntent helpers write it.
        cropImageView.setCropMode(CropImageView.CropMode.valueOf(getIntent().getStringExtra(EXTRA_CROP_MODE)));
        // Falls back to 100 dp when the extra is absent.
        cropImageView.setMinFrameSizeInDp(getIntent().getIntExtra(EXTRA_MIN_FRAME_SIZE_IN_DP, 100));

        findViewById(R.id.button_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays null when getCroppedBitmap throws, and is cleared when saving fails.
                String filePath = null;
                try {
                    Bitmap cropped = cropImageView.getCroppedBitmap();

                    //存储到缓存目录中
                    if (!Util.INSTANCE.isNullOrEmpty(fileStorePath)) {
                        filePath = fileStorePath;

                    } else {
                        filePath =FilePathUtil.initPhotoCacheDir().getPath() + "/" + FileUtil.INSTANCE.getTempFileName(".jpg");
                    }
                    // A null return from saveBitmapToFile is treated as a failed save and turns
                    // the result into RESULT_CANCELED.
                    if (BitmapUtil.INSTANCE.saveBitmapToFile(cropped, filePath) == null) filePath = null;
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "在华为 Huawei:HUAWEI 6.0 上会崩溃");
                    Log.e(TAG, "android.graphics.Bitmap#checkWidthHeight", e);
                    filePath = null;
                }
                if (filePath == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // Reached only after the bitmap was cropped and saved, so the result is RESULT_OK
                // with the saved "path".
                Intent intent = new Intent();
                intent.putExtra("path", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Launching the picker last means the crop view and confirm handler are ready before any
        // picked image arrives.
        Intent intent = IntentUtil.INSTANCE.getIntentForPickPhoto();
        startActivityForResult(intent, INTENT_REQUEST_CODE_PICK_PHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTENT_REQUEST_CODE_PICK_PHOTO) {
            try {
                // resultCode is tested first, so with short-circuit evaluation data is not read on
                // a cancelled pick, where it may be null.
                if (resultCode == RESULT_OK && data.getData() != null) {//获取选中的图片
                    String photoPath = null;
                    // A file URI already carries a filesystem path; any other scheme, such as
                    // content, is turned into a path by Uri2Path.
                    if (data.getData().getScheme().contentEquals("file")) {
                        photoPath = data.getData().getPath();
                    } else {
                        photoPath = ImageContentUtil.INSTANCE.Uri2Path(this, data.getData());
                    }
                    if (photoPath != null) {
                        Bitmap photoBitmap = BitmapUtil.INSTANCE.compressImageFromFile(photoPath);
                        cropImageView.setImageBitmap(photoBitmap);
                    } else {
                        // With no resolvable path there is nothing to crop, so the activity closes
                        // with its default result.
                        finish();
                    }
                } else {
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    //endregion

}
