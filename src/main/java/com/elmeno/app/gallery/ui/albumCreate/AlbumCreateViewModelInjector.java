/*
 * Assigns an AppDatabase to an AlbumCreateActivityViewModel by writing the view model's
 * non-private appDatabase field directly.
 */
package com.elmeno.app.gallery.ui.albumCreate;

import com.elmeno.app.gallery.db.AppDatabase;

public final class AlbumCreateViewModelInjector {
  public static void setDatabase(AlbumCreateActivityViewModel instance, AppDatabase database) {
    instance.appDatabase = database;
  }
}
