package com.telmenex.constant

object ThreadUtil {

    /**
     * Sleeps the calling thread; an interrupt ends the sleep early and keeps the interrupt flag.
     */
    @JvmStatic
    fun sleep(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }
}
