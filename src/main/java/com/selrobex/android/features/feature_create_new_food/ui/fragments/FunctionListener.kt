package com.selrobex.android.features.feature_create_new_food.ui.fragments

import wg.g_2

/**
 * Forwards each received result to the wrapped function.
 */
internal class FunctionListener(
    private val function: (Any?) -> Unit
) : g_2 {
    override fun a(result: Any?) {
        // Passes the result through unchanged, including null.
        function.invoke(result)
    }
}
