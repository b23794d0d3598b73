/*
 * Adds nothing to FragmentHelper. createInstance returns this subclass when UIUtils.isHoneycomb()
 * is true.
 */
package com.selrobex.android.core.ui;

public class FragmentHelperHoneycomb extends FragmentHelper {
	private static final String LOG_TAG = "FragmentHelperHoneycomb";
	
	protected FragmentHelperHoneycomb(FragmentProgressCallback fragment) {
		super(fragment);
	}
}
