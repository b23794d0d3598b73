/*
 * A single string key in the barcode_ namespace.
 */
package com.selrobex.android;

public final class Constants$key_list$barcode {
	public static final String SCAN = "barcode_scan";
}
