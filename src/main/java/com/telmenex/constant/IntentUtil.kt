package com.telmenex.constant

import android.content.Intent
import android.provider.MediaStore

object IntentUtil {

    /**
     * Picks one image from the gallery; the result's data is its content URI.
     */
    @JvmStatic
    fun getIntentForPickPhoto(): Intent {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        return intent
    }
}
