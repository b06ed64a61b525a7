/*
 * Gives a MainActivity its AppDatabase by setting the appDatabase field directly.
 */
package com.elmeno.app.gallery.ui.main;

import com.elmeno.app.gallery.db.AppDatabase;

public final class MainActivityInjector {
  public static void setDatabase(MainActivity instance, AppDatabase database) {
    instance.appDatabase = database;
  }
}
