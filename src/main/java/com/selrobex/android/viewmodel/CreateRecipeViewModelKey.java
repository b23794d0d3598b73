/*
 * Supplies the recipe-creation view model's class name, and Dagger's null check fails if that name
 * is null.
 */
package com.selrobex.android.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CreateRecipeViewModelKey implements Factory<String> {
	public static String provide() {
		return (String) Preconditions.checkNotNullFromProvides(CreateRecipeViewModelName.getClassName());
	}
}
