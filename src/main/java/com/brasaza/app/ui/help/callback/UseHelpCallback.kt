/*
 * Callback that receives a phone string, which may be null.
 */
package com.brasaza.app.ui.help.callback

interface UseHelpCallback{
    fun success(phone:String?)
}
