/*
 * String keys for parcelable values, each prefixed with parcelable_.
 */
package com.selrobex.android;

public final class Constants$key_list$parcelable {
	public static final String ACCOUNT = "parcelable_account";
	public static final String BARCODE = "parcelable_barcode";
	public static final String BARCODE_IMAGE_BITMAP = "parcelable_barcode_image_bitmap";
	public static final String CHECKED_STATES = "parcelable_checked_states";
	public static final String EXERCISE_DIARY_DIALOG_ACTIVITY_ENTRY = "parcelable_exercise_diary_dialog_activity_entry";
	/**
	 * Its value leaves out the word dialog, parcelable_exercise_diary_result_receiver, unlike the
	 * activity entry key above it.
	 */
	public static final String EXERCISE_DIARY_DIALOG_RESULT_RECEIVER = "parcelable_exercise_diary_result_receiver";
	public static final String MEAL = "parcelable_meal";
	public static final String MULTI_ADD_FACADE = "parcelable_multi_add_facade";
	public static final String ONBOARDING_CONFIGURATION = "parcelable_onboarding_configuration";
	public static final String ONBOARDING_MEMBER_NAME_SUGGESTION = "parcelable_onboarding_member_name_suggestion";
	public static final String RECIPE = "parcelable_recipe";
	public static final String RECIPE_IMAGE_DATA = "parcelable_recipe_image_data";
	/**
	 * Screens and titles use two separate keys, both under the parcelable_view_pager_ prefix.
	 */
	public static final String VIEW_PAGER_SCREENS = "parcelable_view_pager_screens";
	public static final String VIEW_PAGER_TITLES = "parcelable_view_pager_titles";
}
