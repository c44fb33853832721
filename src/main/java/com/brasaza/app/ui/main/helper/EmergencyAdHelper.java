/*
 * Fetches an emergency popup advert for the home screen and shows it at most once per advert id
 * per process. refreshData cancels any earlier request, runs the ad service call on the io
 * scheduler and handles the result on the main thread. A new id is recorded in a static
 * SparseIntArray before showAdDialog opens the dialog. A tap in the dialog comes back through
 * gotoAd, which reports the tap to AnalyzeApi and opens the ad content in TBSWebViewActivity.
 * unsubscribe cancels a pending request so that no dialog appears from it later.
 */
package com.brasaza.app.ui.main.helper;

import android.app.Activity;
import android.util.SparseIntArray;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.service.PopupAd2;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.ui.main.widget.EmergencyAdDialog;
import com.brasaza.app.ui.web.TBSWebViewActivity;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmergencyAdHelper {


    public static final String TAG = EmergencyAdHelper.class.getSimpleName();
    @Deprecated
    public static final String LAST_TIME_SHOW_HOME_AD = "LAST_TIME_SHOW_HOME_AD";
    private final Activity activity;
    private Subscription subscription;
    private static boolean isShoweing = false;

    /**
     * Home Emergency AD
     */
    public EmergencyAdHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static, so the record of shown ids is shared by every instance and lasts for the life of the
     * process. Each entry maps an id to itself.
     */
    public static final SparseIntArray showedAdSparseIntArray = new SparseIntArray();

    public static boolean isShown(int advertId) {
        // An entry counts as shown when get returns anything but the -1 default. Because the
        // stored value is the id itself, an advert id of -1 reads back as not shown.
        if (showedAdSparseIntArray.get(advertId, -1) != -1) {
            return true;
        }
        return false;
    }

    public static void setShown(int advertId) {
        showedAdSparseIntArray.put(advertId, advertId);
        // Also tells HomeAdHelper that an emergency ad has been shown.
        HomeAdHelper.Companion.setHasEmergencyShown(true);
    }

    public void refreshData(boolean showAnyway) {
        final App app = (App) activity.getApplicationContext();

        // Keeps only one request in flight: a previous, still active subscription is cancelled
        // before the new one replaces the field.
        if (!Util.INSTANCE.isNull(subscription)) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        subscription = app.getClient().getEmergencyAdService().emergencyAd()
                .compose(Unwrap.<PopupAd2.PopupAdvert>unwrap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PopupAd2.PopupAdvert>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                        isShoweing = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        isShoweing = false;
                    }

                    @Override
                    public void onNext(PopupAd2.PopupAdvert popupAdvert) {
                        final PopupAd2.PopupAdvert item = popupAdvert;
                        Log.d(TAG, "onNext baseResponse:" + popupAdvert);
                        if (item == null) return;
                        if (item.getId() == null) return;
                        try {
                            final int id = item.getId(); //避免重复展示
                            // The id is marked shown before the cover photo is checked, so an
                            // advert with no cover photo is skipped now and on every later refresh
                            // too. Any exception from here on is swallowed without logging.
                            if (!isShown(id)) {
                                EmergencyAdHelper.setShown(id);
                                String imagePath = item.getCoverPhoto();
                                if (!Util.INSTANCE.isNullOrEmpty(imagePath)) {
                                    showAdDialog(item);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public void unsubscribe() {
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    private void showAdDialog(PopupAd2.PopupAdvert emergencyAd) {
        EmergencyAdDialog dialog = EmergencyAdDialog.getInstance(activity, emergencyAd,
                new EmergencyAdDialog.Callback() {
                    @Override
                    public void gotoAd(PopupAd2.PopupAdvert emergencyAd) {
                        EmergencyAdHelper.this.gotoAd(emergencyAd);
                    }
                });

        dialog.showCustom();

    }

    private void gotoAd(PopupAd2.PopupAdvert emergencyAd) {
        if (emergencyAd.getId() != null) {
            // The analytics event is sent before the content check, so a tap is counted even when
            // there is nothing to open.
            AnalyzeApi.INSTANCE.analyze("index", "indexPopUp", true, emergencyAd.getId().toString());
        }
        if (Util.INSTANCE.isNullOrEmpty(emergencyAd.getContent())) return;
        // Relevant types 1 and 3 both open the content string as a URL in the web view, titled
        // with the ad title. Any other type opens nothing.
        switch (emergencyAd.getRelevantType()) {
            case 1:
                TBSWebViewActivity.start(activity, emergencyAd.getContent(), emergencyAd.getTitle());
                break;
            case 3:
                TBSWebViewActivity.start(activity, emergencyAd.getContent(), emergencyAd.getTitle());
                break;
        }
    }

}
