/*
 * Gives a FolderExplorerFragment its SharedPreferences by assigning the fragment's
 * sharedPreferences field from outside the class.
 */
package com.elmeno.app.gallery.ui.main.folderExplorer;

import android.content.SharedPreferences;

public final class FolderExplorerFragmentInjector {
  public static void setPreferences(FolderExplorerFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
