/*
 * Runs batch file operations on media (delete, move to or from trash, move to or from a hidden
 * private folder) on a background coroutine. Progress is shown in an ongoing notification and sent
 * to a ProgressListener on the UI thread. startOperation copies the list, shows the notification
 * and gives the batch its own Job. It then runs each item through a file step, using the private
 * helpers that call FileUtils and MediaScanHelper, and a database step that updates trash, media
 * and album rows. cancelOperation cancels the current task and batch Job, which the loop checks
 * before each item. It also reads the notification builder, which only showNotification sets.
 */
package com.elmeno.app.gallery.util.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.DbTrash
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.util.FileUtils
import com.elmeno.app.gallery.util.MediaScanHelper
import com.elmeno.app.gallery.util.PasswordStore

import timber.log.Timber

import java.io.File
import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import org.jetbrains.anko.coroutines.experimental.bg
import org.jetbrains.anko.runOnUiThread

/**
 * The context is used only to get the NotificationManager and the Application for injection, so
 * appDatabase and application are ready once the constructor returns.
 */
class FileOperationManager(context: Context) {
    @Inject
    lateinit var appDatabase: AppDatabase
    @Inject
    lateinit var application: Application

    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The cast requires the applicationContext to be this app's Application class, or construction
     * fails with a ClassCastException.
     */
    init {
        val gmApplication = context.applicationContext as Application
        gmApplication.component.inject(this)
    }

    /**
     * Set by showNotification and reused by the loop and by cancelOperation, so both must run
     * after a batch has started.
     */
    private lateinit var notification: NotificationCompat.Builder
    /**
     * cancelOperation checks isInitialized before touching this, since no task exists until the
     * first startOperation call.
     */
    private lateinit var task: Deferred<Any>
    // The current batch's cancel flag, made before its work starts, so the work reads its own.
    private lateinit var batch: Job
    private var busy: Boolean = false


    /**
     * The media scan after deleting lets the system media index drop the entry. An IOException is
     * only logged, so a failing item does not stop the batch.
     */
    fun deleteFile(context: Context, fileItem: File) {
        val file = File(fileItem.path)
        try {
            FileUtils.deleteFile(file, context)
            MediaScanHelper.scanMediaFile(file, context)
        } catch (e: IOException) {
            Timber.e(e)
        }

    }

    /**
     * Here destination is the full target file path, and that same path is rescanned afterwards.
     */
    private fun moveFile(context: Context, source: String, destination: String) {
        try {
            FileUtils.moveFileToDirectory(File(source), File(destination), true, context, true)
            val destinationFile = File(destination)
            MediaScanHelper.scanMediaFile(destinationFile, context)
        } catch (e: IOException) {
            Timber.e(e)
        }

    }

    private fun moveFileInto(context: Context, source: String, destination: String) {
        try {
            FileUtils.moveFileToDirectory(File(source), File(destination), true, context)
            val sourceFile = File(source)
            val destinationPath = File(destination + "/" + sourceFile.name)
            MediaScanHelper.scanMediaFile(destinationPath, context)
        } catch (e: IOException) {
            Timber.e(e)
        }

    }

    /**
     * Returns the moved file from FileUtils, or null on IOException. Trash moves then fall back to
     * a computed trash path.
     */
    private fun moveFileTo(context: Context, source: String, destination: String): File? {
        try {
            val movedFile = FileUtils.moveFileToDirectory(File(source), File(destination), true, context)
            MediaScanHelper.scanMediaFile(File(source), context)
            return movedFile
        } catch (e: IOException) {
            Timber.e(e)
        }
        return null

    }

    /**
     * The file goes to /.gmPrivate/ under a name of "." plus the encrypted original path.
     * Operation 4 strips that dot and decrypts the rest to get the original path back.
     */
    private fun moveToPrivate(context: Context, path: String) {
        try {
            val privateFolder = File(Environment.getExternalStorageDirectory().path + "/.gmPrivate/")
            val store = PasswordStore(context)
            val encryptedPath = store.encryptPath(File(path).path)
            val hiddenPath = File(privateFolder, "." + encryptedPath)
            FileUtils.moveFileToDirectory(File(path), hiddenPath, true, context, true)
        } catch (e: IOException) {
            Timber.e(e)
        }

    }
    /**
     * Codes 5, 6 and any unknown code fall back to the delete title.
     */
    private  fun getActionTitle(context: Context, operation: Int):String{
        return when(operation){
            0 -> context.getString(R.string.delete_title)
            1-> context.getString(R.string.move_to_trash_title)
            2 -> context.getString(R.string.move_from_trash_title)
            3 -> context.getString(R.string.move_to_private_title)
            4 -> context.getString(R.string.move_from_private_title)
            else -> context.getString(R.string.delete_title)
        }
    }
    @SuppressLint("NewApi")
    private fun showNotification(context: Context,operation: Int) {
        val builder = NotificationCompat.Builder(context, "GMGalleryGO")
                .setContentTitle(getActionTitle(context,operation))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setOngoing(true)
        // Notification channels exist only from API 26. Creating a channel with an existing id
        // again does not add a second one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            val notificationChannel = NotificationChannel("GMGalleryGO", "Gallery", NotificationManager.IMPORTANCE_LOW)
            builder.setChannelId("GMGalleryGO")
            notificationManager.createNotificationChannel(notificationChannel)
        }

        if (ScanService.VersionCheck.isLollipopOrLater()) {
            builder.setSmallIcon(R.drawable.status_dark_ico).setColor(Color.BLUE)
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher)
        }
        notification = builder
        notification.setProgress(1, 0, false)
        notificationManager.notify(NOTIFICATION_ID, notification.build())
    }

    /**
     * Returns at once, and the work runs in bg. The list is copied so later changes to the
     * caller's list do not affect the loop.
     */
    fun startOperation(context: Context, list: List<Media>,operation: Int, progressUpdateListener: ProgressListener) {
        showNotification(context, operation)
        val appContext = context.applicationContext
        val store = PasswordStore(appContext)
        val operationList = ArrayList<Media>()
        operationList.addAll(list)

        // Only the newest batch is kept in the field, so cancelOperation cancels only the most
        // recently started batch.
        val thisBatch = Job()
        batch = thisBatch
        task = bg {
            try {
                // Cancellation is checked per item, so the item in progress still finishes. Later
                // items are skipped, but the code after the loop still runs.
                operationList.forEachIndexed { index, media ->
                    if (!isCancelled(thisBatch)){
                        busy = true;
                        val fileItem = File(media.path)
                        var trashFile: File? = null
                        // For operation 4 the listener sees the decrypted original path, because
                        // media.path is the hidden encrypted name.
                        val decryptPath = if (operation == 4) {
                            store.decryptPath(fileItem.name.removePrefix("."))
                        } else {
                            media.path
                        }
                        // Each item reports twice, with index before its work and index + 1 after.
                        // Three items give 0,1 then 1,2 then 2,3.
                        application.runOnUiThread {
                            progressUpdateListener.onFileProcessed(decryptPath, index)
                        }
                        // Operation codes: 0 delete, 1 move to trash, 2 restore from trash,
                        // 3 move to private, 4 restore from private, 6 delete file only
                        when(operation){
                            0 ->{
                                // Operations 0 and 6 share this file step and differ only in the
                                // database step, which 6 lacks.
                                deleteFile(context,File(media.path))
                            }
                            1 ->{
                                trashFile = moveFileTo(context,media.path,Environment.getExternalStorageDirectory().path + "/.gmgallerylitetrash/")
                            }
                            2 ->{
                                // If no trash row matches, a default DbTrash is used in its place.
                                var trash = DbTrash()
                                val res = appDatabase.trashDao().getTrashByPath(media.path)
                                if (res.isNotEmpty()) {
                                    trash = res[0]
                                }
                                var filePath = File(trash.oldPath)
                                // When the original folder is gone, the file is restored into
                                // Pictures under the same name. For example, /sdcard/Old/x.jpg
                                // with /sdcard/Old missing goes to Pictures/x.jpg.
                                if (!filePath.parentFile.exists()) {
                                    trash.oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/" + filePath.name
                                }
                                filePath = File(trash.oldPath!!)
                                filePath = filePath.parentFile
                                moveFile(context,media.path,trash.oldPath!!)
                            }
                            3 ->{
                                moveToPrivate(context,media.path)
                            }
                            4 ->{
                                    var targetPath = store.decryptPath(fileItem.name.removePrefix("."))
                                    val fileInfo = File(targetPath)
                                    // A path inside the trash folder is also sent to Pictures, so
                                    // a private file is never restored back into the trash.
                                    if (!fileInfo.parentFile.exists() || targetPath.contains("/.gmgallerylitetrash/")) {
                                        targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/" + fileInfo.name
                                    }

                                    moveFile(context,media.path,targetPath)
                            }
                            6 -> {
                                deleteFile(context,File(media.path))
                            }
                        }

                        // Operations 4 and 6 have no database step, so their media and trash rows
                        // are left unchanged.
                        when (operation){
                            0,3 ->{
                                // Deleting or hiding a file also removes any trash row kept for
                                // that path.
                                val res = appDatabase.trashDao().getTrashByPath(media.path)
                                if (res.isNotEmpty()){
                                    val trash = res[0]
                                    appDatabase.trashDao().deleteTrashByPath(trash.path)

                                }
                                for ( m in appDatabase.mediaDao().getMediaByPathPrefix(media.path)){
                                    // This decrements the album count keyed by albumId and drops
                                    // the album once it reaches zero. A count of 1 becomes 0, and
                                    // the album is deleted.
                                    appDatabase.albumDao().updateAlbumId(appDatabase.albumDao().getMediaCount(m.albumId)-1,m.albumId)
                                    if (appDatabase.albumDao().getMediaCount(m.albumId)==0)
                                        appDatabase.albumDao().deleteAlbum(m.albumId)
                                }
                                appDatabase.mediaDao().deleteMediaByPath(media.path)
                            }
                            1 ->{
                                // The trash row records the media's modification date as its
                                // deleteDate and keeps the original path so operation 2 can
                                // restore it.
                                val trash = DbTrash()
                                trash.deleteDate = media.dateModified
                                // The trash path is the file moveFileTo wrote, which is "name(n)"
                                // when the trash already held the name.
                                trash.path = trashFile?.path ?: Environment.getExternalStorageDirectory().path + "/.gmgallerylitetrash/" + fileItem.name
                                trash.oldPath = media.path
                                trash.mimeType = media.mimeType
                                // A null duration throws here. The outer catch then ends the whole
                                // batch, leaving the remaining items unprocessed.
                                trash.duration = media.duration!!
                                trash.name = fileItem.name
                                for ( m in appDatabase.mediaDao().getMediaByPathPrefix(media.path)){
                                    appDatabase.albumDao().updateAlbumId(appDatabase.albumDao().getMediaCount(m.albumId)-1,m.albumId)
                                    if (appDatabase.albumDao().getMediaCount(m.albumId)==0)
                                        appDatabase.albumDao().deleteAlbum(m.albumId)
                                }
                                appDatabase.trashDao().insertTrash(trash)
                                appDatabase.mediaDao().deleteMediaByPath(media.path)
                            }
                            2 ->{
                                // Restoring only drops the trash row. No media or album row is
                                // added back here.
                                if (media.path.isNotEmpty()){
                                    val res = appDatabase.trashDao().getTrashByPath(media.path)
                                    if (res.isNotEmpty()){
                                        val trash = res[0]
                                        appDatabase.trashDao().deleteTrashByPath(trash.path)
                                    }
                                }
                            }
                        }


                        // The bar's maximum is the batch size, so after the second of four items
                        // it shows 2 of 4.
                        notification.setProgress(operationList.size, index + 1, false)
                        notificationManager.notify(NOTIFICATION_ID, notification.build())
                        application.runOnUiThread {
                            progressUpdateListener.onFileProcessed(decryptPath, index + 1)
                        }

                    }
                }

            } catch (e: Exception) {
                // Any exception escaping an item stops the loop, but the final listener call and
                // the notification removal below still run.
                Log.e("hata", e.toString())
                Timber.e("OperationTask $e")
                e.printStackTrace()
            }
            // onIndexChanged receives the operation code, not an item index.
            application.runOnUiThread {progressUpdateListener.onIndexChanged(operation)}
            notificationManager.cancel(NOTIFICATION_ID)
        }
    }
    private fun isCancelled(batch: Job): Boolean {
        return batch.isCancelled
    }

    /**
     * The whole body is posted to the UI thread. onComplete is called even when no task was ever
     * started.
     */
    fun cancelOperation(progressUpdateListener: ProgressListener) {
        application.runOnUiThread {
            if (this@FileOperationManager::task.isInitialized) {
                // Cancelling the batch Job sets the flag the loop checks before each item. The
                // item currently running is not interrupted by that flag.
                task.cancel()
                batch.cancel()
            }
            // After a 500 ms wait off the UI thread, the bar is reset and the notification
            // removed. This reads the notification builder, which exists only after a batch has
            // started.
            bg {
                try {
                    Thread.sleep(500)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                notification.setProgress(1, 0, false)
                notificationManager.notify(NOTIFICATION_ID, notification.build())
                notificationManager.cancel(NOTIFICATION_ID)
            }
            // Runs right away on the UI thread, before the delayed notification clearing above.
            progressUpdateListener.onComplete()
        }
    }
    /**
     * startOperation and cancelOperation call every method of this listener through runOnUiThread.
     */
    interface ProgressListener {
        fun onIndexChanged(index: Int)
        fun onFileProcessed(path: String,index: Int)
        fun onComplete()
    }

    companion object{
        /**
         * All notify and cancel calls use this single id, so a new batch's notification replaces
         * the old one.
         */
        const val NOTIFICATION_ID = 1903
    }
}
