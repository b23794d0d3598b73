/*
 * Names the day table, its columns and its content URIs. Every column name is the table prefix
 * plus a suffix, for example DATE_INT is day_date_int. The URI helpers build and parse paths of
 * the form days/<date> and days/<date>/entries under the provider authority.
 */
package com.selrobex.android.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class RecipeJournalProviderContract$Table$Day implements BaseColumns {

	public static String TABLE_NAME = "day";
    /**
     * Computed once at class initialisation from TABLE_NAME, like every column constant below.
     * Reassigning TABLE_NAME later changes none of them.
     */
    public static String PREFIX = TABLE_NAME + "_";
            
	public static final Uri CONTENT_URI = RecipeJournalProviderContract.BASE_CONTENT_URI.buildUpon().
    appendPath(RecipeJournalProviderContract.PATH_DAYS).build();
    public static final String CONTENT_TYPE =
      ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.selrobex.recipejournal.day";
    public static final String CONTENT_ITEM_TYPE =
             ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.selrobex.recipejournal.day";


    /** Type: INTEGER */
    public static final String DATE_INT = PREFIX + "date_int";
    
    /** Type: TEXT */
    public static final String GUID = PREFIX + "guid";
    
    /** Type: TEXT */
    public static final String SESSION_ID = PREFIX + "session_id";
    
    /** Type: INTEGER */
    public static final String IS_STUB = PREFIX + "is_stub";
    
    /** Type: REAL */
    public static final String ENERGY = PREFIX + "energy";
    
    /** Type: REAL */
    public static final String CARB = PREFIX + "carb";
    
    /** Type: REAL */
    public static final String FAT = PREFIX + "fat";
    
    /** Type: REAL */
    public static final String PROTEIN = PREFIX + "protein";
    
    /** Type: INTEGER */
    public static final String RDI = PREFIX + "rdi";

    
    public static Uri buildUri(int dateInt) {
	    return CONTENT_URI.buildUpon().appendPath(String.valueOf(dateInt)).build();
	}

    /**
     * Returns the second path segment as text, so days/5 and days/5/entries both give "5". A URI
     * with fewer than two segments makes get throw IndexOutOfBoundsException.
     */
    public static String getDateInt(Uri uri) {
		return uri.getPathSegments().get(1);
	}


	public static Uri buildEntriesListUri(int dateInt) {
		 return CONTENT_URI.buildUpon().appendPath(String.valueOf(dateInt)).appendPath(RecipeJournalProviderContract.PATH_ENTRIES).build();
	}
}
