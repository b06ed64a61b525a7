/*
 * Supplies a FolderMediaLoader with an AppDatabase and the Application, each through its own
 * setter that writes one field directly.
 */
package com.elmeno.app.gallery.util.folder;

import com.elmeno.app.gallery.Application;
import com.elmeno.app.gallery.db.AppDatabase;

public final class GalleryRepositoryInjector {
  public static void setDatabase(FolderMediaLoader instance, AppDatabase appDatabase) {
    instance.appDatabase = appDatabase;
  }

  public static void setApplication(FolderMediaLoader instance, Application application) {
    instance.application = application;
  }
}
