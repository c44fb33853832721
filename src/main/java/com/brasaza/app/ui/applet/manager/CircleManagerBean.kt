/*
 * A mutable pair of a visibility flag and an integer resource number.
 */
package com.brasaza.app.ui.applet.manager

class CircleManagerBean(var isShow:Boolean, var resourcesId:Int) {

}
