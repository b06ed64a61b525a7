/*
 * Shares a list of media through the system chooser after SdCardPermissionUtil has confirmed or
 * obtained storage access. Inside the callback, each file becomes a URI: a FileProvider URI for
 * internal files, or a DocumentFile URI for files on external storage. From API 24 the URIs go
 * into one send intent. Below that, FileUtils.shareMedia handles the selected files.
 */
package com.elmeno.app.gallery.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.support.v4.content.FileProvider
import android.support.v4.provider.DocumentFile
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import java.io.File

class ShareHelper(private val context: Context,
                  private val permissionUtil: SdCardPermissionUtil) {

    fun shareFiles(files: List<Media>) {
        permissionUtil.requestSdCardPermission(files) { selectedFiles: List<Media> ->
            val intent = Intent(Intent.ACTION_SEND)
            val list = mutableListOf<Uri>()
            // Files whose URI cannot be made are skipped, so the list may be shorter than the
            // selection.
            selectedFiles.forEach { file ->
                if (!FileUtils.isOnExternalStorage(File(file.path), context)) {
                    try {
                        val uri = FileProvider.getUriForFile(context, "com.elmeno.app.gallery.provider", File(file.path))
                        list.add(uri)
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                } else {
                    var documentFile: DocumentFile?
                    try {
                        documentFile = FileUtils.getDocumentFile(File(file.path), false, context)
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                        documentFile = null
                    }

                    if (documentFile != null) {
                        list.add(documentFile.uri)
                    }
                }
            }
            if (files.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Two or more URIs use ACTION_SEND_MULTIPLE with an array-list extra. A single
                    // URI uses ACTION_SEND with one stream extra. Example: three shared photos
                    // give SEND_MULTIPLE with three URIs.
                    if (list.size > 1) {
                        intent.action = Intent.ACTION_SEND_MULTIPLE
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list as java.util.ArrayList<out Parcelable>)
                    } else {
                        intent.action = Intent.ACTION_SEND
                        val uri = list.firstOrNull()
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                    }
                    intent.type = "*/*"
                    // Needed because the stored context may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_with)))
                } else {
                    FileUtils.shareMedia(null, context, selectedFiles)
                }
            }
        }
    }
}
