/*
 * Binds the search screen to a SearchActivityViewModel. An observable integer sets
 * emptyStateLayout's visibility, an observable list of ListItem feeds suggestionList through
 * BindingAdapters.setSearchList, and a plain query listener is attached to searchView through
 * BindingAdapters.setSearchListener. Bit 1 marks an emptyVisibility change, bit 2 a results
 * change, bit 4 a new view model and bit 8 a full invalidation. executeBindings takes and clears
 * the flags, rereads what the masks select and applies it.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.ListItem;
import com.elmeno.app.gallery.ui.search.SearchActivityViewModel;

public class SearchActivityBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only toolbar (slot 4) and historyHeaderLayout (slot 5) are found by id; slots 0 to 3 are
     * tagged views whose tags are cleared.
     */
    private static final SparseIntArray sViewsWithIds;

    public final CoordinatorLayout rootLayout;
    public final LinearLayout historyHeaderLayout;
    public final LinearLayout emptyStateLayout;
    public final RecyclerView suggestionList;
    public final SearchView searchView;
    public final Toolbar toolbar;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.historyHeaderLayout, 5);
    }

    private SearchActivityViewModel mViewModel;
    /**
     * Starts with every bit set, until the constructor's invalidateAll narrows it to bit 8.
     */
    private long mDirtyFlags = -1;

    public SearchActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 for emptyVisibility and 1 for results.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.historyHeaderLayout = (LinearLayout) bindings[5];
        this.emptyStateLayout = (LinearLayout) bindings[3];
        this.emptyStateLayout.setTag(null);
        this.suggestionList = (RecyclerView) bindings[2];
        this.suggestionList.setTag(null);
        this.searchView = (SearchView) bindings[1];
        this.searchView.setTag(null);
        this.toolbar = (Toolbar) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in all three masks 0xd, 0xe and 0xc, so everything is reread and reapplied.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((SearchActivityViewModel) variable);
        return true;
    }

    public void setViewModel(SearchActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 4 is in every mask and, apart from bit 8, is the only bit that rereads the query
            // listener.
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEmptyVisibility((android.databinding.ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeViewModelSuggestions((android.databinding.ObservableArrayList<ListItem>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelEmptyVisibility(android.databinding.ObservableField<Integer> ViewModelEmptyVisibility, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSuggestions(android.databinding.ObservableArrayList<ListItem> ViewModelSuggestions, int fieldId) {
        // Only BR._all marks results dirty; returning true makes the base class request a rebind.
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelEmptyVisibilityGet = 0;
        android.databinding.ObservableArrayList<com.elmeno.app.gallery.core.ListItem> viewModelSuggestions = null;
        com.elmeno.app.gallery.ui.search.SearchActivityViewModel viewModel = mViewModel;
        // The query listener has no dirty bit or registration slot of its own.
        android.support.v7.widget.SearchView.OnQueryTextListener viewModelQueryListener = null;
        android.databinding.ObservableField<java.lang.Integer> viewModelEmptyVisibility = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd = 8|4|1. Example: a change to results leaves flags = 2; 2 & 0xd = 0 and 2 & 0xc
            // = 0, so only the 0xe branch runs.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.emptyVisibility
                        viewModelEmptyVisibility = viewModel.getEmptyVisibility();
                    }
                    updateRegistration(0, viewModelEmptyVisibility);


                    if (viewModelEmptyVisibility != null) {
                        // read ViewModel.emptyVisibility.get()
                        viewModelEmptyVisibilityGet = ViewDataBinding.safeUnbox(viewModelEmptyVisibility.get());
                    }
            }
            // 0xc = 8|4: the listener comes from a plain getter and is not registered, so a new
            // listener inside the view model is only picked up after setViewModel or
            // invalidateAll.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.queryListener
                        viewModelQueryListener = viewModel.getQueryListener();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.results
                        viewModelSuggestions = viewModel.getResults();
                    }
                    // The list itself is registered in slot 1, so changes it reports set bit 2; it
                    // is passed on whole rather than read with get().
                    updateRegistration(1, viewModelSuggestions);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null field gives 0 here, which is View.VISIBLE.
            this.emptyStateLayout.setVisibility(viewModelEmptyVisibilityGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Called again with the same list object on every bit-2 change, as well as after a new
            // view model or a full invalidation.
            com.elmeno.app.gallery.core.BindingAdapters.setSearchList(this.suggestionList, viewModelSuggestions);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.elmeno.app.gallery.core.BindingAdapters.setSearchListener(this.searchView, viewModelQueryListener);
        }
    }
}
