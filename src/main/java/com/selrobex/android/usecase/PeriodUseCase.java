/*
 * Declares a suspend-style execute over a two-argument function, and a group in which getTimestamp
 * is the one non-suspending member.
 */
package com.selrobex.android.usecase;

import common.BinaryFunction;
import kotlin.coroutines.Continuation;

public interface PeriodUseCase {
    Object execute(BinaryFunction p1, Continuation p2);

    public interface PeriodUseCaseGroup {

        Object fetchAll(Continuation continuation);

        long getTimestamp();

        Object fetch(Continuation continuation);

        Object update(long p1, Continuation p2);

    }
}
