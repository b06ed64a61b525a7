/*
 * Binds the main screen's layout to a MainActivityViewModel, of which only the floating action
 * button is driven. Two observable fields give the button's shown state and its icon. A change to
 * either one sets one bit in mDirtyFlags and requests a rebind. executeBindings takes the bits
 * under the lock and updates just the matching property of the button. The other views are only
 * exposed as fields and are not touched by the bindings. Any click on the button is forwarded to
 * onFabClick on the current view model.
 */
package com.elmeno.app.gallery.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.app.gallery.R;
import com.elmeno.app.gallery.core.BindingAdapters;
import com.elmeno.app.gallery.ui.main.MainActivityViewModel;
import com.elmeno.app.gallery.util.ui.GMScrollViewPager;
import com.elmeno.app.gallery.util.ui.GMTabLayout;

public class MainActivityBinding extends ViewDataBinding implements OnClickListener.Listener {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Eleven layout ids mapped to slots 3 to 13, so those views are found by id; only slots 0 to 2
    * are tagged views and have their tags reset.
    */
   private static final SparseIntArray sViewsWithIds;
   public final FrameLayout dashboardFrame;
   public final AppBarLayout appBar;
   public final LinearLayout container;
   public final DrawerLayout drawerLayout;
   public final LinearLayout firstTimeLayout;
   private final RelativeLayout rootLayout;
   private final FloatingActionButton fab;
   private final View.OnClickListener fabClickListener;
   public final GMScrollViewPager pager;
   public final ProgressBar seekBar;
   public final FrameLayout splashScreen;
   public final TextView splashBottomText;
   public final TextView splashCenterText;
   public final GMTabLayout tabLayout;
   public final Toolbar toolbar;
   private MainActivityViewModel mViewModel;
   // One bit per observed field, 0x4 for the view model, 0x8 for a full rebind
   private long mDirtyFlags = -1L;

   public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
      // 2 observable slots, for local id 0 (shown state) and local id 1 (icon).
      super(bindingComponent, root, 2);
      // 14 slots, one per view index 0 to 13.
      Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
      this.dashboardFrame = (FrameLayout)bindings[3];
      this.appBar = (AppBarLayout)bindings[7];
      this.container = (LinearLayout)bindings[4];
      this.drawerLayout = (DrawerLayout)bindings[1];
      this.drawerLayout.setTag((Object)null);
      this.firstTimeLayout = (LinearLayout)bindings[5];
      this.rootLayout = (RelativeLayout)bindings[0];
      this.rootLayout.setTag((Object)null);
      this.fab = (FloatingActionButton)bindings[2];
      this.fab.setTag((Object)null);
      this.pager = (GMScrollViewPager)bindings[10];
      this.seekBar = (ProgressBar)bindings[6];
      this.splashScreen = (FrameLayout)bindings[11];
      this.splashBottomText = (TextView)bindings[12];
      this.splashCenterText = (TextView)bindings[13];
      this.tabLayout = (GMTabLayout)bindings[9];
      this.toolbar = (Toolbar)bindings[8];
      this.setRootTag(root);
      // Only one click callback exists, so its id 1 is never checked in _internalCallbackOnClick.
      this.fabClickListener = new OnClickListener(this, 1);
      this.invalidateAll();
   }

   public void invalidateAll() {
      synchronized(this) {
         // 8 is the full-rebind bit and is part of masks 15, 14 and 13, so the next pass refreshes
         // both fields and sets the click listener.
         this.mDirtyFlags = 8L;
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
      if (variableId != com.elmeno.app.gallery.BR.viewModel) return false;
      setViewModel((MainActivityViewModel) variable);
      return true;
   }

   public void setViewModel(MainActivityViewModel ViewModel) {
      this.mViewModel = ViewModel;
      synchronized(this) {
         // Bit 4 makes the next pass re-read and re-register both fields from the new model, but
         // leaves the click listener as it is.
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(3);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Indices are those passed to updateRegistration; each handler counts only fieldId 0
      // changes, setting bit 1 or bit 2.
      switch(localFieldId) {
         case 0:
            return this.onChangeViewModelDrawerOpen((ObservableBoolean)object, fieldId);
         case 1:
            return this.onChangeViewModelFabIcon((ObservableField)object, fieldId);
         default:
            return false;
      }
   }

   private boolean onChangeViewModelDrawerOpen(ObservableBoolean ViewModelDrawerOpen, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelFabIcon(ObservableField<Drawable> ViewModelFabIcon, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags = 0L;
      boolean viewModelDrawerOpenGetJavaLangObjectBooleanFalse = false;
      Drawable viewModelFabIconGet = null;
      synchronized(this) {
         // Snapshot and clear in one locked step, so changes that arrive during binding are kept
         // for the next pass.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      MainActivityViewModel viewModel = this.mViewModel;
      ObservableBoolean viewModelDrawerOpen = null;
      ObservableField<Drawable> viewModelFabIcon = null;
      // 15 is every bit; 13 = 1 + 4 + 8 covers the shown state and 14 = 2 + 4 + 8 covers the icon.
      if((15L & dirtyFlags) != 0L) {
         if((13L & dirtyFlags) != 0L) {
            if(viewModel != null) {
               // The shown state comes from getFabVisibility; a null model or field leaves it
               // false, which hides the button.
               viewModelDrawerOpen = viewModel.getFabVisibility();
            }

            this.updateRegistration(0, viewModelDrawerOpen);
            if(viewModelDrawerOpen != null) {
               viewModelDrawerOpenGetJavaLangObjectBooleanFalse = viewModelDrawerOpen.get();
            }
         }

         if((14L & dirtyFlags) != 0L) {
            if(viewModel != null) {
               // A null model or field gives a null icon drawable.
               viewModelFabIcon = viewModel.getIcon();
            }

            this.updateRegistration(1, viewModelFabIcon);
            if(viewModelFabIcon != null) {
               viewModelFabIconGet = viewModelFabIcon.get();
            }
         }
      }

      // The listener is set only on a full rebind.
      if((dirtyFlags & 8L) != 0L) {
         this.fab.setOnClickListener(this.fabClickListener);
      }

      if((dirtyFlags & 14L) != 0L) {
         ImageViewBindingAdapter.setImageDrawable(this.fab, viewModelFabIconGet);
      }

      if((dirtyFlags & 13L) != 0L) {
         BindingAdapters.setFabShown(this.fab, viewModelDrawerOpenGetJavaLangObjectBooleanFalse);
      }

   }

   @Override
   public final void _internalCallbackOnClick(int num, View v) {
      MainActivityViewModel viewModel = this.mViewModel;
      boolean viewModelJavaLangObjectNull = false;
      if(viewModel != null) {
         viewModelJavaLangObjectNull = true;
      }

      if(viewModelJavaLangObjectNull) {
         viewModel.onFabClick();
      }

   }

   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.activity_dashboard, 3);
      sViewsWithIds.put(R.id.container, 4);
      sViewsWithIds.put(R.id.firstTimeLayout, 5);
      sViewsWithIds.put(R.id.seekbar, 6);
      sViewsWithIds.put(R.id.appBar, 7);
      sViewsWithIds.put(R.id.toolbar, 8);
      sViewsWithIds.put(R.id.tab_layout, 9);
      sViewsWithIds.put(R.id.pager, 10);
      sViewsWithIds.put(R.id.splash, 11);
      sViewsWithIds.put(R.id.splashBottomText, 12);
      sViewsWithIds.put(R.id.splashCenterText, 13);
   }
}
