/*
 * Binds one filter row to a FilterAdapterViewModel: the label's text and color and the icon's
 * visibility follow three observable fields, and a tap on the row calls onFilterClicked. Each
 * change only sets a bit in mDirtyFlags: 0x1, 0x2 and 0x4 for the three fields, 0x8 for a new view
 * model and 0x10 for a full invalidation. executeBindings later takes and clears that mask under
 * the lock, then re-reads and rewrites only the views whose bits are set. The constructor wires
 * the views and the click listener before invalidateAll queues the first full rebind.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.gallery.ui.filter.FilterAdapterViewModel;

/**
 * The generated OnClickListener created with id 1 forwards row clicks to _internalCallbackOnClick
 * through this listener interface.
 */
public class FilterItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private final ConstraintLayout root;
    private final ImageView icon;
    public final TextView label;
    private FilterAdapterViewModel viewModel;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final View.OnClickListener clickListener;
    /**
     * Starting at -1 sets every bit, so any mask matches until the first executeBindings clears
     * it. Every read and write of this field happens while holding this object's lock.
     */
    private long mDirtyFlags = -1L;

    public FilterItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the number of observed fields, matching local ids 0 to 2 in onFieldChange and
        // updateRegistration.
        super(bindingComponent, root, 3);
        // Three views fill slots 0 to 2 (root, label, icon); with no id table, each one is located
        // through its binding tag, which the following setTag(null) calls clear.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.icon = (ImageView) bindings[2];
        this.icon.setTag(null);
        this.label = (TextView) bindings[1];
        this.label.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This replaces the mask rather than OR-ing into it; 0x10 lies inside every mask used
            // in executeBindings, so the next pass reads all fields and sets the click listener.
            mDirtyFlags = 0x10L;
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
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((FilterAdapterViewModel) variable);
        return true;
    }

    /**
     * 0x8 lies in the masks 0x19, 0x1a and 0x1c, so a new view model re-reads all three fields,
     * but it does not re-attach the click listener, which needs 0x10.
     */
    public void setViewModel(FilterAdapterViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public FilterAdapterViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeColor((android.databinding.ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeLabel((android.databinding.ObservableField<String>) object, fieldId);
            case 2:
                return onChangeVisibility((android.databinding.ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeColor(android.databinding.ObservableField<Integer> viewModelColor, int fieldId) {
        // Only fieldId 0 is treated as a change of the value; any other id is ignored and returns
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLabel(android.databinding.ObservableField<String> viewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVisibility(android.databinding.ObservableField<Integer> viewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String viewModelLabelGet = null;
        android.databinding.ObservableField<Integer> viewModelVisibility = null;
        int viewModelVisibilityGet = 0;
        // Copying and clearing the mask under the lock means a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelColorGet = 0;
        android.databinding.ObservableField<Integer> viewModelColor = null;
        FilterAdapterViewModel viewModel = this.viewModel;
        android.databinding.ObservableField<String> viewModelLabel = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is 0x10, 0x8 and 0x1: color is re-read on a full invalidation, a new view
            // model, or a color change, and on nothing else.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.color
                    viewModelColor = viewModel.getTextColor();
                }
                // Registering slot 0 with the current field (or null when there is no view model)
                // moves the change listener to that field, so later sets on it reach
                // onFieldChange.
                updateRegistration(0, viewModelColor);

                if (viewModelColor != null) {
                    // read viewModel.color.get()
                    viewModelColorGet = ViewDataBinding.safeUnbox(viewModelColor.get());
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.label
                    viewModelLabel = viewModel.getTitle();
                }
                updateRegistration(1, viewModelLabel);

                if (viewModelLabel != null) {
                    // read viewModel.label.get()
                    viewModelLabelGet = viewModelLabel.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.visibility
                    viewModelVisibility = viewModel.getVisibility();
                }
                updateRegistration(2, viewModelVisibility);

                if (viewModelVisibility != null) {
                    // read viewModel.visibility.get()
                    viewModelVisibilityGet = ViewDataBinding.safeUnbox(viewModelVisibility.get());
                }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.root.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // With a null view model or null field the defaults are written: visibility 0, which
            // is View.VISIBLE, a null label text, and text color 0.
            this.icon.setVisibility(viewModelVisibilityGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label, viewModelLabelGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.label.setTextColor(viewModelColorGet);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because id 1 is the only click source; the view model is read
        // once so the null check and the call use the same reference.
        FilterAdapterViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onFilterClicked();
        }
    }
}
