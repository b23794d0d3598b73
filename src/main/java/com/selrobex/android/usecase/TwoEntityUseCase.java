/*
 * Declares a suspend-style execute over two account data values, with an empty base class and a
 * no-argument variant.
 */
package com.selrobex.android.usecase;

import callbacks.AccountData;
import kotlin.coroutines.Continuation;

public interface TwoEntityUseCase {
    Object execute(AccountData p1, AccountData p2, Continuation p3);

    public abstract class TwoEntityUseCaseBase {
    }

    public interface NoArgTwoEntityUseCase {
        Object execute(Continuation continuation);
    }


}
