/*
 * Asks the first activity that handles the crop-and-set-wallpaper action to apply a media file.
 * Where no such activity exists or the API level is below 19, FileIntentHelper is asked to open
 * the file with ACTION_ATTACH_DATA instead. The host activity must forward its onActivityResult
 * here. Registered listeners are then notified only when the wallpaper request returns RESULT_OK.
 */
package com.elmeno.app.gallery.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import timber.log.Timber
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import java.io.File

class WallpaperSetter(
    private val mActivity: Activity,
    private val mFileIntentHelper: FileIntentHelper) {

    /**
     * Kept in registration order. The same listener added twice is called twice per result.
     */
    private val listeners: MutableList<OnWallpaperSetListener> = mutableListOf()

    @SuppressLint("InlinedApi")
    fun setAsWallpaper(media: Media) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val intent = Intent("android.service.wallpaper.CROP_AND_SET_WALLPAPER")
                val file = File(media.path)
                // Grants the chosen activity read access to the content Uri set on the next line.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.data = FileUtils.getMediaStoreUri(mActivity, file)
                val activities = mActivity.packageManager
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_RESOLVED_FILTER)

                if (activities.isNotEmpty()) {
                    // Targeting the first match explicitly starts it directly instead of showing a
                    // chooser.
                    val info = activities[0]
                    intent.setClassName(
                        info.activityInfo.packageName,
                        info.activityInfo.name
                    )
                    mActivity.startActivityForResult(intent, REQUEST_CODE_WALLPAPER)
                } else {
                    mFileIntentHelper.openFile(File(media.path), Intent.ACTION_ATTACH_DATA)
                }

            } else {
                mFileIntentHelper.openFile(File(media.path), Intent.ACTION_ATTACH_DATA)
            }
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }

    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and other request codes are ignored, so listeners are not called.
        if (requestCode == REQUEST_CODE_WALLPAPER && resultCode == Activity.RESULT_OK) {
            for (listener in listeners) {
                listener.onWallpaperSet()
            }
        }
    }

    fun addListener(listener: OnWallpaperSetListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: OnWallpaperSetListener) {
        listeners.remove(listener)
    }

    companion object {
        /**
         * Must differ from any other request code the host activity uses, or its results would be
         * taken as wallpaper results.
         */
        const val REQUEST_CODE_WALLPAPER = 1903

        fun showWallpaperToast(context: Context) {
            Toast.makeText(context, R.string.wallpaper_set, Toast.LENGTH_SHORT).show()
        }

    }

    interface OnWallpaperSetListener {
        fun onWallpaperSet()
    }
}
