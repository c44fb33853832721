/*
 * Gson type token that carries the Vehicle type for deserialization.
 */
package com.brasaza.app.ui.evaluation

import com.google.gson.reflect.TypeToken
import com.telmenex.klicenservice.model.Vehicle

class InitDataVehiclePreferenceToken internal constructor() : TypeToken<Vehicle>()
