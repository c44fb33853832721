/*
 * Renders text as a square QR code bitmap with ZXing. The writer builds a bit matrix at the
 * requested size in pixels. Each set module becomes an opaque black pixel and each clear one an
 * opaque white pixel. An encoding failure returns null instead of a bitmap.
 */
package com.brasaza.app.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object QRCodeUtils {

    /**
     * 创建默认大小的QRCode
     */
    fun createQRCode(text: String): Bitmap? {
        return createQRCode(text, 500)
    }

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文}
     */
    fun createQRCode(text: String, sizes: Int): Bitmap? {
        try {
            val hashtable = Hashtable<EncodeHintType, String>()
            // 编码
            hashtable[EncodeHintType.CHARACTER_SET] = "utf-8"
            // A zero margin drops the quiet-zone border the writer would otherwise add around the
            // code.
            hashtable[EncodeHintType.MARGIN] = "0"
            val bitMatrix = QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, sizes, sizes, hashtable)

            // The layout is row-major: pixel (x, y) sits at y * sizes + x, which matches the
            // stride of sizes passed to setPixels.
            val pixels = IntArray(sizes * sizes)
            for (y in 0 until sizes) {
                for (x in 0 until sizes) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * sizes + x] = -0x1000000
                    } else {
                        pixels[y * sizes + x] = -0x1
                    }
                }

            }
            val bitmap = Bitmap.createBitmap(sizes, sizes,
                    Bitmap.Config.ARGB_8888)

            bitmap.setPixels(pixels, 0, sizes, 0, 0, sizes, sizes)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }

    }
}
