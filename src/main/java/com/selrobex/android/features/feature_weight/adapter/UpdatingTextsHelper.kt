/*
 * Fills a row's date and weight TextViews from one entry. The date is built synchronously from two
 * patterns in string resources, a day and a month, both formatted in the device's default time
 * zone. The weight text is cleared at once. If the amount is positive, a coroutine in the caller's
 * scope builds the weight text and sets it on the main thread. The helper keeps no state, so the
 * holders create a new one for each bind.
 */
package com.selrobex.android.features.feature_weight.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.R.string as StringRes
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdatingTextsHelper {

    /**
     * bind parses this result with toInt(), so the dayFormat pattern must produce digits only, or
     * a NumberFormatException is thrown.
     */
    private fun formatDay(context: Context, date: Date):String {
        val format = context.getString(StringRes.dayFormat)
        return GeneralUtilsHolder.generalUtils.formatDate(
            date,
            format,
            TimeZone.getDefault()
        )
    }

    private fun formatMonth(context: Context, date: Date):String {
        val format = context.getString(StringRes.monthFormat)
        return GeneralUtilsHolder.generalUtils.formatDate(
            date,
            format,
            TimeZone.getDefault()
        )
    }

    fun bind (
        context: Context,
        dateTextView: TextView,
        weightTextView: TextView,
        record: DailyEntry,
        weightMeasure: DrinkTypeItem,
        coroutineScope: CoroutineScope
    ) {
        val builder = SpannableStringBuilder()
        val date = record.entryDate
        val formatDay = formatDay(context, date)
        // Single-digit days get a leading zero
        if ((formatDay.toInt() - 10) < 0) {
            builder.append("0")
        }
        builder.append(formatDay)
        builder.append(" ")
        builder.append(formatMonth(context, date))
        dateTextView.text = builder
        val weightInKg = record.amount
        val builder4 = SpannableStringBuilder()
        // A zero or negative amount leaves the weight text empty.
        if (weightInKg > 0.0) {
            // The formatted weight value is produced by a suspending call and appended when ready
            coroutineScope.launch {
                // The value shown is computed from the stored amount and the row's measure.
                val weightValue: Double = Weight.amountFor(
                    weightInKg,
                    weightMeasure
                )
                builder4.append(
                    GeneralUtilsHolder.generalUtils.printAmount(
                        context,
                        weightValue,
                        1
                    )
                )
                builder4.append(" ")
                // Locale.ROOT keeps the lowercasing independent of the device's language rules.
                builder4.append(
                    weightMeasure.toString(context).lowercase(Locale.ROOT)
                )
                // The scope's dispatcher is not fixed here, so the view update is moved explicitly
                // to the main thread.
                withContext(Dispatchers.Main) {
                    weightTextView.text = builder4
                }
            }
        }
        // This runs without waiting for the coroutine. The view first gets the empty builder,
        // which clears any weight left from a reused row, and the launched code replaces it once
        // the text is ready.
        weightTextView.text = builder4
    }

}
