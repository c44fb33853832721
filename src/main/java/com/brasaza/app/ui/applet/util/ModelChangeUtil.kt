/*
 * Converts server icon entries into local Applet objects and appends them to a list the caller
 * supplies. An entry is skipped when its appId is 17 or above 22. Otherwise a new Applet is marked
 * normal and given a belong group from funcType. It then gets a local id from a fixed table and is
 * filled with the entry's name, url, superscript and personal-list fields. The target list is only
 * appended to, never cleared, so repeated calls accumulate applets.
 */
package com.brasaza.app.ui.applet.util

import com.telmenex.klicenservice.function.model.UserFunctionResponse
import com.brasaza.app.ui.applet.constants.AppletConstant
import com.brasaza.app.ui.applet.model.Applet
import com.brasaza.app.ui.applet.model.AppletStatus
import java.util.LinkedList

class ModelChangeUtil {

    companion object {
        /**
         * Applets are added in the same order as dataOne, after whatever dataTwo already holds.
         */
        fun modelChange(dataOne: List<UserFunctionResponse.IconListBean>, dataTwo: LinkedList<Applet>) {
            for (number in dataOne.indices) {
                // Skip appId 17 and move on to the next entry.
                if (dataOne[number].appId==17){
                    continue
                }
                // An appId above 22 has no local applet either; later entries are still converted.
                if (dataOne[number].appId>22){
                    continue
                }
                var applet = Applet()
                applet.appletStatus = AppletStatus.normal
                // A funcType other than "service" or "safe" leaves belong at the Applet default.
                when (dataOne[number].funcType) {
                    "service" -> {
                        applet.belong = AppletConstant.CONSTANT_APPLET_BELONG_SERVICE
                    }
                    "safe" -> {
                        applet.belong = AppletConstant.CONSTANT_APPLET_BELONG_SECURITY
                    }
                }

                // Map the server's app id to the local applet id
                when (dataOne[number].appId) {
                    // appId 14, zero and negative values match no branch and keep Applet's default
                    // id. For example, appId 2 becomes local id 3 and appId 3 becomes local id 0.
                    1-> {
                        applet.id = 1
                    }
                    2-> {
                        applet.id = 3
                    }
                    3-> {
                        applet.id = 0
                    }
                    4 ->{
                        applet.id = 19
                    }
                    5-> {
                        applet.id = 17
                    }
                    6-> {
                        applet.id = 13
                    }
                    7-> {
                        applet.id = 18
                    }
                    8-> {
                        applet.id = 9
                    }
                    9-> {
                        applet.id = 5
                    }
                    10-> {
                        applet.id = 6
                    }
                    11-> {
                        applet.id = 2
                    }
                    12-> {
                        applet.id = 16
                    }
                    13-> {
                        applet.id = 14
                    }
                    15-> {
                        applet.id = 8
                    }
                    16-> {
                        applet.id = 7
                    }
                    18-> {
                        applet.id = 20
                    }
                    19-> {
                        applet.id = 21
                    }
                    20-> {
                        applet.id = 22
                    }
                    21-> {
                        applet.id = 23
                    }
                    22->{
                        applet.id = 24
                    }
                }
                // Flag the applet as built from the server response.
                applet.isNetData = true
                applet.appletName = dataOne[number].name
                applet!!.url = dataOne[number].url
                applet!!.isSuperscript = dataOne[number].isSuperscript
                applet!!.superscript = dataOne[number].superScript
                // The server appId is kept alongside the mapped local id, so both remain
                // available.
                applet!!.appId = dataOne[number].appId
                applet!!.isMy = dataOne[number].isMy
                applet!!.seqMy = dataOne[number].seqMy
                applet!!.isShow = dataOne[number].isShow

                // Each kept entry appends exactly one applet. There is no duplicate check, so a
                // repeated appId yields a repeated applet.
                dataTwo?.add(applet)
            }


        }
    }
}
