/*
 * Gives a PhotoViewer its AppDatabase by assigning the appDatabase field directly.
 */
package com.elmeno.app.gallery.util.photoViewer;

import com.elmeno.app.gallery.db.AppDatabase;

public final class PhotoViewerFragmentInjector {
  public static void setDatabase(PhotoViewer instance, AppDatabase database) {
    instance.appDatabase = database;
  }
}
