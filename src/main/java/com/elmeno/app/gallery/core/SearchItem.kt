/*
 * Extends ListItem and adds no members of its own.
 */
package com.elmeno.app.gallery.core

interface SearchItem : ListItem {
}
