/*
 * Fills the avatar row at the top of the group detail screen. Each user gets an
 * item_group_service_detail_person row, with the user's photo loaded through PicassoUtil into the
 * circular image view. A VIP badge is shown only when the user is flagged as VIP.
 */
package com.brasaza.app.ui.group.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.base.picasso.PicassoUtil;
import com.telmenex.klicenservice.group.modle.StateGroupResponse;
import com.brasaza.app.R;

import java.util.List;

/**
 * 群组详情页，顶部头像列表适配器
 */
public class GroupServiceDetailHeadAdapter extends BaseQuickAdapter<StateGroupResponse.UserBean, BaseViewHolder> {


    /**
     * Kept from the constructor and handed to PicassoUtil on every bind.
     */
    private Context context;

    public GroupServiceDetailHeadAdapter(Context context, List<StateGroupResponse.UserBean> data) {
        super(R.layout.item_group_service_detail_person, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StateGroupResponse.UserBean item) {
        // The default head mipmap is passed as the fallback image for the load.
        PicassoUtil.loadImageView(context, item.getPhoto(), (ImageView) helper.getView(R.id.circle_img_group_service_detail_head_img), R.mipmap.ic_mine_head_default);
        // The badge visibility is set on every bind, so recycled rows never keep a previous user's
        // VIP state.
        helper.setVisible(R.id.img_group_service_detail_head_vip, item.is_vip());

    }
}
