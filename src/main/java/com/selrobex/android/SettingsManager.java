package com.selrobex.android;

import com.selrobex.android.cores.core_common_utils.utils.MarkerInterface;

import java.util.HashMap;

/**
 * One shared instance; the cache is static, so clear() empties it for every caller.
 */
public final class SettingsManager implements MarkerInterface {
    public static final SettingsManager INSTANCE = new SettingsManager();
    private static final String TAG = "SettingsManager";
    private static final String PREFS_NAME = "CCPrefs";
    private static final HashMap cache = new HashMap();
    private static final String KEY_SHOULD_SHOW_POST_COPY_FOOD_SURVEY = "should_show_post_copy_food_survey";
    private static final String KEY_SHOULD_SHOW_SUBSTITUTIONS_SURVEY = "should_show_substitutions_survey";
    /**
     * Stays below MAX_LIMIT (3 versus 8).
     */
    private static final int DEFAULT_LIMIT = 3;
    public static final int MAX_LIMIT = 8;

    private SettingsManager() {
    }

    public void clear() {
        cache.clear();
    }
}
