/*
 * Builds an evaluation record adapter whose item clicks report an analytics event and open the
 * result screen for the tapped record.
 */
package com.brasaza.app.ui.evaluation

import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.ui.evaluation.adapter.EvaluationRecordAdapter

internal class EvaluationRecordAdapterFactory(private val activity: EvaluationActivity) :
        () -> EvaluationRecordAdapter {
    override fun invoke(): EvaluationRecordAdapter {
        val evaluationRecordAdapter = EvaluationRecordAdapter()
        evaluationRecordAdapter.setOnItemClickListener { _, viewHolder ->
            val data = (viewHolder as EvaluationRecordAdapter.ViewHolder).data
            // Rows without bound data ignore the click, so neither the event nor the launch
            // happens.
            if (data != null) {

                AnalyzeApi.analyze("assessment", "assessmentitem", true)

                EvaluationResultActivity.launch(activity, data)
            }
        }

        return evaluationRecordAdapter
    }
}
