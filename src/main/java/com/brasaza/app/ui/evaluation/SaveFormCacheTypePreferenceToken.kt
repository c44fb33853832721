/*
 * Gson type token capturing the EvaluationType type for Gson deserialization.
 */
package com.brasaza.app.ui.evaluation

import com.google.gson.reflect.TypeToken
import com.telmenex.klicenservice.model.EvaluationType

class SaveFormCacheTypePreferenceToken internal constructor() : TypeToken<EvaluationType>()
