/*
 * Sets a text view's title. An inactive exercise state gets the default label. Otherwise the
 * utility helper's active flag picks either the active or the inactive label.
 */
package com.selrobex.android.adapter

import android.widget.TextView
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringIds

suspend fun TextView.refreshExerciseTitle(exerciseActiveState: Boolean, adapter: FoodJournalAdapter) {
    val ctx = adapter.contextOf()
    val title = if (!exerciseActiveState) {
        ctx.getString(StringIds.exerciseDefault)
    } else {
        val store = WidgetComponentProvider().getUtilityHelper(ctx)
        val active = store.isActive(ctx)
        ctx.getString(
            if (active) StringIds.exerciseActive else StringIds.exerciseInactive
        )
    }
    this.text = title
}
