package com.selrobex.android.usecase;

import callbacks.ActionCallback;
import callbacks.LogSink;

import kotlin.coroutines.Continuation;

public interface DataSyncUseCase {

    public abstract class DataSyncBase {
    }

    public interface DataSyncCallback {
        Object run(Continuation continuation);
    }

    /**
     * Suspending entry point; the outcome is delivered through the continuation.
     */
    Object execute(LogSink logSink, ActionCallback actionCallback, Continuation continuation);
}
