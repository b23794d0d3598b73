/*
 * Declares an account update use case with a suspending callback that resolves a Boolean, and a
 * marker interface with one singleton implementation whose private constructor stops other code
 * from creating more instances.
 */
package com.selrobex.android.usecase.account;

import kotlin.coroutines.Continuation;

/**
 * The suspending execute(onNone, onUpdated) comes from {@link AccountUpdateUseCaseExecute}.
 */
public interface AccountUpdateUseCase extends AccountUpdateUseCaseExecute {

    public interface AccountUpdateCallback {
        Object run(Continuation<? super Boolean> continuation);
    }

    public interface AccountUpdateMarker {

        public final class AccountUpdateNone implements AccountUpdateMarker {
            public static final AccountUpdateNone INSTANCE = new AccountUpdateNone();

            private AccountUpdateNone() {
            }
        }
    }
}
