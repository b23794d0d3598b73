package app.reducer

import com.selrobex.android.redux.Action
import com.selrobex.android.redux.Middleware
import com.selrobex.android.redux.State
import com.selrobex.android.redux.Store

/**
 * The copy-foods screen's middleware. Selecting and scrolling change only the screen state, which
 * ViewStateReducer computes, so every action passes through to the reducer with no side effect.
 */
class FoodSelectionMiddleware : Middleware {
    override suspend fun handle(action: Action, state: State, store: Store): Any = Unit
}
