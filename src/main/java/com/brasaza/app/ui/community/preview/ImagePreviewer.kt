/*
 * Starts ImagePreviewActivity with the image URLs as a string array, a start page and, in one
 * overload, a save flag. The extra keys defined here are the ones the activity reads back.
 * Overloads taking an Activity also apply the fade transition; the Context overload does not. The
 * Fragment overload delegates to the Activity overload.
 */
package com.brasaza.app.ui.community.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import com.brasaza.app.R

object ImagePreviewer {
    const val EXTRA_POSITION = "extra_position"
    const val EXTRA_SAVE = "extra_save"
    const val EXTRA_DATA = "extra_data"

    fun preview(context: Context, images: List<String>, startPosition: Int = 0) {
        val intent = Intent(context, ImagePreviewActivity::class.java)
        // Converted to an array because the activity reads it with getStringArrayExtra.
        intent.putExtra(EXTRA_DATA, images.toTypedArray())
        intent.putExtra(EXTRA_POSITION, startPosition)
        context.startActivity(intent)
    }

    fun preview(act: Activity, images: List<String>, startPosition: Int = 0) {
        val intent = Intent(act, ImagePreviewActivity::class.java)
        intent.putExtra(EXTRA_DATA, images.toTypedArray())
        intent.putExtra(EXTRA_POSITION, startPosition)
        act.startActivity(intent)
        act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

    }

    fun preview(frg: Fragment, images: List<String>, startPosition: Int = 0) {
        // Throws if the fragment is not attached to an activity.
        preview(frg.activity!!, images, startPosition)
    }

    /**
     * isSave has no default, so a caller that omits startPosition must pass isSave by name.
     */
    fun preview(act: Activity, images: List<String>, startPosition: Int = 0, isSave: Boolean) {
        val intent = Intent(act, ImagePreviewActivity::class.java)
        intent.putExtra(EXTRA_DATA, images.toTypedArray())
        intent.putExtra(EXTRA_POSITION, startPosition)
        intent.putExtra(EXTRA_SAVE, isSave)
        act.startActivity(intent)
        act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

    }


}
