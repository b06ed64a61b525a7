/*
 * Binds the info layout: it looks up the root layout, lockImage and nameText and stores an
 * InfoFragmentViewModel. It reads no values and watches no fields, so its views keep whatever the
 * layout itself gives them.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.privateRoom.info.InfoFragmentViewModel;

public class InfoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private InfoFragmentViewModel viewModel;
    private long dirtyFlags;
    public final ImageView lockImage;
    private final ConstraintLayout rootLayout;
    public final TextView nameText;

    public InfoBinding(DataBindingComponent bindingComponent, View view) {
        // The 0 means no observable fields are watched, which is why onFieldChange returns false
        // for every input.
        super(bindingComponent, view, 0);
        this.dirtyFlags = -1L;
        // Three views are collected. The root is found by its binding tag, which is cleared below.
        // lockImage and nameText are found by their ids in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.lockImage = (ImageView) bindings[1];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.nameText = (TextView) bindings[2];
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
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
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((InfoFragmentViewModel) variable);
        return true;
    }

    public void setViewModel(InfoFragmentViewModel viewModel) {
        // Only stores the view model. No dirty bit is set and no rebind is requested, so the views
        // do not change.
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // A pass only clears the bits, so hasPendingBindings turns false after it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    static {
        sViewsWithIds.put(R.id.lock, 1);
        sViewsWithIds.put(R.id.name, 2);
    }
}
