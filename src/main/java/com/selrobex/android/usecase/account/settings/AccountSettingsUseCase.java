/*
 * Declares an account settings use case with an empty abstract base and a suspending callback that
 * resolves AccountSettings through its continuation.
 */
package com.selrobex.android.usecase.account.settings;

import com.selrobex.android.cores.core_entity.domain.AccountSettings;

import kotlin.coroutines.Continuation;

/**
 * The suspending execute(log, onSettings) comes from {@link AccountSettingsUseCaseExecute}.
 */
public interface AccountSettingsUseCase extends AccountSettingsUseCaseExecute {

    public abstract class AccountSettingsBase {
    }

    public interface AccountSettingsCallback {
        Object run(Continuation<? super AccountSettings> continuation);
    }
}
