/*
 * Binds the album-creation screen's views to an AlbumCreateActivityViewModel. The constructor
 * looks up the views, creates two click callbacks and marks everything dirty. Five observable
 * fields of the view model are registered under local ids 0 to 4. When one of them fires,
 * onFieldChange sets that field's bit in mDirtyFlags and a rebind follows. executeBindings takes
 * and clears those bits under the lock and refreshes only the views whose masks match, while a
 * view-model swap or invalidateAll sets a wider bit that every mask includes. Left and right
 * button clicks come back through _internalCallbackOnClick, which forwards them to the current
 * view model.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivityViewModel;
import com.elmeno.app.gallery.util.ui.GMScrollViewPager;
import com.elmeno.app.gallery.util.ui.GMTabLayout;

public class AlbumCreateActivityBinding extends ViewDataBinding implements OnClickListener.Listener {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Maps the toolbar and pager layout ids to slots 7 and 8 of the bindings array, so mapBindings
    * finds these two views by id; it is filled in the static block at the end.
    */
   private static final SparseIntArray sViewsWithIds;
   public final CoordinatorLayout coordinatorLayout;
   private final TextView titleText;
   private final TextView subtitleText;
   private final LinearLayout buttonBar;
   private final Button leftButton;
   private final View.OnClickListener leftClickListener;
   private final Button rightButton;
   private final View.OnClickListener rightClickListener;
   public final GMScrollViewPager pager;
   public final GMTabLayout tabLayout;
   public final Toolbar toolbar;
   private AlbumCreateActivityViewModel mViewModel;
   // One bit per observed field, 0x40 for the view model, 0x80 for a full rebind
   private long mDirtyFlags = -1L;

   public AlbumCreateActivityBinding(DataBindingComponent bindingComponent, View root) {
      // The 5 is the number of observable slots this binding can register, matching local ids 0 to
      // 4 used by updateRegistration and onFieldChange.
      super(bindingComponent, root, 5);
      // Returns 9 slots, one per view index 0 to 8; slots 7 and 8 come from the id table, and the
      // other views have their tags reset to null once picked up.
      Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
      this.coordinatorLayout = (CoordinatorLayout)bindings[0];
      this.coordinatorLayout.setTag((Object)null);
      this.titleText = (TextView)bindings[1];
      this.titleText.setTag((Object)null);
      this.subtitleText = (TextView)bindings[2];
      this.subtitleText.setTag((Object)null);
      this.buttonBar = (LinearLayout)bindings[4];
      this.buttonBar.setTag((Object)null);
      this.leftButton = (Button)bindings[5];
      this.leftButton.setTag((Object)null);
      this.rightButton = (Button)bindings[6];
      this.rightButton.setTag((Object)null);
      this.pager = (GMScrollViewPager)bindings[8];
      this.tabLayout = (GMTabLayout)bindings[3];
      this.tabLayout.setTag((Object)null);
      this.toolbar = (Toolbar)bindings[7];
      this.setRootTag(root);
      // The numbers 2 and 1 are the ids that _internalCallbackOnClick switches on: 2 for the right
      // button, 1 for the left.
      this.rightClickListener = new OnClickListener(this, 2);
      this.leftClickListener = new OnClickListener(this, 1);
      // Replaces the all-ones starting flags with just the full-rebind bit, so the first
      // executeBindings reads every field and also installs the click listeners and the tab setup.
      this.invalidateAll();
   }

   public void invalidateAll() {
      synchronized(this) {
         // Assigning 128 instead of ORing it in drops any single field bits, which loses nothing
         // because 128 is part of every mask tested in executeBindings.
         this.mDirtyFlags = 128L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // Stays true from any invalidateAll, setViewModel or field change until executeBindings
         // clears the flags.
         return this.mDirtyFlags != 0L;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Only the viewModel variable is accepted; any other id returns false and changes nothing,
      // and a value of the wrong type fails at the cast.
      if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
      setViewModel((AlbumCreateActivityViewModel) variable);
      return true;
   }

   public void setViewModel(AlbumCreateActivityViewModel ViewModel) {
      // The model is stored before bit 64 is set, so the rebind it causes reads the new reference;
      // 64 sits in every per-field mask, so all five fields are re-read and re-registered against
      // the new model, but the click listeners and tabs are not set up again.
      this.mViewModel = ViewModel;
      synchronized(this) {
         this.mDirtyFlags |= 64L;
      }

      this.notifyPropertyChanged(3);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // localFieldId is the index given to updateRegistration in executeBindings, and a true
      // return is what makes the base class schedule a rebind.
      switch(localFieldId) {
         case 0:
            return this.onChangeViewModelTitle((ObservableField)object, fieldId);
         case 1:
            return this.onChangeViewModelRightVisibility((ObservableField)object, fieldId);
         case 2:
            return this.onChangeViewModelLeftVisibility((ObservableField)object, fieldId);
         case 3:
            return this.onChangeViewModelProgress((ObservableField)object, fieldId);
         case 4:
            return this.onChangeViewModelSubtitle((ObservableField)object, fieldId);
         default:
            return false;
      }
   }

   private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
      // Only a fieldId of 0 counts as a change; each of the five handlers applies the same check
      // and sets its own bit (1, 2, 4, 8 or 16).
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelRightVisibility(ObservableField<Integer> ViewModelRightVisibility, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelLeftVisibility(ObservableField<Integer> ViewModelLeftVisibility, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 4L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelProgress(ObservableField<Float> ViewModelProgress, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 8L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 16L;
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags = 0L;
      int viewModelLeftVisibilityCount = 0;
      String viewModelTitleGet = null;
      String viewModelSubtitleGet = null;
      float sizeProgress = 0.0F;
      synchronized(this) {
         // The flags are read and zeroed in one locked step, so a field change that arrives while
         // views are being updated sets fresh bits for the next pass instead of being lost.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      AlbumCreateActivityViewModel viewModel = this.mViewModel;
      int viewModelRightVisibilityCount = 0;
      ObservableField<String> viewModelTitle = null;
      ObservableField<String> viewModelSubtitle = null;
      ObservableField<Float> viewModelSize = null;
      ObservableField<Integer> viewModelLeftVisibility = null;
      ObservableField<Integer> viewModelRightVisibility = null;
      // 223 covers the five field bits 1 to 16 plus 64 and 128; each inner mask is one field bit
      // plus those two, for example 193 = 1 + 64 + 128 for the title.
      if((223L & dirtyFlags) != 0L) {
         if((193L & dirtyFlags) != 0L) {
            if(viewModel != null) {
               viewModelTitle = viewModel.getTitle();
            }

            // Registering even a null field replaces whatever was watched at index 0, so a field
            // from an earlier model stops marking this binding dirty.
            this.updateRegistration(0, viewModelTitle);
            if(viewModelTitle != null) {
               viewModelTitleGet = viewModelTitle.get();
            }
         }

         if((194L & dirtyFlags) != 0L) {
            if(viewModel != null) {
               // The right button's value comes from getItemCount; safeUnbox turns a null field or
               // a null value into 0.
               viewModelRightVisibility = viewModel.getItemCount();
            }

            this.updateRegistration(1, viewModelRightVisibility);
            viewModelRightVisibilityCount = ViewDataBinding.safeUnbox(viewModelRightVisibility != null ? viewModelRightVisibility.get() : null);
         }

         if((196L & dirtyFlags) != 0L) {
            if(viewModel != null) {
               // The left button's value comes from getSelectedCount and is unboxed the same way.
               viewModelLeftVisibility = viewModel.getSelectedCount();
            }

            this.updateRegistration(2, viewModelLeftVisibility);
            viewModelLeftVisibilityCount = ViewDataBinding.safeUnbox(viewModelLeftVisibility != null ? viewModelLeftVisibility.get() : null);
         }

         if((200L & dirtyFlags) != 0L) {
            if(viewModel != null) {
               // getElevation supplies a float that later becomes the button bar's layout weight;
               // a null field or value gives 0.0.
               viewModelSize = viewModel.getElevation();
            }

            this.updateRegistration(3, viewModelSize);
            sizeProgress = ViewDataBinding.safeUnbox(viewModelSize != null ? viewModelSize.get() : null);
         }

         if((208L & dirtyFlags) != 0L) {
            if(viewModel != null) {
               viewModelSubtitle = viewModel.getSubtitle();
            }

            this.updateRegistration(4, viewModelSubtitle);
            if(viewModelSubtitle != null) {
               viewModelSubtitleGet = viewModelSubtitle.get();
            }
         }
      }

      if((dirtyFlags & 193L) != 0L) {
         TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
      }

      if((208L & dirtyFlags) != 0L) {
         TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleGet);
      }

      if((200L & dirtyFlags) != 0L) {
         BindingAdapters.setLayoutWeight(this.buttonBar, sizeProgress);
      }

      // Click listeners and tab setup run only for bit 128, that is after invalidateAll, and not
      // when only the view model has changed.
      if((128L & dirtyFlags) != 0L) {
         this.leftButton.setOnClickListener(this.leftClickListener);
         this.rightButton.setOnClickListener(this.rightClickListener);
         BindingAdapters.setupTabs(this.tabLayout, this.pager);
      }

      if((196L & dirtyFlags) != 0L) {
         // The unboxed integer goes straight to setVisibility, so with a null model or field the
         // button receives 0.
         this.leftButton.setVisibility(viewModelLeftVisibilityCount);
      }

      if((194L & dirtyFlags) != 0L) {
         this.rightButton.setVisibility(viewModelRightVisibilityCount);
      }

   }

   @Override
   public final void _internalCallbackOnClick(int num, View v) {
      switch(num) {
         case 1: {
            AlbumCreateActivityViewModel viewModel = this.mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            if(viewModel != null) {
               viewModelJavaLangObjectNull = true;
            }

            if(viewModelJavaLangObjectNull) {
               viewModel.clearSelection();
            }
            break;
         }
         case 2: {
            AlbumCreateActivityViewModel viewModel = this.mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            if(viewModel != null) {
               viewModelJavaLangObjectNull = true;
            }

            if(viewModelJavaLangObjectNull) {
               viewModel.saveAndFinish(this.getRoot().getContext());
            }
            break;
         }
      }
   }

   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.toolbar, 7);
      sViewsWithIds.put(R.id.pager, 8);
   }
}
