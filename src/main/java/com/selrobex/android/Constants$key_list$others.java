/*
 * Miscellaneous string keys. Nearly every value is others_ followed by the constant name in lower
 * case, and the exceptions are noted below.
 */
package com.selrobex.android;

public final class Constants$key_list$others {
	public static final String ACTION_BAR_SUB_TITLE = "others_action_bar_sub_title";
	public static final String ACTION_BAR_TITLE = "others_action_bar_title";
	public static final String ASYNCTASK_MESSAGE = "others_async_message";
	/**
	 * The birth date is split across three separate keys for day, month and year.
	 */
	public static final String BIRTH_DAY = "others_birth_day";
	public static final String BIRTH_MONTH = "others_birth_month";
	public static final String BIRTH_YEAR = "others_birth_year";
	/**
	 * Distinct from Constants.KEY_COPY_MEAL_COUNT, whose value is cnt; the two keys are not
	 * interchangeable.
	 */
	public static final String COPY_MEAL_COUNT = "others_copy_meal_count";
	public static final String DATE_INT = "others_date_int";
	public static final String EMAIL = "others_email";
	public static final String ENERGY_UNIT = "others_energy_unit";
	public static final String EXERCISE_DIARY_EDIT_MSG = "others_exercise_diary_edit_msg";
	public static final String EXERCISE_ENTRY_FIND_TYPE = "others_exercise_entry_find_type";
	/**
	 * The multi-add keys come in an exercise set and a general set, and
	 * EXERCISE_MULTI_ADD_CHECKED_ITEM_TYPE and MULTI_ADD_CHECKED_ITEM_TYPE have different values.
	 */
	public static final String EXERCISE_MULTI_ADD_CALORIES_BURNED = "others_exercise_multi_add_calories_burned";
	public static final String EXERCISE_MULTI_ADD_CHECKED_ITEM_TYPE = "others_exercise_multi_add_checked_item_type";
	public static final String EXERCISE_MULTI_ADD_TOTAL_MINUTES = "others_exercise_multi_add_total_minutes";
	/**
	 * Its value is others_start_journal_sync, which does not follow the constant name.
	 */
	public static final String FOOD_JOURNAL_IS_IN_SYNC = "others_start_journal_sync";
	public static final String FOOD_JOURNAL_SAVE_TO_MEAL_CHOICE = "others_food_journal_save_to_meal_choice";
	public static final String FORCE_REFRESH = "others_force_refresh";
	public static final String GENDER = "others_gender";
	public static final String GO_HOME_ON_CLOSE = "others_go_home_on_close";
	public static final String HARD_REFRESH_SIDE_NAVIGATION = "others_hard_refresh_side_navigation";
	public static final String HAS_CHANGED = "others_has_changed";
	public static final String HAS_FLAGGED_TOP = "others_has_flagged_top";
	public static final String IMAGE_URI = "others_image_uri";
	public static final String INDEX_KEY = "others_index_key";
	public static final String INFO_KEY = "others_info_key";
	/**
	 * INFO_KEY and INFO_KEY1 are separate keys whose values differ only by the trailing 1.
	 */
	public static final String INFO_KEY1 = "others_info_key1";
	public static final String INPUT_BRAND_BUNDLE = "others_input_brand_bundle";
	public static final String INSIDE_FJ_ADD = "others_inside_fj_add";
	public static final String INVALID_CREDENTIAL = "others_invalid_credential";
	public static final String IS_FROM_CALENDAR_HISTORY = "others_is_from_calendar_history";
	public static final String IS_FROM_MULTI_ADD = "others_is_from_multi_add";
	public static final String IS_FROM_NEWS_FEED = "others_is_from_news_feed";
	public static final String IS_FROM_SEARCH_ICON = "others_is_from_search_icon";
	public static final String IS_WEIGH_IN_CHECKED = "others_is_weigh_in_checked";
	public static final String JOURNAL_ENTRY_FIND_TYPE = "others_journal_entry_find_type";
	public static final String MEMBER_NAME = "others_member_name";
	/**
	 * Differs from Constants$key_list$parcelable.ONBOARDING_MEMBER_NAME_SUGGESTION, which uses the
	 * parcelable_ prefix.
	 */
	public static final String MEMBER_NAME_SUGGESTION = "others_member_name_suggestion";
	public static final String MULTI_ADD_CHECKED_ITEM_KEY = "others_multi_add_checked_item_key";
	public static final String MULTI_ADD_CHECKED_ITEM_TYPE = "others_multi_add_checked_item_type";
	public static final String MULTI_ADD_ROW_POSITION = "others_multi_add_row_position";
	public static final String NEED_TO_BROADCAST_TO_FOOD_JOURNAL = "others_need_to_broadcast_to_food_journal";
	public static final String PAGE_NUMBER = "others_page_number";
	public static final String PASSWORD = "others_password";
	public static final String PRODUCT_NAME = "others_product_name";
	/**
	 * The product package photo keys share the others_product_package_photo_ prefix, and
	 * PRODUCT_PACKAGE_PHOTO_RECIPE_IMAGE_TYPE is a separate value from RECIPE_IMAGE_TYPE.
	 */
	public static final String PRODUCT_PACKAGE_PHOTO_COUNT_BUNDLE = "others_product_package_photo_count_bundle";
	public static final String PRODUCT_PACKAGE_PHOTO_COUNT_OLD_BUNDLE = "others_product_package_photo_count_old_bundle";
	public static final String PRODUCT_PACKAGE_PHOTO_FILE_OPERATION_CHOICE = "others_product_package_photo_file_operation_choice";
	public static final String PRODUCT_PACKAGE_PHOTO_RECIPE_IMAGE_TYPE = "others_product_package_photo_recipe_image_type";
	public static final String RECIPE_IMAGE_TYPE = "others_recipe_image_type";
	public static final String REFRESH_EXERCISE_DIARY = "others_refresh_exercise_diary";
	/**
	 * Its value begins with other_ rather than others_, so matching keys by the others_ prefix
	 * will not find it.
	 */
	public static final String SAVED_MEAL_ITEM = "other_saved_meal_item";
	public static final String SHOW_BARCODE_NOT_MATCH_DIALOG = "others_show_barcode_not_match_dialog";
	/**
	 * The four social login keys share the others_social_login_ prefix.
	 */
	public static final String SOCIAL_LOGIN_ACCOUNT = "others_social_login_account";
	public static final String SOCIAL_LOGIN_BIRTHDAY = "others_social_login_birthday";
	public static final String SOCIAL_LOGIN_EMAIL = "others_social_login_email";
	public static final String SOCIAL_LOGIN_GENDER = "others_social_login_gender";
	public static final String TAG_LIST = "others_tag_list";
	/**
	 * The only key here without the others_ prefix: its value is just uri.
	 */
	public static final String URI = "uri";
	public static final String USE_ANDROID_MANIFEST_THEME = "others_use_android_manifest_theme";
}
