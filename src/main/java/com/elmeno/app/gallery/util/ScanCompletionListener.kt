package com.elmeno.app.gallery.util

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * One stateless instance is shared by every scanFile call. Scan results are ignored.
 */
internal object ScanCompletionListener : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        // Nothing to do once a scan has completed.
    }
}
