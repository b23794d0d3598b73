package com.selrobex.android.viewmodel;

import dagger.internal.Preconditions;

public abstract class SignInFragmentViewModelKey implements kn.a_2 {
	/**
	 * The key comes from SignInViewModelName; change the name there, not here.
	 */
	public static String provide() {
		return (String) Preconditions.d(SignInViewModelName.getClassName());
	}
}
