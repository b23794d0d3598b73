/*
 * String keys for food entry, meal, portion and recipe values, each prefixed with foods_.
 */
package com.selrobex.android;

public final class Constants$key_list$foods {
	public static final String EDIT_MODE = "foods_edit_mode";
	public static final String ENTRY_ID = "foods_entry_id";
	public static final String ENTRY_LOCAL_ID = "foods_entry_local_id";
	public static final String ENTRY_TITLE = "foods_entry_title";
	public static final String MEAL_ID = "foods_meal_id";
	public static final String MEAL_ITEM_ID = "foods_meal_item_id";
	public static final String MEAL_TYPE = "foods_meal_type";
	public static final String PORTION_AMOUNT = "foods_portion_amount";
	public static final String PORTION_CALORIES = "foods_portion_calories";
	public static final String PORTION_DESCRIPTION = "foods_portion_description";
	public static final String PORTION_ID = "foods_portion_id";
	public static final String RECIPE_ID = "foods_recipe_id";
	public static final String RECIPE_PHOTO_ID = "foods_recipe_photo_id";
	/**
	 * The two recipe search keys drop the word search from their values, which are
	 * foods_recipe_index and foods_recipe_page, so match on the value and not on the constant
	 * name.
	 */
	public static final String RECIPE_SEARCH_CURRENT_INDEX = "foods_recipe_index";
	public static final String RECIPE_SEARCH_CURRENT_PAGE = "foods_recipe_page";
}
