package com.brasaza.app.ui.evaluation

import com.telmenex.klicenservice.model.EvaluationType
import com.telmenex.klicenservice.model.Vehicle
import rx.functions.Func1

// Passes the list through only if the vehicle's series is among the evaluation types' sales descriptions.
internal class RefreshEvaluationStatusMatcher(private val vehicle: Vehicle) : Func1<MutableList<EvaluationType>, MutableList<EvaluationType>> {
    override fun call(evaluationTypes: MutableList<EvaluationType>): MutableList<EvaluationType> {
        // A null serial always fails here, even if some salesdesc is null, since contains would
        // otherwise match it.
        if (vehicle.vehicleType?.serial != null && evaluationTypes.map { it.salesdesc }.contains(vehicle.vehicleType?.serial)) {
            return evaluationTypes
        } else {
            // Throwing inside the Rx mapping turns a mismatch into an onError event.
            throw Exception("匹配失败")
        }
    }
}
