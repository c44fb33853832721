package com.brasaza.app.ui.evaluation.model

/**
 * A row of a city list: a section header (type 1, section) or a city (city); sectionPosition is
 * the index of its section, listPosition its row.
 */
class CityWrap {
    var section: String = ""
    var type: Int = 0
    var sectionPosition: Int = 0
    var listPosition: Int = 0
    var city: City? = null
}
