/*
 * Shows the media search screen. The bound view model runs queries and fills results, while this
 * activity sets up the result list and toolbar, hides the keyboard when search visibility changes,
 * and tints the search field for the stored theme. When the user picks a result, a folder starts
 * the album explorer and a media item opens the photo viewer over all media currently in the
 * results.
 */
package com.elmeno.app.gallery.ui.search

import android.content.Context
import android.content.Intent
import android.databinding.Observable
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.SearchActivityBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.SearchItem
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.listeners.FolderListener
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer

class SearchActivity : BaseActivity<SearchActivityBinding, SearchActivityViewModel>(SearchActivityViewModel::class.java), FolderListener {
    override fun getLayoutId() = R.layout.activity_search

    override fun onViewModelReady(viewModel: SearchActivityViewModel) {
        binding.setViewModel(viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When any permission is missing, setup stops here and the list gets no adapter.
        if (!missingPermissions.isEmpty()) {
            return
        }

        val adapter = SearchItemAdapter(this)

        //Set up result list
        binding.suggestionList.setAdapter(adapter)

        //Toolbar
        setSupportActionBar(binding.toolbar)

        //Monitor search visible variable
        viewModel.searchVisible.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // This runs on every change of searchVisible, whether to shown or hidden; with no
                // focused view there is no window token, so nothing is hidden.
                var view = currentFocus
                if (view != null) {
                    // view is the currently focused view
                    var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        })


        //change search theme color

        var isDarkTheme: Boolean = sharedPreferences.getBoolean("isDark", false)
        var searchView = binding.searchView
        // search_mag_icon and search_src_text are the appcompat SearchView's own icon and
        // text-field ids; the !! assumes both are found.
        val searchIcon = searchView.findViewById<ImageView>(R.id.search_mag_icon)!!
        // SRC_IN paints the chosen color over the icon while keeping the icon's alpha shape.
        searchIcon.drawable!!.setColorFilter(ContextCompat.getColor(this,
                if (isDarkTheme) R.color.actionbar_text else R.color.colorPrimaryDarkDarkTheme), PorterDuff.Mode.SRC_IN)

        val searchTextView = searchView.findViewById<TextView>(R.id.search_src_text)!!

        searchTextView.setHintTextColor(ContextCompat.getColor(this,
                if (isDarkTheme) R.color.secondaryLightText else R.color.secondaryDarkText))


    }

    override fun onFolderSelected(item: SearchItem, position: Int) {
        // Flipping searchVisible here also fires the keyboard-hiding callback registered in
        // onCreate.
        viewModel.toggleSearchVisible();
        if (item.entity is Folder) {
            val intent = Intent(applicationContext, AlbumListExplorerActivity::class.java)
            intent.putExtra("folder", item.entity as Folder)
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            applicationContext.startActivity(intent)
        } else {
            val mediaResults = viewModel.getMediaResults()
            // The index is looked up in the media-only list rather than in results, so headers and
            // folders do not shift it; -1 means the entity is absent, and nothing opens.
            val idx = mediaResults.indexOf(item.entity)
            if (idx != -1) {
                PhotoViewer.show(supportFragmentManager, 0, mediaResults, idx)
            }

        }
    }
}
