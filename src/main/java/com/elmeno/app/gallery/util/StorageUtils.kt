package com.elmeno.app.gallery.util

import android.content.Context
import android.support.v4.content.ContextCompat

object StorageUtils {

    // True when at least two external storage locations are reported
    fun hasMultipleStorages(context: Context): Boolean {
        val externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null)
        return externalFilesDirs.size >= 2
    }
}
