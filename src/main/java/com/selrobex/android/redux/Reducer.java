package com.selrobex.android.redux;

/**
 * Reducer interface for handling state changes.
 * Takes the current state and an action and returns the new state.
 */
public interface Reducer {
    /**
     * Returns the state that replaces currentState after applying action.
     */
    State reduce(State currentState, Action action);
}
