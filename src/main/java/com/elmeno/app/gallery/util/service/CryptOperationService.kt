/*
 * Runs as a foreground service that, on each start, tries to move each file from the hidden
 * .gmPrivate folder on external storage into DCIM/gmPrivate under generated Image(n) or Video(n)
 * names, then moves each file of DCIM/gmPrivate back into .gmPrivate under a name built by
 * PasswordStore.encryptPath. onStartCommand builds the notification, enters the foreground and
 * calls processFiles, which runs both passes on a background coroutine pool. The shared
 * broadcastIntent gets the finish action before the work and a finish extra after it, and is
 * broadcast once both passes end, just before the service stops itself.
 */
package com.elmeno.app.gallery.util.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat

import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.util.FileUtils
import com.elmeno.app.gallery.util.MediaScanHelper
import com.elmeno.app.gallery.util.MediaType
import com.elmeno.app.gallery.util.PasswordStore

import java.io.File
import java.io.IOException

import kotlinx.coroutines.experimental.launch

import org.apache.tika.Tika

class CryptOperationService : Service() {

    private var notificationBuilder: NotificationCompat.Builder? = null
    private val notificationId = 1000
    private val channelId: String = "recover"
    /**
     * Used both as the broadcast action and as the boolean extra key of the finish broadcast sent
     * at the end of processFiles.
     */
    val finishAction = "finish_service"
    val broadcastIntent = Intent()

    /**
     * Assigned in processFiles before the coroutine starts; reading it earlier throws.
     */
    lateinit var tika:Tika

    private fun createNotification(): NotificationCompat.Builder {
        // From Android O a notification must belong to a channel, so the channel is created before
        // the builder refers to channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(channelId, "CleanService", NotificationManager.IMPORTANCE_LOW)
            manager.createNotificationChannel(channel)
        }
        notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
        notificationBuilder!!.
                setContentTitle(getString(R.string.crypt_title)).
                setAutoCancel(true).
                setPriority(NotificationCompat.PRIORITY_DEFAULT).
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC).
                setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_cached_black_24dp))
        // Lollipop and later get the tinted icon with a color; older versions fall back to the
        // launcher mipmap.
        notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder!!.setSmallIcon(R.drawable.ic_cached_black_24dp).setColor(ContextCompat.getColor(this, R.color.black))
        } else {
            notificationBuilder!!.setSmallIcon(R.mipmap.ic_launcher)
        }
        return notificationBuilder!!
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notificationBuilder = createNotification()
        broadcastIntent.setAction(finishAction)
        startForeground(notificationId, notificationBuilder?.build())
        // processFiles returns at once because the work runs on a coroutine, and START_NOT_STICKY
        // means a killed service is not restarted to redo it.
        processFiles(this)
        return START_NOT_STICKY
    }

    private fun processFiles(context: Context){
        tika = Tika()
        val cryptFile = File(Environment.getExternalStorageDirectory().path+"/DCIM/gmPrivate")
        if(!cryptFile.exists()){
            cryptFile.mkdir()
        }
        val roomFile = File(Environment.getExternalStorageDirectory().path+"/.gmPrivate")

        // Copies the private room into the recover folder, then copies the recover folder back into the private room
        launch(org.jetbrains.anko.coroutines.experimental.POOL) {
            // listFiles returns null when the folder is missing or unreadable, and orEmpty turns
            // that into an empty pass; the newest files come first, so they get the lowest index.
            val roomFiles = roomFile.listFiles().orEmpty().filter {
                it.isFile
            }.sortedByDescending { it.lastModified() }
            val flatTree = mutableListOf<File>()
            for (file in roomFiles) {
                if (file.isDirectory) {
                } else {
                    flatTree.add(file)
                }
            }
            // Counts from 1: the newest file gets index 1, e.g. Image(1) followed by the JPEG
            // extension, and the next one index 2.
            var index = 0
            for (file in flatTree){
                val resourceType = tika.detect(file)
                var outputName: String?
                index += 1
                // Tika detects the MIME type from the file itself; any type not listed, including
                // non-media, falls back to the JPEG extension and so to an Image name.
                outputName = when {
                    resourceType == MediaType.JPEG.getMimeType() -> makeFileName(MediaType.JPEG.extension, index)
                    resourceType == MediaType.PNG.getMimeType() -> makeFileName(MediaType.PNG.extension, index)
                    resourceType == MediaType.JPG.getMimeType() -> makeFileName(MediaType.JPG.extension, index)
                    resourceType == MediaType.MP4.getMimeType() -> makeFileName(MediaType.MP4.extension, index)
                    resourceType == MediaType.FLV.getMimeType() -> makeFileName(MediaType.FLV.extension, index)
                    resourceType == MediaType.JPGV.getMimeType() -> makeFileName(MediaType.JPGV.extension, index)
                    resourceType == MediaType.MKV.getMimeType() -> makeFileName(MediaType.MKV.extension, index)
                    resourceType == MediaType.JPM.getMimeType() -> makeFileName(MediaType.JPM.extension, index)
                    resourceType == MediaType.MJ2.getMimeType() -> makeFileName(MediaType.MJ2.extension, index)
                    else -> makeFileName(MediaType.JPEG.extension, index)
                }
                val sourceFile = File(file.path)
                try {
                    // The destination is a file path inside cryptFile; a failed move is logged and
                    // the loop goes on with the next file.
                    FileUtils.moveFileToDirectory(sourceFile, File(cryptFile, outputName), true, context, true)
                    MediaScanHelper.scanMediaFile(File(cryptFile, outputName), context)
                } catch (e: IOException) {
                    timber.log.Timber.e(e)
                }
            }

            // Listed after the first pass, so it holds the files just moved there as well as any
            // that were already present.
            val recoverFolderFiles = cryptFile.listFiles().orEmpty().filter { file ->
                file.isFile
            }.sortedByDescending { it.lastModified() }

            val flatTree2 = mutableListOf<File>()

            for (file in recoverFolderFiles) {
                if (file.isDirectory) {
                } else {
                    flatTree2.add(file)
                }
            }

            for (file in flatTree2){
                val sourceFile = File(file.path)
                try {
                    // The new name is a dot followed by encryptPath of the file's full current
                    // path, placed inside .gmPrivate; a new PasswordStore is made for each file.
                    FileUtils.moveFileToDirectory(sourceFile, File(roomFile, "." + PasswordStore(context).encryptPath(file.path)), true, context, true)
                    // Scans the old path, which after a successful move no longer holds the file.
                    MediaScanHelper.scanMediaFile(File(file.path), context)
                }
                catch (e: IOException) {
                    timber.log.Timber.e(e)
                }
            }

            // Sent only after both loops, so listeners hear about the finish once every move has
            // been tried.
            broadcastIntent.putExtra(finishAction, true)
            broadcastIntent.setAction(finishAction)
            sendBroadcast(broadcastIntent)

            stopSelf()

        }
    }

    /**
     * Gives Image(n) plus the extension for the JPEG, PNG and JPG extensions and Video(n) plus the
     * extension for the six others, e.g. index 3 with the MP4 extension gives Video(3) then that
     * extension; any other extension yields an empty string.
     */
    fun makeFileName(type:String, index:Int):String{
        var outputName = ""
        when {
            type == MediaType.JPEG.extension ||
            type == MediaType.PNG.extension ||
            type == MediaType.JPG.extension -> {
                outputName = "Image($index)$type"
            }
            type == MediaType.MP4.extension ||
            type == MediaType.FLV.extension ||
            type == MediaType.JPGV.extension ||
            type == MediaType.MKV.extension ||
            type == MediaType.JPM.extension ||
            type == MediaType.MJ2.extension -> {
                outputName = "Video($index)$type"
            }
        }
        return outputName
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
