/*
 * Turns a food-recognition network response into domain results: every food entry that has an id
 * becomes a RecognizedFood, and entries without one are dropped. For each entry, map finds the
 * flagged default serving and the serving whose id matches the suggested one. resolveServing then
 * picks, through an ordered chain of cases, the unit count and per-unit calories to show. That
 * resolved serving feeds toFoodItem, where nutrients come from the reported totals or are scaled
 * from the matching serving, and calories fall back to unit count times per-unit calories. The
 * Context is used only to read one string resource.
 */
package foodlog

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.cleanText
import com.selrobex.android.cores.core_common_utils.utils.roundTo2Decimals
import com.selrobex.android.cores.core_entity.domain.DefaultServingInfo
import com.selrobex.android.cores.core_entity.domain.EatenFood
import com.selrobex.android.cores.core_entity.domain.NutritionalInfo
import com.selrobex.android.cores.core_entity.domain.RecognizedFood
import com.selrobex.android.cores.core_entity.domain.ServingInfo
import com.selrobex.android.cores.core_entity.domain.SmartFoodError
import com.selrobex.android.cores.core_entity.domain.SmartFoodResults
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.EatenDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.NutritionalContentDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.ServingDetailDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.SuggestedServingDTO

/**
 * Keeps no state besides the Context; each map call works only on its argument.
 */
class FoodEntryMapper(private val context: Context) {

    /**
     * A null response, or one without a food list, gives null recognized foods rather than an
     * empty list. The error code, message and identifier default to empty strings, and the error
     * object is built even when the response reports no error.
     */
    fun map(responseDTO: FoodRecognitionResponseDTO?): SmartFoodResults {
        val error = SmartFoodError(
            code = responseDTO?.error?.code ?: "",
            message = responseDTO?.error?.message ?: ""
        )

        // mapNotNull skips entries without a foodId, so the result can be shorter than the
        // response list.
        val recognizedFoods = responseDTO?.foodResponse?.mapNotNull { foodResponseDTO ->
            val foodId = foodResponseDTO.foodId ?: return@mapNotNull null

            // A missing serving list becomes empty, and findDefaultServing then returns null.
            val servingDetails = foodResponseDTO.food?.servings?.serving ?: emptyList()
            val defaultServing = findDefaultServing(servingDetails)

            // The serving whose id equals the suggested id, or null when none matches. When there
            // is no suggested serving, the id compared against is null, so a serving with a null
            // id would match.
            val servingDetail = foodResponseDTO.food?.servings?.serving
                ?.firstOrNull { it.servingId == foodResponseDTO.suggestedServing?.servingId }

            val servingInfo = resolveServing(
                foodResponseDTO.eaten,
                foodResponseDTO.suggestedServing,
                defaultServing,
                servingDetail,
            )

            // servingInfo carries the suggested serving as sent. defaultServingInfo and the eaten
            // item's calorie fallback both use the serving chosen by resolveServing.
            RecognizedFood(
                foodId = foodId,
                foodName = foodResponseDTO.foodEntryName ?: "",
                brandName = foodResponseDTO.brandName,
                eaten = foodResponseDTO.eaten.toFoodItem(
                    servingInfo,
                    foodResponseDTO.suggestedServing?.metricServingDescription,
                    servingDetail,
                    context,
                ),
                servingInfo = foodResponseDTO.suggestedServing.toServingInfo(),
                defaultServingInfo = servingInfo,
            )
        }

        return SmartFoodResults(
            recognizedFood = recognizedFoods,
            error = error,
            identifier = responseDTO?.identifier ?: ""
        )
    }

    /**
     * A null flag counts as not default; when several servings are flagged, only the first is
     * used.
     */
    private fun findDefaultServing(servings: List<ServingDetailDTO>): ServingDetailDTO? {
        return servings.firstOrNull { it.isDefault == true }
    }

    /**
     * The first matching case wins, in this order: a generated suggested serving (id -1) rebuilt
     * from the default serving, then a metric match between the eaten description and the
     * suggested or current serving, then a custom-description fallback, and last the eaten units.
     * Calories come from the default serving in the generated and custom cases and from the
     * current serving otherwise.
     */
    private fun resolveServing(
        eaten: EatenDTO?,
        suggested: SuggestedServingDTO?,
        default: ServingDetailDTO?,
        current: ServingDetailDTO?,
    ): DefaultServingInfo {
        // Values shared by every case below
        val name = default?.servingDescription?.cleanText()

        // True for any default description containing the text 100. This switches the generated
        // and custom cases to count metric units.
        val base100 = default?.servingDescription?.contains("100") ?: false
        // Keeps the suggested description up to its first parenthesis; without a parenthesis the
        // whole text is kept.
        val defaultName = suggested?.servingDescription?.split("(")?.first()
        
        val eatenName = eaten?.metricDescription
        // The singular eaten description, kept only when it is non-blank and differs, ignoring
        // case and after cleaning, from the metric description; otherwise null.
        val eatenPlural = eaten?.singularDescription
            ?.takeIf { it.isNotBlank() }
            ?.takeUnless { it.cleanText().trim().equals(eatenName?.trim(), ignoreCase = true) }
        // True only when that singular text appears, case-sensitively, inside the suggested name.
        // For example, "1 slice (30 g)" gives defaultName "1 slice ", which contains "slice".
        val isPluralFound = eatenPlural != null && defaultName?.contains(eatenPlural) == true
        
        // calories holds the calories per unit, for example 200 calories over 2 units gives
        // "100.0". Missing counts default to 1.0. Calorie text that is not numeric throws
        // NumberFormatException here.
        val amount = current?.calories?.toDouble() ?: 0.0
        // Default-serving calories, divided by defaultRefNumber wherever the default serving
        // supplies the calories.
        val defaultRef = default?.calories?.toDouble() ?: 0.0
        // A var because the per-100 generated case replaces it with the metric amount, which makes
        // calories per metric unit.
        var defaultRefNumber = default?.numberOfUnits?.toDouble() ?: 1.0
        // A unit count of zero gives Infinity or NaN text after the Double division, not an
        // exception; non-numeric unit text throws like the calories do.
        val defaultNumber = current?.numberOfUnits?.toDouble() ?: 1.0

        /**
         * Case: the suggested serving was generated (id -1), so it is rebuilt from the default serving
         */
        if (suggested?.servingId == -1L && default?.servingId != null) {
            // Smart cast: default is known to be non-null here because of the condition above.
            val servingId = default.servingId

            // A missing metric amount counts as 1.0; non-numeric text throws
            // NumberFormatException.
            val defaultMetricValue = default.metricServingAmount?.toDouble() ?: 1.0

            // Taken when the serving is not per-100 and the food was eaten in a unit other than
            // the default's metric unit: one default portion is shown. String?.equals treats two
            // nulls as equal, so a null eaten name matches a null metric unit.
            if (!base100 && !eatenName.equals(default.metricServingUnit, ignoreCase = true)) {
                return tagged(
                    DefaultServingInfo(
                        servingId = servingId,
                        defaultUnit = 1.0,
                        modifiedServingDescription = name,
                        calories = (defaultRef / defaultRefNumber).toString()
                    ),
                    "generated-serving:default-portion"
                )
            } else if (default.metricServingAmount == null || isPluralFound) {
                // Gives the same result as the branch above. It is chosen when there is no metric
                // amount to scale by, or when the eaten singular description appears in the
                // suggested name.
                return tagged(
                    DefaultServingInfo(
                        servingId = servingId,
                        defaultUnit = 1.0,
                        modifiedServingDescription = name,
                        calories = (defaultRef / defaultRefNumber).toString()
                    ),
                    "generated-serving:default-portion"
                )
            }

            // For a per-100 serving, number counts metric units and calories are per metric unit.
            // For example, eaten 150, metric 100 and calories 250 give number 150.0 and
            // calories "2.5". Otherwise number is eaten / metric × units, so 60 / 30 × 1 gives
            // 2.0.
            val portionSize = if (base100) 100.0 else defaultRefNumber
            if (base100) defaultRefNumber = defaultMetricValue

            // Reached only for a per-100 serving, or when the eaten name equals the default's
            // metric unit. A missing eaten metric total falls back to one unit.
            return tagged(
                DefaultServingInfo(
                    servingId = servingId,
                    defaultUnit = eaten?.totalMetricAmount?.let { it / defaultMetricValue * portionSize } ?: 1.0,
                    modifiedServingDescription = name,
                    calories = (defaultRef / defaultRefNumber).toString()
                ),
                "generated-serving:raw-metric"
            )
        }

        /**
         * Case: Found the metric serving reference
         */
        if (eatenName != null &&
            (eatenName.equals(suggested?.metricServingDescription, ignoreCase = true) ||
            eatenName.equals(current?.measurementDescription, ignoreCase = true))) {
            // If plural name is found
            return if (defaultName != null && eaten?.singularDescription != null && isPluralFound) {
                // Plural-name match: the eaten unit count is kept as reported, and the default
                // serving is shown.
                tagged(
                    DefaultServingInfo(
                        servingId = suggested?.servingId,
                        defaultUnit = eaten?.units,
                        modifiedServingDescription = current?.servingDescription?.cleanText(),
                        servingDescription = current?.servingDescription,
                        calories = (amount / defaultNumber).toString(),
                        shouldDisplayDefaultServing = true
                    ),
                    "metric-match:similar-description"
                )
            } else {
                val servingId = suggested?.servingId
                val number = suggested?.metricMeasureAmount
                // Eaten metric total over the suggested metric amount, so 250 over 100 gives 2.5.
                // The result is null when either value is missing, and non-numeric amount text
                // throws.
                val ratio = number?.toDouble()?.let { num -> eaten?.totalMetricAmount?.div(num) }
                // Multiplied by the current serving's unit count, so 2.5 with 2 units gives 5.0,
                // then rounded to two decimals. A null result falls back to 1.0 below.
                val amountNumber = ratio?.times(current?.numberOfUnits?.toDouble() ?: 1.0)?.roundTo2Decimals()
                tagged(
                    DefaultServingInfo(
                        servingId = servingId,
                        defaultUnit = amountNumber ?: 1.0,
                        modifiedServingDescription = current?.servingDescription?.cleanText(),
                        servingDescription = current?.servingDescription,
                        calories = (amount / defaultNumber).toString(),
                        shouldDisplayDefaultServing = isPluralFound
                    ),
                    "metric-match:unit-ratio"
                )
            }
        }

        /**
         * No metric match
         */
        return if (suggested?.customServingDescription != null) {
            // A custom suggested description shows the default serving: 100 units for a per-100
            // serving, otherwise one.
            val servingId = default?.servingId
            val servingNumber = if (base100) 100.0 else 1.0
            val unit = default?.servingDescription
            tagged(
                DefaultServingInfo(
                    servingId = servingId,
                    defaultUnit = servingNumber,
                    modifiedServingDescription = name,
                    servingDescription = unit,
                    calories = (defaultRef / defaultRefNumber).toString(),
                    shouldDisplayDefaultServing = true
                ),
                "no-metric-match:default-portion"
            )
        } else {
            // Last case: the eaten units exactly as reported, which may be null, with calories per
            // unit of the current serving.
            val servingId = suggested?.servingId
            val number = eaten?.units
            val description = current?.servingDescription?.cleanText()
            val value = current?.servingDescription
            tagged(
                DefaultServingInfo(
                    servingId = servingId,
                    defaultUnit = number,
                    modifiedServingDescription = description,
                    servingDescription = value,
                    calories = (amount / defaultNumber).toString()
                ),
                "no-metric-match:eaten-units"
            )
        }
    }

    // Labels the rule that produced the serving; the label itself is not kept.
    private fun tagged(servingInfo: DefaultServingInfo, reason: String): DefaultServingInfo {
        return servingInfo
    }

    /**
     * Returns null when there is no eaten data. servingInfo is the resolved serving and is used
     * only for the calorie fallback.
     */
    private fun EatenDTO?.toFoodItem(
        servingInfo: DefaultServingInfo?,
        metricDescription: String?,
        matchingServing: ServingDetailDTO?,
        context: Context,
    ): EatenFood? {
        if (this == null) return null
        
        // Uses the reported totals unless they are null or the DTO reports itself empty. In that
        // case nutrition is scaled from the matching serving, which can also yield null.
        val nutrition = if (this.totalNutritionalContent?.isEmpty() == true)
            this.buildServingNutrition(matchingServing)
        else
            this.totalNutritionalContent
            ?: this.buildServingNutrition(matchingServing)

        // Missing units become 0.0 and a missing metric description becomes an empty string.
        // isGramsDefault is true only when the suggested metric description equals the
        // customServingLabel string resource.
        return EatenFood(
            singularName = this.singularFoodName,
            pluralName = this.pluralFoodName,
            singularDescription = this.singularDescription,
            pluralDescription = this.pluralDescription,
            units = this.units ?: 0.0,
            metricServingDescription = this.metricDescription ?: "",
            totalMetricAmount = this.totalMetricAmount,
            perUnitMetricAmount = this.perUnitMetricAmount,
            totalNutritionalContent = buildNutrients(
                nutrition,
                servingInfo,
                this.units,
                this.perUnitMetricAmount,
            ),
            isGramsDefault = metricDescription == context.getString(ApiRequestCodes.customServingLabel)
        )
    }

    /**
     * Builds a nutrition profile for the current eaten quantity using the exact serving scale.
     */
    private fun EatenDTO.buildServingNutrition(
        servingDetail: ServingDetailDTO?,
    ): NutritionalContentDTO? {
        // Null when there is no serving or no usable scale. Otherwise every nutrient is multiplied
        // by the same scale, and nutrients that are missing or non-numeric stay null.
        return servingDetail?.let { serving ->
            computeScale(serving)?.let { scale ->
                NutritionalContentDTO(
                    calories = serving.calories.scaledValue(scale),
                    carbohydrate = serving.carbohydrate.scaledValue(scale),
                    protein = serving.protein.scaledValue(scale),
                    fat = serving.fat.scaledValue(scale),
                    saturatedFat = serving.saturatedFat.scaledValue(scale),
                    polyunsaturatedFat = serving.polyunsaturatedFat.scaledValue(scale),
                    monounsaturatedFat = serving.monounsaturatedFat.scaledValue(scale),
                    cholesterol = serving.cholesterol.scaledValue(scale),
                    sodium = serving.sodium.scaledValue(scale),
                    potassium = serving.potassium.scaledValue(scale),
                    fiber = serving.fiber.scaledValue(scale),
                    sugar = serving.sugar.scaledValue(scale),
                    addedSugar = serving.addedSugar.scaledValue(scale),
                    vitaminA = serving.vitaminA.scaledValue(scale),
                    vitaminC = serving.vitaminC.scaledValue(scale),
                    calcium = serving.calcium.scaledValue(scale),
                    iron = serving.iron.scaledValue(scale),
                    transFat = serving.transFat.scaledValue(scale),
                    vitaminD = serving.vitaminD.scaledValue(scale),
                )
            }
        }
    }

    /**
     * Prefers the metric ratio, so 150 eaten over a 100 serving gives 1.5. Otherwise it divides
     * eaten units by serving units, so 3 over 2 gives 1.5.
     */
    private fun EatenDTO.computeScale(servingDetail: ServingDetailDTO): Double? {
        val servingMetric = servingDetail.metricServingAmount?.toDoubleOrNull()
        val eatenMetric = this.totalMetricAmount
        // Both metric amounts must be present and the serving amount must be positive; otherwise
        // the unit counts are used.
        if (eatenMetric != null && servingMetric != null && servingMetric > 0) {
            return eatenMetric / servingMetric
        }

        // A missing or non-numeric unit count counts as 1. Zero or a negative count gives no scale
        // instead of a division by zero.
        val servingUnits = servingDetail.numberOfUnits?.toDoubleOrNull() ?: 1.0
        if (servingUnits <= 0) return null
        val eatenUnits = this.units ?: return null
        return eatenUnits / servingUnits
    }

    private fun buildNutrients(
        nutrition: NutritionalContentDTO?,
        servingInfo: DefaultServingInfo?,
        units: Double?,
        perUnitMetric: Double?,
    ): NutritionalInfo {
        // Reported calories win unless they are null or blank, and only then is the resolved
        // serving used. The other nutrients are copied unchanged and stay null when there is no
        // nutrition data.
        return NutritionalInfo(
            calories = nutrition?.calories.takeIf { !it.isNullOrBlank() }
                ?: formatAmount(servingInfo, units, perUnitMetric),
            carbohydrate = nutrition?.carbohydrate,
            protein = nutrition?.protein,
            fat = nutrition?.fat,
            saturatedFat = nutrition?.saturatedFat,
            polyunsaturatedFat = nutrition?.polyunsaturatedFat,
            monounsaturatedFat = nutrition?.monounsaturatedFat,
            cholesterol = nutrition?.cholesterol,
            sodium = nutrition?.sodium,
            potassium = nutrition?.potassium,
            fiber = nutrition?.fiber,
            sugar = nutrition?.sugar,
            addedSugar = nutrition?.addedSugar,
            vitaminA = nutrition?.vitaminA,
            vitaminC = nutrition?.vitaminC,
            calcium = nutrition?.calcium,
            iron = nutrition?.iron,
            transFat = nutrition?.transFat,
            vitaminD = nutrition?.vitaminD
        )
    }

    private fun formatAmount(
        defaultServingInfo: DefaultServingInfo?,
        units: Double?,
        perUnitMetric: Double?,
    ): String {
        // defaultUnit and calories come from resolveServing: a unit count and per-unit calorie
        // text.
        val number = defaultServingInfo?.defaultUnit
        val value = defaultServingInfo?.calories?.toDoubleOrNull()
        // For example, number 1.5 and calories "100.0" give "150.0". The result is "" when
        // either is missing or not numeric.
        if (number != null && value != null) {
            return (number * value).roundTo2Decimals().toString()
        }
        return ""
    }

    private fun SuggestedServingDTO?.toServingInfo(): ServingInfo? {
        // Null input gives null. A missing id becomes 0 and missing descriptions become empty
        // strings, while the other fields stay nullable.
        return this?.let { dto ->
            ServingInfo(
                servingId = dto.servingId ?: 0L,
                servingDescription = dto.servingDescription ?: "",
                metricServingDescription = dto.metricServingDescription ?: "",
                metricAmount = dto.metricMeasureAmount,
                numberOfUnits = dto.numberOfUnits,
                singularDescription = dto.singlePortionDescription,
                pluralDescription = dto.multiplePortionDescription,
                customDescription = dto.customServingDescription
            )
        }
    }

    companion object {
        /**
         * Null or non-numeric values stay null. Otherwise the product is rounded to two decimals,
         * so "120" with scale 1.5 gives 180.
         */
        private fun String?.scaledValue(scale: Double): String? {
            val numeric = this?.toDoubleOrNull()
            return numeric?.let { (it * scale).roundTo2Decimals().toString() }
        }
    }
}
