package com.telmenex.constant

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Bitmap conversion, shaping and storage helpers.
 */
object BitmapUtil {

    /**
     * PNG bytes of bitmap.
     */
    @JvmStatic
    fun Bitmap2Bytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /**
     * Base64 (no line breaks) of the bitmap as JPEG at quality 100.
     */
    @JvmStatic
    fun bitmapToBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Base64 (no line breaks) of the bitmap as JPEG, the quality lowered in steps of 10 from 90
     * (not below 10) until the data is at most 200 KB. null for a null bitmap.
     */
    @JvmStatic
    fun compressBitmap2Base64(bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        val out = ByteArrayOutputStream()
        var quality = 90
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        while (out.size() > 200 * 1024 && quality > 10) {
            out.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * A bitmap drawable's own bitmap, any other drawable drawn at its intrinsic size (1x1 when it
     * has none).
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The drawable scaled to width x height.
     */
    @JvmStatic
    fun zoomDrawable(resources: Resources, drawable: Drawable, width: Float, height: Int): Drawable {
        val source = drawableToBitmap(drawable)
        val matrix = Matrix()
        matrix.postScale(width / source.width, height.toFloat() / source.height)
        val scaled = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        return BitmapDrawable(resources, scaled)
    }

    /**
     * Writes the bitmap as JPEG (quality 100) to path, creating missing folders. The file, or null
     * when writing fails.
     */
    @JvmStatic
    fun saveBitmapToFile(bitmap: Bitmap?, path: String?): File? {
        if (bitmap == null || path == null) return null
        val file = File(path)
        file.parentFile?.mkdirs()
        return try {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            file
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Inserts the bitmap into the media store (the gallery) and reports through result whether it
     * was stored.
     */
    @JvmStatic
    fun saveImageToGallery(context: Context, bitmap: Bitmap, result: (Boolean) -> Unit) {
        val name = "IMG_" + System.currentTimeMillis()
        val url = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, name, name)
        result(url != null)
    }

    /**
     * Decodes the file, null when it is missing or cannot be decoded.
     */
    @JvmStatic
    fun getBitmapFromFile(path: String?): Bitmap? {
        if (path == null || !File(path).isFile) return null
        return BitmapFactory.decodeFile(path)
    }

    /**
     * Decodes the file scaled down by powers of two to at most 1280 px on its longer side; null when
     * it is missing or cannot be decoded.
     */
    @JvmStatic
    fun getBitmapFromPath(path: String?): Bitmap? = decodeSampled(path, 1280)

    /**
     * Decodes the file scaled down by powers of two to at most 960 px on its longer side, for
     * showing in the crop view; null when it cannot be decoded.
     */
    @JvmStatic
    fun compressImageFromFile(path: String?): Bitmap? = decodeSampled(path, 960)

    private fun decodeSampled(path: String?, maxSide: Int): Bitmap? {
        if (path == null || !File(path).isFile) return null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * The bitmap rotated clockwise by degree; the given bitmap is recycled when a new one is made
     * (every caller drops it, and a Picasso transformation must recycle it).
     */
    @JvmStatic
    fun getRotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) bitmap.recycle()
        return rotated
    }

    /**
     * The centered square of the bitmap.
     */
    @JvmStatic
    fun ImageCrop(bitmap: Bitmap): Bitmap {
        val side = Math.min(bitmap.width, bitmap.height)
        return Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
    }

    /**
     * The bitmap with all four corners rounded by radius px.
     */
    @JvmStatic
    fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Int): Bitmap =
            getRoundedCornerBitmap(bitmap, radius, true, true, true, true)

    /**
     * The bitmap with the chosen corners (top left, top right, bottom left, bottom right) rounded by
     * radius px; the others stay square.
     */
    @JvmStatic
    fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Int, topLeft: Boolean, topRight: Boolean,
                               bottomLeft: Boolean, bottomRight: Boolean): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val r = radius.toFloat()
        canvas.drawRoundRect(RectF(rect), r, r, paint)
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        if (!topLeft) canvas.drawRect(0f, 0f, r, r, paint)
        if (!topRight) canvas.drawRect(w - r, 0f, w, r, paint)
        if (!bottomLeft) canvas.drawRect(0f, h - r, r, h, paint)
        if (!bottomRight) canvas.drawRect(w - r, h - r, w, h, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * The centered square of the bitmap cut to a circle.
     */
    @JvmStatic
    fun getCroppedRoundBitmap(bitmap: Bitmap): Bitmap {
        val square = ImageCrop(bitmap)
        val side = square.width
        val output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(square, 0f, 0f, paint)
        return output
    }

    /**
     * Latitude and longitude from the photo's EXIF data, {0, 0} when it has none.
     */
    @JvmStatic
    fun getLatlong(path: String?): FloatArray {
        val latLong = FloatArray(2)
        if (path == null) return latLong
        try {
            if (!ExifInterface(path).getLatLong(latLong)) {
                latLong[0] = 0f
                latLong[1] = 0f
            }
        } catch (e: IOException) {
        }
        return latLong
    }
}
