/*
 * Wraps the maintenance service's JSON HTTP API. Each public static method builds a URL, and for
 * submissions a JSON body. It then queues a Volley request through VolleyManager and reports the
 * outcome through the one-method callback interface declared just before it. The server answers
 * with an integer code where 0 means success. On success the data is mapped into model objects;
 * otherwise a message and a null list or -1 ID are handed back. Parse errors and network errors
 * also end in a callback with a non-zero code. Every request except the store package and service
 * item lookups also sends the map from TicketTokenManager.getTicketTokenMap.
 */
package com.brasaza.app.maintenance.Managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.logex.Log;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.maintenance.model.Goods;
import com.brasaza.app.maintenance.model.Order;
import com.brasaza.app.maintenance.model.Package;
import com.brasaza.app.maintenance.model.PackageComment;
import com.brasaza.app.maintenance.model.Project;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServiceManager {

    /**
     * Used as the log tag and also passed as the last argument of every request factory call in
     * this class.
     */
    public static final String TAG = HttpServiceManager.class.getName();

    /**********************************************************************************************
     * 类   名：HttpServiceManager.OnGetStorePackagesCompleted
     * 功   能：异步获取门店关联的优惠套餐信息结果的通知接囗
     * 接口说明：
     * code:返回码，=0表示获取成功，其它值则不成功
     * msg:当取失败时，返回失败原因
     * packages：返回获取成功的套餐列表
     **********************************************************************************************/
    public interface OnGetStorePackagesCompleted {
        /**
         * On success code is 0 and packages is a new list, empty when the server returns an empty
         * array; on every failure packages is null, so implementations must test code before using
         * it.
         */
        public void completed(int code, String msg,  ArrayList<Package> packages);
    }

    /**********************************************************************************************
     * 方   法：getStorePackages
     * 功   能：获取与门店关联的优惠套餐
     * 参   数：context:应用程序上下文环境
     *         storeID：门店ID
     *         vehicleTypeId:车型ID
     *         callback：异步通知回调接囗
     **********************************************************************************************/
    public static void getStorePackages(Context context, int storeID, int vehicleTypeId,
                                        final OnGetStorePackagesCompleted onGetStorePackagesCompleted){
        // Built by concatenation, with the store ID in the path and the vehicle type in the query
        // string; for example, storeID 12 and vehicleTypeId 3 put 12 in the path and vehicletype=3
        // after the question mark.
        String url = "http://api.carservice.example/maintain/json/shop/" + storeID + "/package/" + "?vehicletype=" + vehicleTypeId;
        // Unlike getPackageGoods, this GET request is created without the ticket token map.
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt throws JSONException when code is missing or not numeric,
                            // which lands in the catch below and reports -1.
                            int code = response.getInt("code");
                            if (code == 0/*获取套餐列表成功*/){
                                ArrayList<Package> packages = new ArrayList<Package>();
                                JSONArray jsonPackages = response.getJSONArray("data");
                                // A bad element aborts the loop through the catch below, so
                                // packages parsed so far are dropped and the caller gets null
                                // instead of a partial list.
                                for (int i = 0; i< jsonPackages.length(); i++){
                                    JSONObject jsonPackage = jsonPackages.getJSONObject(i);
                                    Package pack = new Package();
                                    pack.setId(jsonPackage.getInt("id"));
                                    // The server's sign field becomes the package name, and its
                                    // name field becomes the content.
                                    pack.setName(jsonPackage.getString("sign"));
                                    pack.setContent(jsonPackage.getString("name"));
                                    // Prices arrive as doubles and are narrowed to float for the
                                    // model; labor_expense is stored as the hour price.
                                    pack.setOriginalPrice((float)jsonPackage.getDouble("original_price"));
                                    pack.setCurrentPrice((float) jsonPackage.getDouble("price"));
                                    pack.setHourPrice((float) jsonPackage.getDouble("labor_expense"));
                                    packages.add(pack);
                                }
                                // The message is an empty string on success.
                                onGetStorePackagesCompleted.completed(0, "", packages);
                            }else{ // 获取套餐列表失败
                                String msg = response.getString("msg");
                                // Any non-zero server code is reported as -1, while the server's
                                // msg text is passed through; a missing msg throws and falls to
                                // the catch, which also reports -1.
                                onGetStorePackagesCompleted.completed(-1, msg, null);
                            }
                        }catch (JSONException e){
                            Log.e(TAG, "", e);
                            // A fixed failure message replaces the JSON error text, which is only
                            // logged.
                            onGetStorePackagesCompleted.completed(-1, "加载套餐列表失败", null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures reach here rather than onResponse, so they are
                        // reported as -1 with the same fixed message used for parse errors.
                        Log.e(TAG, "",  error);
                        if (onGetStorePackagesCompleted != null){
                            onGetStorePackagesCompleted.completed(-1, "加载套餐列表失败", null);
                        }
                    }
                },
                TAG));
    }

    /**********************************************************************************************
     * 类   名：HttpServiceManager.OnGetPackageGoodsCompleted
     * 功   能：异步获取套餐内商品结果通知回调接囗
     * 接口说明：
     * code:返回码，=0表示获取成功，其它值则不成功
     * msg:当取失败时，返回失败原因
     * goods：返回获取成功的商品列表
     **********************************************************************************************/
    public interface OnGetPackageGoodsCompleted{
        /**
         * Same contract as the package callback: code 0 with a list on success, and null goods on
         * every failure path.
         */
        public void completed(int code, String msg,  ArrayList<Goods> goods);
    }

    /**********************************************************************************************
     * 方   法：getPackageGoods
     * 功   能：获取套餐内商品信息
     * 参   数：context:应用程序上下文环境
     *         packageID:套餐ID
     *         vehicleTypeId:车型ID
     *         callback:异步通知回调接囗
     **********************************************************************************************/
    public static void getPackageGoods(Context context, int packageID, int vehicleTypeId,
                                       final OnGetPackageGoodsCompleted onGetPackageGoodsCompleted){
        // String.format with %d writes both IDs as decimal integers, the package ID in the path
        // and the vehicle type as the vehicletype query value.
        String url = String.format("http://api.carservice.example/maintain/json/package/%d/?vehicletype=%d", packageID, vehicleTypeId);
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 0/*获取套餐内商品列表成功*/){
                                // Only the consumables array inside data is read; any other fields
                                // of data are ignored.
                                JSONObject jsonObjectData = response.getJSONObject("data");
                                JSONArray jsonGoodsArray = jsonObjectData.getJSONArray("consumables");
                                ArrayList<Goods> allGoods = new ArrayList<Goods>();
                                for (int i = 0; i < jsonGoodsArray.length(); i++){
                                    Goods goods = new Goods();
                                    JSONObject jsonGoods = jsonGoodsArray.getJSONObject(i);
                                    goods.setId(jsonGoods.getInt("id"));
                                    goods.setName(jsonGoods.getString("name"));
                                    goods.setThumb_photo(jsonGoods.getString("thumb_photo"));
                                    // Unlike packages, goods prices are kept as doubles without
                                    // narrowing.
                                    goods.setOrginalPrice(jsonGoods.getDouble("original_price"));
                                    goods.setCurrentPrice(jsonGoods.getDouble("price"));
                                    goods.setType(jsonGoods.getString("type"));
                                    goods.setBrand(jsonGoods.getString("brand"));
                                    // The server's serial field is stored through setModel.
                                    goods.setModel(jsonGoods.getString("serial"));
                                    allGoods.add(goods);
                                }
                                // The message is an empty string on success.
                                onGetPackageGoodsCompleted.completed(0, "", allGoods);
                            }
                            else{//获取套餐内商品列表错误
                                String msg = response.getString("msg");
                                // Unlike getStorePackages, the server's own non-zero code is
                                // passed through unchanged along with its msg.
                                onGetPackageGoodsCompleted.completed(code, msg, null);
                            }
                        }catch (JSONException e){
                            Log.e(TAG, "", e);
                            onGetPackageGoodsCompleted.completed(-1, "获取套餐内商品失败", null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "",  error);
                        // Network failures are reported as -1 with the same fixed text used when
                        // parsing fails.
                        onGetPackageGoodsCompleted.completed(-1, "获取套餐内商品失败", null);
                    }
                },
                TicketTokenManager.getTicketTokenMap(context),
                TAG));
    }

    /**********************************************************************************************
     * 类   名： HttpServiceManager.OnGetServiceItemsCompleted
     * 功   能：获取服务项目时，异步通知回调接囗
     * 接口说明：
     * code:返回码，=0表示获取服务项目成功，其它值则不成功
     * msg:当获取失败时，返回失败原因
     **********************************************************************************************/
    public interface  OnGetServiceItemsCompleted {
        /**
         * projects is a new list on success, possibly empty, and null on every failure.
         */
        public void  completed(int code, String msg, ArrayList<Project> projects);
    }

    /**********************************************************************************************
     * 方   法：getServiceItems
     * 功   能：获取服务项目列表
     * 参   数：context:应用程序上下文环境
     *         callback:异步通知回调接囗
     **********************************************************************************************/
    public static void getServiceItems(Context context, final OnGetServiceItemsCompleted onGetServiceItemsCompleted){
        // Fixed URL with no parameters; the request is created without the ticket token map.
        String url = "http://api.carservice.example/maintain/json/project/";
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 0/*获取服务项目成功*/){
                                ArrayList<Project> projects = new ArrayList<Project>();
                                // data is an object whose keys name groups, and each group holds
                                // an array of projects; all groups are flattened into one list in
                                // the order names() returns the keys, and the group names are not
                                // kept.
                                JSONObject jsonObjectData = response.getJSONObject("data");
                                // names() returns null for an object with no keys, so the null
                                // test ends the loop and yields an empty list; names() is called
                                // again on each pass.
                                for (int i = 0; jsonObjectData.names() != null && i < jsonObjectData.names().length(); i++){
                                    String name = jsonObjectData.names().get(i).toString();
                                    // If any group value is not an array, getJSONArray throws and
                                    // the whole request reports -1.
                                    JSONArray jsonArrayProjects = jsonObjectData.getJSONArray(name);
                                    for (int j = 0; j < jsonArrayProjects.length(); j++){
                                        JSONObject jsonObjectProject = jsonArrayProjects.getJSONObject(j);
                                        Project project = new Project();
                                        // Only id and name are read for each project.
                                        project.setId(jsonObjectProject.getInt("id"));
                                        project.setName(jsonObjectProject.getString("name"));
                                        projects.add(project);
                                    }
                                }
                                onGetServiceItemsCompleted.completed(0, "", projects);
                            }else{ // 获取服务项目失败
                                // The server's non-zero code is passed through, but its msg is
                                // never read; a fixed message is sent instead.
                                onGetServiceItemsCompleted.completed(code,"获取服务项目失败", null);
                            }
                        }catch (JSONException e){
                            Log.e(TAG, "获取服务项目失败", e);
                            onGetServiceItemsCompleted.completed(-1, "获取服务项目失败", null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "获取服务项目失败",  error);
                        onGetServiceItemsCompleted.completed(-1, "获取服务项目失败", null);
                    }
                },
                TAG));
    }

    /**********************************************************************************************
     * 类   名：HttpServiceManager.OnSubmitOrderCompleted
     * 功   能：提交预约订单回调接囗
     * 接口说明：
     * code:预约订单提交返回码=0,预约订单提交成功，否则失败
     * msg:预约订单提交失败原因
     * orderID:预约订单提交成功返回的订单ID
     **********************************************************************************************/
    public interface OnSubmitOrderCompleted{
        /**
         * orderID is the new order's ID when code is 0, and -1 on every failure.
         */
        public void completed(int code, String msg, int orderID);
    }

    /**********************************************************************************************
     * 方   法：submitOrder
     * 功   能：提交预约订单
     * 参   数：context:应用程序上下文环境
     *         order:预约订单对象
     *         callback:异步通知回调接囗
     **********************************************************************************************/
    public static void submitOrder(Context context, Order order, final OnSubmitOrderCompleted onSubmitOrderCompleted){
        String url = "http://api.carservice.example/maintain/json/order/add/";
        // The body is fully built before any request is queued. Any exception while building it,
        // including a NullPointerException from a missing personal info, store, vehicle, package
        // or time bucket, is reported as -1 and nothing is sent.
        JSONObject bodyObject = new JSONObject();
        try{
            bodyObject.put("type", order.getType());
            // plat_form 1, an empty remark, price 0 and pay_type 0 are sent as constants for every
            // order.
            bodyObject.put("plat_form", 1);
            bodyObject.put("remark", "");
            bodyObject.put("linkman", order.getPersonalInfo().getLinkman());
            bodyObject.put("phone", order.getPersonalInfo().getPhone());
            bodyObject.put("price", 0);
            // subscription comes from a static getter on Order, not from this order instance.
            bodyObject.put("subscription", Order.getSubscription());
            bodyObject.put("shop", order.getStore().getId());
            bodyObject.put("code", order.getPersonalInfo().getCheckCode());
            // The vehicle type is identified by its server ID rather than a local value.
            bodyObject.put("vehicletype", order.getVehicle().getType().getServerId());
            bodyObject.put("pay_type", 0);
            // Mileage is divided by 1000 in long arithmetic and then cast to int; for example,
            // 45678900 becomes 45678.
            bodyObject.put("mileage", (int)(order.getVehicle().getMileage() / 1000L));
            bodyObject.put("plate_number", order.getVehicle().getPlateNumber());
            // A flag stored through LoginDataManager decides which key carries the vehicle ID:
            // vip_vehicle when set, normal_vehicle otherwise, and only one of the two is sent.
            if (LoginDataManager.getIsVipVehicleSelected(context)){
                bodyObject.put("vip_vehicle", order.getVehicle().getId());
            }else {
                bodyObject.put("normal_vehicle", order.getVehicle().getId());
            }
            // TODO 优惠券ID传入这里
            JSONArray couponsArray = new JSONArray(new ArrayList<Integer>());
            // The coupons key is always present and always holds an empty array.
            bodyObject.put("coupons", couponsArray);
            // Type 0 sends package, time and address fields; every other type takes the else
            // branch with date, time bucket and project lists.
            if (order.getType() == 0/*套餐预约*/){
                // Putting mileage again replaces the earlier int with the long result of the same
                // division, because JSONObject.put keeps only the latest value for a key.
                bodyObject.put("mileage", order.getVehicle().getMileage() / 1000L);
                bodyObject.put("package", order.get_package().getId());

                // The stored reservation time is divided by 1000 and truncated to int, for example
                // 1500 becomes 1.
                bodyObject.put("reservation_time", (int)(order.getPersonalInfo().getReservation_time() / 1000L));
                bodyObject.put("reservation_address", order.getPersonalInfo().getReservation_address());
            }else{
                // The same reservation time value is sent here under the key reservation_date,
                // with the same division by 1000.
                bodyObject.put("reservation_date", (int)(order.getPersonalInfo().getReservation_time() / 1000L));
                bodyObject.put("timebucket", order.getBucketChosen().getId());
                JSONArray extendProjects = new JSONArray();
                // A null project list and null entries are skipped, so an empty array is sent
                // rather than the build failing.
                if(order.getExtend_projects() != null){
                    for(Project project: order.getExtend_projects()){
                        if (project != null){
                            extendProjects.put(project.getId());
                        }
                    }
                }
                bodyObject.put("extend_projects", extendProjects);
                // The user-defined projects value is put as returned by the order, with no
                // conversion.
                bodyObject.put("user_defined_projects", order.getUserDefinedProject());
            }
        }catch (Exception e){
            Log.e(TAG,  "预约数据异常", e);
            onSubmitOrderCompleted.completed(-1, "预约数据异常", -1);
            return;
        }
        // Posted as a JSON body along with the ticket token map.
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createPostJsonRequest(url, bodyObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            int code = response.getInt("code");
                            // Any non-zero code becomes -1 with a fixed retry message; the
                            // server's msg is not read here.
                            if (code != 0){// 预约失败
                                onSubmitOrderCompleted.completed(-1, "预约失败，请重试",-1);
                            }else{ // 预约成功
                                // The new order ID is read from the top-level id field, not from a
                                // data object; if id is missing, getInt throws and the catch
                                // reports -1.
                                int orderID = response.getInt("id");
                                onSubmitOrderCompleted.completed(0, "", orderID);
                            }
                        }catch (JSONException e){
                            Log.e(TAG, "预约失败，请重试", e);
                            // Parse failures and network failures below give the caller the same
                            // -1 code, message and order ID.
                            onSubmitOrderCompleted.completed(-1, "预约失败，请重试", -1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "预约失败，请重试",  error);
                        onSubmitOrderCompleted.completed(-1, "预约失败，请重试", -1);
                    }
                },
                TicketTokenManager.getTicketTokenMap(context),
                TAG));
    }

    /**********************************************************************************************
     * 类   名： OnSubmitCommentCompleted
     * 功   能：提交评论，点评在异步通知回调的接囗
     * 接口说明：
     * code:返回码，=0表示提交评价成功，其它值则不成功
     * msg:当提交评价失败时，返回失败原因
     **********************************************************************************************/
    public interface  OnSubmitCommentCompleted {
        /**
         * code is 0 on success, or the server's code or -1 on failure.
         */
        public void  completed(int code, String msg);
    }

    /**********************************************************************************************
     * 方   法：submitCommentForVisitHome
     * 功   能：提交套餐评价
     * 参   数：context:应用程序上下文
     *         comment：提交的评价
     *         callback:异步回调通知接囗
     **********************************************************************************************/
    public static void submitCommentForVisitHome(Context context, PackageComment comment, final OnSubmitCommentCompleted onSubmitCommentCompleted){
        // Package comments post to a path keyed by the comment's package ID; the body built by
        // submitComment is the same as for store comments.
        String postUrl = String.format("http://api.carservice.example/maintain/json/package/%d/rate/", comment.getPackageID());
        submitComment(context, postUrl, comment, onSubmitCommentCompleted);
    }

    /**********************************************************************************************
     * 方   法：submitCommentForVisitStore
     * 功   能：提交门店评价
     * 参   数：context:应用程序上下文
     *         comment：提交的评价
     *         callback:异步回调通知接囗
     **********************************************************************************************/
    public static void submitCommentForVisitStore(Context context, PackageComment comment, final OnSubmitCommentCompleted onSubmitCommentCompleted) {
        // Store comments post to a path keyed by the comment's order ID instead.
        String postUrl = String.format("http://api.carservice.example/maintain/json/order/%d/rate/", comment.getOrder_id());
        submitComment(context, postUrl, comment, onSubmitCommentCompleted);
    }

    /**********************************************************************************************
     * 方   法：submitComment
     * 功   能：提交评价
     * 参   数：context:应用程序上下文
     *         url：提交的服务器URL
     *         comment:提交的评价
     *         callback:异步通知回调接囗
     **********************************************************************************************/
    private static void submitComment(Context context, String postUrl,
                                      PackageComment comment, final OnSubmitCommentCompleted onSubmitCommentCompleted){
        // Both public comment methods end here, so body layout and response handling are shared.
        JSONObject jsonCommentObject = new JSONObject();
        try {
            jsonCommentObject.put("attitude", comment.getAttitude());
            // The technology and speed ratings are sent under the keys effect and efficiency.
            jsonCommentObject.put("effect", comment.getTechnology());
            jsonCommentObject.put("efficiency", comment.getSpeed());
            jsonCommentObject.put("des", comment.getDes());
            // order_id is sent in the body for both comment kinds, even when the URL already holds
            // it.
            jsonCommentObject.put("order_id", comment.getOrder_id());

            JSONArray jsonArrayPhoto = new JSONArray();
            if (comment.getPhotoList() != null){
                // Each photo string is added as given with no encoding step here; a null photo
                // list yields an empty array.
                for(String photoBase64String: comment.getPhotoList()){
                    jsonArrayPhoto.put(photoBase64String);
                }
            }
            jsonCommentObject.put("photos", jsonArrayPhoto);
        }catch (Exception e){
            // A failure while building the body reports -1 and returns before any request is
            // queued.
            Log.e(TAG,  "评价数据异常", e);
            onSubmitCommentCompleted.completed(-1, "评价数据异常");
            return;
        }

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createPostJsonRequest(postUrl, jsonCommentObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            int code = response.getInt("code");
                            if (code == 0){ //提交评价成功
                                // Unlike the other requests, success passes a non-empty
                                // confirmation message with code 0.
                                onSubmitCommentCompleted.completed(0, "提交评价成功");
                            }else{//提交评价失败
                                String msg = response.getString("msg");
                                // The server's own code and msg are passed through; a missing msg
                                // throws and falls to the catch below.
                                onSubmitCommentCompleted.completed(code, msg);
                            }
                        }catch (JSONException e){
                            Log.e(TAG, "评价数据异常", e);
                            onSubmitCommentCompleted.completed(-1, "提交评价失败，请重试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "评价数据异常",  error);
                        // Network failures get the same fixed retry message as parse failures.
                        onSubmitCommentCompleted.completed(-1, "提交评价失败，请重试");
                    }
                },
                TicketTokenManager.getTicketTokenMap(context),
                TAG));
    }

}
