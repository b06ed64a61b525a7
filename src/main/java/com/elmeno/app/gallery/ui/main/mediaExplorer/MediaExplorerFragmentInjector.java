/*
 * Supplies a MediaGridAdapter with SharedPreferences and the Application object through two
 * separate setters that assign its fields directly, so either may be called first.
 */
package com.elmeno.app.gallery.ui.main.mediaExplorer;

import android.content.SharedPreferences;

import com.elmeno.app.gallery.Application;

public final class MediaExplorerFragmentInjector {
  public static void setPreferences(MediaGridAdapter instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void setApplication(MediaGridAdapter instance, Application application) {
    instance.application = application;
  }
}
