/*
 * Binds each ViolationRecord to one row of the item_violation layout for a BaseQuickAdapter list,
 * filling the location, formatted time, reason, deduction and fine text views.
 */
package com.brasaza.app.ui.violation.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.brasaza.app.R;

import java.util.Date;

public class RecordAdapter extends BaseQuickAdapter<ViolationRecord, BaseViewHolder> {

    public RecordAdapter() {
        super(R.layout.item_violation);
    }

    @Override
    protected void convert(BaseViewHolder helper, ViolationRecord item) {
        // 拼接地区
        TextView tvLocation = helper.getView(R.id.tv_location);
        // Null name or location parts become empty strings so the joined text never shows "null";
        // e.g. a null name with location "X" displays just "X".
        String locationName = item.getLocationName() == null ? "" : item.getLocationName();
        String location = item.getLocation() == null ? "" : item.getLocation();
        String locationViewText = locationName + location;
        tvLocation.setText(locationViewText);

        // 显示时间，需要转换
        Date violationDate = DateUtil.INSTANCE.long2date(item.getTime());
        String violationDateStr = DateUtil.INSTANCE.date2str(violationDate,
                DateUtil.INSTANCE.getFORMAT_yMdHm());
        // If the FORMAT_yMdHm conversion of the record's time gives null or empty, the raw time
        // value from the record is shown instead, so the row is never left blank for a
        // parseable-looking time.
        if(Util.INSTANCE.isNullOrEmpty(violationDateStr)) {
            violationDateStr = item.getTime();
        }
        TextView tvDatetime = helper.getView(R.id.tv_datetime);
        tvDatetime.setText(violationDateStr);

        // 理由
        TextView tvReason = helper.getView(R.id.tv_reason);
        tvReason.setText(item.getReason());

        // 扣分
        TextView tvDeduction = helper.getView(R.id.tv_deduction);
        tvDeduction.setText(item.getDegree());

        // 罚金
        TextView tvFine = helper.getView(R.id.tv_fine);
        tvFine.setText(item.getCount());
    }
}
