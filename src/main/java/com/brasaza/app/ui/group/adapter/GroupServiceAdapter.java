/*
 * Binds each joined-group response to an item_join_group row, showing the owner's nickname with a
 * fixed suffix as the group name and the current member count.
 */
package com.brasaza.app.ui.group.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.klicenservice.group.modle.JoinedGroupResponse;
import com.brasaza.app.R;

import java.util.List;

/**
 * 群组服务列表
 */
public class GroupServiceAdapter extends BaseQuickAdapter<JoinedGroupResponse, BaseViewHolder> {


    public GroupServiceAdapter(List<JoinedGroupResponse> data) {
        super(R.layout.item_join_group, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, JoinedGroupResponse item) {
        // Concatenating with an empty string turns the member count into a String for setText.
        helper.setText(R.id.tv_group_service_item_group_name, item.getUser().getNickname() + "的车队")
                .setText(R.id.tv_group_service_item_group_num, item.getCur_num() + "");
    }
}
