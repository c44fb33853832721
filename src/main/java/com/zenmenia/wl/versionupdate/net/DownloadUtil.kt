/*
 * Builds a Retrofit client whose OkHttp stack adds a User-Agent header to each request and, when
 * progress is enabled, wraps each response body so an IProcessCallback receives download
 * percentages. Settings go from Builder into BuildParams; build() rejects a missing Context,
 * installs a logging callback when none was set, then calls getInstance.
 */
package com.zenmenia.wl.versionupdate.net

import android.content.Context
import android.util.Log
import com.telmenex.base.http.BackendUrl
import com.telmenex.constant.UserAgentUtil
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The constructor is private and only getInstance calls it, always with a non-null callback, so
 * the callback!! in createOkHttpClient holds on that path.
 */
class DownloadUtil private constructor(context: Context, private var callback: IProcessCallback?, isNeedProcess: Boolean) {
    /**
     * Declared before init, so it already holds 30 when createOkHttpClient reads it; Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    private val TIMEOUT_TIME: Long = 30

    // 使用retrofit
    val retrofit: Retrofit

    init {
        val httpClient = createOkHttpClient(context, isNeedProcess)
        this.retrofit = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(BackendUrl.of("http://c.api.example"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    private fun createOkHttpClient(context: Context, isNeedProcess: Boolean): OkHttpClient {
        val httpClientBuilder = OkHttpClient.Builder()

        // 添加useragent
        httpClientBuilder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                val requestBuilder = originalRequest.newBuilder()
                // addHeader appends rather than replaces, so a request that already carries a
                // User-Agent ends up with both values.
                requestBuilder.addHeader("User-Agent", UserAgentUtil.getUserAgent(context))
                val request = requestBuilder.build()
                return chain.proceed(request)
            }
        })

        if (isNeedProcess) {
            // Registered after the User-Agent interceptor, it sees the response on the way back
            // and swaps its body for a counting one.
            httpClientBuilder.addInterceptor(ProcessInterceptor(callback!!))
        }

        // Passing false turns that behaviour off, so a failed connection is reported to the caller
        // instead of being retried.
        httpClientBuilder.retryOnConnectionFailure(false)//自动重连功能，当连接失败时尝试连接另一个地址
        httpClientBuilder.readTimeout(TIMEOUT_TIME, TimeUnit.SECONDS)//读取数据的超时时间
        httpClientBuilder.connectTimeout(TIMEOUT_TIME, TimeUnit.SECONDS)//与服务器建立连接的超时时间


        return httpClientBuilder.build()
    }


    class Builder {
        private val params = BuildParams()

        fun setContext(context: Context): Builder {
            params.mContext = context
            return this
        }

        /**
         * 是否需要处理网络回调进度 (默认不需要)
         */
        fun setIsNeedProcess(isNeedProcess: Boolean): Builder {
            params.isNeedProcess = isNeedProcess
            return this
        }

        /**
         * 自定义网络回调进度  (默认打印进度) IProcessCallback类中不可调用UI(需要回到主线程设置更新UI)
         */
        fun setProcessCallback(callback: IProcessCallback): Builder {
            params.callback = callback
            return this
        }


        fun build(): DownloadUtil {
            if (params.mContext == null) {
                throw NullPointerException("Context不能为空!")
            }

            // Without a caller-supplied callback, progress goes to Logcat under TAG, so a null
            // callback never reaches getInstance.
            if (params.callback == null) {
                params.callback = object : IProcessCallback {
                    override fun process(process: Int) {
                        Log.d(TAG, "下载进度：$process")
                    }
                }
            }
            return getInstance(params.mContext!!, params.callback!!, params.isNeedProcess)
        }

    }


    class BuildParams {
        var mContext: Context? = null
        var isNeedProcess: Boolean = false
        var callback: IProcessCallback? = null
    }

    companion object {
        val TAG: String = DownloadUtil::class.java.simpleName!!
        private var Instance: DownloadUtil? = null

        /**
         * Synchronized on the companion, yet Instance is never reused: every call builds a new
         * DownloadUtil and OkHttpClient and overwrites the stored one.
         */
        @Synchronized
        fun getInstance(context: Context, callback: IProcessCallback, isNeedProcess: Boolean): DownloadUtil {
            Instance = DownloadUtil(context, callback, isNeedProcess)
            return Instance!!
        }
    }
}
