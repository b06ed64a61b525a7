/*
 * Pairs a display name with the list entity it refers to, as one search result.
 */
package com.elmeno.app.gallery.model

import com.elmeno.app.gallery.core.ListItem

data class SearchItem(val name: String, val entity: ListItem) :
    com.elmeno.app.gallery.core.SearchItem
