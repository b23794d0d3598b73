/*
 * Two keys whose values use the quick_picks_search_ prefix rather than search_.
 */
package com.selrobex.android;

public final class Constants$key_list$search {
	public static final String EXP = "quick_picks_search_exp";
	public static final String TYPE = "quick_picks_search_type";
}
