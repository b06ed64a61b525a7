/*
 * Makes a file known to the media system in three ways: a scan broadcast for the file's Uri, a
 * record written through MediaStoreWriter, and a MediaScannerConnection scan of its parent folder,
 * each using a MIME type derived from the extension.
 */
package com.elmeno.app.gallery.util

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File

object MediaScanHelper {
    fun scanMediaFile(file: File, context: Context) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
        MediaStoreWriter().write(context, file.path, getMimeType(file))
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file.parent),
            arrayOf(getMimeType(file))
        ) { _, _ -> }
    }

    private fun getMimeType(file: File): String {
        var type: String? = null
        val extension = getFileExtension(file.name.toLowerCase())
        // getFileExtension keeps the leading dot, which substring(1) removes, so "Photo.JPG"
        // becomes ".jpg" and then "jpg"; a name with no extension falls back to
        // application/octet-stream.
        if (extension != null && extension.length > 0) type =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1))
        return type ?: "application/octet-stream"
    }

    fun getFileExtension(url: String?): String? {
        return if (url == null) {
            null
        } else {
            var ext: String? = ""
            // Only the last dot counts, so "a.tar.gz" gives ".gz", and a name without any dot
            // gives an empty string, not null.
            val i = url.lastIndexOf('.')
            if (i >= 0) {
                ext = url.substring(i)
            }

            ext
        }
    }
}
