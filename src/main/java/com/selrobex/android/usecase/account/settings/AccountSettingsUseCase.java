package com.selrobex.android.usecase.account.settings;

import callbacks.BiCallback;
import callbacks.LogSink;

import kotlin.coroutines.Continuation;

public interface AccountSettingsUseCase {

    public abstract class AccountSettingsBase {
    }

    public interface AccountSettingsCallback {
        Object run(Continuation continuation);
    }

    /**
     * Suspending call that takes a LogSink and a BiCallback; the result comes back through the
     * continuation.
     */
    Object updateSettings(LogSink logSink, BiCallback callback, Continuation continuation);
}
