/*
 * Hands out the me page view model class name after Dagger's checkNotNullFromProvides confirms it
 * is non-null, throwing otherwise.
 */
package com.selrobex.android.ui.me_page.viewmodel;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MeFragmentViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(MeFragmentViewModelName.getClassName());
    }
}
