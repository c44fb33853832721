/*
 * Shows one order's details as an embedded web page plus a row of action buttons taken from the
 * order's operations. The order comes from GlobalManager.order, or from saved state when that
 * static is null, and is saved again in onSaveInstanceState. onResume rebuilds the web page and
 * the buttons each time. Each button's tag holds its operation key, and a click dispatches on that
 * key. Pay, edit and rate start MaintenanceActivity with different codes, pay and rate first
 * putting the order in a static field. Cancel and delete ask for confirmation, call OrderManager
 * and, on code 0, call onHomeClick.
 */
package com.brasaza.app.maintenance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.webview.WebViewFragment;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.OrderManager;
import com.brasaza.app.maintenance.Managers.TicketTokenManager;
import com.brasaza.app.maintenance.model.Operation;
import com.brasaza.app.maintenance.model.Order;

//订单详情
public class OrderDetailFragment extends BackFragment {
    public static final String TAG = OrderDetailFragment.class.getName();

    public static OrderDetailFragment newInstance() {
        return new OrderDetailFragment();
    }

    /**
     * Set in onCreateView and read by onResume, the button handlers and onSaveInstanceState.
     */
    public Order order;

    private LinearLayout linearLayout_order_detail_operation_buttons;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The global order takes priority; saved state is used only when it is null, and the
        // restored order is written back so other screens reading GlobalManager.order see it.
        order = GlobalManager.order;
        if (order == null && savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState.
            order = savedInstanceState.getParcelable(TAG + "order");
            GlobalManager.order = order;
        }

        View view = inflater.inflate(R.layout.maintenance_fragment_order_detail, container, false);

        linearLayout_order_detail_operation_buttons = (LinearLayout) view.findViewById(R.id.linearLayout_order_detail_operation_buttons);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no order, nothing is loaded and the web container and button row stay empty.
        if (order != null) {
            // The order id is inserted as a decimal path segment.
            String url = String.format("https://app.vendor.example/maintain/wap/order/%d/", order.getId());
            // A fresh WebViewFragment, given the current ticket token map, replaces the earlier
            // one on every resume.
            getChildFragmentManager().beginTransaction().replace(R.id.webview_order_detail_browser_order_detail_container, WebViewFragment.newInstance(url, TicketTokenManager.getTicketTokenMap(getActivity()), null), WebViewFragment.TAG).commit();

            // Cleared first because onResume runs each time the fragment returns to the
            // foreground; without this, buttons would pile up.
            linearLayout_order_detail_operation_buttons.removeAllViews();
            if (order.getOperations() != null) {
                for (Operation operation : order.getOperations()) {
                    // The operation name becomes the label and its key the tag, which the click
                    // handler switches on.
                    Button button = getOperationButton(operation.getName(), operation.getKey(), linearLayout_order_detail_operation_buttons);
                    linearLayout_order_detail_operation_buttons.addView(button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Keys other than the five listed are ignored, so their buttons appear
                            // but do nothing when tapped.
                            switch (v.getTag().toString()) {
                                case "pay":
                                    payOrder(order);
                                    break;
                                case "cancel":
                                    cancelOrder(order);
                                    break;
                                case "deleted":
                                    deleteOrder(order);
                                    break;
                                case "edit":
                                    editOrder(order);
                                    break;
                                case "rate":
                                    commentOrder(order);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected String getTitle() {
        return "订单详情";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (order != null) {
            // Saved only when an order exists; onCreateView reads it back under the same key.
            outState.putParcelable(TAG + "order", order);
        }
    }

    private Button getOperationButton(String text, String tag, ViewGroup viewGroup) {
        // The parent is passed for layout params but not attached, so the caller adds the button
        // itself.
        Button button = (Button)LayoutInflater.from(getActivity()).inflate(R.layout.maintenance_fragment_order_item_operation_button, viewGroup, false);
        button.setText(text);
        button.setTag(tag);

        return button;
    }

    /**
     * The request is sent only after the positive button is tapped; the negative button just
     * closes the dialog.
     */
    private void deleteOrder(final Order order) {
        new AlertDialog.Builder(getActivity())
                .setTitle("确认删除订单？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog("正在删除订单...");
                        OrderManager.deleteOrder(getActivity(), order, new OrderManager.OrderOperateCompleted() {
                            @Override
                            public void completed(int code, String msg) {
                                dismissProgressDialog();
                                if (code != 0) {
                                    ToastUtil.showShortToast(getActivity(), msg);
                                } else {
                                    // On success the screen leaves through onHomeClick; on failure
                                    // the message is shown and the screen stays.
                                    onHomeClick();
                                }
                            }
                        });
                        return;
                    }

                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void payOrder(Order order) {
        // The order is handed over through a static field on OrderPayFragment, which must be set
        // before MaintenanceActivity is started with code 13.
        OrderPayFragment.order = order;
        MaintenanceActivity.startActivity(getActivity(), 13, null);
    }

    private void cancelOrder(final Order order) {
        new AlertDialog.Builder(getActivity())
                .setTitle("确认取消订单？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog("正在取消订单...");
                        // Same flow as deleteOrder: confirm, progress dialog, then a toast on
                        // failure or onHomeClick on code 0.
                        OrderManager.cancelOrder(getActivity(), order, new OrderManager.OrderOperateCompleted() {
                            @Override
                            public void completed(int code, String msg) {
                                dismissProgressDialog();
                                if (code != 0) {
                                    ToastUtil.showShortToast(getActivity(), msg);
                                } else {
                                    onHomeClick();
                                }
                            }
                        });
                        return;
                    }

                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void editOrder(Order order) {
        // No shared order field is set here before starting MaintenanceActivity with code 16.
        MaintenanceActivity.startActivity(getActivity(), 16, null);
    }

    private void commentOrder(Order order) {
        // The order is placed in GlobalManager.order before MaintenanceActivity is started with
        // code 10.
        GlobalManager.order = order;
        MaintenanceActivity.startActivity(getActivity(), 10, null);
    }
}
