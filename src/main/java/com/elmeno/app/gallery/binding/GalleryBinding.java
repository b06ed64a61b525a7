/*
 * Binds the gallery screen to a GalleryViewModel. Four observable fields, each in its own
 * registration slot, drive the progress bar's visibility, the message text, the thumbnail image,
 * and whether the message and thumbnail are shown. Field changes arrive through onFieldChange,
 * which sets one bit per field in mDirtyFlags; setViewModel sets bit 16 and invalidateAll sets bit
 * 32. executeBindings snapshots and clears the flags under the lock, rereads and re-registers only
 * the fields whose mask matches, and then writes the results to the views. mediaList and
 * dragScrollBar are only looked up and left to the caller.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.main.mediaExplorer.GalleryViewModel;
import com.turingtechnologies.materialscrollbar.TouchScrollBar;

public class GalleryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 4 and 5 are resolved by id; slots 0 to 3 are the views whose tags are cleared in
     * the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TouchScrollBar dragScrollBar;
    public final RecyclerView mediaList;
    public final ImageView thumbnailView;
    public final RelativeLayout contentLayout;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private GalleryViewModel mViewModel;
    /**
     * Starts with every bit set, until the constructor's invalidateAll narrows it to bit 32.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mediaList, 4);
        sViewsWithIds.put(R.id.dragScrollBar, 5);
    }

    public GalleryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four observable slots, used in executeBindings as 0 emptyState, 1 emptyViewVisibility, 2
        // placeholderImage and 3 placeholderText.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.dragScrollBar = (TouchScrollBar) bindings[5];
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.messageView = (TextView) bindings[3];
        this.messageView.setTag(null);
        this.mediaList = (RecyclerView) bindings[4];
        this.thumbnailView = (ImageView) bindings[2];
        this.thumbnailView.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[0];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is in every mask (0x31, 0x32, 0x34, 0x38), so a full invalidation rereads all
            // four fields.
            mDirtyFlags = 32;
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
        setViewModel((GalleryViewModel) variable);
        return true;
    }

    public void setViewModel(GalleryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 16 is also in all four masks, since a new view model can hand back different
            // field objects that must each be read and re-registered.
            mDirtyFlags |= 16;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings; an
        // unknown slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEmptyState((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelProgress((android.databinding.ObservableField<Integer>) object, fieldId);
            case 2:
                return onChangeViewModelThumbnail((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 3:
                return onChangeViewModelMessage((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelEmptyState(android.databinding.ObservableField<Boolean> ViewModelEmptyState, int fieldId) {
        // Only BR._all counts as a change here; returning true is what makes the base class
        // schedule a rebind.
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelProgress(android.databinding.ObservableField<Integer> ViewModelEmptyViewVisibility, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelThumbnail(android.databinding.ObservableField<Drawable> ViewModelPlaceholderImage, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelMessage(android.databinding.ObservableField<String> ViewModelPlaceholderText, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 8;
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
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelPlaceholderImage = null;
        android.databinding.ObservableField<java.lang.Boolean> viewModelEmptyState = null;
        // safeUnbox below turns a null Boolean into false and a null Integer into 0, so these
        // defaults also cover a field that holds null.
        boolean viewModelEmptyStateGet = false;
        android.databinding.ObservableField<java.lang.Integer> viewModelEmptyViewVisibility = null;
        android.databinding.ObservableField<java.lang.String> viewModelPlaceholderText = null;
        android.graphics.drawable.Drawable viewModelPlaceholderImageGet = null;
        int viewModelEmptyViewVisibilityGet = 0;
        com.elmeno.app.gallery.ui.main.mediaExplorer.GalleryViewModel viewModel = mViewModel;
        java.lang.String viewModelPlaceholderTextGet = null;

        // 0x3f is the union of all six bits.
        if ((dirtyFlags & 0x3fL) != 0) {


        // 0x31 = 32|16|1. Example: when emptyState is set, flags = 1; 1 & 0x31 is not 0, so
        // emptyState is reread, while 1 & 0x32, 1 & 0x34 and 1 & 0x38 are all 0, so the other
        // fields and views are left alone.
        if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.emptyState
                    viewModelEmptyState = viewModel.getEmptyState();
                }
                // Passing null here unregisters slot 0 when there is no view model.
                updateRegistration(0, viewModelEmptyState);


                if (viewModelEmptyState != null) {
                    // read ViewModel.emptyState.get()
                    viewModelEmptyStateGet = ViewDataBinding.safeUnbox(viewModelEmptyState.get());
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.emptyViewVisibility
                    viewModelEmptyViewVisibility = viewModel.getEmptyViewVisibility();
                }
                updateRegistration(1, viewModelEmptyViewVisibility);


                if (viewModelEmptyViewVisibility != null) {
                    // read ViewModel.emptyViewVisibility.get()
                    viewModelEmptyViewVisibilityGet = ViewDataBinding.safeUnbox(viewModelEmptyViewVisibility.get());
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.placeholderImage
                    viewModelPlaceholderImage = viewModel.getPlaceholderImage();
                }
                updateRegistration(2, viewModelPlaceholderImage);


                if (viewModelPlaceholderImage != null) {
                    // read ViewModel.placeholderImage.get()
                    viewModelPlaceholderImageGet = viewModelPlaceholderImage.get();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.placeholderText
                    viewModelPlaceholderText = viewModel.getPlaceholderText();
                }
                updateRegistration(3, viewModelPlaceholderText);


                if (viewModelPlaceholderText != null) {
                    // read ViewModel.placeholderText.get()
                    viewModelPlaceholderTextGet = viewModelPlaceholderText.get();
                }
        }
        }
        // The progress bar takes emptyViewVisibility directly through setVisibility, so the field
        // has to hold one of the View visibility constants; a null field gives 0, View.VISIBLE.
        if ((dirtyFlags & 0x32L) != 0) {

            this.progressBar.setVisibility(viewModelEmptyViewVisibilityGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageView, viewModelPlaceholderTextGet);
        }
        // One boolean shows or hides both messageView and thumbnailView through
        // BindingAdapters.setVisible; it is false when the view model or the field is missing.
        if ((dirtyFlags & 0x31L) != 0) {

            com.elmeno.app.gallery.core.BindingAdapters.setVisible(this.messageView, viewModelEmptyStateGet);
            com.elmeno.app.gallery.core.BindingAdapters.setVisible(this.thumbnailView, viewModelEmptyStateGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // A null drawable, for example when the view model or the field is null, is passed on
            // unchanged.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.thumbnailView, viewModelPlaceholderImageGet);
        }
    }
}
