/*
 * Adapts a handler for FlaggingViewModel.Event to the lifecycle Observer interface, passing each
 * onChanged value straight to it; FoodDataThanksFlaggingRouter creates one around its event lambda
 * and hands it to action.j.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.flagging.routing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer wrapping a function; two adapters are equal when they wrap the same function.
internal class FlaggingObserverAdapter(
    private val function: (FlaggingViewModel.Event) -> Unit,
): Observer<FlaggingViewModel.Event>, FunctionAdapter {

    override fun onChanged(value: FlaggingViewModel.Event) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can match, not only this class, and hashCode
        // follows the same delegate so equal adapters hash alike.
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
