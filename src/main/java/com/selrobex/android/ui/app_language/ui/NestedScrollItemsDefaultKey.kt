/*
 * Returns null for every item, whatever is passed.
 */
package com.selrobex.android.ui.app_language.ui

object NestedScrollItemsDefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
