/*
 * Gives a FolderAdapter its SharedPreferences by assigning the adapter's sharedPreferences field
 * directly.
 */
package com.elmeno.app.gallery.ui.main.folderExplorer;

import android.content.SharedPreferences;

public final class FolderExplorerViewModelInjector {
  public static void setPreferences(FolderAdapter instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
