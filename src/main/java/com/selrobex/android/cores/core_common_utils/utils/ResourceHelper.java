package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.content.res.Resources;

import kotlin.coroutines.Continuation;

/**
 * loadThemeAsync is the only suspending method; every other method is synchronous.
 */
public interface ResourceHelper {
    /**
     * The only lookup needing neither Context nor Resources.
     */
    String toResourceName(String input);
    int getScreenWidth(Context context);
    int getResourceColor(Resources resources);
    boolean isNightMode(Context context);
    String getThemeName(Context context);
    Object loadThemeAsync(Context context, Continuation cont);
    void applyTheme(Context context);
    boolean isDarkTheme(Context context);
    int getStatusBarSize(Context context);
    int getDimensionPixels(Context context, int resId);

    boolean isLargeScreen(Context context);
}
