/*
 * Supplies a FileOperationController with an AppDatabase, the Application and SharedPreferences
 * through three static setters. Each setter writes exactly one field directly and does not depend
 * on the others, so they may be called in any order.
 */
package com.elmeno.app.gallery.util;

import android.content.SharedPreferences;

import com.elmeno.app.gallery.Application;
import com.elmeno.app.gallery.db.AppDatabase;

public final class FileOperationControllerInjector {
  public static void setDatabase(FileOperationController instance, AppDatabase database) {
    instance.database = database;
  }

  public static void setApplication(FileOperationController instance, Application application) {
    instance.application = application;
  }

  public static void setPreferences(FileOperationController instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
