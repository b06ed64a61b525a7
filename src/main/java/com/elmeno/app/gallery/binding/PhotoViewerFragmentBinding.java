/*
 * Connects the photo viewer layout to a PhotoViewerViewModel by way of a bit mask of pending work.
 * The constructor caches the views with mapBindings, builds five click stubs and calls
 * invalidateAll(), which sets the full-rebind bit and schedules a pass. Later, setViewModel and
 * the onChange handlers OR their bits into mDirtyFlags under synchronized (this), and each then
 * schedules or triggers a rebind. executeBindings() takes a snapshot of the bits and clears them,
 * refetches and re-registers only the observables whose masks match, then pushes the values to the
 * views. Clicks come back through the shared OnClickListener stubs into _internalCallbackOnClick,
 * which reads mViewModel at that moment.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.model.Media;
import com.elmeno.app.gallery.util.photoViewer.PhotoViewerViewModel;
import com.elmeno.app.gallery.util.ui.HackyViewPager;

/**
 * Binds the photo viewer screen: the pager, two status texts, the bottom bar and five buttons
 * whose clicks go to the view model. Flag bits 0 to 10 follow the observable slots in order, bit
 * 11 is the view model and bit 12 the full rebind.
 */
public class PhotoViewerFragmentBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
        /**
         * No included layouts, so mapBindings fills only this layout's own views, and
         * hasPendingBindings has no child bindings to check.
         */
        private static final ViewDataBinding.IncludedLayouts sIncludes = null;
        /**
         * Only the toolbar is looked up by id. It takes slot 13, after the bound views in slots 0
         * to 12.
         */
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();
        
        static {
                // Maps R.id.toolbar to index 13 of the array that mapBindings returns; the
                // constructor reads the toolbar back from that index.
                sViewsWithIds.put(R.id.toolbar, 13);
        }
        /**
         * Each bound view is read once from the mapBindings array at a fixed index, for example
         * bottomBar at 4 and pager at 1, and is never reassigned.
         */
        public final LinearLayout bottomBar;
        public final View dividerOne;
        public final View dividerThree;
        public final View dividerTwo;
        public final ImageButton favoriteButton;
        public final ImageButton infoButton;
        public final ImageButton moreButton;
        public final TextView statusTextView;
        public final TextView statusTitleTextView;
        public final Toolbar toolbar;
        /**
         * Root FrameLayout at index 0; it is cached and its tag is cleared, but executeBindings()
         * never sets any value on it.
         */
        private final FrameLayout mboundView0;
        public final HackyViewPager pager;
        public final ImageButton prevButton;
        public final ImageButton nextButton;
        /**
         * Written without the lock in setViewModel. Each pass of executeBindings() and each click
         * reads it once into a local, so that pass or click works with one reference throughout.
         */
        private PhotoViewerViewModel mViewModel;
        
        /**
         * All bits are set until the constructor's invalidateAll() replaces the value with 0x1000.
         * Every later read and write happens inside synchronized (this).
         */
        private long mDirtyFlags = -1L;
        
        public PhotoViewerFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
                // 11 matches the observable slots 0 to 10 used in executeBindings() and in the switch below. 14
                // is the view count, including the toolbar.
                super(bindingComponent, root, 11);
                // Walks the view tree under root and returns a 14-entry array whose slot 0 is the
                // root. The casts below assume a fixed view type at each index, so moving a view
                // in the layout changes these indexes as well.
                final Object[] bindings = mapBindings(bindingComponent, root, 14,
                        sIncludes, sViewsWithIds);
                // setTag(null) clears the tag that let mapBindings find each bound view, so the
                // view's tag is free once the view is cached.
                this.bottomBar = ((LinearLayout) bindings[4]);
                this.bottomBar.setTag(null);
                this.dividerOne = ((View) bindings[10]);
                this.dividerOne.setTag(null);
                this.dividerTwo = ((View) bindings[11]);
                this.dividerTwo.setTag(null);
                this.dividerThree = ((View) bindings[12]);
                this.dividerThree.setTag(null);
                this.favoriteButton = ((ImageButton) bindings[7]);
                this.favoriteButton.setTag(null);
                this.infoButton = ((ImageButton) bindings[5]);
                this.infoButton.setTag(null);
                this.statusTextView = ((TextView) bindings[2]);
                this.statusTextView.setTag(null);
                this.statusTitleTextView = ((TextView) bindings[3]);
                this.statusTitleTextView.setTag(null);
                this.moreButton = ((ImageButton) bindings[9]);
                this.moreButton.setTag(null);
                this.mboundView0 = ((FrameLayout) bindings[0]);
                this.mboundView0.setTag(null);
                this.pager = ((HackyViewPager) bindings[1]);
                this.pager.setTag(null);
                this.prevButton = ((ImageButton) bindings[6]);
                this.prevButton.setTag(null);
                this.nextButton = ((ImageButton) bindings[8]);
                this.nextButton.setTag(null);
                // The toolbar is never updated in executeBindings(), so its tag is left as it is.
                this.toolbar = ((Toolbar) bindings[13]);
                // Stores this binding on the root view, so the runtime can later find the binding
                // from that root.
                setRootTag(root);
                // The source ids 1 to 5 select the branch in the click handler below. The field
                // suffix does not match the id; for example, mCallback13 carries id 1.
                this.mCallback15 = new android.databinding.generated.callback.OnClickListener(this, 3);
                this.mCallback16 = new android.databinding.generated.callback.OnClickListener(this, 4);
                this.mCallback13 = new android.databinding.generated.callback.OnClickListener(this, 1);
                this.mCallback14 = new android.databinding.generated.callback.OnClickListener(this, 2);
                this.mCallback17 = new android.databinding.generated.callback.OnClickListener(this, 5);
                // Sets flag 12 and schedules the first pass, so the views get values and listeners
                // even if setViewModel is never called. With no view model, visibilities stay 0
                // and texts stay null.
                invalidateAll();
        }


        /**
         * The flags are assigned rather than ORed, so any pending bits are replaced. Nothing is
         * lost, because 0x1000 alone enables every block in executeBindings().
         */
        public void invalidateAll() {
                synchronized (this) {
                        // 0x1000 is contained in every group mask in executeBindings(), such as 0x1801 and
                        // 0x1c00. A full rebind therefore refreshes all views and attaches the
                        // click listeners.
                        mDirtyFlags = 0x1000L;
                }
                // Called after the synchronized block, so the lock is not held while the rebind is
                // requested.
                requestRebind();
        }


        /**
         * True while any flag bit is set, for example after construction or after setViewModel but
         * before the scheduled pass has run.
         */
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
                // Only BR.viewModel (3) is accepted; any other id returns false and leaves the
                // binding unchanged. A non-null value that is not a PhotoViewerViewModel makes the
                // cast below throw ClassCastException.
                if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
                setViewModel((PhotoViewerViewModel) variable);
                return true;
        }

        /**
         * Accepts null. The next pass then unregisters all eleven observables and resets the
         * views: visibilities become 0, texts null, list null, page 0, and the bottom bar gets the
         * two-part background.
         */
        public void setViewModel(PhotoViewerViewModel ViewModel) {
                this.mViewModel = ViewModel;
                synchronized (this) {
                        // 0x800 also appears in every group mask (0x18xx). A new view model
                        // refetches all eleven observables and isSinglePart, but the click
                        // listeners stay as they are.
                        mDirtyFlags |= 0x800L;
                }
                // 3 is BR.viewModel, so observers of this binding are told that its viewModel
                // property changed.
                notifyPropertyChanged(3);
                super.requestRebind();
        }


        /**
         * localFieldId must match the slot passed with each observable in executeBindings(), and slot n sets bit
         * 1 << n. Example: slot 8, the pager position, sets 0x100.
         */
        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                switch (localFieldId) {
                        case 0:
                                return onChangeViewModelNavigationVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                        case 1:
                                return onChangeViewModelTitleText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
                        case 2:
                                return onChangeViewModelToolbarVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                        case 3:
                                return onChangeViewModelInfoVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                        case 4:
                                return onChangeViewModelSubtitleText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
                        case 5:
                                return onChangeViewModelMediaList((android.databinding.ObservableArrayList<com.elmeno.app.gallery.model.Media>) object, fieldId);
                        case 6:
                                return onChangeViewModelOverlayVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                        case 7:
                                return onChangeViewModelShareVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                        case 8:
                                return onChangeViewModelPagerPositionData((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                        case 9:
                                return onChangeViewModelFilterVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                        case 10:
                                return onChangeViewModelCropVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                }
                // An unknown slot falls through to false, so no bit is set and the base class
                // schedules no rebind.
                return false;
        }

        /**
         * fieldId 0 is BR._all, the id that an ObservableField change arrives with. Any other
         * fieldId returns false and sets no bit; returning true tells the base class that this
         * binding needs a rebind.
         */
        private boolean onChangeViewModelNavigationVisibility(android.databinding.ObservableField<Integer> ViewModelNavigationVisibility, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x1L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelTitleText(android.databinding.ObservableField<String> ViewModelTitleText, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x2L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelToolbarVisibility(android.databinding.ObservableField<Integer> ViewModelToolbarVisibility, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x4L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelInfoVisibility(android.databinding.ObservableField<Integer> ViewModelInfoVisibility, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x8L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelSubtitleText(android.databinding.ObservableField<String> ViewModelSubtitleText, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x10L;
                        }
                        return true;
                }
                return false;
        }

        /**
         * Same pattern for the list: slot 5 sets 0x20, and the next pass passes the same list
         * object to setPagerList again.
         */
        private boolean onChangeViewModelMediaList(android.databinding.ObservableArrayList<Media> ViewModelMediaList, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x20L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelOverlayVisibility(android.databinding.ObservableField<Integer> ViewModelOverlayVisibility, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x40L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelShareVisibility(android.databinding.ObservableField<Integer> ViewModelShareVisibility, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x80L;
                        }
                        return true;
                }
                return false;
        }

        /**
         * Example: a page change sets 0x100. The next pass finds 0x100 & 0x1900 != 0, so it
         * refetches the observable, reads the new Integer and calls setCurrentPage. Meanwhile
         * 0x100 & 0x1801 == 0, so the navigation block is skipped.
         */
        private boolean onChangeViewModelPagerPositionData(android.databinding.ObservableField<Integer> ViewModelPagerPositionData, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x100L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelFilterVisibility(android.databinding.ObservableField<Integer> ViewModelFilterVisibility, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x200L;
                        }
                        return true;
                }
                return false;
        }

        private boolean onChangeViewModelCropVisibility(android.databinding.ObservableField<Integer> ViewModelCropVisibility, int fieldId) {
                if (fieldId == 0) {
                        synchronized (this) {
                                mDirtyFlags |= 0x400L;
                        }
                        return true;
                }
                return false;
        }

        @Override
        protected void executeBindings() {
                // Local copy of the flags; every test below uses this copy and never mDirtyFlags.
                long dirtyFlags;
                // Snapshot and clear under the lock, so changes that arrive mid-pass are kept for
                // the next pass.
                synchronized (this) {
                        dirtyFlags = mDirtyFlags;
                        mDirtyFlags = 0;
                }
                // Visibility values default to 0, which is View.VISIBLE. A null view model or a
                // null observable therefore leaves the matching view shown.
                int viewModelCropVisibilityGet = 0;
                android.databinding.ObservableField<String> ViewModelTitleText = null;
                android.databinding.ObservableField<Integer> ViewModelOverlayVisibility = null;
                android.databinding.ObservableField<Integer> ViewModelShareVisibility = null;
                String viewModelSubtitleTextGet = null;
                android.databinding.ObservableField<Integer> ViewModelToolbarVisibility = null;
                android.databinding.ObservableField<Integer> ViewModelCropVisibility = null;
                android.databinding.ObservableField<Integer> ViewModelFilterVisibility = null;
                android.databinding.ObservableField<Integer> ViewModelInfoVisibility = null;
                String viewModelTitleTextGet = null;
                android.databinding.ObservableArrayList<Media> ViewModelMediaList = null;
                android.databinding.ObservableField<Integer> ViewModelPagerPositionData = null;
                android.databinding.ObservableField<String> ViewModelSubtitleText = null;
                int viewModelOverlayVisibilityGet = 0;
                int viewModelShareVisibilityGet = 0;
                int viewModelToolbarVisibilityGet = 0;
                int viewModelFilterVisibilityGet = 0;
                int viewModelInfoVisibilityGet = 0;
                int viewModelPagerPositionDataGet = 0;
                // Stays null unless the isSinglePart block runs. It is applied only under the same
                // 0x1800 mask, so only a value computed in this pass reaches setBackground.
                Drawable bottomBarBackground = null;
                android.databinding.ObservableField<Integer> ViewModelNavigationVisibility = null;
                // Read once without the lock. If setViewModel runs during this pass, its own 0x800
                // bit is still set for the next pass, which picks up the new view model.
                PhotoViewerViewModel viewModel = mViewModel;
                int viewModelNavigationVisibilityGet = 0;

                // 0x1fff covers bits 0 through 12.
                if ((dirtyFlags & 0x1fffL) != 0) {


                        // Each of the eleven observable blocks uses the same mask: 0x1800 (new
                        // view model or full rebind) plus the slot's own bit, here 0x1 for slot 0.
                        if ((dirtyFlags & 0x1801L) != 0) {

                                if (viewModel != null) {
                                        ViewModelNavigationVisibility = viewModel.getNavigationVisibility();
                                }
                                // Moves listener slot 0 onto the fetched observable and drops the
                                // previous one. When the observable is null, the slot ends up
                                // listening to nothing.
                                updateRegistration(0, ViewModelNavigationVisibility);


                                if (ViewModelNavigationVisibility != null) {
                                        // null-safe unboxing of the observed value
                                        viewModelNavigationVisibilityGet = safeUnbox(ViewModelNavigationVisibility.get());
                                }
                        }
                        if ((dirtyFlags & 0x1802L) != 0) {

                                if (viewModel != null) {
                                        ViewModelTitleText = viewModel.getTitleText();
                                }
                                updateRegistration(1, ViewModelTitleText);


                                if (ViewModelTitleText != null) {
                                        // The String is used as it is and may be null, in which
                                        // case setText receives null.
                                        viewModelTitleTextGet = ViewModelTitleText.get();
                                }
                        }
                        if ((dirtyFlags & 0x1804L) != 0) {

                                if (viewModel != null) {
                                        ViewModelToolbarVisibility = viewModel.getToolbarVisibility();
                                }
                                updateRegistration(2, ViewModelToolbarVisibility);


                                if (ViewModelToolbarVisibility != null) {
                                        viewModelToolbarVisibilityGet = safeUnbox(ViewModelToolbarVisibility.get());
                                }
                        }
                        // isSinglePart has no observable slot. It is reread only when the view
                        // model changes or on a full rebind (mask 0x1800), so later changes within
                        // the same view model do not reach the bottom bar until then.
                        if ((dirtyFlags & 0x1800L) != 0) {

                                // false by default, so a null view model selects the two-part
                                // background.
                                boolean viewModelIsSinglePart = false;
                                if (viewModel != null) {
                                        viewModelIsSinglePart = viewModel.isSinglePart();
                                }
                                if ((dirtyFlags & 0x1800L) != 0) {
                                        if (viewModelIsSinglePart) {
                                                dirtyFlags |= 0x4000L;
                                        } else {
                                                dirtyFlags |= 0x2000L;
                                        }
                                }


                                // A single-part view model gets the one-part background and
                                // anything else gets the two-part one. A null view model counts as
                                // not single-part.
                                bottomBarBackground = (viewModelIsSinglePart) ? (getDrawableFromResource(bottomBar, R.drawable.shape_background_bottom_for_1_part)) : (getDrawableFromResource(bottomBar, R.drawable.shape_background_bottom_for_2_part));
                        }
                        if ((dirtyFlags & 0x1808L) != 0) {

                                if (viewModel != null) {
                                        ViewModelInfoVisibility = viewModel.getInfoVisibility();
                                }
                                // Slot 3 must match case 3 in onFieldChange, so that a later info
                                // visibility change sets 0x8 and reruns only this block and the
                                // infoButton update.
                                updateRegistration(3, ViewModelInfoVisibility);


                                if (ViewModelInfoVisibility != null) {
                                        viewModelInfoVisibilityGet = safeUnbox(ViewModelInfoVisibility.get());
                                }
                        }
                        if ((dirtyFlags & 0x1810L) != 0) {

                                if (viewModel != null) {
                                        ViewModelSubtitleText = viewModel.getSubtitleText();
                                }
                                updateRegistration(4, ViewModelSubtitleText);


                                if (ViewModelSubtitleText != null) {
                                        viewModelSubtitleTextGet = ViewModelSubtitleText.get();
                                }
                        }
                        // The list is registered for change notification and handed on as the
                        // collection itself. It stays null when there is no view model.
                        if ((dirtyFlags & 0x1820L) != 0) {

                                if (viewModel != null) {
                                        ViewModelMediaList = viewModel.getMediaList();
                                }
                                updateRegistration(5, ViewModelMediaList);


                        }
                        if ((dirtyFlags & 0x1840L) != 0) {

                                if (viewModel != null) {
                                        ViewModelOverlayVisibility = viewModel.getOverlayVisibility();
                                }
                                updateRegistration(6, ViewModelOverlayVisibility);


                                if (ViewModelOverlayVisibility != null) {
                                        viewModelOverlayVisibilityGet = safeUnbox(ViewModelOverlayVisibility.get());
                                }
                        }
                        if ((dirtyFlags & 0x1880L) != 0) {

                                if (viewModel != null) {
                                        ViewModelShareVisibility = viewModel.getShareVisibility();
                                }
                                updateRegistration(7, ViewModelShareVisibility);


                                if (ViewModelShareVisibility != null) {
                                        viewModelShareVisibilityGet = safeUnbox(ViewModelShareVisibility.get());
                                }
                        }
                        // The Integer is unboxed with safeUnbox, so a null page index becomes 0.
                        if ((dirtyFlags & 0x1900L) != 0) {

                                if (viewModel != null) {
                                        ViewModelPagerPositionData = viewModel.getPagerPositionData();
                                }
                                updateRegistration(8, ViewModelPagerPositionData);


                                if (ViewModelPagerPositionData != null) {
                                        viewModelPagerPositionDataGet = safeUnbox(ViewModelPagerPositionData.get());
                                }
                        }
                        if ((dirtyFlags & 0x1a00L) != 0) {

                                if (viewModel != null) {
                                        ViewModelFilterVisibility = viewModel.getFilterVisibility();
                                }
                                updateRegistration(9, ViewModelFilterVisibility);


                                if (ViewModelFilterVisibility != null) {
                                        viewModelFilterVisibilityGet = safeUnbox(ViewModelFilterVisibility.get());
                                }
                        }
                        if ((dirtyFlags & 0x1c00L) != 0) {

                                if (viewModel != null) {
                                        ViewModelCropVisibility = viewModel.getCropVisibility();
                                }
                                updateRegistration(10, ViewModelCropVisibility);


                                if (ViewModelCropVisibility != null) {
                                        viewModelCropVisibilityGet = safeUnbox(ViewModelCropVisibility.get());
                                }
                        }
                }
                // The background is applied whenever isSinglePart was reread, independent of the
                // visibility set just below.
                if ((dirtyFlags & 0x1800L) != 0) {

                        android.databinding.adapters.ViewBindingAdapter.setBackground(this.bottomBar, bottomBarBackground);
                }
                if ((dirtyFlags & 0x1804L) != 0) {

                        // The bottom bar's visibility follows the toolbar visibility observable.
                        this.bottomBar.setVisibility(viewModelToolbarVisibilityGet);
                }
                // Each divider follows a different observable: dividerOne navigation (slot 0),
                // dividerTwo share (slot 7) and dividerThree filter (slot 9). The int goes
                // straight to setVisibility.
                if ((dirtyFlags & 0x1801L) != 0) {

                        this.dividerOne.setVisibility(viewModelNavigationVisibilityGet);
                }
                if ((dirtyFlags & 0x1880L) != 0) {

                        this.dividerTwo.setVisibility(viewModelShareVisibilityGet);
                }
                if ((dirtyFlags & 0x1a00L) != 0) {

                        this.dividerThree.setVisibility(viewModelFilterVisibilityGet);
                }
                // Listeners are attached once per full rebind. They read mViewModel at click time,
                // so replacing the view model needs no reattachment.
                if ((dirtyFlags & 0x1000L) != 0) {

                        // A pass with only 0x800 set skips this block. The five stubs are built
                        // once in the constructor and reused on every full rebind.
                        this.favoriteButton.setOnClickListener(mCallback15);
                        this.infoButton.setOnClickListener(mCallback13);
                        this.moreButton.setOnClickListener(mCallback17);
                        this.prevButton.setOnClickListener(mCallback14);
                        this.nextButton.setOnClickListener(mCallback16);
                }
                if ((dirtyFlags & 0x1c00L) != 0) {

                        // favoriteButton and prevButton both follow the crop visibility
                        // observable.
                        this.favoriteButton.setVisibility(viewModelCropVisibilityGet);
                        this.prevButton.setVisibility(viewModelCropVisibilityGet);
                }
                if ((dirtyFlags & 0x1808L) != 0) {

                        // infoButton follows the info visibility observable (slot 3), and its
                        // click goes to source id 1.
                        this.infoButton.setVisibility(viewModelInfoVisibilityGet);
                }
                if ((dirtyFlags & 0x1802L) != 0) {

                        // statusTextView shows the title text (slot 1); statusTitleTextView, just
                        // below, shows the subtitle text (slot 4).
                        android.databinding.adapters.TextViewBindingAdapter.setText(this.statusTextView, viewModelTitleTextGet);
                }
                if ((dirtyFlags & 0x1810L) != 0) {

                        android.databinding.adapters.TextViewBindingAdapter.setText(this.statusTitleTextView, viewModelSubtitleTextGet);
                }
                if ((dirtyFlags & 0x1820L) != 0) {

                        // With no view model this passes null, because ViewModelMediaList is never
                        // assigned in that case.
                        BindingAdapters.setPagerList(this.pager, ViewModelMediaList);
                }
                if ((dirtyFlags & 0x1900L) != 0) {

                        // Kept after setPagerList so that, when both bits are set in one pass, the
                        // list is handed over before the page index.
                        BindingAdapters.setCurrentPage(this.pager, viewModelPagerPositionDataGet);
                }
                if ((dirtyFlags & 0x1840L) != 0) {

                        // nextButton's visibility follows the overlay visibility observable.
                        this.nextButton.setVisibility(viewModelOverlayVisibilityGet);
                }
        }
        // Listener Stub Implementations

        @Override
        public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
                // localize variables for thread safety
                PhotoViewerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                // Source id to action: 1 shareCurrent (infoButton), 2 deleteCurrentMedia
                // (prevButton), 3 startCrop (favoriteButton), 4 startFilter (nextButton), 5
                // showInformation (moreButton). Other ids, and any click while the view model is
                // null, do nothing.
                switch (sourceId) {
                        // Each case tests the local copy, which setViewModel cannot change during
                        // this call, so the null test and the call always see the same reference.
                        case 3: {


                                viewModelJavaLangObjectNull = (viewModel) != (null);
                                if (viewModelJavaLangObjectNull) {


                                        viewModel.startCrop();
                                }
                                break;
                        }
                        case 4: {


                                viewModelJavaLangObjectNull = (viewModel) != (null);
                                if (viewModelJavaLangObjectNull) {


                                        viewModel.startFilter();
                                }
                                break;
                        }
                        case 1: {


                                viewModelJavaLangObjectNull = (viewModel) != (null);
                                if (viewModelJavaLangObjectNull) {


                                        viewModel.shareCurrent();
                                }
                                break;
                        }
                        case 5: {


                                viewModelJavaLangObjectNull = (viewModel) != (null);
                                if (viewModelJavaLangObjectNull) {


                                        viewModel.showInformation();
                                }
                                break;
                        }
                        case 2: {


                                viewModelJavaLangObjectNull = (viewModel) != (null);
                                if (viewModelJavaLangObjectNull) {


                                        viewModel.deleteCurrentMedia();
                                }
                                break;
                        }
                }
        }
        // callback impls
        private final View.OnClickListener mCallback15;
        /**
         * Like mCallback15, these stubs are final and built once in the constructor, each with a
         * fixed source id. Every full rebind therefore attaches the same listener objects again.
         */
        private final View.OnClickListener mCallback16;
        private final View.OnClickListener mCallback13;
        private final View.OnClickListener mCallback14;
        private final View.OnClickListener mCallback17;
        // flag mapping
        //   flag 0 (0x1L): viewModel.getNavigationVisibility()
        //   flag 1 (0x2L): viewModel.getTitleText()
        //   flag 2 (0x4L): viewModel.getToolbarVisibility()
        //   flag 3 (0x8L): viewModel.getInfoVisibility()
        //   flag 4 (0x10L): viewModel.getSubtitleText()
        //   flag 5 (0x20L): viewModel.getMediaList()
        //   flag 6 (0x40L): viewModel.getOverlayVisibility()
        //   flag 7 (0x80L): viewModel.getShareVisibility()
        //   flag 8 (0x100L): viewModel.getPagerPositionData()
        //   flag 9 (0x200L): viewModel.getFilterVisibility()
        //   flag 10 (0x400L): viewModel.getCropVisibility()
        //   flag 11 (0x800L): viewModel
        //   flag 12 (0x1000L): full rebind
        //   flag 13 (0x2000L): viewModel.isSinglePart() is false
        //   flag 14 (0x4000L): viewModel.isSinglePart() is true
        // flag mapping end
}
