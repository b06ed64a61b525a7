package com.elmeno.app.gallery.util

import android.content.Context
import timber.log.Timber

/**
 * Notes the files one scan step hands to the media scanner; finish() writes them to the log.
 */
class ScanLogger {

    private val entries = ArrayList<String>()

    fun log(context: Context, path: String, mimeType: String) {
        entries.add("${context.packageName}: $mimeType $path")
    }

    fun finish() {
        entries.forEach { Timber.d("scanned %s", it) }
        entries.clear()
    }
}
