/*
 * Shows vouchers as rows with a checkbox and makes the boxes act as a single-choice group. getView
 * tags each box with its row's voucher and registers new boxes in a shared list. onCheckedChanged
 * records the chosen voucher, unchecks every other registered box and reports the current choice
 * through the callback. The chosen voucher is also kept in a field, so a recycled row is rechecked
 * when it shows that voucher again.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.maintenance.model.Voucher;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderInfoVoucherListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = OrderInfoVoucherListAdapter.class.getName();
    private Context context;
    private ArrayList<Voucher> allVouchers;
    /**
     * Gets one entry per inflated checkbox, added only on first inflation, so a recycled box is
     * never added twice.
     */
    private ArrayList<CheckBox> allCheckboxes;
    /**
     * The selected voucher, compared by reference with each row's voucher; null when nothing is
     * selected.
     */
    private Voucher checkedVoucher;

    public ArrayList<CheckBox> getAllCheckboxes() {
        return allCheckboxes;
    }

    private OnVouchersCheckChanged onVouchersCheckChanged;

    public interface OnVouchersCheckChanged {
        public void changed(Voucher newestVoucher);
    }

    public OrderInfoVoucherListAdapter(Context context, ArrayList<Voucher> allVouchers, OnVouchersCheckChanged onVouchersCheckChanged) {
        this.context = context;
        this.allVouchers = allVouchers;
        this.allCheckboxes = new ArrayList<>();
        this.onVouchersCheckChanged = onVouchersCheckChanged;
    }

    @Override
    public int getCount() {
        return allVouchers.size();
    }

    @Override
    public Voucher getItem(int position) {
        return allVouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Voucher voucher = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_order_info_voucher_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewVoucherText = (TextView) convertView.findViewById(R.id.textViewVoucherText);
            viewHolder.checkBoxIsVoucherChecked = (CheckBox) convertView.findViewById(R.id.checkBoxIsVoucherChecked);
            viewHolder.checkBoxIsVoucherChecked.setOnCheckedChangeListener(this);
            // Registering the box lets onCheckedChanged reach every inflated box when it clears
            // the others.
            allCheckboxes.add(viewHolder.checkBoxIsVoucherChecked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 复用的视图也要绑定当前行的代金券
        viewHolder.checkBoxIsVoucherChecked.setOnCheckedChangeListener(null);
        viewHolder.checkBoxIsVoucherChecked.setTag(voucher);
        // With the listener detached just above, restoring a recycled row's state does not count
        // as a user choice or notify the callback.
        viewHolder.checkBoxIsVoucherChecked.setChecked(voucher == checkedVoucher);
        // Reattaching after the rebind means only later user taps reach onCheckedChanged.
        viewHolder.checkBoxIsVoucherChecked.setOnCheckedChangeListener(this);
        viewHolder.textViewVoucherText.setText(voucher.getName());

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The tag was set in getView, so it is the voucher of the row this box shows now.
            checkedVoucher = (Voucher) buttonView.getTag();
            //判断状态，取消其他已经选中的单选框
            Iterator<CheckBox> iterator = allCheckboxes.iterator();
            CheckBox thisCheckbox;
            while (iterator.hasNext()) {
                thisCheckbox = iterator.next();
                if (thisCheckbox != buttonView) {
                    // Only a box that was checked changes state here and re-enters
                    // onCheckedChanged with isChecked false. Its voucher is not the one just
                    // stored, so the selection stays, but the callback runs once more for it.
                    thisCheckbox.setChecked(false);
                }
            }
        } else if (buttonView.getTag() == checkedVoucher) {
            // Unchecking clears the selection only when the box holds the selected voucher, so the
            // unchecks made by the loop above keep it.
            checkedVoucher = null;
        }
        // With a null listener, selection changes are still tracked but not reported.
        if (onVouchersCheckChanged != null) {
            onVouchersCheckChanged.changed(getCheckedVoucher());
        }
    }


    /**
     * Returns the voucher tagged on the first checked box, else the selected voucher, or null when none is checked. It relies
     * on getView retagging recycled checkboxes with the current row's voucher.
     */
    public Voucher getCheckedVoucher() {
        // Starting from the stored selection means a selected row scrolled out of view still
        // counts when no visible box is checked.
        Voucher result = checkedVoucher;
        ArrayList<CheckBox> all = getAllCheckboxes();
        Iterator<CheckBox> iterator = all.iterator();

        while (iterator.hasNext()) {
            CheckBox checkbox = iterator.next();
            if (checkbox.isChecked()) {
                result = (Voucher) checkbox.getTag();
                break;
            }
        }

        return result;
    }

    private class ViewHolder {

        public TextView textViewVoucherText;
        public CheckBox checkBoxIsVoucherChecked;


    }
}
