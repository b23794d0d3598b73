/*
 * Answers screen and resource queries: width, height, resolution, orientation, status bar height,
 * dimension pixels, large-screen and dark-theme checks. It also hides the soft keyboard and turns
 * a string into a resource name.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.content.res.Resources;

import kotlin.coroutines.Continuation;

/**
 * isInDarkTheme is the only suspending method; every other method is synchronous.
 */
public interface ResourceHelper {
    String toResourceName(String input);
    int getScreenWidth(Context context);
    /**
     * This method takes Resources rather than a Context, unlike the other screen queries.
     */
    int getStatusBarHeight(Resources resources);
    boolean isLandscape(Context context);
    String getScreenResolution(Context context);
    Object isInDarkTheme(Context context, Continuation<? super Boolean> cont);
    void hideSoftKeyboard(Context context);
    /**
     * Checks the dark theme without suspending, alongside the suspending isInDarkTheme.
     */
    boolean isDarkTheme(Context context);
    int getScreenHeight(Context context);
    int getDimensionPixels(Context context, int resId);

    boolean isLargeScreen(Context context);
}
