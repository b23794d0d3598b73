/*
 * Names the entry table, its columns and its content URIs for single journal entries. Column names
 * are entry_ plus a suffix, matching the CREATE TABLE in the database helper. buildUri and getId
 * build and read paths of the form entries/<id>.
 */
package com.selrobex.android.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The _ID constant in this class hides BaseColumns._ID. Read through this class it is entry_id,
 * the autoincrement primary key, while ENTRY_ID is the separate entry_entry_id column.
 */
public class RecipeJournalProviderContract$Table$Entry implements BaseColumns {

	public static String TABLE_NAME = "entry";
    /**
     * Evaluated once at class initialisation from TABLE_NAME, and every column constant below is
     * built from it at that point.
     */
    public static String PREFIX = TABLE_NAME + "_";
            
	public static final Uri CONTENT_URI = RecipeJournalProviderContract.BASE_CONTENT_URI.buildUpon().
    appendPath(RecipeJournalProviderContract.PATH_ENTRIES).build();
    public static final String CONTENT_TYPE =
      ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.selrobex.recipejournal.entry";
    public static final String CONTENT_ITEM_TYPE =
             ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.selrobex.recipejournal.entry";

    /** Primary key. Type: INTEGER */
    public static final String _ID = PREFIX + "id";
    
    /** Type: INTEGER */
    public static final String ENTRY_ID = PREFIX + "entry_id";
    
    /** Type: INTEGER */
    public static final String DATE_INT = PREFIX + "date_int";
    
    /** Type: INTEGER */
    public static final String RECIPE_ID = PREFIX + "recipe_id";
    
    /** Type: INTEGER */
    public static final String MEAL = PREFIX + "meal";
    
    /** Type: TEXT */
    public static final String NAME = PREFIX + "name";
    
    /** Type: TEXT */
    public static final String DESCRIPTION = PREFIX + "description";
    
    /** Type: INTEGER */
    public static final String SOURCE = PREFIX + "source";

    /** Type: REAL */
    public static final String CHOLESTEROL = PREFIX + "cholisterol";
    
    /** Type: REAL */
    public static final String SODIUM = PREFIX + "sodium";
    
    /** Type: REAL */
    public static final String FAT = PREFIX + "fat";
    
    /** Type: REAL */
    public static final String CARB = PREFIX + "carb";
    
    /** Type: REAL */
    public static final String FIBER = PREFIX + "fiber";
    
    /** Type: REAL */
    public static final String SUGAR = PREFIX + "sugar";
    
    /** Type: REAL */
    public static final String NETCARB = PREFIX + "netcarb";
    
    /** Type: REAL */
    public static final String PROTEIN = PREFIX + "protein";
    
    /** Type: REAL */
    public static final String ENERGY = PREFIX + "energy";
    
    /** Type: INTEGER */
    public static final String FLAG = PREFIX + "flag";
    
    /** Type: INTEGER */
    public static final String PORTION_ID = PREFIX + "portion_id";
    
    /** Type: REAL */
    public static final String PORTION_AMOUNT = PREFIX + "portion_amount";
    
    /** Type: TEXT */
    public static final String MANUFACTURER = PREFIX + "manufacturer";

    /** Type: TEXT */
    public static final String SERVING_DESCRIPTION = PREFIX + "serving_description";
    
    /** Type: TEXT */
    public static final String SEARCH_EXPRESSION = PREFIX + "search_expression";
    
    /** Type: INTEGER */
    public static final String SEARCH_PAGE_NO = PREFIX + "search_page_no";
    
    /** Type: INTEGER */
    public static final String SEARCH_INDEX = PREFIX + "search_index";

	/**
	 * The id is appended as a single encoded path segment, so buildUri("7") gives .../entries/7
	 * and getId on that URI returns "7".
	 */
	public static Uri buildUri(String entryId) {
		return CONTENT_URI.buildUpon().appendPath(entryId).build();
	}

	/**
	 * Reads path segment index 1, the one after entries. A bare entries URI has only one segment
	 * and makes get throw IndexOutOfBoundsException.
	 */
	public static String getId(Uri uri) {
		return uri.getPathSegments().get(1);
	}

}
