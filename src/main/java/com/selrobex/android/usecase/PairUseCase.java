package com.selrobex.android.usecase;

import callbacks.LogSink;

import kotlin.coroutines.Continuation;

public interface PairUseCase {

    public abstract class PairUseCaseBase {
    }

    public interface PairUseCaseCallback {
        Object run(Continuation continuation);
    }

    /**
     * Both sinks have the same type, so passing them in swapped order still compiles.
     */
    Object execute(LogSink logSink, LogSink logSink2, Continuation continuation);
}
