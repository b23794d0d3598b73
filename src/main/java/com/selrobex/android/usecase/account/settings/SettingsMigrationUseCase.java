package com.selrobex.android.usecase.account.settings;

import callbacks.LogSink;

import kotlin.coroutines.Continuation;

public interface SettingsMigrationUseCase {

    public abstract class SettingsMigrationBase {
    }

    public interface SettingsMigrationCallback {
        Object run(Continuation continuation);
    }

    /**
     * The two sinks share one type, so passing them in swapped order still compiles.
     */
    Object migrate(LogSink logSink, LogSink logSink2, Continuation continuation);
}
