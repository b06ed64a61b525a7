/*
 * Closes the given AlertDialog when the view it is attached to is clicked.
 */
package com.elmeno.app.gallery.ui.main

import android.support.v7.app.AlertDialog
import android.view.View

class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
