/*
 * Passes the EvdaTec empty page view model class name through Dagger's checkNotNullFromProvides,
 * so a null name fails at the point of lookup rather than later.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class EvdaTecEmptyPageViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(EvdaTecEmptyPageViewModelName.getClassName());
    }
}
