/*
 * Holds shared constants in one companion object, so every caller reads the same process-wide
 * values through AppConstant without creating an instance. Most entries are string lookup keys,
 * such as "key:subkey" tag names that parsing code matches against, plus a few integer codes and
 * base URLs. Most are declared var, so any code can reassign them at runtime and later readers see
 * the new value.
 */
package com.brabebex.utils

class AppConstant {

    companion object {
        /**
         * Compile-time constant, so 8192 is inlined where used and cannot be reassigned, unlike
         * the var entries below.
         */
        const val BUFFER_SIZE = 8192
        /**
         * Base URLs end with "/", so appending a relative path directly gives a joined address,
         * for example HOST_URL + "search" ends in "/api/search".
         */
        var HOST_URL: String = "https://placeholder-city.example/api/"
        var WEB_URL: String = "https://placeholder-city.example/"
        var MAP_URL: String = "https://placeholder-city.example/api/"
        var NAME: String = "name"
        /**
         * Built as the plain NAME key plus ":" and a suffix, so "name:en" selects a suffixed
         * variant while NAME still matches the unsuffixed entry.
         */
        var NAME_EN:String="name:en"
        var NAME_AM:String="name:am"
        var AMHERIC_LANG_CODE:String="am_et"
        var FM_ABOUT_US: String = "FM_ABOUT_US"
        var FM_TRANSACTIONS: String = "FM_TRANSACTIONS"
        var BILL_REFRENCE_NUMBER: String = "BILL_REFRENCE_NUMBER"
        var IS_MULTI_POINT: String = "IS_MULTI_POINT"
        var Is_NAVIGATION: String = "Is_NAVIGATION"

        var GEO_POINT: String = "GEO_POINT"
        var CATEGORY_SEARCH: String = "CATEGORY_SEARCH"
        /**
         * Declared val, so unlike its neighbours it cannot be reassigned.
         */
        val CATEGORY_SEARCH_MODEL: String = "CATEGORY_SEARCH_MODEL"
        var SEARCH_HISTORY: String = "SEARCH_HISTORY"
        var SEARCH_BY_COORDINATES: String = "SEARCH_BY_COORDINATES"
        var SEARCH_BY_ADDRESS: String = "SEARCH_BY_ADDRESS"
        var SEARCH_ADDRESS_MODEL: String = "SEARCH_ADDRESS_MODEL"
        var SEARCH_ADDRESS_TITLE: String = "SEARCH_ADDRESS_TITLE"
        var STREET_TITLE: String = "STREET_TITLE"
        var ADD_MARKER_TO_MAP: String = "ADD_MARKER_TO_MAP"
        var FAVOURITE_FRAGMENT: String = "FAVOURITE_FRAGMENT"


        var LATITIUDE: String = "LATITIUDE"
        var LONGITUDE: String = "LONGITUDE"
        var ADD_lOCATION_MARKER: String = "ADD_lOCATION_MARKER"

        var HOME_INTENT: String = "home_intent"
        var SEARCH_INTENT: String = "SEARCH_INTENT"
        var EDIT_PROFILE: String = "edit_profile"

        var SETTINGS: String = "settings"

        var TOKEN: String = "token"
        /**
         * Keeps a trailing space so that BEARER + token yields "Bearer abc" with no extra
         * separator.
         */
        var BEARER: String = "Bearer "
        var PASSWORD: String = "password"
        var EMAIL: String = "email"
        var USING_SOCIAL: String = "social"
        /**
         * Shares the value "email" with EMAIL and MAP_EMAIL, so these keys compare equal and
         * address the same entry wherever they are used as keys.
         */
        var USING_EMAIL: String = "email"
        var OPERATOR: String = "operator"
        var KEEP_ME_SIGNED_IN: String = "keep_me_signed_in"
        var IS_FIRST_TIME: String = "IS_FIRST_TIME"
        var IS_LOGIN: String = "is_login"
        var FIRST_TIME: String = "first_time"
        var MAP_MODEL: String = "MAP_MODEL"
        var androidID: String = "androidID"
        var RELATION: String = "relation"

        /**
         *Parsing NodeName
         */

         val IS_IN_CITY = "is_in:city"
         val IS_IN_STATE = "is_in:state"
         val CITY = "addr:city"
         val MAP_EMAIL = "email"
         val COUNTRY = "country"
         /**
          * Integer codes 900 to 906 are distinct, so code comparing against them can tell each
          * case apart; a new code needs a value not already taken here.
          */
         var ET_DESTINATION = 901
         var ET_SOURCE = 902
         var MAP_DATA_MODEL = 900
         var PICK_FROM_MAP = 903
         var PICK_LOCATION_To_NAVIGATE = 906
         var PICK_LOCATION = "ICK_LOCATION"
         var FROM_LOCATION = "FROM_LOCATION"
         var TO_LOCATION = "TO_LOCATION"
         var REQUEST_CODE = "REQUEST_CODE"

         var VERSION = "version"
         var ADDR_FULL:String="addr:full"
         /**
          * Address parts share the "addr:" prefix form, so "addr:postcode" is matched only as the
          * full string, prefix included.
          */
         var POSTAL_CODE = "addr:postcode"
        var WHEEL_CHAIR = "wheelchair"
        var STATE  = "addr:state"

         val DISTRICT = "addr:district"
         val HOUSE_NO = "addr:housenumber"
         val HOUSE_NAME = "addr:housename"
         val ADDRESS_PLACE = "addr:place"
         val STREET = "addr:street"
         val HIGHWAY = "highway"
         val STARS = "stars"
         val SMOKING = "smoking"
         val WEBSITE = "website"
         val URL = "url"
         val INTERNET_ACCESS = "internet_access"
         val PHONE = "phone"
         val BRAND = "brand"
         val CUISINE = "cuisine"
         val AMENITY = "amenity"
         val OPENING_HOURS = "opening_hours"
         val FAX = "fax"
         val NOTE = "note"

        //Place
        var PLACE="place"
        /**
         * Values that pair with the PLACE key, so a tag place=town is recognised by matching PLACE
         * as the key and PLACE_TOWN as the value.
         */
        var ONLY_CITY="city"
        var PLACE_LOCALITY="locality"
        var PLACE_HAMLET = "hamlet"
        var PLACE_VILLAGE = "village"
        var PLACE_ISOLATED_DWELLING = "isolated_dwelling"
        var PLACE_NEIGHBOURHOOD = "neighbourhood"
        var PLACE_TOWN = "town"
        var PLACE_REGION = "region"
        var PLACE_SUBURB = "suburb"
        var PLACE_DISTRICT = "district"
        var PLACE_STATE = "state"
        var PLACE_MUNICIPALITY = "municipality"
        var PLACE_QUARTER = "quarter"
        var PLACE_CITY_BLOCK = "city_block"
        var PLACE_FARM = "farm"
        var PLACE_ALLOTMENT = "allotments"
        var PLACE_CONTINENT = "continent"
        var PLACE_SQUARE = "square"


    }
}
