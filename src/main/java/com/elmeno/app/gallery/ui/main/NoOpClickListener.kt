package com.elmeno.app.gallery.ui.main

import android.content.DialogInterface

/**
 * A single shared instance serves every dialog, since it holds no state.
 */
object NoOpClickListener : DialogInterface.OnClickListener {

    // Does nothing; the dialog closes on its own
    override fun onClick(dialog: DialogInterface?, p1: Int) {
    }

}
