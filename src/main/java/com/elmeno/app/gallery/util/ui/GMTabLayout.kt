package com.elmeno.app.gallery.util.ui

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

/**
 * The app's tab bar; callers use it as a plain TabLayout.
 */
class GMTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs)
