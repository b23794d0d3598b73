package com.selrobex.android.redux;

import kotlin.coroutines.Continuation;

/**
 * Middleware interface for handling asynchronous operations and side effects.
 */
public interface Middleware {
    /**
     * Kotlin suspend signature; the Object result is either the value or the coroutine suspension
     * marker.
     */
    public Object handle(Action action, State state, Store store, Continuation continuation);
}
