/*
 * Gson type token that carries the EvaluationBrand type for deserialization.
 */
package com.brasaza.app.ui.evaluation

import com.google.gson.reflect.TypeToken
import com.telmenex.klicenservice.model.EvaluationBrand

class InitDataBrandPreferenceToken internal constructor() : TypeToken<EvaluationBrand>()
