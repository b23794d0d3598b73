/*
 * Declares a suspend-style execute over two account data values, a group interface whose default
 * implementation is a stateless singleton, and a no-argument variant that takes only a
 * Continuation.
 */
package com.selrobex.android.usecase.account;

import callbacks.AccountData;
import kotlin.coroutines.Continuation;

public interface AccountUseCase {
    Object execute(AccountData p1, AccountData p2, Continuation p3);

    public static interface AccountUseCaseGroup {
        public static final class DefaultAccountUseCaseGroup implements AccountUseCaseGroup {
            public static final DefaultAccountUseCaseGroup instance = new DefaultAccountUseCaseGroup();

            private DefaultAccountUseCaseGroup() {
            }
        }
    }

    public interface NoArgAccountUseCase {
        Object execute(Continuation continuation);
    }


}
