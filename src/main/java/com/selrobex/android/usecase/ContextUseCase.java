/*
 * Declares context-taking operations in the Java shape of Kotlin suspend functions: each takes a
 * trailing Continuation and returns Object. The nested group bundles lifecycle steps, and only
 * initialize works without a Context.
 */
package com.selrobex.android.usecase;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface ContextUseCase {
    Object execute(Context context, Continuation continuation);

    public interface ContextUseCaseGroup {
        Object initialize(Continuation continuation);
        Object refresh(Context context, Continuation continuation);
        Object save(Context context, Continuation continuation);
        Object delete(Context context, Continuation continuation);
        Object load(Context context, Continuation continuation);
        Object reset(Context context, Continuation continuation);
        Object migrate(Context context, Continuation continuation);
    }
}
