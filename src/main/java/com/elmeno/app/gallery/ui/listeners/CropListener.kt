package com.elmeno.app.gallery.ui.listeners

import com.elmeno.app.gallery.model.Media
import com.yalantis.ucrop.UCrop

/**
 * Interface for image cropping requests
 */
interface CropListener {

    /**
     * Called when an image crop operation is requested
     *
     * @param media The media item to be cropped
     * @param options Configuration options for the crop operation
     */
    fun onCropRequested(media: Media, options: UCrop.Options)
}
