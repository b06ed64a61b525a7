/*
 * Binds the private-room screen's two buttons to a PrivateRoomActivityViewModel and sends their
 * clicks back to it. Six observable fields each have a registration slot and a dirty bit: 1
 * actionText, 2 title, 4 buttonColor, 8 chevronIcon, 16 visibility and 32 doneIcon. Bit 64 marks a
 * new view model and bit 128 a full invalidation. executeBindings snapshots the flags, rereads
 * only the fields whose mask matches and writes them to primaryButton and secondaryButton. Clicks
 * go through two OnClickListener objects that call _internalCallbackOnClick with source ids 1 and
 * 2, and that method reads mViewModel at the moment of the click.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivityViewModel;

public class PrivateRoomActivityBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 6 (toolbar, fragment container, divider and progress bar) are found by id and
     * never written here; slots 0 to 2 are tagged views whose tags are cleared.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button primaryButton;
    public final FrameLayout fragmentContainer;
    public final ProgressBar progressBar;
    public final Button secondaryButton;

    public final Toolbar toolbar;
    public final View dividerView;
    /**
     * Both are built once in the constructor and forward a click, together with their source id,
     * to _internalCallbackOnClick.
     */
    private final View.OnClickListener clickListenerSecondary;
    private final View.OnClickListener clickListenerPrimary;
    private PrivateRoomActivityViewModel mViewModel;
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.private_room_fragment, 4);
        sViewsWithIds.put(R.id.view, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
    }

    public PrivateRoomActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six observable slots, one for each case handled in onFieldChange.
        super(bindingComponent, root, 6);
        // 7 is the length of the bindings array, covering slots 0 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.primaryButton = (Button) bindings[2];
        this.primaryButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.fragmentContainer = (FrameLayout) bindings[4];
        this.progressBar = (ProgressBar) bindings[6];
        this.secondaryButton = (Button) bindings[1];
        this.secondaryButton.setTag(null);
        this.toolbar = (Toolbar) bindings[3];
        this.dividerView = (View) bindings[5];
        setRootTag(root);
        // listeners
        clickListenerSecondary = new android.databinding.generated.callback.OnClickListener(this, 2);
        clickListenerPrimary = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 128 is in every mask (193, 194, 196, 200, 208, 224), and it is the only bit that
            // attaches the click listeners.
            mDirtyFlags = 128;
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
        setViewModel((PrivateRoomActivityViewModel) variable);
        return true;
    }

    public void setViewModel(PrivateRoomActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 64 is in every field mask but is not checked by the listener step, because the
            // listeners already look up mViewModel when clicked.
            mDirtyFlags |= 64;
        }
        notifyPropertyChanged(com.elmeno.app.gallery.BR.viewModel);
        super.requestRebind();
    }

    /**
     * Returns whatever setViewModel last stored, which is null before the first call.
     */
    public PrivateRoomActivityViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls in executeBindings; any other slot
        // returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelActionText((android.databinding.ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelButtonColor((android.databinding.ObservableField<Integer>) object, fieldId);
            case 3:
                return onChangeViewModelChevronIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 4:
                return onChangeViewModelVisibility((android.databinding.ObservableField<Integer>) object, fieldId);
            case 5:
                return onChangeViewModelDoneIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelActionText(android.databinding.ObservableField<String> ViewModelActionText, int fieldId) {
        // Only BR._all marks actionText dirty; returning true lets the base class request a
        // rebind.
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

    private boolean onChangeViewModelButtonColor(android.databinding.ObservableField<Integer> ViewModelButtonColor, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelChevronIcon(android.databinding.ObservableField<Drawable> ViewModelChevronIcon, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisibility(android.databinding.ObservableField<Integer> ViewModelVisibility, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDoneIcon(android.databinding.ObservableField<Drawable> ViewModelDoneIcon, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 32L;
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
        // These defaults are used when the view model or a field is null; safeUnbox also turns a
        // null Integer into 0.
        int viewModelButtonColorGet = 0;
        android.graphics.drawable.Drawable viewModelDoneIconGet = null;
        java.lang.String viewModelActionTextGet = null;
        android.graphics.drawable.Drawable viewModelChevronIconGet = null;
        int viewModelVisibilityGet = 0;
        com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivityViewModel viewModel = mViewModel;
        java.lang.String viewModelTitleGet = null;

        // 255 is the union of all eight bits.
        if ((dirtyFlags & 255L) != 0) {


        // 193 = 128|64|1. Example: setting buttonColor leaves flags = 4; 4 & 193 = 0 but 4 & 196 =
        // 4, so only buttonColor is reread and only setTextColor runs.
        if ((dirtyFlags & 193L) != 0) {
                android.databinding.ObservableField<java.lang.String> viewModelActionText = null;
                if (viewModel != null) {
                    // read ViewModel.actionText
                    viewModelActionText = viewModel.getActionText();
                }
                // A null here unregisters slot 0, so the field of a dropped view model stops
                // triggering rebinds.
                updateRegistration(0, viewModelActionText);

                if (viewModelActionText != null) {
                    // read ViewModel.actionText.get()
                    viewModelActionTextGet = viewModelActionText.get();
                }
        }
        if ((dirtyFlags & 194L) != 0) {

                android.databinding.ObservableField<java.lang.String> viewModelTitle = null;
                if (viewModel != null) {
                    // read ViewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                updateRegistration(1, viewModelTitle);

                if (viewModelTitle != null) {
                    // read ViewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
        }
        if ((dirtyFlags & 196L) != 0) {

                android.databinding.ObservableField<java.lang.Integer> viewModelButtonColor = null;
                if (viewModel != null) {
                    // read ViewModel.buttonColor
                    viewModelButtonColor = viewModel.getButtonColor();
                }
                updateRegistration(2, viewModelButtonColor);

                if (viewModelButtonColor != null) {
                    // read ViewModel.buttonColor.get()
                    viewModelButtonColorGet = ViewDataBinding.safeUnbox(viewModelButtonColor.get());
                }
        }
        if ((dirtyFlags & 200L) != 0) {

                android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelChevronIcon = null;
                if (viewModel != null) {
                    // read ViewModel.chevronIcon
                    viewModelChevronIcon = viewModel.getChevronIcon();
                }
                updateRegistration(3, viewModelChevronIcon);

                if (viewModelChevronIcon != null) {
                    // read ViewModel.chevronIcon.get()
                    viewModelChevronIconGet = viewModelChevronIcon.get();
                }
        }
        if ((dirtyFlags & 208L) != 0) {

                android.databinding.ObservableField<java.lang.Integer> viewModelVisibility = null;
                if (viewModel != null) {
                    // read ViewModel.visibility
                    viewModelVisibility = viewModel.getVisibility();
                }
                updateRegistration(4, viewModelVisibility);

                if (viewModelVisibility != null) {
                    // read ViewModel.visibility.get()
                    viewModelVisibilityGet = ViewDataBinding.safeUnbox(viewModelVisibility.get());
                }
        }
        if ((dirtyFlags & 224L) != 0) {

                android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelDoneIcon = null;
                if (viewModel != null) {
                    // read ViewModel.doneIcon
                    viewModelDoneIcon = viewModel.getDoneIcon();
                }
                updateRegistration(5, viewModelDoneIcon);

                if (viewModelDoneIcon != null) {
                    // read ViewModel.doneIcon.get()
                    viewModelDoneIconGet = viewModelDoneIcon.get();
                }
        }
        }
        // 200 = 128|64|8. The chevron goes into both the end and the right drawable of
        // primaryButton, and below the done icon goes into both the left and the start drawable,
        // so the relative and the absolute slots hold the same icon.
        if ((dirtyFlags & 200L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.primaryButton, viewModelChevronIconGet);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.primaryButton, viewModelChevronIconGet);
        }
        if ((dirtyFlags & 224L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.primaryButton, viewModelDoneIconGet);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.primaryButton, viewModelDoneIconGet);
        }
        // Only the full-invalidation bit reaches this step, so the listeners are attached on the
        // first pass and again only after invalidateAll.
        if ((dirtyFlags & 128L) != 0) {

            // primaryButton gets the source id 1 listener, which calls onNextClicked.
            // secondaryButton gets the source id 2 listener, which calls previousStep.
            this.primaryButton.setOnClickListener(clickListenerPrimary);
            this.secondaryButton.setOnClickListener(clickListenerSecondary);
        }
        // 194 = 128|64|2: the title text is shown on primaryButton.
        if ((dirtyFlags & 194L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.primaryButton, viewModelTitleGet);
        }
        // A missing buttonColor gives 0 here, which setTextColor reads as a fully transparent
        // color.
        if ((dirtyFlags & 196L) != 0) {

            this.primaryButton.setTextColor(viewModelButtonColorGet);
        }
        // secondaryButton shows actionText, reread under mask 193.
        if ((dirtyFlags & 193L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryButton, viewModelActionTextGet);
        }
        // The visibility field goes straight to setVisibility, so it has to hold a View visibility
        // constant; a null field gives 0, View.VISIBLE.
        if ((dirtyFlags & 208L) != 0) {

            this.secondaryButton.setVisibility(viewModelVisibilityGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given when each listener was built; any id other than 1 or 2 does
        // nothing.
        switch (sourceId) {
            case 2: {
                // localize variables for thread safety
                com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivityViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                // When no view model is set, the click is ignored.
                if (viewModelJavaLangObjectNull) {

                    viewModel.previousStep();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivityViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onNextClicked();
                }
                break;
            }
        }
    }
}
