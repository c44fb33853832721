/*
 * Validates a violation-payment order against an OrderRule and submits it, opening the payment
 * screen when the server returns an order. postOrderThenGotoPay is the entry point: checkForm runs
 * first and shows a toast for the first field that fails checkLen. If every check passes,
 * getPostOrderObservable builds a SupInfoRequest. In it, each vehicle or ID number is cut to its
 * trailing characters by getValueWithRuleDefaultEmpty, and licence image ids are sent only when
 * the rule asks for them. The reply is handled on the main thread. toOrderRules adapts the rule
 * endpoint's single response into the OrderRule list these methods read.
 */
package com.brasaza.app.violation.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telmenex.base.BaseActivity;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.Request.SupInfoRequest;
import com.telmenex.klicenservice.model.ViolationOrder;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.klicenservice.rest.model.OrderRule;
import com.telmenex.klicenservice.rest.model.OrderRuleResponse;
import com.telmenex.klicenservice.rest.model.SubInfo;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;
import com.brasaza.app.util.GsonUtil;
import com.brasaza.app.violation.PeccancyPayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderHelper {
    public static final String TAG = OrderHelper.class.getSimpleName();

    /**
     * idLicense, driverLicense and drivingLicense may be null; each is then sent as an empty
     * string. inputVehicle, inputRecord and inputOrderRule are dereferenced without null checks,
     * so they must be non-null.
     */
    public static Observable<ViolationOrder> getPostOrderObservable(final App application, final ViolationVehicle inputVehicle, final ViolationRecord inputRecord,
                                                                  LicenseImage idLicense, LicenseImage driverLicense, LicenseImage drivingLicense
            , final OrderRule inputOrderRule) {
        SubInfo subInfo = new SubInfo();
        // Every vehicle field is reduced to the trailing characters allowed by its rule length. A
        // rule length of zero or less sends an empty string for that field.
        subInfo.setCarnumber(getPlateNumber(inputVehicle, inputOrderRule));
        subInfo.setCarengine(getEngineNumber(inputVehicle, inputOrderRule));
        subInfo.setCarcode(getVin(inputVehicle, inputOrderRule));
        subInfo.setCarowner_id(getIdLicense(idLicense, inputOrderRule));
        subInfo.setDriving_url(getDrivingLicensePic(drivingLicense, inputOrderRule));
        subInfo.setDriver_url(getDriverLicensePic(driverLicense, inputOrderRule));
        SupInfoRequest body = new SupInfoRequest();
        body.setSub_info(subInfo);
        // The record's codes, time and violation code are sent unchanged and have no length rule
        // applied.
        body.setPeccancy_item_number(getSecondaryUniqueCode(inputRecord));
        body.setPeccancy_item_uniquecode(getUniqueCode(inputRecord));
        body.setPeccancy_time(inputRecord.getTime());
        body.setPeccancy_code(inputRecord.getCode());
        // The request is subscribed on the io scheduler and observed on the Android main thread,
        // so a subscriber may touch views directly in its callbacks.
        return application.getClient().getPeccancyService().postOrder(body).compose(Unwrap.<ViolationOrder>unwrap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The order rule endpoint answers with one OrderRuleResponse; the old screens read a list of
     * OrderRule, so the lengths and licence flags they use are carried over.
     */
    public static List<OrderRule> toOrderRules(OrderRuleResponse response) {
        OrderRule orderRule = new OrderRule();
        orderRule.setCarNumberLen(response.getCarnumber());
        orderRule.setCarCodeLen(response.getCarcode());
        orderRule.setCarEngineLen(response.getCarengine());
        orderRule.setIDNumberLen(response.getCarowner_id());
        // A licence is marked as required whenever the response gives a positive value for it;
        // zero or a negative value means it is not needed.
        orderRule.setDriverLicense(response.getDriver_url() > 0);
        orderRule.setDrivingLicense(response.getDriving_url() > 0);
        List<OrderRule> orderRules = new ArrayList<>();
        orderRules.add(orderRule);
        return orderRules;
    }

    private static String getPlateNumber(ViolationVehicle inputVehicle, OrderRule inputOrderRule) {
        Log.d(TAG, "inputVehicle.getPlateNumber():" + inputVehicle.getPlateNumber() + " inputOrderRule.getCarNumberLen():" + inputOrderRule.getCarNumberLen());
        String valueWithRule = getValueWithRuleDefaultEmpty(inputVehicle.getPlateNumber(), inputOrderRule.getCarNumberLen());
        Log.d(TAG, "valueWithRule:" + valueWithRule);
        return valueWithRule;
    }

    private static String getEngineNumber(ViolationVehicle inputVehicle, OrderRule inputOrderRule) {
        Log.d(TAG, "inputVehicle.getEngineNumber():" + inputVehicle.getEngineNumber() + " inputOrderRule.getCarEngineLen():" + inputOrderRule.getCarEngineLen());
        String valueWithRule = getValueWithRuleDefaultEmpty(inputVehicle.getEngineNumber(), inputOrderRule.getCarEngineLen());
        Log.d(TAG, "valueWithRule:" + valueWithRule);
        return valueWithRule;
    }

    private static String getVin(ViolationVehicle inputVehicle, OrderRule inputOrderRule) {
        Log.d(TAG, "inputVehicle.getVin():" + inputVehicle.getVin() + " inputOrderRule.getCarCodeLen()" + inputOrderRule.getCarCodeLen());
        String valueWithRule = getValueWithRuleDefaultEmpty(inputVehicle.getVin(), inputOrderRule.getCarCodeLen());
        Log.d(TAG, "valueWithRule:" + valueWithRule);
        return valueWithRule;
    }

    private static String getSecondaryUniqueCode(ViolationRecord inputRecord) {
        Log.d(TAG, "inputRecord.getSecondaryUniqueCode():" + inputRecord.getSecondaryUniqueCode());
        return inputRecord.getSecondaryUniqueCode();
    }

    private static String getUniqueCode(ViolationRecord inputRecord) {
        Log.d(TAG, "inputRecord.getUniqueCode():" + inputRecord.getUniqueCode());
        return inputRecord.getUniqueCode();
    }

    private static String getIdLicense(LicenseImage idCard, OrderRule inputOrderRule) {
        // Without an ID image there is no number to trim, so an empty owner id is sent.
        if (idCard == null) return "";
        Log.d(TAG, "idCard.getNumber():" + idCard.getNumber() + " inputOrderRule.getIDNumberLen():" + inputOrderRule.getIDNumberLen());
        String valueWithRule = getValueWithRuleDefaultEmpty(idCard.getNumber(), inputOrderRule.getIDNumberLen());
        Log.d(TAG, "valueWithRule:" + valueWithRule);
        return valueWithRule;
    }

    /**
     * @param maxLen 若不需要判断值的长度，请设为99
     */
    public static String getValueWithRuleDefaultEmpty(String rule, int maxLen) {
        // A null value and a non-positive length both give an empty string, never null, so the
        // request fields always hold a string.
        if (rule == null) return "";
        if (maxLen <= 0) return "";
        // Any length of 99 or more turns trimming off and returns the whole value.
        if (maxLen >= 99) return rule;
        if (maxLen > rule.length()) return rule;
        // Keeps the last maxLen characters: for "ABC12345" and maxLen 6, the substring runs from
        // index 8 - 6 = 2 to 8 and gives "C12345".
        return rule.substring(rule.length() - maxLen, rule.length());
    }

    /**
     * @param maxLen 若不需要判断值的长度，请设为99
     */
    public static String getValueWithRule(String rule, int maxLen) {
        // Same trimming as getValueWithRuleDefaultEmpty, except that a null value or a
        // non-positive length gives null instead of an empty string.
        if (rule == null) return null;
        if (maxLen <= 0) return null;
        if (maxLen >= 99) return rule;
        if (maxLen > rule.length()) return rule;
        return rule.substring(rule.length() - maxLen, rule.length());
    }

    private static String getDriverLicensePic(LicenseImage driverLicense, OrderRule inputOrderRule) {
        if (driverLicense == null) return "";
        // The image id is sent only when both the image exists and the rule requires a driver
        // licence.
        if (!inputOrderRule.isDriverLicense()) return "";
        Log.d(TAG, "driverLicense.getId():" + driverLicense.getId());
        return String.valueOf(driverLicense.getId());
    }

    private static String getDrivingLicensePic(LicenseImage drivingLicense, OrderRule inputOrderRule) {
        if (drivingLicense == null) return "";
        // Same gate as the driver licence, but using the rule's driving-licence flag.
        if (!inputOrderRule.isDrivingLicense()) return "";
        Log.d(TAG, "drivingLicense.getId():" + drivingLicense.getId());
        return String.valueOf(drivingLicense.getId());
    }

    /**
     * Passes when the value is at least maxLen characters long. For example, maxLen 6 with "AB123"
     * fails, since 6 > 5. Only the exact value 99 skips the length test; a positive length never
     * passes a null value.
     */
    public static boolean checkLen(int maxLen, String rule) {
        // A missing value only passes when no length is required
        if (rule == null) {
            return maxLen <= 0;
        }
        if (maxLen != 99 && maxLen > rule.length()) {
            return false;
        }
        return true;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast is shown.
     * The licence parameters are accepted but not checked here.
     */
    public static boolean checkForm(Context context, ViolationVehicle inputVehicle, ViolationRecord inputRecord, LicenseImage idLicense,
                                    LicenseImage driverLicense, LicenseImage drivingLicense, OrderRule inputOrderRule) {
        if (!checkLen(inputOrderRule.getCarNumberLen(), inputVehicle.getPlateNumber())) {
            ToastUtil.showShortToast(context, "车牌号不符合下单规则");
            return false;
        } else if (!checkLen(inputOrderRule.getCarEngineLen(), inputVehicle.getEngineNumber())) {
            ToastUtil.showShortToast(context, "发动机号不符合下单规则");
            return false;
        } else if (!checkLen(inputOrderRule.getCarCodeLen(), inputVehicle.getVin())) {
            ToastUtil.showShortToast(context, "车架号不符合下单规则");
            return false;
        } else if (StringUtil.isEmpty(inputRecord.getSecondaryUniqueCode())) {
            ToastUtil.showShortToast(context, "违章记录编号不符合下单规则");
            return false;
        }
        return true;
    }

    public static void postOrderThenGotoPay(final BaseActivity baseActivity, final ViolationVehicle inputVehicle, final ViolationRecord inputRecord, LicenseImage idLicense, LicenseImage driverLicense,
                                            LicenseImage drivingLicense, final OrderRule inputOrderRule) {
        Log.d(TAG, "刷新数据（从网络）");
        Log.d(TAG, "下单最低限条件：orderRule：" + inputOrderRule);
        // Nothing is posted and no dialog is shown when validation fails; the toast from checkForm
        // is the only feedback.
        if (checkForm(baseActivity, inputVehicle, inputRecord, idLicense, driverLicense, drivingLicense, inputOrderRule)) {
            baseActivity.showProgressDialog("正在下单中...");
            // The progress dialog is dismissed in onCompleted on success and in onError on
            // failure.
            getPostOrderObservable((App) baseActivity.getApplication(), inputVehicle, inputRecord, idLicense, driverLicense, drivingLicense, inputOrderRule).subscribe(new Subscriber<ViolationOrder>() {
                @Override
                public void onCompleted() {
                    Log.d(TAG, "下单完成。");
                    baseActivity.dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "下单失败。" + e);
                    baseActivity.dismissProgressDialog();
                    // Errors that are not HTTP errors are only logged and dismiss the dialog, with
                    // no toast.
                    if (e instanceof HttpException) {
                        HttpException httpError = ((HttpException) e);
                        Response<?> response = httpError.response();

                        String string;
                        try {
                            string = response.errorBody().string();
                            Log.e(TAG, "下单失败：" + string);
                        } catch (IOException e1) {
                            Log.e(TAG, "下单失败。", e1);
                            baseActivity.dismissProgressDialog();
                            ToastUtil.showShortToast(baseActivity, "下单失败");
                            return;
                        }

                        // The error body is read as a JSON array of strings. For a body such as
                        // ["plate invalid"], the toast shows "plate invalid"; a null or empty
                        // result falls back to a generic failure message.
                        List<String> strings = GsonUtil.obj(string, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (strings != null && !strings.isEmpty()) {
                            ToastUtil.showShortToast(baseActivity, strings.get(0));
                        } else {
                            ToastUtil.showShortToast(baseActivity, "下单失败");
                        }
                    }
                }

                @Override
                public void onNext(ViolationOrder order) {

                    Log.d(TAG, "下单返回结果：" + order.toString());
                    int orderId = order.getId();
                    Log.d(TAG, "下单单号：" + orderId);

                    // The new order id is handed to the payment screen together with the vehicle
                    // and record it was placed for.
                    PeccancyPayActivity.launch(baseActivity, inputVehicle, inputRecord, orderId);

                }
            });
        }
    }

}
