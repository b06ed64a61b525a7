/*
 * Runs a foreground service that scans external storage for media on a thread-pool AsyncTask and
 * reports when it is done. onCreate registers a local receiver for the cancel action,
 * onStartCommand shows the ongoing notification and starts ScanTask, and ScanTask's onPostExecute
 * sends a local progress broadcast with type 2 before stopping the service. A cancel broadcast
 * instead leaves the foreground, stops the service and cancels the task, and onDestroy unregisters
 * the receiver.
 */
package com.elmeno.app.gallery.util.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.LocalBroadcastManager

import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.util.MediaScanner

class ScanService: Service() {

    private var scanTask: AsyncTask<*, *, *>? = null
    val notificationId = 1905
    val cancelAction = "com.elmeno.app.gallery.tasks.local.CANCEL_SCAN"
    val progressAction = "com.elmeno.app.gallery.tasks.local.SCAN_PROGRESS"
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Key and value of the extra sent in the progress broadcast when the scan ends.
     */
    val progressExtraKey = "type"
    val progressValue = 2

    object VersionCheck {
        fun isLollipopOrLater(): Boolean {
            return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
        }
    }

    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Set in onCreate, before buildNotification needs it on Android O.
     */
    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    val progress = 0

    private var cancelReceiver: BroadcastReceiver? = null

    /**
     * The receiver is built and registered here and unregistered in onDestroy.
     */
    override fun onCreate() {
        super.onCreate()
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this)
        this.cancelReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // cancel(true) interrupts the worker thread, but doInBackground only checks
                // isCancelled before the scan starts.
                stopForeground(true)
                stopSelf()
                scanTask?.cancel(true)
            }
        }
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
        // reach it.
        this.localBroadcastManager!!.registerReceiver(cancelReceiver!!, IntentFilter(cancelAction))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
                val resultIntent = Intent(this, MainActivity::class.java)
                // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses an
                // existing pending intent with request code 0 and replaces its extras.
                val pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                notificationBuilder = buildNotification()
                notificationBuilder?.setContentIntent(pendingIntent)
                notification = notificationBuilder?.build()

                startForeground(notificationId, notification)

                // THREAD_POOL_EXECUTOR lets the scan run beside other AsyncTasks instead of
                // queuing on the serial default executor.
                scanTask = ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        // START_STICKY asks the system to restart the service after it is killed, which starts a
        // new scan.
        return START_STICKY
    }


    private inner class ScanTask : AsyncTask<Void,Int,Void>(){

        override fun onPreExecute() {
            super.onPreExecute()
            // notification was built in onStartCommand before the task started, so it is not null
            // here.
            notification!!.flags = notification!!.flags or Notification.FLAG_AUTO_CANCEL
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        override fun doInBackground(vararg params: Void?): Void? {
            if(!isCancelled){
                try {
                    // update notification if it's not cancelled
                    if (notificationManager != null) {
                        // Re-posts the notification under the foreground id; a failure is only
                        // logged so the scan still runs.
                        notificationManager!!.notify(
                                notificationId,
                                notificationBuilder?.build()
                        )
                    }
                } catch (e: Exception) {
                    timber.log.Timber.w(e)
                }
                val mediaScanner = MediaScanner()
                mediaScanner.scanExternalStorage(applicationContext)
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // When the task was cancelled, AsyncTask calls onCancelled instead of this method, so
            // no broadcast is sent.
            localBroadcastManager?.let {
                val intent = Intent(progressAction)
                intent.putExtra(progressExtraKey, progressValue)
                it.sendBroadcast(intent)
            }
            stopForeground(true)
            stopSelf()
        }


        override fun onProgressUpdate(vararg values: Int?) {
        }
    }

    private fun buildNotification(): NotificationCompat.Builder {
        // An indeterminate ongoing progress bar, which the user cannot swipe away while scanning.
        val builder = NotificationCompat.Builder(this)
                .setContentTitle("Dosyalar taranıyor")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
                .setProgress(0, 0, true)
                .setOngoing(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("GMGalleryLite", "Gallery", NotificationManager.IMPORTANCE_LOW)
            builder.setChannelId(channel.id)
            notificationManager!!.createNotificationChannel(channel)
        }
        // On Lollipop and later the small icon set above is replaced by a blue-tinted status icon.
        return if (VersionCheck.isLollipopOrLater()){
            builder.setSmallIcon(R.drawable.status_dark_ico).setColor(Color.BLUE)
        }else{
            builder.setSmallIcon(R.mipmap.ic_launcher)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if onCreate created the receiver.
        this.cancelReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

}
