/*
 * Defines app startup as a set of suspending steps, most taking a Context, plus shouldShowAndMark,
 * which resolves a Boolean for a given Context.
 */
package com.selrobex.android.usecase;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AppStartupUseCase {

    /**
     * Every step except isSignedIn needs a Context. All of them suspend and report through
     * their continuation.
     */
    public interface StartupSteps {
        Object initAnalytics(Context context, Continuation<? super Boolean> continuation);

        Object loadSettings(Context context, Continuation<? super Unit> continuation);

        Object isSignedIn(Continuation<? super Boolean> continuation);

        Object fetchAndPersistServerActivitySource(Context context, Continuation<? super Boolean> continuation);

        Object localActivitySourceOrdinal(Context context, Continuation<? super Integer> continuation);

        Object scheduleSync(Context context, Continuation<? super Boolean> continuation);

        Object warmCaches(Context context, Continuation<? super Unit> continuation);
    }

    /**
     * Resolves a Boolean through the continuation; the Object return follows the Kotlin suspend
     * convention of either the value or a suspension marker.
     */
    Object shouldShowAndMark(Context context, Continuation<? super Boolean> continuation);
}
