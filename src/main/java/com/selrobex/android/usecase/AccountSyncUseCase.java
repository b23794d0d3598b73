package com.selrobex.android.usecase;

import callbacks.BiCallback;

import kotlin.coroutines.Continuation;

public interface AccountSyncUseCase {

    public interface AccountSyncSteps {
        Object downloadSince(long since, Continuation continuation);

        /**
         * The only synchronous step. It returns a long, the same type downloadSince takes as
         * since.
         */
        long getLastSyncTime();

        Object prepare(Continuation continuation);

        Object upload(Continuation continuation);
    }

    Object syncAccount(BiCallback callback, Continuation continuation);
}
