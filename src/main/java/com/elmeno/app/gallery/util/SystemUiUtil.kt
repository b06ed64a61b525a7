/*
 * Sets system UI visibility flags on a window's decor view. setImmersiveMode lays content out
 * behind the status and navigation bars and hides both. setLayoutFullscreen only lays content out
 * behind them and leaves them shown.
 */
package com.elmeno.app.gallery.util

import android.annotation.SuppressLint
import android.view.View

object SystemUiUtil {

    @SuppressLint("InlinedApi")
    fun setImmersiveMode(decorView: View) {
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        decorView.systemUiVisibility = uiOptions
    }

    fun setLayoutFullscreen(decorView: View) {
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
    }
}
