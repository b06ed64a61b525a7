/*
 * Makes sure the app may write to secondary storage before an action on a list of media runs.
 * requestSdCardPermission checks access on the UI coroutine, then either calls the callback at
 * once or shows a dialog. Pressing Open stores the files and the callback in fields and opens the
 * system tree picker. The host activity must pass its result to onActivityResult. That method
 * saves the picked tree URI in shared preferences and hands the stored files to the saved
 * callback. Only one pending request is held, since another Open press overwrites the fields.
 */
package com.elmeno.app.gallery.util

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import timber.log.Timber
import org.jetbrains.anko.coroutines.experimental.bg
import java.io.File
import java.util.Locale
import javax.inject.Inject

class SdCardPermissionUtil(context: Context, private val activity: Activity) {

    /**
     * Set only when the user presses Open, and reset to null once onActivityResult has delivered
     * to it.
     */
    private var callback: ((List<Media>) -> Unit)? = null
    private val selectedFiles = mutableListOf<Media>()

    @Inject
    lateinit var application: com.elmeno.app.gallery.Application

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Fills both injected fields, which every other method reads, so this must run first.
     */
    init {
        (context.applicationContext as com.elmeno.app.gallery.Application).component.inject(this)
    }

    /**
     * The callback runs on the UI thread in both branches. If the dialog is dismissed without
     * Open, the callback is never called.
     */
    fun requestSdCardPermission(files: List<Media>, callback: (List<Media>) -> Unit) {
        launch(UI) {
            if (checkWriteAccess(files)) {
                callback(files)
            } else {
                showPermissionDialog(files, callback)
            }
        }
    }

    /**
     * Below API 21 nothing is launched, so onActivityResult is never reached and the stored
     * callback stays pending.
     */
    private fun openDocumentTree() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            activity.startActivityForResult(intent, sdCardPermissionRequestCode)
        }
    }

    private fun showPermissionDialog(files: List<Media>, callback: (List<Media>) -> Unit) {
        val builder = MaterialDialog.Builder(activity)
        builder.title(R.string.sd_card_permission_title)

        val inflater = application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_sdcard_permission, null)
        builder.customView(view, true)
        view.findViewById<TextView>(R.id.description)!!.setText(R.string.sd_card_permission_text)
        view.findViewById<ImageView>(R.id.icon)!!.setImageResource(R.drawable.sd_operate_step)

        builder.positiveText(R.string.open)
        builder.negativeText(R.string.cancel)
        // Storing the request here rather than when the dialog opens means only an accepted dialog
        // sets it.
        builder.onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                selectedFiles.clear()
                selectedFiles.addAll(files)
                this@SdCardPermissionUtil.callback = callback
                openDocumentTree()
            }
        })

        // Only for a Turkish default locale, a hidden help text is shown, and clicking it opens a
        // web page. A failure to start the viewer is logged.
        val locale = Locale.getDefault()
        if (locale.language == "tr") {
            val sdCardYoutubeLinkView = view.findViewById<TextView>(R.id.sdCardYoutubeLink)!!
            val html = "Problem yaşamanız halinde <font color='#0091EA'>http://help.example/sdcard-video</font> linkini tıklayarak nasıl yapıldığını izleyebilirsiniz"
            sdCardYoutubeLinkView.text = Html.fromHtml(html)
            sdCardYoutubeLinkView.visibility = View.VISIBLE
            sdCardYoutubeLinkView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    try {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/sdcard-video"))
                        activity.startActivity(i)
                    } catch (ignored: Exception) {
                        Timber.e(ignored)
                    }

                }
            })
        }

        builder.build().show()
    }

    /**
     * Any stored non-empty tree URI counts as granted, and the files are then not inspected. Below
     * API 21, which has no tree picker, or with a single storage, access is assumed.
     */
    private suspend fun checkWriteAccess(files: List<Media>): Boolean {
        val uri = sharedPreferences.getString("URI", "")
        if (!uri.isNullOrEmpty()) return true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (StorageUtils.hasMultipleStorages(application)) {
                // This progress dialog cannot be cancelled, so it blocks input while the
                // background check runs. It is dismissed once the result arrives.
                val dialog = ProgressDialog(activity)
                dialog.setMessage(application.getString(R.string.permissions_checking))
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()

                val r = checkAccessAsync(files).await()
                dialog.dismiss()
                return r
            } else {
                return true
            }
        } else {
            return true
        }
    }

    /**
     * On success, the picked tree URI replaces the stored one and its grant is made persistable,
     * so it survives restarts. On any other result, the previous value is written back, or an
     * empty string if there was none.
     */
    private fun saveTreeUri(context: Context, resultCode: Int, data: Intent) {
        var preferenceUri: Uri? = null
        val uri = sharedPreferences.getString("URI", null)
        if (uri != null)
            preferenceUri = Uri.parse(uri)
        if (resultCode == Activity.RESULT_OK) {
            val treeUri = data.getData()
            if (treeUri != null) {
                sharedPreferences.edit().putString("URI", treeUri.toString()).apply()
            }
            // Only the read and write grant bits of the returned intent are kept, since only these
            // can be persisted.
            val takeFlags = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // Persist URI permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.contentResolver
                        .takePersistableUriPermission(treeUri!!, takeFlags)
            }
        } else {
            sharedPreferences.edit().putString("URI", preferenceUri?.toString() ?: "").apply()
        }
    }

    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, intent: Intent?) {
        // A null intent leaves the callback and files pending. A cancelled picker may return one.
        if (requestCode == sdCardPermissionRequestCode && intent != null) {
            saveTreeUri(context, resultCode, intent)
            // Passes a copy of selectedFiles, which is cleared right after, so the callback may
            // keep the list for a later confirmation.
            callback?.invoke(selectedFiles.toList())
            callback = null
            selectedFiles.clear()
        }
    }

    /**
     * Runs on a background thread. The result is false if any file lies on external storage, and
     * true for an empty list. Example: three files with one on the SD card gives false.
     */
    private fun checkAccessAsync(files: List<Media>) = bg {
        var hasAccess = true
        files.forEach {
            if (FileUtils.isOnExternalStorage(File(it.path), application)) {
                hasAccess = false
            }
        }
        hasAccess
    }

    companion object {
        const val sdCardPermissionRequestCode = 1992
    }
}
