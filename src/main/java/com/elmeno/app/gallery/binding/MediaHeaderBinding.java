/*
 * Binds a header row to a MediaHeaderViewModel: titleText shows the title of the header model, and
 * actionText shows a select or unselect string chosen by that model's checked field. actionText is
 * shown only while selectedMode is true, and a click on it calls onHeaderClicked on the view
 * model. Each watched ObservableField reports through onFieldChange and sets its own bit in
 * dirtyFlags; setViewModel sets 0x10, invalidateAll sets 0x20, and each path then asks for a
 * rebind. executeBindings later takes and clears the bits under the object lock, rereads only the
 * values whose masks match, moves its observable registrations to the fields it just read, and
 * writes the matching views.
 */
package com.elmeno.app.gallery.binding;

import android.content.res.Resources;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.header.HeaderModel;
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaHeaderViewModel;

/**
 * Implementing the generated callback interface lets the listener built in the constructor send
 * clicks back into _internalCallbackOnClick(int, View).
 */
public class MediaHeaderBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final TextView titleText;
    public final TextView actionText;
    /**
     * Built once in the constructor and attached to actionText only when executeBindings() sees
     * the 0x20 bit.
     */
    private final View.OnClickListener clickListener;

    private MediaHeaderViewModel viewModel;
    /**
     * Pending work bits: 0x1 header field, 0x2 checked field of the current header, 0x4
     * selectedMode, 0x10 new view model, 0x20 full rebind; executeBindings() copies and clears
     * them.
     */
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public MediaHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // The 3 matches slots 0 to 2 dispatched in onFieldChange(int, Object, int).
        super(bindingComponent, view, 3);
        // All bits are set for now; invalidateAll() at the end of the constructor replaces this
        // with 0x20.
        dirtyFlags = -1;

        // Collects the three tagged views: index 0 is the RelativeLayout root, 1 the title text
        // and 2 the action text.
        Object[] binding_0 = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        titleText = ((TextView) binding_0[1]);
        titleText.setTag(null);
        rootLayout = ((RelativeLayout) binding_0[0]);
        rootLayout.setTag(null);
        actionText = ((TextView) binding_0[2]);
        actionText.setTag(null);
        setRootTag(view);
        // This is the only click listener here, so the source id 1 it reports is not checked in
        // _internalCallbackOnClick(int, View).
        clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings() includes 0x20, so overwriting pending bits here loses
            // nothing.
            dirtyFlags = 0x20L;
        }
        // Only schedules executeBindings(); the views change when that pass runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including the 0x20 left by the constructor, means a change has not
            // yet been written to the views.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id returns false, telling the caller this binding has no such
        // variable.
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((MediaHeaderViewModel) variable);
        return true;
    }

    /**
     * Adds only 0x10, which every value mask includes but the listener check does not, so a new
     * view model rereads title, action text and visibility without reattaching the click listener;
     * null is accepted and leads every value to its empty default.
     */
    public void setViewModel(MediaHeaderViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public MediaHeaderViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitleSource((android.databinding.ObservableField<HeaderModel>) object, fieldId);
            case 1:
                return onChangeViewModelSelected((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 2:
                return onChangeViewModelVisible((android.databinding.ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelTitleSource(android.databinding.ObservableField<HeaderModel> ViewModelTitleSource, int fieldId) {
        // Only fieldId 0, the id for a whole-value change such as ObservableField.set, marks the
        // bit; any other property id is ignored and returns false.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelSelected(android.databinding.ObservableField<Boolean> ViewModelSelected, int fieldId) {
        // Same rule as above, marking 0x2 when the checked field registered in slot 1 changes.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisible(android.databinding.ObservableField<Boolean> ViewModelVisible, int fieldId) {
        // Same rule, marking 0x4 for selectedMode.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a change arriving while the views are
        // written sets a fresh bit and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean viewModelTitleSourceDataSelected = false;
        MediaHeaderViewModel viewModel = this.viewModel;
        int viewModelTitleSourceDataSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelectedVISIBLEViewModelTitleSourceDataSelectedGONE = 0;
        android.databinding.ObservableField<HeaderModel> viewModelTitleSource = null;
        Resources viewModelTitleSourceDataSelectedSelectedString = null;
        android.databinding.ObservableField<Boolean> javaLangBooleanViewModelSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelected = null;
        Boolean viewModelTitleSourceDataSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelected = null;
        android.databinding.ObservableField<Boolean> viewModelVisible = null;
        HeaderModel viewModelTitleSource1 = null;
        String viewModelSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelectedSelectTitleActionSelect = null;
        boolean viewModelSelectedAndroidDatabindingObservableBooleanGet = false;
        String viewModelTitleSourceTitle = null;

        // 0x37 joins every value mask below, so nothing is read when no value bit is set.
        if ((dirtyFlags & 0x37L) != 0) {


            // The header and its checked field are read together because the checked field belongs
            // to whichever header value is current.
            if ((dirtyFlags & 0x33L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.header
                    viewModelTitleSource = viewModel.getHeader();
                }
                // Moves slot 0 to the current header field, or releases it when that is null, so
                // later changes to it arrive as onFieldChange slot 0.
                updateRegistration(0, viewModelTitleSource);


                if (viewModelTitleSource != null) {
                    // read ViewModel.header.get()
                    viewModelTitleSource1 = viewModelTitleSource.get();
                }

                // The title depends only on the header value, the view model and a full rebind, so
                // a change of the checked field alone (0x2) skips this read and leaves the title
                // as it is.
                if ((dirtyFlags & 0x31L) != 0) {


                    if (viewModelTitleSource1 != null) {
                        // read ViewModel.header.get().title
                        viewModelTitleSourceTitle = viewModelTitleSource1.getTitle();
                    }
                }
                if ((dirtyFlags & 0x33L) != 0) {
                    if (viewModelTitleSource1 != null) {
                        // read ViewModel.header.get().checked
                        javaLangBooleanViewModelSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelected = viewModelTitleSource1.getObservableChecked();
                    }
                    // Runs whenever the header bits are set, so when the header value is replaced
                    // (0x1) slot 1 follows the new model's checked field.
                    updateRegistration(1, javaLangBooleanViewModelSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelected);


                    if (javaLangBooleanViewModelSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelected != null) {
                        // read ViewModel.header.get().checked.get()
                        viewModelTitleSourceDataSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelected = javaLangBooleanViewModelSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelected.get();
                    }

                    // safeUnbox gives false for a null Boolean, as when the view model, the header
                    // or its checked field is missing.
                    viewModelSelectedAndroidDatabindingObservableBooleanGet = ViewDataBinding.safeUnbox(viewModelTitleSourceDataSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelected);
                    if ((dirtyFlags & 0x33L) != 0) {
                        if (viewModelSelectedAndroidDatabindingObservableBooleanGet) {
                            dirtyFlags |= 0x200L;
                        } else {
                            dirtyFlags |= 0x100L;
                        }
                    }

                    // Example: checked true picks R.string.unselect and false or null picks
                    // R.string.select, each looked up through actionText's resources on every
                    // pass.
                    viewModelTitleSourceDataSelectedSelectedString = this.actionText.getResources();
                    viewModelSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelectedSelectTitleActionSelect = viewModelSelectedAndroidDatabindingObservableBooleanGet ? viewModelTitleSourceDataSelectedSelectedString.getString(R.string.unselect) : viewModelTitleSourceDataSelectedSelectedString.getString(R.string.select);

                }
            }
            if ((dirtyFlags & 0x34L) != 0) {


                // selectedMode has its own mask 0x34, so header and checked changes do not touch
                // the visibility.
                if (viewModel != null) {
                    // read ViewModel.selectedMode
                    viewModelVisible = viewModel.getSelectedMode();
                }
                updateRegistration(2, viewModelVisible);


                if (viewModelVisible != null) {
                    // read ViewModel.selectedMode.get()
                    viewModelTitleSourceDataSelected = ViewDataBinding.safeUnbox(viewModelVisible.get());
                }

                if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModelTitleSourceDataSelected) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }

                // Example: selectedMode true gives View.VISIBLE; false, a null value or no view
                // model gives View.GONE.
                viewModelTitleSourceDataSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelectedVISIBLEViewModelTitleSourceDataSelectedGONE = viewModelTitleSourceDataSelected ? View.VISIBLE : View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x31L) != 0) {

            // viewModelTitleSourceTitle stays null when the view model, the header field or its
            // value is null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleSourceTitle);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Attached only on a full rebind (0x20), so setViewModel() keeps the existing
            // listener.
            this.actionText.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x33L) != 0) {

            // Written under the same 0x33 mask as the checked read, so the label tracks the
            // current checked value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.actionText, viewModelSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelectedSelectTitleActionSelect);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // While GONE, actionText takes no layout space and cannot be clicked.
            this.actionText.setVisibility(viewModelTitleSourceDataSelectedAndroidDatabindingObservableBooleanGetViewModelTitleSourceDataSelectedVISIBLEViewModelTitleSourceDataSelectedGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // viewModel
        MediaHeaderViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onHeaderClicked();
        }
    }

}
