/*
 * Builds an ACTION_DIAL intent for a tel: URI and starts it from the given context.
 * toConsumerHotlineDial sends the fixed hotline number through the same path.
 */
package com.telmenex.constant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the dialer with a number filled in; the user places the call.
 */
object PhoneCallUtil {

    /** 客服热线 */
    private const val CONSUMER_HOTLINE = "950000"

    @JvmStatic
    fun toDial(context: Context?, phoneNumber: String?) {
        if (context == null) return
        // A null number gives a bare "tel:", which opens an empty dial pad.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phoneNumber ?: "")))
        // A context that is not an Activity has no task to start into, so the new-task flag is
        // needed.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun toConsumerHotlineDial(context: Context?) {
        toDial(context, CONSUMER_HOTLINE)
    }
}
