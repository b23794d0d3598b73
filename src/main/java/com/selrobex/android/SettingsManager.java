/*
 * Reads and writes a few app flags in one private SharedPreferences file through static helpers,
 * and keeps a static in-memory map that clear empties. Each helper fetches the file again from the
 * given Context. Writes use apply, which updates the in-memory preferences at once and saves to
 * disk in the background.
 */
package com.selrobex.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrobex.android.cores.core_common_utils.utils.MarkerInterface;

import java.util.HashMap;

public final class SettingsManager implements MarkerInterface {
    /**
     * Single shared instance; every method but clear is static and needs no instance.
     */
    public static final SettingsManager INSTANCE = new SettingsManager();
    private static final String TAG = "SettingsManager";
    /**
     * All keys share this file name; changing it leaves earlier saved flags unread.
     */
    private static final String PREFS_NAME = "CCPrefs";
    private static final HashMap cache = new HashMap();
    private static final String KEY_SHOULD_SHOW_POST_COPY_FOOD_SURVEY = "should_show_post_copy_food_survey";
    private static final String KEY_SHOULD_SHOW_SUBSTITUTIONS_SURVEY = "should_show_substitutions_survey";
    private static final int DEFAULT_LIMIT = 3;
    public static final int MAX_LIMIT = 8;
    private static final String KEY_NEED_REGISTRATION = "needRegistration";
    private static final String KEY_SEEN_LATEST_TERMS = "seenLatestTerms";
    private static final String KEY_RECIPE_VERSION = "recipeVersion";
    /** The current recipe cache version. */
    private static final int RECIPE_VERSION = 2;

    private SettingsManager() {
    }

    public void clear() {
        // Empties only the static map; stored preferences stay untouched.
        cache.clear();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setNeedRegistration(Context context, boolean needRegistration) {
        prefs(context).edit().putBoolean(KEY_NEED_REGISTRATION, needRegistration).apply();
    }

    /**
     * Drops the recipe cache's version stamp when it is not the current one, so the cache counts
     * as cleared; true when it did.
     */
    public static boolean clearRecipeCache(Context context) {
        // A missing key reads as 0. Example: stored 2 returns false with nothing changed; stored 1
        // or no key differs from 2, so the key is removed and true returned.
        if (prefs(context).getInt(KEY_RECIPE_VERSION, 0) == RECIPE_VERSION) {
            return false;
        }
        prefs(context).edit().remove(KEY_RECIPE_VERSION).apply();
        return true;
    }

    public static boolean hasSeenLatestTerms(Context context) {
        // False when the flag was never written or was removed by clearSeenLatestTerms.
        return prefs(context).getBoolean(KEY_SEEN_LATEST_TERMS, false);
    }

    public static void setSeenLatestTerms(Context context) {
        prefs(context).edit().putBoolean(KEY_SEEN_LATEST_TERMS, true).apply();
    }

    public static void clearSeenLatestTerms(Context context) {
        prefs(context).edit().remove(KEY_SEEN_LATEST_TERMS).apply();
    }
}
