/*
 * Keeps the lock password, with a recovery question and answer, as one record in a hidden file on
 * external storage; the three parts are joined by "***" and AES-encrypted with a fixed key. It
 * also builds Media items from files whose names are encrypted paths. savePassword writes the
 * record, and readPasswordFile reads the newer file when present, else the older one. readFields
 * decrypts and splits that content, and each getter takes one field. The legacy getters decrypt
 * with the device's ANDROID_ID instead of the fixed key, and resetPassword rereads the recovery
 * fields before it deletes and rewrites the file.
 */
package com.elmeno.app.gallery.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.provider.Settings
import android.webkit.MimeTypeMap
import com.scottyab.aescrypt.AESCrypt
import com.elmeno.app.gallery.model.Media
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URLDecoder
import java.net.URLEncoder
import org.apache.commons.io.FilenameUtils

class PasswordStore(context: Context) {

    /**
     * Holds the device's ANDROID_ID string, which is the key for the legacy getters and for
     * decryptPathWithDeviceId.
     */
    private val androidId = Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)

    fun buildMedia(file: File): Media {
        // The file name is an encryptPath result, so decrypting it yields the real name, whose
        // extension sets the MIME type.
        val decryptedPath = decryptPath(file.name)
        var extension = ""
        val i = decryptedPath.lastIndexOf('.')
        // The i > 0 check skips names with no dot or with only a leading dot, such as ".nomedia",
        // and leaves the extension empty.
        if (i > 0) {
            extension = decryptedPath.substring(i + 1)
        }
        extension = FilenameUtils.getExtension("fullScreenState.$extension")
        var mimeType = ""
        if (!extension.isNullOrEmpty()) {
            // The extension is lower-cased for the lookup, so a decrypted "clip.MP4" gives "mp4"
            // and a video MIME type. An unknown extension yields "".
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) ?: ""
        }
        val mediaItem = Media(path=file.path, mimeType=mimeType)
        mediaItem.dateModified = file.lastModified()
        mediaItem.size = file.length()
        // Video MIME types get 1 and a duration, GIFs get 3, and all others, including an empty
        // type, get 0.
        if (mediaItem.mimeType.contains("video")) {
            mediaItem.mediaType = 1
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(FileInputStream(file.absolutePath).fd)
            // Duration stays null when the retriever reports none.
            mediaItem.duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
        } else if (mediaItem.mimeType.contains("gif")) {
            mediaItem.mediaType = 3
        } else {
            mediaItem.mediaType = 0
        }
        return mediaItem
    }

    fun encryptPath(path: String): String {
        // URL-encoding turns characters such as '/' or '+' in the ciphertext into %-escapes, so
        // the result can serve as a file name. decryptPath undoes both steps in reverse order.
        return URLEncoder.encode(AESCrypt.encrypt("REPLACE_WITH_CIPHER_KEY", path), "UTF-8")
    }

    fun decryptPath(path: String): String {
        return AESCrypt.decrypt("REPLACE_WITH_CIPHER_KEY", URLDecoder.decode(path, "UTF-8"))
    }

    fun decryptPathWithDeviceId(path: String): String {
        return AESCrypt.decrypt(androidId, URLDecoder.decode(path, "UTF-8"))
    }

    fun savePassword(data: String) {
        try {
            // Check if directory exists and if not create it
            val gmPrivateDirectoryPath = Environment.getExternalStorageDirectory().path + "/.gmPrivate"
            if (!File(gmPrivateDirectoryPath).exists()) {
                File(gmPrivateDirectoryPath).mkdir()
            }

            val passwordPath = Environment.getExternalStorageDirectory().path + "/.gmPrivate/.passwordv2"
            val passwordFile = File(passwordPath)
            if (!passwordFile.exists()) {
                passwordFile.createNewFile()
            }
            // FileOutputStream truncates the file, so each call replaces the whole record.
            val outStreamWriter = OutputStreamWriter(FileOutputStream(passwordFile))
            outStreamWriter.write(AESCrypt.encrypt("REPLACE_WITH_CIPHER_KEY", data))
            outStreamWriter.close()
        } catch (e: IOException) {
            val path = Environment.getExternalStorageDirectory().path
            val testPath = Environment.getExternalStorageDirectory().path + "/.gmPrivate/.passwordv2"
            val testFile = File(testPath)
            timber.log.Timber.e("crypt crash password file path: $path/.gmPrivate/.passwordv2, is password file exists: ${testFile.exists()} $e")
        }
    }

    @SuppressLint("NewApi")
    private fun readPasswordFile(context: Context): String {
        var password = ""
        val passwordFileExists = hasPasswordFile()

        try {
            // Prefers .passwordv2 and falls back to the older .password when it is absent.
            val passwordFileName = if (passwordFileExists) "/.gmPrivate/.passwordv2" else "/.gmPrivate/.password"

            val inputStream = FileInputStream(File(Environment.getExternalStorageDirectory().path + passwordFileName))
            password = BufferedReader(InputStreamReader(inputStream)).readText()
            inputStream.close()
        } catch (exception: IOException) {
            // Any read failure, including a missing file, gives an empty string.
            return ""
        }

        return password
    }

    fun hasLegacyPasswordFile() : Boolean {
        val passwordPath = Environment.getExternalStorageDirectory().path + "/.gmPrivate/.password"
        return File(passwordPath).exists()
    }

    fun hasPasswordFile() : Boolean {
        val passwordPath = Environment.getExternalStorageDirectory().path + "/.gmPrivate/.passwordv2"
        return File(passwordPath).exists()
    }

    fun matchesPassword(password: String, context: Context): Boolean {
        // Reads and decrypts the file anew on every call.
        return password == getPassword(context)
    }

    fun matchesLegacyPassword(password: String, context: Context): Boolean {
        return password == getLegacyPassword(context)
    }

    // The record's fields, decrypted with key. A field the record lacks (a missing or empty file
    // reads as "") is "".
    private fun readFields(key: String, context: Context) =
            AESCrypt.decrypt(key, readPasswordFile(context)).split("***") + listOf("", "")

    // Returns the password field, decrypted with the device id
    fun getLegacyPassword(context: Context): String {
        // With a record "pw***q", the split gives [pw, q] and the padding adds two blanks, so the
        // answer comes out as "".
        val (password, recoveryQuestion, recoveryAnswer) = readFields(androidId, context)
        return password
    }

    // Returns the recovery question field, decrypted with the device id
    fun getLegacyRecoveryQuestion(context: Context): String {
        val (password, recoveryQuestion, recoveryAnswer) = readFields(androidId, context)
        return recoveryQuestion
    }

    // Returns the recovery answer field, decrypted with the device id
    fun getLegacyRecoveryAnswer(context: Context): String {
        val (password, recoveryQuestion, recoveryAnswer) = readFields(androidId, context)
        return recoveryAnswer
    }

    // Returns the password field, decrypted with the fixed key
    fun getPassword(context: Context): String {
        val (password, recoveryQuestion, recoveryAnswer) = readFields("REPLACE_WITH_CIPHER_KEY", context)
        return password
    }

    // Returns the recovery question field, decrypted with the fixed key
    fun getRecoveryQuestion(context: Context): String {
        val (password, recoveryQuestion, recoveryAnswer) = readFields("REPLACE_WITH_CIPHER_KEY", context)
        return recoveryQuestion
    }

    // Returns the recovery answer field, decrypted with the fixed key
    fun getRecoveryAnswer(context: Context): String {
        val (password, recoveryQuestion, recoveryAnswer) = readFields("REPLACE_WITH_CIPHER_KEY", context)
        return recoveryAnswer
    }

    fun resetPassword(password: String, context: Context) {
        // Read before the delete below, since the question and answer exist only in the file.
        val passwordContent = readFields("REPLACE_WITH_CIPHER_KEY", context)
        val recoveryQuestion = passwordContent[1]
        val recoveryAnswer = passwordContent[2]

        val passwordPath = Environment.getExternalStorageDirectory().path + "/.gmPrivate/.passwordv2"
        File(passwordPath).delete()

        // The fields are joined with the same separator readFields splits on, so a part that
        // contains it would come back split into the wrong fields.
        savePassword(password + "***" + recoveryQuestion + "***" + recoveryAnswer)
    }
}
