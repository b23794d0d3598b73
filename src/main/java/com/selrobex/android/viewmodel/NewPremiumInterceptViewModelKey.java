package com.selrobex.android.viewmodel;

import dagger.internal.Preconditions;

public abstract class NewPremiumInterceptViewModelKey implements kn.a_2 {
	/**
	 * The key is taken from NewPremiumInterceptViewModelName; keep both in step.
	 */
	public static String provide() {
		return (String) Preconditions.d(NewPremiumInterceptViewModelName.getClassName());
	}
}
