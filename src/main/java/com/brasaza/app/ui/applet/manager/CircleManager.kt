/*
 * Holds four CircleManagerBean slots in one lazily created shared instance. Each slot stays null
 * until init() fills it with isShow true and a fixed resource number.
 */
package com.brasaza.app.ui.applet.manager

class CircleManager {
    var xinYueTu: CircleManagerBean?=null
    var breakRule: CircleManagerBean?=null
    var pending: CircleManagerBean?=null
    var vehicleShare: CircleManagerBean?=null
    fun  init(){
        xinYueTu = CircleManagerBean(true,1)
        breakRule = CircleManagerBean(true,0)
        pending = CircleManagerBean(true,17)
        vehicleShare = CircleManagerBean(true,2)
    }
    companion object {
        val instance: CircleManager by lazy {
            CircleManager()
        }
    }
}
