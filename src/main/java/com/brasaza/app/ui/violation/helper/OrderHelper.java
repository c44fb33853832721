/*
 * Builds and validates the order request for settling a traffic violation. getPostOrderObservable
 * fills the caller's SupInfoRequest with the plate number, plus the engine number and VIN trimmed
 * to the lengths the order rule allows, and the violation's codes and time, then returns the
 * postOrder call scheduled on an IO thread with results delivered on the Android main thread.
 * checkForm checks the same vehicle and violation fields against the rule first, showing a toast
 * for the first failure. getValueWithRuleDefaultEmpty and getValueWithRule share one length rule
 * and differ only in returning an empty string or null.
 */
package com.brasaza.app.ui.violation.helper;

import android.content.Context;
import android.support.annotation.Nullable;

import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Request.SupInfoRequest;
import com.telmenex.klicenservice.model.ViolationOrder;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.klicenservice.rest.model.OrderRule;
import com.telmenex.klicenservice.rest.model.OrderRuleResponse;
import com.telmenex.klicenservice.rest.model.SubInfo;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.brasaza.app.App;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderHelper {
    public static final String TAG = "OrderHelper";

    // 获得下单请求
    public static Observable<BaseResponse<ViolationOrder>> getPostOrderObservable(final App app, ViolationVehicle inputVehicle, ViolationRecord inputRecord, OrderRuleResponse inputOrderRule, SupInfoRequest body) {
        // The request and its sub_info are changed in place, so the caller's body carries these
        // values afterwards; body must already hold a non-null sub_info or the setters below
        // throw.
        SubInfo sub_info = body.getSub_info();
        // 2 设置 车辆信息服务
        sub_info.setCarnumber(inputVehicle.getPlateNumber()); // 车牌号码[必填]
        // Engine number and VIN are cut to their last N characters using the rule's carengine and
        // carcode lengths, as worked out in getValueWithRuleDefaultEmpty.
        sub_info.setCarengine(getEngineNumber(inputVehicle, inputOrderRule)); // 发动机号[必填]
        sub_info.setCarcode(getVin(inputVehicle, inputOrderRule)); // 车架号[必填]

        // 3 设置 违章信息服务
        body.setPeccancy_item_number(getSecondaryUniqueCode(inputRecord)); // 违章编号[必填]
        body.setPeccancy_item_uniquecode(getUniqueCode(inputRecord)); // 违章唯一代码[必填]
        body.setPeccancy_time(inputRecord.getTime());
        body.setPeccancy_code(inputRecord.getCode());

        // subscribeOn moves the network call to the IO scheduler and observeOn delivers the
        // response on the main thread, so subscribers can update views directly.
        Observable<BaseResponse<ViolationOrder>> callObservable = app.getClient().getPeccancyService()
                .postOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return callObservable;
    }

    private static String getEngineNumber(ViolationVehicle inputVehicle, OrderRuleResponse inputOrderRule) {
        Log.d(TAG, "inputVehicle.getEngineNumber():" + inputVehicle.getEngineNumber() + " inputOrderRule.getCarEngineLen():" + inputOrderRule.getCarengine());
        String valueWithRule = getValueWithRuleDefaultEmpty(inputVehicle.getEngineNumber(), inputOrderRule.getCarengine());
        Log.d(TAG, "valueWithRule:" + valueWithRule);
        return valueWithRule;
    }

    private static String getVin(ViolationVehicle inputVehicle, OrderRuleResponse inputOrderRule) {
        Log.d(TAG, "inputVehicle.getVin():" + inputVehicle.getVin() + " orderRuleData.getCarcode()" + inputOrderRule.getCarcode());
        String valueWithRule = getValueWithRuleDefaultEmpty(inputVehicle.getVin(), inputOrderRule.getCarcode());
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

    // 司机身份证号码规则
    private static String getIdLicense(LicenseImage card, OrderRule inputOrderRule) {
        if (card == null) {
            return "";
        }
        Log.d(TAG, "card.getNumber():" + card.getNumber() + " inputOrderRule.getCarcode():" + inputOrderRule.getCarCodeLen());
        String valueWithRule = getValueWithRuleDefaultEmpty(card.getNumber(), inputOrderRule.getCarCodeLen());
        Log.d(TAG, "valueWithRule:" + valueWithRule);
        return valueWithRule;
    }

    /**
     * A rule of zero or less gives an empty string, 99 or more gives the whole value, and
     * otherwise the last rule characters are kept, or the whole value when it is shorter than the
     * rule. E.g. for "ABC12345" (8 chars): rule 6 gives "C12345", rule 10 gives "ABC12345", rule 0
     * gives "".
     */
    public static String getValueWithRuleDefaultEmpty(String value, int rule) {
        if (value == null) {
            return "";
        }
        if (rule <= 0) {
            return "";
        } else if (rule >= 99) {
            return value;
        } else if (rule > value.length()) {
            return value;
        } else {
            // 截取末尾 rule 位
            return value.substring(value.length() - rule, value.length());
        }
    }

    @Nullable
    public static String getValueWithRule(String value, int rule) {
        if (value == null) {
            return null;
        }
        if (rule <= 0) {
            return null;
        } else if (rule >= 99) {
            return value;
        } else if (rule > value.length()) {
            return value;
        } else {
            // 截取末尾 rule 位
            return value.substring(value.length() - rule, value.length());
        }
    }

    // 司机身份证图片规则
    private static String getDriverLicensePic(LicenseImage driverLicense, OrderRule inputOrderRule) {
        if (driverLicense == null) {
            return "";
        }
        if (!inputOrderRule.isDriverLicense()) {
            return "";
        }
        Log.d(TAG, "driverLicense.getId():" + driverLicense.getId());
        return String.valueOf(driverLicense.getId());
    }

    // 行驶证图片规则
    private static String getDrivingLicensePic(LicenseImage drivingLicense, OrderRule inputOrderRule) {
        if (drivingLicense == null) {
            return "";
        }
        if (!inputOrderRule.isDrivingLicense()) {
            return "";
        }
        Log.d(TAG, "drivingLicense.getId():" + drivingLicense.getId());
        return String.valueOf(drivingLicense.getId());
    }

    /**
     * 检查是否符合规则
     *
     * @param dbRuleLen
     * @param s
     * @return
     */
    public static boolean checkLen(int dbRuleLen, String s) {
        s = Util.INSTANCE.nullToDefault(s);
        if (dbRuleLen > 0 && s == null) {
            return false;
        } else if (dbRuleLen == 99 || dbRuleLen <= s.length()) {
            return true;
        }
        return false;
    }

    /**
     * 验证是否全部符合规则
     *
     * @param context
     * @param vipVehicle       输入的车辆信息
     * @param violationRecord  输入的违章信息
     * @param queryOrderRuleResponse 完整规则
     * @return
     */
    public static boolean checkForm(Context context, ViolationVehicle vipVehicle, ViolationRecord violationRecord,
                                    OrderRuleResponse queryOrderRuleResponse) {
        if (!checkLen(queryOrderRuleResponse.getCarengine(), vipVehicle.getEngineNumber())) {
            String message = "发动机号不符合下单规则";
            ToastUtil.INSTANCE.showShortToast(context, message);
            return false;
        }
        if (!checkLen(queryOrderRuleResponse.getCarcode(), vipVehicle.getVin())) {
            String message = "车架号不符合下单规则";
            ToastUtil.INSTANCE.showShortToast(context, message);
            return false;
        }
        // The secondary code is what getPostOrderObservable sends as the item number, so an empty
        // one is rejected before ordering.
        if (StringUtil.INSTANCE.isEmpty(violationRecord.getSecondaryUniqueCode())) {
            String message = "违章记录编号不符合下单规则";
            ToastUtil.INSTANCE.showShortToast(context, message);
            return false;
        }
        return true;
    }
}
