/*
 * Wraps a response body so each read through source() adds to a running byte count and reports it
 * as a percentage of contentLength. Type and length come from the wrapped body.
 */
package com.zenmenia.wl.versionupdate.net

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

class ProcessResponseBody(responseBody: ResponseBody, private var callback: IProcessCallback) : ResponseBody() {
    private var responseBody: ResponseBody? = responseBody
    private var bufferSource: BufferedSource? = null


    override fun contentType(): MediaType {
        return responseBody!!.contentType()!!
    }

    override fun contentLength(): Long {
        return responseBody!!.contentLength()
    }

    override fun source(): BufferedSource {
        // Built once and cached, so repeated source() calls share one stream and one byte counter.
        if (bufferSource == null) {
            bufferSource = Okio.buffer(transformSoucr(responseBody!!.source()))
        }
        return bufferSource!!
    }

    private fun transformSoucr(source: BufferedSource): ForwardingSource {
        return object : ForwardingSource(source) {
            var hadReadByte: Long = 0

            override fun read(sink: Buffer?, byteCount: Long): Long {
                val readByte = super.read(sink, byteCount)
                hadReadByte += if (readByte == -1L) 0 else readByte
                val total = responseBody!!.contentLength()
                if (total > 0) {
                    // Skipped when the length is unknown (-1) or zero. Multiplying first keeps
                    // precision: 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25.
                    callback.process((hadReadByte * 100 / total).toInt())
                }
                return readByte
            }
        }

    }
}
