/*
 * Shows one picture in a GPU image view with a horizontal list of filters, applies the chosen
 * filter and saves the filtered picture. onCreate sets up the list and asks the view model for
 * filters. It then reads the "media" extra, decodes that file through Fresco into the GPU view and
 * selects index 0. A selection goes to FilterTools with this activity as listener, and
 * onFilterChanged installs the filter it receives. An adjustable filter's strength then follows
 * the seek bar. Choosing save writes the picture and shows a progress dialog; onPictureSaved sets
 * RESULT_OK, closes the dialog and finishes.
 */
package com.elmeno.app.gallery.ui.filter

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.FilterActivityBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.ScrollListener
import com.elmeno.app.gallery.util.FilterTools
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import org.jetbrains.anko.indeterminateProgressDialog

class FilterActivity: BaseActivity<FilterActivityBinding, FilterAcitivityViewModel>(FilterAcitivityViewModel::class.java),
        ScrollListener, FilterTools.FilterListener, GPUImageView.OnPictureSavedListener, DiscreteSeekBar.OnProgressChangeListener {

    private var gpuImageView: GPUImageView? = null
    private var filter: GPUImageFilter? = null
    private var filterHandler: FilterTools.FilterHandler? = null
    lateinit var media: Media
    /**
     * Built on first use, which is the first save, so the dialog exists by the time onPictureSaved
     * dismisses it.
     */
    private val progressDialog: ProgressDialog by lazy {
        indeterminateProgressDialog("Plese Wait ...", "Image Saving")
    }

    override fun onViewModelReady(viewModel: FilterAcitivityViewModel) {
        binding.setViewModel(viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without permissions the rest of setup is skipped, so no list, image or media is set up.
        if (missingPermissions.isNotEmpty()) {
            return
        }

        setSupportActionBar(findViewById(R.id.filterToolbar))
        val itemAdapter = FilterAdapter(application as Application, this)
        binding.filterList.adapter = itemAdapter
        binding.filterList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        viewModel.loadFilters()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp)

        // The !! throws if the screen is started without a "media" parcelable extra.
        media = intent.getParcelableExtra("media")!!

        val seekBar = binding.seekBar
        seekBar.setOnProgressChangeListener(this)

        gpuImageView = findViewById(R.id.gpuimage)
        (gpuImageView as GPUImageView).setScaleType(GPUImage.ScaleType.CENTER_INSIDE)

        val path = media.path
        val file = File(path)
        val uri = Uri.fromFile(file)

        loadImage(uri)
        // Selecting index 0 at start scrolls the list to the first filter and hands that index to
        // FilterTools, like a tap would.
        onPageIndexChanged(0)
    }

    override fun onPictureSaved(uri: Uri) {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        progressDialog.dismiss()
        finish()
    }

    private fun saveImage(){
        // The name is the clock in milliseconds plus ".jpg", so a clock of 12345 gives
        // "12345.jpg". Passing this makes onPictureSaved the callback.
        val fileName : String = System.currentTimeMillis().toString() + ".jpg"
        gpuImageView?.saveToPictures("GM", fileName, this)
    }

    private fun applyFilter(filterModel: GPUImageFilter?) {
        // A filter is replaced when none is installed yet or when a non-null one arrives. A null
        // arriving after a filter was set keeps the current filter.
        if (filter == null || filterModel != null) {
            filter = filterModel
            gpuImageView?.setFilter(filter)
            filterHandler = FilterTools.FilterHandler(filter)
            // An adjustable filter shows the seek bar reset to the middle value 50 with matching
            // intensity. Any other filter hides the bar.
            if (filterHandler!!.isAdjustable) {
                binding.seekBar.visibility = View.VISIBLE
                binding.seekBar.progress = 50
                filterHandler?.setIntensity(50)
                gpuImageView?.requestRender()
            } else
                binding.seekBar.visibility = View.GONE
        }
    }

    override fun onProgressChanged(seekBar: DiscreteSeekBar, progress: Int, fromUser: Boolean) {
        // fromUser is not checked, so progress set from code, such as the reset to 50, is applied
        // as well.
        filterHandler?.setIntensity(progress)
        gpuImageView?.requestRender()
    }

    override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}

    override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {}

    private fun loadImage(uri: Uri){
        val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .build()
        // The subscriber runs on CallerThreadExecutor, so callbacks run on whatever thread
        // delivers the result.
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this)
        dataSource.subscribe(object: BaseBitmapDataSubscriber(){

            override fun onNewResultImpl(bitmap: Bitmap?) {
                var bitmapImage = bitmap
                // Fresco's bitmap is only valid during this callback, so the final result is
                // copied with createBitmap before the data source is closed. Intermediate results
                // are passed on uncopied.
                if(dataSource.isFinished && bitmap != null){
                    bitmapImage = Bitmap.createBitmap(bitmap)
                    dataSource.close()
                }
                gpuImageView?.setImage(bitmapImage)
            }

            override fun onFailureImpl(source: DataSource<CloseableReference<CloseableImage>>?) {
                // A failed load closes the source and leaves the view without an image.
                source?.close()
            }
        }, CallerThreadExecutor.getInstance())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_filter
    }

    override fun onPageIndexChanged(position: Int) {
        FilterTools().selectPosition(this, this, position)
        // Scroll so that the selected filter stays visible together with its neighbour
        val llm = binding.filterList.layoutManager as LinearLayoutManager
        // Example: position 0 scrolls to 0. If the first visible row is 3, position 4 is below 5,
        // so the list scrolls to 3. If the last visible row is 8, position 7 is above 6, so it
        // scrolls to 8. Other positions do not scroll.
        if (position == 0) {
            binding.filterList.smoothScrollToPosition(position)
        } else if (position < llm.findFirstVisibleItemPosition() + 2) {
            binding.filterList.smoothScrollToPosition(position - 1)
        } else if (position > llm.findLastVisibleItemPosition() - 2) {
            binding.filterList.smoothScrollToPosition(position + 1)
        }
    }

    override fun onFilterChanged(filterModel: GPUImageFilter?) {
        applyFilter(filterModel)
        // Redraws even when applyFilter kept the current filter.
        gpuImageView?.requestRender()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.album_list_filter_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The clear icon acts as back and finishes without setting a result here.
                this.onBackPressed()
            }

            R.id.save -> {
                // The dialog stays up until onPictureSaved dismisses it and closes the screen.
                saveImage()
                progressDialog.show()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
