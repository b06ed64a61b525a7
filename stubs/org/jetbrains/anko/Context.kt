// Stand-in for Anko's common module (org.jetbrains.anko:anko-commons), which the registry does not
// serve: the Context helpers the app calls (runOnUiThread, windowManager,
// indeterminateProgressDialog).
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs f on the main thread: at once when called there, otherwise posted to the main looper.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) {
        f()
    } else {
        mainHandler.post { f() }
    }
}

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

/**
 * Builds a spinner dialog with the given message and title; the caller shows it.
 */
@Suppress("DEPRECATION")
fun Context.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    if (message != null) dialog.setMessage(message)
    if (title != null) dialog.setTitle(title)
    return dialog
}
