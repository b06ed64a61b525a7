/*
 * Supplies a MediaLoader with the Application and an AppDatabase, each through its own static
 * setter that assigns one field directly.
 */
package com.elmeno.app.gallery.util.folder;

import com.elmeno.app.gallery.Application;
import com.elmeno.app.gallery.db.AppDatabase;

public final class GalleryServiceInjector {
  public static void setApplication(MediaLoader instance, Application application) {
    instance.application = application;
  }

  public static void setDatabase(MediaLoader instance, AppDatabase appDatabase) {
    instance.appDatabase = appDatabase;
  }
}
