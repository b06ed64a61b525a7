package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.gallery.ui.search.SearchItemHeaderViewModel;

/**
 * Binds a search section header: an icon and a title, each taken from an observable on the view
 * model. It has no click handling.
 */
public class SearchItemHeaderBinding extends ViewDataBinding {
        private static final ViewDataBinding.b_2 sIncludes = null;
        private static final SparseIntArray sViewsWithIds = null;
        
        public final ImageView imageView;
        private final ConstraintLayout mboundView0;
        private final TextView mboundView01;
        private SearchItemHeaderViewModel mViewModel;
        
        private long mDirtyFlags = -1L;
        
        public SearchItemHeaderBinding(android.databinding.f bindingComponent, View root) {
                super(bindingComponent, root, 2);
                final Object[] bindings = a(bindingComponent, root, 3,
                        sIncludes, sViewsWithIds);
                this.imageView = ((ImageView) bindings[1]);
                this.imageView.setTag(null);
                this.mboundView0 = ((ConstraintLayout) bindings[0]);
                this.mboundView0.setTag(null);
                this.mboundView01 = ((TextView) bindings[2]);
                this.mboundView01.setTag(null);
                a(root);
                invalidateAll();
        }


        /**
         * 0x8 is the full-rebind bit. Both group masks in d() (0xd and 0xe) contain it, so every
         * view is refreshed.
         */
        public void invalidateAll() {
                synchronized (this) {
                        mDirtyFlags = 0x8L;
                }
                g();
        }


        @Override
        public boolean e() {
                synchronized (this) {
                        if (mDirtyFlags != 0) {
                                return true;
                        }
                }
                return false;
        }


        public void setViewModel(SearchItemHeaderViewModel ViewModel) {
                this.mViewModel = ViewModel;
                synchronized (this) {
                        // 0x4 lies in both 0xd and 0xe, so swapping the view model refetches both
                        // the title and the icon.
                        mDirtyFlags |= 0x4L;
                }
                a(3);
                super.g();
        }

        public SearchItemHeaderViewModel getViewModel() {
                return mViewModel;
        }


        /**
         * Slot 0 is the title observable and slot 1 the icon observable, matching the a(0, ...)
         * and a(1, ...) calls in d(). Any other slot is ignored.
         */
        @Override
        protected boolean a(int localFieldId, Object object, int fieldId) {
                switch (localFieldId) {
                        case 0:
                                return onChangeViewModelTitle((android.databinding.m<java.lang.String>) object, fieldId);
                        case 1:
                                return onChangeViewModelIcon((android.databinding.m<android.graphics.drawable.Drawable>) object, fieldId);
                }
                return false;
        }

        private boolean onChangeViewModelTitle(android.databinding.m<String> ViewModelTitle, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x1L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelIcon(android.databinding.m<Drawable> ViewModelIcon, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x2L;
                        }
                        return true;
                }
                return false;
        }

        @Override
        protected void d() {
                long dirtyFlags;
                // Read and reset in one locked step, so bits set by a concurrent change survive to
                // the next pass.
                synchronized (this) {
                        dirtyFlags = mDirtyFlags;
                        mDirtyFlags = 0;
                }
                String viewModelTitleCharSequence = null;
                Drawable viewModelIconGet = null;
                android.databinding.m<Drawable> ViewModelIcon = null;
                SearchItemHeaderViewModel viewModel = mViewModel;
                android.databinding.m<String> ViewModelTitle = null;

                if ((dirtyFlags & 0xfL) != 0) {


                        // Mask 0xd covers the title (0x1), the view model (0x4) and a full rebind
                        // (0x8). An icon-only change (0x2) skips this block.
                        if ((dirtyFlags & 0xdL) != 0) {

                                if (viewModel != null) {
                                        ViewModelTitle = viewModel.getTitle();
                                }
                                a(0, ViewModelTitle);


                                if (ViewModelTitle != null) {
                                        viewModelTitleCharSequence = ViewModelTitle.b();
                                }
                        }
                        if ((dirtyFlags & 0xeL) != 0) {

                                if (viewModel != null) {
                                        ViewModelIcon = viewModel.getIcon();
                                }
                                a(1, ViewModelIcon);


                                if (ViewModelIcon != null) {
                                        viewModelIconGet = ViewModelIcon.b();
                                }
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        // Receives null when the view model or its icon observable is null.
                        android.databinding.a.c.a(this.imageView, viewModelIconGet);
                }
                if ((dirtyFlags & 0xdL) != 0) {

                        android.databinding.a.e.a(this.mboundView01, viewModelTitleCharSequence);
                }
        }
        // flag mapping
        //   flag 0 (0x1L): viewModel.getTitle()
        //   flag 1 (0x2L): viewModel.getIcon()
        //   flag 2 (0x4L): viewModel
        //   flag 3 (0x8L): full rebind
        // flag mapping end
}
