package com.selrobex.android.redux;

/**
 * Returns the next state for the given state and action.
 */
public interface ReduxReducer {
    /**
     * Gets no Store or Continuation, unlike ReduxEffect.run.
     */
    ReduxState reduce(ReduxState state, ReduxAction action);
}
