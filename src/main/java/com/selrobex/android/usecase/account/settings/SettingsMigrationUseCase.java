/*
 * Declares a settings migration use case with an empty abstract base and a suspending callback
 * that completes with Unit.
 */
package com.selrobex.android.usecase.account.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The suspending execute(log, onDone) comes from {@link SettingsMigrationUseCaseExecute}.
 */
public interface SettingsMigrationUseCase extends SettingsMigrationUseCaseExecute {

    public abstract class SettingsMigrationBase {
    }

    public interface SettingsMigrationCallback {
        Object run(Continuation<? super Unit> continuation);
    }
}
