/*
 * Settings-package twin of the two-entity contract: an execute over two account data values, an
 * empty base and a no-argument variant.
 */
package com.selrobex.android.usecase.account.settings;

import callbacks.AccountData;
import kotlin.coroutines.Continuation;

public interface SettingsTwoEntityUseCase {
    Object execute(AccountData p1, AccountData p2, Continuation p3);

    public abstract class SettingsTwoEntityUseCaseBase {
    }

    public interface NoArgSettingsTwoEntityUseCase {
        Object execute(Continuation continuation);
    }


}
