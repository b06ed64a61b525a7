/*
 * Binds the photo viewer layout to a PhotoViewerActivityViewModel, whose single observable integer
 * sets the progress bar's visibility. Bit 1 marks a change of that field, bit 2 a new view model
 * and bit 4 a full invalidation. executeBindings takes and clears the flags, rereads and
 * re-registers the field, and applies its value to progressBar.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elmeno.app.gallery.ui.photoDetail.PhotoViewerActivityViewModel;

public class PhotoViewerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; both slots come from the layout's tags, which the constructor
     * clears after storing the views.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout rootLayout;
    private final ProgressBar progressBar;
    private PhotoViewerActivityViewModel mViewModel;
    private long mDirtyFlags = -1;

    public PhotoViewerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, used as slot 0 for visibilityState.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 4 is the full-refresh bit and falls inside mask 7, so the first pass always applies
            // the visibility.
            mDirtyFlags = 4;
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
        setViewModel((PhotoViewerActivityViewModel) variable);
        return true;
    }

    public void setViewModel(PhotoViewerActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgressVisibility((android.databinding.ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelProgressVisibility(android.databinding.ObservableField<Integer> ViewModelVisibilityState, int fieldId) {
        // A field id other than BR._all is ignored and triggers no rebind.
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1;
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
        int viewModelVisibilityStateGet = 0;
        com.elmeno.app.gallery.ui.photoDetail.PhotoViewerActivityViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.Integer> viewModelVisibilityState = null;

        // Mask 7 covers all three bits, so any pending change rereads the field; with only one
        // field there is nothing finer to select.
        if ((dirtyFlags & 7L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.visibilityState
                    viewModelVisibilityState = viewModel.getVisibilityState();
                }
                // A null field here unregisters slot 0, so a dropped view model's field no longer
                // triggers rebinds.
                updateRegistration(0, viewModelVisibilityState);


                if (viewModelVisibilityState != null) {
                    // read ViewModel.visibilityState.get()
                    viewModelVisibilityStateGet = ViewDataBinding.safeUnbox(viewModelVisibilityState.get());
                }
        }
        if ((dirtyFlags & 7L) != 0) {

            this.progressBar.setVisibility(viewModelVisibilityStateGet);
        }
    }
}
