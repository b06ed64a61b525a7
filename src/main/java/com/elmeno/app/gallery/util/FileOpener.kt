/*
 * Opens a media item in another app: after the SD card permission callback runs, the file path
 * becomes a content Uri, and a chooser is started with a view intent that grants read access to
 * that Uri.
 */
package com.elmeno.app.gallery.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import java.io.File

class FileOpener(
    private val mSdCardPermissionUtil: SdCardPermissionUtil
) {
    fun openMedia(context: Context, media: Media) {
        // Everything below runs only inside the callback, which is handed a one-item list holding
        // this media.
        mSdCardPermissionUtil.requestSdCardPermission(listOf(media)) {
            // This stays null if resolution throws or no document file is found, and the intent is
            // still built with it.
            var fileUri: Uri? = null
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On N and later, files outside external storage go through the FileProvider,
                    // while files on external storage use the Uri of their document file.
                    if (!FileUtils.isOnExternalStorage(File(media.path), context)) {
                        fileUri = FileProvider.getUriForFile(context, "com.elmeno.app.gallery.provider", File(media.path))
                    } else {
                        val documentFile = FileUtils.getDocumentFile(File(media.path), false, context)
                        if (documentFile != null) {
                            fileUri = documentFile.uri
                        }
                    }
                } else {
                    // Below N the authority is built from the application's package name plus
                    // ".provider" instead of the fixed string.
                    fileUri = FileProvider.getUriForFile(context, context.applicationContext.packageName +
                        ".provider", File(media.path))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val shareIntent = Intent(Intent.ACTION_VIEW, fileUri)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The read grant lets the chosen app open the content Uri without holding its own
            // storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.select_app)))
        }
    }
}
