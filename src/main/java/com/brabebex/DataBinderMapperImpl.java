/*
 * Maps Android layout resource ids and view tag strings to the data binding classes for each
 * layout, for the androidx data binding library. A call to getDataBinder first turns the resource
 * id into a dense local number through INTERNAL_LAYOUT_ID_LOOKUP. It then switches on that number
 * and checks the root view's tag string before building the matching binding. getLayoutId goes the
 * other way, from a tag string back to a resource id, through InnerLayoutIdLookup. The two tables
 * and the switch must stay in step: a layout known to one table but not the switch yields null,
 * and a tag the switch does not expect throws.
 */
package com.brabebex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brabebex.databinding.ActivityChooseLocationBindingImpl;
import com.brabebex.databinding.ActivityFullSearchAcitivityBindingImpl;
import com.brabebex.databinding.ActivityHomeBindingImpl;
import com.brabebex.databinding.ActivityMainBindingImpl;
import com.brabebex.databinding.ActivityMapBindingImpl;
import com.brabebex.databinding.ActivityMapToPicLocationBindingImpl;
import com.brabebex.databinding.ActivitySearchBindingImpl;
import com.brabebex.databinding.ActivitySearchPOIBindingImpl;
import com.brabebex.databinding.ActivitySignInBindingImpl;
import com.brabebex.databinding.ActivitySubscriptionBindingImpl;
import com.brabebex.databinding.ActivityWalkThroughBindingImpl;
import com.brabebex.databinding.AdapterCategoriesBindingImpl;
import com.brabebex.databinding.AdapterCategoryBindingImpl;
import com.brabebex.databinding.AdapterCityBindingImpl;
import com.brabebex.databinding.AdapterFavBindingImpl;
import com.brabebex.databinding.AdapterHistoryBindingImpl;
import com.brabebex.databinding.AdapterSelectLocBindingImpl;
import com.brabebex.databinding.AdapterSubCategoryBindingImpl;
import com.brabebex.databinding.AdapterTransactionBindingImpl;
import com.brabebex.databinding.AppBarMainBindingImpl;
import com.brabebex.databinding.AppBarMainBindingLandImpl;
import com.brabebex.databinding.AppBarMainBindingSw600dpImpl;
import com.brabebex.databinding.BottomSheetPickLocBindingImpl;
import com.brabebex.databinding.BottomSheetSimulateBindingImpl;
import com.brabebex.databinding.ContentMainBindingImpl;
import com.brabebex.databinding.DownloadProgressBindingImpl;
import com.brabebex.databinding.FragmentAboutBindingImpl;
import com.brabebex.databinding.FragmentAddPasswordBindingImpl;
import com.brabebex.databinding.FragmentCategoryResultBindingImpl;
import com.brabebex.databinding.FragmentChangeEmailIdBindingImpl;
import com.brabebex.databinding.FragmentChangeMobileNumberAddPasswordBindingImpl;
import com.brabebex.databinding.FragmentChangeMobileNumberBindingImpl;
import com.brabebex.databinding.FragmentChangePasswordBindingImpl;
import com.brabebex.databinding.FragmentFavouriteBindingImpl;
import com.brabebex.databinding.FragmentLanguageBindingImpl;
import com.brabebex.databinding.FragmentNavigationBindingImpl;
import com.brabebex.databinding.FragmentNavigationStatusBindingImpl;
import com.brabebex.databinding.FragmentPOIDetailsBindingImpl;
import com.brabebex.databinding.FragmentSearchMenuBindingImpl;
import com.brabebex.databinding.FragmentSearchSubDivistionBindingImpl;
import com.brabebex.databinding.FragmentSettingsBindingImpl;
import com.brabebex.databinding.MapAppbarBindingImpl;
import com.brabebex.databinding.NavInstructionTopBindingImpl;
import com.brabebex.databinding.SearchAddressFragmentBindingImpl;
import com.brabebex.databinding.SearchAppBarBindingImpl;
import com.brabebex.databinding.SearchByAddressFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper that the data binding runtime asks for bindings; it holds no instance state, only static
 * tables filled once when each class is first loaded.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 44 with no gaps. None is 0, because SparseIntArray.get
   * returns 0 for a missing key, and getDataBinder reads 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYCHOOSELOCATION = 1;

  private static final int LAYOUT_ACTIVITYFULLSEARCHACITIVITY = 2;

  private static final int LAYOUT_ACTIVITYHOME = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYMAP = 5;

  private static final int LAYOUT_ACTIVITYMAPTOPICLOCATION = 6;

  private static final int LAYOUT_ACTIVITYSEARCH = 7;

  private static final int LAYOUT_ACTIVITYSEARCHPOI = 8;

  private static final int LAYOUT_ACTIVITYSIGNIN = 9;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTION = 10;

  private static final int LAYOUT_ACTIVITYWALKTHROUGH = 11;

  private static final int LAYOUT_ADAPTERCATEGORIES = 12;

  private static final int LAYOUT_ADAPTERCATEGORY = 13;

  private static final int LAYOUT_ADAPTERCITY = 14;

  private static final int LAYOUT_ADAPTERFAV = 15;

  private static final int LAYOUT_ADAPTERHISTORY = 16;

  private static final int LAYOUT_ADAPTERSELECTLOC = 17;

  private static final int LAYOUT_ADAPTERSUBCATEGORY = 18;

  private static final int LAYOUT_ADAPTERTRANSACTION = 19;

  /**
   * A single local number covers app_bar_main, even though three tag variants of that layout
   * exist; the switch tells them apart by tag, not by number.
   */
  private static final int LAYOUT_APPBARMAIN = 20;

  private static final int LAYOUT_BOTTOMSHEETPICKLOC = 21;

  private static final int LAYOUT_BOTTOMSHEETSIMULATE = 22;

  private static final int LAYOUT_CONTENTMAIN = 23;

  private static final int LAYOUT_DOWNLOADPROGRESS = 24;

  private static final int LAYOUT_FRAGMENTABOUT = 25;

  private static final int LAYOUT_FRAGMENTADDPASSWORD = 26;

  private static final int LAYOUT_FRAGMENTCATEGORYRESULT = 27;

  private static final int LAYOUT_FRAGMENTCHANGEEMAILID = 28;

  private static final int LAYOUT_FRAGMENTCHANGEMOBILENUMBER = 29;

  private static final int LAYOUT_FRAGMENTCHANGEMOBILENUMBERADDPASSWORD = 30;

  private static final int LAYOUT_FRAGMENTCHANGEPASSWORD = 31;

  private static final int LAYOUT_FRAGMENTFAVOURITE = 32;

  private static final int LAYOUT_FRAGMENTLANGUAGE = 33;

  private static final int LAYOUT_FRAGMENTNAVIGATION = 34;

  private static final int LAYOUT_FRAGMENTNAVIGATIONSTATUS = 35;

  private static final int LAYOUT_FRAGMENTPOIDETAILS = 36;

  private static final int LAYOUT_FRAGMENTSEARCHMENU = 37;

  private static final int LAYOUT_FRAGMENTSEARCHSUBDIVISTION = 38;

  private static final int LAYOUT_FRAGMENTSETTINGS = 39;

  private static final int LAYOUT_MAPAPPBAR = 40;

  private static final int LAYOUT_NAVINSTRUCTIONTOP = 41;

  private static final int LAYOUT_SEARCHADDRESSFRAGMENT = 42;

  private static final int LAYOUT_SEARCHAPPBAR = 43;

  /**
   * This is the highest local number, and it equals the count of layouts in the lookup table; a
   * new layout would take 45 and a new case in each switch.
   */
  private static final int LAYOUT_SEARCHBYADDRESSFRAGMENT = 44;

  /**
   * Resource id to local number, sized for the 44 entries put in the static block below; keys are
   * the int ids from R.layout, so lookups never box.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(44);

  static {
    // Each put pairs a resource id with its local number. The insertion order does not change
    // results, because SparseIntArray keeps keys sorted and looks them up by binary search.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_choose_location, LAYOUT_ACTIVITYCHOOSELOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_full_search_acitivity, LAYOUT_ACTIVITYFULLSEARCHACITIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_map, LAYOUT_ACTIVITYMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_map_to_pic_location, LAYOUT_ACTIVITYMAPTOPICLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_search_p_o_i, LAYOUT_ACTIVITYSEARCHPOI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_sign_in, LAYOUT_ACTIVITYSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_subscription, LAYOUT_ACTIVITYSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.activity_walk_through, LAYOUT_ACTIVITYWALKTHROUGH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.adapter_categories, LAYOUT_ADAPTERCATEGORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.adapter_category, LAYOUT_ADAPTERCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.adapter_city, LAYOUT_ADAPTERCITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.adapter_fav, LAYOUT_ADAPTERFAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.adapter_history, LAYOUT_ADAPTERHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.adapter_select_loc, LAYOUT_ADAPTERSELECTLOC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.adapter_sub_category, LAYOUT_ADAPTERSUBCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.adapter_transaction, LAYOUT_ADAPTERTRANSACTION);
    // Only one resource id exists for app_bar_main whatever its qualified variant, so one put here
    // serves the land, sw600dp and default tags alike.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.app_bar_main, LAYOUT_APPBARMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.bottom_sheet_pick_loc, LAYOUT_BOTTOMSHEETPICKLOC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.bottom_sheet_simulate, LAYOUT_BOTTOMSHEETSIMULATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.content_main, LAYOUT_CONTENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.download_progress, LAYOUT_DOWNLOADPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_add_password, LAYOUT_FRAGMENTADDPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_category_result, LAYOUT_FRAGMENTCATEGORYRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_change_email_id, LAYOUT_FRAGMENTCHANGEEMAILID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_change_mobile_number, LAYOUT_FRAGMENTCHANGEMOBILENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_change_mobile_number_add_password, LAYOUT_FRAGMENTCHANGEMOBILENUMBERADDPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_change_password, LAYOUT_FRAGMENTCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_favourite, LAYOUT_FRAGMENTFAVOURITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_language, LAYOUT_FRAGMENTLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_navigation, LAYOUT_FRAGMENTNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_navigation_status, LAYOUT_FRAGMENTNAVIGATIONSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_p_o_i_details, LAYOUT_FRAGMENTPOIDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_search_menu, LAYOUT_FRAGMENTSEARCHMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_search_sub_divistion, LAYOUT_FRAGMENTSEARCHSUBDIVISTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.map_appbar, LAYOUT_MAPAPPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.nav_instruction_top, LAYOUT_NAVINSTRUCTIONTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.search_address_fragment, LAYOUT_SEARCHADDRESSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.search_app_bar, LAYOUT_SEARCHAPPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brabebex.R.layout.search_by_address_fragment, LAYOUT_SEARCHBYADDRESSFRAGMENT);
  }

  /**
   * Builds the binding for a layout inflated with a single root view. It returns null for a
   * resource id not in the table, throws RuntimeException when the root has no tag, and throws
   * IllegalArgumentException when the tag does not match the layout's expected tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, which fails the check below and falls through to return
    // null without ever reading the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to this mapper, so views of other layouts
      // with no tag do not cause an error here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with exact string equality and builds one binding class.
      // Calling equals on the literal keeps a non-String tag from failing with a cast; such a tag
      // just does not match and leads to the throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHOOSELOCATION: {
          if("layout/activity_choose_location_0".equals(tag)) {
            return new ActivityChooseLocationBindingImpl(component, view);
          }
          // A known layout whose root carries an unexpected tag is an error rather than a null
          // result, so the caller sees the bad tag in the message.
          throw new IllegalArgumentException("The tag for activity_choose_location is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFULLSEARCHACITIVITY: {
          if("layout/activity_full_search_acitivity_0".equals(tag)) {
            return new ActivityFullSearchAcitivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_full_search_acitivity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAP: {
          if("layout/activity_map_0".equals(tag)) {
            return new ActivityMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAPTOPICLOCATION: {
          if("layout/activity_map_to_pic_location_0".equals(tag)) {
            return new ActivityMapToPicLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_map_to_pic_location is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          if("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHPOI: {
          if("layout/activity_search_p_o_i_0".equals(tag)) {
            return new ActivitySearchPOIBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_p_o_i is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNIN: {
          if("layout/activity_sign_in_0".equals(tag)) {
            return new ActivitySignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTION: {
          if("layout/activity_subscription_0".equals(tag)) {
            return new ActivitySubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWALKTHROUGH: {
          if("layout/activity_walk_through_0".equals(tag)) {
            return new ActivityWalkThroughBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_walk_through is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCATEGORIES: {
          if("layout/adapter_categories_0".equals(tag)) {
            return new AdapterCategoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_categories is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCATEGORY: {
          if("layout/adapter_category_0".equals(tag)) {
            return new AdapterCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCITY: {
          if("layout/adapter_city_0".equals(tag)) {
            return new AdapterCityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_city is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERFAV: {
          if("layout/adapter_fav_0".equals(tag)) {
            return new AdapterFavBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_fav is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERHISTORY: {
          if("layout/adapter_history_0".equals(tag)) {
            return new AdapterHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSELECTLOC: {
          if("layout/adapter_select_loc_0".equals(tag)) {
            return new AdapterSelectLocBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_select_loc is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSUBCATEGORY: {
          if("layout/adapter_sub_category_0".equals(tag)) {
            return new AdapterSubCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_sub_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERTRANSACTION: {
          if("layout/adapter_transaction_0".equals(tag)) {
            return new AdapterTransactionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_transaction is invalid. Received: " + tag);
        }
        // The three tag checks here are mutually exclusive exact matches, so their order does not
        // change which binding is built. For example, the tag "layout-sw600dp/app_bar_main_0"
        // skips the land check and matches the second one, which gives
        // AppBarMainBindingSw600dpImpl.
        case  LAYOUT_APPBARMAIN: {
          if("layout-land/app_bar_main_0".equals(tag)) {
            return new AppBarMainBindingLandImpl(component, view);
          }
          if("layout-sw600dp/app_bar_main_0".equals(tag)) {
            return new AppBarMainBindingSw600dpImpl(component, view);
          }
          if("layout/app_bar_main_0".equals(tag)) {
            return new AppBarMainBindingImpl(component, view);
          }
          // Reached when the tag is none of the three app_bar_main variants, for instance a tag
          // from another layout placed on this root.
          throw new IllegalArgumentException("The tag for app_bar_main is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETPICKLOC: {
          if("layout/bottom_sheet_pick_loc_0".equals(tag)) {
            return new BottomSheetPickLocBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_pick_loc is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETSIMULATE: {
          if("layout/bottom_sheet_simulate_0".equals(tag)) {
            return new BottomSheetSimulateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_simulate is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTMAIN: {
          if("layout/content_main_0".equals(tag)) {
            return new ContentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DOWNLOADPROGRESS: {
          if("layout/download_progress_0".equals(tag)) {
            return new DownloadProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for download_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if("layout/fragment_about_0".equals(tag)) {
            return new FragmentAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDPASSWORD: {
          if("layout/fragment_add_password_0".equals(tag)) {
            return new FragmentAddPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYRESULT: {
          if("layout/fragment_category_result_0".equals(tag)) {
            return new FragmentCategoryResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEEMAILID: {
          if("layout/fragment_change_email_id_0".equals(tag)) {
            return new FragmentChangeEmailIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_email_id is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEMOBILENUMBER: {
          if("layout/fragment_change_mobile_number_0".equals(tag)) {
            return new FragmentChangeMobileNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_mobile_number is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEMOBILENUMBERADDPASSWORD: {
          if("layout/fragment_change_mobile_number_add_password_0".equals(tag)) {
            return new FragmentChangeMobileNumberAddPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_mobile_number_add_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEPASSWORD: {
          if("layout/fragment_change_password_0".equals(tag)) {
            return new FragmentChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVOURITE: {
          if("layout/fragment_favourite_0".equals(tag)) {
            return new FragmentFavouriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favourite is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLANGUAGE: {
          if("layout/fragment_language_0".equals(tag)) {
            return new FragmentLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_language is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNAVIGATION: {
          if("layout/fragment_navigation_0".equals(tag)) {
            return new FragmentNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNAVIGATIONSTATUS: {
          if("layout/fragment_navigation_status_0".equals(tag)) {
            return new FragmentNavigationStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_navigation_status is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOIDETAILS: {
          if("layout/fragment_p_o_i_details_0".equals(tag)) {
            return new FragmentPOIDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_p_o_i_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHMENU: {
          if("layout/fragment_search_menu_0".equals(tag)) {
            return new FragmentSearchMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHSUBDIVISTION: {
          if("layout/fragment_search_sub_divistion_0".equals(tag)) {
            return new FragmentSearchSubDivistionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_sub_divistion is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPAPPBAR: {
          if("layout/map_appbar_0".equals(tag)) {
            return new MapAppbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_appbar is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVINSTRUCTIONTOP: {
          if("layout/nav_instruction_top_0".equals(tag)) {
            return new NavInstructionTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nav_instruction_top is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHADDRESSFRAGMENT: {
          if("layout/search_address_fragment_0".equals(tag)) {
            return new SearchAddressFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_address_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHAPPBAR: {
          if("layout/search_app_bar_0".equals(tag)) {
            return new SearchAppBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_app_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHBYADDRESSFRAGMENT: {
          if("layout/search_by_address_fragment_0".equals(tag)) {
            return new SearchByAddressFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_by_address_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the given layout; the case blocks above either
    // return or throw, so only an unknown layoutId gets here.
    return null;
  }

  /**
   * Variant for a layout inflated into several root views; the tag of the first view decides, as
   * in the single-view method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; a null first element would fail here with a
      // NullPointerException, not with the tag message.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so a known layout whose first view has a tag still reaches
      // return null; only the null-tag check above can throw.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Turns a tag string such as "layout/activity_home_0" into the R.layout id of activity_home; a
   * null tag or one not in the table gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The HashMap returns null for an absent key; checking for null before unboxing avoids a
    // NullPointerException and maps that case to 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding resource id into its name; the table holds only id 0, named "_all", and
   * SparseArray.get returns null for any other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Other mappers that the runtime should also consult; this one lists just the androidx base
   * adapters mapper, built anew on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below, so the list does not grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The nested holder class defers filling its table until the first convertBrIdToString call,
   * because Java initializes a class only on first use of its static field.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, so every other id passed to convertBrIdToString comes back as
      // null.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag string to resource id, filled on first call to getLayoutId through the same lazy class
   * loading as InnerBrLookup. It holds 46 entries: one per layout, plus two more for the extra
   * app_bar_main variants.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(46);

    static {
      // Each key has the form folder, slash, layout name, then "_0"; getDataBinder compares
      // against the very same strings, so a change to one place needs the same change to the
      // other.
      sKeys.put("layout/activity_choose_location_0", com.brabebex.R.layout.activity_choose_location);
      sKeys.put("layout/activity_full_search_acitivity_0", com.brabebex.R.layout.activity_full_search_acitivity);
      sKeys.put("layout/activity_home_0", com.brabebex.R.layout.activity_home);
      sKeys.put("layout/activity_main_0", com.brabebex.R.layout.activity_main);
      sKeys.put("layout/activity_map_0", com.brabebex.R.layout.activity_map);
      sKeys.put("layout/activity_map_to_pic_location_0", com.brabebex.R.layout.activity_map_to_pic_location);
      sKeys.put("layout/activity_search_0", com.brabebex.R.layout.activity_search);
      sKeys.put("layout/activity_search_p_o_i_0", com.brabebex.R.layout.activity_search_p_o_i);
      sKeys.put("layout/activity_sign_in_0", com.brabebex.R.layout.activity_sign_in);
      sKeys.put("layout/activity_subscription_0", com.brabebex.R.layout.activity_subscription);
      sKeys.put("layout/activity_walk_through_0", com.brabebex.R.layout.activity_walk_through);
      sKeys.put("layout/adapter_categories_0", com.brabebex.R.layout.adapter_categories);
      sKeys.put("layout/adapter_category_0", com.brabebex.R.layout.adapter_category);
      sKeys.put("layout/adapter_city_0", com.brabebex.R.layout.adapter_city);
      sKeys.put("layout/adapter_fav_0", com.brabebex.R.layout.adapter_fav);
      sKeys.put("layout/adapter_history_0", com.brabebex.R.layout.adapter_history);
      sKeys.put("layout/adapter_select_loc_0", com.brabebex.R.layout.adapter_select_loc);
      sKeys.put("layout/adapter_sub_category_0", com.brabebex.R.layout.adapter_sub_category);
      sKeys.put("layout/adapter_transaction_0", com.brabebex.R.layout.adapter_transaction);
      // These three keys share one value, so getLayoutId cannot tell the app_bar_main variants
      // apart. Only getDataBinder, given the view's tag, picks between the land, sw600dp and
      // default bindings.
      sKeys.put("layout-land/app_bar_main_0", com.brabebex.R.layout.app_bar_main);
      sKeys.put("layout-sw600dp/app_bar_main_0", com.brabebex.R.layout.app_bar_main);
      sKeys.put("layout/app_bar_main_0", com.brabebex.R.layout.app_bar_main);
      sKeys.put("layout/bottom_sheet_pick_loc_0", com.brabebex.R.layout.bottom_sheet_pick_loc);
      sKeys.put("layout/bottom_sheet_simulate_0", com.brabebex.R.layout.bottom_sheet_simulate);
      sKeys.put("layout/content_main_0", com.brabebex.R.layout.content_main);
      sKeys.put("layout/download_progress_0", com.brabebex.R.layout.download_progress);
      sKeys.put("layout/fragment_about_0", com.brabebex.R.layout.fragment_about);
      sKeys.put("layout/fragment_add_password_0", com.brabebex.R.layout.fragment_add_password);
      sKeys.put("layout/fragment_category_result_0", com.brabebex.R.layout.fragment_category_result);
      sKeys.put("layout/fragment_change_email_id_0", com.brabebex.R.layout.fragment_change_email_id);
      sKeys.put("layout/fragment_change_mobile_number_0", com.brabebex.R.layout.fragment_change_mobile_number);
      sKeys.put("layout/fragment_change_mobile_number_add_password_0", com.brabebex.R.layout.fragment_change_mobile_number_add_password);
      sKeys.put("layout/fragment_change_password_0", com.brabebex.R.layout.fragment_change_password);
      sKeys.put("layout/fragment_favourite_0", com.brabebex.R.layout.fragment_favourite);
      sKeys.put("layout/fragment_language_0", com.brabebex.R.layout.fragment_language);
      sKeys.put("layout/fragment_navigation_0", com.brabebex.R.layout.fragment_navigation);
      sKeys.put("layout/fragment_navigation_status_0", com.brabebex.R.layout.fragment_navigation_status);
      sKeys.put("layout/fragment_p_o_i_details_0", com.brabebex.R.layout.fragment_p_o_i_details);
      sKeys.put("layout/fragment_search_menu_0", com.brabebex.R.layout.fragment_search_menu);
      sKeys.put("layout/fragment_search_sub_divistion_0", com.brabebex.R.layout.fragment_search_sub_divistion);
      sKeys.put("layout/fragment_settings_0", com.brabebex.R.layout.fragment_settings);
      sKeys.put("layout/map_appbar_0", com.brabebex.R.layout.map_appbar);
      sKeys.put("layout/nav_instruction_top_0", com.brabebex.R.layout.nav_instruction_top);
      sKeys.put("layout/search_address_fragment_0", com.brabebex.R.layout.search_address_fragment);
      sKeys.put("layout/search_app_bar_0", com.brabebex.R.layout.search_app_bar);
      // The last put brings the total to 46, the capacity the map was created with; the HashMap
      // would still grow if more keys were added.
      sKeys.put("layout/search_by_address_fragment_0", com.brabebex.R.layout.search_by_address_fragment);
    }
  }
}
