package com.selrobex.android.redux;

import kotlin.coroutines.Continuation;

/**
 * Reacts to an action together with the current state and the store.
 */
public interface ReduxEffect {
    /**
     * Takes a Continuation and returns Object, matching the shape of a suspending call.
     */
    Object run(ReduxAction action, ReduxState state, Store store, Continuation continuation);
}
