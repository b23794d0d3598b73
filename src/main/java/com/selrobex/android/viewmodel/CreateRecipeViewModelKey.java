package com.selrobex.android.viewmodel;

import dagger.internal.Preconditions;

public abstract class CreateRecipeViewModelKey implements kn.a_2 {
	/**
	 * The key derives from CreateRecipeViewModelName; edit the name there.
	 */
	public static String provide() {
		return (String) Preconditions.d(CreateRecipeViewModelName.getClassName());
	}
}
