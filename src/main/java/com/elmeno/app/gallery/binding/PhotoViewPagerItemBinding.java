/*
 * Binds one pager page that can show a GIF, a large image or a video to a
 * PhotoViewPagerAdapterViewModel; each view takes its drawable, path or visibility from one of the
 * view model's ObservableFields. Eight observable slots set bits 0x1 to 0x80 through
 * onFieldChange, setViewModel sets 0x100 and invalidateAll sets 0x200. executeBindings takes and
 * clears the bits under the lock, rereads each value whose mask matches, re-registers the field it
 * read and writes only the affected views. isEnabled is a plain getter and is never registered, so
 * it is reread only on a view-model swap or a full rebind. Four click listeners with source ids 1
 * to 4 funnel into _internalCallbackOnClick: the middle frame calls toggleSystemUi, and the top
 * frame, big image and GIF each call onClick.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import cn.jzvd.JZVideoPlayerCustom;

import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.PhotoViewPagerAdapterViewModel;
import com.github.piasy.biv.view.BigImageView;

import pl.droidsonroids.gif.GifImageView;

/**
 * One generated callback interface serves all four click listeners; they differ only by the source
 * id each reports.
 */
public class PhotoViewPagerItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final GifImageView gifImage;
    public final BigImageView bigImage;
    public final FrameLayout bottomFrame;
    public final FrameLayout middleFrame;
    public final JZVideoPlayerCustom videoPlayer;
    /**
     * All four are attached together only when executeBindings() sees the 0x200 bit.
     */
    private final View.OnClickListener bigImageClickListener;
    private final View.OnClickListener gifClickListener;
    private final View.OnClickListener topFrameClickListener;
    private final View.OnClickListener middleFrameClickListener;

    private PhotoViewPagerAdapterViewModel viewModel;
    /**
     * Pending bits: 0x1 gifDrawable, 0x2 titleText, 0x4 imageUrl, 0x8 imageVisibility, 0x10
     * progressVisibility, 0x20 mediaUrl, 0x40 errorVisibility, 0x80 gifVisibility, 0x100 new view
     * model, 0x200 full rebind.
     */
    private long dirtyFlags;
    private final FrameLayout topFrame;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public PhotoViewPagerItemBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // The 8 matches slots 0 to 7 dispatched in onFieldChange(int, Object, int).
        super(bindingComponent, view, 8);
        // All bits are set until invalidateAll() at the end of the constructor replaces them with
        // 0x200.
        dirtyFlags = -1;

        // Six tagged views: index 0 is the topFrame root, 1 middleFrame, 2 videoPlayer, 3
        // bottomFrame, 4 bigImage and 5 gifImage.
        Object[] binding_0 = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        gifImage = ((GifImageView) binding_0[5]);
        gifImage.setTag(null);
        bigImage = ((BigImageView) binding_0[4]);
        bigImage.setTag(null);
        topFrame = ((FrameLayout) binding_0[0]);
        topFrame.setTag(null);
        bottomFrame = ((FrameLayout) binding_0[3]);
        bottomFrame.setTag(null);
        middleFrame = ((FrameLayout) binding_0[1]);
        middleFrame.setTag(null);
        videoPlayer = ((JZVideoPlayerCustom) binding_0[2]);
        videoPlayer.setTag(null);
        setRootTag(view);
        // Source ids: 1 top frame, 2 middle frame, 3 big image, 4 GIF. _internalCallbackOnClick(int, View) switches on
        // them.
        bigImageClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        gifClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        topFrameClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        middleFrameClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings() includes 0x200, so overwriting pending bits loses nothing.
            dirtyFlags = 0x200L;
        }
        // Only schedules executeBindings(); the views change when that pass runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including the constructor's 0x200, means executeBindings() has work
            // left.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id other than BR.viewModel is refused with false.
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((PhotoViewPagerAdapterViewModel) variable);
        return true;
    }

    /**
     * Adds 0x100, which every value mask and the isEnabled mask 0x300 include but the listener
     * check 0x200 does not, so a new view model rereads every value without reattaching listeners;
     * null is accepted and leads each value to its default.
     */
    public void setViewModel(PhotoViewPagerAdapterViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelGifDrawable((android.databinding.ObservableField<pl.droidsonroids.gif.GifDrawable>) object, fieldId);
            case 1:
                return onChangeViewModelTitleText((android.databinding.ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelImageUrl((android.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelImageVisibility((android.databinding.ObservableField<Integer>) object, fieldId);
            case 4:
                return onChangeViewModelProgressVisibility((android.databinding.ObservableField<Integer>) object, fieldId);
            case 5:
                return onChangeViewModelMediaUrl((android.databinding.ObservableField<String>) object, fieldId);
            case 6:
                return onChangeViewModelErrorVisibility((android.databinding.ObservableField<Integer>) object, fieldId);
            case 7:
                return onChangeViewModelGifVisibility((android.databinding.ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelGifDrawable(android.databinding.ObservableField<pl.droidsonroids.gif.GifDrawable> ViewModelGifDrawable, int fieldId) {
        // Only fieldId 0, the whole-value change id that ObservableField.set reports, marks the
        // bit; other ids return false, and the seven handlers below follow the same rule.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitleText(android.databinding.ObservableField<String> ViewModelTitleText, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelImageUrl(android.databinding.ObservableField<String> ViewModelImageUrl, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelImageVisibility(android.databinding.ObservableField<Integer> ViewModelImageVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelProgressVisibility(android.databinding.ObservableField<Integer> ViewModelProgressVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelMediaUrl(android.databinding.ObservableField<String> ViewModelMediaUrl, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelErrorVisibility(android.databinding.ObservableField<Integer> ViewModelErrorVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelGifVisibility(android.databinding.ObservableField<Integer> ViewModelGifVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so a change during this pass sets a new bit and brings
        // another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelTitleAndroidDatabindingObservableStringGet = null;
        String viewModelImageUrlAndroidDatabindingObservableStringGet = null;
        android.databinding.ObservableField<pl.droidsonroids.gif.GifDrawable> viewModelGif = null;
        boolean viewModelIsEnabled = false;
        int viewModelImageVisibility = 0;
        PhotoViewPagerAdapterViewModel viewModel = this.viewModel;
        String viewModelMediaUrlAndroidDatabindingObservableStringGet = null;
        android.databinding.ObservableField<Integer> viewModelImageVisibilityAndroidDatabindingObservableIntegerGet = null;
        android.databinding.ObservableField<Integer> viewModelErrorVisibilityAndroidDatabindingObservableIntegerGet = null;
        android.databinding.ObservableField<String> viewModelMediaUrl = null;
        android.databinding.ObservableField<String> viewModelTitle = null;
        pl.droidsonroids.gif.GifDrawable viewModelGif1 = null;
        int viewModelGifVisibility = 0;
        int javaLangIntegerViewModelErrorVisibilityAndroidDatabindingObservableIntegerGetInt = 0;
        int viewModelFrameVisibilityAndroidDatabindingObservableIntegerGetInt = 0;
        android.databinding.ObservableField<String> viewModelImageUrl = null;
        android.databinding.ObservableField<Integer> viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet = null;

        // 0x3ff covers all ten bits, so nothing is read when none is set.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // isEnabled is not an observable field, so only a new view model or a full rebind
            // (0x300) rereads it.
            if ((dirtyFlags & 0x300L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.isEnabled
                    viewModelIsEnabled = viewModel.isEnabled();
                }
            }
            if ((dirtyFlags & 0x301L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.gifDrawable
                    viewModelGif = viewModel.getGifDrawable();
                }
                // Moves slot 0 to the current gifDrawable field, or releases it when that is null,
                // so later changes come back as onFieldChange slot 0.
                updateRegistration(0, viewModelGif);


                if (viewModelGif != null) {
                    // read ViewModel.gifDrawable.get()
                    viewModelGif1 = viewModelGif.get();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.titleText
                    viewModelTitle = viewModel.getTitleText();
                }
                updateRegistration(1, viewModelTitle);


                if (viewModelTitle != null) {
                    // read ViewModel.titleText.get()
                    viewModelTitleAndroidDatabindingObservableStringGet = viewModelTitle.get();
                }
            }
            // imageUrl is read here and later handed to the video player, not to an image view.
            if ((dirtyFlags & 0x304L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.imageUrl
                    viewModelImageUrl = viewModel.getImageUrl();
                }
                updateRegistration(2, viewModelImageUrl);


                if (viewModelImageUrl != null) {
                    // read ViewModel.imageUrl.get()
                    viewModelImageUrlAndroidDatabindingObservableStringGet = viewModelImageUrl.get();
                }
            }
            // Each visibility read below unboxes with safeUnbox, so a missing view model or null
            // value becomes 0.
            if ((dirtyFlags & 0x308L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.imageVisibility
                    viewModelImageVisibilityAndroidDatabindingObservableIntegerGet = viewModel.getImageVisibility();
                }
                updateRegistration(3, viewModelImageVisibilityAndroidDatabindingObservableIntegerGet);


                // Example: no view model gives 0 here, which equals View.VISIBLE, so bottomFrame
                // stays visible rather than hidden.
                if (viewModelImageVisibilityAndroidDatabindingObservableIntegerGet != null) {
                    // read ViewModel.imageVisibility.get()
                    viewModelImageVisibility = ViewDataBinding.safeUnbox(viewModelImageVisibilityAndroidDatabindingObservableIntegerGet.get());
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.progressVisibility
                    viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet = viewModel.getProgressVisibility();
                }
                updateRegistration(4, viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet);


                if (viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet != null) {
                    // read ViewModel.progressVisibility.get()
                    viewModelFrameVisibilityAndroidDatabindingObservableIntegerGetInt = ViewDataBinding.safeUnbox(viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet.get());
                }
            }
            // mediaUrl feeds setImagePath on bigImage.
            if ((dirtyFlags & 0x320L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.mediaUrl
                    viewModelMediaUrl = viewModel.getMediaUrl();
                }
                updateRegistration(5, viewModelMediaUrl);


                if (viewModelMediaUrl != null) {
                    // read ViewModel.mediaUrl.get()
                    viewModelMediaUrlAndroidDatabindingObservableStringGet = viewModelMediaUrl.get();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.errorVisibility
                    viewModelErrorVisibilityAndroidDatabindingObservableIntegerGet = viewModel.getErrorVisibility();
                }
                updateRegistration(6, viewModelErrorVisibilityAndroidDatabindingObservableIntegerGet);


                if (viewModelErrorVisibilityAndroidDatabindingObservableIntegerGet != null) {
                    // read ViewModel.errorVisibility.get()
                    javaLangIntegerViewModelErrorVisibilityAndroidDatabindingObservableIntegerGetInt = ViewDataBinding.safeUnbox(viewModelErrorVisibilityAndroidDatabindingObservableIntegerGet.get());
                }
            }
            // The local holding the progressVisibility field is reused here; the progress value
            // was already unboxed into its own int, so middleFrame and videoPlayer still get the
            // right value.
            if ((dirtyFlags & 0x380L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.gifVisibility
                    viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet = viewModel.getGifVisibility();
                }
                updateRegistration(7, viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet);


                if (viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet != null) {
                    // read ViewModel.gifVisibility.get()
                    viewModelGifVisibility = ViewDataBinding.safeUnbox(viewModelFrameVisibilityAndroidDatabindingObservableIntegerGet.get());
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {

            // Listeners are attached only on a full rebind, so setViewModel() keeps the existing
            // ones.
            this.gifImage.setOnClickListener(gifClickListener);
            this.bigImage.setOnClickListener(bigImageClickListener);
            this.topFrame.setOnClickListener(topFrameClickListener);
            this.middleFrame.setOnClickListener(middleFrameClickListener);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // viewModelGif1 is null when the view model, the field or its value is missing, and
            // that null is what gifImage receives.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.gifImage, viewModelGif1);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // Follows gifVisibility alone (0x380), independent of whether a drawable is set.
            this.gifImage.setVisibility(viewModelGifVisibility);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            // bigImage's visibility comes from errorVisibility, written under mask 0x340.
            this.bigImage.setVisibility(javaLangIntegerViewModelErrorVisibilityAndroidDatabindingObservableIntegerGetInt);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            // Runs only for a new view model or a full rebind, since isEnabled is not observed
            // between those.
            BindingAdapters.startFadeIn(this.bigImage, viewModelIsEnabled);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            // A missing view model or mediaUrl passes null as the path.
            BindingAdapters.setImagePath(this.bigImage, viewModelMediaUrlAndroidDatabindingObservableStringGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            // bottomFrame follows imageVisibility under mask 0x308.
            this.bottomFrame.setVisibility(viewModelImageVisibility);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // middleFrame and videoPlayer take the same progressVisibility value, so they are
            // shown or hidden together.
            this.middleFrame.setVisibility(viewModelFrameVisibilityAndroidDatabindingObservableIntegerGetInt);
            this.videoPlayer.setVisibility(viewModelFrameVisibilityAndroidDatabindingObservableIntegerGetInt);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // The video player gets its path from imageUrl under mask 0x304.
            BindingAdapters.setVideoPath(this.videoPlayer, viewModelImageUrlAndroidDatabindingObservableStringGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // The video player's background comes from titleText under mask 0x302.
            BindingAdapters.setBackgroundImage(this.videoPlayer, viewModelTitleAndroidDatabindingObservableStringGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull_3 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull_4 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull_5 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull_6 = false;
        // viewModel
        PhotoViewPagerAdapterViewModel viewModel_1 = this.viewModel;

        // Source 2, the middle frame, calls toggleSystemUi, and sources 1, 3 and 4 call onClick;
        // each case does nothing when there is no view model, and an unknown id falls through the
        // switch with no effect.
        switch (sourceId) {
            case 2: {


                viewModelJavaLangObjectNull_3 = (viewModel_1) != (null);
                if (viewModelJavaLangObjectNull_3) {


                    viewModel_1.toggleSystemUi();
                }
                break;
            }
            case 1: {


                viewModelJavaLangObjectNull_4 = (viewModel_1) != (null);
                if (viewModelJavaLangObjectNull_4) {


                    viewModel_1.onClick();
                }
                break;
            }
            case 4: {


                viewModelJavaLangObjectNull_5 = (viewModel_1) != (null);
                if (viewModelJavaLangObjectNull_5) {


                    viewModel_1.onClick();
                }
                break;
            }
            case 3: {


                viewModelJavaLangObjectNull_6 = (viewModel_1) != (null);
                if (viewModelJavaLangObjectNull_6) {


                    viewModel_1.onClick();
                }
                break;
            }
        }
    }

}
