package com.elmeno.app.gallery.util.ui

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager for zoomable images. Paging can be locked (while an image is zoomed or edited), and
 * the IllegalArgumentException ViewPager throws on multi-touch ("pointerIndex out of range") is
 * swallowed.
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var isLocked = false

    fun lock() {
        isLocked = true
    }

    fun unlock() {
        isLocked = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isLocked) return false
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return !isLocked && super.onTouchEvent(ev)
    }
}
