/*
 * Supplies a FileOperationManager with an AppDatabase and the Application through two independent
 * setters that each write one field directly.
 */
package com.elmeno.app.gallery.util.service;

import com.elmeno.app.gallery.Application;
import com.elmeno.app.gallery.db.AppDatabase;

public final class FileOperationManagerInjector {
  public static void setDatabase(FileOperationManager instance, AppDatabase database) {
    instance.appDatabase = database;
  }

  public static void setApplication(FileOperationManager instance, Application application) {
    instance.application = application;
  }
}
