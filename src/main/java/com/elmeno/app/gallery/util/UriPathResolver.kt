/*
 * Resolves a content, document or file Uri to a filesystem path that is returned only when its
 * extension maps to an image or video MIME type. getPath sends document URIs (API 19 and up) by
 * provider authority, and other content URIs to provider-specific rewriting. Otherwise it falls
 * back to querying the MediaStore data column through getDataColumn, and as a last resort copies
 * the stream into the app cache directory. Every path-producing branch except the file-manager
 * document one ends in filterMediaPath, so non-media files yield null.
 */
package com.elmeno.app.gallery.util

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLDecoder

class UriPathResolver {

    private val debugCursorDump = false
    private val fileManagerAuthority = "com.elmeno.app.gmfilemanager.provider"

    /**
     * Same authority test as isGmFileManagerUri, but any URI whose full string ends in "zip" is
     * excluded, so archives from that provider fall through to the other content branches.
     */
    fun isGmFileProviderUri(uri: Uri) : Boolean {
        val uriToStr = uri.toString()
        return uriToStr.endsWith("zip").not() && fileManagerAuthority == uri.authority
    }


    @SuppressLint("NewApi")
    fun getPath(context: Context?, uri: Uri?): String? {
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        if (uri == null || context == null)
            return null
        // The URI is parsed as given: document ids keep their encoded ':' and '/' until
        // getDocumentId decodes the one id segment. Only the clean-document path below is
        // URL-decoded.
        val decodedUri = uri
        if (isKitKat && DocumentsContract.isDocumentUri(context, decodedUri)) {
            return when {
                // The document id from this provider is returned as the path directly, without the
                // media filter.
                isGmFileManagerUri(
                    decodedUri
                ) -> DocumentsContract.getDocumentId(decodedUri)
                isExternalStorageDocument(
                    decodedUri
                ) -> {
                    val docId = DocumentsContract.getDocumentId(decodedUri)
                    val split = docId
                        .split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    // Example: id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                    // giving the external storage root plus "/DCIM/a.jpg". Ids for any other
                    // volume give null.
                    if ("primary".equals(type, ignoreCase = true)) return filterMediaPath(
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    )
                    null
                }
                isDownloadsDocument(
                    decodedUri
                ) -> {
                    val id = DocumentsContract.getDocumentId(decodedUri)
                    // Only all-digit ids are looked up, by appending them to the public downloads
                    // URI and reading its data column. Other ids give null.
                    return if ((id.matches("[0-9]+".toRegex()))) {
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(
                                id
                            )
                        )
                        getDataColumn(context, contentUri, null, null)?.let {
                            return  filterMediaPath(
                                it
                            )
                        }
                    } else null
                }
                isMediaDocument(
                    decodedUri
                ) -> {
                    val docId = DocumentsContract.getDocumentId(decodedUri)
                    val split = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    // Picks the MediaStore table from the id prefix. Any other prefix leaves
                    // contentUri null, and getDataColumn then returns null because its query
                    // throws and is caught.
                    when (type) {
                        "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    val selection = "_id=?"
                    // Example: id "image:42" queries the images table with _id = "42".
                    val selectionArgs = arrayOf(split[1])
                    return getDataColumn(context, contentUri, selection, selectionArgs)?.let {
                        filterMediaPath(it)
                    }
                }
                else -> null
            }
        } else if ("content".equals(decodedUri.scheme, ignoreCase = true)) {

            return when {
                isGmFileProviderUri(decodedUri) -> {
                    // Example: "/external_files/Pictures/a.jpg" becomes the external storage root
                    // followed by "/Pictures/a.jpg".
                    val path = decodedUri.path!!.replace(
                        "/external_files",
                        Environment.getExternalStorageDirectory().path
                    )
                    filterMediaPath(File(path).path)
                }
                isCleanDocumentUri(decodedUri) -> {
                    // The whole URI string is URL-decoded first, so percent-escapes in the
                    // remaining path are resolved before the fixed prefix is stripped.
                    val path = URLDecoder.decode(decodedUri.toString()).replace(
                        "content://fragmentManager.clean/document//",
                        ""
                    )
                    filterMediaPath(File(path).path)
                }
                else -> {
                    // A provider that exposes a data column gives its path directly. The copy
                    // below runs only when that lookup returns null.
                    getDataColumn(context, decodedUri, null, null)?.let { dataCol ->
                        return filterMediaPath(dataCol)
                    } ?: run {
                        // No file path known: copy the content into the cache directory
                        var inputStream : InputStream? = null
                        var outputStream : FileOutputStream? = null
                       try {
                           val outputFile = File(context.cacheDir, decodedUri.lastPathSegment)
                           // The trailing separator keeps a sibling directory such as "cache2"
                           // from passing the prefix test.
                           val cacheDirPath = context.cacheDir.canonicalPath + File.separator
                           // A last segment that resolves outside the cache directory, for example
                           // one containing "..", ends the method with null before anything is
                           // opened or written.
                           if (!outputFile.canonicalPath.startsWith(cacheDirPath)) {
                               return null
                           }
                           inputStream = context.contentResolver.openInputStream(decodedUri)
                           outputStream = FileOutputStream(outputFile)
                           val buf = ByteArray(4096)
                           var len = 0
                           // Copies in 4096-byte chunks until read returns -1 at end of stream.
                           while (inputStream!!.read(buf).also { len = it } != -1) {
                               outputStream.write(buf, 0, len)
                           }
                           return filterMediaPath(outputFile.path)
                       }catch (e: Exception) {
                           Timber.e(e)
                       } finally {
                           // Both closes share one try, so if the output stream fails to close,
                           // the input stream close is skipped and the failure is only logged.
                           try {
                               outputStream?.close()
                               inputStream?.close()
                           } catch (e: Exception) {
                               Timber.e(e)
                           }
                       }
                        null
                    }
                }
            }
        } else if ("file".equals(decodedUri.scheme, ignoreCase = true)) {
            return filterMediaPath(decodedUri.path!!)
        }

        return null
    }

    private fun isCleanDocumentUri(uri: Uri?): Boolean {
        val path = uri.toString()
        return path.startsWith("content://fragmentManager.clean/document//")
    }

    /**
     * Example: "a.mp4" maps to "video/mp4" and is kept, while "a.txt" maps to "text/plain" and
     * gives null. An unknown or missing extension leaves mimeType empty, which also gives null.
     */
    fun filterMediaPath(path: String): String? {
        val extension = FileUtils.extractExtension(
            File(path).name
        )
        var mimeType = ""
        if (extension != null)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""

        return if (mimeType.contains("video")
            || mimeType.contains("gif")
            || mimeType.contains("image")
            || mimeType.contains("jpg")
            || mimeType.contains("jpeg")
        ) path else null

    }

    /**
     * Returns the first row's MediaStore data column for the query. It gives null when the query
     * throws, returns no rows or lacks the column. The cursor is closed in every case.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var data: String?
        var cursor: Cursor? = null
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        try {
            // A failing query returns null at once. The outer finally still runs but finds no
            // cursor to close.
            cursor = try {
                context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            } catch (e: Exception) {
                Timber.e(e)
                return null
            }
            if (cursor != null && cursor.moveToFirst()) {
                // When enabled, prints every row of the cursor for inspection.
                if (debugCursorDump) {
                    DatabaseUtils.dumpCursor(cursor)
                }
                val column_index: Int = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column_index != -1) {
                    data = cursor.getString(column_index)
                    return data
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        } finally {
            if (cursor != null && !cursor.isClosed) cursor.close()
        }
        return null
    }


    /**
     * Matches the file-manager authority with no extension check, unlike isGmFileProviderUri.
     */
    fun isGmFileManagerUri(uri: Uri): Boolean {
        return fileManagerAuthority == uri.authority
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

}
