/*
 * Gives a GalleryViewModel its SharedPreferences by writing the sharedPreferences field directly.
 */
package com.elmeno.app.gallery.ui.main.mediaExplorer;

import android.content.SharedPreferences;

public final class GalleryViewModelInjector {
  public static void setPreferences(GalleryViewModel instance, SharedPreferences preferences) {
    instance.sharedPreferences = preferences;
  }
}
