package com.elmeno.app.gallery.util

import android.content.Context
import android.graphics.PointF
import com.elmeno.app.gallery.model.NamedSelection
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter

/**
 * The filters of the filter screen: their names for the list, and the GPUImage filter of a row.
 */
class FilterTools {

    /**
     * Receives the filter of the chosen row.
     */
    interface FilterListener {
        fun onFilterChanged(filterModel: GPUImageFilter?)
    }

    private val names = listOf("Normal", "Grayscale", "Sepia", "Contrast", "Brightness",
            "Saturation", "Sharpen", "Vignette")

    /**
     * One unselected entry per filter, in list order.
     */
    fun getFilterModelList(): List<NamedSelection> {
        return names.map { NamedSelection(it) }
    }

    /**
     * Builds a new filter for the row at position and hands it to listener. Position 0 is the
     * unfiltered image.
     */
    fun selectPosition(context: Context, listener: FilterListener, position: Int) {
        val filter = when (position) {
            1 -> GPUImageGrayscaleFilter()
            2 -> GPUImageSepiaToneFilter()
            3 -> GPUImageContrastFilter()
            4 -> GPUImageBrightnessFilter()
            5 -> GPUImageSaturationFilter()
            6 -> GPUImageSharpenFilter()
            7 -> GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0f, 0f, 0f), 0.3f, 0.75f)
            else -> GPUImageFilter()
        }
        listener.onFilterChanged(filter)
    }

    /**
     * Maps a seek bar value of 0 to 100 onto the range of the filter it holds. Filters with no
     * such value are not adjustable, and setIntensity leaves them as they are.
     */
    class FilterHandler(private val filter: GPUImageFilter?) {

        val isAdjustable: Boolean = filter is GPUImageSepiaToneFilter ||
                filter is GPUImageContrastFilter || filter is GPUImageBrightnessFilter ||
                filter is GPUImageSaturationFilter || filter is GPUImageSharpenFilter ||
                filter is GPUImageVignetteFilter

        fun setIntensity(progress: Int) {
            when (filter) {
                is GPUImageSepiaToneFilter -> filter.setIntensity(range(progress, 0f, 2f))
                is GPUImageContrastFilter -> filter.setContrast(range(progress, 0f, 2f))
                is GPUImageBrightnessFilter -> filter.setBrightness(range(progress, -1f, 1f))
                is GPUImageSaturationFilter -> filter.setSaturation(range(progress, 0f, 2f))
                is GPUImageSharpenFilter -> filter.setSharpness(range(progress, -4f, 4f))
                is GPUImageVignetteFilter -> filter.setVignetteStart(range(progress, 0.75f, 0f))
            }
        }

        private fun range(progress: Int, start: Float, end: Float): Float {
            return (end - start) * progress / 100f + start
        }
    }
}
