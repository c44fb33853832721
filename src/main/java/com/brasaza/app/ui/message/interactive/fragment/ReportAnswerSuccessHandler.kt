package com.brasaza.app.ui.message.interactive.fragment

import com.telmenex.klicenservice.rest.model.BaseResponse

/**
 * The answer to a report made from a reply's menu: a toast of the result, as ReportResponseHandler
 * shows it.
 */
internal class ReportAnswerSuccessHandler(val parent: AnswerMenuItemClickListener) : (BaseResponse<Any>) -> Unit {
    override fun invoke(response: BaseResponse<Any>) {
        ReportResponseHandler(parent.parent.parent.parent).invoke(response)
    }
}
