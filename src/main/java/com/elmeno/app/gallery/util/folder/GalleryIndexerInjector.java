/*
 * Supplies a TrashLoader with an AppDatabase and the Application, each through a separate setter
 * that assigns one field directly.
 */
package com.elmeno.app.gallery.util.folder;

import com.elmeno.app.gallery.Application;
import com.elmeno.app.gallery.db.AppDatabase;

public final class GalleryIndexerInjector {
  public static void setDatabase(TrashLoader instance, AppDatabase database) {
    instance.appDatabase = database;
  }

  public static void setApplication(TrashLoader instance, Application application) {
    instance.application = application;
  }
}
