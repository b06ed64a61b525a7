/*
 * Wraps the folder header layout: the constructor maps the root LinearLayout and the TextView with
 * id header, exposes that text view as title, and keeps whatever view model is handed to it.
 * invalidateAll only marks the binding as pending until the next executeBindings pass clears the
 * mask.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderHeaderViewModel;

/**
 * Binds the folder header. It observes no fields (count 0), and title is found by id only, so executeBindings()
 * writes no views.
 */
public class FolderHeaderBinding extends ViewDataBinding {
    private final LinearLayout root;
    public final TextView title;
    private FolderHeaderViewModel viewModel;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The view with id header fills slot 1, which the constructor reads back as title; its tag
        // is left as is.
        sViewsWithIds.put(R.id.header, 1);
    }

    private long mDirtyFlags = -1L;

    public FolderHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots are mapped: 0 is the root, found through its tag, and 1 is the header found by
        // id.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.title = (TextView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 only makes hasPendingBindings return true until executeBindings resets the mask
            // to 0.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id returns false so the caller knows this binding does not hold that
        // variable.
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((FolderHeaderViewModel) variable);
        return true;
    }

    /**
     * This only stores the view model. Nothing is marked dirty and executeBindings() never reads it.
     */
    public void setViewModel(FolderHeaderViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the mask under the lock is all this pass does.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
