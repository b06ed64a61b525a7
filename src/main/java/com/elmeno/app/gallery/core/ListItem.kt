/*
 * Marker interface with no members, implemented by both header models.
 */
package com.elmeno.app.gallery.core

interface ListItem
