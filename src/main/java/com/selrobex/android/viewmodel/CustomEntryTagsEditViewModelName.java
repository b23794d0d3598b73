/*
 * Returns a fixed, fully qualified class name for custom tag editing.
 */
package com.selrobex.android.viewmodel;

public abstract class CustomEntryTagsEditViewModelName {
	public static String getClassName() {
		return "com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel";
	}
}
