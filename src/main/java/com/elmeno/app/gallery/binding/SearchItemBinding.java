/*
 * Binds one search result row: a SearchItemViewModel supplies four ObservableField values that
 * drive a SimpleDraweeView and two TextViews, and a click on the root layout is forwarded to the
 * view model's onItemClick(). setViewModel() and the four change handlers only set bits in
 * mDirtyFlags and request a rebind. executeBindings() later takes and clears those bits under the
 * lock, refetches just the observables whose group mask is hit, re-registers them in slots 0 to 3
 * and pushes their values to the views. The bit layout listed at the end of the class must match
 * the masks, the slot numbers in onFieldChange() and the bit each handler sets.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.ui.search.SearchItemViewModel;

public class SearchItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * View at index 1 of the mapped bindings; it is passed to BindingAdapters.setResizedImage with
     * the slot 1 string and the slot 2 integer.
     */
    public final SimpleDraweeView thumbnail;
    private final ConstraintLayout mboundView0;
    private final TextView mboundView01;
    public final TextView subtitleView;
    private SearchItemViewModel mViewModel;

    /**
     * Starts at -1, marking every bit dirty, until invalidateAll() in the constructor replaces it
     * with 0x20. Every read and write is inside synchronized(this), so bits set by a handler are
     * not lost while executeBindings() is swapping the value out.
     */
    private long mDirtyFlags = -1L;

    public SearchItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 passed to super is the number of observable slots used by updateRegistration();
        // the 4 passed to mapBindings is the number of views, indexed 0 to 3. The two counts only
        // happen to be equal.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds);
        this.thumbnail = ((SimpleDraweeView) bindings[1]);
        this.thumbnail.setTag(null);
        this.mboundView0 = ((ConstraintLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.mboundView01 = ((TextView) bindings[3]);
        this.mboundView01.setTag(null);
        this.subtitleView = ((TextView) bindings[2]);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // This is assigned before invalidateAll() requests the first rebind, which attaches it
        // under bit 0x20.
        this.mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }


    /**
     * Assigns rather than ORs, so any pending partial bits are dropped. 0x20 alone is enough
     * because every group mask in executeBindings() contains it: 0x31, 0x36 and 0x38 all include 0x20.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1; only
            // executeBindings() resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id other than viewModel returns false so the caller knows the variable was not
        // taken. A non-null object of another type fails the cast with ClassCastException.
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((SearchItemViewModel) variable);
        return true;
    }

    public void setViewModel(SearchItemViewModel ViewModel) {
        // Written outside the lock; executeBindings() and the click handler each copy it into a
        // local once and work on that single instance.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x10 falls inside all three group masks in executeBindings(), so a new view model refetches
            // every observable. The click listener is not reattached because it reads mViewModel
            // when clicked.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public SearchItemViewModel getViewModel() {
        return mViewModel;
    }


    /**
     * localFieldId is the slot an observable was registered under in executeBindings(), from 0 to 3. The cases
     * must stay in step with those slots and with the bit each handler sets.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelDate((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onChangeViewModelIconRes((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3:
                return onChangeViewModelSubtitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // Returning false for an unknown slot tells the base class nothing changed, so no rebind
        // follows.
        return false;
    }

    private boolean onChangeViewModelDate(android.databinding.ObservableField<String> ViewModelDate, int fieldId) {
        // fieldId 0 is what an ObservableField reports when its value is set; any other id is
        // ignored. The three handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                // 0x1 is contained only in mask 0x31, so a change here refetches slot 0 and
                // refreshes subtitleView alone.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(android.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x2 is contained only in mask 0x36, which refetches both slot 1 and slot 2 and
                // reloads the thumbnail.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIconRes(android.databinding.ObservableField<Integer> ViewModelIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x4 is also contained only in mask 0x36, so an integer change reloads the
                // thumbnail with the current title as well.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSubtitle(android.databinding.ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x8 is contained only in mask 0x38, which refreshes the TextView at binding
                // index 3.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags in one locked step means bits set during the view
            // updates below survive into the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelDateCharSequence = null;
        String viewModelTitleCharSequence = null;
        android.databinding.ObservableField<String> ViewModelTitle = null;
        String viewModelSubtitleGet = null;
        android.databinding.ObservableField<Integer> ViewModelIconRes = null;
        int viewModelIconResGet = 0;
        android.databinding.ObservableField<String> ViewModelSubtitle = null;
        // Copied once so that a concurrent setViewModel() cannot switch instances partway through
        // this pass.
        SearchItemViewModel viewModel = mViewModel;
        android.databinding.ObservableField<String> ViewModelDate = null;

        // 0x3f is the union of all six bits. Locals stay null or 0 for any group whose mask is not
        // hit, but the view updates below test the same masks, so those defaults never reach a
        // view.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    ViewModelDate = viewModel.getSubtitle();
                }
                // Registering on every pass, null included, moves slot 0 to whichever field the
                // current view model returns, so a field of a previous view model stops marking
                // this binding dirty.
                updateRegistration(0, ViewModelDate);


                if (ViewModelDate != null) {
                    viewModelDateCharSequence = ViewModelDate.get();
                }
            }
            if ((dirtyFlags & 0x36L) != 0) {

                if (viewModel != null) {
                    ViewModelTitle = viewModel.getTitle();
                    // Fetched in the same group as getTitle() because both values feed the single
                    // setResizedImage call; a change to either refetches both.
                    ViewModelIconRes = viewModel.getSpanCount();
                }
                updateRegistration(1, ViewModelTitle);
                updateRegistration(2, ViewModelIconRes);


                if (ViewModelTitle != null) {
                    viewModelTitleCharSequence = ViewModelTitle.get();
                }
                if (ViewModelIconRes != null) {
                    // null-safe unboxing of the observed value
                    viewModelIconResGet = safeUnbox(ViewModelIconRes.get());
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    ViewModelSubtitle = viewModel.getPath();
                }
                updateRegistration(3, ViewModelSubtitle);


                if (ViewModelSubtitle != null) {
                    viewModelSubtitleGet = ViewModelSubtitle.get();
                }
            }
        }

        if ((dirtyFlags & 0x36L) != 0) {

            // Example: a title change sets 0x2. Since 0x2 & 0x36 is nonzero, the image is
            // reloaded, while 0x2 & 0x31 and 0x2 & 0x38 are zero, so neither TextView is touched.
            BindingAdapters.setResizedImage(this.thumbnail, viewModelTitleCharSequence, viewModelIconResGet);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Only bit 0x20 reaches this line, so the listener is attached in the first pass after
            // construction and after each invalidateAll().
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView01, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, viewModelDateCharSequence);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        SearchItemViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // sourceId is not checked because the class creates only one callback, with id 1. Without
        // a view model, a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onItemClick();
        }
    }
    /**
     * Final and assigned in the constructor; it hands clicks back to _internalCallbackOnClick()
     * with source id 1.
     */
    private final View.OnClickListener mCallback1;
    // flag mapping
    //   flag 0 (0x1L): viewModel.getSubtitle()
    //   flag 1 (0x2L): viewModel.getTitle()
    //   flag 2 (0x4L): viewModel.getSpanCount()
    //   flag 3 (0x8L): viewModel.getPath()
    //   flag 4 (0x10L): viewModel
    //   flag 5 (0x20L): full rebind
    // flag mapping end
}
