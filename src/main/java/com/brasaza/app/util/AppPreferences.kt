/*
 * Gives the stored preference holding recently used applets, with one key per user and an empty
 * list as default.
 */
package com.brasaza.app.util

import android.content.Context

import com.f2prateek.rx.preferences.Preference
import com.google.gson.reflect.TypeToken
import com.telmenex.constant.SpUtil
import com.brasaza.app.App
import com.brasaza.app.ui.applet.model.Applet

import java.util.ArrayList

object AppPreferences {

    fun getRecentApplets(context: Context): Preference<ArrayList<Applet>> {
        val app = context.applicationContext as App
        // With no account user the template appends "null", so every such session shares one key.
        return SpUtil.getObject("KEY_FRAGMENT_APPLET" + app.accountUser?.user_id,
                object : TypeToken<java.util.ArrayList<Applet>>() {}.type, ArrayList())
    }
}
