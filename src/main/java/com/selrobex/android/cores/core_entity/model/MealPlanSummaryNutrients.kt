/*
 * Holds whole-number carbohydrate, fat and protein amounts and renders them as one styled summary
 * line of the form "amount (percent%)" for each nutrient. toCustomString passes each amount
 * through getScaledAmount, turns the scaled values into shares of their sum, and formats each raw
 * amount with constructSingleNutritionText. Only the amount text is bolded. The three fields are
 * written to a Parcel and read back in the order carbohydrates, fat, protein, which is also the
 * constructor's parameter order.
 */
package com.selrobex.android.cores.core_entity.model

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry

class MealPlanSummaryNutrients(
    var carbohydrates: Int = 0,
    var fat: Int = 0,
    var protein: Int = 0
) : Parcelable {
	/**
	 * Returns the scaled values in the order fat, carbs, protein, not the constructor's order, and
	 * computeNutrientPercentages expects that same order.
	 */
	private fun computeNutrientGrams(context: Context): Triple<Double, Double, Double> {
		val fatValue = GeneralUtilsHolder.generalUtils.getScaledAmount(
			context,
			AbstractJournalEntry().FAT_ENTRY_VALUE,
			fat.toDouble()
		)
		val carbsValue = GeneralUtilsHolder.generalUtils.getScaledAmount(
			context,
			AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE,
			carbohydrates.toDouble()
		)
		val proteinValue = GeneralUtilsHolder.generalUtils.getScaledAmount(
			context,
			AbstractJournalEntry().PROTEIN_ENTRY_VALUE,
			protein.toDouble()
		)
		return Triple(fatValue, carbsValue, proteinValue)
	}

	private fun computeNutrientPercentages(
		fatValue: Double,
		carbsValue: Double,
		proteinValue: Double
	): Triple<Int, Int, Int> {
		val total = fatValue + carbsValue + proteinValue
		// With all three values at zero the division below would give NaN, so every share is
		// reported as 0 instead.
		if (total == 0.0) return Triple(0, 0, 0)
		val fatPct = GeneralUtilsHolder.generalUtils.roundTo((fatValue / total * 100), 0).toInt()
		val carbsPct = GeneralUtilsHolder.generalUtils.roundTo((carbsValue / total * 100), 0).toInt()
		// Protein takes the remainder so the three shares always add up to 100; for example 33.4%
		// fat and 33.4% carbs round to 33 and 33, leaving protein at 34.
		val proteinPct = 100 - fatPct - carbsPct
		return Triple(fatPct, carbsPct, proteinPct)
	}

	private fun appendPercentage(value: String, percentage: Int): String {
		// The non-breaking space keeps the percentage on the same line as its amount when the text
		// wraps.
		return "$value\u00A0($percentage%)"
	}

	private suspend fun formatNutrient(context: Context, entryValue: EntryDisplayable, amount: Int): String {
		return GeneralUtilsHolder.generalUtils.constructSingleNutritionText(context, entryValue, amount.toDouble())
	}

	/**
	 * The percentages come from the scaled values, while the displayed amounts come from the raw
	 * field values.
	 */
	suspend fun toCustomString(context: Context): SpannableStringBuilder {
		val entryValues = computeNutrientGrams(context)
		val percentages = computeNutrientPercentages(
			entryValues.first,
			entryValues.second,
			entryValues.third
		)

		val fatPercent = percentages.first
		val carbsPercent = percentages.second
		val proteinPercent = percentages.third

		val fatEntryValue = AbstractJournalEntry().FAT_ENTRY_VALUE
		val carbsEntryValue = AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE
		val proteinEntryValue = AbstractJournalEntry().PROTEIN_ENTRY_VALUE

		val fatAmountText = formatNutrient(context, fatEntryValue, fat)
		val fatText = appendPercentage(fatAmountText, fatPercent) + ","
		// The separating space sits inside carbsAmountText, so it falls within the bold span set
		// below.
		val carbsAmountText = " " + formatNutrient(context, carbsEntryValue, carbohydrates)
		val carbsText = appendPercentage(carbsAmountText, carbsPercent) + ","
		val proteinAmountText = " " + formatNutrient(context, proteinEntryValue, protein)
		val proteinText = appendPercentage(proteinAmountText, proteinPercent)

		// Only the nutrient amounts are bold, not the percentages
		return SpannableStringBuilder(fatText + carbsText + proteinText).apply {
			setSpan(StyleSpan(Typeface.BOLD), 0, fatAmountText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
			// Each span starts where the previous segment ends, including that segment's
			// percentage and comma; if fatText is 12 characters long, the carbs span starts at
			// offset 12.
			setSpan(StyleSpan(Typeface.BOLD), fatText.length, fatText.length + carbsAmountText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
			setSpan(StyleSpan(Typeface.BOLD), fatText.length + carbsText.length, fatText.length + carbsText.length + proteinAmountText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Write order must match the read order in createFromParcel.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeInt(carbohydrates)
		writeInt(fat)
		writeInt(protein)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<MealPlanSummaryNutrients> = MealPlanSummaryNutrientsCreator()
	}

	class MealPlanSummaryNutrientsCreator : Parcelable.Creator<MealPlanSummaryNutrients> {
		/**
		 * The three ints are read positionally into carbohydrates, fat and protein, which is the
		 * same order writeToParcel uses.
		 */
		override fun createFromParcel(parcel: Parcel): MealPlanSummaryNutrients =
			MealPlanSummaryNutrients(
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt()
			)

		override fun newArray(size: Int): Array<MealPlanSummaryNutrients?> = arrayOfNulls(size)
	}
}
