package com.telmenex.constant

import android.content.ContentResolver
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Base64
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * File naming, sizing and encoding helpers.
 */
object FileUtil {

    /** Size units for getFileOrFilesSize and FormatFileSize. */
    private const val SIZETYPE_B = 1
    private const val SIZETYPE_KB = 2
    private const val SIZETYPE_MB = 3
    private const val SIZETYPE_GB = 4

    private val counter = AtomicInteger()

    /**
     * A new file name on every call, e.g. "temp_1525160000000_3.jpg" for suffix ".jpg".
     */
    @JvmStatic
    fun getTempFileName(suffix: String): String {
        return "temp_" + System.currentTimeMillis() + "_" + counter.incrementAndGet() + suffix
    }

    /**
     * Milliseconds since the epoch of the file's last change, 0 when it does not exist.
     */
    @JvmStatic
    fun getFileLastModifyTime(path: String?): Long {
        if (path == null) return 0L
        return File(path).lastModified()
    }

    /**
     * The file's bytes as Base64 without line breaks.
     */
    @JvmStatic
    fun encodeFileToBase64Binary(path: String): String {
        return Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
    }

    /**
     * Size of a file, or of everything under a folder, in the unit sizeType (1 B, 2 KB, 3 MB,
     * 4 GB); 0 for a missing path.
     */
    @JvmStatic
    fun getFileOrFilesSize(path: String, sizeType: Int): Double {
        return FormatFileSize(sizeOf(File(path)), sizeType)
    }

    private fun sizeOf(file: File): Long {
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }

    /**
     * size bytes in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB), 1024 based: 1572864 in unit 3 is 1.5.
     */
    @JvmStatic
    fun FormatFileSize(size: Long, sizeType: Int): Double {
        return when (sizeType) {
            SIZETYPE_B -> size.toDouble()
            SIZETYPE_KB -> size / 1024.0
            SIZETYPE_MB -> size / (1024.0 * 1024)
            SIZETYPE_GB -> size / (1024.0 * 1024 * 1024)
            else -> 0.0
        }
    }

    /**
     * Puts the bitmap into the media store; the content URI as text, null when that fails.
     */
    @JvmStatic
    fun insertImage(resolver: ContentResolver, bitmap: Bitmap, title: String, description: String): String? {
        return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description)
    }
}
