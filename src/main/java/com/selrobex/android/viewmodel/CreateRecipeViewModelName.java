/*
 * Returns a fixed, fully qualified class name for recipe creation.
 */
package com.selrobex.android.viewmodel;

public abstract class CreateRecipeViewModelName {
	public static String getClassName() {
		return "com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel";
	}
}
