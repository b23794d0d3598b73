package com.selrobex.android.viewmodel;

import dagger.internal.Preconditions;

public abstract class CustomEntryTagsEditViewModelKey implements kn.a_2 {
	/**
	 * The key follows CustomEntryTagsEditViewModelName; change that class, not this.
	 */
	public static String provide() {
		return (String) Preconditions.d(CustomEntryTagsEditViewModelName.getClassName());
	}
}
