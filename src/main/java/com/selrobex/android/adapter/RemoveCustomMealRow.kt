/*
 * Records a removal through the utility helper by calling markRemoved with true.
 */
package com.selrobex.android.adapter

import app.factories.WidgetComponentProvider

suspend fun FoodJournalAdapter.removeCustomMealRow() {
    val ctx = contextOf()
    val store = WidgetComponentProvider().getUtilityHelper(ctx)
    store.markRemoved(ctx, true)
}
