/*
 * Shows the promotion held in GlobalManager.currentPromotion inside a child WebViewFragment, which
 * gets the ticket-token map from TicketTokenManager along with the URL. Its order button starts a
 * new global order for the current store and vehicle and pushes the order-filling screen onto the
 * back stack.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BaseFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.webview.WebViewFragment;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.TicketTokenManager;
import com.brasaza.app.maintenance.model.Order;

public class PromotionFragment extends BaseFragment {
    public static final String TAG = PromotionFragment.class.getName() ;
    public static PromotionFragment newInstance() {
        return new PromotionFragment();
    }

    @Override
    protected String getTitle() {
        return "活动详情";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenence_fragment_promotion, container, false);

        // With no promotion or an empty URL, the container stays empty after a toast, but the
        // order button below is still wired.
        if (GlobalManager.currentPromotion == null || Util.isNullOrEmpty(GlobalManager.currentPromotion.getUrl())) {
            ToastUtil.showShortToast(getActivity(), "无法加载活动详情");
        } else {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(GlobalManager.currentPromotion.getUrl(), TicketTokenManager.getTicketTokenMap(getActivity()), null);
            getChildFragmentManager().beginTransaction().replace(R.id.framelayout_promotion_webview_container, webViewFragment, WebViewFragment.TAG).commit();
        }

        view.findViewById(R.id.button_promotion_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Order replaces whatever order GlobalManager held before, so earlier
                // choices are not carried over.
                GlobalManager.order = new Order();
                GlobalManager.order.setType(1);
                GlobalManager.order.setShop(GlobalManager.store);
                GlobalManager.order.setVehicle(TheApplication.vehicle);

                // Adding to the back stack lets back return to this promotion page.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, FillOrderInfoFragment.newInstance(), FillOrderInfoFragment.TAG).addToBackStack(null).commit();
            }
        });

        return view;
    }
}
