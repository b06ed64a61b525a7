/*
 * Exercises the file actions of the selection menus and the photo viewer end to end under
 * Robolectric. Each test seeds four JPEGs, opens MainActivity or the album screen, selects items
 * with real long presses and taps, clicks a menu item and answers the MaterialDialog that appears.
 * Assertions then read the files on disk, the Room rows reached through the activity's
 * appDatabase, the intents recorded by the shadows, and the explorer's view-model list. Background
 * work is not awaited directly: waitFor and idle advance the main looper in 100 ms steps with
 * short real sleeps, so worker threads can post their results.
 */
package com.elmeno.app.gallery.fileops

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.GalleryHost.views
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.MediaItemBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.MediaItem
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.util.FileUtils
import com.elmeno.app.gallery.util.PasswordStore
import com.elmeno.app.gallery.util.folder.FolderMediaLoader
import java.io.File
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The file operations of the selection menus (main screen, album screen, trash screen) and of the
 * photo viewer, on the host's storage (GalleryHost): four photos in DCIM/Camera.
 */
@RunWith(RobolectricTestRunner::class)
class FileOperationsTest {

    /**
     * Read on each access, because Robolectric supplies a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Application
    /**
     * Set only by open() or by a test body from the screen under test, never in setUp; reading it
     * before a screen exists throws UninitializedPropertyAccessException.
     */
    private lateinit var database: AppDatabase
    private lateinit var photos: List<File>
    /**
     * Recomputed from GalleryHost.storage on each access, so it follows the storage that install()
     * prepared for the current test.
     */
    private val trashFolder get() = File(GalleryHost.storage, ".gmgallerylitetrash")

    @Before
    fun setUp() {
        GalleryHost.install()
        // The second argument is 1_000_000L times the index (p3 gets 3_000_000), and 40, 30 is the
        // same for all four; the details test expects "40 x 30" for p1.
        photos = (1..4).map { GalleryHost.jpeg("DCIM/Camera/p$it.jpg", 1_000_000L * it, 40, 30) }
    }

    @Test
    fun deleteMovesToTrashOrDeletesForGood() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity loads its list asynchronously; select() can only find items that are
        // already listed and bound.
        waitFor { listed(activity).size == 4 }
        database = activity.appDatabase
        // p1 and p3 are also in the custom album "Trip", which counts them.
        database.albumDao().insertAlbum(Album(null, "Trip", 2, 0))
        // The Album was inserted with a null id, so the generated id is looked up by name.
        val tripId = database.albumDao().getAlbumIdByName("Trip")
        listOf(photos[0], photos[2]).forEach { database.mediaDao().insertMedia(MediaItem(albumId = tripId, path = it.path, mimeType = "image/jpeg")) }

        // p1 gets a long press that starts the selection, and p2 is then added with a tap.
        select(activity, photos[0], photos[1])
        // clickMenuItem calls the activity's options handler directly; idle() lets the
        // confirmation dialog show before latestDialog() reads it.
        shadowOf(activity).clickMenuItem(R.id.delete); idle()
        val confirm = latestDialog()
        assertEquals(app.getString(R.string.delete_media_text), confirm.contentView!!.text.toString())
        // Unticked on first use; the third section shows that the tick is carried over through the
        // permDelete preference.
        assertFalse(confirm.isPromptCheckBoxChecked)
        confirm.getActionButton(DialogAction.POSITIVE).performClick()
        // The snackbar tells the result, and the list is read again.
        waitFor { texts(activity.window.decorView).contains(app.getString(R.string.moving_succes)) }
        // waitFor gives up silently after 300 steps, so the assertion repeated after it is what
        // makes a timeout fail.
        assertTrue(texts(activity.window.decorView).contains(app.getString(R.string.moving_succes)))
        // Two items remain listed, p3 and p4.
        waitFor { !photos[1].exists() && listed(activity).size == 2 }

        // The files are in the trash folder, with a Trash row each that remembers where they were.
        assertEquals(setOf("p1.jpg", "p2.jpg"), trashFolder.list()!!.toSet())
        // p1 was moved, not copied: its original path no longer exists.
        assertFalse(photos[0].exists())
        val rows = database.trashDao().getAllTrash()
        assertEquals(setOf(photos[0].path, photos[1].path), rows.map { it.oldPath }.toSet())
        // Each Trash row pairs the original path (oldPath) with the file's new path inside
        // trashFolder.
        assertEquals(setOf(File(trashFolder, "p1.jpg").path, File(trashFolder, "p2.jpg").path), rows.map { it.path }.toSet())
        // The album lost p1: its Media row is gone and its count is one less.
        assertEquals(listOf(photos[2].path), database.mediaDao().getByAlbumId(tripId.toString()).map { it.path })
        // Trip started with two Media rows (p1 and p3); after the move it has one, and
        // getMediaCount drops from 2 to 1.
        assertEquals(1, database.albumDao().getMediaCount(tripId))
        // The progress dialog went through both files and closed.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>()
                .first { it.titleView.text == app.getString(R.string.move_to_trash_title) }
        assertFalse(progress.isShowing)
        // The expected text begins with a space, exactly as the screen formats it.
        assertEquals(" 2/2", progress.customView!!.findViewById<TextView>(R.id.sumProgress)!!.text.toString())
        assertEquals("100%", progress.customView!!.findViewById<TextView>(R.id.sumProgressPercent)!!.text.toString())
        assertEquals(setOf(photos[2].path, photos[3].path), listed(activity).map { it.path }.toSet())

        // With "delete permanently" ticked the file is deleted, and the tick is remembered.
        select(activity, photos[2])
        shadowOf(activity).clickMenuItem(R.id.delete); idle()
        latestDialog().apply {
            // promptCheckBox takes the only CheckBox in the dialog window; single() fails if there
            // are none or several.
            promptCheckBox().performClick()
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        waitFor { !photos[2].exists() && listed(activity).size == 1 }
        // Deleting for good leaves the trash folder at two files.
        assertEquals(2, trashFolder.list()!!.size)
        // p3 was Trip's last media, and deleting it also removes the Trip album row.
        assertTrue(database.albumDao().getAlbumsByName("Trip").isEmpty())
        assertEquals(2, database.trashDao().getAllTrash().size)
        // With a default of false, a preference that was never written fails the check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("permDelete", false))

        // Cancelling the confirmation changes nothing.
        select(activity, photos[3])
        shadowOf(activity).clickMenuItem(R.id.delete); idle()
        latestDialog().apply {
            // The tick remembered from the previous delete is applied to this dialog.
            assertTrue(isPromptCheckBoxChecked)
            getActionButton(DialogAction.NEGATIVE).performClick()
        }
        // Gives any background work the chance to run, so the checks below show that cancelling
        // started none.
        idle()
        assertTrue(photos[3].exists())
        assertEquals(2, trashFolder.list()!!.size)
        assertEquals(listOf(photos[3].path), listed(activity).map { it.path })
    }

    @Test
    fun trashScreenRestoresAndEmpties() {
        // openAlbum builds the DCIM/Camera screen and sets database; moving two photos leaves two
        // Trash rows.
        moveToTrash(openAlbum(), photos[0], photos[1])
        // The drawer of the main screen counts the trash and opens it.
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        val drawer = main.findViewById<NavigationView>(R.id.nav_view)!!.menu
        // The drawer title gains its count only once the asynchronous count has loaded.
        waitFor { drawer.findItem(R.id.trash_activity).title == "${app.getString(R.string.trash)} (2)" }
        assertEquals("${app.getString(R.string.trash)} (2)", drawer.findItem(R.id.trash_activity).title)
        // Dispatches to the activity's navigation handler; the intent it starts is then read back
        // from the activity's shadow.
        drawer.performIdentifierAction(R.id.trash_activity, 0)
        // open() builds the trash screen from that intent, waits for a non-empty list and points
        // database at the new screen.
        val trash = open(shadowOf(main).nextStartedActivity)
        assertEquals(app.getString(R.string.trash), trash.viewModel.title.get())
        assertEquals(setOf(File(trashFolder, "p1.jpg").path, File(trashFolder, "p2.jpg").path),
                listed(trash).map { it.path }.toSet())

        // The details of a trashed photo tell where it will go back to.
        select(trash, File(trashFolder, "p1.jpg"))
        shadowOf(trash).clickMenuItem(R.id.imageInfo); idle()
        latestDialog().apply {
            assertEquals(app.getString(R.string.location_to_move), customView!!.findViewById<TextView>(R.id.fileLocation)!!.text.toString())
            // For a trashed photo the path row shows the original folder, and albumRow is hidden.
            assertEquals(photos[0].parent, customView!!.findViewById<TextView>(R.id.fileInformationPath)!!.text.toString())
            assertEquals(View.GONE, customView!!.findViewById<View>(R.id.albumRow)!!.visibility)
            dismiss()
        }

        // Undo puts p1 back in its folder and drops its Trash row.
        shadowOf(trash).clickMenuItem(R.id.undo)
        waitFor { photos[0].exists() && listed(trash).size == 1 }
        assertFalse(File(trashFolder, "p1.jpg").exists())
        assertEquals(listOf(File(trashFolder, "p2.jpg").path), database.trashDao().getAllTrash().map { it.path })

        // The action button empties the trash after its confirmation.
        views(trash.window.decorView).filterIsInstance<FloatingActionButton>().single().performClick(); idle()
        latestDialog().apply {
            assertEquals(app.getString(R.string.permanent_delete), contentView!!.text.toString())
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        // Both the folder on disk and the listed items must be empty before the checks below.
        waitFor { trashFolder.list()!!.isEmpty() && listed(trash).isEmpty() }
        assertTrue(database.trashDao().getAllTrash().isEmpty())
        // p1 was restored before the trash was emptied, so only p2 is lost for good.
        assertTrue(photos[0].exists())
        assertFalse(photos[1].exists())
        // Back on the main screen the drawer counts the empty trash.
        mainScreen.pause().resume()
        waitFor { drawer.findItem(R.id.trash_activity).title == "${app.getString(R.string.trash)} (0)" }
        assertEquals("${app.getString(R.string.trash)} (0)", drawer.findItem(R.id.trash_activity).title)
    }

    @Test
    fun sameNamesStayApartInTheTrash() {
        // A second p1.jpg in another folder, so two files with the same name go into one trash
        // folder.
        val other = GalleryHost.jpeg("Pictures/p1.jpg", 5_000_000L)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Five items are listed: the four camera photos plus Pictures/p1.jpg.
        waitFor { listed(main).size == 5 }
        moveToTrash(main, photos[0], other)

        // The second p1.jpg is stored as p1(1).jpg, and its Trash row says so.
        assertEquals(setOf("p1.jpg", "p1(1).jpg"), trashFolder.list()!!.toSet())
        val rows = main.appDatabase.trashDao().getAllTrash()
        // Each Trash row's path names a file that really exists in the folder, including the
        // renamed one.
        assertEquals(rows.map { File(it.path).name }.toSet(), trashFolder.list()!!.toSet())

        // Both come back to where they were, under their own names.
        val trash = open(Intent(app, AlbumListExplorerActivity::class.java).putExtra("type", 7))
        assertEquals(2, listed(trash).size)
        // Selected by the paths stored in the rows, so the renamed p1(1).jpg is picked under its
        // trash name.
        select(trash, *rows.map { File(it.path) }.toTypedArray())
        shadowOf(trash).clickMenuItem(R.id.undo)
        waitFor { photos[0].exists() && other.exists() }
        assertTrue(photos[0].exists())
        assertTrue(other.exists())
        // Undoing both leaves the trash folder empty on disk.
        assertTrue(trashFolder.list()!!.isEmpty())
    }

    @Test
    fun shareSendsContentUris() {
        val activity = openAlbum()
        select(activity, photos[2], photos[3])
        shadowOf(activity).clickMenuItem(R.id.share); idle()

        // Read from the application's record of started activities.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real ACTION_SEND_MULTIPLE intent under EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(2, uris.size)
        uris.forEach {
            assertEquals("content", it.scheme)
            // Each file is shared as a content URI under the app's provider authority rather than
            // as a file path.
            assertEquals("com.elmeno.app.gallery.provider", it.authority)
        }
        // The URIs name the two files.
        assertEquals(setOf("p3.jpg", "p4.jpg"), uris.map { it.lastPathSegment }.toSet())
    }

    @Test
    fun detailsShowNameSizeAndAlbum() {
        // p1 grows to 1.5 MB (bytes after the picture's end, which decoders ignore).
        photos[0].appendBytes(ByteArray(1536 * 1024 - photos[0].length().toInt()))
        val activity = openAlbum()
        select(activity, photos[0])
        shadowOf(activity).clickMenuItem(R.id.imageInfo); idle()

        val dialog = latestDialog()
        val view = dialog.customView!!
        fun text(id: Int) = view.findViewById<TextView>(id)!!.text.toString()
        assertEquals("p1.jpg", text(R.id.fileInformationName))
        assertEquals(photos[0].parent, text(R.id.fileInformationPath))
        assertEquals(app.getString(R.string.image), text(R.id.fileInformationType))
        assertEquals("1.5 MB", text(R.id.fileInformationSize))
        assertEquals("40 x 30", text(R.id.resolutionText))
        // The album shown is the folder name, Camera, because p1 sits in DCIM/Camera.
        assertEquals("Camera", text(R.id.fileInformationAlbum))

        // The album row opens the photo's folder.
        view.findViewById<View>(R.id.albumRow)!!.performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AlbumListExplorerActivity::class.java.name, next.component!!.className)
        // Type 2 is the same folder-screen type that openAlbum uses.
        assertEquals(2, next.getIntExtra("type", -1))
    }

    @Test
    fun detailsOfAVideoWithoutADecodableFrameHideTheResolution() {
        // A placeholder file: the metadata retriever gets no frame from it.
        val video = GalleryHost.mp4("DCIM/Camera/v.mp4")
        val activity = openAlbum()
        select(activity, video)
        shadowOf(activity).clickMenuItem(R.id.imageInfo); idle()

        val view = latestDialog().customView!!
        assertEquals("v.mp4", view.findViewById<TextView>(R.id.fileInformationName)!!.text.toString())
        // The resolution row is hidden entirely instead of showing empty dimensions.
        assertEquals(View.GONE, view.findViewById<View>(R.id.resolutionRow)!!.visibility)
    }

    @Test
    fun takenNamesWithoutAnExtensionGetANumber() {
        // A name with no extension, in a folder whose name has a dot.
        val folder = File(GalleryHost.storage, "Download/v1.2").apply { mkdirs() }
        val taken = File(folder, "notes").apply { writeText("taken") }
        val note = File(GalleryHost.storage, "Download/notes").apply { writeText("new") }

        // moveFile returns the path it actually used: "notes" is taken, so the file goes to
        // "notes(1)".
        assertEquals(File(folder, "notes(1)"), FileUtils.moveFile(note, taken, app))
        // Copying the taken file onto its own path yields "notes(2)", because "notes" and
        // "notes(1)" both exist now.
        FileUtils.copyFileContents(taken, taken, false, app)
        assertEquals("taken", File(folder, "notes(2)").readText())
    }

    @Test
    fun wallpaperGoesToTheCropperAndToastsWhenSet() {
        val cropper = ComponentName("com.example.wallpaper", "com.example.wallpaper.Crop")
        shadowOf(app.packageManager).apply {
            // Registers an activity answering CROP_AND_SET_WALLPAPER for content URIs in the
            // default category, so the app's lookup resolves to it.
            addActivityIfNotPresent(cropper)
            addIntentFilterForActivity(cropper, IntentFilter("android.service.wallpaper.CROP_AND_SET_WALLPAPER").apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("content")
            })
        }
        val activity = openAlbum()
        select(activity, photos[0])
        shadowOf(activity).clickMenuItem(R.id.wallpaper); idle()

        val started = shadowOf(activity).nextStartedActivityForResult
        // The cropper is expected to be started for a result with request code 1903.
        assertEquals(1903, started.requestCode)
        assertEquals("android.service.wallpaper.CROP_AND_SET_WALLPAPER", started.intent.action)
        assertEquals(cropper, started.intent.component)
        // The data is a MediaStore URI (authority "media") and not the app's own provider.
        assertEquals("media", started.intent.data!!.authority)

        // Feeding RESULT_OK back through the activity's result handling is what produces the
        // toast.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null); idle()
        assertEquals(app.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setAsAttachesTheFileAndOpenWithOffersViewers() {
        val activity = openAlbum()
        select(activity, photos[1])
        shadowOf(activity).clickMenuItem(R.id.saveAs); idle()

        val attach = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        assertEquals("image/jpeg", attach.type)
        // The MIME type is sent twice: as the intent type and as a "mimeType" extra.
        assertEquals("image/jpeg", attach.getStringExtra("mimeType"))
        assertEquals("com.elmeno.app.gallery.provider", attach.data!!.authority)
        // Only the end of the path is checked, because the prefix comes from the provider's path
        // mapping.
        assertTrue(attach.data!!.path!!.endsWith("/DCIM/Camera/p2.jpg"))

        // Open with, from the viewer of a tapped photo.
        activity.onBackPressed(); idle()
        item(activity, photos[0]).thumbnail.performClick(); idle()
        // The viewer is a DialogFragment tagged "PhotoViewer" in the explorer's child fragment
        // manager.
        val viewer = explorer(activity).childFragmentManager.findFragmentByTag("PhotoViewer") as DialogFragment
        // The viewer's toolbar is the first Toolbar in its dialog window, and openWith is fired
        // through that toolbar's menu.
        views(viewer.dialog!!.window!!.decorView).filterIsInstance<Toolbar>().first()
                .menu.performIdentifierAction(R.id.openWith, 0)
        idle()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("com.elmeno.app.gallery.provider", view.data!!.authority)
        assertTrue(view.data!!.path!!.endsWith("/DCIM/Camera/p1.jpg"))
        // The read grant lets the chosen viewer open the content URI.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    @Config(shadows = [TwoStorages::class])
    fun sdCardFileAsksForTheTreeFirst() {
        // TwoStorages reads card on every getExternalFilesDirs call, so it must be set before the
        // screen starts.
        TwoStorages.card = File(GalleryHost.storage, "sdcard1")
        val photo = GalleryHost.jpeg("sdcard1/DCIM/s1.jpg")
        val activity = open(Intent(app, AlbumListExplorerActivity::class.java).putExtra("type", 2)
                .putExtra("folder", FolderMediaLoader.folderQuery.findFolderByPath(app, photo.path)))
        select(activity, photo)
        shadowOf(activity).clickMenuItem(R.id.delete)
        // Deleting a file on the card first asks for card permission, so this waits for that
        // dialog's title rather than the delete confirmation.
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.titleView?.text == app.getString(R.string.sd_card_permission_title) }
        latestDialog().apply {
            assertEquals(app.getString(R.string.sd_card_permission_text), customView!!.findViewById<TextView>(R.id.description)!!.text.toString())
            getActionButton(DialogAction.POSITIVE).performClick()
        }

        // The user picks the card's root in the document tree picker.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.action)
        // The tree picker is expected to be started with request code 1992.
        assertEquals(1992, pick.requestCode)
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")
        // The picked tree is returned with read and write grant flags.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        idle()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // The tree is stored as a string under the "URI" preference key.
        assertEquals(tree.toString(), preferences.getString("URI", null))

        // Then the delete goes on as usual.
        latestDialog().apply {
            assertEquals(app.getString(R.string.delete_media_text), contentView!!.text.toString())
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        waitFor { !photo.exists() }
        // The card photo goes to the same trash folder under the host storage.
        assertTrue(File(trashFolder, "s1.jpg").exists())

        // Taking the card out forgets the tree. (Robolectric registers the manifest's receiver
        // without its <data android:scheme="file"/>, so the broadcast here carries no file URI.)
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_EJECT)); idle()
        // After the eject the stored value is the empty string; a removed key would read as the
        // null default instead.
        assertEquals("", preferences.getString("URI", null))
    }

    @Test
    @Config(shadows = [TwoStorages::class])
    fun sdCardPhotoGoesToThePrivateRoomOnceTheTreeIsGiven() {
        TwoStorages.card = File(GalleryHost.storage, "sdcard1")
        val photo = GalleryHost.jpeg("sdcard1/DCIM/s1.jpg")
        // Saved before the screen opens; the check at the end leaves the .passwordv2 entry out of
        // the count.
        PasswordStore(app).savePassword("1234***2***blue")
        val activity = open(Intent(app, AlbumListExplorerActivity::class.java).putExtra("type", 2)
                .putExtra("folder", FolderMediaLoader.folderQuery.findFolderByPath(app, photo.path)))
        select(activity, photo)
        shadowOf(activity).clickMenuItem(R.id.privateRoom)
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.titleView?.text == app.getString(R.string.sd_card_permission_title) }
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Unlike the delete test, this picker result carries no grant flags.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")))
        idle()

        // The move, confirmed after the picker came back, still has the photo to move.
        latestDialog().apply {
            // The confirmation after the picker is the private-room one, so the pending move
            // outlived the picker round trip.
            assertEquals(app.getString(R.string.private_room), titleView.text.toString())
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        waitFor { !photo.exists() }
        assertFalse(photo.exists())
        // Exactly one file, the moved photo, sits in .gmPrivate besides .passwordv2.
        assertEquals(1, File(GalleryHost.storage, ".gmPrivate").listFiles()!!.count { it.name != ".passwordv2" })
    }

    /**
     * A device with a removable card: the app's external files folders are on two volumes. The
     * tests put the card's folder inside the host's storage folder, so that the MediaStore
     * stand-in lists its photos too.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    class TwoStorages : ShadowContextImpl() {
        @Implementation
        override fun getExternalFilesDirs(type: String?): Array<File> =
                arrayOf(super.getExternalFilesDirs(type)!![0], File(card, "Android/data/com.elmeno.app.gallery/files/$type"))

        companion object {
            // Static and shared across tests, so each test that uses this shadow sets it before
            // opening a screen.
            lateinit var card: File
        }
    }

    // --- the screens ---

    private fun openAlbum(): AlbumListExplorerActivity {
        // Looks up the folder model of p1's DCIM/Camera through the loader's query; the album
        // screen is then opened with type 2 for it.
        val folder = FolderMediaLoader.folderQuery.findFolderByPath(app, photos[0].path)
        return open(Intent(app, AlbumListExplorerActivity::class.java).putExtra("type", 2).putExtra("folder", folder))
    }

    private fun open(intent: Intent): AlbumListExplorerActivity {
        val activity = Robolectric.buildActivity(AlbumListExplorerActivity::class.java, intent).setup().get()
        // Waits for the first load, so select() and the other helpers find bound items.
        waitFor { listed(activity).isNotEmpty() }
        // Repoints the shared database field at this screen's database.
        database = activity.appDatabase
        return activity
    }

    /** The list of the album screen, or of the main screen's current tab. */
    private fun explorer(activity: BaseActivity<*, *>) = when (activity) {
        is MainActivity -> activity.supportFragmentManager.fragments.filterIsInstance<MediaExplorerFragment>()[activity.binding.pager.currentItem]
        else -> activity.supportFragmentManager.findFragmentById(R.id.media_explorer_fragment) as MediaExplorerFragment
    }

    /** The media the explorer's list holds. */
    private fun listed(activity: BaseActivity<*, *>): List<Media> = explorer(activity).viewModel.getMediaItems()

    /** A long press on the first item starts the selection, a tap adds each other one. */
    private fun select(activity: BaseActivity<*, *>, vararg files: File) {
        // selectedMode is read again before each file: the first file, with selection off, gets a
        // long press that turns it on, and every later one gets a tap.
        files.forEach { file ->
            val item = item(activity, file)
            // The !! requires selectedMode to hold a value once the activity is set up.
            if (activity.selectedMode.get()!!) item.thumbnail.performClick() else item.thumbnail.performLongClick()
            idle()
        }
    }

    /** The list's item view of [file]. */
    private fun item(activity: BaseActivity<*, *>, file: File): MediaItemBinding {
        // Only children currently laid out are searched, so first() throws NoSuchElementException
        // when the file's item is off-screen or unbound.
        val list = explorer(activity).view!!.findViewById<RecyclerView>(R.id.mediaList)!!
        return (0 until list.childCount).map { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) }
                .filterIsInstance<MediaItemBinding>().first { it.viewModel!!.media.get()!!.path == file.path }
    }

    private fun moveToTrash(activity: BaseActivity<*, *>, vararg files: File) {
        select(activity, *files)
        shadowOf(activity).clickMenuItem(R.id.delete); idle()
        // Taken before confirming, while the files are still listed, so the wait below expects the
        // size minus the number of files.
        val count = listed(activity).size
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick()
        // Waits until none of the files exists and the list has shrunk by exactly that many.
        waitFor { files.none { it.exists() } && listed(activity).size == count - files.size }
    }

    /**
     * Throws ClassCastException if the latest dialog is not a MaterialDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun MaterialDialog.promptCheckBox(): View =
            views(window!!.decorView).filterIsInstance<android.widget.CheckBox>().single()

    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** Lets the main thread run 100 ms and the background work a little. */
    private fun step() {
        // Advances the paused main looper's clock by 100 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The real 20 ms sleep lets worker threads run and post their results to the main looper.
        Thread.sleep(20)
    }

    /**
     * Three steps, 300 ms of looper time, enough for a dialog or click to settle.
     */
    private fun idle() = repeat(3) { step() }

    /** Lets the background work and the main thread run until [done] holds (or 30 s pass). */
    private fun waitFor(done: () -> Boolean) {
        // 300 steps of 100 ms give 30 s of looper time; the loop ends without failing, so callers
        // assert afterwards.
        for (i in 0 until 300) {
            step()
            if (done()) break
        }
    }
}
