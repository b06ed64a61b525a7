/*
 * Opens a photo or video that another app hands over in an intent and shows it in PhotoViewer. The
 * launching intent is read in onCreate, and its data URI is routed to one of three view-model
 * loaders. Each loader reports back through onMediaListLoaded, either with a list to show or with
 * an empty list that ends the screen. The view model's visibilityState is bound to the layout and
 * is set to GONE once the viewer appears.
 */
package com.elmeno.app.gallery.ui.photoDetail

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.PhotoViewerBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.MediaListLoadListener
import com.elmeno.app.gallery.util.UriPathResolver
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import java.io.File

/**
 * Also serves as the view model's MediaListLoadListener, registered in onViewModelReady.
 */
class PhotoViewerActivity : BaseActivity<PhotoViewerBinding, PhotoViewerActivityViewModel>(PhotoViewerActivityViewModel::class.java, false, false), MediaListLoadListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the launching intent is handled, once per creation.
        handleIntent(intent)
    }


    /**
     * An empty list means nothing could be opened, so an error toast is shown and the screen is
     * left without building a viewer. The view model reports from a background pool, so this runs
     * on the main thread.
     */
    override fun onMediaListLoaded(list: List<Media>, index:Int, uriType: PhotoViewer.Companion.UriType) = runOnUiThread {
        if(list.isEmpty()){
            Toast.makeText(applicationContext,R.string.open_outsource_error,Toast.LENGTH_LONG).show()
            onBackPressed()
            return@runOnUiThread
        }

        // Closing the viewer finishes the activity.
        val controls = object: PhotoViewer.PhotoViewerEventListener{
            override fun onViewerDismissed() {finish()}
            override fun onViewerShown() {viewModel.visibilityState.set(View.GONE)
            }
        }
        // PhotoViewer takes uriType so it can treat copied content differently from a real file.
        PhotoViewer.show(supportFragmentManager,2, list,index,controls,uriType)
    }

    /**
     * An intent without data is ignored, so nothing is loaded and the screen stays as it is.
     */
    private fun handleIntent(it: Intent){
        if(it.data!=null){
            try {
                val resolver = UriPathResolver()
                val path = resolver.getPath(applicationContext, it.data)
                // Storage permissions are needed only when a real file path is involved. Content
                // that resolves to no path is read through the content resolver instead, so it
                // skips this check.
                if(path!=null || it.action=="com.android.camera.action.REVIEW"){
                    if(Build.VERSION.SDK_INT > 21) {
                        val missing = missingPermissions
                        if(!missing.isEmpty()) {
                            requestStoragePermissions(missing)
                            // Returns without loading anything while permissions are being
                            // requested.
                            return
                        }
                    }
                }

                // A review action opens the file's whole folder, a resolvable path opens just that
                // file, and anything else is copied from the content URI.
                if(it.action == "com.android.camera.action.REVIEW"){
                        viewModel.showFileInGallery(File(resolver.getPath(applicationContext, it.data)!!))
                } else if(resolver.getPath(applicationContext, it.data)!=null){
                    viewModel.showStandaloneFile(File(resolver.getPath(applicationContext, it.data)))
                } else {
                    viewModel.openIntentContent(it)
                }

            }catch (e:Exception){
                  timber.log.Timber.e(e)
                  Toast.makeText(applicationContext,R.string.open_outsource_error, Toast.LENGTH_LONG).show()
                  finish()
                  println(e)
            }

        }
    }



    override fun getLayoutId(): Int { return R.layout.activity_photo_viewer }

    override fun onViewModelReady(viewModel: PhotoViewerActivityViewModel) {
        binding.setViewModel(viewModel)
        // The view model reports through this lateinit listener, so it must be set before any
        // loader finishes.
        viewModel.onMediaListLoadedListener = this
    }


}
