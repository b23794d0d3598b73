/*
 * Declares account sync as a use case whose steps suspend through Kotlin continuations: prepare
 * and upload each resolve a Long, downloadSince takes a long since value, and getLastSyncTime
 * answers synchronously.
 */
package com.selrobex.android.usecase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The suspending syncAccount(callback) comes from {@link AccountSyncUseCaseExecute}.
 */
public interface AccountSyncUseCase extends AccountSyncUseCaseExecute {

    public interface AccountSyncSteps {
        Object downloadSince(long since, Continuation<? super Unit> continuation);

        long getLastSyncTime();

        Object prepare(Continuation<? super Long> continuation);

        Object upload(Continuation<? super Long> continuation);
    }
}
