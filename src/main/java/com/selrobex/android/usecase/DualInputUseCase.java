/*
 * Declares a suspend-style execute that takes account data and a result callback, plus an empty
 * base class and a no-argument variant.
 */
package com.selrobex.android.usecase;

import callbacks.AccountData;
import callbacks.ResultCallback;
import kotlin.coroutines.Continuation;

public interface DualInputUseCase {
    Object execute(AccountData p1, ResultCallback p2, Continuation p3);

    public abstract class UseCaseBase {
    }

    public interface NoArgUseCase {
        Object execute(Continuation continuation);
    }


}
