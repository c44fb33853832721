/*
 * Shows a single voucher, the one placed in currentVoucher, by filling and revealing one of three
 * included item layouts chosen by its status, and disables the use button for used or invalid
 * vouchers. A single shared instance is handed out by getInstance, so a caller sets currentVoucher
 * on it before the detail view is created; the list screen does this before starting the activity.
 * If currentVoucher is null, or its status is not 0, 1 or 2, the layout is returned without this
 * code making any item layout visible.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.model.Voucher;

public class VoucherDetailFragment extends BackFragment
{
    public  static  final String TAG = VoucherDetailFragment.class.getName();

    /**
     * Held statically, so the same object is reused across getInstance calls and keeps the last
     * currentVoucher assigned to it.
     */
    private static VoucherDetailFragment instance;
    /**
     * Read only in onCreateView, so changing it after the view is built does not change what is
     * shown.
     */
    public Voucher currentVoucher;

    public static VoucherDetailFragment getInstance()
    {
        // Created on the first request; every later call returns that same object.
        if (instance == null) {
            instance = new VoucherDetailFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.maintenance_fragment_voucher_detail, container, false);
        if (currentVoucher != null) {
            View viewVoucherItem = null;
            // status: 0 = not used, 1 = used, 2 = invalid
            switch (currentVoucher.getStatus())
            {
                case 0:
                    // Each branch looks up its fields inside its own include, because the three
                    // includes use different view ids for name, deadline and money.
                    viewVoucherItem = view.findViewById(R.id.include_voucher_detail_unuse_item);
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_unuse_name)).setText(currentVoucher.getName());
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_unuse_deadline)).setText(currentVoucher.getDateString());
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_unuse_money)).setText(currentVoucher.getMoneyString());
                    viewVoucherItem.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    viewVoucherItem = view.findViewById(R.id.include_voucher_detail_used_item);
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_used_name)).setText(currentVoucher.getName());
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_used_deadline)).setText(currentVoucher.getDateString());
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_used_money)).setText(currentVoucher.getMoneyString());
                    // For a used voucher the use button is turned off; the unused branch leaves
                    // the button in the state its layout gives it.
                    view.findViewById(R.id.button_voucher_detail_user_voucher).setEnabled(false);
                    viewVoucherItem.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    viewVoucherItem = view.findViewById(R.id.include_voucher_detail_invalid_item);
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_invalid_name)).setText(currentVoucher.getName());
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_invalid_deadline)).setText(currentVoucher.getDateString());
                    ((TextView)viewVoucherItem.findViewById(R.id.textview_voucher_invalid_money)).setText(currentVoucher.getMoneyString());
                    // Invalid vouchers get the same disabled button as used ones, only with their
                    // own item layout.
                    view.findViewById(R.id.button_voucher_detail_user_voucher).setEnabled(false);
                    viewVoucherItem.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return view;
    }

    @Override
    protected String getTitle()
    {
        return "详情";
    }
}
