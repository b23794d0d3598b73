/*
 * Widget strings: the three ACTION_ values are package-qualified action names, while KEY and
 * START_FROM_WIDGET are plain widget_ keys.
 */
package com.selrobex.android;

public final class Constants$key_list$widget {
	public static final String ACTION_WIDGET_FORCE_UPDATE = "com.selrobex.android.WIDGET_FORCE_UPDATE";
	public static final String ACTION_WIDGET_NEXT_DATE = "com.selrobex.android.WIDGET_NEXT_DATE";
	public static final String ACTION_WIDGET_PREV_DATE = "com.selrobex.android.WIDGET_PREV_DATE";
	public static final String KEY = "widget_key";
	public static final String START_FROM_WIDGET = "widget_start_from_widget";
}
