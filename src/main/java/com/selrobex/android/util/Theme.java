/*
 * Lists the app's selectable color themes. Each theme carries a display name and two style
 * resources, a light theme and a gray-action-bar variant, filled in once by initThemes. getThemes
 * and fromOrdinal run that one-time setup. The style getters fall back to SelroBex's styles, and
 * the header and title bar getters resolve theme attributes against the light style.
 */
package com.selrobex.android.util;

import android.content.Context;

import com.selrobex.android.R;

/**
 * Display names and style resources are set lazily by getThemes, not by constructors. Until then
 * toString throws; the resource getters run getThemes themselves. Call getThemes or fromOrdinal
 * first. Ordinals follow declaration order, not the order in
 * initThemes, so reordering or inserting constants changes which theme an ordinal selects.
 */
public enum Theme {
    SelroBex(),
    ForestGreen(),
    Red(),
    FaceBookBlue(),
    Harvest(),
    BrightGreen(),
    StormBlue(),
    Black(),
    Gold(),
    GrassGreen(),
    SeaBlue();

    /**
     * Static flag, so setup runs once per process; getThemes never reads its Context, which is why
     * the style getters can pass null.
     */
    private static boolean initialized = false;

    public static Theme[] getThemes(Context context) {
        if (!initialized) {
            initThemes();
            initialized = true;
        }
        return Theme.values();
    }

    /**
     * An ordinal outside 0..10 returns the default, SelroBex.
     */
    public static Theme fromOrdinal(Context context, int ordinal) {
        // Linear search over values(); for 0..10 it gives the same result as values()[ordinal].
        Theme[] themes = getThemes(context);
        for (Theme th : themes) {
            if (th.ordinal() == ordinal) {
                return th;
            }
        }
        return defaultTheme;
    }

    private static final Theme defaultTheme;

    /**
     * null and -1 mark fields that init has not set yet.
     */
    private String displayName = null;
    private int lightThemeRes = -1;
    private int grayActionBarRes = -1;

    private Theme init(String displayName, int lightThemeRes, int grayActionBarRes) {
        this.displayName = displayName;
        this.lightThemeRes = lightThemeRes;
        this.grayActionBarRes = grayActionBarRes;
        return this;
    }

    private static void initThemes() {
        // Call order here does not matter. Display names can differ from constant names: Red shows
        // as "Rose" and FaceBookBlue as "Facebook Blue".
        SelroBex.init(
                "SelroBex",
                R.style.ThemeLight_SelroBex,
                R.style.ThemeLight_SelroBex_GrayActionBar);
        Red.init(
                "Rose",
                R.style.ThemeLight_Red,
                R.style.ThemeLight_Red_GrayActionBar);
        ForestGreen.init(
                "Forest Green",
                R.style.ThemeLight_ForestGreen,
                R.style.ThemeLight_ForestGreen_GrayActionBar);
        FaceBookBlue.init(
                "Facebook Blue",
                R.style.ThemeLight_FacebookBlue,
                R.style.ThemeLight_FacebookBlue_GrayActionBar);
        Harvest.init(
                "Harvest",
                R.style.ThemeLight_Harvest,
                R.style.ThemeLight_Harvest_GrayActionBar);
        BrightGreen.init(
                "Bright Green",
                R.style.ThemeLight_BrightGreen,
                R.style.ThemeLight_BrightGreen_GrayActionBar);
        StormBlue.init(
                "Storm Blue",
                R.style.ThemeLight_StormBlue,
                R.style.ThemeLight_StormBlue_GrayActionBar);
        Black.init(
                "Black",
                R.style.ThemeLight_Black,
                R.style.ThemeLight_Black_GrayActionBar);
        Gold.init(
                "Gold",
                R.style.ThemeLight_Gold,
                R.style.ThemeLight_Gold_GrayActionBar);
        GrassGreen.init(
                "Grass Green",
                R.style.ThemeLight_GrassGreen,
                R.style.ThemeLight_GrassGreen_GrayActionBar);
        SeaBlue.init(
                "Sea Blue",
                R.style.ThemeLight_SeaBlue,
                R.style.ThemeLight_SeaBlue_GrayActionBar);
    }

    public int getLightThemeRes() {
        getThemes(null);
        // After getThemes every constant holds a style, so the SelroBex fallback applies only if a
        // value is still -1.
        if (lightThemeRes == -1) {
            return defaultTheme.getLightThemeRes();
        }
        return lightThemeRes;
    }

    public int getGrayActionBarRes() {
        getThemes(null);
        if (grayActionBarRes == -1) {
            return defaultTheme.getGrayActionBarRes();
        }
        return grayActionBarRes;
    }

    private int resolveAttr(Context context, int attrRes) {
        // Reads the lightThemeRes field directly, bypassing getThemes and the SelroBex fallback,
        // so it relies on an earlier getThemes call.
        return com.selrobex.android.cores.core_utils.UIUtils.INSTANCE.getThemeResourceId(context, lightThemeRes, attrRes);
    }

    public int getTitleBarBackground(Context context) {
        // Returns a resource id, not a resolved color, unlike the three color getters below.
        return resolveAttr(context,  R.attr.titleBarBackground);
    }

    public int getHeaderBackground(Context context) {
        return resolveAttr(context, R.attr.headerBackground);
    }

    public int getHeaderTextColor(Context context) {
        // Resources.getColor turns the resolved resource id into a color int.
        return context.getResources().getColor(
                resolveAttr(context, R.attr.headerTextColor));
    }

    public int getHeaderBarTextColor(Context context) {
        return context.getResources().getColor(
                resolveAttr(context, R.attr.headerBarTextColor));
    }

    public int getHeaderDividerColor(Context context) {
        return context.getResources().getColor(
                resolveAttr(context, R.attr.headerDividerLine));
    }

    public String getEnumName() {
        // Gives the constant name, such as "FaceBookBlue", and works before setup, unlike
        // toString, which gives "Facebook Blue".
        return super.toString();
    }

    @Override
    public String toString() {
        if (displayName == null) {
            throw new IllegalStateException("Theme was not initialized properly");
        }
        return displayName;
    }

    static {
        // Set in the static initializer after all constants exist, so getters never see it null.
        defaultTheme = SelroBex;
    }
}
