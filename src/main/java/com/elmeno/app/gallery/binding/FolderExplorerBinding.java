/*
 * Binds a folder view to a FolderExplorerViewModel: a progress bar follows the integer in
 * getProgressVisibility(), and an empty-state text and image follow the boolean in getEmpty().
 * Changes arrive as bits in dirtyFlags, set by setViewModel, invalidateAll or a watched field
 * firing onFieldChange. executeBindings then takes and clears those bits and updates only the
 * views they cover. It also re-registers the two watched fields under local ids 0 and 1, so a
 * replaced view model's fields are followed from then on.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerViewModel;

public class FolderExplorerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private FolderExplorerViewModel viewModel;
    // Bit flags marking which bindings still have to be re-evaluated.
    private long dirtyFlags;
    private final ProgressBar progressBar;
    private final TextView emptyText;
    public final RecyclerView mediaList;
    public final ImageView emptyImage;
    public final RelativeLayout rootLayout;

    public FolderExplorerBinding(DataBindingComponent bindingComponent, View view) {
        // The 2 is the number of watched observable fields: local id 0 is the progress visibility
        // field and local id 1 is the empty flag.
        super(bindingComponent, view, 2);
        this.dirtyFlags = -1L;
        // Five views are collected. Indexes 0 to 3 are found by their binding tags, which are
        // cleared below once found. Index 4, mediaList, is found by its id through sViewsWithIds,
        // so its tag is left alone.
        Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag((Object) null);
        this.emptyText = (TextView) bindings[3];
        this.emptyText.setTag((Object) null);
        this.mediaList = (RecyclerView) bindings[4];
        this.emptyImage = (ImageView) bindings[2];
        this.emptyImage.setTag((Object) null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the bits instead of ORing them in. Bit 8 lies in both masks, 13 and
            // 14, of executeBindings, so on its own it re-reads every field and refreshes every
            // view.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the viewModel variable is accepted, and any other id returns false. A value of
        // another type fails the cast with a ClassCastException.
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((FolderExplorerViewModel) variable);
        return true;
    }

    public void setViewModel(FolderExplorerViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 also lies in both masks, so the next pass reads both fields of the new view
            // model and moves the registrations to them.
            this.dirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration calls in executeBindings. A true result marks the
        // binding dirty and makes the base class request a rebind.
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelProgress((ObservableField) object, fieldId);
            case 1:
                return this.onChangeViewModelFlag((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelProgress(ObservableField<Integer> viewModelProgress, int fieldId) {
        // Field id 0 is the whole-value change that ObservableField.set reports; any other id is
        // ignored.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelFlag(ObservableField<Boolean> viewModelFlag, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        FolderExplorerViewModel viewModel = this.viewModel;
        // These defaults stand when there is no view model or field. safeUnbox turns null into 0,
        // which is View.VISIBLE, and into false for the flag.
        boolean viewModelFlagViewModelVisibleViewVISIBLE = false;
        int viewModelProgressViewModelVisibleViewGONE = 0;
        if ((dirtyFlags & 15L) != 0L) {
            // 13 is bits 1, 4 and 8. For example, a progress change alone sets dirtyFlags to 1; 1
            // & 13 is 1 and 1 & 14 is 0, so only the progress bar is read and updated.
            if ((dirtyFlags & 13L) != 0L) {
                ObservableField<Integer> viewModelProgress = null;
                if (viewModel != null) {
                    viewModelProgress = viewModel.getProgressVisibility();
                }
                // Moves the local id 0 listener to this field, or drops it when the field is null,
                // so a replaced view model's old field stops causing rebinds.
                this.updateRegistration(0, viewModelProgress);
                viewModelProgressViewModelVisibleViewGONE = ViewDataBinding.safeUnbox(viewModelProgress != null ? viewModelProgress.get() : null);
            }
            if ((dirtyFlags & 14L) != 0L) {
                ObservableField<Boolean> viewModelFlag = null;
                if (viewModel != null) {
                    viewModelFlag = viewModel.getEmpty();
                }
                this.updateRegistration(1, viewModelFlag);
                viewModelFlagViewModelVisibleViewVISIBLE = ViewDataBinding.safeUnbox(viewModelFlag != null ? viewModelFlag.get() : null);
            }
        }
        if ((dirtyFlags & 13L) != 0L) {
            this.progressBar.setVisibility(viewModelProgressViewModelVisibleViewGONE);
        }
        if ((dirtyFlags & 14L) != 0L) {
            BindingAdapters.setVisible(this.emptyText, viewModelFlagViewModelVisibleViewVISIBLE);
            BindingAdapters.setVisible(this.emptyImage, viewModelFlagViewModelVisibleViewVISIBLE);
        }
    }

    static {
        sViewsWithIds.put(R.id.mediaList, 4);
    }
}
