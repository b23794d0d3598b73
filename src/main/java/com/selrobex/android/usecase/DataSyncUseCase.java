package com.selrobex.android.usecase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The suspending execute(postHandler, nextHandler) comes from {@link DataSyncUseCaseExecute}.
 */
public interface DataSyncUseCase extends DataSyncUseCaseExecute {

    public abstract class DataSyncBase {
    }

    public interface DataSyncCallback {
        Object run(Continuation<? super Unit> continuation);
    }
}
