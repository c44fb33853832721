/*
 * Binds each SceneHistoryBean into an item_notice_history row through BaseQuickAdapter, which
 * inflates that layout and calls convert for each position of the list given to the constructor.
 */
package com.brasaza.app.ui.scene.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.constant.DateUtil;
import com.telmenex.klicenservice.scene.modle.SceneHistoryBean;
import com.brasaza.app.R;

import java.util.List;

public class NoticeHistoryAdapter extends BaseQuickAdapter<SceneHistoryBean, BaseViewHolder> {
    public NoticeHistoryAdapter(List<SceneHistoryBean> beanList) {
        super(R.layout.item_notice_history, beanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneHistoryBean item) {
        // The creation time goes through utc2LocalDate and then date2long before it is shown. Each
        // item needs a non-null scene remind, because its address is read without a check.
        helper.setText(R.id.tv_notice_history_time, DateUtil.INSTANCE.date2long(DateUtil.INSTANCE.utc2LocalDate(item.getCreate_time())))
                .setText(R.id.tv_notice_history_position, item.getScene_remind().getAddress())
                .setText(R.id.tv_notice_history_content, item.getNotice_content())
                .setText(R.id.tv_notice_history_contact, item.getPhone());

        helper.addOnClickListener(R.id.acimng_notice_history_delete);
    }
}
