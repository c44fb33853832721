/*
 * Shows a bottom dialog of share targets for one image file and, on a tap, sends that file through
 * an ACTION_SEND intent aimed at a fixed activity of another app. share() stores the context and
 * file in fields that the later click handlers read, so it must run before any share method. Each
 * target method builds the same intent from getSharePhotoIntent(), sets its own component and
 * starts it. The listener then dismisses the dialog whatever was tapped.
 */
package com.brasaza.app.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.dialog.BottomDialog;
import com.brasaza.app.R;

import java.io.File;

public class ShareHelper {
    private Context context;
    private BottomDialog dialog;

    /**
     * Package and activity names pair up into explicit components; PYQ reuses the WX package with
     * a different activity.
     */
    private static final String PACKAGE_NAME_WX = "com.tencent.mm";
    private static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_NAME_QQZONE = "com.qzone";
    private static final String PACKAGE_INFO_ACTIVITY_WX = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String PACKAGE_INFO_ACTIVITY_QQ = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String PACKAGE_INFO_ACTIVITY_PYQ = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String PACKAGE_INFO_ACTIVITY_QQZONE = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
    /**
     * Set by share() and read when a target is tapped; it stays null until share() has run.
     */
    private File photoFileForShare;

    public static ShareHelper newInstance() {
        return new ShareHelper();
    }

    /**
     * Inflates the popup, wires all six views to one listener, then shows it; the root and cancel
     * views have no share case, so tapping them only dismisses.
     */
    public void share(Context context, File photoFile4Share) {
        this.context = context;
        photoFileForShare = photoFile4Share;
        //分享弹窗
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_social_popup_share, null);
        ClickListener listener = new ClickListener();
        v.findViewById(R.id.framelayout_social_popup_share_wx).setOnClickListener(listener);
        v.findViewById(R.id.framelayout_social_popup_share_qq).setOnClickListener(listener);
        v.findViewById(R.id.framelayout_social_popup_share_pyq).setOnClickListener(listener);
        v.findViewById(R.id.framelayout_social_popup_share_qqzone).setOnClickListener(listener);
        v.findViewById(R.id.framelayout_social_popup_share_cancel).setOnClickListener(listener);
        v.findViewById(R.id.linearLayout_social_popup_share_root).setOnClickListener(listener);
        dialog = new BottomDialog(context, v);
        dialog.show();
    }

    private void sharePhotoToQQ() {
        try {
            Intent intent = getSharePhotoIntent();
            intent.setComponent(new ComponentName(PACKAGE_NAME_QQ, PACKAGE_INFO_ACTIVITY_QQ));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.INSTANCE.showShortToast(context, "该应用程序未安装");
        }
    }

    private void sharePhotoToQQZone() {
        try {
            Intent intent = getSharePhotoIntent();
            intent.setComponent(new ComponentName(PACKAGE_NAME_QQZONE, PACKAGE_INFO_ACTIVITY_QQZONE));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.INSTANCE.showShortToast(context, "该应用程序未安装");
        }
    }

    private void sharePhotoToWX() {
        try {
            Intent intent = getSharePhotoIntent();
            intent.setComponent(new ComponentName(PACKAGE_NAME_WX, PACKAGE_INFO_ACTIVITY_WX));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.INSTANCE.showShortToast(context, "该应用程序未安装");
        }
    }

    private void sharePhotoToPYQ() {
        try {
            Intent intent = getSharePhotoIntent();
            intent.setComponent(new ComponentName(PACKAGE_NAME_WX, PACKAGE_INFO_ACTIVITY_PYQ));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.INSTANCE.showShortToast(context, "该应用程序未安装");
        }
    }

    public void sharePhoto(Context context, String which) {
    }

    private Intent getSharePhotoIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoFileForShare.getPath())));
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each branch starts its target and then falls out to the dismiss below; ids without a
            // case, like cancel and root, go straight to it.
            switch (v.getId()) {
                case R.id.framelayout_social_popup_share_pyq:
                    sharePhotoToPYQ();
                    break;
                case R.id.framelayout_social_popup_share_wx:
                    sharePhotoToWX();
                    break;
                case R.id.framelayout_social_popup_share_qq:
                    sharePhotoToQQ();
                    break;
                case R.id.framelayout_social_popup_share_qqzone:
                    sharePhotoToQQZone();
                    break;
            }
            dialog.dismiss();
        }
    }
}
