/*
 * Lists the app's selectable themes. initThemes gives each one a display name and a style resource
 * lazily, the first time getResourceId or getAvailableThemes runs. The colour and background
 * getters resolve theme attributes against the theme's style through UIUtils. toString returns the
 * display name and throws until initialization has happened, while toRawString gives the enum
 * constant name.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.util.UIUtils;

public enum Theme {
	SelroBex,
	ForestGreen,
	Red,
	FaceBookBlue,
	Harvest,
	BrightGreen,
	StormBlue,
	Black,
	Gold,
	GrassGreen,
	SeaBlue;
	
	/**
	 * Fallback theme whose style id replaces any id still left at -1.
	 */
	private static final Theme DEFAULT_THEME = Theme.ForestGreen;

	private String _name = null;
	private int _resourceId = -1;
	
	private static boolean isInitialized = false;
	
	private Theme() { }
	
	/**
	 * Throws IllegalStateException if called before getResourceId or getAvailableThemes has run.
	 */
	@Override
	public String toString() {
		if (_name == null) {
			throw new IllegalStateException("Theme was not initialized properly");
		}
		
		return _name;
	}
	
	public String toRawString() {
		return super.toString();
	}
	
	public int getResourceId() {
		// Themes are initialized here if needed; an id still at -1 uses the default theme's id.
		if (!isInitialized) {
			initThemes();
			isInitialized = true;
		}
		return (_resourceId == -1) ? DEFAULT_THEME.getResourceId() : _resourceId; 
	}
	
	/**
	 * Searches all constants by ordinal and initializes them on the way; an unknown ordinal such
	 * as 99 yields ForestGreen.
	 */
	public static Theme fromOrdinal(Context context, int ordinalValue) {
		for (Theme theme : getAvailableThemes(context)) {
			if (theme.ordinal() == ordinalValue) {
				return theme;
			}
		}
		return ForestGreen;
	}
	
	public static Theme[] getAvailableThemes(Context context) {
		if (!isInitialized) {
			initThemes();
			isInitialized = true;
		}
		return Theme.values();
	}
	
	private static void initThemes() {
		// Display names can differ from constant names: Red is shown as "Rose".
		SelroBex.init("SelroBex", R.style.ThemeLight_SelroBex);
		Red.init("Rose", R.style.ThemeLight_Red);
		ForestGreen.init("Forest Green", R.style.ThemeLight_ForestGreen);
		FaceBookBlue.init("Facebook Blue", R.style.ThemeLight_FacebookBlue);
		Harvest.init("Harvest", R.style.ThemeLight_Harvest);
		BrightGreen.init("Bright Green", R.style.ThemeLight_BrightGreen);
		StormBlue.init("Storm Blue", R.style.ThemeLight_StormBlue);
		Black.init("Black", R.style.ThemeLight_Black);
		Gold.init("Gold", R.style.ThemeLight_Gold);
		GrassGreen.init("Grass Green", R.style.ThemeLight_GrassGreen);
		SeaBlue.init("Sea Blue", R.style.ThemeLight_SeaBlue);
	}
	
	private Theme init(String themeName, int themeResourceId) {
		_name = themeName;
		_resourceId = themeResourceId;
		return this;
	}
	
	public int getTitleBackgroundId(Context context) {
		return getAttrValue(context, R.attr.titleBarBackground);
	}

	public int getHeaderBackgroundId(Context context) {
		return getAttrValue(context, R.attr.headerBackground);
	}

	/**
	 * These colour getters first resolve the attribute to a colour resource id, then load the
	 * colour through Resources.getColor.
	 */
	public int getHeaderDeviderLineColor(Context context) {
		return context.getResources().getColor(getAttrValue(context, R.attr.headerDividerLine));
	}
	
	public int getHeaderTextColor(Context context) {
		return context.getResources().getColor(getAttrValue(context, R.attr.headerTextColor));
	}

	public int getHeaderBarTextColor(Context context) {
		return context.getResources().getColor(getAttrValue(context, R.attr.headerBarTextColor));
	}

	/**
	 * Reads _resourceId directly, without the lazy initialization that getResourceId performs.
	 */
	private int getAttrValue(Context context, int resId) {
		return UIUtils.getResourceId(context, _resourceId, resId);
	}
}
