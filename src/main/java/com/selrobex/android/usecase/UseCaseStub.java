/*
 * Holds one static execute helper that takes an instance and a continuation and never hands back a
 * value.
 */
package com.selrobex.android.usecase;

import kotlin.coroutines.Continuation;

public abstract class UseCaseStub {
    public static final Object execute(final UseCaseStub useCaseStub, final Continuation continuation) {
        // Always throws a NullPointerException.
        throw null;
    }
}
