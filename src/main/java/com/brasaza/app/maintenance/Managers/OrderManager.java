/*
 * Talks to the maintenance server about orders: deleting or cancelling one order by id, and
 * fetching the order list and turning its JSON into Order objects. Each method builds a GET URL
 * and hands it to VolleyManager with the ticket map from TicketTokenManager and this class's TAG,
 * then returns at once. The result arrives later through the supplied callback. Each response or
 * network error leads to a callback, with -1 marking a local failure.
 */
package com.brasaza.app.maintenance.Managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.maintenance.model.Operation;
import com.brasaza.app.maintenance.model.Order;
import com.brasaza.app.maintenance.model.OrderStage;
import com.brasaza.app.maintenance.model.Store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {

    private static final String TAG=OrderManager.class.getName();

    /*
     订单操作（取消，删除等）完成回调接口
    */

    public static interface OrderOperateCompleted{
        /**
         * code is the server's own value on a parsed reply, or -1 when the request failed or the
         * reply lacked code or msg; msg is the text to show.
         */
        void completed(int code,String msg);
    }


    /*
      请求所有订单的回调
     */
    public static interface OnRequestAllOrdersCompleted{

        /**
         * On success code is 0, msg is empty and orders holds one entry per element of data,
         * possibly none; on any failure code is -1 and orders is null, so callers must check code
         * before using the list.
         */
        public abstract void completed(int code,String msg, ArrayList<Order> orders);

    }
    /*
            删除一个订单
         */
    public static void deleteOrder(final Context context,final Order order,final OrderOperateCompleted orderOperateCompleted){


        // The order's id goes into the path, and the delete is sent as a GET, so the server tells
        // the action from the URL alone.
        String url = String.format("http://api.maintenance.example/maintain/json/order/%d/deleted/",order.getId());

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // getInt and getString throw when code or msg is missing, and the
                            // catch turns that into the same -1 failure as a network error.
                            int code=response.getInt("code");
                            String msg=response.getString("msg");

                            // The server's code is forwarded unchanged, so a nonzero server code
                            // reaches the caller as is and is not mapped to -1.
                            orderOperateCompleted.completed(code,msg);
                        }catch(Exception ex){
                            orderOperateCompleted.completed(-1,"删除订单失败");
                            Log.e(TAG,"删除订单失败",ex);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged only when present, but the caller is told of the
                        // failure either way.
                        if(error!=null)
                            Log.e(TAG,"删除订单失败",error);
                        orderOperateCompleted.completed(-1,"删除订单失败");
                    }
                }, TicketTokenManager.getTicketTokenMap(context), TAG));

    }


    /*
           取消一个订单
        */
    public static void cancelOrder(final Context context,Order order,final OrderOperateCompleted orderOperateCompleted){

        // Same request shape as deleteOrder, differing only in the cancel path segment and the
        // failure text.
        String url = String.format("http://api.maintenance.example/maintain/json/order/%d/cancel/",order.getId());

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try{
                            int code=response.getInt("code");
                            String msg=response.getString("msg");

                            orderOperateCompleted.completed(code,msg);
                        }catch(Exception ex){
                            orderOperateCompleted.completed(-1,"取消订单失败");
                            Log.e(TAG,"取消订单失败",ex);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(error!=null)
                        Log.e(TAG,"取消订单失败",error);
                        orderOperateCompleted.completed(-1,"取消订单失败");
                    }
                }, TicketTokenManager.getTicketTokenMap(context), TAG));

    }





    /*
       请求所有的订单
     */
    public static void requestAllOrders(final Context context,final OnRequestAllOrdersCompleted onRequestAllOrdersCompleted){

        String url = "http://api.maintenance.example/maintain/json/order/";

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {


                    // Built before the code check but handed out only on success; a parse error
                    // anywhere discards all orders built so far.
                    ArrayList<Order> orders=new ArrayList<Order>();

                    int code=response.getInt("code");

                    // Only code 0 counts as success; any other code sends the server's msg with a
                    // null list.
                    if(code==0){

                        JSONArray daJsonOrders=response.getJSONArray("data");



                        for(int i=0;i<daJsonOrders.length();i++){

                            Order order=new Order();

                            JSONObject jsonOrder=daJsonOrders.getJSONObject(i);

                            order.setId(jsonOrder.getInt("id"));
                            // Money fields come as JSON numbers and are narrowed from double to
                            // float.
                            order.setAmount((float)jsonOrder.getDouble("amount"));
                            order.setActual_amount((float)jsonOrder.getDouble("actual_amount"));
                            order.setCoupons_amount((float)jsonOrder.getDouble("coupons_amount"));

                            //订单关联的店铺


                            Store shop=new Store();
                            // The shop name, phone and photo URL are flat fields of the order
                            // object, gathered here into one Store.
                            shop.setName(jsonOrder.getString("shop"));
                            shop.setPhone(jsonOrder.getString("phone"));
                            shop.setPicUrl(jsonOrder.getString("shop_photo"));

                            order.setShop(shop);



                            // create_time and process_time must convert to int, or getInt throws
                            // and the whole list fails.
                            order.setCreate_time(jsonOrder.getInt("create_time"));
                            order.setProcess_time(jsonOrder.getInt("process_time"));


                            order.setType(jsonOrder.getInt("type"));



                            // vehicletype is required, since getJSONObject throws if it is absent,
                            // but its inner fields are read with opt calls and fall back to 0 or
                            // an empty string.
                            JSONObject jsonVehicleTypeObject=jsonOrder.getJSONObject("vehicletype");

                            //需要车型，车辆，车型的名字，以及当前的里程

                            order.setVehicle(new Vehicle());
                            order.getVehicle().setType(new Type());

                            //设置车型
                            order.getVehicle().getType().setServerId(jsonVehicleTypeObject.optInt("id",0));
                            // The type name is brand and serial joined with no separator, e.g.
                            // brand "A" and serial "B3" give "AB3"; a missing part adds an empty
                            // string.
                            order.getVehicle().getType().setName(jsonVehicleTypeObject.optString("brand")+jsonVehicleTypeObject.optString("serial"));


                            //设置里程和套餐
                            if(order.getType()==0){
                                // Mileage and package are read only for orders of type 0; for any
                                // other type they stay unset on the Order.
                                order.getVehicle().setMileage(jsonOrder.getInt("mileage"));


                                // Inside this block package is required, so a type-0 order without
                                // it fails the whole parse.
                                JSONObject packageObject=jsonOrder.getJSONObject("package");

                                com.brasaza.app.maintenance.model.Package pm=new com.brasaza.app.maintenance.model.Package();

                                // The package's JSON name becomes its content and its sign becomes
                                // its name.
                                pm.setContent(packageObject.getString("name"));
                                pm.setName(packageObject.getString("sign"));
                                pm.setType(packageObject.getInt("type"));

                                pm.setId(packageObject.getInt("id"));
                                pm.setVehicleType(packageObject.getInt("vehicletype"));

                                pm.setHourPrice((float) packageObject.getDouble("labor_expense"));
                                pm.setCurrentPrice((float) packageObject.getDouble("price"));

                                order.set_package(pm);


                            }


                            // Both the stage text and its numeric id are required.
                            OrderStage orderStage=new OrderStage();
                            orderStage.setStage(jsonOrder.getString("stage"));
                            orderStage.setStage_id(jsonOrder.getInt("stage_id"));

                            order.setOrderStage(orderStage);

                            order.setHas_rated(jsonOrder.getInt("has_rated"));


                            // getJSONArray throws when operations is absent, so every order must
                            // carry an operations array, even an empty one.
                            JSONArray jsonOperations=jsonOrder.getJSONArray("operations");

                            if(jsonOperations!=null){
                                ArrayList<Operation> operationArrayList=new ArrayList<Operation>();

                                for(int j=0;j<jsonOperations.length();j++){

                                    JSONObject jsonOperation=jsonOperations.getJSONObject(j);


                                    Operation operation=new Operation();
                                    operation.setName(jsonOperation.getString("name"));
                                    operation.setKey(jsonOperation.getString("key"));

                                    operationArrayList.add(operation);

                                }


                                // The list is copied into an array of exactly its size for
                                // setOperations.
                                Operation[] operationss=new Operation[operationArrayList.size()];

                                order.setOperations(operationArrayList.toArray(operationss));
                            }


                            //加入到数据中去

                            orders.add(order);

                        }




                        // Success always reports code 0 with an empty message, whatever msg the
                        // server sent.
                        onRequestAllOrdersCompleted.completed(0, "",orders);

                    }else{
                        String msg=response.getString("msg");

                        onRequestAllOrdersCompleted.completed(-1,msg,null);
                    }

                }catch(JSONException e){
                    // Only JSONException is caught here; the parse failure is logged and reported
                    // as -1 with a fixed message.
                    Log.e(TAG,"解析订单数据失败",e);
                    onRequestAllOrdersCompleted.completed(-1,"解析数据失败",null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    if(error!=null)
                        Log.e(TAG,"请求订单数据失败",error);
                    // Network or HTTP failures produce the same -1 and null list as a parse
                    // failure.
                    onRequestAllOrdersCompleted.completed(-1,"请求订单数据失败",null);
                }
        }, TicketTokenManager.getTicketTokenMap(context), TAG));




    }
}
