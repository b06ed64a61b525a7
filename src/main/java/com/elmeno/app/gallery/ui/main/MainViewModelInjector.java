/*
 * Gives a MainActivityViewModel its SharedPreferences by writing the preferences field directly.
 */
package com.elmeno.app.gallery.ui.main;

import android.content.SharedPreferences;

public final class MainViewModelInjector {
  public static void setPreferences(MainActivityViewModel instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
