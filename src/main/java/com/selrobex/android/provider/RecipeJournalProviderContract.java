package com.selrobex.android.provider;

import android.net.Uri;

/**
 * The contract between the recipe journal provider and applications.
 */
public class RecipeJournalProviderContract {

    private static final String LOG_TAG = "RecipeJournalProviderContract";

    /**
     * The authority for the recipe journal provider.
     */
    public static final String AUTHORITY = "com.selrobex.android.provider.RecipeJournalProvider";

    /**
     * An URI to the authority for this provider.
     */
    static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Match codes are grouped per table by hundreds. A single-row code is the list code plus one.
     */
    static final int DAYS = 100;

    static final String PATH_DAYS = "days";

    static final int DAYS_ITEM = 101;


    static final int ENTRIES = 200;

    static final String PATH_ENTRIES = "entries";

    static final int ENTRIES_ITEM = 201;

    static final int DAY_ID_ENTRIES = 202;

    /**
     * The * stands for one path segment holding the day's date_int, in the form
     * buildEntriesListUri produces.
     */
    static final String PATH_DAY_ID_ENTRIES = "days/*/entries";
    
    static final int USER_STATS = 300;
    
    static final String PATH_USER_STATS = "user_stats";

    static final int USER_STATS_ITEM = 301;
}
