/*
 * Checks the start when storage access is missing. The main screen asks for read and write access,
 * keeps its splash up, and reacts to the answer. A grant recreates the activity into the normal
 * main screen, and any refusal shows a toast and finishes. Setup installs the host without
 * granting, so every launch here goes through the request.
 */
package com.elmeno.app.gallery.start

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.view.View
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.ui.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 2: the storage permission, asked for at start; the answer decides what the start shows. */
@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    private val asked = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    @Before
    fun phone() {
        GalleryHost.install(grant = false)
        MainScreens.media()
    }

    @Test
    fun withoutPermissionSplashStaysAndAllowRecreatesIntoMainScreen() {
        val controller = MainScreens.launch()
        val activity = controller.get()

        val request = shadowOf(activity).lastRequestedPermission
        // The result calls below pass the same request code 666 so that the activity matches them
        // to this request.
        assertEquals(666, request.requestCode)
        assertArrayEquals(asked, request.requestedPermissions)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splash)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.drawer_layout)!!.visibility)
        assertEquals(activity.getString(R.string.splash_bottom, Build.MODEL),
                activity.findViewById<TextView>(R.id.splashBottomText)!!.text.toString())

        // The permission is granted in the host before the result is delivered, so any check that
        // the recreated activity makes finds it granted.
        GalleryHost.allow()
        activity.onRequestPermissionsResult(666, asked, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        MainScreens.settle()

        // controller.get() returns the activity the controller holds now. A different instance
        // shows that the grant recreated the screen instead of updating it in place.
        val recreated: MainActivity = controller.get()
        assertNotSame(activity, recreated)
        assertEquals(View.GONE, recreated.findViewById<View>(R.id.splash)!!.visibility)
        assertEquals(View.VISIBLE, recreated.findViewById<View>(R.id.drawer_layout)!!.visibility)
    }

    @Test
    fun refusalShowsNeedPermissionAndFinishes() {
        val activity = MainScreens.launch().get()

        // One denied entry out of the two is enough to count as a refusal.
        activity.onRequestPermissionsResult(666, asked, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))

        assertEquals(activity.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
