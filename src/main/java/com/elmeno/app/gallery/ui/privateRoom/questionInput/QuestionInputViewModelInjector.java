/*
 * Gives a QuestionInputFragmentViewModel its SharedPreferences by assigning the prefs field
 * directly.
 */
package com.elmeno.app.gallery.ui.privateRoom.questionInput;

import android.content.SharedPreferences;

public final class QuestionInputViewModelInjector {
  public static void setPreferences(QuestionInputFragmentViewModel instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}
