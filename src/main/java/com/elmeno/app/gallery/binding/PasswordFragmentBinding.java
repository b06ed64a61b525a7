/*
 * Keeps the password EditText and the view model's password field in step in both directions.
 * executeBindings writes the field's value into the EditText, and a text watcher installed once
 * copies each edit back through passwordCallback and calls submitPassword after the text changes.
 * Bit 0x1 marks a field change, 0x2 a new view model and 0x4 a full invalidation; the text is
 * rewritten for any of them, the watcher only for 0x4.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.privateRoom.setPassword.PasswordFragmentViewModel;

/**
 * The generated AfterTextChanged created with id 1 reports edits to
 * _internalCallbackAfterTextChanged through this interface.
 */
public class PasswordFragmentBinding extends ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener {
    public final TextView forget;
    public final ImageView lookIcon;
    private final ConstraintLayout root;
    private final EditText password;
    public final TextInputLayout passwordLayout;
    private PasswordFragmentViewModel viewModel;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The view with id password fills slot 2, which the constructor stores as passwordLayout;
        // look fills slot 3 (lookIcon) and forget slot 4. Slots 0 and 1 are found through tags.
        sViewsWithIds.put(R.id.password, 2);
        sViewsWithIds.put(R.id.look, 3);
        sViewsWithIds.put(R.id.forget, 4);
    }

    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged passwordWatcher;
    /**
     * Inverse direction of the setText in executeBindings: the EditText's current text is stored
     * in the view model's password field. Nothing is written when the view model or its field is
     * null.
     */
    private android.databinding.InverseBindingListener passwordCallback = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String value = android.databinding.adapters.TextViewBindingAdapter.getTextString(password);
            PasswordFragmentViewModel viewModel = PasswordFragmentBinding.this.viewModel;
            if (viewModel != null) {
                android.databinding.ObservableField<String> field = viewModel.getPassword();
                if (field != null) {
                    field.set(value);
                }
            }
        }
    };
    private long mDirtyFlags = -1L;

    public PasswordFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 1 observed field (local id 0, the password), while mapBindings locates 5 views.
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.forget = (TextView) bindings[4];
        this.lookIcon = (ImageView) bindings[3];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.password = (EditText) bindings[1];
        this.password.setTag(null);
        this.passwordLayout = (TextInputLayout) bindings[2];
        setRootTag(root);
        this.passwordWatcher = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 4 is 0x4, which lies in both 0x7 and 0x4, so a full invalidation writes the text and
            // installs the watcher.
            mDirtyFlags = 4L;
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
        setViewModel((PasswordFragmentViewModel) variable);
        return true;
    }

    public void setViewModel(PasswordFragmentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x2 lies inside the 0x7 mask in executeBindings(), so a new view model re-reads and rewrites the
            // password.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.elmeno.app.gallery.BR.viewModel);
        super.requestRebind();
    }

    public PasswordFragmentViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePassword((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangePassword(android.databinding.ObservableField<String> viewModelPassword, int fieldId) {
        // Only the BR._all notification marks the field dirty; other field ids return false.
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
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
        PasswordFragmentViewModel viewModel = this.viewModel;
        android.databinding.ObservableField<String> viewModelPassword = null;
        String viewModelPasswordGet = null;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.password
                viewModelPassword = viewModel.getPassword();
            }
            // The registration follows the current password field, so a later set on it reaches
            // onFieldChange slot 0; a null view model drops it.
            updateRegistration(0, viewModelPassword);

            if (viewModelPassword != null) {
                // read viewModel.password.get()
                viewModelPasswordGet = viewModelPassword.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewModelPasswordGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Installed only for bit 0x4, so field changes and view-model swaps reuse the watcher
            // already in place.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, this.passwordWatcher, this.passwordCallback);
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int fieldId, Editable value) {
        // Runs after every text change; fieldId and the Editable are not used, and a null view
        // model skips submitPassword.
        PasswordFragmentViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.submitPassword();
        }
    }
}
