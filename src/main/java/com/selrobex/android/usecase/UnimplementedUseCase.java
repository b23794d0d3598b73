/*
 * Abstract class with one static execute method that takes the use case explicitly as its first
 * argument.
 */
package com.selrobex.android.usecase;

import kotlin.coroutines.Continuation;

public abstract class UnimplementedUseCase {
    // Always throws a NullPointerException.
    public static final Object execute(UnimplementedUseCase useCase, Continuation continuation) {
        throw null;
    }
}
