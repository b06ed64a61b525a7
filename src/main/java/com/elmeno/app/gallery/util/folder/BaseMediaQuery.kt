/*
 * Supplies shared MediaStore query helpers and a base class for media loaders that report results
 * to a MediaHandler. Subclasses override provide, loadFolders, onStart and onStop, and wrap their
 * work in runGuarded so that a failure gives the handler an empty list and clears isLoading. The
 * companion builds a selection string and a matching argument array for a GalleryType and runs
 * them against the external Files table through query. It then walks the cursor with forEachRow,
 * which closes the cursor afterwards.
 */
package com.elmeno.app.gallery.util.folder

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import timber.log.Timber

open class BaseMediaQuery(mediaProviderHandler: MediaHandler) {

    protected val handler: MediaHandler = mediaProviderHandler

    /**
     * Subclasses set this while loading; outside code can only read it.
     */
    var isLoading = false
        protected set

    // Runs the block; on any failure the handler gets an empty list and the flag is reset.
    fun runGuarded(exceptionHandlerName: String, codeBlock: () -> Unit) {
        try {
            codeBlock()
        } catch (e: SecurityException) {
            handler.setItems(listOf())
            isLoading = false
        } catch (e: Exception) {
            handler.setItems(listOf())
            isLoading = false
            e.printStackTrace()
            Log.e("hata", e.toString())
            Timber.e("$exceptionHandlerName $e")
        }
    }

    open fun provide(
        galleryType: MediaSelection.GalleryType =
                MediaSelection.GalleryType.ALL_MEDIA_GALLERY,
        withDateHeaders: Boolean = true
    ) {}

    open fun onStart() {}
    open fun loadFolders(withFolderHeaders: Boolean) {}
    open fun onStop() {}

    companion object MediaSelection {

        private val mURI: Uri by lazy { MediaStore.Files.getContentUri("external") }

        fun getSelection(galleryType: GalleryType): String {

            return when (galleryType) {

                // The photo and video galleries share the same single placeholder, and only the
                // argument from getSelectionArgs tells them apart.
                GalleryType.PHOTO_GALLERY -> {
                    String.format(
                            "%s=? ", MediaStore.Files.FileColumns.MEDIA_TYPE
                    )
                }

                GalleryType.VIDEO_GALLERY -> {
                    String.format(
                            "%s=? ",
                            MediaStore.Files.FileColumns.MEDIA_TYPE
                    )
                }

                // For example, ALL_MEDIA_GALLERY yields "(media_type=? or media_type=?) ", and
                // getSelectionArgs fills the two placeholders with the image and video type
                // values, in that order.
                GalleryType.ALL_MEDIA_GALLERY -> {
                    String.format(
                            "(%s=? or %s=?) ",
                            MediaStore.Files.FileColumns.MEDIA_TYPE,
                            MediaStore.Files.FileColumns.MEDIA_TYPE
                    )
                }
            }
        }

        fun getSelectionArgs(galleryType: GalleryType): Array<String> {

            return when (galleryType) {

                GalleryType.PHOTO_GALLERY -> {
                    arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
                }

                GalleryType.VIDEO_GALLERY -> {
                    arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
                }

                GalleryType.ALL_MEDIA_GALLERY -> {
                    arrayOf(
                            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
                    )
                }
            }
        }

        fun forEachRow(cursor: Cursor, cursorHandler: (Cursor) -> Unit) {
            // On an empty cursor, moveToFirst returns false, so the handler is never called, but
            // the cursor is still closed.
            if (cursor.moveToFirst()) {
                do {
                    cursorHandler(cursor)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }

        /**
         * JvmName stops this extension from clashing on the JVM with forEachRow(Cursor, handler)
         * above, since both compile to the same signature.
         */
        @JvmName("forEachRowOf") fun Cursor.forEachRow(cursorHandler: (Cursor) -> Unit) = forEachRow(this, cursorHandler)

        fun query(
            context: Context,
            projection: Array<String>,
            selection: String,
            selectionArgs: Array<out String?>,
            sortOrder: String
        ): Cursor? {
            // This always queries the external Files table. ContentResolver.query may return null,
            // which callers must handle.
            return context.contentResolver.query(
                mURI, projection, selection, selectionArgs,
                sortOrder
            )
        }

        enum class GalleryType {
            PHOTO_GALLERY,
            VIDEO_GALLERY,
            ALL_MEDIA_GALLERY
        }
    }

}
