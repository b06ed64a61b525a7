/*
 * Backs one media cell for data binding: bindMedia copies a Media and span count into observable
 * fields and derives a badge text from its type and duration. A click opens the item through the
 * click listener, or flips its checked state while selection mode is on; a long click first starts
 * selection mode if it is off. Each flip reports the media's position to the position listener,
 * then reports selection or deselection to the action listener.
 */
package com.elmeno.app.gallery.ui.main.mediaExplorer

import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import android.view.View
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.MediaClickListener
import com.elmeno.app.gallery.ui.listeners.PositionListener
import java.util.concurrent.TimeUnit

class MediaViewModel(
    app: Application,
    val selectedMode: ObservableField<Boolean>,
    private val clickListener: MediaClickListener,
    private val activitySelectedModeListener: MediaActionListener,
    private val adapterViewModelListener: PositionListener
) : AndroidViewModel(app), View.OnLongClickListener {
    val media = ObservableField<Media>(Media())
    val spanCount = ObservableField<Int>(2)
    val mediaName = ObservableField<String>("")
    val durationText = ObservableField<String>("")

    /**
     * media is set before updateDurationText because that method reads it back through
     * media.get().
     */
    fun bindMedia(media: Media, span: Int) {
        spanCount.set(span)
        mediaName.set(media.path)
        this.media.set(media)
        updateDurationText()
    }

    /**
     * The GIF test comes first, so a GIF mime type never reaches the video branch; a video must
     * have a non-null duration. Example: 75000 ms gives 1 minute and 75 - 60 = 15 seconds, so "
     * 01:15  "; 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so "
     * 01:02:05  ".
     */
    private fun updateDurationText() {
        if (media.get()!!.mimeType.contains("gif")) {
            durationText.set("  GIF  ")
        } else if (media.get()!!.mimeType.contains("video")) {
            // under an hour as mm:ss, otherwise hh:mm:ss; shorter than a second counts as one second
            if (media.get()!!.duration!! < 3600000) {
                if (media.get()!!.duration!! < 1000)
                    // The 1000 is written back into the bound Media object, not just used for the
                    // text.
                    media.get()!!.duration = 1000
                durationText.set(String.format("  %02d:%02d  ", TimeUnit.MILLISECONDS.toMinutes(media.get()!!.duration!!),
                        TimeUnit.MILLISECONDS.toSeconds(media.get()!!.duration!!) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(media.get()!!.duration!!))))
            } else {
                durationText.set(String.format("  %02d:%02d:%02d  ", TimeUnit.MILLISECONDS.toHours(media.get()!!.duration!!),
                        TimeUnit.MILLISECONDS.toMinutes(media.get()!!.duration!!) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(media.get()!!.duration!!)),
                        TimeUnit.MILLISECONDS.toSeconds(media.get()!!.duration!!) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(media.get()!!.duration!!))))
            }
        } else {
            // Any other mime type clears the badge.
            durationText.set("")
        }
    }

    fun onItemClick() {
        // selectedMode must hold a value here, or the !! throws.
        if (selectedMode.get()!!) {
            toggleSelection()
        } else {
            clickListener.onClick(media.get()!!)
        }
    }

    override fun onLongClick(view: View?): Boolean {
        // Only the long click that enters selection mode tells the listener, and it does so
        // before the item is toggled.
        if (selectedMode.get()!! == false)
            activitySelectedModeListener.startSelectionMode()
        toggleSelection()
        return true
    }

    fun toggleSelection() {
        // Reads and writes the flag on the Media object itself.
        media.get()!!.observableChecked.set(!media.get()!!.observableChecked.get()!!)
        adapterViewModelListener.onPositionChanged(media.get()!!.position)
        // Branches on the state after the flip: newly checked calls selectMedia, unchecked calls
        // deselectMedia.
        if (media.get()!!.observableChecked.get()!!)// selected
            activitySelectedModeListener.selectMedia(media.get()!!, media.get()!!.position)
        else // de selected
            activitySelectedModeListener.deselectMedia(media.get()!!, media.get()!!.position)
    }


}
