/*
 * RxJava mapping step that unwraps a list response into its results list, which is passed on as
 * is, even when null.
 */
package com.brasaza.app.ui.evaluation

import com.telmenex.klicenservice.rest.model.EvaluationRecord
import com.telmenex.klicenservice.rest.model.ListResponse
import rx.functions.Func1

internal object LoadRecordsResultMapper : Func1<ListResponse<EvaluationRecord>, MutableList<EvaluationRecord>?> {
    override fun call(listResponse: ListResponse<EvaluationRecord>): MutableList<EvaluationRecord>? {
        return listResponse.results
    }
}
