/*
 * App indexing keys: ID, FOOD, RECIPE and SEARCH are the short path segments AppIndexingSupport
 * puts into its URIs, and the other two are longer app_indexing_ keys.
 */
package com.selrobex.android;

public final class Constants$key_list$app_indexing {
	public static final String FOOD = "f";
	public static final String FOOD_TAB_INDEX = "app_indexing_food_tab_index";
	public static final String ID = "id";
	public static final String RECIPE = "r";
	public static final String RECIPE_ID = "app_indexing_recipe_id";
	public static final String SEARCH = "s";
}
