/*
 * Loads media kept in a hidden folder on external storage into the handler inherited from
 * BaseMediaQuery, and on stop renames those files before reloading. onStart runs cryptSetup on a
 * background thread unless isLoading is set. cryptSetup fills the handler in one of two ways: item
 * by item on the UI thread through collectItems's onNext callback, or with one setItems call.
 * onStop launches a UI coroutine that waits for encryptFiles to finish in the background and then
 * calls onStart, so the reload reads the renamed files.
 */
package com.elmeno.app.gallery.util.folder

import android.content.Context
import android.os.Environment
import timber.log.Timber
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.util.DateHeaderBuilder
import com.elmeno.app.gallery.util.FileUtils
import com.elmeno.app.gallery.util.MediaScanHelper
import com.elmeno.app.gallery.util.PasswordStore
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.coroutines.experimental.bg
import org.jetbrains.anko.runOnUiThread
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import javax.inject.Inject

class PrivateMediaLoader(context: Context, mediaProviderHandler: MediaHandler) : BaseMediaQuery(mediaProviderHandler) {
    private var mediaItems: List<Media> = ArrayList()
    /**
     * Set by the injection in init and used as the Context for loading and for posting to the UI
     * thread.
     */
    @Inject
    lateinit var application: Application

    /**
     * The constructor's context must be the Application, because this cast would throw
     * ClassCastException for any other Context.
     */
    init {
        (context as Application).component.inject(this)
    }

    override fun onStop() {
        launchLoad(application)
    }

    private fun launchLoad(context: Context) {
        launch(UI) {
            encryptAndReload(context)
        }
    }

    override fun onStart() {
        if (!isLoading) {
            // The background job is not awaited, so onStart returns at once.
            bg {
                cryptSetup()
            }
        }
    }

    private suspend fun encryptAndReload(context: Context) {
        bg {
            encryptFiles(context)
        }.await()
        onStart()
    }

    private fun cryptSetup() {
        runGuarded("PrivateMediaLoader") {
            // isLoading stays true until the load completes, so an onStart arriving meanwhile
            // starts no second load; it is reset only after notifyLoadFinished.
            isLoading = true
            handler.clear()
            if (handler.isEmpty()) {
                handler.setItems(emptyList())
                // Each item is posted to the UI thread as soon as it is built, so the list fills
                // in progressively.
                collectItems(application, true, onNext = {
                    application.runOnUiThread {
                        handler.addItem(it)
                    }
                })
            } else {
                val items = collectItems(application)
                handler.setItems(items)
            }
            handler.notifyLoadFinished()
            isLoading = false
        }
    }

    private fun collectItems(context: Context, header: Boolean = true, onNext: ((ListItem) -> Unit)? = null): List<ListItem> {
        val items = ArrayList<ListItem>()
        val headerBuilder = DateHeaderBuilder(context)
        val gmPrivateRoom = File(Environment.getExternalStorageDirectory().path + "/.gmPrivate")
        // Creating the folder when it is missing gives listFiles a directory to read.
        if (!gmPrivateRoom.exists()) {
            gmPrivateRoom.mkdir()
        }
        // Newest-first order lets the date headers come out in descending date order.
        val protectedMedia = gmPrivateRoom.listFiles().filter { it.isFile }.sortedWith(NewestFirstComparator())
        val passwordStore = PasswordStore(context)
        protectedMedia.filter { !it.isDirectory }.forEach {
            // A file whose buildMedia throws GeneralSecurityException or IllegalArgumentException
            // is left out, and the rest still load.
            try {
                val mediaItem = passwordStore.buildMedia(it)
                // Whatever list addDateHeader returns for the item is stored and also sent, in
                // order, to onNext.
                val headerItems = if (header) headerBuilder.addDateHeader(mediaItem) else listOf(mediaItem)
                items.addAll(headerItems)
                onNext?.let {
                    headerItems.forEach { onNext(it) }
                }
            } catch (e: GeneralSecurityException) {
            } catch (e: IllegalArgumentException) {
            }
        }
        return items
    }

    // Copies each private file to a name derived from its decrypted path and rescans the original path.
    private fun encryptFiles(context: Context) {
        val gmPrivateRoom = File(Environment.getExternalStorageDirectory().path + "/.gmPrivate")
        if (!gmPrivateRoom.exists()) {
            gmPrivateRoom.mkdir()
        }
        val seenItems = gmPrivateRoom.listFiles().filter { it.isFile }.sortedWith(ModifiedDescComparator())
        val passwordStore = PasswordStore(context)
        // When there is no password file, the legacy password, recovery question and answer are
        // saved as one string joined with "***", before any names are decrypted.
        if (!passwordStore.hasPasswordFile()) {
            PasswordStore(context).savePassword(passwordStore.getLegacyPassword(context) + "***" + passwordStore.getLegacyRecoveryQuestion(context) + "***" + passwordStore.getLegacyRecoveryAnswer(context))
        }
        seenItems.filter { !it.isDirectory }.forEach {
            try {
                val path = it.path
                val file = File(path)
                val hashedName = file.name
                // The stored file name holds the encrypted original path, which this call turns
                // back into a plain path.
                val mediaPath = passwordStore.decryptPathWithDeviceId(hashedName)
                try {
                    val oldFile = File(mediaPath)
                    // The new name is a dot followed by the re-encrypted path, kept inside the
                    // same private folder.
                    val encryptedFile = File(gmPrivateRoom, "." + PasswordStore(context).encryptPath(File(mediaPath).path))
                    FileUtils.moveFileToDirectory(file, encryptedFile, true, context, true)
                    MediaScanHelper.scanMediaFile(oldFile, context)
                } catch (ex: IOException) {
                    // An IOException from the move or the scan is logged, and the loop goes on to
                    // the next file.
                    Timber.e(ex)
                }
            } catch (e: GeneralSecurityException) {
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    class NewestFirstComparator : Comparator<File> {
        override fun compare(lhs: File, rhs: File): Int {
            // Files modified at 100, 300 and 200 sort as 300, 200, 100, since the arguments are
            // compared in reverse.
            return compareValues(rhs.lastModified(), lhs.lastModified())
        }
    }

    /**
     * Gives the same newest-first order as NewestFirstComparator and is used for the encryption
     * pass.
     */
    class ModifiedDescComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return compareValues(o2.lastModified(), o1.lastModified())
        }
    }
}
