/*
 * Binds a question-and-answer layout to a QuestionInputFragmentViewModel. getQuestion() fills
 * questionText, getAnswer() is two-way bound to questionEdit, and getHint() is two-way bound to
 * answerEdit. getInputVisibility() shows or hides answerLayout, and getHintVisibility() sets
 * hintText and hintImage. Field changes, setViewModel and invalidateAll set bits in dirtyFlags.
 * executeBindings then re-reads and re-registers only the fields whose bits are set before
 * updating the matching views. Each text change in questionEdit updates getAnswer() and then calls
 * submitAnswer(); edits in answerEdit only update getHint().
 */
package com.elmeno.app.gallery.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.ui.privateRoom.questionInput.QuestionInputFragmentViewModel;

/**
 * Binds the question and answer layout to a QuestionInputFragmentViewModel with two-way text on
 * questionEdit and answerEdit. Per the registrations in executeBindings, local id / dirty bit: 0/1
 * getHint, 1/2 getInputVisibility, 2/4 getQuestion, 3/8 getAnswer, 4/0x10
 * getHintVisibility; 0x20 view model replaced, 0x40 full rebind.
 */
public class QuestionInputBinding extends ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The listeners read this field each time they fire, so callbacks follow a replaced view model
     * without the watchers being reinstalled.
     */
    private QuestionInputFragmentViewModel viewModel;
    private InverseBindingListener questionTextListener;
    private InverseBindingListener answerTextListener;
    // Bit flags marking which bindings still have to be re-evaluated.
    private long dirtyFlags;
    public final TextView answerText;
    public final EditText questionEdit;
    public final LinearLayout answerLayout;
    public final TextView hintText;
    public final ImageView hintImage;
    private final ConstraintLayout rootLayout;
    private final TextView questionText;
    public final TextView answerHint;
    public final TextView answerEdit;
    private final TextViewBindingAdapter.AfterTextChanged afterTextListener;

    public QuestionInputBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 5);
        // Writes the edited question back into the view model (two-way binding).
        this.questionTextListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                String callbackArg_0 = TextViewBindingAdapter.getTextString(QuestionInputBinding.this.questionEdit);
                QuestionInputFragmentViewModel viewModel = QuestionInputBinding.this.viewModel;
                // Text typed in questionEdit goes to getAnswer(), the same field executeBindings
                // shows in questionEdit, so the pair stays in step. With no view model or field,
                // the text is dropped.
                if (viewModel != null) {
                    ObservableField<String> viewModelAnswerViewModel = viewModel.getAnswer();
                    if (viewModelAnswerViewModel != null) {
                        viewModelAnswerViewModel.set(callbackArg_0);
                    }
                }
            }
        };
        // Writes the edited answer back into the view model (two-way binding).
        this.answerTextListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                String callbackArg_0 = TextViewBindingAdapter.getTextString(QuestionInputBinding.this.answerEdit);
                QuestionInputFragmentViewModel viewModel = QuestionInputBinding.this.viewModel;
                // Text in answerEdit goes to getHint(), the field executeBindings shows in
                // answerEdit. Setting it fires local id 0, and the rebind writes the same text
                // back, which setText skips as unchanged.
                if (viewModel != null) {
                    ObservableField<String> viewModelHint = viewModel.getHint();
                    if (viewModelHint != null) {
                        viewModelHint.set(callbackArg_0);
                    }
                }
            }
        };
        this.dirtyFlags = -1L;
        // Nine views are collected. answerText and answerHint keep their tags and receive no bound
        // values, while the other seven have their binding tags cleared below.
        Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.answerText = (TextView) bindings[8];
        this.questionEdit = (EditText) bindings[2];
        this.questionEdit.setTag((Object) null);
        this.answerLayout = (LinearLayout) bindings[3];
        this.answerLayout.setTag((Object) null);
        this.hintText = (TextView) bindings[6];
        this.hintText.setTag((Object) null);
        this.hintImage = (ImageView) bindings[5];
        this.hintImage.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.questionText = (TextView) bindings[4];
        this.questionText.setTag((Object) null);
        this.answerHint = (TextView) bindings[7];
        this.answerEdit = (TextView) bindings[1];
        this.answerEdit.setTag((Object) null);
        this.setRootTag(view);
        // Only questionEdit gets this after-text callback. It is created before invalidateAll so
        // that the first pass can install it.
        this.afterTextListener = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is in every mask, so a full rebind re-reads all five fields. It is also the
            // only bit that installs the text watchers.
            this.dirtyFlags = 64L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the viewModel id is accepted, and other ids return false. A value of another type
        // fails the cast with a ClassCastException.
        if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
        setViewModel((QuestionInputFragmentViewModel) variable);
        return true;
    }

    public void setViewModel(QuestionInputFragmentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x20 is also in every field mask, so a new view model has all five fields re-read
            // and re-registered. The watchers stay as installed.
            this.dirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(com.elmeno.app.gallery.BR.viewModel);
        super.requestRebind();
    }

    public QuestionInputFragmentViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result makes the base class schedule a rebind; an unknown local id returns false.
        switch (localFieldId) {
            case 0:
                // As registered in executeBindings: local id 2 is getQuestion() and refreshes
                // questionText, local id 3 is getAnswer() and refreshes questionEdit.
                return this.onChangeViewModelHintText((ObservableField) object, fieldId);
            case 1:
                return this.onChangeViewModelAnswerVisibility((ObservableField) object, fieldId);
            case 2:
                return this.onChangeViewModelQuestionText((ObservableField) object, fieldId);
            case 3:
                return this.onChangeViewModelAnswerText((ObservableField) object, fieldId);
            case 4:
                return this.onChangeViewModelHintVisibility((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelHintText(ObservableField<String> viewModelHintText, int fieldId) {
        switch (fieldId) {
            // BR._all is the id that ObservableField.set reports; other ids leave dirtyFlags
            // unchanged.
            case com.elmeno.app.gallery.BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelAnswerVisibility(ObservableField<Integer> viewModelAnswerVisibility, int fieldId) {
        switch (fieldId) {
            case com.elmeno.app.gallery.BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelQuestionText(ObservableField<String> viewModelQuestionText, int fieldId) {
        switch (fieldId) {
            case com.elmeno.app.gallery.BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 4L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles local id 3, the getAnswer() field; bit 8 refreshes questionEdit.
     */
    private boolean onChangeViewModelAnswerText(ObservableField<String> viewModelAnswerText, int fieldId) {
        switch (fieldId) {
            case com.elmeno.app.gallery.BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 8L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelHintVisibility(ObservableField<Integer> viewModelHintVisibility, int fieldId) {
        switch (fieldId) {
            case com.elmeno.app.gallery.BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 0x10L;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits under the lock keeps a change that arrives during the
            // pass for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        QuestionInputFragmentViewModel viewModel = this.viewModel;
        // These defaults stand when there is no view model or field: null text, and visibility 0
        // from safeUnbox, which is View.VISIBLE.
        String viewModelAnswerEditViewModel = null;
        String viewModelQuestionGet = null;
        String viewModelAnswerGet = null;
        int viewModelAnswerLayoutViewModel = 0;
        int viewModelHintGoneViewInvisible = 0;
        if ((dirtyFlags & 0x7fL) != 0L) {
            // Each mask is one field bit plus 0x20 and 0x40. For example, a change to getAnswer()
            // sets 8; 8 & 0x68 is 8 and every other mask gives 0, so only questionEdit's text is
            // re-read and set.
            if ((dirtyFlags & 0x61L) != 0L) {
                ObservableField<String> viewModelHint = null;
                if (viewModel != null) {
                    viewModelHint = viewModel.getHint();
                }
                // Moves the local id 0 listener to the current hint field, or removes it when
                // null, so a replaced view model's old fields stop causing rebinds.
                this.updateRegistration(0, viewModelHint);
                if (viewModelHint != null) {
                    viewModelAnswerEditViewModel = viewModelHint.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0L) {
                ObservableField<Integer> viewModelAnswerLayoutViewModel2 = null;
                if (viewModel != null) {
                    viewModelAnswerLayoutViewModel2 = viewModel.getInputVisibility();
                }
                this.updateRegistration(1, viewModelAnswerLayoutViewModel2);
                viewModelAnswerLayoutViewModel = ViewDataBinding.safeUnbox(viewModelAnswerLayoutViewModel2 != null ? viewModelAnswerLayoutViewModel2.get() : null);
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                ObservableField<String> viewModelQuestion = null;
                if (viewModel != null) {
                    viewModelQuestion = viewModel.getQuestion();
                }
                this.updateRegistration(2, viewModelQuestion);
                if (viewModelQuestion != null) {
                    viewModelQuestionGet = viewModelQuestion.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0L) {
                ObservableField<String> viewModelAnswer = null;
                if (viewModel != null) {
                    viewModelAnswer = viewModel.getAnswer();
                }
                this.updateRegistration(3, viewModelAnswer);
                if (viewModelAnswer != null) {
                    viewModelAnswerGet = viewModelAnswer.get();
                }
            }
            if ((dirtyFlags & 0x70L) != 0L) {
                ObservableField<Integer> viewModelHintImageViewModel = null;
                if (viewModel != null) {
                    viewModelHintImageViewModel = viewModel.getHintVisibility();
                }
                this.updateRegistration(4, viewModelHintImageViewModel);
                viewModelHintGoneViewInvisible = ViewDataBinding.safeUnbox(viewModelHintImageViewModel != null ? viewModelHintImageViewModel.get() : null);
            }
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            // On the first pass this runs before questionEdit's watcher is installed below. The
            // initial answer therefore neither writes back through questionTextListener nor calls
            // submitAnswer().
            TextViewBindingAdapter.setText(this.questionEdit, viewModelAnswerGet);
        }
        if ((dirtyFlags & 0x40L) != 0L) {
            // The inverse listener runs in onTextChanged, before the after-text callback, so
            // getAnswer() already holds the typed text when submitAnswer() runs.
            TextViewBindingAdapter.setTextWatcher(this.questionEdit, null, null, this.afterTextListener, this.questionTextListener);
            // answerEdit gets only the inverse listener, so answer edits update getHint()
            // with no view model callback.
            TextViewBindingAdapter.setTextWatcher(this.answerEdit, null, null, null, this.answerTextListener);
        }
        if ((dirtyFlags & 0x62L) != 0L) {
            this.answerLayout.setVisibility(viewModelAnswerLayoutViewModel);
        }
        if ((dirtyFlags & 0x70L) != 0L) {
            // hintText and hintImage always share one visibility value.
            this.hintText.setVisibility(viewModelHintGoneViewInvisible);
            this.hintImage.setVisibility(viewModelHintGoneViewInvisible);
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            // questionText has no watcher, so its text comes only from getQuestion().
            TextViewBindingAdapter.setText(this.questionText, viewModelQuestionGet);
        }
        if ((dirtyFlags & 0x61L) != 0L) {
            // answerEdit's text is set after its watcher is installed, so on the first pass a
            // non-empty answer runs answerTextListener and writes the same text back to
            // getHint().
            TextViewBindingAdapter.setText(this.answerEdit, viewModelAnswerEditViewModel);
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId, Editable editable) {
        QuestionInputFragmentViewModel viewModel = this.viewModel;
        // Runs for every questionEdit change once the watcher is installed; nothing happens before
        // a view model is set.
        if (viewModel != null) {
            viewModel.submitAnswer();
        }
    }
}
