/*
 * Supplies an AlbumListExplorerActivityViewModel with an AppDatabase and SharedPreferences through
 * two independent setters that write its fields directly, so they can be called in any order.
 */
package com.elmeno.app.gallery.ui.albumListExplorer;

import android.content.SharedPreferences;

import com.elmeno.app.gallery.db.AppDatabase;

public final class AlbumListExplorerViewModelInjector {
  public static void setDatabase(AlbumListExplorerActivityViewModel instance,
      AppDatabase database) {
    instance.appDatabase = database;
  }

  public static void setPreferences(AlbumListExplorerActivityViewModel instance,
      SharedPreferences preferences) {
    instance.sharedPreferences = preferences;
  }
}
