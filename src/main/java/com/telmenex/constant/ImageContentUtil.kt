/*
 * Turns an image URI into a file-system path. Uri2Path sorts the URI by scheme and, for document
 * URIs, by provider authority, then passes a content URI and an optional selection to queryData.
 * queryData reads the media store's DATA column from the first matching row. Each step returns
 * null rather than throwing when nothing matches.
 */
package com.telmenex.constant

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore

object ImageContentUtil {

    /**
     * The file path of an image URI: file URIs give their path, media and document URIs are looked
     * up in the media store. null when there is none.
     */
    @JvmStatic
    fun Uri2Path(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        // Document URIs are checked before the plain content scheme because they are content URIs
        // too. Only media and download documents are rewritten, and any other authority gives
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.providers.media.documents" -> {
                    // A media document id has the form "type:id", so "image:42" gives "42"; an id
                    // with no colon is kept whole.
                    val id = docId.substringAfter(':')
                    return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", arrayOf(id))
                }
                "com.android.providers.downloads.documents" -> {
                    // A non-numeric download id gives null instead of throwing.
                    val id = docId.toLongOrNull() ?: return null
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                    return queryData(context, contentUri, null, null)
                }
            }
            return null
        }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            return queryData(context, uri, null, null)
        }
        return null
    }

    private fun queryData(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        val column = MediaStore.Images.Media.DATA
        context.contentResolver.query(uri, arrayOf(column), selection, args, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider lacks the column, so that case is
                // skipped.
                val index = cursor.getColumnIndex(column)
                if (index >= 0) return cursor.getString(index)
            }
        }
        return null
    }
}
