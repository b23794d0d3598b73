/*
 * Declares a suspend-style execute over account data and a two-argument function, plus an empty
 * base class and a no-argument variant.
 */
package com.selrobex.android.usecase.account.settings;

import common.AccountData;
import common.BinaryFunction;
import kotlin.coroutines.Continuation;

public interface SettingsAccountUseCase {
    Object execute(AccountData p1, BinaryFunction p2, Continuation p3);

    public abstract class SettingsAccountUseCaseBase {
    }

    public interface NoArgSettingsUseCase {
        Object execute(Continuation continuation);
    }


}
