/*
 * Holds the settings screen's root layout, toolbar and content container along with a
 * SettingsActivityViewModel reference, without binding any values. Nothing is observed: the base
 * class gets zero observable slots, onFieldChange always returns false, and executeBindings only
 * clears the dirty flags.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.settings.SettingsActivityViewModel;

public class SettingsActivityBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * toolbar (slot 1) and content_fragment (slot 2) are found by id; slot 0 is the root, whose
     * tag is cleared.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout contentFragment;
    public final LinearLayout rootLayout;
    public final Toolbar toolbar;

    private SettingsActivityViewModel mViewModel;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.content_fragment, 2);
    }

    public SettingsActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, so nothing is registered and onFieldChange is never given a slot
        // to handle.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.contentFragment = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Since executeBindings checks no bit, this value only keeps hasPendingBindings true
            // until the next pass clears it.
            mDirtyFlags = 2;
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
        setViewModel((SettingsActivityViewModel) variable);
        return true;
    }

    public void setViewModel(SettingsActivityViewModel ViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
