/*
 * Maps the app's 24 data-binding layouts to their binding classes, in both directions. A static
 * table turns each R.layout id into a local index from 1 to 24. getDataBinder uses that index to
 * pick a case, checks the root view's tag against the one string expected for that layout, and
 * builds the matching binding from the component and the view. getLayoutId goes the other way,
 * from a tag string back to an R.layout id, and convertBrIdToString names the BR ids. The table is
 * filled once in the static initializer, before any method can run, and the shown code only reads
 * it afterwards.
 */
package com.elmeno.app.gallery;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.elmeno.app.gallery.binding.AlbumCreateActivityBinding;
import com.elmeno.app.gallery.binding.AlbumListExplorerActivityBinding;
import com.elmeno.app.gallery.binding.MainActivityBinding;
import com.elmeno.app.gallery.binding.FilterActivityBinding;
import com.elmeno.app.gallery.binding.GalleryBinding;
import com.elmeno.app.gallery.binding.PhotoViewerBinding;
import com.elmeno.app.gallery.binding.PrivateRoomActivityBinding;
import com.elmeno.app.gallery.binding.SearchActivityBinding;
import com.elmeno.app.gallery.binding.SettingsActivityBinding;
import com.elmeno.app.gallery.binding.FolderExplorerBinding;
import com.elmeno.app.gallery.binding.PasswordInputBinding;
import com.elmeno.app.gallery.binding.InfoBinding;
import com.elmeno.app.gallery.binding.QuestionInputBinding;
import com.elmeno.app.gallery.binding.QuestionFragmentBinding;
import com.elmeno.app.gallery.binding.PasswordFragmentBinding;
import com.elmeno.app.gallery.binding.FilterItemBinding;
import com.elmeno.app.gallery.binding.FolderItemBinding;
import com.elmeno.app.gallery.binding.FolderHeaderBinding;
import com.elmeno.app.gallery.binding.MediaItemBinding;
import com.elmeno.app.gallery.binding.MediaHeaderBinding;
import com.elmeno.app.gallery.binding.PhotoViewPagerItemBinding;
import com.elmeno.app.gallery.binding.SearchItemBinding;
import com.elmeno.app.gallery.binding.SearchItemHeaderBinding;
import com.elmeno.app.gallery.binding.PhotoViewerFragmentBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, so one instance can serve any number of lookups; all shared data is the
 * static table below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Key is an R.layout resource id and value is a small local index used only as the switch label
   * in getDataBinder. Every index is greater than zero, so a 0 from get can only mean the layout
   * is not in the table.
   */
  private static final SparseIntArray layoutIds;
  static {
    // The initial capacity of 24 equals the number of puts that follow, so the array is sized for
    // all entries from the start. Adding a layout means adding a put here with the next free
    // index, a case in getDataBinder and a case in getLayoutId.
    layoutIds = new SparseIntArray(24);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_album_create, 1);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_album_list_explorer, 2);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_dashboard, 3);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_filter, 4);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_main, 5);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_photo_viewer, 6);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_private_room, 7);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_search, 8);
    layoutIds.put(com.elmeno.app.gallery.R.layout.activity_settings, 9);
    layoutIds.put(com.elmeno.app.gallery.R.layout.fragment_folder_explorer, 10);
    layoutIds.put(com.elmeno.app.gallery.R.layout.fragment_password_input, 11);
    layoutIds.put(com.elmeno.app.gallery.R.layout.fragment_private_info, 12);
    layoutIds.put(com.elmeno.app.gallery.R.layout.fragment_question_input, 13);
    layoutIds.put(com.elmeno.app.gallery.R.layout.fragment_reminder_question, 14);
    layoutIds.put(com.elmeno.app.gallery.R.layout.fragment_set_password, 15);
    layoutIds.put(com.elmeno.app.gallery.R.layout.item_filter_name, 16);
    layoutIds.put(com.elmeno.app.gallery.R.layout.item_folder, 17);
    layoutIds.put(com.elmeno.app.gallery.R.layout.item_folder_header, 18);
    layoutIds.put(com.elmeno.app.gallery.R.layout.item_media, 19);
    layoutIds.put(com.elmeno.app.gallery.R.layout.item_media_header, 20);
    layoutIds.put(com.elmeno.app.gallery.R.layout.item_photo_viewer, 21);
    layoutIds.put(com.elmeno.app.gallery.R.layout.item_search, 22);
    layoutIds.put(com.elmeno.app.gallery.R.layout.item_search_header, 23);
    layoutIds.put(com.elmeno.app.gallery.R.layout.photo_viewer, 24);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold. For example, R.layout.item_media
    // gives 19, while a layout id from another module gives 0 and falls through to the null
    // return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag is the only check that the view really came from the expected layout
      // file. For a known layout an untagged view is an error, not a miss, so it throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, ending in "_0", and builds exactly one binding
      // class. Tracing item_media: index 19 reaches case 19, the tag must equal
      // "layout/item_media_0", and a MediaItemBinding is returned.
      switch(localizedLayoutId) {
        case  1: {
          // Calling equals on the literal also copes with a tag that is not a String, such as a
          // ViewHolder or some other object. Such a tag compares false and leads to the exception
          // below rather than a ClassCastException.
          if ("layout/activity_album_create_0".equals(tag)) {
            return new AlbumCreateActivityBinding(bindingComponent, view);
          }
          // Reached when a known layout's root carries some other tag, for example a view inflated
          // from a different layout. The message includes the received tag so the mismatch can be
          // traced.
          throw new IllegalArgumentException("The tag for activity_album_create is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_album_list_explorer_0".equals(tag)) {
            return new AlbumListExplorerActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_album_list_explorer is invalid. Received: " + tag);
        }
        // The activity_dashboard layout is bound with MainActivityBinding, not with a class named
        // after the layout. Renaming either side means changing this pairing by hand.
        case  3: {
          if ("layout/activity_dashboard_0".equals(tag)) {
            return new MainActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_dashboard is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_filter_0".equals(tag)) {
            return new FilterActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_filter is invalid. Received: " + tag);
        }
        // Likewise, activity_main is bound with GalleryBinding. The layout names alone do not tell
        // which binding class a case returns.
        case  5: {
          if ("layout/activity_main_0".equals(tag)) {
            return new GalleryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_photo_viewer_0".equals(tag)) {
            return new PhotoViewerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_viewer is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_private_room_0".equals(tag)) {
            return new PrivateRoomActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_room is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_search_0".equals(tag)) {
            return new SearchActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new SettingsActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_folder_explorer_0".equals(tag)) {
            return new FolderExplorerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_folder_explorer is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_password_input_0".equals(tag)) {
            return new PasswordInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_password_input is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_private_info_0".equals(tag)) {
            return new InfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_private_info is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_question_input_0".equals(tag)) {
            return new QuestionInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_question_input is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_reminder_question_0".equals(tag)) {
            return new QuestionFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reminder_question is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/fragment_set_password_0".equals(tag)) {
            return new PasswordFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_set_password is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/item_filter_name_0".equals(tag)) {
            return new FilterItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_name is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/item_folder_0".equals(tag)) {
            return new FolderItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_folder is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/item_folder_header_0".equals(tag)) {
            return new FolderHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_folder_header is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/item_media_0".equals(tag)) {
            return new MediaItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_media is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/item_media_header_0".equals(tag)) {
            return new MediaHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_media_header is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_photo_viewer_0".equals(tag)) {
            return new PhotoViewPagerItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_photo_viewer is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/item_search_0".equals(tag)) {
            return new SearchItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/item_search_header_0".equals(tag)) {
            return new SearchItemHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_search_header is invalid. Received: " + tag);
        }
        // photo_viewer (case 24) is a different layout from activity_photo_viewer (case 6) and
        // item_photo_viewer (case 21). Each of the three has its own tag string and its own
        // binding class.
        case  24: {
          if ("layout/photo_viewer_0".equals(tag)) {
            return new PhotoViewerFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for photo_viewer is invalid. Received: " + tag);
        }
      }
    }
    // Returned for any layout id missing from the table, which is how a caller can tell that this
    // mapper does not own the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the table is consulted, so views[0] below is never
    // read from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table lookup as the single-view overload; 0 again means the layout is not one of these.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for a known layout. The throw below is the
      // sole way this overload ends other than by returning null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this overload returns null whether or not the
    // layout is known and tagged.
    return null;
  }

  /**
   * Turns a root view's tag, such as "layout/item_media_0", back into its R.layout id, for
   * DataBindingUtil.bind on a view inflated without it. 0 means the tag is not one of these layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    // A switch on a null String throws NullPointerException, so null has to be handled first. It
    // maps to 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The case strings must stay identical to the tags that getDataBinder accepts. Otherwise a tag
    // recognised here yields a layout id whose binding then fails the tag check there, or the
    // reverse.
    switch (tag) {
      case "layout/activity_album_create_0": return com.elmeno.app.gallery.R.layout.activity_album_create;
      case "layout/activity_album_list_explorer_0": return com.elmeno.app.gallery.R.layout.activity_album_list_explorer;
      case "layout/activity_dashboard_0": return com.elmeno.app.gallery.R.layout.activity_dashboard;
      case "layout/activity_filter_0": return com.elmeno.app.gallery.R.layout.activity_filter;
      case "layout/activity_main_0": return com.elmeno.app.gallery.R.layout.activity_main;
      case "layout/activity_photo_viewer_0": return com.elmeno.app.gallery.R.layout.activity_photo_viewer;
      case "layout/activity_private_room_0": return com.elmeno.app.gallery.R.layout.activity_private_room;
      case "layout/activity_search_0": return com.elmeno.app.gallery.R.layout.activity_search;
      case "layout/activity_settings_0": return com.elmeno.app.gallery.R.layout.activity_settings;
      case "layout/fragment_folder_explorer_0": return com.elmeno.app.gallery.R.layout.fragment_folder_explorer;
      case "layout/fragment_password_input_0": return com.elmeno.app.gallery.R.layout.fragment_password_input;
      case "layout/fragment_private_info_0": return com.elmeno.app.gallery.R.layout.fragment_private_info;
      case "layout/fragment_question_input_0": return com.elmeno.app.gallery.R.layout.fragment_question_input;
      case "layout/fragment_reminder_question_0": return com.elmeno.app.gallery.R.layout.fragment_reminder_question;
      case "layout/fragment_set_password_0": return com.elmeno.app.gallery.R.layout.fragment_set_password;
      case "layout/item_filter_name_0": return com.elmeno.app.gallery.R.layout.item_filter_name;
      case "layout/item_folder_0": return com.elmeno.app.gallery.R.layout.item_folder;
      case "layout/item_folder_header_0": return com.elmeno.app.gallery.R.layout.item_folder_header;
      case "layout/item_media_0": return com.elmeno.app.gallery.R.layout.item_media;
      case "layout/item_media_header_0": return com.elmeno.app.gallery.R.layout.item_media_header;
      case "layout/item_photo_viewer_0": return com.elmeno.app.gallery.R.layout.item_photo_viewer;
      case "layout/item_search_0": return com.elmeno.app.gallery.R.layout.item_search;
      case "layout/item_search_header_0": return com.elmeno.app.gallery.R.layout.item_search_header;
      case "layout/photo_viewer_0": return com.elmeno.app.gallery.R.layout.photo_viewer;
    }
    // Any tag not listed here, including the "_0" tag of a layout owned by another module, ends
    // with 0.
    return 0;
  }

  /**
   * The name of a BR id: only _all and viewModel exist.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Case labels must be compile-time constants, so BR._all and BR.viewModel have to be constant
    // ints. They also have to differ from each other, or the switch does not compile.
    switch (localId) {
      case BR._all: return "_all";
      case BR.viewModel: return "viewModel";
    }
    // Unknown ids give null rather than an exception, which leaves the caller to decide how to
    // treat an id this mapper cannot name.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below. A new list and a new mapper are
    // created on every call, so no instance is shared between callers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The mapper from the base-adapters library is returned as this mapper's one dependency. Any
    // lookup of that library's layouts or ids goes to it, not to the tables in this class.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
