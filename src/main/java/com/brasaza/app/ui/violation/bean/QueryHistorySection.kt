/*
 * Holds either a section title or one violation record for the history list; isFirst tells the
 * adapter to hide the spacer above the first header.
 */
package com.brasaza.app.ui.violation.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.telmenex.klicenservice.Response.ViolationResponse

class QueryHistorySection: SectionEntity<ViolationResponse.ResultBean.RecordsBean> {
    var title: String? = null
    var isFirst: Boolean = false

    constructor(isHeader: Boolean, header: String): super(isHeader, header)
    constructor(recordsBean: ViolationResponse.ResultBean.RecordsBean): super(recordsBean)
}
