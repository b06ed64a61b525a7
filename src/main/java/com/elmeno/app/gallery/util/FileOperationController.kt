/*
 * Drives file operations on media items from the UI side: it confirms deletes and private-room
 * moves with dialogs, hands the chosen opcode and items to FileOperationManager, and mirrors that
 * manager's progress in a modal dialog. It is itself the manager's ProgressListener, updating the
 * dialog before forwarding each callback to its own registered listeners. Moves into the private
 * room may first detour through PrivateRoomActivity, with the items held in pendingItems until
 * handleActivityResult receives request code 1996. The host activity must route that result here
 * for the move to continue.
 */
package com.elmeno.app.gallery.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.util.service.FileOperationManager
import javax.inject.Inject

class FileOperationController(
        context: Context,
        private val activity: Activity,
        private val sdCardPermissionUtil: SdCardPermissionUtil
) : FileOperationManager.ProgressListener {

    @Inject
    lateinit var application: Application
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    @Inject
    lateinit var database: AppDatabase

    /**
     * Receives every progress callback after this controller has updated its own dialog, in the
     * order the listeners were added.
     */
    private val listeners = ArrayList<FileOperationManager.ProgressListener>()
    /**
     * Rebuilt by each startOperation call; the progress and index callbacks touch it only while it
     * is showing.
     */
    private var operationProgressDialog: MaterialDialog? = null
    /**
     * Accumulates across repeated calls until handleActivityResult clears it.
     */
    private val pendingItems = ArrayList<Media>()

    /**
     * Fills the lateinit injected fields; reading any of them before this runs would throw.
     */
    init {
        (context.applicationContext as Application).component.inject(this)
    }

    fun addListener(listener: FileOperationManager.ProgressListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: FileOperationManager.ProgressListener) {
        listeners.remove(listener)
    }

    @SuppressLint("SetTextI18n")
    override fun onFileProcessed(path: String, progress: Int) {
        operationProgressDialog?.takeIf { it.isShowing }?.apply {
            val view = customView!!
            val sumProgress = view.findViewById<TextView>(R.id.sumProgress)!!
            val sumProgressPercent = view.findViewById<TextView>(R.id.sumProgressPercent)!!
            val sumProgressBar = view.findViewById<ProgressBar>(R.id.sumProgressBar)!!
            // The total comes from the bar's max, which showOperationProgress set to the item
            // count.
            val total = sumProgressBar.max
            val currentPath = view.findViewById<TextView>(R.id.currentPath)!!
            currentPath.text = path
            sumProgress.text = " $progress/$total"
            // Integer percent, rounded down: progress 3 of total 8 gives 300 / 8 = 37, shown as
            // "37%"; a zero total divides by 1 instead of failing.
            sumProgressPercent.text = (progress * 100 / if (total == 0) 1 else total).toString() + "%"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sumProgressBar.setProgress(progress, true)
            } else {
                sumProgressBar.progress = progress
            }

        }
        listeners.forEach { it.onFileProcessed(path, progress) }
    }

    override fun onIndexChanged(opCode: Int) {
        // Closes the progress dialog before the listeners hear about the change.
        operationProgressDialog?.takeIf { it.isShowing }?.dismiss()
        listeners.forEach { it.onIndexChanged(opCode) }
    }

    override fun onComplete() {
        listeners.forEach { it.onComplete() }
    }

    fun startOperation(opCode: Int, items: List<Media>) {
        // An empty list shows no dialog and starts nothing.
        if (items.isEmpty()) {
            return
        }
        // The dialog is shown before the service starts, so early progress callbacks find it
        // showing.
        showOperationProgress(opCode, items)
        operationService.startOperation(application, items, opCode, this)
    }

    private fun showOperationProgress(opCode: Int, items: List<Media>) {
        operationProgressDialog = MaterialDialog.Builder(activity)
                .title(getOperationTitle(opCode))
                .customView(R.layout.dialog_operation_progress, true)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .onNegative { _, _ ->
                    operationService.cancelOperation(this@FileOperationController)
                    operationProgressDialog?.dismiss()
                }
                .build()
        operationProgressDialog?.customView?.apply {
            val totalFile = findViewById<TextView>(R.id.totalFile)!!
            val totalFileSize = findViewById<TextView>(R.id.totalFileSize)!!
            val sumProgressBar = findViewById<ProgressBar>(R.id.sumProgressBar)!!

            totalFile.text = "${items.size} ${application.getString(R.string.item)}"
            totalFileSize.text = FileUtils.humanReadableSize(FileUtils.sumSizes(items))
            sumProgressBar.max = items.size
        }
        operationProgressDialog?.show()
    }

    private fun getOperationTitle(opCode: Int): String {
        return when (opCode) {
            0 -> application.getString(R.string.delete_title)
            1 -> application.getString(R.string.move_to_trash_title)
            2 -> application.getString(R.string.move_from_trash_title)
            3 -> application.getString(R.string.move_to_private_title)
            4 -> application.getString(R.string.move_from_private_title)
            // Opcodes 0, 5 and 6 share the delete title.
            5 -> application.getString(R.string.delete_title)
            6 -> application.getString(R.string.delete_title)
            else -> ""
        }
    }

    fun deleteItems(permanent: Boolean = false, items: List<Media>, stringRes: Int = R.string.permanent_delete) {
        // A permanent delete goes straight to confirmation; any other delete first passes through
        // the SD-card permission request.
        if (permanent) {
            confirmDelete(permanent, items, stringRes)
        } else {

            sdCardPermissionUtil.requestSdCardPermission(items) {
                confirmDelete(permanent, items, stringRes)
            }
        }
    }

    fun moveToPrivateRoom(items: List<Media>) {
        sdCardPermissionUtil.requestSdCardPermission(items) {

            checkPrivateRoomAndMove(it)
        }
    }

    private fun checkPrivateRoomAndMove(items: List<Media>) {
        // Either the current or the legacy password file counts as an existing private room.
        if (PasswordStore(application).hasPasswordFile() || PasswordStore(application).hasLegacyPasswordFile()) {
            confirmMoveToPrivateRoom(items)
        } else {
            pendingItems.addAll(items)
            // Operation 3 is the move to the private room
            activity.startActivityForResult(Intent(application, PrivateRoomActivity::class.java)
                    .putExtra("operation", 3), 1996)
        }
    }

    private fun confirmDelete(permanent: Boolean, items: List<Media>, stringRes: Int) {
        val text = if (permanent) stringRes else R.string.delete_media_text
        MaterialDialog.Builder(activity)
                .title(R.string.delete)
                .content(text)
                .positiveText(R.string.ok)
                .onPositive { dialog, _ ->
                    if (!permanent) {
                        // The checkbox choice is saved only for non-permanent deletes, and becomes
                        // the checkbox's starting state next time.
                        sharedPreferences.edit()
                                .putBoolean("permDelete", dialog.isPromptCheckBoxChecked)
                                .apply()
                    }
                    // 0 deletes the items, 1 moves them to the trash
                    startOperation(
                            if (permanent || dialog.isPromptCheckBoxChecked)
                                0
                            else
                                1,
                            items)
                }
                .negativeText(R.string.cancel)
                .apply {
                    if (!permanent) {
                        // The checkbox appears only on the non-permanent path, so stringRes is
                        // shown only when permanent is true.
                        checkBoxPromptRes(R.string.permanent_delete_check, sharedPreferences.getBoolean("permDelete", false), null)
                    }
                    build()
                    show()
                }
    }

    private fun confirmMoveToPrivateRoom(items: List<Media>) {
        MaterialDialog.Builder(activity)
                .title(R.string.private_room)
                .content("\n${application.getString(R.string.moving_private_room)}")
                .positiveText(R.string.ok)
                .onPositive { _, _ ->
                    startOperation(3, items)
                }
                .negativeText(R.string.cancel)
                .build().show()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int = Activity.RESULT_OK) {
        // Request codes other than 1996 are ignored.
        when (requestCode) {

            1996 -> {
                // This is a copy because pendingItems is cleared right after, while the dialog
                // still needs the items when OK is pressed later. An abandoned set-up (no
                // RESULT_OK) drops the items without moving them.
                val itemsClone = ArrayList<Media>()
                itemsClone.addAll(pendingItems)
                if (resultCode == Activity.RESULT_OK) confirmMoveToPrivateRoom(itemsClone)
                pendingItems.clear()
            }
        }
    }

    fun cancelOperation() {
        // With no showing dialog, nothing is sent to the service.
        if (operationProgressDialog?.isShowing == true) {
            operationProgressDialog?.dismiss()
            operationService.cancelOperation(this)
        }
    }


    /**
     * Created on first use, bound to the application context rather than the activity.
     */
    private val operationService: FileOperationManager by lazy { FileOperationManager(context.applicationContext) }

    companion object {
        fun showResultSnackbar(result: Int, view: View) {
            val message = when (result) {
                // Results 1 and 3 share one message, 2 and 4 share another, and 7 has its own;
                // every other value shows the delete message.
                1 -> view.context.getString(R.string.moving_succes)
                2 -> view.context.getString(R.string.undo_succesful)
                3 -> view.context.getString(R.string.moving_succes)
                4 -> view.context.getString(R.string.undo_succesful)
                7 -> view.context.getString(R.string.deleted_from_this_album)
                else -> view.context.getString(R.string.delete_successfull)
            }
            // The duration is given in milliseconds.
            Snackbar.make(view, message, 1000)
                    .show()
        }

    }
}
