package com.elmeno.app.gallery.binding

import android.databinding.DataBindingUtil
import android.view.LayoutInflater
import com.elmeno.app.gallery.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The layouts, R, DataBinderMapper and the 1.3.1 runtime joined: DataBindingUtil inflates a layout
 * into its binding class, which finds its views by tag and id.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutTest {

    @Test
    fun inflatesLayoutIntoItsBinding() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        val binding = DataBindingUtil.inflate<FolderHeaderBinding>(inflater, R.layout.item_folder_header, null, false)

        assertEquals(R.id.header, binding.title.id)
        assertEquals(binding.root, binding.title.parent)
    }
}
