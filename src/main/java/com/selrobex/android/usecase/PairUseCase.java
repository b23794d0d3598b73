package com.selrobex.android.usecase;

import kotlin.coroutines.Continuation;

/**
 * The suspending execute(onError, onSuccess) comes from {@link PairUseCaseExecute}.
 */
public interface PairUseCase extends PairUseCaseExecute {

    public abstract class PairUseCaseBase {
    }

    public interface PairUseCaseCallback<T> {
        Object getAppInboxMessages(Continuation<? super T> continuation);
    }
}
