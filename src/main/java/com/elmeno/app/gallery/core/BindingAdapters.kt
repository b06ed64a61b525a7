package com.elmeno.app.gallery.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.databinding.BindingAdapter
import android.databinding.ObservableList
import android.graphics.Bitmap
import android.net.Uri
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TableLayout
import android.widget.TextView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.github.piasy.biv.view.BigImageView
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.NamedSelection
import com.elmeno.app.gallery.ui.filter.FilterAdapter
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.ViewPagerAdapter
import com.elmeno.app.gallery.ui.search.SearchItemAdapter
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.windowManager
import java.io.File

object BindingAdapters {

    // Makes View visible or removes it from the layout (GONE) according to given state.
    // Used by bindings on layout.
    @JvmStatic
    @BindingAdapter("invisible")
    fun setVisible(view: View, visible: Boolean) {
        // False means GONE rather than INVISIBLE, so the view takes no space.
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    // Fades the View in or out; after fading out the View is removed from the layout (GONE).
    @JvmStatic
    @BindingAdapter("fadeVisible")
    fun setFadeVisible(view: View, visible: Boolean) {
        val endAlpha: Float
        if (visible) {
            // Visibility is set before the fade-in so it can be seen; on fade-out it stays visible
            // until the animation ends.
            view.visibility = View.VISIBLE
            endAlpha = 1f
        } else {
            endAlpha = 0f
        }
        // Stops any Animation started with startAnimation, such as startFadeIn's, before the alpha
        // animation runs.
        view.clearAnimation()
        view.animate()
            .alpha(endAlpha)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.clearAnimation()
                    if (!visible) {
                        view.visibility = View.GONE
                    }
                }
            })
    }

    // Used by bindings on layout.
    @JvmStatic
    @BindingAdapter("layout_weight")
    fun setLayoutWeight(view: View, weight: Float) {
        // Zero height lets the weight share out the parent's vertical space; earlier layout
        // params, including margins, are replaced.
        val param = TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight)
        view.layoutParams = param
    }

    // Links the TabLayout to the ViewPager, whose PagerAdapter is a BaseTabAdapter.
    // Icons are changed according to clicked and prior tabs.
    // onTabSelected is called on the fragment of the selected tab.
    @JvmStatic
    @BindingAdapter("setupTabs")
    fun setupTabs(tabLayout: TabLayout, viewPager: ViewPager) {
        // setupWithViewPager rebuilds the tabs from the adapter, so icons must be set after this
        // call.
        tabLayout.setupWithViewPager(viewPager, true)
        // With three tabs this keeps every page alive, so switching tabs never recreates a
        // fragment.
        viewPager.offscreenPageLimit = 5
        // Icons assume tab 0 is selected at start; tabs beyond index 2 get no icon.
        tabLayout.getTabAt(0)?.setIcon(R.drawable.ic_tab_0_selected_24dp)
        tabLayout.getTabAt(1)?.setIcon(R.drawable.ic_tab_1_unselected_24dp)
        tabLayout.getTabAt(2)?.setIcon(R.drawable.ic_tab_2_unselected_24dp)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                when (tab.position) {

                    0 -> tab.setIcon(R.drawable.ic_tab_0_unselected_24dp)
                    1 -> tab.setIcon(R.drawable.ic_tab_1_unselected_24dp)
                    2 -> tab.setIcon(R.drawable.ic_tab_2_unselected_24dp)
                }


            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                when (tab.position) {

                    0 -> {
                        tab.setIcon(R.drawable.ic_tab_0_selected_24dp)
                        tabLayout.getTabAt(1)?.setIcon(R.drawable.ic_tab_1_unselected_24dp)
                        tabLayout.getTabAt(2)?.setIcon(R.drawable.ic_tab_2_unselected_24dp)

                    }
                    1 -> {
                        tab.setIcon(R.drawable.ic_tab_1_selected_24dp)
                        tabLayout.getTabAt(0)?.setIcon(R.drawable.ic_tab_0_unselected_24dp)
                        tabLayout.getTabAt(2)?.setIcon(R.drawable.ic_tab_2_unselected_24dp)

                    }
                    2 -> {
                        tab.setIcon(R.drawable.ic_tab_2_selected_24dp)
                        tabLayout.getTabAt(1)?.setIcon(R.drawable.ic_tab_1_unselected_24dp)
                        tabLayout.getTabAt(0)?.setIcon(R.drawable.ic_tab_0_unselected_24dp)

                    }
                }
                // The pager adapter must be a BaseTabAdapter whose list has a BaseFragment at
                // every tab position, or the cast or lookup throws.
                val pagerAdapter = viewPager.adapter as BaseTabAdapter
                val fragment = pagerAdapter.getFragments().get(tab.position) as BaseFragment<*, *>
                fragment.onTabSelected()
            }

        })
    }

    // The results list (search items and headers) is set as the data for the SearchItemAdapter.
    @JvmStatic
    @BindingAdapter("searchList")
    fun setSearchList(view: RecyclerView, searchList: List<ListItem>) {
        // The adapter must already be a SearchItemAdapter; clearing the pool stops holders built for
        // the previous list from being reused.
        val adapter = view.adapter as SearchItemAdapter
        view.recycledViewPool.clear()
        adapter.setItems2(searchList)
    }

    // NamedSelection list is set as the data for Filters RecyclerView adapter.
    @JvmStatic
    @BindingAdapter("filterList")
    fun setFilterList(view: RecyclerView, filterList: List<NamedSelection>) {
        val adapter = view.adapter as FilterAdapter
        view.recycledViewPool.clear()
        adapter.setItems(filterList)
    }

    // Media list is set as the data for ViewPager adapter.
    @JvmStatic
    @BindingAdapter("pagerList")
    fun setPagerList(view: ViewPager, pagerList: ObservableList<Media>) {
        val adapter = view.adapter as ViewPagerAdapter
        // Notifying after the list is replaced makes the pager ask again for its page count.
        adapter.setMediaList(pagerList)
        adapter.notifyDataSetChanged()
    }

    // Sets the page activated in ViewPager.
    @JvmStatic
    @BindingAdapter("pagerCurrentPage")
    fun setCurrentPage(view: ViewPager, page: Int) {
        view.currentItem = page
    }

    // Shows or hides the Floating Action Button.
    @JvmStatic
    @BindingAdapter("fabShown")
    fun setFabShown(view: FloatingActionButton, visible: Boolean) {
        if (visible) {
            view.show()
        } else {
            view.hide()
        }
    }

    // Sets fade in transition in given layout.
    @JvmStatic
    @BindingAdapter("startFadeIn")
    fun startFadeIn(view: View, visible: Boolean) {
        // False does nothing; it never hides the view.
        if (visible) {
            val fadeIn = AnimationUtils.loadAnimation(view.context, R.anim.fade_in)
            view.startAnimation(fadeIn)
        }
    }

    // Shows the image at the given path in a scalable BigImageView.
    @JvmStatic
    @BindingAdapter("imagePath")
    fun setImagePath(view: BigImageView, path: String?) {

        // A null or empty path leaves whatever image was shown before.
        if (path.isNullOrEmpty()) return

        // showImage function accepts Uri arg only
        val uri = Uri.fromFile(File(path))

        view.showImage(uri)
        view.contentDescription = "image"
    }

    // Sets up the video player with the given video path.
    @JvmStatic
    @BindingAdapter("videoPath")
    fun setVideoPath(view: JZVideoPlayerStandard, path: String?) {

        // Screen state 2 is passed to the player, no extra objects.
        view.setUp(path, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN)
    }

    // Loads the image at the given path with Fresco and sets it as the player's thumbnail.
    @JvmStatic
    @BindingAdapter("backgroundImage")
    fun setBackgroundImage(view: JZVideoPlayerStandard, newImagePath: String) {
        if (newImagePath.isNotEmpty()) {
            val source = Uri.fromFile(File(newImagePath))
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(source).build()
            // The callers-context argument is this object itself.
            val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, BindingAdapters)
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {

                override fun onNewResultImpl(fetchedBitmap: Bitmap?) {

                    var bitmap = fetchedBitmap
                    // The data source is closed only once it has finished with a non-null bitmap;
                    // intermediate results leave it open.
                    if (dataSource.isFinished && bitmap != null) {
                        bitmap = Bitmap.createBitmap(bitmap)
                        dataSource.close()
                    }

                    // Results arrive on the thread that delivers them, so the view is touched only
                    // from the UI thread.
                    view.context.runOnUiThread {
                        view.thumbImageView.setImageBitmap(bitmap)
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                    // Closing on failure releases the request's resources.
                    dataSource?.close()
                }
            }, CallerThreadExecutor.getInstance())
        }
    }

    /**
     * Replaces any listener set before; a SearchView holds only one.
     */
    @JvmStatic
    @BindingAdapter("searchListener")
    fun setSearchListener(view: SearchView, searchListener: SearchView.OnQueryTextListener) {
        view.setOnQueryTextListener(searchListener)
    }

    // Loads the image at the given path into the SimpleDraweeView,
    // resized with ResizeOptions to the screen width divided by divisor.
    @JvmStatic
    @BindingAdapter("resizedImagePath", "divisor")
    fun setResizedImage(imageView: SimpleDraweeView, newImagePath: String, divisor: Int) {
        if (newImagePath.isNotEmpty()) {
            val con = imageView.context
            val wm = con.windowManager
            val display = wm.defaultDisplay
            // Example: a 1080 px wide screen with divisor 3 decodes a 360 x 360 target; a divisor
            // of 0 throws.
            val screenWidth = display.width
            val width = screenWidth / divisor

            val source = Uri.fromFile(File(newImagePath))
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(source)
                    .setLocalThumbnailPreviewsEnabled(false)
                    .setResizeOptions(ResizeOptions(width, width))
                    .build()

            imageView.setImageRequest(imageRequest)
        } else {
            // Clearing on an empty path keeps a recycled view from showing an older image.
            imageView.setImageBitmap(null)
        }
    }

    @JvmStatic
    @BindingAdapter("textOrHide")
    fun setTextOrHide(textView: TextView, text: String) {
        // Only the exact empty string hides the view; blank text stays visible.
        textView.visibility = if (text == "") View.GONE else View.VISIBLE
        textView.text = text
    }

}
