/*
 * Folder header with a title and a mutable position, where equals and hashCode use both, so
 * changing position changes equality. For example, title hash h at position -1 hashes to 31*h - 1.
 */
package com.elmeno.app.gallery.header

import com.elmeno.app.gallery.core.ListItem

class FolderHeaderModel(val title: String, var position: Int = -1) : ListItem {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is FolderHeaderModel
                && title == other.title
                && position == other.position)
    }


    override fun hashCode(): Int = 31 * title.hashCode() + position

    override fun toString(): String {
        return "FolderHeaderModel(title=$title, position=$position)"
    }

}
