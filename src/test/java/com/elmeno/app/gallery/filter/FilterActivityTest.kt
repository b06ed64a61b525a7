/*
 * Drives FilterActivity through an ActivityController that open() creates. open() stages a JPEG,
 * reports an OpenGL ES 2.0 device and only then sets up the activity and idles the main looper.
 * Rows of the filter list are read by position: child 0 is the selection mark and child 1 is the
 * label, and tap() clicks a row by its label and idles. Because nothing is drawn, the assertions
 * read the GPUImageView's current filter and private fields through ReflectionHelpers. The save
 * test captures AsyncTask work and calls the save listener by hand.
 */
package com.elmeno.app.gallery.filter

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.net.Uri
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.filter.FilterActivity
import com.elmeno.app.gallery.ui.filter.FilterAdapter
import com.elmeno.app.gallery.util.FilterTools
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers.getField
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The filter screen, started as the photo viewer starts it (extra "media": a JPEG on storage).
 * Native code stops two paths on the host: Fresco reads the file into native memory
 * (libimagepipeline.so), so the photo never reaches the GPUImageView; GPUImage draws and captures
 * only on its GL thread, which never gets an EGL surface here. The tests check what the app hands
 * to both libraries before that point.
 */
@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {

    private lateinit var controller: ActivityController<FilterActivity>
    /**
     * Read through the controller each time, so after recreate() it refers to the new activity.
     */
    private val activity get() = controller.get()
    private val binding get() = activity.binding

    private fun open() {
        GalleryHost.install()
        val photo = GalleryHost.jpeg("DCIM/Camera/photo.jpg")
        val intent = Intent(RuntimeEnvironment.getApplication(), FilterActivity::class.java)
                .putExtra("media", Media(photo.path, mimeType = "image/jpeg") as Parcelable)
        // Built but not set up yet, so the ActivityManager shadow can be configured before
        // onCreate runs.
        controller = Robolectric.buildActivity(FilterActivity::class.java, intent)
        // The phone's GPU: GPUImage refuses a device without OpenGL ES 2.0.
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        controller.setup()
        idle()
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val rows get() = (0 until binding.filterList.childCount).map { binding.filterList.getChildAt(it) as ViewGroup }
    private val ViewGroup.label get() = (getChildAt(1) as TextView).text.toString()
    private val ViewGroup.mark get() = getChildAt(0).visibility
    /**
     * first() fails with NoSuchElementException if no bound row carries the label.
     */
    private fun row(name: String) = rows.first { it.label == name }

    private fun tap(name: String) {
        row(name).performClick()
        idle()
    }

    @Test
    fun opensWithPhotoAndFilterList() {
        // Collects uncaught exceptions from any thread, including Fresco's IO thread; the capacity
        // of 4 makes add() throw once it is full.
        val frescoStop = ArrayBlockingQueue<Throwable>(4)
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Replaced only for this block and restored in finally, so later tests keep the previous
        // handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> frescoStop.add(e) }
        try {
            open()
            // Fresco's IO thread took the request and stopped at its native memory (no .so here).
            val stop = frescoStop.poll(20, TimeUnit.SECONDS)!!
            assertTrue(stop.stackTrace.any { it.className.endsWith("LocalFileFetchProducer") })
            assertTrue(stop.stackTrace.any { it.className.endsWith("NativeMemoryChunkPool") })
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }

        assertEquals(8, binding.filterList.adapter!!.itemCount)
        assertEquals(listOf("Normal", "Grayscale", "Sepia"), rows.take(3).map { it.label })
        // Only the first row, Normal, is marked at the start.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), rows.take(2).map { it.mark })
        assertEquals(GPUImage.ScaleType.CENTER_INSIDE, getField<Any>(binding.gpuImageView.gpuImage, "scaleType"))
        // The exact base class and not a subclass, that is, the Normal filter.
        assertEquals(GPUImageFilter::class.java, binding.gpuImageView.filter.javaClass)
        assertEquals(View.GONE, binding.seekBar.visibility)
    }

    @Test
    fun pickingFilterAppliesItAndShowsSeekBarOnlyWhenAdjustable() {
        open()
        tap("Grayscale")
        assertTrue(binding.gpuImageView.filter is GPUImageGrayscaleFilter)
        assertEquals(View.INVISIBLE, row("Normal").mark)
        assertEquals(View.VISIBLE, row("Grayscale").mark)
        assertEquals(View.GONE, binding.seekBar.visibility)

        tap("Contrast")
        assertTrue(binding.gpuImageView.filter is GPUImageContrastFilter)
        assertEquals(View.VISIBLE, binding.seekBar.visibility)
        // Contrast opens with the bar in its middle, at 50.
        assertEquals(50, binding.seekBar.progress)
    }

    @Test
    fun filterListStaysOneListWithOneMark() {
        open()
        // A rotation: the screen is made again and keeps its view model.
        controller.recreate()
        idle()
        assertEquals(8, binding.filterList.adapter!!.itemCount)

        tap("Sepia")
        (binding.filterList.adapter as FilterAdapter).setItems(FilterTools().getFilterModelList())
        idle()
        tap("Contrast")
        assertEquals(listOf("Contrast"), rows.filter { it.mark == View.VISIBLE }.map { it.label })
    }

    @Test
    fun movingSeekBarReachesFilter() {
        open()
        tap("Contrast")
        val bar = binding.seekBar
        val y = bar.height / 2f
        val t = SystemClock.uptimeMillis()
        // Down at half the width, moves to 70% and 90%, up at 90%: the thumb follows the finger,
        // so progress ends above 50.
        listOf(MotionEvent.ACTION_DOWN to 0.5f, MotionEvent.ACTION_MOVE to 0.7f, MotionEvent.ACTION_MOVE to 0.9f,
                MotionEvent.ACTION_UP to 0.9f).forEach { (action, x) ->
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.width * x, y, 0))
        }
        idle()

        assertTrue(bar.progress > 50)
        // The seek bar's 0..100 onto the contrast filter's 0..2
        assertEquals(bar.progress / 50f, getField<Float>(binding.gpuImageView.filter, "contrast"), 1e-6f)
    }

    @Test
    fun saveStartsGpuImageSaveToPicturesGm() {
        // GPUImage's save task captures the frame on the GL thread: it is kept here, not run.
        val tasks = ArrayList<Runnable>()
        // Every AsyncTask is captured instead of executed, so single() below finds exactly the
        // save task.
        ShadowPausedAsyncTask.overrideExecutor { tasks.add(it) }
        open()
        tap("Grayscale")
        val before = System.currentTimeMillis()
        shadowOf(activity).clickMenuItem(R.id.save)
        idle()

        // The captured Runnable's this$0 field holds the save task that owns it.
        val saveTask = getField<Any>(tasks.single(), "this\$0")
        assertEquals("GM", getField<String>(saveTask, "folderName"))
        // fileName is the time in milliseconds plus ".jpg", so it must fall between the times read
        // before and after the click.
        val millis = getField<String>(saveTask, "fileName").removeSuffix(".jpg").toLong()
        assertTrue(millis in before..System.currentTimeMillis())
        assertTrue(binding.gpuImageView.filter is GPUImageGrayscaleFilter)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // What GPUImage calls once the file is written and scanned.
        getField<GPUImageView.OnPictureSavedListener>(saveTask, "listener").onPictureSaved(Uri.EMPTY)
        assertFalse(dialog.isShowing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
