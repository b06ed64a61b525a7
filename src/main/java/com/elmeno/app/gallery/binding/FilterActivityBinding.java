/*
 * Connects the filter screen's layout to a FilterAcitivityViewModel. The constructor looks up the
 * views. After that, setViewModel or a change in either of the model's two observables sets a bit
 * in mDirtyFlags. executeBindings later takes and clears those bits and pushes only the affected
 * values into the views: the items list goes to filterList through BindingAdapters.setFilterList,
 * and the title string goes to titleView. The bits are 1 for items, 2 for title, 4 for a replaced
 * view model and 8 for a full invalidation; toolbar, gpuImageView and seekBar are exposed but
 * never written here.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.model.NamedSelection;
import com.elmeno.app.gallery.ui.filter.FilterAcitivityViewModel;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FilterActivityBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots in the bindings array; slots 3 to 5 are found by id, and the
     * remaining slots 0 to 2 are the views whose tags the constructor clears after storing them.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Toolbar toolbar;
    public final RecyclerView filterList;
    public final GPUImageView gpuImageView;
    public final DiscreteSeekBar seekBar;
    public final TextView titleView;
    private final LinearLayout rootLayout;
    private FilterAcitivityViewModel mViewModel;
    /**
     * Starts with every bit set; the constructor's call to invalidateAll replaces this at once
     * with the single full-refresh bit 8.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.filterToolbar, 3);
        sViewsWithIds.put(R.id.gpuimage, 4);
        sViewsWithIds.put(R.id.seekBar, 5);
    }

    public FilterActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots, matching the ids 0 and 1 used by
        // updateRegistration in executeBindings and by the switch in onFieldChange.
        super(bindingComponent, root, 2);
        // 6 is the length of the returned array, one entry for each slot from 0 to 5 used below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.toolbar = (Toolbar) bindings[3];
        this.filterList = (RecyclerView) bindings[2];
        this.filterList.setTag(null);
        this.gpuImageView = (GPUImageView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.seekBar = (DiscreteSeekBar) bindings[5];
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing: bit 8 alone is enough, because both masks 0xd and 0xe
            // contain it, so every value is reread and reapplied.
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
        // Any other variable id is rejected by returning false, and the current view model stays
        // in place.
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((FilterAcitivityViewModel) variable);
        return true;
    }

    public void setViewModel(FilterAcitivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelItems((android.databinding.ObservableList<NamedSelection>) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelItems(android.databinding.ObservableList<NamedSelection> ViewModelItems, int fieldId) {
        // Only a whole-object notification (BR._all) marks the items dirty; any other field id
        // returns false, so the base class requests no rebind.
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(android.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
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
        android.databinding.ObservableList<NamedSelection> viewModelItems = null;
        com.elmeno.app.gallery.ui.filter.FilterAcitivityViewModel viewModel = mViewModel;
        java.lang.String viewModelTitleGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelTitle = null;

        // 0xf is the union of all four bits, so nothing is read when no change is pending.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd = 8|4|1, so the list is reread when it changed, when the view model was replaced
            // or after a full invalidation. Example: a title change leaves flags = 2, and 2 & 0xd
            // = 0, so the list is neither reread nor reapplied.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read ViewModel.items
                    viewModelItems = viewModel.getFilterModels();
                }
                // Runs even when viewModelItems is null, so a removed view model unregisters the
                // old list from slot 0.
                updateRegistration(0, viewModelItems);
            }

            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read ViewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                updateRegistration(1, viewModelTitle);

                // With a null field, viewModelTitleGet stays null and is handed to setText as
                // null.
                if (viewModelTitle != null) {
                    // read ViewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
        }
        // Uses the same masks as the read phase, so a view is only written when its value was just
        // read.
        if ((dirtyFlags & 0xdL) != 0) {

            com.elmeno.app.gallery.core.BindingAdapters.setFilterList(this.filterList, viewModelItems);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelTitleGet);
        }
    }
}
