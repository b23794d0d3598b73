/*
 * Names the user_stat table, its columns and its content URIs. Columns are user_stat_ plus a
 * suffix, for example ID is user_stat_id, matching the table created by the database helper.
 */
package com.selrobex.android.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * BaseColumns._ID is inherited unchanged as _id, but the table defines no such column; its key
 * column is ID.
 */
public class RecipeJournalProviderContract$Table$UserStat implements BaseColumns {

	public static String TABLE_NAME = "user_stat";
    /**
     * Built once at class initialisation from TABLE_NAME, and every column constant below takes it
     * as its prefix.
     */
    public static String PREFIX = TABLE_NAME + "_";
            
	public static final Uri CONTENT_URI = RecipeJournalProviderContract.BASE_CONTENT_URI.buildUpon().
    appendPath(RecipeJournalProviderContract.PATH_USER_STATS).build();
    public static final String CONTENT_TYPE =
      ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.selrobex.recipejournal.userstat";
    public static final String CONTENT_ITEM_TYPE =
             ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.selrobex.recipejournal.userstat";

    /** Primary key. Type: INTEGER */
    public static final String ID = PREFIX + "id";
    
    /** Type: INTEGER */
    public static final String RECIPE_ID = PREFIX + "recipe_id";
    
    /** Type: INTEGER */
    public static final String RECIPE_PORTION_ID = PREFIX + "recipe_portion_id";
    
    /** Type: REAL */
    public static final String PORTION_AMOUNT = PREFIX + "portion_amount";
    
    /** Type: TEXT */
    public static final String PORTION_DESCRIPTION = PREFIX + "portion_description";
    
    /** Type: TEXT */
    public static final String MEAL = PREFIX + "meal";
    
    /** Type: INTEGER */
    public static final String COUNT = PREFIX + "count";
    
    /** Type: INTEGER */
    public static final String MAX_ID = PREFIX + "max_id";
    
    /** Type: TEXT */
    public static final String RECIPE_TITLE = PREFIX + "recipe_title";
    
    /** Type: TEXT */
    public static final String RECIPE_MANUFACTURER_NAME = PREFIX + "recipe_manufacturer_name";
    
    /** Type: INTEGER */
    public static final String RECIPE_SOURCE = PREFIX + "recipe_source";

    /** Type: REAL */
    public static final String ENERGY_PER_ENTRY = PREFIX + "energy_per_entry";

	/**
	 * buildUri("3") gives .../user_stats/3, with the id appended as one encoded segment.
	 */
	public static Uri buildUri(String id) {
		return CONTENT_URI.buildUpon().appendPath(id).build();
	}

	/**
	 * Reads segment index 1, so .../user_stats/3 gives "3". A URI without the id segment makes get
	 * throw IndexOutOfBoundsException.
	 */
	public static String getId(Uri uri) {
		return uri.getPathSegments().get(1);
	}

}
