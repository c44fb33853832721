/*
 * Singleton exposing rx-preferences entries from SpUtil under fixed keys, each created lazily once
 * on first access and then reused.
 */
package com.telmenex.base

import com.f2prateek.rx.preferences.Preference
import com.telmenex.constant.SpUtil

object Preferences {
    val ticket: Preference<String> by lazy {
        // The !! throws NullPointerException on first access if SpUtil returns null for this key.
        SpUtil.getString("ticket_token")!!
    }
    val hasSharedLocation: Preference<Boolean> by lazy { SpUtil.getBoolean("hasSharedLocation") }
    val usrHelpTipsTime: Preference<Long> by lazy { SpUtil.getLong("use_help_time_tips") }
    val usrHelpOrdinaryTime: Preference<Long> by lazy { SpUtil.getLong("use_help_time_ordinary") }
    val lookUseHelp: Preference<Boolean> by lazy { SpUtil.getBoolean("lookUseHelp") }
}
