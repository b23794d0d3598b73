/*
 * Supplies the all-collections page view model class name through Dagger's
 * checkNotNullFromProvides, which throws at once if the name is ever null instead of passing it
 * on.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AllCollectionsPageViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(AllCollectionsPageViewModelName.getClassName());
    }
}
