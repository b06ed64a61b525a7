package com.elmeno.app.gallery.util.ui

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet

/**
 * CardView that is always as high as it is wide, for folder grid cells.
 */
class GMSquareCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both, so the height follows the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
