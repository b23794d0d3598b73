/*
 * One key, serializable_entry, distinct from Constants.KEY_ENTRY, whose value is entry.
 */
package com.selrobex.android;

public final class Constants$key_list$serializable {
	public static final String ENTRY = "serializable_entry";
}
