/*
 * Keeps navigation bar sizes in companion fields and checks whether the device shows a navigation
 * bar. One check reads the platform's config_showNavigationBar boolean resource. The other
 * compares the real and usable display sizes.
 */
package com.elmeno.app.gallery.core

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

class DisplayConfig {

    companion object DisplayHelper {

        /**
         * Both sizes start at 96 until the setters replace them.
         */
        internal var navigationBarWidth = 96
        internal var navigationBarHeight = 96

        fun setNavigationBarHeight(value: Int) {
            navigationBarHeight = value
        }

        fun setNavigationBarWidth(value: Int) {
            navigationBarWidth = value
        }

        fun hasNavigationBarResource(resources: Resources): Boolean {
            // getIdentifier returns 0 when the resource is missing, so the id > 0 test keeps
            // getBoolean from getting an invalid id.
            val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            return id > 0 && resources.getBoolean(id)
        }

        @SuppressLint("NewApi")
        fun hasVirtualNavigationBar(windowManager: WindowManager): Boolean {
            val display = windowManager.defaultDisplay
            val realMetrics = DisplayMetrics()
            display.getRealMetrics(realMetrics)
            val realHeight = realMetrics.heightPixels
            val realWidth = realMetrics.widthPixels
            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)
            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels
            // Example: a real height of 1920 and a usable height of 1794 leave 126, so this
            // returns true. Equal sizes on both axes give false.
            return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
        }

    }
}
