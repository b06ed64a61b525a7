/*
 * Saves images returned by the uCrop editor and tells the registered listeners once each save is
 * done. An activity passes its result to handleCropResult, which saves the output URI through
 * FileUtils.saveEditedImage and then calls onCropped on each listener in the order they were
 * added.
 */
package com.elmeno.app.gallery.util

import android.content.Context
import android.content.Intent
import android.support.design.widget.Snackbar
import android.view.View
import com.elmeno.app.gallery.R
import com.yalantis.ucrop.UCrop

class CropResultHandler(private val mContext: Context) {

    /**
     * This is a plain list, so adding the same listener twice makes it fire twice, and
     * removeListener drops only one of the entries.
     */
    private val listeners: MutableList<CropListener> = mutableListOf()

    companion object {
        fun showSavedSnackbar(view: View) {
            Snackbar
                    .make(view, R.string.saved_successfully, 1000)
                    .show()
        }
    }

    fun addListener(listener: CropListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: CropListener) {
        listeners.remove(listener)
    }

    fun handleCropResult(requestCode: Int, data: Intent?) {
        if (requestCode == UCrop.REQUEST_CROP && data != null) {
            val resultUri = UCrop.getOutput(data)
            if (resultUri != null) {
                FileUtils.saveEditedImage(resultUri, mContext)
                for (listener in listeners) {
                    listener.onCropped()
                }
            }
        }
    }

    interface CropListener {
        fun onCropped()
    }
}
