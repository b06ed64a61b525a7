/*
 * Binds the security-question screen to a QuestionFragmentViewModel. The answer EditText and the
 * spinner selection are two-way bound to the answer and selectedIndex fields, the radio button's
 * checked state follows answerEnabled, and the subtitle fades with questionFocused. Clicks on the
 * radio button (id 2) and the confirm button (id 3), plus text edits (id 1), go to view-model
 * actions. Bits 0x1 to 0x8 mark the four fields, 0x10 a new view model and 0x20 a full
 * invalidation; listeners and inverse callbacks are attached only on a full invalidation.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.ui.privateRoom.setQuestion.QuestionFragmentViewModel;

/**
 * Both listener interfaces are implemented because click ids 2 and 3 and text-watcher id 1 are all
 * routed back into this class.
 */
public class QuestionFragmentBinding extends ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener, android.databinding.generated.callback.OnClickListener.Listener {
    public final TextView answer;
    private final TextView confirmButton;
    public final EditText input;
    public final TextView explain;
    public final TextView question;
    private final ConstraintLayout root;
    public final RadioButton radioButton;
    public final TextView subtitle;
    public final Spinner spinner;
    private QuestionFragmentViewModel viewModel;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids quest, answ and explain fill slots 6, 7 and 8, so question, answer and explain are
        // found by id and keep their tags; slots 0 to 5 are found through tags.
        sViewsWithIds.put(R.id.quest, 6);
        sViewsWithIds.put(R.id.answ, 7);
        sViewsWithIds.put(R.id.explain, 8);
    }

    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged textWatcher;
    private final View.OnClickListener confirmClick;
    private final View.OnClickListener radioClick;
    /**
     * Copies the input's text into the view model's answer field, which executeBindings also
     * writes back into the input; it is skipped when the view model or field is null.
     */
    private android.databinding.InverseBindingListener answerCallback = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String value = android.databinding.adapters.TextViewBindingAdapter.getTextString(input);
            QuestionFragmentViewModel viewModel = QuestionFragmentBinding.this.viewModel;
            if (viewModel != null) {
                android.databinding.ObservableField<String> field = viewModel.getAnswer();
                if (field != null) {
                    field.set(value);
                }
            }
        }
    };
    /**
     * Stores the spinner's selected position in selectedIndex; AdapterView reports -1 when nothing
     * is selected, and that value is stored as is.
     */
    private android.databinding.InverseBindingListener spinnerCallback = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            int value = spinner.getSelectedItemPosition();
            QuestionFragmentViewModel viewModel = QuestionFragmentBinding.this.viewModel;
            if (viewModel != null) {
                android.databinding.ObservableField<Integer> field = viewModel.getSelectedIndex();
                if (field != null) {
                    field.set(value);
                }
            }
        }
    };
    private long mDirtyFlags = -1L;

    public QuestionFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 is the number of observed fields. It matches local ids 0 to 3 in onFieldChange(int, Object, int).
        super(bindingComponent, root, 4);
        // Nine view slots, 0 to 8, matching the indexes read below.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.answer = (TextView) bindings[7];
        this.input = (EditText) bindings[2];
        this.input.setTag(null);
        this.explain = (TextView) bindings[8];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.confirmButton = (TextView) bindings[5];
        this.confirmButton.setTag(null);
        this.question = (TextView) bindings[6];
        this.radioButton = (RadioButton) bindings[4];
        this.radioButton.setTag(null);
        this.subtitle = (TextView) bindings[3];
        this.subtitle.setTag(null);
        this.spinner = (Spinner) bindings[1];
        this.spinner.setTag(null);
        setRootTag(root);
        // Ids 2 and 3 pick the branch in _internalCallbackOnClick; id 1 is the text watcher.
        this.confirmClick = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.radioClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.textWatcher = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask in executeBindings(), so this single bit re-reads all four fields,
            // rewrites every view and attaches the listeners.
            mDirtyFlags = 32L;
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
        setViewModel((QuestionFragmentViewModel) variable);
        return true;
    }

    public void setViewModel(QuestionFragmentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x10 lies in 0x31, 0x32, 0x34 and 0x38, so a new view model re-reads all four
            // fields; it is not in 0x20, so listeners stay as they are.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(com.elmeno.app.gallery.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration slots: 0 answerEnabled, 1 selectedIndex, 2
        // questionFocused, 3 answer.
        switch (localFieldId) {
            case 0:
                return onChangeEnabled((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeSelection((android.databinding.ObservableField<Integer>) object, fieldId);
            case 2:
                return onChangeVisible((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 3:
                return onChangeText((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeEnabled(android.databinding.ObservableField<Boolean> viewModelEnabled, int fieldId) {
        // Only a BR._all notification marks the field dirty; any other field id returns false.
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelection(android.databinding.ObservableField<Integer> viewModelSelection, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVisible(android.databinding.ObservableField<Boolean> viewModelVisible, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeText(android.databinding.ObservableField<String> viewModelText, int fieldId) {
        if (fieldId == com.elmeno.app.gallery.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock so that changes made during this pass set new bits for
        // the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelTextGet = null;
        boolean viewModelEnabledGet = false;
        int viewModelSelectionGet = 0;
        android.databinding.ObservableField<Boolean> viewModelEnabled = null;
        QuestionFragmentViewModel viewModel = this.viewModel;
        boolean viewModelVisibleGet = false;
        android.databinding.ObservableField<Integer> viewModelSelection = null;
        android.databinding.ObservableField<String> viewModelText = null;
        android.databinding.ObservableField<Boolean> viewModelVisible = null;

        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 is 0x20, 0x10 and 0x1: answerEnabled is re-read only on a full invalidation, a
            // new view model or its own change.
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.getAnswerEnabled();
                }
                updateRegistration(0, viewModelEnabled);

                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = ViewDataBinding.safeUnbox(viewModelEnabled.get());
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    // read viewModel.selection
                    viewModelSelection = viewModel.getSelectedIndex();
                }
                updateRegistration(1, viewModelSelection);

                if (viewModelSelection != null) {
                    // read viewModel.selection.get()
                    viewModelSelectionGet = ViewDataBinding.safeUnbox(viewModelSelection.get());
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    // read viewModel.visible
                    viewModelVisible = viewModel.getQuestionFocused();
                }
                updateRegistration(2, viewModelVisible);

                if (viewModelVisible != null) {
                    // read viewModel.visible.get()
                    viewModelVisibleGet = ViewDataBinding.safeUnbox(viewModelVisible.get());
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.getAnswer();
                }
                updateRegistration(3, viewModelText);

                if (viewModelText != null) {
                    // read viewModel.text.get()
                    viewModelTextGet = viewModelText.get();
                }
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // Writes the answer field into the input; edits flow back to the same field through
            // answerCallback.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.input, viewModelTextGet);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // These four listeners are attached only when bit 0x20 is set, so field changes never
            // replace them.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.input, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, this.textWatcher, this.answerCallback);
            this.confirmButton.setOnClickListener(this.confirmClick);

            this.radioButton.setOnClickListener(this.radioClick);
            // With spinnerCallback attached, each selection writes selectedIndex, which sets bit
            // 0x2 and leads to a later rebind of the spinner position.
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinner, (android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected) null, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected) null, this.spinnerCallback);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, viewModelEnabledGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // Receives false when the view model or questionFocused is missing.
            BindingAdapters.setFadeVisible(this.subtitle, viewModelVisibleGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Receives 0 when the view model or selectedIndex is missing, because safeUnbox maps
            // null to 0.
            android.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinner, viewModelSelectionGet);
        }
    }

    /**
     * Radio button (2) toggles and submits, and confirm (3) shows the explanation. Any other id, or
     * a missing view model, is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int fieldId, View view) {
        QuestionFragmentViewModel viewModel;
        switch (fieldId) {
            case 2:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.toggleAndSubmit();
                }
                break;
            case 3:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.showExplanation();
                }
                break;
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int fieldId, Editable value) {
        // Called after every edit of the input; fieldId and the Editable are not used, and a null
        // view model skips submitAnswer.
        QuestionFragmentViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.submitAnswer();
        }
    }
}
