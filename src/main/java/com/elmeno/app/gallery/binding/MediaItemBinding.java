/*
 * Binds a square grid cell to a MediaViewModel. The thumbnail gets a resized image from mediaName
 * and spanCount, and a frame drawable over it while the media is checked. A checkbox mirrors that
 * checked flag and is shown or hidden by selectedMode, and nameText shows durationText. Six
 * observable slots each set one dirty bit through onFieldChange, setViewModel sets 0x40 and
 * invalidateAll sets 0x80; executeBindings takes and clears these bits under the lock, rereads
 * only values whose masks match, re-registers what it read and writes the affected views. Clicks
 * and long clicks on the thumbnail come back through the generated listeners into onItemClick and
 * onLongClick on the view model.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.model.Media;
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaViewModel;
import com.elmeno.app.gallery.util.ui.GMSquareLayout;

/**
 * Both generated callback interfaces are implemented so the two listeners made in the constructor
 * can route click and long click back into this binding.
 */
public class MediaItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener, android.databinding.generated.callback.OnLongClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CheckBox selectCheckBox;
    public final SimpleDraweeView thumbnail;
    /**
     * Built once and attached to the thumbnail only when executeBindings() sees the 0x80 bit,
     * together with the long-click listener.
     */
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    private MediaViewModel viewModel;
    /**
     * Pending bits: 0x1 spanCount, 0x2 media, 0x4 mediaName, 0x8 selectedMode, 0x10 the media's
     * checked field, 0x20 durationText, 0x40 new view model, 0x80 full rebind.
     */
    private long dirtyFlags;
    private final GMSquareLayout squareLayout;
    private final TextView nameText;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public MediaItemBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // The 6 matches the observable slots 0 to 5 dispatched in onFieldChange(int, Object, int).
        super(bindingComponent, view, 6);
        // All bits are set until invalidateAll() at the end of the constructor replaces them with
        // 0x80.
        dirtyFlags = -1;

        // Four tagged views: index 0 is the GMSquareLayout root, 1 the thumbnail, 2 nameText and 3
        // the checkbox; this count is separate from the six observable slots passed to super.
        Object[] binding_0 = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        selectCheckBox = ((CheckBox) binding_0[3]);
        selectCheckBox.setTag(null);
        squareLayout = ((GMSquareLayout) binding_0[0]);
        squareLayout.setTag(null);
        nameText = ((TextView) binding_0[2]);
        nameText.setTag(null);
        thumbnail = ((SimpleDraweeView) binding_0[1]);
        thumbnail.setTag(null);
        setRootTag(view);
        // Source ids 1 and 2 are not read by the callbacks, since there is only one listener of
        // each kind.
        clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        longClickListener = new android.databinding.generated.callback.OnLongClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough: every mask tested in executeBindings() includes 0x80, so no pending
            // bit is lost by overwriting.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while a value change, a view-model swap or a full rebind is still waiting for
            // executeBindings().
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
        setViewModel((MediaViewModel) variable);
        return true;
    }

    public void setViewModel(MediaViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x40 is in every value mask of executeBindings() but not the listener mask 0x80, so a new view
            // model rereads all values without reattaching listeners.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public MediaViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIndex((android.databinding.ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeViewModelItem((android.databinding.ObservableField<Media>) object, fieldId);
            case 2:
                return onChangeViewModelTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelSelected((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 4:
                return onChangeViewModelVisible((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 5:
                return onChangeViewModelLabel((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIndex(android.databinding.ObservableField<Integer> ViewModelIndex, int fieldId) {
        // Only fieldId 0, the whole-value change id that ObservableField.set reports, marks the
        // bit; other ids return false, and the five handlers below follow the same rule.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelItem(android.databinding.ObservableField<Media> ViewModelItem, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(android.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelSelected(android.databinding.ObservableField<Boolean> ViewModelSelected, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisible(android.databinding.ObservableField<Boolean> ViewModelVisible, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelLabel(android.databinding.ObservableField<String> ViewModelLabel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so a change that lands during this pass sets a new bit
        // and causes another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelMediaTitleAndroidDatabindingObservableStringGet = null;
        String viewModelMediaDurationTextAndroidDatabindingObservableStringGet = null;
        MediaViewModel viewModel = this.viewModel;
        boolean viewModelMediaSelectedAndroidDatabindingObservableBooleanGet = false;
        android.databinding.ObservableField<Media> viewModelMedia = null;
        Media viewModelMedia1 = null;
        android.databinding.ObservableField<Boolean> viewModelMediaSelected = null;
        boolean javaLangBooleanTrueAndroidDatabindingObservableBooleanGet = false;
        Drawable viewModelMediaSelectedAndroidDatabindingObservableBooleanGetDrawableThumbnailGetDrawableItemSelectedFrame1 = null;
        android.databinding.ObservableField<Boolean> viewModelMediaSelectedAndroidDatabindingObservableBoolean = null;
        android.databinding.ObservableField<String> viewModelMediaTitle = null;
        android.databinding.ObservableField<Integer> viewModelIndex = null;
        Integer viewModelIndexAndroidDatabindingObservableIntegerGet = null;
        int viewModelIndexAndroidDatabindingObservableIntegerGetViewModelMediaResizedImageInt = 0;
        android.databinding.ObservableField<String> viewModelVisible = null;

        // 0xff covers every bit this binding sets, so nothing is read when only the locally added
        // 0x100 or 0x200 could apply.
        if ((dirtyFlags & 0xffL) != 0) {


            // spanCount and mediaName are read together because both feed setResizedImage; a
            // change to either (0x1 or 0x4) reloads the image with both current values.
            if ((dirtyFlags & 0xc5L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.spanCount
                    viewModelIndex = viewModel.getSpanCount();
                    // read ViewModel.mediaName
                    viewModelMediaTitle = viewModel.getMediaName();
                }
                // Registrations move to whatever fields the view model returns now, or are
                // released when they are null.
                updateRegistration(0, viewModelIndex);
                updateRegistration(2, viewModelMediaTitle);


                if (viewModelIndex != null) {
                    // read ViewModel.spanCount.get()
                    viewModelIndexAndroidDatabindingObservableIntegerGet = viewModelIndex.get();
                }
                // Example: no view model or a null spanCount unboxes to 0, which becomes the third
                // argument of setResizedImage.
                viewModelIndexAndroidDatabindingObservableIntegerGetViewModelMediaResizedImageInt = ViewDataBinding.safeUnbox(
                        viewModelIndexAndroidDatabindingObservableIntegerGet);
                if (viewModelMediaTitle != null) {
                    // read ViewModel.mediaName.get()
                    viewModelMediaTitleAndroidDatabindingObservableStringGet = viewModelMediaTitle.get();
                }
            }
            // The media value and its checked field share mask 0xd2, so replacing the media (0x2)
            // also rereads checked.
            if ((dirtyFlags & 0xd2L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.media
                    viewModelMedia = viewModel.getMedia();
                }
                updateRegistration(1, viewModelMedia);


                if (viewModelMedia != null) {
                    // read ViewModel.media.get()
                    viewModelMedia1 = viewModelMedia.get();
                }

                if ((dirtyFlags & 0xd2L) != 0) {
                    if (viewModelMedia1 != null) {
                        // read ViewModel.media.selected
                        viewModelMediaSelected = viewModelMedia1.getObservableChecked();
                    }
                    // Slot 4 follows the checked field of the current media, so a replaced media
                    // value moves the registration to its own field.
                    updateRegistration(4, viewModelMediaSelected);


                    if (viewModelMediaSelected != null) {
                        // read ViewModel.media.selected.get()
                        viewModelMediaSelectedAndroidDatabindingObservableBooleanGet = ViewDataBinding.safeUnbox(viewModelMediaSelected.get());
                    }
                    if ((dirtyFlags & 0xd2L) != 0) {
                        if (viewModelMediaSelectedAndroidDatabindingObservableBooleanGet) {
                            dirtyFlags |= 0x200L;
                        } else {
                            dirtyFlags |= 0x100L;
                        }
                    }

                    // Example: checked true loads R.drawable.item_selected_frame through the
                    // thumbnail; false, null or no media gives null, which is passed on as the
                    // foreground.
                    viewModelMediaSelectedAndroidDatabindingObservableBooleanGetDrawableThumbnailGetDrawableItemSelectedFrame1 = viewModelMediaSelectedAndroidDatabindingObservableBooleanGet ? getDrawableFromResource(thumbnail, R.drawable.item_selected_frame) : null;
                }
            }
            // selectedMode has its own mask 0xc8, so it is reread only for its own change, a new
            // view model or a full rebind.
            if ((dirtyFlags & 0xc8L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.selectedMode
                    viewModelMediaSelectedAndroidDatabindingObservableBoolean = viewModel.getSelectedMode();
                }
                updateRegistration(3, viewModelMediaSelectedAndroidDatabindingObservableBoolean);


                if (viewModelMediaSelectedAndroidDatabindingObservableBoolean != null) {
                    // read ViewModel.selectedMode.get()
                    javaLangBooleanTrueAndroidDatabindingObservableBooleanGet = ViewDataBinding.safeUnbox(viewModelMediaSelectedAndroidDatabindingObservableBoolean.get());
                }
            }
            // durationText is read under 0xe0 alone and feeds nameText.
            if ((dirtyFlags & 0xe0L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.durationText
                    viewModelVisible = viewModel.getDurationText();
                }
                updateRegistration(5, viewModelVisible);


                if (viewModelVisible != null) {
                    // read ViewModel.durationText.get()
                    viewModelMediaDurationTextAndroidDatabindingObservableStringGet = viewModelVisible.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xd2L) != 0) {

            // A missing media or checked field arrives here as false, leaving the checkbox
            // unchecked.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, viewModelMediaSelectedAndroidDatabindingObservableBooleanGet);
            // View.setForeground is available on every View only from API 23, so older builds
            // update the checkbox but draw no frame.
            if (getBuildSdkInt() >= 23) {
                this.thumbnail.setForeground(viewModelMediaSelectedAndroidDatabindingObservableBooleanGetDrawableThumbnailGetDrawableItemSelectedFrame1);
            }
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // selectedMode missing or null reaches setVisible as false.
            BindingAdapters.setVisible(this.selectCheckBox, javaLangBooleanTrueAndroidDatabindingObservableBooleanGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // setTextOrHide receives null when the view model or durationText is missing.
            BindingAdapters.setTextOrHide(this.nameText, viewModelMediaDurationTextAndroidDatabindingObservableStringGet);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Attached only on a full rebind, so setViewModel() keeps the existing listeners.
            this.thumbnail.setOnClickListener(clickListener);
            this.thumbnail.setOnLongClickListener(longClickListener);
        }
        if ((dirtyFlags & 0xc5L) != 0) {

            // Runs under 0xc5, the same mask as the spanCount and mediaName reads above.
            BindingAdapters.setResizedImage(this.thumbnail, viewModelMediaTitleAndroidDatabindingObservableStringGet, viewModelIndexAndroidDatabindingObservableIntegerGetViewModelMediaResizedImageInt);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        MediaViewModel viewModel = this.viewModel;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        // A click with no view model is dropped.
        if (viewModelJavaLangObjectNull) {

            viewModel.onItemClick();
        }
    }

    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        // viewModel
        MediaViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // The view model's result is returned as the long-click result; with no view model
            // this method returns false instead.
            return viewModel.onLongClick(callbackArg_0);
        }

        return false;
    }

}
