/*
 * Returns a fixed, fully qualified class name for sign-in.
 */
package com.selrobex.android.viewmodel;

public abstract class SignInViewModelName {
	public static String getClassName() {
		return "com.selrobex.android.viewmodel.SignInFragmentViewModel";
	}
}
