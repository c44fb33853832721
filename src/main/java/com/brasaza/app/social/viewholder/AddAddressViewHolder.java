/*
 * Drives the time label and the add-location label of a travel row. setTime shows a Calendar's
 * hour and minute, and setAddress switches the location label between a given address, shown
 * dimmed, disabled and without its icon, and an enabled prompt with the add icon that reacts to
 * the listener from setAddAddressClickListener.
 */
package com.brasaza.app.social.viewholder;

import android.view.View;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.brasaza.app.R;

import java.util.Calendar;

public class AddAddressViewHolder {
    private TextView tvTime;
    private TextView tvAddAddress;

    public AddAddressViewHolder(View itemView){
        tvAddAddress = (TextView) itemView.findViewById(R.id.social_travel_add_address_tv_add);
        tvTime = (TextView) itemView.findViewById(R.id.social_travel_add_address_tv_time);

        Log.d("info", this.toString());
    }

    /**
     * 设置时间
     */
    public void setTime(Calendar calendar){
        // The "HH:mm" pattern gives a 24-hour time, so 2:05 pm shows as 14:05.
        tvTime.setText(Util.formatDate(calendar.getTimeInMillis(), "HH:mm"));
    }

    /**
     * 设置添加位置
     */
    public void setAddress(String address){
        // Null and empty strings both count as no address. Once an address is set, the label is
        // disabled, so its click listener no longer fires until the prompt state returns.
        if(address != null && !"".equals(address)){
            tvAddAddress.setText(address);
            tvAddAddress.setCompoundDrawables(null, null, null, null);
            tvAddAddress.setEnabled(false);
            tvAddAddress.setTextColor(0x4D000000);
        }else{
            tvAddAddress.setText("添加位置");
            tvAddAddress.setEnabled(true);
            tvAddAddress.setTextColor(0xFF61C5F3);
            tvAddAddress.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.social_travel_icon_add_address, 0, 0, 0);
        }
    }

    /**
     * 设置点击事件
     */
    public void setAddAddressClickListener(View.OnClickListener listener){
        tvAddAddress.setOnClickListener(listener);
    }
}
