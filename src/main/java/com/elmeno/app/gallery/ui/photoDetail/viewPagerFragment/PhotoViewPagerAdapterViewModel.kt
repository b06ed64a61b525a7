/*
 * Holds the observable display state of one pager page, which data binding reads. bindMedia fills
 * that state from a Media. Clicks and system-UI toggles go to the PhotoViewerControls listener,
 * which is lateinit and must be assigned before onClick or toggleSystemUi runs.
 */
package com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import android.graphics.drawable.Drawable
import android.view.View
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.photoDetail.PhotoViewerControls
import pl.droidsonroids.gif.GifDrawable

class PhotoViewPagerAdapterViewModel constructor(application: Application) : AndroidViewModel(application) {

    lateinit var bigImageClickListener: PhotoViewerControls

    val mediaUrl = ObservableField<String>()
    val isEnabled = true

    val imageUrl = ObservableField<String>()
    private val drawable = ObservableField<Drawable>()

    val progressVisibility = ObservableField<Int>(View.GONE)
    val gifVisibility = ObservableField<Int>(View.GONE)
    val errorVisibility = ObservableField<Int>(View.GONE)
    val imageVisibility = ObservableField<Int>(View.GONE)
    private val toolbarVisibility = ObservableField<Int>(View.GONE)
    val gifDrawable = ObservableField<GifDrawable>()

    val titleText = ObservableField<String>("")

    /**
     * imageUrl is cleared first so an earlier URL does not linger. Type 1 sets imageUrl and the
     * title and shows progress. Every other type hides progress, shows the image and sets
     * mediaUrl. Type 3 also decodes the path into a GifDrawable, and any exception there shows the
     * error view instead. Type 0 shows the error view directly. Calling bindMedia again on the
     * same instance leaves earlier gif, error and image flags visible.
     */
    fun bindMedia(media: Media) {
        imageUrl.set("")
        if (media.mediaType == 1) {
            imageUrl.set(media.path)
            progressVisibility.set(View.VISIBLE)
            titleText.set(media.path)
            toolbarVisibility.set(View.VISIBLE)
        } else {
            progressVisibility.set(View.GONE)
            imageVisibility.set(View.VISIBLE)
            mediaUrl.set(media.path)

            if (media.mediaType == 3) {
                try {
                    gifDrawable.set(GifDrawable(media.path))
                    gifVisibility.set(View.VISIBLE)
                } catch (e: Exception) {
                    errorVisibility.set(View.VISIBLE)
                }
            } else if (media.mediaType == 0) {
                errorVisibility.set(View.VISIBLE)
            }
        }
    }

    fun onClick() {
        bigImageClickListener.toggleControls()

    }

    /**
     * The controls are flipped through the listener on each call. toolbarVisibility only ever
     * moves from GONE to VISIBLE here, never back.
     */
    fun toggleSystemUi() {
        if (bigImageClickListener.isShowingControls()) {
            bigImageClickListener.hideControls()
        } else {
            bigImageClickListener.showControls()
        }

        val visibility = toolbarVisibility.get()
        if (visibility != null) {
            if (visibility == View.GONE) {
                toolbarVisibility.set(View.VISIBLE)
            }
        }
    }
}
