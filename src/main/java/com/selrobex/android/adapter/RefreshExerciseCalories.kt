/*
 * Writes the exercise calorie total into a text view. The total is converted with EnergyMeasure
 * when the utility helper is active, then formatted with no decimal places and colored by a single
 * span over the whole text.
 */
package com.selrobex.android.adapter

import android.widget.TextView
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.util.Utils

suspend fun refreshExerciseCalories(
    adapter: FoodJournalAdapter,
    totalExerciseCalories: Double,
    isThirdPartyDeviceLinked: Boolean,
    steps: Int,
    caloriesTextView: TextView
) {
    val utils = Utils.instance
    val ctx = adapter.contextOf()
    val store = WidgetComponentProvider().getUtilityHelper(ctx)
    // Only the helper's active flag decides the conversion. The placeholder test below still reads
    // the raw total.
    val displayValue = if (store.isActive(ctx)) {
        EnergyMeasure.convertEnergy(totalExerciseCalories)
    } else {
        totalExerciseCalories
    }
    var text = utils.formatDoubleAsync(ctx, displayValue, 0)
    var colorIdx = ColorIds.textDefault
    // A linked device with no calories and no steps shows a placeholder
    if (isThirdPartyDeviceLinked && totalExerciseCalories <= 0.0 && steps <= 0) {
        // With a linked device, 0.0 calories and 0 steps, the row shows a warning-colored dash in
        // place of a formatted zero.
        text = "-"
        colorIdx = ColorIds.textWarning
    }
    val spannableBuilder = SpannableStringBuilder(text)
    // The span covers the whole text. Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
    spannableBuilder.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(ctx, colorIdx)), 0, text.length, 18
    )
    caloriesTextView.text = spannableBuilder
}
