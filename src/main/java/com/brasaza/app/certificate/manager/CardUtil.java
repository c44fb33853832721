/*
 * Helpers for certificate screens: a length check for text fields, a delete confirmation dialog, a
 * migration of older SubInfo records into the certificate service, and Rx calls that list, upload
 * and delete licence images through the app client's certificate service. A type string selects
 * the certificate kind throughout; "ID" and "DRIVER" are matched explicitly and the image methods
 * send any other value to driving cards. The dialog and the migration report through
 * OnRequestCompletedListener callbacks, while the image methods return Observables built on the
 * client's service.
 */
package com.brasaza.app.certificate.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.CertificateService;
import com.telmenex.klicenservice.model.CertificateDriverCard;
import com.telmenex.klicenservice.model.CertificateDrivingCard;
import com.telmenex.klicenservice.model.CertificateIDCard;
import com.telmenex.klicenservice.model.CertificateVehicleCard;
import com.telmenex.klicenservice.model.PageResponse;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.klicenservice.rest.model.SubInfo;
import com.telmenex.logex.Log;
import com.brasaza.app.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Func1;

public class CardUtil {

    public static final String TAG = "CardUtil";

    /**
     * Null or empty text fails before the bounds are checked, and both bounds are inclusive: with
     * min 2 and max 5, "ab" and "abcde" pass while "a" and "abcdef" fail; a min of 0 still rejects
     * the empty string.
     */
    public static boolean isLengthLegal(String text, int min, int max) {
        if (Util.INSTANCE.isNullOrEmpty(text)) {
            return false;
        }
        return text.length() >= min && text.length() <= max;
    }

    /**
     * Only the confirm button reaches the listener, always with true and "confirm"; cancelling
     * makes no callback, so callers get no false result to react to.
     */
    public static void showDeleteCardDialog(Context context, final OnRequestCompletedListener<Boolean> listener) {

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage("确认删除该证件吗")
                .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onCompleted(true, "confirm");
                    }
                })
                .setNegativeButton("取消", null)
                .create();

        alertDialog.show();

    }

    /**
     * 旧证件数据转存到证件服务，成功后删除旧数据
     */
    public static void checkOldCardInfo(final Activity activity) {

        final App application = (App) activity.getApplicationContext();
        // Without a logged-in user there is no user id to look up old records by, so nothing is
        // migrated.
        if (application.getAccountUser() == null) {
            return;
        }

        /////////////////////////////////////////////
        // 身份证
        SupInfoManager.getAllAsync(activity, application.getAccountUser().getUser_id(), "ID",
                new OnRequestCompletedListener() {
                    @Override
                    public void onCompleted(Object result, String error) {
                        // The ID, DRIVER and VEHICLE fetches run independently and their callbacks
                        // may arrive in any order; the error string is ignored, and a null or
                        // empty result ends this kind's migration.
                        if (result == null || Util.INSTANCE.isNullOrEmpty((List) result)) {
                            return;
                        }

                        List<SubInfo> subInfoList = (List<SubInfo>) result;
                        Log.i(TAG, "onCompleted: TYPE_ID_CARD subInfoList=" + subInfoList);
                        // Each old record is converted and uploaded on its own, so one failed
                        // upload does not stop the others.
                        for (final SubInfo subInfo :
                                subInfoList) {
                            CertificateService.addIDCard(activity, transSupInfo2IDCard(subInfo), new OnRequestCompletedListener<CertificateIDCard>() {
                                @Override
                                public void onCompleted(CertificateIDCard result, String error) {

                                    // Deleting only on a non-null result means a failed upload
                                    // keeps the old record, so nothing is removed before its copy
                                    // exists.
                                    if (result != null) {
                                        SupInfoManager.deleteLicense(activity, subInfo);
                                    }
                                }
                            });

                        }
                    }
                });

        /////////////////////////////////////////////
        // 驾驶证
        SupInfoManager.getAllAsync(activity, application.getAccountUser().getUser_id(), "DRIVER",
                new OnRequestCompletedListener() {
                    @Override
                    public void onCompleted(Object result, String error) {
                        // Same flow as the ID branch, for driver's licence records.
                        if (result == null || Util.INSTANCE.isNullOrEmpty((List) result)) {
                            return;
                        }

                        List<SubInfo> subInfoList = (List<SubInfo>) result;
                        Log.i(TAG, "onCompleted: TYPE_DRIVER_CARD subInfoList=" + subInfoList);
                        for (final SubInfo subInfo :
                                subInfoList) {
                            CertificateService.addDriverCard(activity, transSupInfo2DriverCard(subInfo), new OnRequestCompletedListener<CertificateDriverCard>() {
                                @Override
                                public void onCompleted(CertificateDriverCard result, String error) {

                                    if (result != null) {

                                        SupInfoManager.deleteLicense(activity, subInfo);
                                    }
                                }
                            });

                        }
                    }
                });

        /////////////////////////////////////////////
        // 行驶证
        SupInfoManager.getAllAsync(activity, application.getAccountUser().getUser_id(), "VEHICLE",
                new OnRequestCompletedListener() {
                    @Override
                    public void onCompleted(Object result, String error) {
                        // Same flow again; vehicle records carry only their certificate number
                        // across.
                        if (result == null || Util.INSTANCE.isNullOrEmpty((List) result)) {
                            return;
                        }

                        List<SubInfo> subInfoList = (List<SubInfo>) result;
                        Log.i(TAG, "onCompleted: TYPE_VEHICLE_CARD subInfoList=" + subInfoList);
                        for (final SubInfo subInfo :
                                subInfoList) {
                            CertificateService.addVehicleCard(activity, transSupInfo2VehicleCard(subInfo), new OnRequestCompletedListener<CertificateVehicleCard>() {
                                @Override
                                public void onCompleted(CertificateVehicleCard result, String error) {

                                    if (result != null) {
                                        SupInfoManager.deleteLicense(activity, subInfo);
                                    }
                                }
                            });

                        }
                    }
                });

    }

    /**
     * Null in gives null out; only the owner id, name and phone are carried, so other ID card
     * fields keep their defaults.
     */
    private static CertificateIDCard transSupInfo2IDCard(SubInfo subInfo) {
        if (subInfo == null) {
            return null;
        }
        CertificateIDCard result = new CertificateIDCard();
        result.setIdentity_card_id(subInfo.getCarowner_id());
        result.setName(subInfo.getCarowner());
        result.setPhone(subInfo.getCarowner_phone());
        return result;
    }

    /**
     * Null in gives null out; four driver fields are copied and the rest of the card keeps its
     * defaults.
     */
    private static CertificateDriverCard transSupInfo2DriverCard(SubInfo subInfo) {
        if (subInfo == null) {
            return null;
        }
        CertificateDriverCard result = new CertificateDriverCard();
        result.setLicence_id(subInfo.getDriver_number());
        result.setRecord_id(subInfo.getDriver_file_number());
        result.setPhone(subInfo.getDriver_file_phone());
        result.setShape_code_id(subInfo.getDriver_barcode());
        return result;
    }

    /**
     * Only the certificate number survives, as the vehicle card's record id; null input returns
     * null.
     */
    private static CertificateVehicleCard transSupInfo2VehicleCard(SubInfo subInfo) {
        if (subInfo == null) {
            return null;
        }
        CertificateVehicleCard result = new CertificateVehicleCard();
        result.setRecord_id(subInfo.getCertificate_number());
        return result;
    }

    /**
     * The licence images of the older certificate screens are the certificate cards: type "ID" lists the owner
     * information cards (their ID number), "DRIVER" the driver's licences and "DRIVING" the driving licences (their
     * number and front page).
     */
    public static Observable<List<LicenseImage>> getLicenseImages(App app, String type) {
        // A type such as "VEHICLE" is not rejected but lists driving cards, as does any value
        // other than "ID" or "DRIVER"; ID cards get a null photo, and a null type throws
        // NullPointerException at the switch.
        switch (type) {
            case "ID":
                return toLicenseImages(app.getClient().getCertificateService().getIDCard(),
                        card -> new LicenseImage(card.getId(), card.getIdentity_card_id(), null));
            case "DRIVER":
                return toLicenseImages(app.getClient().getCertificateService().getDriverCard(),
                        card -> new LicenseImage(card.getId(), card.getLicence_id(), card.getPage_A()));
            default:
                return toLicenseImages(app.getClient().getCertificateService().getDrivingCard(),
                        card -> new LicenseImage(card.getId(), card.getXs_licence_id(), card.getPage_A()));
        }
    }

    /**
     * Unwraps the response envelope to its page, then converts each result with the given
     * function, keeping the page's order in a new list for each page emitted.
     */
    private static <T> Observable<List<LicenseImage>> toLicenseImages(Observable<BaseResponse<PageResponse<T>>> cards,
                                                                      Func1<T, LicenseImage> toLicenseImage) {
        return cards.compose(Unwrap.<PageResponse<T>>unwrap()).map(page -> {
            List<LicenseImage> images = new ArrayList<>();
            for (T card : page.getResults()) {
                images.add(toLicenseImage.call(card));
            }
            return images;
        });
    }

    /**
     * A new driver's licence ("DRIVER") or driving licence (any other type) with the photo as its front page.
     */
    public static Observable<?> postLicenseImage(App app, String type, byte[] photo) {
        // The key carries quotes so that, placed inside a form-data name="..." header, it gives
        // the field name page_A and the file name licence.jpg.
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("page_A\";filename=\"licence.jpg", RequestBody.create(MediaType.parse("image/jpeg"), photo));
        // Any type other than "DRIVER", including "ID", creates a driving card; the caller
        // receives the unwrapped created card.
        if ("DRIVER".equals(type)) {
            return app.getClient().getCertificateService().addDriverCard(parts).compose(Unwrap.<CertificateDriverCard>unwrap());
        }
        return app.getClient().getCertificateService().addDrivingCard(parts).compose(Unwrap.<CertificateDrivingCard>unwrap());
    }

    public static Observable<BaseResponse<Object>> deleteLicenseImage(App app, String type, int id) {
        // Unlike the other image calls, this returns the response envelope as it is, so the caller
        // must check it for success itself.
        switch (type) {
            case "ID":
                return app.getClient().getCertificateService().deleteIDCard(id);
            case "DRIVER":
                return app.getClient().getCertificateService().deleteDriverCard(id);
            default:
                return app.getClient().getCertificateService().deleteDrivingCard(id);
        }
    }
}
