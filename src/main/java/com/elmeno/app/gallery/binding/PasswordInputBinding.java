/*
 * Binds a password entry layout to a PasswordInputFragmentViewModel. The field in getPassword() is
 * two-way bound to passwordEdit. The integer in getErrorVisibility() sets the visibility of
 * titleText, iconImage and toggleButton. Each text change in passwordEdit first writes the text
 * into getPassword() and then calls submitPassword(), and a click on toggleButton calls
 * openNextFragment(). Changes set bits in dirtyFlags (1 error visibility, 2 password, 4 view model
 * replaced, 8 full rebind), and executeBindings applies only the views those bits cover.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.privateRoom.passwordInput.PasswordInputFragmentViewModel;

public class PasswordInputBinding extends ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener, android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private PasswordInputFragmentViewModel viewModel;
    private InverseBindingListener passwordChangedListener;
    // Bit flags marking which bindings still have to be re-evaluated.
    private long dirtyFlags;
    public final TextView titleText;
    public final ImageView iconImage;
    private final ConstraintLayout rootLayout;
    private final EditText passwordEdit;
    private final TextView toggleButton;
    public final TextInputLayout passwordLayout;
    private final View.OnClickListener toggleClickListener;
    private final TextViewBindingAdapter.AfterTextChanged passwordTextListener;

    public PasswordInputBinding(DataBindingComponent bindingComponent, View view) {
        // Two observable fields are watched: local id 0 is getErrorVisibility() and local id 1 is
        // getPassword().
        super(bindingComponent, view, 2);
        // Writes the edited text back into the view model (two-way binding).
        this.passwordChangedListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                String callbackArg_0 = TextViewBindingAdapter.getTextString(PasswordInputBinding.this.passwordEdit);
                PasswordInputFragmentViewModel viewModel = PasswordInputBinding.this.viewModel;
                // With no view model or no password field, the typed text is dropped. Setting the
                // field fires onFieldChange with local id 1. The rebind that follows writes the
                // same text back, which TextViewBindingAdapter.setText skips because it already
                // matches.
                if (viewModel != null) {
                    ObservableField<String> viewModelPasswordViewModel = viewModel.getPassword();
                    if (viewModelPasswordViewModel != null) {
                        viewModelPasswordViewModel.set(callbackArg_0);
                    }
                }
            }
        };
        this.dirtyFlags = -1L;
        // Six views are collected. Five are found by binding tags, which are cleared below.
        // passwordLayout, at index 5, is found by its id through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag((Object) null);
        this.iconImage = (ImageView) bindings[2];
        this.iconImage.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.passwordEdit = (EditText) bindings[1];
        this.passwordEdit.setTag((Object) null);
        this.toggleButton = (TextView) bindings[4];
        this.toggleButton.setTag((Object) null);
        this.passwordLayout = (TextInputLayout) bindings[5];
        this.setRootTag(view);
        // Both listeners must exist before the first pass, which installs them; the source ids
        // passed here are ignored by the _internalCallback methods below.
        this.toggleClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.passwordTextListener = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in both masks and is the only bit that installs the text watcher and the
            // click listener. Those are attached on full rebinds but not on a view model swap, but
            // the callbacks read this.viewModel when they fire, so they follow a swap anyway.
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
        // Only the viewModel id is accepted, and other ids return false. A value of another type
        // fails the cast with a ClassCastException.
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((PasswordInputFragmentViewModel) variable);
        return true;
    }

    public void setViewModel(PasswordInputFragmentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 lies in masks 0xd and 0xe, so the next pass re-reads both fields of the new
            // view model and re-registers them.
            this.dirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(com.elmeno.app.gallery.BR.viewModel);
        super.requestRebind();
    }

    public PasswordInputFragmentViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration calls in executeBindings. Returning true makes
        // the base class schedule a rebind.
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelVisibility((ObservableField) object, fieldId);
            case 1:
                return this.onChangeViewModelPassword((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelVisibility(ObservableField<Integer> viewModelVisibility, int fieldId) {
        switch (fieldId) {
            // BR._all is the id that ObservableField.set reports; any other id is ignored.
            case com.elmeno.app.gallery.BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelPassword(ObservableField<String> viewModelPassword, int fieldId) {
        switch (fieldId) {
            case com.elmeno.app.gallery.BR._all:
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
        synchronized (this) {
            // Bits are taken and cleared under the lock, so a change arriving during the pass is
            // kept for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        int viewModelIconVisibilityVisibleViewVISIBLE = 0;
        String viewModelPassword = null;
        PasswordInputFragmentViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 0xfL) != 0L) {
            // 0xd is bits 1, 4 and 8. For example, a typed character sets only bit 2; 2 & 0xd is 0
            // and 2 & 0xe is 2, so only the password is re-read and set.
            if ((dirtyFlags & 0xdL) != 0L) {
                ObservableField<Integer> viewModelIconVisibilityViewModel = null;
                if (viewModel != null) {
                    viewModelIconVisibilityViewModel = viewModel.getErrorVisibility();
                }
                this.updateRegistration(0, viewModelIconVisibilityViewModel);
                // safeUnbox turns a missing field or a null value into 0, which is View.VISIBLE,
                // so the three views show when there is no view model.
                viewModelIconVisibilityVisibleViewVISIBLE = ViewDataBinding.safeUnbox(viewModelIconVisibilityViewModel != null ? viewModelIconVisibilityViewModel.get() : null);
            }
            if ((dirtyFlags & 0xeL) != 0L) {
                ObservableField<String> passwordViewModel = null;
                if (viewModel != null) {
                    passwordViewModel = viewModel.getPassword();
                }
                // Moves the local id 1 listener to the current password field, or removes it when
                // the field is null.
                this.updateRegistration(1, passwordViewModel);
                if (passwordViewModel != null) {
                    viewModelPassword = passwordViewModel.get();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0L) {
            this.titleText.setVisibility(viewModelIconVisibilityVisibleViewVISIBLE);
            this.iconImage.setVisibility(viewModelIconVisibilityVisibleViewVISIBLE);
            this.toggleButton.setVisibility(viewModelIconVisibilityVisibleViewVISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0L) {
            // When this text differs from what passwordEdit shows, the installed watcher fires, so
            // a password set from code also reaches submitPassword().
            TextViewBindingAdapter.setText(this.passwordEdit, viewModelPassword);
        }
        if ((dirtyFlags & 8L) != 0L) {
            // The after-text listener calls submitPassword(), and the inverse listener updates
            // getPassword(). The inverse listener runs in onTextChanged, before afterTextChanged,
            // so the field already holds the new text when submitPassword() runs.
            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, null, null, this.passwordTextListener, this.passwordChangedListener);
            this.toggleButton.setOnClickListener(this.toggleClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PasswordInputFragmentViewModel viewModel = this.viewModel;
        // Clicks made before a view model is set do nothing.
        if (viewModel != null) {
            viewModel.openNextFragment();
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId, Editable editable) {
        PasswordInputFragmentViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.submitPassword();
        }
    }

    static {
        sViewsWithIds.put(R.id.password, 5);
    }
}
