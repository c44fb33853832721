/*
 * Wraps the REST endpoints for four kinds of certificate record in static methods that list, add,
 * update and delete them. Each method takes the API client from the application context, runs the
 * request on the RxJava IO scheduler and reports back on the Android main thread. Every reply is
 * turned into a single callback.onCompleted(data, message) call. Update methods first check both
 * values and compare them, and send only the fields that changed; the comparison helpers return
 * null when nothing differs, and no request is made in that case. Driver and driving cards are
 * sent as multipart RequestBody maps, while ID and vehicle cards use plain objects or maps.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.CertificateDriverCard;
import com.telmenex.klicenservice.model.CertificateDriverCardRequest;
import com.telmenex.klicenservice.model.CertificateDrivingCard;
import com.telmenex.klicenservice.model.CertificateDrivingCardRequest;
import com.telmenex.klicenservice.model.CertificateIDCard;
import com.telmenex.klicenservice.model.CertificateIDCardRequest;
import com.telmenex.klicenservice.model.CertificateVehicleCard;
import com.telmenex.klicenservice.model.CertificateVehicleCardRequest;
import com.telmenex.klicenservice.model.PageResponse;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.klicenservice.util.RequestBodyUtil;
import com.telmenex.logex.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * CertificateService
 * Function：证件相关 Service
 */

public class CertificateService {
    /**
     * Log tag used by every Log call here and passed to ExceptionUtil, so failures from any
     * certificate request are reported under this class.
     */
    public static final String TAG = "CertificateService";

    /**
     * 获取身份证列表
     * @param context
     * @param callback
     */

    public static void getIDCardList(Context context, final OnRequestCompletedListener<List<CertificateIDCard>> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().getIDCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PageResponse<CertificateIDCard>>>() {
                    // The request runs on Schedulers.io() and this subscriber runs on the main
                    // thread, so callers may touch views from the callback. onCompleted only logs.
                    // Under the RxJava contract onError and onCompleted never both fire, so the
                    // callback is reached from onNext when a response arrives or from onError when
                    // the request fails.
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"获取身份证列表 onCompleted: ");
                    }

                    // onError fires for transport or parsing failures, before any BaseResponse
                    // exists. onNext is not called in that case, so this is the only path that can
                    // notify the caller.
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"获取身份证列表 onError: ");
                        // Passes the throwable, the log tag, an action label and the callback to
                        // ExceptionUtil, which decides what message, if any, the callback receives
                        // for this failure.
                        ExceptionUtil.throwExceptionWithString(e,TAG,"获取身份证列表",callback);
                    }

                    // Runs once a BaseResponse body has been parsed. A reply can arrive here and
                    // still report failure through isSuccess().
                    @Override
                    public void onNext(BaseResponse<PageResponse<CertificateIDCard>> baseResponse) {
                        Log.d(TAG,"获取身份证列表 onNext: ");
                        // isSuccess() is the server's own result flag, separate from transport
                        // success. When it is false, the server's msg text is passed to the caller
                        // in place of a fixed success message.
                        if(baseResponse.isSuccess()) {
                            // Both the page wrapper and its results list can be null on a
                            // successful reply. Checking both lets the caller always receive a
                            // non-null list: for example, a success with data == null still
                            // produces an empty ArrayList.
                            if(baseResponse.getData() != null && baseResponse.getData().getResults() != null) {
                                // Only the results of the page are forwarded. Any paging fields of
                                // PageResponse are dropped, so the caller sees a single flat list.
                                callback.onCompleted(baseResponse.getData().getResults(), "获取身份证列表成功");
                            } else{
                                callback.onCompleted(new ArrayList<CertificateIDCard>(), "获取身份证列表成功");
                            }
                        }else{
                            // A failed reply still delivers an empty list, never null. Callers can
                            // tell failure from "no cards" only by the message, which here is the
                            // server's msg and not the success text.
                            callback.onCompleted(new ArrayList<CertificateIDCard>(),baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 新增身份证
     * @param context
     * @param idCard
     * @param callback
     */
    public static void addIDCard(Context context, CertificateIDCard idCard, final OnRequestCompletedListener<CertificateIDCard> callback){
        // ID cards are posted as a typed request object, not a multipart map. Only
        // identity_card_id, name and phone are copied, so fields such as id are never sent on add.
        CertificateIDCardRequest request = trans2Request(idCard);
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().addIDCard(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CertificateIDCard>>() {
                    // Same subscriber shape as the list call: the result is delivered from onNext
                    // or onError, and onCompleted only logs.
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"新增身份证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"新增身份证 onError: ");
                        // The label given to ExceptionUtil names the action, so error reports tell
                        // add, update and delete apart even though they share one tag.
                        ExceptionUtil.throwExceptionWithString(e,TAG,"新增身份证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<CertificateIDCard> baseResponse) {
                        Log.d(TAG,"新增身份证 onNext: ");
                        // A successful add hands back the card as the server returned it. That
                        // copy may carry fields the caller did not set, such as its id, so callers
                        // should keep it rather than their input.
                        if(baseResponse.isSuccess()) {
                            callback.onCompleted(baseResponse.getData(),"新增身份证成功");
                        }else{
                            // A failed add reports null data with the server's message, so a null
                            // first argument is how callers detect failure.
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 将 CertificateIDCard 转换成 CertificateIDCardRequest
     * @param idCard
     * @return
     */
    private static CertificateIDCardRequest trans2Request(CertificateIDCard idCard){
        // This is one of several trans2Request overloads. Java picks the overload from the
        // argument type, so passing a CertificateIDCard always lands here.
        CertificateIDCardRequest request = new CertificateIDCardRequest();
        request.setIdentity_card_id(idCard.getIdentity_card_id());
        request.setName(idCard.getName());
        request.setPhone(idCard.getPhone());
        return request;
    }

    /**
     * 更新身份证
     * @param context
     * @param oldValue
     * @param newValue
     * @param callback
     */
    public static void updateIDCard(Context context, CertificateIDCard oldValue, CertificateIDCard newValue,
                                    final OnRequestCompletedListener<CertificateIDCard> callback){
        // The checks run in a fixed order: null input, then an id mismatch, then no changed
        // fields. Each one calls the callback synchronously on the caller's thread and returns
        // before any network work starts.
        if(oldValue == null || newValue == null){
            callback.onCompleted(null,"身份证信息不能为空");
            return;
        }

        // The request path uses oldValue's id. Requiring both ids to match stops one record's
        // edits from being written onto another. For example, old id 5 with new id 6 is rejected
        // here.
        if(oldValue.getId() != newValue.getId()){
            callback.onCompleted(null,"身份证不匹配");
            return;
        }

        // Only the changed fields go into the body. Old {name "A", phone "1"} with new {name "A",
        // phone "2"} yields {"phone": "2"}.
        Map<String,Object> requestMap = compareIDCard(oldValue,newValue);
        // A null map means the two cards are equal in every compared field. Reporting it as a
        // callback message avoids sending an update request with an empty body.
        if(requestMap == null){
            callback.onCompleted(null, "身份证无更新项");
            return;
        }

        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().updateIDCard(oldValue.getId(),requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CertificateIDCard>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"更新身份证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"更新身份证 onError: ");
                        ExceptionUtil.throwExceptionWithString(e,TAG,"更新身份证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<CertificateIDCard> baseResponse) {
                        Log.d(TAG,"更新身份证 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // The server's copy of the updated card is returned, so any fields it
                            // normalises or fills in reach the caller.
                            callback.onCompleted(baseResponse.getData(),"更新身份证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 删除身份证
     * @param context
     * @param idCardId
     * @param callback
     */
    public static void deleteIDCard(Context context, int idCardId, final OnRequestCompletedListener<Object> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().deleteIDCard(idCardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"删除身份证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"删除身份证 onError: ");
                        // Delete errors go through the same ExceptionUtil path, with the delete
                        // label.
                        ExceptionUtil.throwExceptionWithString(e,TAG,"删除身份证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        Log.d(TAG,"删除身份证 onNext: ");
                        // The server data on a delete is ignored.
                        if(baseResponse.isSuccess()) {
                            // A fresh new Object() is passed only as a non-null success marker,
                            // and null signals failure. Callers should test for null and not
                            // inspect the object.
                            callback.onCompleted(new Object(),"删除身份证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 比较二个身份证，获取更新对象
     * @param oldIDCard
     * @param newIDCard
     * @return
     */
    private static Map<String,Object> compareIDCard(CertificateIDCard oldIDCard, CertificateIDCard newIDCard){
        // Keys are the server's field names and values come from newIDCard. Each field is compared
        // independently, so any subset of the three may appear.
        Map<String,Object> requestMap = new HashMap<String, Object>();
        // Util.isEqualString decides what counts as a change. Whatever it treats as equal for a
        // field leaves that field out of the request.
        if(!Util.INSTANCE.isEqualString(oldIDCard.getName(),newIDCard.getName())){
            requestMap.put("name",newIDCard.getName());
        }
        if(!Util.INSTANCE.isEqualString(oldIDCard.getPhone(),newIDCard.getPhone())){
            requestMap.put("phone",newIDCard.getPhone());
        }
        if(!Util.INSTANCE.isEqualString(oldIDCard.getIdentity_card_id(),newIDCard.getIdentity_card_id())){
            requestMap.put("identity_card_id",newIDCard.getIdentity_card_id());
        }
        // An empty map is turned into null so callers need to test only one condition.
        // updateIDCard relies on this to skip the request.
        if(requestMap.size() == 0){
            return null;
        }
        return requestMap;
    }

    /**
     * 获取驾驶证列表
     * @param context
     * @param callback
     */
    public static void getDriverCardList(Context context, final OnRequestCompletedListener<List<CertificateDriverCard>> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().getDriverCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PageResponse<CertificateDriverCard>>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"获取驾驶证列表 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"获取驾驶证列表 onError: ");
                        // The list of driver cards follows the same error and empty-list rules as
                        // the ID card list.
                        ExceptionUtil.throwExceptionWithString(e,TAG,"获取驾驶证列表",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<PageResponse<CertificateDriverCard>> baseResponse) {
                        Log.d(TAG,"获取驾驶证列表 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // As with ID cards, a successful reply without a page or results still
                            // gives the caller an empty list.
                            if(baseResponse.getData() != null && baseResponse.getData().getResults() != null) {
                                callback.onCompleted(baseResponse.getData().getResults(), "获取驾驶证列表成功");
                            } else{
                                callback.onCompleted(new ArrayList<CertificateDriverCard>(), "获取驾驶证列表成功");
                            }
                        }else{
                            callback.onCompleted(new ArrayList<CertificateDriverCard>(),baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 新增驾驶证
     * @param context
     * @param driverCard
     * @param callback
     */
    public static void addDriverCard(Context context, CertificateDriverCard driverCard, final OnRequestCompletedListener<CertificateDriverCard> callback){
        // The driver card is sent as a multipart map. If every field is null or empty, the map
        // comes back null and the callback gets null data with a message, without any request.
        Map<String, RequestBody> requestBodyMap = putDriverRequestMap(driverCard);
        if(requestBodyMap == null){
            callback.onCompleted(null,"驾驶证无更新项");
            return;
        }

        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().addDriverCard(requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CertificateDriverCard>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"新增驾驶证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"新增驾驶证 onError: ");
                        ExceptionUtil.throwExceptionWithString(e,TAG,"新增驾驶证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<CertificateDriverCard> baseResponse) {
                        Log.d(TAG,"新增驾驶证 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // The created driver card from the server is returned, with null data
                            // on a failed reply.
                            callback.onCompleted(baseResponse.getData(),"新增驾驶证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 组装 Request Body Map
     * @param driverCard
     * @return
     */
    private static Map<String,RequestBody> putDriverRequestMap(CertificateDriverCard driverCard){
        // A field becomes a part only when Util.isNullOrEmpty rejects it as empty. This way blank
        // fields are left out rather than sent as empty parts.
        Map<String,RequestBody> requestMap = new HashMap<String, RequestBody>();
        if(!Util.INSTANCE.isNullOrEmpty(driverCard.getLicence_id())){
            // Text fields go through the string helper, which builds a RequestBody under the given
            // key.
            RequestBodyUtil.putStringRequestBodyInMap(requestMap,driverCard.getLicence_id(), "licence_id");
        }
        if(!Util.INSTANCE.isNullOrEmpty(driverCard.getRecord_id())){
            RequestBodyUtil.putStringRequestBodyInMap(requestMap,driverCard.getRecord_id(), "record_id");
        }
        if(!Util.INSTANCE.isNullOrEmpty(driverCard.getShape_code_id())){
            RequestBodyUtil.putStringRequestBodyInMap(requestMap,driverCard.getShape_code_id(), "shape_code_id");
        }
        if(!Util.INSTANCE.isNullOrEmpty(driverCard.getPhone())){
            RequestBodyUtil.putStringRequestBodyInMap(requestMap,driverCard.getPhone(), "phone");
        }
        if(!Util.INSTANCE.isNullOrEmpty(driverCard.getPage_A())){
            // page_A and page_B go through the image helper instead of the string helper, so these
            // two values are turned into image parts and not text parts.
            RequestBodyUtil.putImageRequestBodyInMap(requestMap,driverCard.getPage_A(), "page_A");
        }
        if(!Util.INSTANCE.isNullOrEmpty(driverCard.getPage_B())){
            RequestBodyUtil.putImageRequestBodyInMap(requestMap,driverCard.getPage_B(), "page_B");
        }

        // No usable field leaves the map empty, and it is returned as null so addDriverCard can
        // stop before making a request.
        if (requestMap.size() == 0){
            return null;
        }
        return requestMap;
    }

    /**
     * 将 CertificateDriverCard 转换成 CertificateDriverCardRequest
     * @param driverCard
     * @return
     */
    @Deprecated
    private static CertificateDriverCardRequest trans2Request(CertificateDriverCard driverCard){
        // A deprecated conversion to a typed request object. addDriverCard builds its body with
        // putDriverRequestMap instead, so changes to the multipart fields belong there.
        CertificateDriverCardRequest request = new CertificateDriverCardRequest();
        request.setLicence_id(driverCard.getLicence_id());
        request.setRecord_id(driverCard.getRecord_id());
        request.setShape_code_id(driverCard.getShape_code_id());
        request.setPhone(driverCard.getLicence_id());
        request.setPage_A(driverCard.getPage_A());
        request.setPage_B(driverCard.getPage_B());
        return request;
    }

    /**
     * 更新驾驶证
     * @param context
     * @param oldValue
     * @param newValue
     * @param callback
     */
    public static void updateDriverCard(Context context, CertificateDriverCard oldValue, CertificateDriverCard newValue,
                                        final OnRequestCompletedListener<CertificateDriverCard> callback){
        // The same three guards as the ID card update, in the same order, each answering
        // synchronously and returning early.
        if(oldValue == null || newValue == null){
            callback.onCompleted(null,"驾驶证信息不能为空");
            return;
        }

        // The update is addressed by oldValue's id, so a mismatched pair is refused before
        // anything is sent.
        if(oldValue.getId() != newValue.getId()){
            callback.onCompleted(null,"驾驶证不匹配");
            return;
        }

        // Unlike the ID card update, the changed fields are sent as multipart parts, so a changed
        // page image can be uploaded in the same request. Unchanged pages are not sent again.
        Map<String, RequestBody> requestBodyMap = compareDriverCard(oldValue,newValue);
        if(requestBodyMap == null){
            callback.onCompleted(null, "驾驶证无更新项");
            return;
        }
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().updateDriverCard(oldValue.getId(),requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CertificateDriverCard>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"更新驾驶证完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This handler delegates straight to ExceptionUtil without its own Log.e
                        // line, so any error log for a failed driver card update comes from that
                        // helper.
                        ExceptionUtil.throwExceptionWithString(e,TAG,"更新驾驶证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<CertificateDriverCard> baseResponse) {
                        Log.d(TAG,"更新驾驶证 onNext: ");
                        // A successful update returns the server's view of the driver card. A
                        // failure returns null with the server's msg.
                        if(baseResponse.isSuccess()) {
                            callback.onCompleted(baseResponse.getData(),"更新驾驶证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 删除驾驶证
     * @param context
     * @param driverCardId
     * @param callback
     */
    public static void deleteDriverCard(Context context, int driverCardId, final OnRequestCompletedListener<Object> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().deleteDriverCard(driverCardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"删除驾驶证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"删除驾驶证 onError: ");
                        ExceptionUtil.throwExceptionWithString(e,TAG,"删除驾驶证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        Log.d(TAG,"删除驾驶证 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // As with the other deletes, success is signalled by a non-null
                            // placeholder and failure by null.
                            callback.onCompleted(new Object(),"删除驾驶证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 比较二个驾驶证，获取更新对象
     * @param oldDriverCard
     * @param newDriverCard
     * @return
     */
    private static Map<String,RequestBody> compareDriverCard(CertificateDriverCard oldDriverCard, CertificateDriverCard newDriverCard){
        // Fields are compared one by one and each difference becomes one part. For example, old
        // page_A "a.jpg" and new page_A "b.jpg" with everything else equal gives a map with only a
        // page_A image part.
        Map<String,RequestBody> requestMap = new HashMap<String, RequestBody>();
        if(!Util.INSTANCE.isEqualString(oldDriverCard.getLicence_id(),newDriverCard.getLicence_id())){
            // The new card's value is used for each changed field, so the part always holds the
            // value being moved to.
            RequestBodyUtil.putStringRequestBodyInMap(requestMap, newDriverCard.getLicence_id(), "licence_id");
        }
        if(!Util.INSTANCE.isEqualString(oldDriverCard.getRecord_id(),newDriverCard.getRecord_id())){
            RequestBodyUtil.putStringRequestBodyInMap(requestMap, newDriverCard.getRecord_id(), "record_id");
        }
        if(!Util.INSTANCE.isEqualString(oldDriverCard.getShape_code_id(),newDriverCard.getShape_code_id())){
            RequestBodyUtil.putStringRequestBodyInMap(requestMap, newDriverCard.getShape_code_id(), "shape_code_id");
        }
        if(!Util.INSTANCE.isEqualString(oldDriverCard.getPhone(),newDriverCard.getPhone())){
            RequestBodyUtil.putStringRequestBodyInMap(requestMap, newDriverCard.getPhone(), "phone");
        }
        // Page fields are compared as strings with isEqualString, but a change is sent through the
        // image helper. This means a changed page value results in a new image part.
        if(!Util.INSTANCE.isEqualString(oldDriverCard.getPage_A(),newDriverCard.getPage_A())){
            RequestBodyUtil.putImageRequestBodyInMap(requestMap, newDriverCard.getPage_A(), "page_A");
        }
        if(!Util.INSTANCE.isEqualString(oldDriverCard.getPage_B(),newDriverCard.getPage_B())){
            RequestBodyUtil.putImageRequestBodyInMap(requestMap, newDriverCard.getPage_B(), "page_B");
        }
        // Equal cards give an empty map, which is returned as null so updateDriverCard reports "no
        // update" instead of calling the server.
        if(requestMap.size() == 0){
            return null;
        }
        return requestMap;
    }

    /**
     * 获取行驶证列表
     * @param context
     * @param callback
     */
    public static void getDrivingCardList(Context context, final OnRequestCompletedListener<List<CertificateDrivingCard>> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().getDrivingCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PageResponse<CertificateDrivingCard>>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"获取行驶证列表完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the driving card list call reach ExceptionUtil directly,
                        // with no Log.e line first.
                        ExceptionUtil.throwExceptionWithString(e,TAG,"获取行驶证列表",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<PageResponse<CertificateDrivingCard>> baseResponse) {
                        Log.d(TAG,"获取行驶证列表 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // A successful driving card list reply without a page or results still
                            // yields an empty list, never null.
                            if(baseResponse.getData() != null && baseResponse.getData().getResults() != null) {
                                callback.onCompleted(baseResponse.getData().getResults(), "获取行驶证列表成功");
                            } else{
                                callback.onCompleted(new ArrayList<CertificateDrivingCard>(), "获取行驶证列表成功");
                            }
                        }else{
                            // A failed reply gives an empty list together with the server's
                            // message.
                            callback.onCompleted(new ArrayList<CertificateDrivingCard>(),baseResponse.getMsg());
                        }
                    }

                });
    }

    /**
     * 新增行驶证
     * @param context
     * @param drivingCard
     * @param callback
     */
    public static void addDrivingCard(Context context, CertificateDrivingCard drivingCard, final OnRequestCompletedListener<CertificateDrivingCard> callback){
        // Driving cards are also posted as a multipart map. An all-empty card returns null, and
        // the callback is answered before any request is made.
        Map<String, RequestBody> requestBodyMap = putDrivingRequestMap(drivingCard);
        if(requestBodyMap == null){
            callback.onCompleted(null,"驾驶证无更新项");
            return;
        }

        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().addDrivingCard(requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CertificateDrivingCard>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"新增行驶证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"新增行驶证 onError: ");
                        ExceptionUtil.throwExceptionWithString(e,TAG,"新增行驶证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<CertificateDrivingCard> baseResponse) {
                        Log.d(TAG,"新增行驶证 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // The created driving card comes from the server's reply, with null
                            // data when the reply reports failure.
                            callback.onCompleted(baseResponse.getData(),"新增行驶证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 组装 Request
     * @param drivingCard
     * @return
     */
    private static Map<String,RequestBody> putDrivingRequestMap(CertificateDrivingCard drivingCard){
        // Only three fields take part: xs_licence_id as text and the two page values as images.
        // Any other fields of the card are never sent on add.
        Map<String, RequestBody> requestMap = new HashMap<String, RequestBody>();
        if(!Util.INSTANCE.isNullOrEmpty(drivingCard.getXs_licence_id())){
            RequestBodyUtil.putStringRequestBodyInMap(requestMap, drivingCard.getXs_licence_id(), "xs_licence_id");
        }
        if(!Util.INSTANCE.isNullOrEmpty(drivingCard.getPage_A())){
            RequestBodyUtil.putImageRequestBodyInMap(requestMap,drivingCard.getPage_A(), "page_A");
        }
        if(!Util.INSTANCE.isNullOrEmpty(drivingCard.getPage_B())){
            RequestBodyUtil.putImageRequestBodyInMap(requestMap,drivingCard.getPage_B(), "page_B");
        }

        // The same null-for-empty rule as the driver card map. A card whose three fields are all
        // empty produces null.
        if(requestMap.size() == 0){
            return null;
        }
        return requestMap;
    }

    /**
     * 将 CertificateDrivingCard 转换成 CertificateDrivingCardRequest
     * @param drivingCard
     * @return
     */
    @Deprecated
    private static CertificateDrivingCardRequest trans2Request(CertificateDrivingCard drivingCard){
        // Deprecated typed conversion. addDrivingCard uses putDrivingRequestMap, so that method is
        // the one that shapes the body actually sent.
        CertificateDrivingCardRequest request = new CertificateDrivingCardRequest();
        request.setXs_licence_id(drivingCard.getXs_licence_id());
        request.setPage_A(drivingCard.getPage_A());
        request.setPage_B(drivingCard.getPage_B());
        return request;
    }

    /**
     * 更新行驶证
     * @param context
     * @param oldValue
     * @param newValue
     * @param callback
     */
    public static void updateDrivingCard(Context context, CertificateDrivingCard oldValue, CertificateDrivingCard newValue,
                                         final OnRequestCompletedListener<CertificateDrivingCard> callback){
        // The guards run in order (null values, then mismatched ids, then no changes), and each
        // one answers on the caller's thread without a request.
        if(oldValue == null || newValue == null){
            callback.onCompleted(null,"行驶证信息不能为空");
            return;
        }

        if(oldValue.getId() != newValue.getId()){
            callback.onCompleted(null,"行驶证不匹配");
            return;
        }

        // Only changed fields among xs_licence_id, page_A and page_B are sent, as multipart parts.
        Map<String, RequestBody> requestBodyMap = compareDrivingCard(oldValue,newValue);
        if(requestBodyMap == null){
            callback.onCompleted(null, "行驶证无更新项");
            return;
        }

        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().updateDrivingCard(oldValue.getId(),requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CertificateDrivingCard>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"更新行驶证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"更新行驶证 onError: ");
                        ExceptionUtil.throwExceptionWithString(e,TAG,"更新行驶证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<CertificateDrivingCard> baseResponse) {
                        Log.d(TAG,"更新行驶证 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // A successful update returns the server's copy of the driving card. A
                            // failure returns null with the server's message.
                            callback.onCompleted(baseResponse.getData(),"更新行驶证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 删除行驶证
     * @param context
     * @param drivingCardId
     * @param callback
     */
    public static void deleteDrivingCard(Context context, int drivingCardId, final OnRequestCompletedListener<Object> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().deleteDrivingCard(drivingCardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"删除行驶证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"删除行驶证 onError: ");
                        ExceptionUtil.throwExceptionWithString(e,TAG,"删除行驶证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        Log.d(TAG,"删除行驶证 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // Success yields a placeholder object; failure yields null with the
                            // server's message.
                            callback.onCompleted(new Object(),"删除行驶证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 比较二个行驶证，获取更新对象
     * @param oldDrivingCard
     * @param newDrivingCard
     * @return
     */
    private static Map<String,RequestBody> compareDrivingCard(CertificateDrivingCard oldDrivingCard, CertificateDrivingCard newDrivingCard){
        // Example: old xs_licence_id "X1" with new "X2" and both pages equal gives a map with one
        // text part, xs_licence_id = "X2".
        Map<String,RequestBody> requestMap = new HashMap<String, RequestBody>();
        if(!Util.INSTANCE.isEqualString(oldDrivingCard.getXs_licence_id(),newDrivingCard.getXs_licence_id())){
            RequestBodyUtil.putStringRequestBodyInMap(requestMap, newDrivingCard.getXs_licence_id(), "xs_licence_id");
        }
        if(!Util.INSTANCE.isEqualString(oldDrivingCard.getPage_A(),newDrivingCard.getPage_A())){
            RequestBodyUtil.putImageRequestBodyInMap(requestMap, newDrivingCard.getPage_A(), "page_A");
        }
        if(!Util.INSTANCE.isEqualString(oldDrivingCard.getPage_B(),newDrivingCard.getPage_B())){
            RequestBodyUtil.putImageRequestBodyInMap(requestMap,newDrivingCard.getPage_B(), "page_B");
        }
        // No difference returns null, which updateDrivingCard turns into its "no update" message.
        if(requestMap.size() == 0){
            return null;
        }
        return requestMap;
    }

    /**
     * 获取车辆登记证列表
     * @param context
     * @param callback
     */
    public static void getVehicleCardList(Context context, final OnRequestCompletedListener<List<CertificateVehicleCard>> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().getVehicleCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PageResponse<CertificateVehicleCard>>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"获取车辆登记证列表 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"获取车辆登记证列表 onError: ");
                        // Vehicle card list errors use the same ExceptionUtil path as the other
                        // lists.
                        ExceptionUtil.throwExceptionWithString(e,TAG,"获取车辆登记证列表",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<PageResponse<CertificateVehicleCard>> baseResponse) {
                        Log.d(TAG,"获取车辆登记证列表 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // A success without a page or results gives an empty list, so the
                            // caller never receives null from this method.
                            if(baseResponse.getData() != null && baseResponse.getData().getResults() != null) {
                                callback.onCompleted(baseResponse.getData().getResults(),"获取车辆登记证列表成功");
                            } else{
                                callback.onCompleted(new ArrayList<CertificateVehicleCard>(), "获取车辆登记证列表成功");
                            }
                        }else{
                            // A server-reported failure still produces an empty list, with the
                            // server's msg as the message.
                            callback.onCompleted(new ArrayList<CertificateVehicleCard>(),baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 新增车辆登记证
     * @param context
     * @param vehicleCard
     * @param callback
     */
    public static void addVehicleCard(Context context, CertificateVehicleCard vehicleCard, final OnRequestCompletedListener<CertificateVehicleCard> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().addVehicleCard(trans2Request(vehicleCard))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CertificateVehicleCard>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"新增车辆登记证完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed add of a vehicle card reaches ExceptionUtil with no local error
                        // log first.
                        ExceptionUtil.throwExceptionWithString(e,TAG,"新增车辆登记证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<CertificateVehicleCard> baseResponse) {
                        Log.d(TAG,"新增车辆登记证 onNext: ");
                        // Success returns the vehicle card from the server's reply. Failure
                        // returns null with the server's message.
                        if(baseResponse.isSuccess()) {
                            callback.onCompleted(baseResponse.getData(),"新增车辆登记证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 将 CertificateVehicleCard 转换成 CertificateVehicleCardRequest
     * @param vehicleCard
     * @return
     */
    private static CertificateVehicleCardRequest trans2Request(CertificateVehicleCard vehicleCard){
        // Only record_id is copied into the request, so it is the only vehicle card field the add
        // call sends.
        CertificateVehicleCardRequest request = new CertificateVehicleCardRequest();
        request.setRecord_id(vehicleCard.getRecord_id());
        return request;
    }

    /**
     * 更新车辆登记证
     * @param context
     * @param oldValue
     * @param newValue
     * @param callback
     */
    public static void updateVehicleCard(Context context, CertificateVehicleCard oldValue, CertificateVehicleCard newValue,
                                         final OnRequestCompletedListener<CertificateVehicleCard> callback){
        // The same guard order as the other updates. Each failed check reports synchronously and
        // skips the request.
        if(oldValue == null || newValue == null){
            callback.onCompleted(null,"车辆登记证信息不能为空");
            return;
        }

        // The request path uses oldValue's id, so the pair must describe the same record.
        if(oldValue.getId() != newValue.getId()){
            callback.onCompleted(null,"车辆登记证不匹配");
            return;
        }

        // The vehicle card update uses a plain field map like the ID card update, not multipart
        // parts, because only text is compared.
        Map<String,Object> requestMap = compareVehicleCard(oldValue,newValue);
        if(requestMap == null){
            callback.onCompleted(null, "车辆登记证无更新项");
            return;
        }

        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().updateVehicleCard(oldValue.getId(),requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CertificateVehicleCard>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"更新车辆登记证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"更新车辆登记证 onError: ");
                        ExceptionUtil.throwExceptionWithString(e,TAG,"更新车辆登记证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<CertificateVehicleCard> baseResponse) {
                        Log.d(TAG,"更新车辆登记证 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // Success returns the server's updated vehicle card. Failure returns
                            // null with the server's msg.
                            callback.onCompleted(baseResponse.getData(),"更新车辆登记证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 删除车辆登记证
     * @param context
     * @param vehicleCardId
     * @param callback
     */
    public static void deleteVehicleCard(Context context, int vehicleCardId, final OnRequestCompletedListener<Object> callback){
        ((RetrofitApplication) context.getApplicationContext()).getClient().getCertificateService().deleteVehicleCard(vehicleCardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"删除车辆登记证 onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"删除车辆登记证 onError: ");
                        ExceptionUtil.throwExceptionWithString(e,TAG,"删除车辆登记证",callback);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        Log.d(TAG,"删除车辆登记证 onNext: ");
                        if(baseResponse.isSuccess()) {
                            // A non-null placeholder signals a successful delete, and null signals
                            // failure.
                            callback.onCompleted(new Object(),"删除车辆登记证成功");
                        }else{
                            callback.onCompleted(null,baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     *  比较二个车辆登记证，获取更新对象
     * @param oldVehicleCard
     * @param newVehicleCard
     * @return
     */
    private static Map<String,Object> compareVehicleCard(CertificateVehicleCard oldVehicleCard, CertificateVehicleCard newVehicleCard){
        // Only record_id is compared, so the map holds at most one entry. For example, old
        // record_id "R1" and new "R2" gives {"record_id": "R2"}.
        Map<String,Object> requestMap = new HashMap<String, Object>();
        if(!Util.INSTANCE.isEqualString(oldVehicleCard.getRecord_id(),newVehicleCard.getRecord_id())){
            requestMap.put("record_id",newVehicleCard.getRecord_id());
        }
        // An equal record_id leaves the map empty. It is returned as null so updateVehicleCard
        // skips the request.
        if(requestMap.size() == 0){
            return null;
        }
        return requestMap;
    }
}
