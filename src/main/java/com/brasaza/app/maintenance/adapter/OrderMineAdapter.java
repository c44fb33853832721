/*
 * Lists orders, one row per order, with store name, stage, amounts, type and a row of action
 * buttons built from the order's operations. Tapping a row stores the order in GlobalManager.order
 * and opens a screen through MaintenanceActivity. Action buttons dispatch on their key to
 * confirmation dialogs that call the cancel or delete callbacks, to the pay listener, or to other
 * screens. Package orders (type 0) show package text and a built-in icon, while other orders show
 * the vehicle type name and load the store picture through Volley. Rows are recycled, so each bind
 * resets every field and rebuilds the button row.
 */
package com.brasaza.app.maintenance.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.MaintenanceActivity;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.model.Operation;
import com.brasaza.app.maintenance.model.Order;

import java.util.ArrayList;

/*
订单的适配器
 */
public class OrderMineAdapter extends BaseAdapter {

    public static final String TAG = OrderMineAdapter.class.getName();

    private Context context;
    /**
     * Kept by reference, so the rows always show the caller's current list.
     */
    private ArrayList<Order> allOrders;
    //删除订单接口
    private OnDeleteOrder deleteOrder;
    /**
     * The cancel and delete callbacks are checked for null inside the confirm handlers, so either
     * may be omitted and its confirm then does nothing.
     */
    private OnCancelOrder cancelOrder;
    private OnRefreshOrder refreshOrder;
    /**
     * Set through setOnPayListener, not the constructor, and called directly by the pay button. It
     * must be set before a "pay" operation can be tapped.
     */
    private OnPay onPayListener;

    public OrderMineAdapter(Context context, ArrayList<Order> allOrders, OnRefreshOrder refreshOrder, OnDeleteOrder deleteOrder, OnCancelOrder cancelOrder) {
        this.context = context;
        this.allOrders = allOrders;
        this.refreshOrder = refreshOrder;
        this.deleteOrder = deleteOrder;
        this.cancelOrder = cancelOrder;
    }

    @Override
    public int getCount() {
        return allOrders.size();
    }

    @Override
    public Order getItem(int position) {
        return allOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_order_item, parent, false);
            viewHolder = new ViewHolder();

            //视图元素
            viewHolder.textview_order_item_company_name = (TextView) convertView.findViewById(R.id.textview_order_item_company_name);
            viewHolder.textview_order_item_order_stage = (TextView) convertView.findViewById(R.id.textview_order_item_order_stage);
            viewHolder.textview_order_item_order_name = (TextView) convertView.findViewById(R.id.textview_order_item_order_name);
            viewHolder.textview_order_item_order_des = (TextView) convertView.findViewById(R.id.textview_order_item_order_des);
            viewHolder.textview_order_item_order_amount = (TextView) convertView.findViewById(R.id.textview_order_item_order_amount);
            viewHolder.textview_order_item_order_actual_amount = (TextView) convertView.findViewById(R.id.textview_order_item_order_actual_amount);
            viewHolder.textview_order_item_order_type = (TextView) convertView.findViewById(R.id.textview_order_item_order_type);
            viewHolder.textview_order_item_mileage = (TextView) convertView.findViewById(R.id.textview_order_item_mileage);
            viewHolder.linearLayout_order_item_operation_buttons = (LinearLayout) convertView.findViewById(R.id.linearLayout_order_item_operation_buttons);
            viewHolder.imageview_order_item_package_image = (ImageView) convertView.findViewById(R.id.imageview_order_item_package_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Order currentOrder = getItem(position);
        // The order is tagged on the image view so the store-picture callback can tell whether
        // this row still shows the same order when the bitmap arrives.
        viewHolder.imageview_order_item_package_image.setTag(currentOrder);

        //将订单信息绑定到元素上
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen reads the chosen order from the shared GlobalManager.order
                // field, so it is assigned before the activity starts.
                GlobalManager.order = currentOrder;
                MaintenanceActivity.startActivity(context, 7, null);
            }
        });
        // getStore() and getOrderStage() are dereferenced directly, so every order reaching this
        // adapter needs a store and a stage.
        viewHolder.textview_order_item_company_name.setText(currentOrder.getStore().getName());
        viewHolder.textview_order_item_order_stage.setText(currentOrder.getOrderStage().getStage());
        viewHolder.textview_order_item_order_amount.setText(currentOrder.getAmountString());
        viewHolder.textview_order_item_order_actual_amount.setText(currentOrder.getActualAmountString());
        viewHolder.textview_order_item_order_type.setText(currentOrder.getOrderTypeString());

        //如果是套餐
        if (currentOrder.getType() == 0) {
            // Type 0 takes the package branch, which reads get_package() and so needs a package on
            // the order.
            viewHolder.textview_order_item_order_name.setText(currentOrder.getOrderPackageNameString());
            viewHolder.textview_order_item_order_des.setText(currentOrder.get_package().getContent());
            viewHolder.textview_order_item_mileage.setText(currentOrder.getMileageString());
            // The package's own type picks the icon: 0 gives the plain package icon and any other
            // value the big one.
            if (currentOrder.get_package().getType() == 0) {
                viewHolder.imageview_order_item_package_image.setImageResource(R.mipmap.maintenance_icon_package);
            } else {
                viewHolder.imageview_order_item_package_image.setImageResource(R.mipmap.maintenance_icon_package_big);
            }
        } else {

            //加载车型信息
            if (currentOrder.getVehicle() != null && currentOrder.getVehicle().getType() != null) {
                // A fixed placeholder name is shown when the order has no vehicle, the vehicle has
                // no type, or the type name is null or empty. Only a real non-empty name reaches
                // the else branch.
                if (Util.isNullOrEmpty(currentOrder.getVehicle().getType().getName())) {
                    viewHolder.textview_order_item_order_name.setText("未知车型");
                } else {
                    viewHolder.textview_order_item_order_name.setText(currentOrder.getVehicle().getType().getName());
                }
            } else {
                viewHolder.textview_order_item_order_name.setText("未知车型");
            }

            // Clearing the description, mileage and image first stops a recycled row from showing
            // a previous order's data while the store picture loads, or if it never loads.
            viewHolder.textview_order_item_order_des.setText("");
            viewHolder.textview_order_item_mileage.setText("0公里");
            viewHolder.imageview_order_item_package_image.setImageDrawable(null);

            // The picture request starts only for a non-empty store URL; otherwise the image stays
            // cleared.
            if (!Util.isNullOrEmpty(currentOrder.getStore().getPicUrl())) {
                final ViewHolder imageHolder = viewHolder;
                ImageRequest imageRequest = new ImageRequest(currentOrder.getStore().getPicUrl(), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // If the row has been recycled for another order before the bitmap
                        // arrives, the tag no longer matches and the bitmap is dropped rather than
                        // shown on the wrong row.
                        if (imageHolder.imageview_order_item_package_image.getTag() == currentOrder) {
                            imageHolder.imageview_order_item_package_image.setImageBitmap(bitmap);
                        }
                    }
                }, viewHolder.imageview_order_item_package_image.getWidth(), viewHolder.imageview_order_item_package_image.getHeight(), ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed load is only printed, so the image stays blank for that row.
                        if (volleyError != null) {
                            volleyError.printStackTrace();
                        }
                    }
                });
                // The request goes on the shared Volley queue and completes later through the
                // listeners above.
                VolleyManager.getInstance(context).executeRequest(imageRequest);
            }

        }


        //加载按钮
        viewHolder.linearLayout_order_item_operation_buttons.removeAllViews();
        // The container was emptied just above, so a recycled row keeps none of the previous
        // order's buttons. A null operation list leaves the row with no buttons.
        if (currentOrder.getOperations() != null) {
            for (Operation operation : currentOrder.getOperations()) {
                // Each button carries its operation key as its tag, which the click handler
                // switches on.
                Button button = getOperationButton(operation.getName(), operation.getKey(), viewHolder.linearLayout_order_item_operation_buttons);
                viewHolder.linearLayout_order_item_operation_buttons.addView(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Five keys are handled. For example, "cancel" opens the cancel dialog,
                        // and the cancel callback runs only if that dialog is confirmed. A key
                        // outside the five still shows a button, but tapping it does nothing.
                        switch (view.getTag().toString()) {
                            case "cancel":
                                cancelOrder(currentOrder);
                                break;
                            case "deleted":
                                deleteOrder(currentOrder);
                                break;
                            case "edit":
                                editOrder(currentOrder);
                                break;
                            case "pay":
                                onPayListener.toPay(currentOrder);
                                break;
                            case "rate":
                                commentOrder(currentOrder);
                                break;
                        }
                    }
                });
            }
        }


        return convertView;
    }

    //返回对应key的button对象
    private Button getOperationButton(String text, String key, ViewGroup viewGroup) {
        // Inflating against the container with attachToRoot false gives the button the container's
        // layout params and leaves adding it to the caller.
        Button button = (Button) LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_order_item_operation_button, viewGroup, false);
        button.setText(text);
        button.setTag(key);
        return button;
    }

    //订单的视图元素
    private class ViewHolder {

        public ImageView imageview_order_item_package_image;
        public TextView textview_order_item_company_name;
        public TextView textview_order_item_order_stage;
        public TextView textview_order_item_order_name;
        public TextView textview_order_item_order_des;
        public TextView textview_order_item_order_amount;
        public TextView textview_order_item_order_actual_amount;
        public TextView textview_order_item_order_type;
        public TextView textview_order_item_mileage;
        public LinearLayout linearLayout_order_item_operation_buttons;

    }

    //删除订单确认框
    private void deleteOrder(final Order order) {
        // The delete callback runs only from the positive button; the negative button just
        // dismisses the dialog.
        new AlertDialog.Builder(context).setTitle("确认删除订单？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deleteOrder != null) {
                            deleteOrder.delete(order);
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    //取消订单确认框
    private void cancelOrder(final Order order) {
        new AlertDialog.Builder(context).setTitle("确认取消订单？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same confirm-then-call pattern as the delete dialog, so cancelling the
                        // dialog leaves the order untouched.
                        if (cancelOrder != null) {
                            cancelOrder.cancel(order);
                        }
                    }
                })
                .setNegativeButton("取消", null).show();

    }

    private void editOrder(Order order) {
        MaintenanceActivity.startActivity(context, 16, null);
    }

    //去评价订单
    private void commentOrder(Order order) {
        // As with a row tap, the next screen reads the order from GlobalManager.order, so it is
        // assigned before the activity starts.
        GlobalManager.order = order;
        MaintenanceActivity.startActivity(context, 10, null);
    }

    //取消订单
    public interface OnCancelOrder {
        public void cancel(Order order);
    }

    //刷新订单列表
    public interface OnRefreshOrder {
        public void refresh();
    }

    //删除订单
    public interface OnDeleteOrder {
        public void delete(Order order);
    }

    //支付
    public interface OnPay {
        public void toPay(Order order);
    }

    public void setOnPayListener(OnPay onPayListener) {
        // Replaces any earlier listener, and later pay taps on any row use the new one.
        this.onPayListener = onPayListener;
    }

}
