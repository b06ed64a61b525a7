/*
 * Gives a PrivateRoomActivityViewModel its SharedPreferences by writing the view model's
 * sharedPreferences field directly.
 */
package com.elmeno.app.gallery.ui.privateRoom.activity;

import android.content.SharedPreferences;

public final class PrivateRoomViewModelInjector {
  public static void setPreferences(PrivateRoomActivityViewModel instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
