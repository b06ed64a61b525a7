/*
 * Gives a MediaExplorerFragment its SharedPreferences by assigning the fragment's
 * sharedPreferences field directly.
 */
package com.elmeno.app.gallery.ui.main.mediaExplorer;

import android.content.SharedPreferences;

public final class MediaExplorerPresenterInjector {
  public static void setPreferences(MediaExplorerFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
