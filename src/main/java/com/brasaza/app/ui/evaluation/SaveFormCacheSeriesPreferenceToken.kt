/*
 * Gson type token capturing the generic EvaluationSeries type for Gson deserialization.
 */
package com.brasaza.app.ui.evaluation

import com.google.gson.reflect.TypeToken
import com.telmenex.klicenservice.model.EvaluationSeries

class SaveFormCacheSeriesPreferenceToken internal constructor() : TypeToken<EvaluationSeries>()
