/*
 * Adapts a handler for FoodEditPreviewRouting.Event to the lifecycle Observer interface,
 * forwarding each onChanged value; FoodEditPreviewRouter builds one around its event lambda and
 * registers it through action.j.
 */
package com.selrobex.android.ui.food_edit.routing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer wrapping a function; two adapters are equal when they wrap the same function.
internal class PreviewObserverAdapter(
    private val function: (FoodEditPreviewRouting.Event) -> Unit,
): Observer<FoodEditPreviewRouting.Event>, FunctionAdapter {

    override fun onChanged(value: FoodEditPreviewRouting.Event) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that also implements FunctionAdapter can match, and hashCode uses the same
        // delegate so equal adapters hash alike.
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
