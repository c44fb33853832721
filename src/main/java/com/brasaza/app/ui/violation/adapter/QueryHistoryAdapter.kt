/*
 * Binds the sectioned violation history list to two layouts, one for header rows and one for
 * record rows. The base section adapter calls convertHead for header entries and convert for
 * record entries, passing the QueryHistorySection each time.
 */
package com.brasaza.app.ui.violation.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.constant.DateUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.Response.ViolationResponse
import com.brasaza.app.R
import com.brasaza.app.ui.violation.bean.QueryHistorySection

class QueryHistoryAdapter(data: MutableList<QueryHistorySection>):
        BaseSectionQuickAdapter<QueryHistorySection, BaseViewHolder>(R.layout.violation_history_item, R.layout.violation_history_head_item, data) {

    /**
     * Fills a record row from the wrapped record; a null item or holder throws through the
     * non-null assertions.
     */
    override fun convert(helper: BaseViewHolder?, item: QueryHistorySection?) {
        val record: ViolationResponse.ResultBean.RecordsBean = item!!.t
        helper!!.setText(R.id.tv_location,record.location ?: "")
        val datetime = DateUtil.date2str(DateUtil.long2date(record.time), DateUtil.FORMAT_yMdHm)
        // When the formatted time comes back null or empty, the raw time value is shown instead.
        helper.setText(R.id.tv_datetime, if (Util.isNullOrEmpty(datetime)) record.time else datetime)
        helper.setText(R.id.tv_reason, record.reason)
        helper.setText(R.id.tv_deduction, record.degree.toString())
        helper.setText(R.id.tv_fine, record.count)
    }

    override fun convertHead(helper: BaseViewHolder?, item: QueryHistorySection?) {
        // The first header hides its top spacer so no gap shows above the list; every later header
        // shows it to separate sections.
        if (item!!.isFirst) {
            helper!!.setVisible(R.id.space_history_head, false)
        } else {
            helper!!.setVisible(R.id.space_history_head, true)
        }

        helper.setText(R.id.tv_history_head, item.header)
    }
}
