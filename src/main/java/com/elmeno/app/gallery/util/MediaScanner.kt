/*
 * Walks a fixed set of storage roots recursively and asks the system media scanner to index each
 * file whose MIME type, taken from its extension, is in the supported list. For each such file it
 * sends a scan broadcast, records the path and type through ScanLogger, and also requests a scan
 * through MediaScannerConnection with ScanCompletionListener.
 */
package com.elmeno.app.gallery.util

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File

class MediaScanner {

    fun getSupportedMimeTypes(): List<String> {
        val mimeTypes = ArrayList<String>()
        mimeTypes.add("image/jpeg")
        mimeTypes.add("image/gif")
        mimeTypes.add("image/png")
        mimeTypes.add("image/x-ms-bmp")
        mimeTypes.add("video/mp4")
        mimeTypes.add("video/mpeg")
        mimeTypes.add("video/webm")
        mimeTypes.add("image/webp")
        mimeTypes.add("image/webp")

        return mimeTypes
    }

    fun scanExternalStorage(context: Context){
        scanDirectory(Environment.getExternalStorageDirectory(), context)
        // A root that does not exist is not a directory, so it falls to the file branch; it has no
        // extension, its MIME type is null, and nothing happens.
        scanDirectory(File("/Removable"), context)
        scanDirectory(File("/Removable/SD"), context)
        scanDirectory(File("/Removable/MicroSD"), context)
        scanDirectory(File("/mnt/Removable/MicroSD"), context)
        scanDirectory(File("/mnt"), context)
        scanDirectory(File("/storage"), context)
    }

    private fun scanDirectory(file: File?, context: Context) {
        file ?: return
        // The check is on the whole path, so a matching directory is skipped along with everything
        // beneath it.
        if(file.path.contains("Android/data/")){
            return
        }

        if (file.isDirectory) {
            // listFiles returns null for an unreadable directory, which is then skipped.
            file.listFiles()?.forEach {
                scanDirectory(it, context)
            }
        } else {
            val mimeType = getMimeType(file.path)
            if(getSupportedMimeTypes().contains(mimeType)){
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    data = Uri.fromFile(file)
                })
                val scanLogger = ScanLogger()
                if(mimeType != null) {
                    scanLogger.log(context, file.path, mimeType)
                }
                scanLogger.finish()

                MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf(mimeType),
                        ScanCompletionListener
                )
            }
        }
    }

    fun getMimeType(url: String): String? {
        // A name without an extension, or with one MimeTypeMap does not know, gives null.
        val extension = FileUtils.extractExtension(File(url).name)
        return if (extension != null) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        } else null
    }
}
