package com.elmeno.app.gallery.util

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import timber.log.Timber
import java.io.File

/**
 * Writes the MediaStore row of a file that has none yet, the same insert FileUtils.getMediaStoreUri
 * does, so the file is listed before the scanner gets to it.
 */
class MediaStoreWriter {

    fun write(context: Context, path: String, mimeType: String) {
        // A file that is gone (deleted, moved away) gets no row; the scan drops the old one.
        if (!File(path).exists()) return

        val contentUri = if (mimeType.startsWith("video")) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        // The scan broadcast and scanFile still run when the store refuses the row.
        try {
            val cursor = context.contentResolver.query(
                contentUri, arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=? ", arrayOf(path), null
            )
            val exists = cursor != null && cursor.moveToFirst()
            cursor?.close()

            if (!exists) {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, path)
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                context.contentResolver.insert(contentUri, values)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
