/*
 * Returns the check-in view model key, which is the CheckInViewModelName string passed through
 * Dagger's not-null provision check.
 */
package com.selrobex.android.features.feature_goal_checkin;

import dagger.internal.Preconditions;

import injection.Injectable;

public abstract class CheckInViewModelKey implements Injectable {

    public static String getKey() {
        return (String) Preconditions.checkNotNullFromProvides(CheckInViewModelName.getClassName());
    }
}
