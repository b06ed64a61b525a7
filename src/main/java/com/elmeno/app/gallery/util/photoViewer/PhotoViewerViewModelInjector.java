/*
 * Gives a PhotoViewerViewModel its SharedPreferences by writing the preferences field directly.
 */
package com.elmeno.app.gallery.util.photoViewer;

import android.content.SharedPreferences;

public final class PhotoViewerViewModelInjector {
  public static void setPreferences(PhotoViewerViewModel instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
