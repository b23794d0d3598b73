package com.selrobex.android.usecase.account;

import callbacks.LogSink;

import kotlin.coroutines.Continuation;

public interface AccountUpdateUseCase {

    public interface AccountUpdateCallback {
        Object run(Continuation continuation);
    }

    public interface AccountUpdateMarker {

        /**
         * The private constructor makes INSTANCE the sole object, so identity comparison with
         * INSTANCE is reliable.
         */
        public final class AccountUpdateNone implements AccountUpdateMarker {
            public static final AccountUpdateNone INSTANCE = new AccountUpdateNone();

            private AccountUpdateNone() {
            }
        }
    }

    Object execute(LogSink logSink, LogSink logSink2, Continuation continuation);
}
