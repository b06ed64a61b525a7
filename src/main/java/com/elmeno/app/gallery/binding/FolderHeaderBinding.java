package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderHeaderViewModel;

/**
 * Binds the folder header. It observes no fields (count 0), and title is found by id only, so d()
 * writes no views.
 */
public class FolderHeaderBinding extends ViewDataBinding {
    private final LinearLayout root;
    public final TextView title;
    private FolderHeaderViewModel viewModel;
    private static final ViewDataBinding.b_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.header, 1);
    }

    private long mDirtyFlags = -1L;

    public FolderHeaderBinding(android.databinding.f bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.a(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.title = (TextView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        a(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This is the full-rebind bit. No other bit is ever set, because setViewModel does not
            // mark anything dirty.
            mDirtyFlags = 0x2L;
        }
        g();
    }

    @Override
    public boolean e() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * This only stores the view model. Nothing is marked dirty and d() never reads it.
     */
    public void setViewModel(FolderHeaderViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change is reported as not handled.
        return false;
    }

    @Override
    protected void d() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
