/*
 * Caches a launch-screen advertisement and later decides whether it can be shown. downloadAd
 * fetches the ad off the main thread; a successful response with data goes to saveAd, which loads
 * the cover image with Glide, writes it to a per-ad JPEG under external storage and stores the ad
 * as JSON in shared preferences, while a successful response without data clears the stored ad.
 * showAd reads that JSON back and reports through Callback whether the matching image file exists.
 * Download and display are separate calls, so what showAd finds is whatever an earlier download
 * left behind.
 */
package com.brasaza.app.ui.guide.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.LauncherAd;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.squareup.picasso.Target;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LauncherAdHelper {

    private static final String TAG = LauncherAdHelper.class.getSimpleName();

    public final static String KEY_HOME_PAGE_AD = "KEY_HOME_PAGE_AD";
    public final static String KEY_HOME_PAGE_AD_SHOWN_INFO = "KEY_HOME_PAGE_AD_SHOWN_INFO";
    public static final int WHAT_LOAD_PICTURE_SUCCESS = 0x01;
    public static final int WHAT_LOAD_PICTURE_FAILED = 0x02;
    public static final int WHAT_PICTURE_UPDATE_SUCCESS = 0x03;
    public static final int WHAT_PICTURE_UPDATE_FAILED = 0x04;
    public final static int REQUESTCODE_FROM_WELCOMACTIVITY = 990;

    private final Callback callback;
    private final Context context;
    private final App application;
    private Target target;

    /**
     * Each showAd call invokes exactly one of these two methods, on the thread that called showAd.
     */
    public interface Callback {
        void onFileFound(LauncherAd data, File file);

        void onFileNotFoundOrDoNotNeedShow();
    }

    public LauncherAdHelper(@NonNull Context context, @NonNull App application, @NonNull Callback callback) {
        this.context = context;
        this.application = application;
        this.callback = callback;
    }

    public void downloadAd() {
        Log.d(TAG, "downloadAd ");
        // The request runs on the IO scheduler and results arrive on the main thread, so saveAd,
        // and with it the Glide load, starts on the main thread.
        application.getClient().getAdService().homePageAd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<LauncherAd>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "downloadAd onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "downloadAd onError", e);
                    }

                    @Override
                    public void onNext(BaseResponse<LauncherAd> baseResponse) {
                        Log.d(TAG, "downloadAd onNext baseResponse:" + baseResponse);
                        // A failed response, like onError, leaves the previously stored ad
                        // untouched; only a successful response either replaces it or clears it.
                        if (baseResponse.isSuccess()) {
                            if (baseResponse.getData() != null) {
                                saveAd(baseResponse.getData());
                            } else {
                                deleteAd();
                            }
                        }
                    }
                });
    }

    private void saveAd(LauncherAd data) {
        Log.d(TAG, "saveAd ");
        // An ad without a cover photo clears the stored ad and downloads nothing, so a later
        // showAd reports not found.
        if (data == null || StringUtil.INSTANCE.isEmpty(data.getCover_photo())) {
            Log.d(TAG, "saveAd data == null || StringUtil.isEmpty(data.getCover_photo()");
            SharePreferenceUtil.put(context, KEY_HOME_PAGE_AD, "");
            return;
        }
        final String path = data.getCover_photo();
        Log.d(TAG, "saveAd path:" + path);
        // Glide is given the application rather than the passed context, so the load is not tied
        // to an activity's lifecycle.
        Glide.with(application)
                .asBitmap().load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        //下载成功
                        Log.d(TAG, "onBitmapLoaded ");
                        final File launcherAdFolder = getLauncherAdFolder();
                        final File targetFile = new File(launcherAdFolder, getLauncherAdFileName(data.getId()));
                        // The ad JSON is stored only when the bitmap has loaded, and it is written
                        // before the file; showAd also checks the file, so JSON without a saved
                        // image still counts as not found.
                        SharePreferenceUtil.put(context, KEY_HOME_PAGE_AD, GsonUtil.json(data));
                        setAdImgDownloaded(data);
                        BitmapUtil.INSTANCE.saveBitmapToFile(bitmap, targetFile.getAbsolutePath());
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // Blanking the stored ad as soon as a new load begins stops the old ad
                        // from being offered until the new image is ready.
                        SharePreferenceUtil.put(context, KEY_HOME_PAGE_AD, "");
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        SharePreferenceUtil.put(context, KEY_HOME_PAGE_AD, "");
                        super.onLoadFailed(errorDrawable);
                    }

                    // onStart and onStop follow the lifecycle of the Glide request manager, and
                    // either one blanks the stored ad as well.
                    @Override
                    public void onStart() {
                        SharePreferenceUtil.put(context, KEY_HOME_PAGE_AD, "");
                        super.onStart();
                    }

                    @Override
                    public void onStop() {
                        SharePreferenceUtil.put(context, KEY_HOME_PAGE_AD, "");
                        super.onStop();
                    }
                });
    }

    /***
     * 广告数据删除
     */
    public void deleteAd() {
        // Only the preference is cleared; any image file already written stays on disk, but showAd
        // no longer looks for it.
        SharePreferenceUtil.put(context, KEY_HOME_PAGE_AD, "");
    }

    public void showAd() {
        Log.d(TAG, "showAd ");
        final String json = SharePreferenceUtil.get(context, KEY_HOME_PAGE_AD);
        final LauncherAd data = GsonUtil.obj(json, LauncherAd.class);
        // A null parse result, an id of 0 or a missing cover photo all count as no ad to show.
        if (data == null || data.getId() == 0 || StringUtil.INSTANCE.isEmpty(data.getCover_photo())) {
            callback.onFileNotFoundOrDoNotNeedShow();
            return;
        }
        final File launcherAdFolder = getLauncherAdFolder();
        final File file = new File(launcherAdFolder, getLauncherAdFileName(data.getId()));
        // The file name comes from the stored id, e.g. id 42 is looked up as launcher-42.jpg in
        // the launcher folder.
        if (file.isFile() && file.exists()) {
            Log.d(TAG, "showAd callback.onFileFound");
            callback.onFileFound(data, file);
        } else {
            Log.d(TAG, "showAd callback.onFileNotFoundOrDoNotNeedShow");
            callback.onFileNotFoundOrDoNotNeedShow();
        }
    }

    /**
     * LaunchAd标记已展示
     */
    public void setAdImgDownloaded(@NonNull LauncherAd data) {
        // Called from saveAd once the bitmap has loaded; the full ad JSON goes under its own key,
        // separate from KEY_HOME_PAGE_AD.
        Log.d(TAG, "setAdImgDownloaded ");
        final String s = GsonUtil.json(data);
        SharePreferenceUtil.put(context, KEY_HOME_PAGE_AD_SHOWN_INFO, s);
    }

    @NonNull
    private String getLauncherAdFileName(int id) {
        // One file per ad id, so a new ad with a different id writes a new file instead of
        // overwriting the old one.
        return "launcher-" + id + ".jpg";
    }

    @NonNull
    private File getLauncherAdFolder() {
        // Sits under the external storage root; mkdirs creates missing parents, and its result is
        // ignored, so an existing folder is fine and showAd creates it too.
        String launcherFolder = Environment.getExternalStorageDirectory() + "/telmenex/launcher";
        File launcherAdFolder = new File(launcherFolder);
        launcherAdFolder.mkdirs();
        return launcherAdFolder;
    }
}
