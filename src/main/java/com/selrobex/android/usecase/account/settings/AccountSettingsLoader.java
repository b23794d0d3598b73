/*
 * Declares a single suspending load that resolves a String through its continuation.
 */
package com.selrobex.android.usecase.account.settings;

import kotlin.coroutines.Continuation;

public interface AccountSettingsLoader {
    Object load(Continuation<? super String> continuation);
}
