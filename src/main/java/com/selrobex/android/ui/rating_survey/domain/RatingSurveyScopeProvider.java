/*
 * Hands out the process-lifecycle coroutine scope from the holder singleton, with Dagger's
 * non-null check throwing if it were null.
 */
package com.selrobex.android.ui.rating_survey.domain;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

public abstract class RatingSurveyScopeProvider implements Factory<CoroutineScope> {
    public static CoroutineScope scope() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(RatingSurveyScopeHolder.instance.scope());
    }
}
