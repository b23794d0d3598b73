/*
 * Holds app state in a StateFlow and updates it on dispatch: each middleware sees the action and
 * the pre-reduction state in list order, then the reducer's result replaces the value.
 */
package com.selrobex.android.redux

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class Store(
    initialState: State,
    private val reducer: Reducer,
    private val middlewares: List<Middleware>
) {
    private val _stateFlow = MutableStateFlow(initialState)
    val stateFlow: StateFlow<State> = _stateFlow

    private val state: State
        get() = _stateFlow.value

    suspend fun dispatch(action: Action) {
        middlewares.forEach { middleware ->
            middleware.handle(action, state, this)
        }
        _stateFlow.value = reducer.reduce(state, action)
    }
}
