/*
 * Gives an AlbumListExplorerActivity its AppDatabase by assigning the activity's non-private
 * appDatabase field directly.
 */
package com.elmeno.app.gallery.ui.albumListExplorer;

import com.elmeno.app.gallery.db.AppDatabase;

public final class AlbumListExplorerActivityInjector {
  public static void setDatabase(AlbumListExplorerActivity instance, AppDatabase database) {
    instance.appDatabase = database;
  }
}
