/*
 * Keeps a flat directory of cached files keyed by URL. The init block picks and creates the
 * directory, getFile maps a URL to a File inside it, and clear deletes its entries.
 */
package com.talravik.sanjivani.base

import android.content.Context
import android.os.Environment
import java.io.File

class FileCache(context: Context) {
    private val cacheDir: File

    // Cached files are named after the hash code of their URL
    fun getFile(url: String): File {
        // hashCode can be negative or shared by two URLs, which gives names like "-1234" or the
        // same File for both URLs.
        val filename = url.hashCode().toString()
        return File(cacheDir, filename)
    }

    fun clear() {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted.
        val files = cacheDir.listFiles()
            ?: return
        for (f in files) f.delete()
    }

    init {
        // Uses an "Aaemit" folder on external storage when it is mounted, and otherwise the app's
        // own cache directory.
        cacheDir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(Environment.getExternalStorageDirectory(), "Aaemit")
        } else {
            context.cacheDir
        }
        if (!cacheDir.exists()) cacheDir.mkdirs()
    }
}
