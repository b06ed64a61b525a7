/*
 * Checks how the private room treats a room left in the older format. legacyRoom builds .gmPrivate
 * with a .password record and one photo renamed into it, both encrypted with AESCrypt under the
 * given key. unlock starts PrivateRoomActivity and types a password into the shown screen's single
 * EditText. When the key equals the ANDROID_ID, the unlock goes on with oldCrypt set and the room
 * moves to .passwordv2 and new file names; otherwise the activity restarts in recover mode and
 * CryptOperationService re-encrypts the files.
 */
package com.elmeno.app.gallery.privateRoom

import android.app.Notification
import android.provider.Settings
import android.widget.EditText
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.enter
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.find
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.idle
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.shown
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.waitUntil
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.ui.privateRoom.info.InfoFragment
import com.elmeno.app.gallery.util.PasswordStore
import com.elmeno.app.gallery.util.service.CryptOperationService
import com.scottyab.aescrypt.AESCrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URLEncoder

/**
 * A private room from the app's older versions: its record .password and its file names are
 * encrypted under the device's ANDROID_ID.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyPasswordTest {

    /**
     * Getters, not stored values: install runs inside each test, so the app and the storage root
     * are read again at each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val room get() = File(GalleryHost.storage, ".gmPrivate")
    private lateinit var photo: File
    private lateinit var legacyFile: File

    /** The older version's room, made under [key]; the device's ANDROID_ID is "device-id". */
    private fun legacyRoom(key: String) {
        GalleryHost.install()
        // ANDROID_ID is fixed so that a room made with key "device-id" is readable and any other
        // key is not.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-id")
        photo = GalleryHost.jpeg("DCIM/Camera/old.jpg")
        room.mkdirs()
        File(room, ".password").writeText(AESCrypt.encrypt(key, "4321***1***cat"))
        // The name is a dot and then the URL-encoded ciphertext of the original path; AESCrypt
        // returns Base64, whose '/' and '+' would otherwise break a file name.
        legacyFile = File(room, "." + URLEncoder.encode(AESCrypt.encrypt(key, photo.path), "UTF-8"))
        assertTrue(photo.renameTo(legacyFile))
    }

    private fun unlock(password: String): PrivateRoomActivity {
        val activity = Robolectric.buildActivity(PrivateRoomActivity::class.java).setup().get()
        idle()
        // The first screen shown must hold exactly one EditText, the password field.
        activity.enter(find<EditText>(activity.shown()!!.view!!).single(), password)
        return activity
    }

    @Test
    fun legacyRecordIsAcceptedAndMigrated() {
        legacyRoom("device-id")
        unlock("4321")
        val opened = shadowOf(app).nextStartedActivity
        assertTrue(opened.getBooleanExtra("oldCrypt", false))
        val album = Robolectric.buildActivity(AlbumListExplorerActivity::class.java, opened).setup().get()
        val explorer = album.supportFragmentManager.findFragmentById(R.id.media_explorer_fragment) as MediaExplorerFragment
        // The explorer loads on another thread, so the test polls until the single migrated file
        // is listed.
        waitUntil("the migrated file") { explorer.viewModel.getMediaItems().size == 1 }

        // The migration writes .passwordv2 holding the same plaintext as the old record.
        assertEquals("4321***1***cat", AESCrypt.decrypt("REPLACE_WITH_CIPHER_KEY", File(room, ".passwordv2").readText()))
        val migrated = File(explorer.viewModel.getMediaItems().single().path)
        assertFalse(legacyFile.exists())
        // The migrated name, without its dot, decrypts through PasswordStore to the photo's
        // original path, and the legacy name is gone.
        assertEquals(photo.path, PasswordStore(app).decryptPath(migrated.name.removePrefix(".")))

        // From now on the new record is the one asked.
        unlock("4321")
        // The second unlock opens the album screen directly, because .passwordv2 is now present.
        assertEquals(AlbumListExplorerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun unreadableLegacyRecordRecoversFilesUnderCurrentKey() {
        // The key differs from ANDROID_ID, so the old record cannot be decrypted.
        legacyRoom("another-device-id")
        unlock("4321")
        val restart = shadowOf(app).nextStartedActivity
        // The restart's flag is keyed by the string resource crypt_recover.
        assertTrue(restart.getBooleanExtra(app.getString(R.string.crypt_recover), false))

        val recoveringScreen = Robolectric.buildActivity(PrivateRoomActivity::class.java, restart).setup()
        val recovering = recoveringScreen.get()
        idle()
        assertFalse(File(room, ".password").exists())
        assertTrue("set-up again", recovering.shown() is InfoFragment)
        val service = shadowOf(app).nextStartedService
        assertEquals(CryptOperationService::class.java.name, service.component!!.className)

        // startCommand with flags 0 and start id 1 runs the service as if it had been started
        // once.
        val crypt = Robolectric.buildService(CryptOperationService::class.java, service).create().startCommand(0, 1).get()
        val notification: Notification = shadowOf(crypt).lastForegroundNotification
        assertEquals(app.getString(R.string.crypt_title), shadowOf(notification).contentTitle.toString())
        waitUntil("finish_service") { shadowOf(app).broadcastIntents.any { it.action == "finish_service" } }

        val recovered = room.listFiles()!!.single()
        val dcimCopy = File(GalleryHost.storage, "DCIM/gmPrivate/Image(1).jpeg")
        // The recovered file is renamed to an encrypted DCIM/gmPrivate/Image(1).jpeg path instead
        // of its original one, and nothing is written at that path.
        assertEquals(dcimCopy.path, PasswordStore(app).decryptPath(recovered.name.removePrefix(".")))
        assertFalse(dcimCopy.exists())

        recoveringScreen.destroy()
        // Destroying the screen must unregister its finish_service receiver.
        assertTrue("receiver released", shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction("finish_service") })
    }

    @Test
    fun cryptServiceWithoutRoomFolderFinishes() {
        // With no room folder the service still broadcasts finish_service and stops itself.
        GalleryHost.install()
        assertFalse(room.exists())
        val crypt = Robolectric.buildService(CryptOperationService::class.java).create().startCommand(0, 1).get()
        waitUntil("finish_service") { shadowOf(app).broadcastIntents.any { it.action == "finish_service" } }
        assertTrue(shadowOf(crypt).isStoppedBySelf)
    }
}
