package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import factories.StoreFactory
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.NutritionFactsProvider
import com.selrobex.android.cores.core_entity.domain.NutritionRowItem
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_utils.UIUtils

enum class NFPSupportedMarket : NutritionFactsProvider {
    ;

    open fun fetchNonMandatoryFields(): List<NFPField> =
        listOf(NFPField.SATURATED_FAT, NFPField.TRANS_FAT, NFPField.POLYUNSATURATED_FAT, NFPField.MONOUNSATURATED_FAT, NFPField.SUGARS, NFPField.CHOLESTEROL, NFPField.FIBER, NFPField.SODIUM,  NFPField.POTASSIUM)

    open fun addSeparator(inflater: LayoutInflater, tag: String, parentView: ViewGroup): View {
        // Inflated without attaching to parentView, which is passed only for layout params, so the
        // caller must add the view itself.
        val separatorView = inflater.inflate(LayoutIds.nfp_separator, parentView, false)
        return tagView(separatorView, tag)
    }

    open fun tagView(view: View, tag: String): View {
        view.tag = tag
        return view
    }

    open fun addSeparatorSpacing(row: View, marginTop: Int): View {
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Replaces any existing layout params, so earlier margins on the row are lost.
        linearLayoutParams.setMargins(0,marginTop,0,0)
        row.layoutParams = linearLayoutParams
        return row
    }

    /**
     * Left and right margins are 16dp. Top defaults to 16dp and the bottom margin stays zero.
     */
    fun addIndentation(row: View, context: Context, marginTop: Int = UIUtils.dpToPx(context, 16)): View {
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayoutParams.setMargins(UIUtils.dpToPx(context, 16), marginTop, UIUtils.dpToPx(context, 16), linearLayoutParams.bottomMargin)
        row.layoutParams = linearLayoutParams
        return row
    }

    fun addDoubleIndentation(row: View, context: Context, marginTop: Int = UIUtils.dpToPx(context, 16)): View {
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Same as addIndentation but with a 32dp left margin for second-level rows.
        linearLayoutParams.setMargins(UIUtils.dpToPx(context, 32), marginTop, UIUtils.dpToPx(context, 16), linearLayoutParams.bottomMargin)
        row.layoutParams = linearLayoutParams
        return row
    }

    open fun addNFPIndentation(row: View, context: Context): View {
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Only the left margin is set to 16dp. The other margins are taken from fresh params and
        // are therefore zero.
        linearLayoutParams.setMargins(UIUtils.dpToPx(context, 16), linearLayoutParams.topMargin, linearLayoutParams.rightMargin, linearLayoutParams.bottomMargin)
        row.layoutParams = linearLayoutParams
        return row
    }

    abstract fun fetchNFPRows(context: Context, parentView: ViewGroup): List<View>

    abstract fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isEdit: Boolean): List<View>

    abstract fun getMainNutrients(): List<NutritionFact>

    abstract fun getNutritionFactsOrdering(): List<NutritionFact>

    abstract fun initNewFoodAddEditViews(screen: ScreenEventListener, isEdit: Boolean)

    suspend fun getScannedResults(context: Context, servingType: ServingType, resultList: List<String?>?, isAccurateList: List<Boolean>?, isServingInfoMissing: Boolean): List<NutritionRowItem> {
        val scannedResultsList = mutableListOf<NutritionRowItem>()
        val servingSizeString: String =
            when (servingType) {
                ServingType.Per100g -> context.getString(StringIds.serving_size_grams, "100")
                ServingType.Per100ml -> context.getString(StringIds.serving_size_milliliters, "100")
                else -> {
                    // The serving text is read from the last entry, so a non-null resultList must
                    // not be empty; last() throws otherwise.
                    val rawString = resultList?.last()
                    // Keeps only digits and dots, e.g. "250 ml" gives "250", and "ml" anywhere in
                    // the raw text selects millilitres. A stripped value of "0" is treated as
                    // unknown.
                    val strippedString = rawString?.replace("[^\\d.]".toRegex(), "")
                    if (NumericInputFieldColors.isRecognized(rawString) && strippedString != "0") {
                        context.getString(
                            if (rawString?.lowercase()?.contains("ml") == true) {
                                StringIds.serving_size_milliliters
                            } else {
                                StringIds.serving_size_grams
                            }
                            , strippedString)
                    } else {
                        context.getString(StringIds.serving_size_unknown)
                    }
                }
            }

        // The first row is always the serving header with an empty name. It is marked inaccurate
        // when serving info is missing, whatever servingType is.
        scannedResultsList.add(
            NutritionRowItem(
                nutritionName = "",
                manualEntryString = servingSizeString,
                shouldShowErrorIcon = false,
                isBold = false,
                accuracyBackgroundColor = if (isServingInfoMissing) ColorIds.inaccurate_background else ColorIds.accurate_background,
                showTopDivider = false
            )
        )

        // Index 0 holds the serving-size reading, and isAccurateList uses the same index.
        val servingSizeResultString = if (resultList != null) {
            resultList[0]
        } else {
            null
        }

        val caloriesResultString = if (resultList != null) {
            // Calories must have an entry in nutritionFactIds, or the !! throws. The same index is
            // read from isAccurateList, so both lists must be at least that long.
            resultList[NumericInputFieldColors.nutritionFactIds[NutritionFact.calories]!!]
        } else {
            null
        }
        // Needed for Calories
        if(NumericInputFieldColors.isRecognized(caloriesResultString)) {
            scannedResultsList.add(
                NutritionRowItem(
                    nutritionName = context.getString(StringIds.calories),
                    manualEntryString = caloriesResultString!!,
                    shouldShowErrorIcon = true,
                    isBold = true,
                    accuracyBackgroundColor = if (isAccurateList != null && isAccurateList[NumericInputFieldColors.nutritionFactIds[NutritionFact.calories]!!]) {
                        ColorIds.accurate_background
                    } else {
                        ColorIds.inaccurate_background
                    },
                    showTopDivider = true
                )
            )
        } else if(caloriesResultString == "unrecognized") {
            scannedResultsList.add(
                NutritionRowItem(
                    nutritionName = context.getString(StringIds.calories),
                    manualEntryString = "-- " + context.getString(StringIds.calories_unit),
                    shouldShowErrorIcon = true,
                    isBold = true,
                    accuracyBackgroundColor = ColorIds.inaccurate_background,
                    showTopDivider = true
                )
            )
        }

        if(NumericInputFieldColors.isRecognized(servingSizeResultString)) {
            scannedResultsList.add(
                NutritionRowItem(
                    nutritionName = context.getString(StringIds.serving_size),
                    manualEntryString = servingSizeResultString!!,
                    shouldShowErrorIcon = true,
                    isBold = false,
                    accuracyBackgroundColor = if (isAccurateList != null && isAccurateList[0]) {
                        ColorIds.accurate_background
                    } else {
                        ColorIds.inaccurate_background
                    },
                    showTopDivider = scannedResultsList.size == 1
                )
            )
        } else if(servingSizeResultString == "unrecognized") {
            scannedResultsList.add(
                NutritionRowItem(
                    nutritionName = context.getString(StringIds.serving_size),
                    manualEntryString = "-- " + context.getString(StringIds.serving_size_unit),
                    shouldShowErrorIcon = true,
                    isBold = false,
                    accuracyBackgroundColor = ColorIds.inaccurate_background,
                    showTopDivider = scannedResultsList.size == 1
                )
            )
        }

        // Only the first three facts of this market's ordering are added here.
        val nutritionFactsOrdering = getNutritionFactsOrdering().take(3)
        nutritionFactsOrdering.forEach { nutrient ->
            addScannedResultItem(context, resultList, isAccurateList, scannedResultsList, nutrient, getMainNutrients())
        }

        // Guarantees the list ends with exactly one closing row. addScannedResultItem may already
        // have appended one for a missing main nutrient, so a second is never added.
        if (!scannedResultsList.last().isLastItemInView) {
            scannedResultsList.add(NutritionRowItem(
                isLastItemInView = true
            ))
        }

        return scannedResultsList
    }

    abstract suspend fun getScannedResultsForNutritionLabel(context: Context, servingType: ServingType, resultList: List<String?>?, isAccurateList: List<Boolean>?, isServingInfoMissing: Boolean): List<NutritionRowItem>

    suspend fun addScannedResultItem(
        context: Context,
        resultList: List<String?>?,
        isAccurateList: List<Boolean>?,
        scannedResults: MutableList<NutritionRowItem>,
        nutrient: NutritionFact,
        mainNutrients: List<NutritionFact>
    ) {
        // Every nutrient passed in must be mapped in nutritionFactIds, or the !! throws.
        val resultString = resultList?.get(NumericInputFieldColors.nutritionFactIds[nutrient]!!)

        if (NumericInputFieldColors.isRecognized(resultString)) {
            scannedResults.add(
                NutritionRowItem(
                    nutritionName = nutrient.toNutritionLabelString(context),
                    manualEntryString = resultString!!,
                    shouldShowErrorIcon = true,
                    isBold = NumericInputFieldColors.defaultNutritionFacts.contains(nutrient),
                    accuracyBackgroundColor = if (isAccurateList != null && isAccurateList[NumericInputFieldColors.nutritionFactIds[nutrient]!!]) {
                        ColorIds.accurate_background
                    } else {
                        ColorIds.inaccurate_background
                    },
                    showTopDivider = mainNutrients.contains(nutrient) && !scannedResults.last().isLastItemInView
                )
            )
        } else if (resultString == "unrecognized") {
            scannedResults.add(
                NutritionRowItem(
                    nutritionName = nutrient.toNutritionLabelString(context),
                    manualEntryString = "-- " + nutrient.getUnitMeasurements(context)[0].toShortString(context),
                    shouldShowErrorIcon = true,
                    isBold = NumericInputFieldColors.defaultNutritionFacts.contains(nutrient),
                    accuracyBackgroundColor = ColorIds.inaccurate_background,
                    showTopDivider = mainNutrients.contains(nutrient) && !scannedResults.last().isLastItemInView
                )
            )
        } else if (mainNutrients.contains(nutrient) && scannedResults.isNotEmpty() && !scannedResults.last().isLastItemInView) {
            scannedResults.add(NutritionRowItem(
                isLastItemInView = true
            ))
        }
    }

    companion object {

        const val UNDER_SODIUM_SEPARATOR = "under_sodium_separator"
        const val UNDER_CARBS_SEPARATOR = "under_carbs_separator"
        const val UNDER_CHOLESTEROL_SEPARATOR = "under_cholesterol_separator"
        const val UNDER_FIBER_SEPARATOR = "under_fiber_separator"
        const val UNDER_FATS_SEPARATOR = "under_fats_separator"
        const val UNDER_PROTEIN_SEPARATOR = "under_protein_separator"

        suspend fun getNFPSupportedMarket(context: Context): NFPSupportedMarket =
            StoreFactory().getUtilityHelper(context).let {
                // The EU check runs before the market code, so it wins over any code match.
                // Unmatched codes fall back to DEFAULT.
                if (it.isEuMarket(context)) {
                    EU
                } else {
                    when (it.getMarketCode(context)) {
                        "AR" -> AR
                        "AU" -> AU
                        "BR" -> BR
                        "CA" -> CA
                        "CL" -> CL
                        "CN" -> CN
                        "ID" -> ID
                        "JP" -> JP
                        "KR" -> KR
                        "MX" -> MX
                        "NZ" -> NZ
                        "RU" -> RU
                        "SG" -> SG
                        "US" -> US
                        "ZA" -> ZA
                        else -> DEFAULT
                    }
                }
            }
    }
}
