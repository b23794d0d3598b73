/*
 * One key, theme_key, for theme values.
 */
package com.selrobex.android;

public final class Constants$theme {
	public static final String key = "theme_key";
}
