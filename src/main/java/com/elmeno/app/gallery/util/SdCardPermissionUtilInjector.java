/*
 * Supplies an SdCardPermissionUtil with the Application object and SharedPreferences through two
 * independent setters that assign its fields directly, callable in any order.
 */
package com.elmeno.app.gallery.util;

import android.content.SharedPreferences;

import com.elmeno.app.gallery.Application;

public final class SdCardPermissionUtilInjector {
  public static void setApplication(SdCardPermissionUtil instance, Application application) {
    instance.application = application;
  }

  public static void setPreferences(SdCardPermissionUtil instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
