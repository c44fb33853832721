package com.telmenex.constant

import java.security.MessageDigest

object EncryptionUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    @JvmStatic
    fun MD5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val hex = StringBuilder(32)
        for (b in digest) {
            hex.append(String.format("%02x", b.toInt() and 0xff))
        }
        return hex.toString()
    }
}
