/*
 * Builds Media records from files and shows a properties dialog for them. buildMediaInfo takes the
 * MIME type from the file extension, fills the date and size from the file, and sets mediaType
 * from the MIME type, reading a video's duration from MediaStore. showFileInfoDialog reads those
 * same fields to fill a MaterialDialog. Its albumSort argument changes which path is shown and
 * which rows are hidden: 7 shows the parent of oldPath, 8 resolves the name through PasswordStore,
 * and both hide the album and storage rows.
 */
package com.elmeno.app.gallery.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TableRow
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.util.folder.FolderMediaLoader
import org.apache.commons.io.FilenameUtils
import java.io.File

object MediaFileInfo {
    // Media types: 0 = image, 1 = video, 3 = gif
    fun buildMediaInfo(context: Context, file: File): Media {
        // With no extension, or an extension MimeTypeMap doesn't know, this stays empty, so the
        // media falls through to mediaType 0.
        var mimeType = ""

        val extensionFile = FilenameUtils.getExtension(file.path)
        if (extensionFile != null && extensionFile.isNotEmpty()) {
            // Lowercasing makes "PNG" and "png" look up the same type.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFile.toLowerCase()) ?: ""
        }
        val newMedia = Media(path = file.path, mimeType = mimeType)
        newMedia.dateModified = file.lastModified()
        newMedia.size = file.length()
        // Video is tested before gif, and "image/gif" contains "gif", so a file named "a.gif" gets
        // mediaType 3.
        if (newMedia.mimeType.contains("video")) {
            newMedia.mediaType = 1
            // Asks the external MediaStore files table for the duration column of the row whose
            // _data column equals this exact path.
            val videoCursor = context
                .contentResolver
                .query(MediaStore.Files.getContentUri("external"),
                        arrayOf("duration"),
                        " " + "_data" + " =  ?",
                        arrayOf(file.path),
                        null
                )

            if (videoCursor != null) {
                if (videoCursor.moveToFirst()) {
                    // Each matching row with a non-null duration overwrites the previous value, so
                    // the last such row's duration is kept.
                    do {
                        val duration = videoCursor.getString(0)
                        if (duration != null) newMedia.duration = duration.toLong()
                    } while (videoCursor.moveToNext())
                }
            }
            videoCursor?.close()
        } else if (newMedia.mimeType.contains("gif")) {
            newMedia.mediaType = 3
        } else {
            newMedia.mediaType = 0
        }
        return newMedia
    }

    /**
     * Shows the file properties dialog. Modes 7 and 8 show the location to move to instead of
     * the album; mode 8 also resolves the file name through [PasswordStore].
     */
    @SuppressLint("SetTextI18n")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun showFileInfoDialog(
        context: Context,
        media: Media,
        albumSort: Int = 2,
        oldPath: String = ""
    ) {
        // The custom layout supplies every row looked up below, and the dialog is only shown at
        // the end, after all rows are filled or hidden.
        val dialog = MaterialDialog.Builder(context)
            .customView(R.layout.dialog_file_information, false)
            .positiveText(R.string.ok)
            .title(R.string.properties)
            .build()

        val view = dialog.customView

        val fileInformationName = view!!.findViewById<TextView>(R.id.fileInformationName)!!
        val fileInformationPath = view.findViewById<TextView>(R.id.fileInformationPath)!!
        val fileInformationType = view.findViewById<TextView>(R.id.fileInformationType)!!
        val fileInformationSize = view.findViewById<TextView>(R.id.fileInformationSize)!!
        val fileInformationUpdateDate = view.findViewById<TextView>(R.id.fileInformationUpdateDate)!!
        val fileInformationAlbum = view.findViewById<TextView>(R.id.fileInformationAlbum)!!
        val resolutionText = view.findViewById<TextView>(R.id.resolutionText)!!
        val fileLocationTextView = view.findViewById<TextView>(R.id.fileLocation)!!
        val pathTextView = view.findViewById<TextView>(R.id.path)!!
        val albumRow = view.findViewById<TableRow>(R.id.albumRow)!!
        val resolutionRow = view.findViewById<TableRow>(R.id.resolutionRow)!!
        val pathRow = view.findViewById<TableRow>(R.id.pathRow)!!
        val pathInfoRow = view.findViewById<TableRow>(R.id.pathInfoRow)!!
        val filePathRow = view.findViewById<TableRow>(R.id.filePathRow)!!

        var file = File(media.path)
        // In mode 8 the stored name, without its leading ".", is passed to decryptPath, and the
        // result names the file shown here.
        if (albumSort == 8) {
            val passwordStore = PasswordStore(context.applicationContext)
            val decryptedPath = passwordStore.decryptPath(file.name.removePrefix("."))
            file = File(decryptedPath)
        }
        fileInformationName.setText(file.name)
        // In both move modes the location label reads as the place to move to instead of the
        // file's location.
        if (albumSort == 7 ||
            albumSort == 8
        ) {
            // This looks up the same fileLocation id as fileLocationTextView, but searches within
            // pathRow.
            val copyMoveLocationTextView =pathRow.findViewById<TextView>(R.id.fileLocation)!!
            copyMoveLocationTextView.text = context.getString(R.string.location_to_move)
        }
        // In mode 7 the shown folder is the parent of oldPath, so an oldPath of "/a/b/c.jpg" shows
        // "/a/b".
        if (albumSort == 7) {
            val parentFile = File(oldPath).parentFile
            fileInformationPath.setText(parentFile.path)
        } else {
            val parentFile = file.parentFile
            fileInformationPath.setText(parentFile.path)
        }
        // The codes match those set by buildMediaInfo, and any other value shows the literal
        // "Unknown".
        fileInformationType.setText(when (media.mediaType) {
            0 -> context.getString(R.string.image)
            1 -> context.getString(R.string.video)
            3 -> context.getString(R.string.gif)
            else -> "Unknown"
        })

        fileInformationSize.setText(FileUtils.formatSize(media))
        if (albumSort != 7 &&
            albumSort != 8
        ) {
            // The album name is the last segment of the parent path, so a parent of
            // "/storage/emulated/0/DCIM" gives "DCIM".
            fileInformationAlbum.setText(file.parent.substring(file.parent.lastIndexOf('/') + 1))
            if (FileUtils.isOnExternalStorage(file, context)) {
                pathTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_storage_black_16dp,
                    0, 0, 0)
                pathTextView.setText(context.getString(R.string.sd_card))
            } else {
                pathTextView.setText(context.getString(R.string.internal_storage))
            }
        } else {
            // Move modes show no album or storage information, since the shown path is a
            // destination, not where the album lives.
            albumRow.visibility = View.GONE
            filePathRow.visibility = View.GONE
        }
        fileInformationUpdateDate.setText(DateFormatter.formatDateTime(media.dateModified))

        if (albumSort != 7 &&
            albumSort != 8
        ) {
            // Files under the app's cache directory belong to no album, so the album row is hidden
            // for them.
            if (file.path.startsWith(context.cacheDir.path)) {
                albumRow.visibility = View.GONE
            } else {
                fileInformationAlbum.text = file.parent.substring(file.parent.lastIndexOf('/') + 1)
            }
        }

        // A video's resolution is the size of the frame the retriever returns, and the retriever
        // is released as soon as that frame is read.
        if (media.mimeType.contains("video")) {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(media.path)
            val frame = retriever.frameAtTime
            retriever.release()
            val width = frame?.width
            val height = frame?.height
            // A frame that can't be decoded leaves the size unknown, and its row is hidden.
            if (frame == null) resolutionRow.visibility = View.GONE

            // When frame is null both values are null, but the row holding this text was hidden
            // just above.
            resolutionText.text = "$width x $height"
        } else if (media.mimeType.contains("image") || media.mimeType.contains("gif")) {
            val option = BitmapFactory.Options()
            // Only the bounds are decoded, so the image's dimensions are read without building the
            // bitmap in memory.
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(media.path, option)
            val width = option.outWidth
            val height = option.outHeight
            resolutionText.text = "$width x $height"
        } else {
            resolutionRow.visibility = View.GONE
        }

        // The folder is looked up by media.path, not by the name resolved in mode 8.
        albumRow.setOnClickListener {
            val intent = Intent(context, AlbumListExplorerActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("folder", FolderMediaLoader.folderQuery.findFolderByPath(context, media.path))
            // The new-task flag is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        // Move modes reveal the extra path-information row, while the other modes strip the
        // drawables from the location label.
        if (albumSort == 8 ||
            albumSort == 7
        ) {
            pathInfoRow.visibility = View.VISIBLE
        } else {
            fileLocationTextView.setCompoundDrawables(null, null, null, null)
        }

        dialog.show()
    }
}
