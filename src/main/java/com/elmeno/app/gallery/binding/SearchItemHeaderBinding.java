/*
 * Binds a search header row: a SearchItemHeaderViewModel supplies a title string for a TextView
 * and a Drawable for an ImageView, both held in ObservableFields. setViewModel() and the two
 * change handlers only OR bits into mDirtyFlags and request a rebind. executeBindings() takes and
 * clears the bits, refetches each observable whose group mask is hit, re-registers it in slot 0 or
 * 1, and updates the matching view. No click handling is attached.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.gallery.ui.search.SearchItemHeaderViewModel;

public class SearchItemHeaderBinding extends ViewDataBinding {
        private static final ViewDataBinding.IncludedLayouts sIncludes = null;
        private static final SparseIntArray sViewsWithIds = null;
        
        public final ImageView imageView;
        private final ConstraintLayout mboundView0;
        private final TextView mboundView01;
        private SearchItemHeaderViewModel mViewModel;
        
        /**
         * Starts at -1, marking every bit dirty, until the constructor's invalidateAll() sets it
         * to 0x8. It is only read or written inside synchronized(this).
         */
        private long mDirtyFlags = -1L;
        
        public SearchItemHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
                // super gets 2 observable slots, one for the title and one for the icon, while
                // mapBindings gets 3, the number of views indexed 0 to 2.
                super(bindingComponent, root, 2);
                final Object[] bindings = mapBindings(bindingComponent, root, 3,
                        sIncludes, sViewsWithIds);
                this.imageView = ((ImageView) bindings[1]);
                this.imageView.setTag(null);
                this.mboundView0 = ((ConstraintLayout) bindings[0]);
                this.mboundView0.setTag(null);
                this.mboundView01 = ((TextView) bindings[2]);
                this.mboundView01.setTag(null);
                setRootTag(root);
                invalidateAll();
        }


        /**
         * 0x8 is the full-rebind bit. Both group masks in executeBindings() (0xd and 0xe) contain it, so every
         * view is refreshed.
         */
        public void invalidateAll() {
                synchronized (this) {
                        mDirtyFlags = 0x8L;
                }
                requestRebind();
        }


        @Override
        public boolean hasPendingBindings() {
                synchronized (this) {
                        // Any nonzero bit counts as pending; executeBindings() is what clears the
                        // field.
                        if (mDirtyFlags != 0) {
                                return true;
                        }
                }
                return false;
        }


        @Override
        public boolean setVariable(int variableId, Object variable) {
                // Any id other than viewModel returns false; a non-null object of another type
                // fails the cast.
                if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
                setViewModel((SearchItemHeaderViewModel) variable);
                return true;
        }

        public void setViewModel(SearchItemHeaderViewModel ViewModel) {
                this.mViewModel = ViewModel;
                synchronized (this) {
                        // 0x4 is contained in both masks 0xd and 0xe, so a new view model
                        // refetches the title and the icon and rebinds both views.
                        mDirtyFlags |= 0x4L;
                }
                notifyPropertyChanged(3);
                super.requestRebind();
        }

        public SearchItemHeaderViewModel getViewModel() {
                return mViewModel;
        }


        /**
         * Slot 0 is the title observable and slot 1 the icon observable, matching the
         * updateRegistration(0, ...) and updateRegistration(1, ...) calls in executeBindings(). Any other slot is ignored.
         */
        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                switch (localFieldId) {
                        case 0:
                                return onChangeViewModelTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
                        case 1:
                                return onChangeViewModelIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
                }
                return false;
        }

        private boolean onChangeViewModelTitle(android.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
                // Only fieldId 0, which an ObservableField reports when set, marks the title
                // dirty; bit 0x1 is in 0xd only, so just the TextView is refreshed.
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x1L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelIcon(android.databinding.ObservableField<Drawable> ViewModelIcon, int fieldId) {
                // Bit 0x2 falls in 0xe only, so an icon change updates the ImageView and leaves
                // the text alone.
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x2L;
                        }
                        return true;
                }
                return false;
        }

        @Override
        protected void executeBindings() {
                long dirtyFlags;
                synchronized (this) {
                        // Snapshot and reset happen under one lock, so a bit set while the views
                        // are updated waits for the next pass.
                        dirtyFlags = mDirtyFlags;
                        mDirtyFlags = 0;
                }
                String viewModelTitleCharSequence = null;
                Drawable viewModelIconGet = null;
                android.databinding.ObservableField<Drawable> ViewModelIcon = null;
                // Copied once so that the whole pass uses one view model even if setViewModel()
                // runs concurrently.
                SearchItemHeaderViewModel viewModel = mViewModel;
                android.databinding.ObservableField<String> ViewModelTitle = null;

                // 0xf covers all four bits. Example: after invalidateAll() the flags are 0x8; both
                // 0x8 & 0xd and 0x8 & 0xe are nonzero, so both fields are fetched and both views
                // are set.
                if ((dirtyFlags & 0xfL) != 0) {


                        if ((dirtyFlags & 0xdL) != 0) {

                                if (viewModel != null) {
                                        ViewModelTitle = viewModel.getTitle();
                                }
                                // Passing null when there is no view model detaches slot 0 from
                                // any field it watched before.
                                updateRegistration(0, ViewModelTitle);


                                if (ViewModelTitle != null) {
                                        viewModelTitleCharSequence = ViewModelTitle.get();
                                }
                        }
                        if ((dirtyFlags & 0xeL) != 0) {

                                if (viewModel != null) {
                                        ViewModelIcon = viewModel.getIcon();
                                }
                                // Slot 1 is re-registered the same way, so an icon field of a
                                // former view model no longer triggers onChangeViewModelIcon().
                                updateRegistration(1, ViewModelIcon);


                                if (ViewModelIcon != null) {
                                        viewModelIconGet = ViewModelIcon.get();
                                }
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        // If the view model or its icon field is null, null is passed on and the
                        // ImageView is left without a drawable.
                        android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageView, viewModelIconGet);
                }
                if ((dirtyFlags & 0xdL) != 0) {

                        // A missing view model or title field passes null here; the mask matches
                        // the fetch group above, so the text is never set from a value that was
                        // not refetched.
                        android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView01, viewModelTitleCharSequence);
                }
        }
        // flag mapping
        //   flag 0 (0x1L): viewModel.getTitle()
        //   flag 1 (0x2L): viewModel.getIcon()
        //   flag 2 (0x4L): viewModel
        //   flag 3 (0x8L): full rebind
        // flag mapping end
}
