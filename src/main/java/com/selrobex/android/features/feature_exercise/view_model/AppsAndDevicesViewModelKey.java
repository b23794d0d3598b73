/*
 * Returns the view model key, which is the AppsAndDevicesViewModelName string passed through
 * Dagger's not-null check for provided values.
 */
package com.selrobex.android.features.feature_exercise.view_model;

import injection.Injectable;

public abstract class AppsAndDevicesViewModelKey implements Injectable {

    public static String getKey() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(AppsAndDevicesViewModelName.getClassName());
    }
}
