/*
 * An OkHttp interceptor that lets the request run unchanged, then rebuilds the response with its
 * body wrapped in ProcessResponseBody, so reading that body reports progress.
 */
package com.zenmenia.wl.versionupdate.net

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ProcessInterceptor(private val callback: IProcessCallback) : Interceptor {
    companion object {
        val TAG = ProcessInterceptor::class.java.simpleName
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val oriResponse = chain.proceed(chain.request())
        return oriResponse.newBuilder().body(ProcessResponseBody(oriResponse.body()!!, callback)).build()
    }

}
