/*
 * Binds the album list explorer screen to an AlbumListExplorerActivityViewModel. Seven observable
 * fields are registered under local ids 0 to 6, and each change sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings snapshots and clears the flags, then re-reads the fields
 * whose masks match. It updates the title texts, the toolbar title, the action label and the
 * floating action button. The label's visibility depends on two fields, and the second is read
 * only when the first is true. Clicks on the label and the button arrive through
 * _internalCallbackOnClick and go to the current view model.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivityViewModel;

public class AlbumListExplorerActivityBinding extends ViewDataBinding implements OnClickListener.Listener {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Lets mapBindings find the app bar and the fragment container by id, in slots 6 and 7; unlike
    * the tagged views, these two get no setTag(null).
    */
   private static final SparseIntArray sViewsWithIds;
   public final AppBarLayout appBar;
   private final RelativeLayout bottomBar;
   private final TextView actionLabel;
   private final View.OnClickListener actionLabelClickListener;
   private final FloatingActionButton actionButton;
   private final View.OnClickListener actionButtonClickListener;
   public final FrameLayout explorerContainer;
   public final TextView subtitleText;
   public final TextView titleText;
   public final Toolbar toolbar;
   private AlbumListExplorerActivityViewModel mViewModel;
   // One bit per observed field, 0x80 for the view model, 0x100 for a full rebind
   private long mDirtyFlags = -1L;

   public AlbumListExplorerActivityBinding(DataBindingComponent bindingComponent, View root) {
      // 7 observable slots, matching local ids 0 to 6 in onFieldChange and updateRegistration.
      super(bindingComponent, root, 7);
      // 8 slots for view indices 0 to 7; slots 0 to 5 are tagged views whose tags are reset right
      // after.
      Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
      this.appBar = (AppBarLayout)bindings[6];
      this.bottomBar = (RelativeLayout)bindings[0];
      this.bottomBar.setTag((Object)null);
      this.actionLabel = (TextView)bindings[4];
      this.actionLabel.setTag((Object)null);
      this.actionButton = (FloatingActionButton)bindings[5];
      this.actionButton.setTag((Object)null);
      this.explorerContainer = (FrameLayout)bindings[7];
      this.subtitleText = (TextView)bindings[3];
      this.subtitleText.setTag((Object)null);
      this.titleText = (TextView)bindings[2];
      this.titleText.setTag((Object)null);
      this.toolbar = (Toolbar)bindings[1];
      this.toolbar.setTag((Object)null);
      this.setRootTag(root);
      // Ids 1 and 2 select the branch in _internalCallbackOnClick: 1 for the action label, 2 for
      // the action button.
      this.actionLabelClickListener = new OnClickListener(this, 1);
      this.actionButtonClickListener = new OnClickListener(this, 2);
      this.invalidateAll();
   }

   public void invalidateAll() {
      synchronized(this) {
         // 256 alone is enough for a full rebind because it belongs to every mask executeBindings
         // tests, including the one that attaches the click listeners.
         this.mDirtyFlags = 256L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.mDirtyFlags != 0L;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Accepts only the viewModel id; other ids return false and change nothing.
      if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
      setViewModel((AlbumListExplorerActivityViewModel) variable);
      return true;
   }

   public void setViewModel(AlbumListExplorerActivityViewModel ViewModel) {
      this.mViewModel = ViewModel;
      synchronized(this) {
         // Bit 128 is in every field mask, so on the next pass all registrations move to the new
         // model's fields; the click listeners are not attached again.
         this.mDirtyFlags |= 128L;
      }

      this.notifyPropertyChanged(3);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Case numbers match the first argument of updateRegistration; a true return triggers a
      // rebind, and each handler returns true only for fieldId 0, setting one of the bits 1 to 64.
      switch(localFieldId) {
         case 0:
            return this.onChangeViewModelTitle((ObservableField)object, fieldId);
         case 1:
            return this.onChangeViewModelSubtitle((ObservableField)object, fieldId);
         case 2:
            return this.onChangeViewModelLoading((ObservableBoolean)object, fieldId);
         case 3:
            return this.onChangeViewModelActionLabel((ObservableField)object, fieldId);
         case 4:
            return this.onChangeViewModelIcon((ObservableField)object, fieldId);
         case 5:
            return this.onChangeViewModelVisible((ObservableField)object, fieldId);
         case 6:
            return this.onChangeViewModelEnabled((ObservableField)object, fieldId);
         default:
            return false;
      }
   }

   private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Watches an ObservableBoolean rather than an ObservableField, but marks bit 4 the same way.
    */
   private boolean onChangeViewModelLoading(ObservableBoolean ViewModelLoading, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 4L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelActionLabel(ObservableField<String> ViewModelActionLabel, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 8L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelIcon(ObservableField<Drawable> ViewModelIcon, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 16L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelVisible(ObservableField<Boolean> ViewModelVisible, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 32L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelEnabled(ObservableField<Boolean> ViewModelEnabled, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 64L;
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   protected void executeBindings() {
      long value = 0L;
      int viewModelVisibleGetJavaLangObjectBooleanFalseColor4 = 0;
      boolean flag = false;
      String viewModelTitleGet = null;
      Boolean viewModelEnabledGetJavaLangObjectBooleanFalse = null;
      String viewModelActionLabelGet = null;
      String viewModelSubtitleGet = null;
      Drawable viewModelIconGet = null;
      synchronized(this) {
         value = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      AlbumListExplorerActivityViewModel viewModel = this.mViewModel;
      ObservableField<String> viewModelTitle = null;
      boolean viewModelLoadingGetJavaLangObjectBooleanFalse = false;
      ObservableField<String> viewModelActionLabel = null;
      boolean viewModelVisibleGetJavaLangObjectBooleanFalse = false;
      ObservableField<Boolean> viewModelVisible = null;
      ObservableField<String> viewModelSubtitle = null;
      ObservableField<Drawable> viewModelIcon = null;
      ObservableBoolean viewModelLoading = null;
      ObservableField<Boolean> viewModelEnabled = null;
      // 511 is bits 0 to 8; each field's mask is its own bit plus 128 and 256, for example 388 = 4
      // + 128 + 256, while 480 = 32 + 64 + 128 + 256 groups the two fields that decide the label's
      // visibility.
      if((511L & value) != 0L) {
         if((385L & value) != 0L) {
            if(viewModel != null) {
               viewModelTitle = viewModel.getTitle();
            }

            this.updateRegistration(0, viewModelTitle);
            if(viewModelTitle != null) {
               viewModelTitleGet = viewModelTitle.get();
            }
         }

         if((386L & value) != 0L) {
            if(viewModel != null) {
               viewModelSubtitle = viewModel.getSubtitle();
            }

            this.updateRegistration(1, viewModelSubtitle);
            if(viewModelSubtitle != null) {
               viewModelSubtitleGet = viewModelSubtitle.get();
            }
         }

         if((388L & value) != 0L) {
            if(viewModel != null) {
               // getToolbarVisible later decides whether the action button is shown, through
               // setFabShown; it stays false when the model or field is null.
               viewModelLoading = viewModel.getToolbarVisible();
            }

            this.updateRegistration(2, viewModelLoading);
            if(viewModelLoading != null) {
               viewModelLoadingGetJavaLangObjectBooleanFalse = viewModelLoading.get();
            }
         }

         if((392L & value) != 0L) {
            if(viewModel != null) {
               // getSelectAllText supplies the action label's text.
               viewModelActionLabel = viewModel.getSelectAllText();
            }

            this.updateRegistration(3, viewModelActionLabel);
            if(viewModelActionLabel != null) {
               viewModelActionLabelGet = viewModelActionLabel.get();
            }
         }

         if((400L & value) != 0L) {
            if(viewModel != null) {
               viewModelIcon = viewModel.getToolbarIcon();
            }

            this.updateRegistration(4, viewModelIcon);
            if(viewModelIcon != null) {
               viewModelIconGet = viewModelIcon.get();
            }
         }

         if((480L & value) != 0L) {
            if(viewModel != null) {
               // getHasSelection decides whether the label can be visible and whether
               // getSelectAllChecked is consulted at all.
               viewModelVisible = viewModel.getHasSelection();
            }

            this.updateRegistration(5, viewModelVisible);
            // safeUnbox maps a null field or null value to false.
            viewModelVisibleGetJavaLangObjectBooleanFalse = ViewDataBinding.safeUnbox(viewModelVisible != null ? viewModelVisible.get() : null);
            // Bits 1024 and 512 exist only in the local copy and record which branch applies; 1024
            // gates the read of the checked state below.
            if((480L & value) != 0L) {
               if(viewModelVisibleGetJavaLangObjectBooleanFalse) {
                  value |= 1024L;
               } else {
                  value |= 512L;
               }
            }
         }
      }

      // The enabled field is only read while the label is visible
      if((value & 1024L) != 0L) {
         if(viewModel != null) {
            // Reached only when hasSelection is true; otherwise the checked value stays null.
            viewModelEnabled = viewModel.getSelectAllChecked();
         }

         this.updateRegistration(6, viewModelEnabled);
         if(viewModelEnabled != null) {
            viewModelEnabledGetJavaLangObjectBooleanFalse = viewModelEnabled.get();
         }
      }

      if((480L & value) != 0L) {
         // flag is true only when both hasSelection and getSelectAllChecked hold, and a null
         // checked value unboxes to false; for example, a selection that is not all checked gives
         // false.
         flag = ViewDataBinding.safeUnbox(Boolean.valueOf(viewModelVisibleGetJavaLangObjectBooleanFalse ? ViewDataBinding.safeUnbox(viewModelEnabledGetJavaLangObjectBooleanFalse) : false));
         if((480L & value) != 0L) {
            if(flag) {
               value |= 4096L;
            } else {
               value |= 2048L;
            }
         }

         // 0 and 4 are View.VISIBLE and View.INVISIBLE, so when flag is false the label is hidden
         // but keeps its space in the layout.
         viewModelVisibleGetJavaLangObjectBooleanFalseColor4 = flag ? 0 : 4;
      }

      if((value & 385L) != 0L) {
         // The same title string goes to both the title text and the toolbar, both under mask 385.
         TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
         this.toolbar.setTitle((CharSequence)viewModelTitleGet);
      }

      if((256L & value) != 0L) {
         // The listeners are attached only on a full rebind, never on a field or view-model change
         // alone.
         this.actionLabel.setOnClickListener(this.actionLabelClickListener);
         this.actionButton.setOnClickListener(this.actionButtonClickListener);
      }

      if((392L & value) != 0L) {
         TextViewBindingAdapter.setText(this.actionLabel, viewModelActionLabelGet);
      }

      if((480L & value) != 0L) {
         this.actionLabel.setVisibility(viewModelVisibleGetJavaLangObjectBooleanFalseColor4);
      }

      if((400L & value) != 0L) {
         ImageViewBindingAdapter.setImageDrawable(this.actionButton, viewModelIconGet);
      }

      if((388L & value) != 0L) {
         // Shows or hides the action button from the getToolbarVisible value read above.
         BindingAdapters.setFabShown(this.actionButton, viewModelLoadingGetJavaLangObjectBooleanFalse);
      }

      if((386L & value) != 0L) {
         TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleGet);
      }

   }

   @Override
   public final void _internalCallbackOnClick(int num, View v) {
      switch(num) {
         case 1: {
            AlbumListExplorerActivityViewModel viewModel = this.mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            if(viewModel != null) {
               viewModelJavaLangObjectNull = true;
            }

            if(viewModelJavaLangObjectNull) {
               viewModel.toggleSelectAll();
            }
            break;
         }
         case 2: {
            AlbumListExplorerActivityViewModel viewModel = this.mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            if(viewModel != null) {
               viewModelJavaLangObjectNull = true;
            }

            if(viewModelJavaLangObjectNull) {
               viewModel.onEmptyTrashClick();
            }
            break;
         }
      }
   }

   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.appbar, 6);
      sViewsWithIds.put(R.id.media_explorer_fragment, 7);
   }
}
