/*
 * Shows bottom dialogs for picking or deleting a photo and hands each choice to a callback the
 * caller supplies. GetPhoto stores the activity and two callbacks before showing the picker, and
 * deletePhoto stores the delete callback. The shared onClick dispatches on the clicked view id and
 * asks for camera permission before calling the camera callback. It dismisses the current dialog
 * on every click. Two static helpers read a returned image from an Intent and name a temporary
 * JPEG on external storage.
 */
package com.brasaza.app.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.constant.FileUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.dialog.BottomDialog;
import com.brasaza.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.net.URLDecoder;

import rx.functions.Action1;

public class PhotoChooserHelper implements View.OnClickListener {

    /**
     * Set only by GetPhoto; the camera permission request and its toast use it.
     */
    private Activity activity;
    /**
     * Replaced by each GetPhoto or deletePhoto call, so onClick dismisses whichever dialog was
     * shown last.
     */
    private BottomDialog dialog;
    private OnShouldTakePhoto onShouldTakePhoto;
    private OnShouldGetPhoto onShouldGetPhoto;
    private OnDeletePhoto onDeletePhoto;

    public static PhotoChooserHelper newInstance() {
        return new PhotoChooserHelper();
    }

    private PhotoChooserHelper() {
    }

    public void GetPhoto(Activity activity, OnShouldTakePhoto onShouldTakePhoto, OnShouldGetPhoto onShouldGetPhoto) {
        this.activity = activity;
        this.onShouldTakePhoto = onShouldTakePhoto;
        this.onShouldGetPhoto = onShouldGetPhoto;
        View popupView = LayoutInflater.from(activity).inflate(R.layout.maintenance_fragment_comment_detail_popup_get_image, null);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(SystemUtil.INSTANCE.getScreenWidth(activity), SystemUtil.INSTANCE.getScreenHeight(activity)));
        popupView.findViewById(R.id.commentAddImagePopupButtonTakePhoto).setOnClickListener(this);
        popupView.findViewById(R.id.commentAddImagePopupButtonPhotoAlbum).setOnClickListener(this);
        popupView.findViewById(R.id.commentAddImagePopupButtonCancel).setOnClickListener(this);
        // The root layout gets the listener too; onClick has no case for it, so tapping it only
        // dismisses.
        popupView.findViewById(R.id.linearLayout_comment_detail_get_image_root).setOnClickListener(this);
        dialog = new BottomDialog(activity, popupView);
        dialog.show();
    }


    public void deletePhoto(Context context, OnDeletePhoto onDeletePhoto) {
        this.onDeletePhoto = onDeletePhoto;
        View popupView = View.inflate(context, com.brasaza.app.R.layout.maintenance_fragment_comment_detail_popup_delete_image, null);
        popupView.findViewById(com.brasaza.app.R.id.commentDeleteImagePopupButtonConfirm).setOnClickListener(this);
        popupView.findViewById(com.brasaza.app.R.id.commentDeleteImagePopupButtonCancel).setOnClickListener(this);
        popupView.findViewById(com.brasaza.app.R.id.linearLayout_comment_detail_delete_image_root).setOnClickListener(this);
        dialog = new BottomDialog(context, popupView);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Cancel buttons and root layouts fall through to default and only close the dialog.
        switch (v.getId()) {
            case R.id.commentAddImagePopupButtonTakePhoto:
                launchCameraNeedPermission();
                break;
            case R.id.commentAddImagePopupButtonPhotoAlbum:
                onShouldGetPhoto.launchAlbum();
                break;
            case R.id.commentDeleteImagePopupButtonConfirm:
                onDeletePhoto.delete();
                break;
            default:
                break;
        }
        // Runs after every click, including the camera case, whose permission result arrives later
        // through the subscription.
        dialog.dismiss();
    }

    private void launchCameraNeedPermission() {
        // RxPermissions emits true only if CAMERA is granted; on denial a short toast asks the
        // user to turn on the camera permission.
        new RxPermissions(activity)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            onShouldTakePhoto.launchCamera();
                        } else {
                            ToastUtil.INSTANCE.showShortToast(activity, "请打开相机权限");
                        }
                    }
                });
    }


    public interface OnShouldTakePhoto {
        void launchCamera();
    }

    public interface OnShouldGetPhoto {
        void launchAlbum();
    }

    public interface OnDeletePhoto {
        void delete();
    }

    public static Bitmap resolveBitmapIntent(Intent data) {
        Bitmap bitmap = null;
        try {
            if (data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("card");
            } else {
                String uri = URLDecoder.decode(data.getDataString());
                bitmap = BitmapFactory.decodeFile(uri.replace("file://", ""));
            }
        } catch (Exception ignored) {
        }

        return bitmap;
    }

    /**
     * Returns only a File naming a temp .jpg in the external storage root; nothing is created on
     * disk, and null comes back when external storage is not mounted.
     */
    public static File generateTempJpegFile() {
        String state = Environment.getExternalStorageState();
        File jpegFile = null;
        if (state.contentEquals(Environment.MEDIA_MOUNTED)) {
            jpegFile = new File(Environment.getExternalStorageDirectory(), FileUtil.INSTANCE.getTempFileName(".jpg"));
        }
        return jpegFile;
    }
}
