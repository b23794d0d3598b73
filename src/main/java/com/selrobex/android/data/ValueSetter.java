/*
 * Callback that receives one tag's text; ActivityType registers one per field.
 */
package com.selrobex.android.data;

public interface ValueSetter {
	public void setValue(String tagVal);
}
