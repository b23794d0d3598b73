package com.selrobex.android.usecase;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface AppStartupUseCase {

    /**
     * Every step except prepareStorage needs a Context. All of them suspend and report through
     * their continuation.
     */
    public interface StartupSteps {
        Object initAnalytics(Context context, Continuation continuation);

        Object loadSettings(Context context, Continuation continuation);

        Object prepareStorage(Continuation continuation);

        Object refreshWidgets(Context context, Continuation continuation);

        Object registerReceivers(Context context, Continuation continuation);

        Object scheduleSync(Context context, Continuation continuation);

        Object warmCaches(Context context, Continuation continuation);
    }

    Object runStartup(Context context, Continuation continuation);
}
