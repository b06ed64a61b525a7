package com.elmeno.app.gallery

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import com.android.providers.media.MediaProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * The host's part of a phone, for tests that need device media. Call [install] first (in a test
 * or `@Before`, after Robolectric has made the Application):
 *
 *     GalleryHost.install()                                   // MediaStore, storage, permissions
 *     val photo = GalleryHost.jpeg("DCIM/Camera/a.jpg")       // a real small JPEG
 *     val video = GalleryHost.mp4("DCIM/Camera/b.mp4")        // a placeholder file named .mp4
 *     GalleryHost.copy(File("/some/folder"))                  // a user's files into storage
 *
 * - [install] registers the MediaStore stand-in (stubs/com/android/providers/media/MediaProvider,
 *   authority "media"), mounts external storage (Robolectric's own per-test temp folder, [storage])
 *   and, unless `grant = false`, grants READ/WRITE_EXTERNAL_STORAGE as a user tapping Allow ([allow]).
 * - Paths are relative to [storage]. The MediaStore lists every image/video file under [storage]
 *   on its next query (hidden folders and ".nomedia" folders excepted), so files added, moved or
 *   deleted there are seen as on a device; no scan is needed.
 * - `lastModified` (ms) is what the MediaStore gives as datetaken/date_modified.
 */
object GalleryHost {

    /** External storage: Environment.getExternalStorageDirectory(). */
    val storage: File get() = Environment.getExternalStorageDirectory()

    fun install(grant: Boolean = true): File {
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        if (grant) allow()
        return storage
    }

    /** The user taps Allow: both storage permissions are granted. */
    fun allow() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    /** A real JPEG of the given size at [path] under [storage]. */
    fun jpeg(path: String, lastModified: Long = System.currentTimeMillis(), width: Int = 8, height: Int = 6): File =
        write(path, lastModified) { out ->
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 90, out)
        }

    /** A small placeholder file (not a playable video) named [path] under [storage]. */
    fun mp4(path: String, lastModified: Long = System.currentTimeMillis()): File =
        write(path, lastModified) { it.write(ByteArray(64)) }

    /** Copies the files of [folder] and its subfolders to [into] under [storage], keeping their dates. */
    fun copy(folder: File, into: String = folder.name): List<File> =
        folder.walkTopDown().filter { it.isFile }.sortedBy { it.path }.map {
            it.copyTo(File(storage, "$into/${it.relativeTo(folder).path}"), overwrite = true).apply { setLastModified(it.lastModified()) }
        }.toList()

    private fun write(path: String, lastModified: Long, body: (java.io.OutputStream) -> Unit): File {
        val file = File(storage, path)
        file.parentFile.mkdirs()
        file.outputStream().use(body)
        file.setLastModified(lastModified)
        return file
    }

    /** [root] and every view under it, depth first: what tests look through for a view or a text. */
    fun views(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()
}
