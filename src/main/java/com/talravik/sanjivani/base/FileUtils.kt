/*
 * Works with content URIs: it copies the bytes behind a uri into a local file, reads the `_data`
 * column through a ContentResolver query, checks which document-provider authority a uri has, and
 * works out a file name. The methods do not depend on each other. Each one opens and closes its
 * own stream or cursor, so they can be called in any order.
 */
package com.talravik.sanjivani.base

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object FileUtils {

    /**
     * Copies the content behind the uri into dest in 1 KB chunks. Any failure is printed and
     * thrown on to the caller, since dest may be partial.
     */
    fun copyFileStream(dest: File, uri: Uri, context: Context) {
        // `is` is a Kotlin keyword, so it needs backticks to be used as a name. Both streams are
        // nullable so that finally can close whichever ones were opened before a failure.
        var `is`: InputStream? = null
        var os: OutputStream? = null
        try {
            `is` = context.contentResolver.openInputStream(uri)
            os = FileOutputStream(dest)
            val buffer = ByteArray(1024)
            var length: Int = 0
            // A read result of 0 or -1 ends the loop. If openInputStream returned null, the !!
            // throws and the catch passes it on.
            while ((`is`!!.read(buffer).also { length = it }) > 0) {
                os.write(buffer, 0, length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            // Closing in finally releases both streams on success and on the rethrown failure. The
            // input is closed first, then the output.
            `is`?.close()
            os?.close()
        }
    }

    /**
     * Returns the `_data` string from the first row, or null when the query gives no cursor or no
     * rows. A null uri makes the `!!` throw. A provider without a `_data` column makes
     * getColumnIndexOrThrow throw. In every case the finally block closes the cursor, even after
     * the early return.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?,
                      selectionArgs: Array<String>?): String?
    {

        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)

        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * This and the three checks below compare the authority exactly. A uri with a null authority
     * gives false.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }


    /**
     * For a content uri, the name comes from the DISPLAY_NAME column of the first row. Any other
     * scheme, including a null scheme, goes straight to the path fallback.
     */
    fun getFileName(uri: Uri, context: Context): String? {
        var result: String? = null
        if (uri.scheme.equals("content")) {
            val cursor = context.getContentResolver().query(uri, null, null, null, null)
            try
            {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
            finally
            {
                cursor?.close()
            }
        }
        // The path fallback also runs when the content query returns no cursor, no rows or a null
        // name. It keeps the text after the last slash, so "/storage/pics/photo.jpg" becomes
        // "photo.jpg". A path with no slash is returned whole. A null path makes the `!!` throw.
        if (result == null) {
            result = uri.getPath()
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }
}
