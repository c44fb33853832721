/*
 * Receives download progress as a whole-number percentage from ProcessResponseBody.
 */
package com.zenmenia.wl.versionupdate.net

interface IProcessCallback {
    fun process(process: Int)
}
