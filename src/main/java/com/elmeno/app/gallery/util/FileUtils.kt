/*
 * Provides the gallery's file operations: MediaStore lookups, size text, sharing, and delete, move
 * and copy that fall back to the Storage Access Framework when plain java.io calls fail. Moves go
 * through moveFileToDirectory to moveFile, which tries a rename first and otherwise copies with
 * copyFileContents and then deletes the source. Deletes try File.delete first and then a
 * DocumentFile. getDocumentFile builds those DocumentFiles: it finds the volume root with
 * findStorageRoot, whose roots come from getStorageRoots, and walks a tree URI read from default
 * preferences under "URI". Name clashes on move or copy are settled by adding a "(n)" counter
 * before the extension.
 */
package com.elmeno.app.gallery.util

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.support.v4.content.ContextCompat.startActivity
import android.support.v4.provider.DocumentFile
import android.util.Log
import android.webkit.MimeTypeMap
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import timber.log.Timber
import com.elmeno.app.gallery.util.MediaScanHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FileUtils {

    /**
     * Assigned at the start of every getDocumentFile call, before its only read there; reading it
     * before any such call throws UninitializedPropertyAccessException.
     */
    lateinit var pref: SharedPreferences

    /**
     * Looks up the image's row in MediaStore by its absolute path in the DATA column and returns
     * "<images content uri>/<_ID>". With no row, it inserts one holding just that path if the file
     * exists, returning the new row's URI; otherwise it returns null.
     */
    fun getMediaStoreUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null
        )
        var id: Int
        if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            cursor.close()
            return Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Integer.toString(id)
            )
        } else {
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        }
        return null
    }

    /**
     * The dot must be past index 0, so "a.b.jpg" gives "jpg" while ".nomedia" and "photo" both
     * give "".
     */
    fun extractExtension(name: String): String {
        var extension = ""
        val dotPosition = name.lastIndexOf('.')
        extension = if (dotPosition > 0) {
            name.substring(dotPosition + 1)
        } else ""

        return extension
    }

    // gives bytes
    fun sumSizes(mediaList: List<Media>): Long {
        return mediaList.map { it.size }.sum()
    }

    fun formatSize(media: Media): String {
        return formatSize(media.size)
    }

    /**
     * Picks the largest unit below the next power of 1024 and rounds to one decimal. For example,
     * 1536 gives 1536 / 1024 = 1.5, so "1.5 KB", and 1023 stays "1023 B" with no decimal.
     */
    fun formatSize(fileSize: Long): String {
        var bytes = fileSize.toDouble()
        val suffix: String
        if (bytes < 1024) {
            return "$fileSize B"
        } else if (bytes < Math.pow(1024.toDouble(), 2.toDouble())) {
            suffix = " KB"
            bytes /= 1024
        } else if (bytes < Math.pow(1024.toDouble(), 3.toDouble())) {
            suffix = " MB"
            bytes /= (1024 * 1024).toLong()
        } else {
            suffix = " GB"
            bytes /= (1024 * 1024 * 1024).toLong()
        }

        // One decimal, so 1.5 MB reads 1.5 MB rather than 1.0 MB.
        return (Math.round(bytes * 10) / 10.0).toString() + suffix
    }

    fun shareMedia(media: Media?, context: Context, mediaList: List<Media>?) {
        val fileUris = ArrayList<Uri>()

        storeFileUri(media, fileUris)

        if (mediaList != null) {
            storeFileUri(mediaList, fileUris)
        }

        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        shareIntent.type = "*/*"
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)

        val intent = Intent.createChooser(shareIntent, context.getString(R.string.share_via))
        // needed to call startActivity() from outside an activity context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        startActivity(context, intent, null)
    }

    private fun storeFileUri(mediaList: List<Media>, store: ArrayList<Uri>) {
        for (media in mediaList) {
            storeFileUri(media, store)
        }
    }

    /**
     * Null entries are skipped, so a null media adds nothing to the shared set.
     */
    private fun storeFileUri(media: Media?, store: ArrayList<Uri>) {
        if (media != null) {
            val uri = toFileUri(File(media.path))
            store.add(uri)
        }
    }

    private fun toFileUri(file: File): Uri {
        return Uri.fromFile(file)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun isOnExternalStorage(file: File, context: Context): Boolean {
        return findStorageRoot(file, context) != null
    }

    /**
     * Canonicalizes the file's path and returns the first root it starts with, or null if none
     * matches or canonicalization throws. Since getStorageRoots skips the primary app directory's
     * volume, this returns null for files there unless that volume has no secondary root.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun findStorageRoot(file: File, context: Context): String? {
        val storageRoots = getStorageRoots(context)
        try {
            for (i in storageRoots.indices) {
                val path = file.canonicalPath
                if (path.startsWith(storageRoots[i])) {
                    return storageRoots[i]
                }
            }
        } catch (e: IOException) {
            Timber.e(e)
            return null
        }

        return null
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun getStorageRoots(context: Context): Array<String> {
        val storageRoots = ArrayList<String>()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return arrayOf("/storage/sdcard1")

        // Each app-specific directory is cut at "/Android/data" to get its volume root. For
        // example, "/storage/1234-5678/Android/data/pkg/files/external" gives
        // "/storage/1234-5678".
        val files = context.getExternalFilesDirs("external")
        for (file in files) {
            if (file != null) {
                // The primary volume's directory is skipped, so the list holds secondary volumes
                // only.
                if (file == context.getExternalFilesDir("external")) continue
                val index = file.absolutePath.indexOf("/Android/data")
                if (index < 0) continue
                var path = file.absolutePath.substring(0, index)
                try {
                    // If canonicalization fails, the uncanonicalized prefix is kept rather than
                    // dropped.
                    path = File(path).canonicalPath
                } catch (e: IOException) {
                    Timber.e(e)
                }
                storageRoots.add(path)
            }
        }
        if (storageRoots.isEmpty()) {
            storageRoots.add("/storage/sdcard1") // worse case fallback
        }
        return storageRoots.toTypedArray()
    }

    /**
     * Deletes children depth-first and returns false at the first child that fails, leaving the
     * rest in place. Each entry is tried with File.delete, then on Lollipop and later through its
     * DocumentFile. A null file returns false, and a directory whose listing comes back null
     * throws NullPointerException.
     */
    fun deleteFile(file: File?, mContext: Context): Boolean {
        if (file != null && file.isDirectory) {
            val children = file.list() ?: throw NullPointerException()
            for (i in children.indices) {
                if (children[i] != null && !deleteFile(File(file, children[i]), mContext))
                    return false
            }
        }

        if (file == null) return false

        if (file.delete()) return true

        val documentFile: DocumentFile?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            documentFile = getDocumentFile(file, true, mContext)
            if (documentFile != null) {
                return documentFile.delete()
            }
        }

        return false
    }

    /**
     * Maps a java.io path to a DocumentFile under the stored tree URI. For example, root
     * "/storage/X" and file "/storage/X/DCIM/a.jpg" give the relative path "DCIM/a.jpg" and the
     * parts ["DCIM", "a.jpg"]. Missing parts are created as well as looked up. Every part but the
     * last becomes a directory, and the last one becomes a directory when isDirectory is true,
     * otherwise a file. It returns null if there is no root, no stored URI, or the walk fails.
     */
    fun getDocumentFile(file: File, isDirectory: Boolean, mContext: Context): DocumentFile? {
        val baseFolder: String
        pref = PreferenceManager.getDefaultSharedPreferences(mContext)
        baseFolder = findStorageRoot(file, mContext) ?: return null
        var relativePath: String? = null
        var originalDirectory = false
        try {
            val fullPath = file.canonicalPath
            // A file that is the volume root itself maps to the tree document directly, with no
            // walk.
            if (baseFolder == fullPath) {
                originalDirectory = true
            } else {
                // The +1 drops the slash that separates the root from the rest of the path.
                relativePath = fullPath.substring(baseFolder.length + 1)
            }
        } catch (e: IOException) {
            Timber.w(e)
            return null
        } catch (f: Exception) {
            Timber.w(f)
            originalDirectory = true
        }

        val externalSdUriStr = pref.getString("URI", null)
        var treeUri: Uri? = null
        if (externalSdUriStr != null) {
            treeUri = Uri.parse(externalSdUriStr)
        }
        if (treeUri == null) {
            return null
        }

        // start with root of SD card and then parse through document tree.
        var document: DocumentFile? = null
        try {
            document = DocumentFile.fromTreeUri(mContext, treeUri)
        } catch (e: Exception) {
            try {
                Timber.e(e)
            } catch (p: Exception) {
                Timber.e(p)
                return document
            }

        }

        try {
            if (originalDirectory) return document
            if (relativePath != null) {
                // Empty trailing segments are dropped, so a trailing slash adds no extra step.
                val parts = relativePath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (i in parts.indices) {
                    var nextDocument: DocumentFile? = null

                    if (document != null) {
                        nextDocument = document.findFile(parts[i])
                        if (nextDocument == null) {
                            nextDocument = if (i < parts.size - 1 || isDirectory) {
                                document.createDirectory(parts[i])
                            } else {
                                // The MIME type comes from the extension, and the extension is
                                // stripped from the display name ("a.jpg" becomes "a"). An unknown
                                // extension makes mimetype null, so the !! throws, the catch logs
                                // it, and this part resolves to null.
                                val extension = extractExtension(parts[i])
                                val mime = MimeTypeMap.getSingleton()
                                val mimetype = mime.getMimeTypeFromExtension(extension)
                                try {
                                    document.createFile(mimetype!!, parts[i].replace("." + extension, ""))
                                } catch (e: Exception) {
                                    Timber.e(e)
                                    null
                                }

                            }
                        }
                    }

                    // Once a step resolves to null, every later iteration leaves document null, so
                    // the method returns null.
                    document = nextDocument
                }
            }

            return document
        } catch (p: Exception) {
            Timber.e(p)
        }

        // The walk failed partway: document is an ancestor, not the file asked for.
        return null
    }

    /**
     * Empties the directory first, since File.delete only removes empty directories, then deletes
     * it with a DocumentFile fallback. A failure at this level is not reported back.
     */
    fun deleteDirectory(directory: File, mContext: Context) {
        if (directory.exists()) {
            deleteDirectoryContents(directory, mContext)
            if (!directory.delete()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val document = getDocumentFile(directory, true, mContext)
                    document?.delete()
                }
            }
        }
    }

    /**
     * Tries every entry even after a failure and rethrows only the last IOException. Because
     * deleteFile reports through its return value, only errors from nested directory handling,
     * such as a failed listing, reach this catch.
     */
    fun deleteDirectoryContents(directory: File, mContext: Context) {
        if (!directory.exists()) {
            throw IllegalArgumentException("$directory does not exist")
        }

        if (!directory.isDirectory) {
            throw IllegalArgumentException("$directory is not a directory")
        }

        val files = directory.listFiles() ?: throw IOException("Failed to list contents of $directory")

        var exception: IOException? = null
        for (file in files) {
            try {
                deleteEntry(file, mContext)
            } catch (ioe: IOException) {
                exception = ioe
            }

        }

        if (exception != null) {
            throw exception
        }
    }

    fun deleteEntry(file: File, mContext: Context) {
        if (file.isDirectory) {
            deleteDirectory(file, mContext)
        } else {
            deleteFile(file, mContext)
        }
    }

    /**
     * Chooses the unit from the base-1024 logarithm. For example, 1536 gives log10(1536) /
     * log10(1024) ≈ 1.06, truncated to 1, and 1536 / 1024 = 1.5, so "1.5 kB". Zero or negative
     * input gives "0".
     */
    fun humanReadableSize(bytes: Long): String {
        if (bytes <= 0) return "0"

        val units = arrayOf("B", "kB", "MB", "GB", "TB")
        val size = bytes.toDouble()
        val digitGroups = (Math.log10(size) / Math.log10(1024.0)).toInt()

        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }

    @Throws(IOException::class)
    fun moveFileToDirectory(srcFile: File?, destDir: File?, createDestDir: Boolean, context: Context, destIsFile: Boolean = false): File {
        if (srcFile == null) {
            throw NullPointerException("Source must not be null")
        }
        if (destDir == null) {
            throw NullPointerException("Destination directory must not be null")
        }
        // createDestDir decides only whether a missing destination directory is created. With
        // destIsFile set, destDir is used as the target file path itself and every check is
        // skipped.
        if (!destDir.exists() && createDestDir && !destIsFile) {
            createDirectory(destDir, context)
        }
        if (!destDir.exists() && !destIsFile) {
            throw FileNotFoundException("Destination directory '" + destDir +
                "' does not exist [createDestDir=" + createDestDir + "]")
        }
        if (!destDir.isDirectory && !destIsFile) {
            throw IOException("Destination '$destDir' is not a directory")
        }
        if (!destIsFile) {
            // The target keeps the source's name inside destDir; moveFile may still change it to
            // "name(n).ext" if that name is taken.
            val destFile = File(destDir, srcFile.name)
            return moveFile(srcFile, destFile, context)
        } else
            return moveFile(srcFile, destDir, context)
    }

    /**
     * Creates the directory with mkdirs, falling back on Lollipop and later to creating it through
     * the document tree. If the directory already exists, it retries under a "Copy of " prefix,
     * for example "/x/Photos" becomes "/x/Copy of Photos", and repeats that while each name is
     * taken.
     */
    fun createDirectory(directory: File?, context: Context): Boolean {
        if (directory == null) return false

        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Some file systems don't allow us to create the directory, in which case
                    // we need to use the Storage Access Framework
                    getDocumentFile(directory, true, context)?.let { return it.exists() }
                }
            } else
                return true
        } else {
            val newFolderPath = directory.path.replace(directory.name, "Copy of ${directory.name}")
            return createDirectory(File(newFolderPath), context)
        }

        return false
    }

    @Throws(IOException::class)
    fun moveFile(srcFile: File?, destFile: File?, context: Context): File {
        if (srcFile == null) {
            throw NullPointerException("Source must not be null")
        }
        if (destFile == null) {
            throw NullPointerException("Destination must not be null")
        }
        if (!srcFile.exists()) {
            throw FileNotFoundException("Source '$srcFile' does not exist")
        }

        // Moving a file onto its own path is a no-op that returns it unchanged.
        if (destFile.exists()) {
            if (srcFile.path == destFile.path)
                return destFile

            var similarFile: File = destFile
            val path = destFile.path
            val extension = extractExtension(destFile.name)
            var counter = 1
            // Each candidate is built from the original name, not the last candidate. For "a.jpg",
            // the candidates are "a(1).jpg", then "a(2).jpg", and so on until a free one is found.
            // A name with no extension gets "(n)" at the end.
            while (similarFile.exists()) {
                var parent = destFile.parent
                var newName = destFile.name
                newName = if (extension.isEmpty()) "$newName($counter)" else newName.replace(".$extension", "($counter).$extension")
                similarFile = File(parent, newName)
                counter++
            }
            // The chosen name does not exist, so the recursive call takes the rename/copy branch
            // directly.
            return moveFile(srcFile, similarFile, context)
        } else {
            // Directory Destination is never supported
            if (destFile.isDirectory)
                throw IOException("Destination '$destFile' is a directory")

            // A rename fails across volumes and on storage that java.io cannot write, so the
            // fallback copies, keeping the file date, and then deletes the source.
            val rename = srcFile.renameTo(destFile)
            if (!rename) {
                copyFileContents(srcFile, destFile, true, context)
                if (!srcFile.delete()) {
                    val result: Boolean
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On Lollipop and later the source is deleted through its DocumentFile;
                        // below that the method retries deleteEntry and checks that the file is
                        // gone. Either way, a source that survives raises IOException after the
                        // copy is already in place.
                        val document = getDocumentFile(File(srcFile.path), false, context)
                        result = document?.delete() ?: false
                    } else {
                        deleteEntry(srcFile, context)
                        result = !srcFile.exists()
                        Log.i("silme ok", "")
                    }
                    if (!result) {
                        throw IOException("Failed to delete original file '$srcFile' after copy to '$destFile'")
                    }
                }
            }
            // The file that was written, e.g. "a(1).jpg" when "a.jpg" was taken.
            return destFile
        }
    }

    @Throws(IOException::class)
    fun copyFileContents(srcFile: File?, destFile: File?, preserveFileDate: Boolean, context: Context) {
        if (srcFile == null) {
            throw NullPointerException("Source must not be null")
        }
        if (destFile == null) {
            throw NullPointerException("Destination must not be null")
        }
        if (!srcFile.exists()) {
            throw FileNotFoundException("Source '$srcFile' does not exist")
        }
        if (srcFile.isDirectory) {
            throw IOException("Source '$srcFile' exists but is a directory")
        }

        // A copy onto itself or onto an existing file goes to the first free "name(n).ext", chosen
        // the same way as in moveFile, and is repeated there.
        if (srcFile.canonicalPath == destFile.canonicalPath || destFile.exists()) {

            var similarFile: File = destFile
            val path = destFile.path
            val extension = extractExtension(destFile.name)
            var counter = 1
            while (similarFile.exists()) {
                var parent = destFile.parent
                var newName = destFile.name
                newName = if (extension.isEmpty()) "$newName($counter)" else newName.replace(".$extension", "($counter).$extension")
                similarFile = File(parent, newName)
                counter++
            }
            copyFileContents(srcFile, similarFile, preserveFileDate, context)
            return
        } else {
            val parentFile = destFile.parentFile
            // On a secondary volume, this call is made for its side effect: it creates the missing
            // parent directories through the document tree. mkdirs below then covers the plain
            // case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isOnExternalStorage(parentFile, context)) {
                    getDocumentFile(parentFile, true, context)
                }
            }

            // Throws only when mkdirs fails and the parent is still not a directory, so a parent
            // that already exists passes.
            if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory) {
                throw IOException("Destination '$parentFile' directory cannot be created")
            }
        }

        if (destFile.exists() && !destFile.canWrite()) {
            throw IOException("Destination '$destFile' exists but is read-only")
        } else if (destFile.exists() && destFile.isDirectory) {
            throw IOException("Destination '$destFile' exists but is a directory")
        }

        var inputFile: FileInputStream? = null
        var outputFile: FileOutputStream? = null
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        var docf: DocumentFile? = null
        try {
            inputFile = FileInputStream(srcFile)
            // Writes through a normal stream when java.io can write the target, and otherwise
            // through a content-resolver stream for the target's DocumentFile, which
            // getDocumentFile creates if missing. If neither yields a stream, nothing is written.
            if (isWritable(destFile)) {
                outputFile = FileOutputStream(destFile)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                docf = getDocumentFile(destFile, false, context)
                docf?.let {
                    outputFile = context.contentResolver.openOutputStream(it.uri) as FileOutputStream?
                }

            }
            if (outputFile != null) {
                inChannel = inputFile.channel
                outChannel = outputFile!!.channel

                val size = inChannel!!.size()

                var buffer = ByteArray(1024 * 1024 * 5)
                // Copies in 5 MB chunks until read returns -1, so files of any size go through the
                // same fixed buffer.
                while (true) {
                    val length = inputFile.read(buffer)
                    if (length == -1) {
                        break
                    }

                    outputFile!!.write(buffer, 0, length)
                }
            }

            MediaScanHelper.scanMediaFile(destFile, context)
        } finally {
            try {
                outChannel?.close()
            } catch (e: IOException) {
                Timber.e(e)
            }

            try {
                outputFile?.close()
            } catch (e: Exception) {
                Timber.w(e)
            }

            try {
                inChannel?.close()
            } catch (e: Exception) {
                Timber.w(e)
            }

            try {
                inputFile?.close()
            } catch (e: Exception) {
                Timber.w(e)
            }
        }

        // Checks completeness by comparing lengths. A target written through the document tree may
        // report 0 through java.io, so its DocumentFile length is used instead. A copy that wrote
        // nothing therefore fails here unless the source is empty.
        val srcLen = srcFile.length()
        var dstLen = destFile.length()

        if (dstLen == 0L && docf != null)
            dstLen = docf.length()

        if (srcLen != dstLen) {
            throw IOException("Failed to copy full contents from '$srcFile' to '$destFile'")
        }

        // The modification time is copied only when preserveFileDate is set.
        if (preserveFileDate) destFile.setLastModified(srcFile.lastModified())
    }

    /**
     * Tests writability by opening the file in append mode, which creates it if it is absent, and
     * then asks canWrite. A file created only by this probe is deleted again. A failed open
     * returns false.
     */
    fun isWritable(file: File?): Boolean {
        if (file == null) {
            return false
        }
        val exists = file.exists()

        // First try straightforward way
        try {
            val out = FileOutputStream(file, true)
            try {
                out.close()
            } catch (e: IOException) {
                Timber.e(e)
            }

        } catch (e: FileNotFoundException) {
            Timber.e(e)
            return false
        }

        val canWrite = file.canWrite()
        // Ensure that we clean up after this test
        if (!exists) {
            file.delete()
        }
        return canWrite
    }

    /**
     * Copies the file at the URI's path into Pictures/GM under "<millis>_<last path segment>",
     * then stamps the copy and hands it to the media scanner.
     */
    fun saveEditedImage(edittedImageUri: Uri, context: Context) {
        val picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
        val mediaScannerDir = picturesPath + "/GM"
        val calendar = Calendar.getInstance()
        val newImageName = String.format("%d_%s", calendar.timeInMillis, edittedImageUri.lastPathSegment)

        val folderPathFile = File(mediaScannerDir)
        if (!folderPathFile.exists())
            folderPathFile.mkdirs()

        var file = File(mediaScannerDir, newImageName)

        var inputFile = FileInputStream(File(edittedImageUri.path))
        var outputFile = FileOutputStream(file)
        var inChannel = inputFile.channel
        var outChannel = outputFile.channel

        inChannel.transferTo(0, inChannel.size(), outChannel)
        inputFile.close()
        outputFile.close()

        // Only files whose extension contains "jpg" or "jpeg" get an EXIF DateTime, written in the
        // "yyyy:MM:dd HH:mm:ss" form that the tag uses, with the current time.
        if (File(edittedImageUri.path).getFileExtension().contains("jpg")
            || File(edittedImageUri.path).getFileExtension().contains("jpeg")) {
            val exif2 = ExifInterface(mediaScannerDir + "/" + newImageName)
            val mTime = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(Date())
            exif2.setAttribute(ExifInterface.TAG_DATETIME, mTime)
            exif2.saveAttributes()
        }

        // Sets the copy's modification time to one second after the current clock.
        file.setLastModified(Date().time + 1000)

        // Grows the file by one byte and truncates it back, so its length and content end as they
        // were but the file has been written twice.
        val raf = RandomAccessFile(file, "rw")
        val originalSize = raf.length()
        raf.setLength(originalSize + 1)
        raf.setLength(originalSize)
        raf.close()

        MediaScanHelper.scanMediaFile(file, context)
    }

    /**
     * Same rules as extractExtension, so a name like ".nomedia" has the extension "".
     */
    fun File.getFileExtension(): String {
        return extractExtension(this.name)
    }
}
