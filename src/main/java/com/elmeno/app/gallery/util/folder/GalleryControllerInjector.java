/*
 * Supplies a MediaSearcher with the Application and an AppDatabase, each through its own static
 * setter that writes one field directly.
 */
package com.elmeno.app.gallery.util.folder;

import com.elmeno.app.gallery.Application;
import com.elmeno.app.gallery.db.AppDatabase;

public final class GalleryControllerInjector {
  public static void setApplication(MediaSearcher instance, Application application) {
    instance.application = application;
  }

  public static void setDatabase(MediaSearcher instance, AppDatabase database) {
    instance.appDatabase = database;
  }
}
