/*
 * Shared values: intent and bundle keys, time-unit factors, small integer codes for search types,
 * messages, measures and modes, and request and result codes.
 */
package com.selrobex.android;

/**
 * Where the constants go
 * 
 */
public class Constants {

    public static final String INTENT_SCREEN_KEY = "intent_screen_key";

    public static final String INTENT_SCREEN_2_KEY = "intent_screen_2_key";

    public static final float TRANSPARENT_ALPHA = 0.0f;

    public static final float OPAQUE_ALPHA = 1.0f;

    public static final String KEY_GUID = "guid";

    /**
     * Its value ends in an underscore, like the pair_ prefix further down.
     */
    public static final String KEY_MEASURE = "measure_";

    public static final String KEY_ENTRY = "entry";

    public static final String KEY_REPLACE_TOP = "replace_top";

    public static final String KEY_HAS_UI_HANDLER = "has_ui_handler";

    public static final String KEY_LISTENER_ID = "listener_id";

    public static final String KEY_PATH = "path";

    public static final String KEY_ACTION = "action";

    /**
     * The value cnt differs from Constants$key_list$others.COPY_MEAL_COUNT, so the two keys do not
     * read each other's entries.
     */
    public static final String KEY_COPY_MEAL_COUNT = "cnt";

    public static final String KEY_MANUFACTURERSEARCH = "man";

    /**
     * Computed in long: 1000 × 60 × 60 × 24 = 86,400,000 ms. MINUTES_PER_DAY below is 60 × 24 =
     * 1440.
     */
    public static long MILLISECS_PER_DAY = 1000L * 60L * 60L * 24L;

    public static long MINUTES_PER_DAY = 60L * 24L;

    public static final int SEARCH_TYPE_EXPRESSION = 0;

    public static final int SEARCH_TYPE_RECENT = 1;

    public static final int SEARCH_TYPE_FAVORITE = 2;

    public static final int SEARCH_TYPE_FREQUENTLY_EATEN_WITH = 3;

    public static final int MSG_OK = 0;

    public static final int MSG_ERROR = 1;

    public static final String SUCCESS_PREFIX = "SUCCESS:";

    public static final int MEASURE_METRIC = 0;

    public static final int MEASURE_IMPERIAL = 1;

    public static final int MODE_SHOWCASE = 0;

    public static final int MODE_MENU = 1;

    public static final int WIDGETDATA_ALL_DATES = -1;

    public static final String CURRENT_PORTION = "current_portion";

    public static final String NEWS_FEED_PASSED_DATA_PARAMETER = "bruid";

    public static final String PROFESSIONAL_PASSED_DATA_PARAMETER = "utpac";
    
    public static final String BASEDOMAINOBJECT_KEY_REQUEST_PAIR_PREFIX = "pair_";

    /**
     * Four result codes share the value 0: this one, DUMMY, FOOD_JOURNAL_COPY_TO_SAVED_MEAL and
     * MULTI_ADD_UPDATE_ROW. A result handler cannot tell them apart by value alone.
     */
    public static final int WEIGH_IN_RESULT_CODE = 0;

    public static final int EXERCISE_DIARY_DIALOG_RESULT_CODE = 1;

    public static final int CUSTOM_ENTRY_PACKAGE_PHOTO_RESULT_CODE = 2;

    public static final int DUMMY_RESULT_CODE = 0;

    public static final int FOOD_JOURNAL_COPY_TO_SAVED_MEAL_RESULT_CODE = 0;

    public static final int MULTI_ADD_UPDATE_ROW_RESULT_CODE = 0;

    /**
     * Request Code constants
     */
    public static final int RC_INPUT_NUTRITIONS = 1;
    public static final int RC_INPUT_BRAND = 2;
    public static final int RC_INPUT_TAG_LIST = 3;
    public static final int RC_INPUT_PRODUCT = 4;
    public static final int RC_CAMERA = 5;
    public static final int RC_UPLOAD_NEW = 6;
    public static final int RC_VIEW_IMAGE = 7;
    public static final int RC_BARCODE = 8;
    public static final int RC_MEAL_UPDATE = 9;
    /**
     * The last three codes continue the same run, so request codes 1 through 12 are all distinct.
     */
    public static final int GOOGLE_FIT_OAUTH_CODE = 10;
    public static final int TEST_GOOGLE_FIT_OAUTH_CODE = 11;
    public static final int RC_GOOGLE_SIGN_IN = 12;
}
