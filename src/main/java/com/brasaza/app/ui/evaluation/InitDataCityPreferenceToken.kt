/*
 * Gson type token that carries the City type for deserialization.
 */
package com.brasaza.app.ui.evaluation

import com.google.gson.reflect.TypeToken
import com.brasaza.app.ui.evaluation.model.City

class InitDataCityPreferenceToken internal constructor() : TypeToken<City>()
