/*
 * Runs media searches for a SearchView and exposes the results and an empty-state visibility for
 * binding. Text changes and submits both go through performSearch. It clears results for queries
 * under three characters and tags each longer query with a token, so callbacks from superseded
 * queries are dropped. searchVisible flips on a submitted query of three or more characters and is
 * observed by the activity.
 */
package com.elmeno.app.gallery.ui.search

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.Toast
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.SearchItem
import com.elmeno.app.gallery.util.folder.MediaSearcher

class SearchActivityViewModel(app: Application) : AndroidViewModel(app), SearchView.OnQueryTextListener {

    val results = ObservableArrayList<ListItem>();

    private val mSearchProvider by lazy { MediaSearcher(getApplication()) }

    val emptyVisibility = ObservableField<Int>(View.VISIBLE)

    /**
     * This is incremented on every query, including short ones, so even a short query invalidates
     * callbacks still pending.
     */
    private val queryToken = ObservableInt(0)
    val queryListener: SearchView.OnQueryTextListener = this
    val searchVisible = ObservableField<Boolean>(false);
    override fun onQueryTextSubmit(query: String): Boolean {
        performSearch(query)
        // performSearch has already run above; this only decides between toggling visibility and
        // warning that the query is too short.
        if (query.length > 2) {
            toggleSearchVisible();

        } else {
            Toast.makeText(getApplication(), getApplication<Application>().getString(R.string.min_tree_character), Toast.LENGTH_SHORT).show()
        }

        return true;
    }

    override fun onQueryTextChange(newText: String): Boolean {
        performSearch(newText)
        return true;
    }

    private fun performSearch(query: String) {
        if (query.length < 3) {
            queryToken.set(queryToken.get()+1)
            results.clear()
            emptyVisibility.set(View.VISIBLE)
        } else {
            queryToken.set(queryToken.get()+1)
            val token = queryToken.get()
            // These counters are local to this call, so each query counts its own callbacks and
            // items.
            var resultReceived = 0
            var dataCount = 0

            mSearchProvider.search(query) { data: List<ListItem> ->
                // results of an outdated query are ignored
                if (queryToken.get() == token) {
                    resultReceived++

                    if ((!data.isEmpty() && dataCount == 0) ||
                            (resultReceived == 3 && data.isEmpty() && dataCount == 0))
                        results.clear()

                    dataCount = dataCount + data.size
                    results.addAll(data)
                    if (results.size == 0) {
                        emptyVisibility.set(View.VISIBLE)
                    } else {
                        emptyVisibility.set(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * Keeps only SearchItem entries whose entity is Media, in results order; the activity indexes
     * into this list for the photo viewer.
     */
    fun getMediaResults(): List<Media> {
        return results
                .filterIsInstance<SearchItem>()
                .filter { it.entity is Media }
                .map { it.entity as Media }
    }

    fun toggleSearchVisible() {
        searchVisible.set(!searchVisible.get()!!);
    }
}
