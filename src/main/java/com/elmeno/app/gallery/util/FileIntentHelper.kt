/*
 * Opens a file in another app for a given intent action. openFile gets the MIME type from the
 * file's extension and picks a content URI for the file. It then grants read and write access on
 * that URI to every app that can handle the intent, and starts the intent. If no activity can
 * start, the error is logged instead of thrown.
 */
package com.elmeno.app.gallery.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.content.FileProvider
import android.webkit.MimeTypeMap
import timber.log.Timber
import java.io.File

class FileIntentHelper(private val activity: Activity) {

    fun openFile(file: File, action: String) {
        val extension = FileUtils.extractExtension(file.path)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.replace(".", ""))
        // Starts as a plain file URI. It is replaced by the FileProvider URI when the provider can
        // map the path. For files on external storage, a document URI replaces either one when it
        // is found.
        var uri = Uri.fromFile(file)
        try {
            uri = FileProvider.getUriForFile(activity, "com.elmeno.app.gallery.provider", file)
        } catch (e: Exception) {
            Timber.e(e)
        }

        if (FileUtils.isOnExternalStorage(file, activity)) {
            val documentFile = FileUtils.getDocumentFile(file, false, activity)
            documentFile?.let {
                uri = documentFile.uri
            }
        }

        val intent = Intent(action)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.setDataAndType(uri, mimeType)
        if (action == Intent.ACTION_ATTACH_DATA) {
            intent.putExtra("mimeType", mimeType)
        }
        val resInfoList = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val packageNames = mutableListOf<String>()
        for (resolveInfo in resInfoList) {
            packageNames.add(resolveInfo.activityInfo.packageName)
        }
        packageNames.forEach {
            activity.grantUriPermission(it, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

}
