/*
 * Shows the watched text's current length as "N/25" in the given TextView after every change;
 * nothing here stops input at 25 characters.
 */
package com.elmeno.app.gallery.ui.main

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class CharCountWatcher(private val textCountView: TextView) : TextWatcher {

    override fun afterTextChanged(charSequence: Editable?) {
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // A null sequence gives "null/25", because toString() on a null Int? returns "null".
        textCountView.text = "${charSequence?.length.toString()}/25"
    }

}
