/*
 * Supplies a freshly constructed, empty City each time it is invoked.
 */
package com.brasaza.app.ui.carwash

import com.brasaza.app.ui.evaluation.model.City

object CarWashCityInitializer : () -> City {
    override fun invoke(): City {
        return City()
    }
}
