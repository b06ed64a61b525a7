/*
 * Pairs a fixed name with a mutable selection flag that starts unselected.
 */
package com.elmeno.app.gallery.model

class NamedSelection(val name: String) {

    var isSelected: Boolean = false

}
