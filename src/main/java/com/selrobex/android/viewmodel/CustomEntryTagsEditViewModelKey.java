/*
 * Supplies the tag-editing view model's class name, and Dagger's null check rejects a null result.
 */
package com.selrobex.android.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CustomEntryTagsEditViewModelKey implements Factory<String> {
	public static String provide() {
		return (String) Preconditions.checkNotNullFromProvides(CustomEntryTagsEditViewModelName.getClassName());
	}
}
