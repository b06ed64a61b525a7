/*
 * Binds one folder card to a FolderViewModel: six observable fields drive the photo (title string
 * plus span count), the name and count texts, and the icon's drawable and background, and a tap on
 * the photo calls openAlbums. Bits 0x1 to 0x20 mark each field in local-id order, 0x40 a new view
 * model and 0x80 a full invalidation. executeBindings takes and clears the mask, re-reads and
 * re-registers only the fields whose masks match, then writes the matching views. Title and span
 * count share one mask because both go into a single setResizedImage call.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderViewModel;
import com.elmeno.app.gallery.util.ui.GMSquareCardView;

/**
 * Photo clicks arrive through the generated OnClickListener with id 1 and are routed to
 * _internalCallbackOnClick.
 */
public class FolderItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    public final ImageView icon;
    public final SimpleDraweeView photo;
    private final GMSquareCardView card;
    public final LinearLayout container;
    private final TextView name;
    private final TextView count;
    private FolderViewModel viewModel;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The linearLayout id fills slot 5, so container is found by id and keeps its tag; slots 0
        // to 4 are found through tags, which the constructor clears.
        sViewsWithIds.put(R.id.linearLayout, 5);
    }

    private final View.OnClickListener clickListener;
    /**
     * -1 sets every bit, so all masks match until the first executeBindings; the field is guarded
     * by this object's lock.
     */
    private long mDirtyFlags = -1L;

    public FolderItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 6 observed fields, matching local ids 0 to 5 in onFieldChange.
        super(bindingComponent, root, 6);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[4];
        this.icon.setTag(null);
        this.photo = (SimpleDraweeView) bindings[1];
        this.photo.setTag(null);
        this.container = (LinearLayout) bindings[5];
        this.card = (GMSquareCardView) bindings[0];
        this.card.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        this.count = (TextView) bindings[3];
        this.count.setTag(null);
        setRootTag(root);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is part of every mask in executeBindings(), so one full rebind reads all six fields and sets
            // the photo click listener.
            mDirtyFlags = 0x80L;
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
        setViewModel((FolderViewModel) variable);
        return true;
    }

    /**
     * 0x40 lies in 0xc3, 0xc4, 0xc8, 0xd0 and 0xe0, so a new view model re-reads all six fields;
     * it is not in 0x80, so the photo listener is not set again.
     */
    public void setViewModel(FolderViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public FolderViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 1:
                return onChangeSpanCount((android.databinding.ObservableField<Integer>) object, fieldId);
            case 2:
                return onChangeName((android.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onChangeIcon((android.databinding.ObservableField<Drawable>) object, fieldId);
            case 4:
                return onChangeIconBackground((android.databinding.ObservableField<Drawable>) object, fieldId);
            case 5:
                return onChangeInfo((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTitle(android.databinding.ObservableField<String> viewModelTitle, int fieldId) {
        // Only fieldId 0 counts as a value change; any other id returns false and leaves the mask
        // alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSpanCount(android.databinding.ObservableField<Integer> viewModelSpanCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeName(android.databinding.ObservableField<String> viewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIcon(android.databinding.ObservableField<Drawable> viewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIconBackground(android.databinding.ObservableField<Drawable> viewModelIconBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInfo(android.databinding.ObservableField<String> viewModelInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.databinding.ObservableField<String> viewModelName = null;
        String viewModelNameGet = null;
        android.databinding.ObservableField<String> viewModelTitle = null;
        FolderViewModel viewModel = this.viewModel;
        android.databinding.ObservableField<Integer> viewModelSpanCount = null;
        android.databinding.ObservableField<String> viewModelInfo = null;
        android.databinding.ObservableField<Drawable> viewModelIcon = null;
        String viewModelTitleGet = null;
        android.databinding.ObservableField<Drawable> viewModelIconBackground = null;
        String viewModelInfoGet = null;
        int viewModelSpanCountGet = 0;
        Drawable viewModelIconBackgroundGet = null;
        Drawable viewModelIconGet = null;

        // Snapshot and reset under the lock so that changes made while views are written set new
        // bits for the following pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0xffL) != 0) {
            // 0xc3 is 0x80, 0x40, 0x2 and 0x1. A span-count change alone (0x2) still matches, so
            // the title is re-read too and setResizedImage always gets the current pair.
            if ((dirtyFlags & 0xc3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.imagePath
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.spanCount
                    viewModelSpanCount = viewModel.getSpanCount();
                }
                // Both slots are re-registered even when only one of them changed; with a null
                // view model both registrations are dropped.
                updateRegistration(0, viewModelTitle);
                updateRegistration(1, viewModelSpanCount);

                if (viewModelTitle != null) {
                    // read viewModel.imagePath.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
                if (viewModelSpanCount != null) {
                    // read viewModel.spanCount.get()
                    viewModelSpanCountGet = ViewDataBinding.safeUnbox(viewModelSpanCount.get());
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
                updateRegistration(2, viewModelName);

                if (viewModelName != null) {
                    // read viewModel.name.get()
                    viewModelNameGet = viewModelName.get();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                if (viewModel != null) {
                    // read viewModel.icon
                    viewModelIcon = viewModel.getIcon();
                }
                updateRegistration(3, viewModelIcon);

                if (viewModelIcon != null) {
                    // read viewModel.icon.get()
                    viewModelIconGet = viewModelIcon.get();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.iconBackground
                    viewModelIconBackground = viewModel.getIconBackground();
                }
                updateRegistration(4, viewModelIconBackground);

                if (viewModelIconBackground != null) {
                    // read viewModel.iconBackground.get()
                    viewModelIconBackgroundGet = viewModelIconBackground.get();
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.info
                    viewModelInfo = viewModel.getInfo();
                }
                updateRegistration(5, viewModelInfo);

                if (viewModelInfo != null) {
                    // read viewModel.info.get()
                    viewModelInfoGet = viewModelInfo.get();
                }
            }
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // Both icon properties use their own masks, so a background change (0x10) does not
            // reload the drawable, and the reverse also holds.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.icon, viewModelIconBackgroundGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, viewModelIconGet);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The listener is set only on a full invalidation (0x80), not on field changes or a
            // new view model.
            this.photo.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xc3L) != 0) {
            // Runs whenever title or span count changes, with null and 0 when the view model or
            // fields are missing.
            BindingAdapters.setResizedImage(this.photo, viewModelTitleGet, viewModelSpanCountGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, viewModelNameGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.count, viewModelInfoGet);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int fieldId, View view) {
        // fieldId is not checked because this binding has one click source; a null view model
        // makes the tap do nothing.
        FolderViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.openAlbums();
        }
    }
}
