/*
 * Returns a fixed, fully qualified class name for the premium intercept.
 */
package com.selrobex.android.viewmodel;

public abstract class NewPremiumInterceptViewModelName {
	public static String getClassName() {
		return "com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel";
	}
}
