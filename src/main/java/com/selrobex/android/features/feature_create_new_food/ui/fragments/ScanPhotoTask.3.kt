/*
 * Checks and repairs nutrient values read from a scanned label. The values sit in parallel string
 * lists indexed by nutrient position: indices 0 and 7 carry energy (kcal and kJ), and
 * normalizeNutrientValues reads the last entry of valueList as the serving amount. Each entry is
 * split by stripping decimalRegex matches (leaving the number) and unitRegex matches (leaving the
 * unit), and the per-index unitLabels and extraOffsets set the expected units and maxima. The
 * plausibility and magnitude checks flag suspect indices by writing false into
 * processedForScaling, while the other helpers rewrite valueList text in place. Every lateinit
 * field used here must be set before these methods run.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.graphics.Bitmap
import android.graphics.Rect
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_network.task.ContextTask
import rn.a_2
import wn.j_2
import java.util.Locale

class ScanPhotoTask : ContextTask() {

    private var caloriesPosition = 0
    private var hasServings = false
    private var hasServingSize = false
    private var fatIndex = 0
    private var monounsaturatedFatPosition = 0
    private var carbohydrateIndex = 0
    private var energyIndex = 0
    private var ironPosition = 0
    private var fiberIndex2 = 0
    private var hasNutritionLabel = false

    private var columnCount = 0
    private lateinit var candidates: List<String>

    private var bottomBound = 0
    private var leftBoundTwo = 0
    private lateinit var bitmap: Bitmap
    private lateinit var cropRect: Rect
    private var bottomLeft = 0
    private var carbPos = 0
    private lateinit var energyText: String
    private lateinit var labelB: String

    private var isProcessed = false

    private var hasPerServing = false
    /**
     * Expected unit per nutrient index, compared against parsed units and used to choose gram or
     * milligram parsing; null entries leave normalizeUnitNames with nothing to substitute.
     */
    private lateinit var unitLabels: List<String?>
    private lateinit var knownFlags: List<String>
    /**
     * Base maximum per index; normalizeNutrientValues allows 1.25 times this before dividing a
     * value down.
     */
    private lateinit var extraOffsets: List<Number>
    private lateinit var extraFlags: List<Any>
    private lateinit var unitRegex: Regex
    private lateinit var decimalRegex: Regex
    private lateinit var ioDispatcher: a_2

    /**
     * Uses indices 0 (energy), 1, 2 and 3, falling back to index 7 when index 0 is "unrecognized".
     * If the four values do not pass isPlausibleTotal, it tries the scales 0.1, 10, 100 and 0.01
     * in turn, testing index 3, then 2, then 1, then the energy value for each scale. The first
     * combination that passes sets that one processedForScaling entry to false and returns, so at
     * most one index is flagged per call.
     */
    private fun validateNutritionScale(
        valueList: MutableList<String>,
        processedForScaling: MutableList<Any>
    ) {
        val totalFatValue = valueList[3]
        val carbsValue = valueList[2]
        val proteinValue = valueList[1]
        var calorieValue = valueList[0]
        var wasKJ = false
        // wasKJ records the fallback so a later energy flag lands on index 7 rather than 0.
        if (calorieValue == "unrecognized") {
            calorieValue = valueList[7]
            wasKJ = true
        }
        if (totalFatValue != "unrecognized" && carbsValue != "unrecognized" && proteinValue != "unrecognized" && calorieValue != "unrecognized") {
            try {
                val fatInt = decimalRegex.replace(totalFatValue, "").toDouble()
                val carbsInt = decimalRegex.replace(carbsValue, "").toDouble()
                val proteinInt = decimalRegex.replace(proteinValue, "").toDouble()
                var calorieInt = decimalRegex.replace(calorieValue, "").toDouble()
                // An empty unit means the energy text had no unit, so the unit is inferred below.
                var calUnit = unitRegex.replace(calorieValue, "").replace(" ", "")
                // This only applies when the energy text equals index 7. For example, a unitless
                // 100 that passes as kcal rewrites index 7 to its kJ equivalent, truncated to one
                // decimal by the *10, toInt, /10.0 step.
                if (calUnit.isEmpty() && calorieValue == valueList[7]) {
                    if (isPlausibleTotal(fatInt, carbsInt, proteinInt, calorieInt)) {
                        calUnit = "kcal"
                        valueList[7] = "${(EnergyMeasure.convertKcalToKj(calorieInt) * 10).toInt() / 10.0} kJ"
                    } else if (isPlausibleTotal(fatInt, carbsInt, proteinInt, EnergyMeasure.convertKjToKcal(calorieInt))) {
                        calUnit = "kJ"
                        valueList[7] = "${calorieInt}kJ"
                    }
                }
                // From here calorieInt is always compared in kcal.
                if (calUnit.lowercase() == "kj") {
                    calorieInt = EnergyMeasure.convertKjToKcal(calorieInt)
                }
                if (!isPlausibleTotal(fatInt, carbsInt, proteinInt, calorieInt)) {
                    val scaleFactors = listOf(0.1, 10.0, 100.0, 0.01)
                    for (scale in scaleFactors) {
                        if (isPlausibleTotal(fatInt * scale, carbsInt, proteinInt, calorieInt)) {
                            processedForScaling[3] = false
                            return
                        }
                        if (isPlausibleTotal(fatInt, carbsInt * scale, proteinInt, calorieInt)) {
                            processedForScaling[2] = false
                            return
                        }
                        if (isPlausibleTotal(fatInt, carbsInt, proteinInt * scale, calorieInt)) {
                            processedForScaling[1] = false
                            return
                        }
                        if (isPlausibleTotal(fatInt, carbsInt, proteinInt, calorieInt * scale)) {
                            if (wasKJ) processedForScaling[7] = false else processedForScaling[0] = false
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                // Ignore parse errors
            }
        }
    }

    /**
     * Compares indices 10 to 13 against index 1 and sets each one that exceeds it to false. For
     * example, index 1 "5 g" and index 11 "12 g" give 12 > 5, so processedForScaling[11] becomes
     * false. All four checks share one try block, so a parse failure in an earlier check skips the
     * later ones.
     */
    private fun checkNutrientMagnitudes(
        valueList: MutableList<String>,
        processedForScaling: MutableList<Any>
    ) {
        val fatValue = valueList[1]
        val sugarsValue = valueList[10]
        val saturatedFatValue = valueList[11]
        val monoFatValue = valueList[12]
        val polyFatValue = valueList[13]
        // Runs only when index 1 is recognized and at least one of indices 10 to 13 is present.
        if (fatValue != "unrecognized" && (sugarsValue != "unrecognized" || saturatedFatValue != "unrecognized" || monoFatValue != "unrecognized" || polyFatValue != "unrecognized")) {
            try {
                val fatInt = decimalRegex.replace(fatValue, "").toDouble()
                if (sugarsValue != "unrecognized" && sugarsValue != "not found") {
                    val sugarsInt = decimalRegex.replace(sugarsValue, "").toDouble()
                    if (sugarsInt > fatInt) {
                        val scaleFactors = listOf(0.1, 0.01, 0.001, 0.0001)
                        processedForScaling[10] = false
                        for (scale in scaleFactors) {
                            if ((sugarsInt * scale) <= fatInt) {
                                // This break only leaves the loop; the saturated, mono and poly
                                // checks below still run. The same holds for the next two blocks.
                                break
                            }
                        }
                    }
                }
                if (saturatedFatValue != "unrecognized" && saturatedFatValue != "not found") {
                    val satFatInt = decimalRegex.replace(saturatedFatValue, "").toDouble()
                    if (satFatInt > fatInt) {
                        val scaleFactors = listOf(0.1, 0.01, 0.001, 0.0001)
                        processedForScaling[11] = false
                        for (scale in scaleFactors) {
                            if ((satFatInt * scale) <= fatInt) {
                                break
                            }
                        }
                    }
                }
                if (monoFatValue != "unrecognized" && monoFatValue != "not found") {
                    val monoFatInt = decimalRegex.replace(monoFatValue, "").toDouble()
                    if (monoFatInt > fatInt) {
                        val scaleFactors = listOf(0.1, 0.01, 0.001, 0.0001)
                        processedForScaling[12] = false
                        for (scale in scaleFactors) {
                            if ((monoFatInt * scale) <= fatInt) {
                                break
                            }
                        }
                    }
                }
                if (polyFatValue != "unrecognized" && polyFatValue != "not found") {
                    val polyFatInt = decimalRegex.replace(polyFatValue, "").toDouble()
                    if (polyFatInt > fatInt) {
                        val scaleFactors = listOf(0.1, 0.01, 0.001, 0.0001)
                        processedForScaling[13] = false
                        for (scale in scaleFactors) {
                            if ((polyFatInt * scale) <= fatInt) {
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Ignore parse errors
            }
        }
    }

    /**
     * Divides by ten any value above its threshold until it fits, then rewrites the entry. The
     * loop stops two entries short of the end, so the last two entries are never rescaled.
     */
    private fun normalizeNutrientValues(
        valueList: MutableList<String>,
        processedForScaling: MutableList<Any>,
        perServing: Boolean
    ) {
        for (i in 0..(valueList.size - 3)) {
            try {
                val valueText = valueList[i]
                var actualValue: Double? = null
                // Both energy indices are compared in kcal: index 7 is converted from kJ when its
                // unit says so, then written back as kJ.
                if (i == 0 || i == 7) {
                    if (i == 7) {
                        // Inside the let, return@let null only yields null for empty number text;
                        // it does not leave the method.
                        val unit = unitRegex.replace(valueText, "")
                        actualValue = decimalRegex.replace(valueText, "").let { if (it.isNotEmpty()) if (unit.lowercase() == "kj") EnergyMeasure.convertKjToKcal(it.toDouble()) else it.toDouble() else return@let null }
                    } else {
                        actualValue = decimalRegex.replace(valueText, "").let { if (it.isNotEmpty()) it.toDouble() else return@let null }
                    }
                } else {
                    actualValue = when (unitLabels[i]) {
                        "g" -> parseGrams(valueText)
                        "mg" -> parseMilligrams(valueText)
                        else -> null
                    }
                }
                if (actualValue != null) {
                    // With per-serving data the threshold is 1.25 times extraOffsets[i]. Otherwise
                    // gram thresholds are also scaled by serving/100, so a 250 g serving gives
                    // scale 2.5. Energy thresholds are never scaled by serving size.
                    val threshold = if (perServing) {
                        (if (i == 0 || i == 7) extraOffsets[i].toDouble() * 1.25 else if (unitLabels[i] == "g") j_2.g((extraOffsets[i]).toDouble() * 1.25, 100.0) else extraOffsets[i].toDouble() * 1.25)
                    } else {
                        val servingText = decimalRegex.replace(valueList[valueList.lastIndex], "")
                        if (servingText.isEmpty()) {
                            // An empty or non-positive serving amount returns from the whole
                            // method, leaving this and every later index unchanged.
                            return
                        }
                        val servingAmount = servingText.toDouble()
                        if (servingAmount <= 0.0) {
                            return
                        }
                        val scale = servingAmount / 100
                        (if (i == 0 || i == 7) extraOffsets[i].toDouble() * 1.25 else if (unitLabels[i] == "g") j_2.g(extraOffsets[i].toDouble() * 1.25 * scale, 100.0) else extraOffsets[i].toDouble() * 1.25)
                    }
                    // Values above the expected maximum are scaled down by powers of ten
                    var scaledValue: Double = actualValue
                    var needsScaling = false
                    while (scaledValue > threshold) {
                        scaledValue /= 10
                        needsScaling = true
                    }
                    if (needsScaling) {
                        // Per-serving results are written with two decimals and are not flagged.
                        // Per-100 results keep the raw double and are flagged below.
                        if (perServing) {
                            if (i != 7) {
                                valueList[i] = "${"%.2f".format(Locale.ROOT, scaledValue)} ${unitLabels[i]}"
                            } else {
                                // Index 7 is stored back in kJ, truncated to one decimal before
                                // formatting.
                                valueList[i] = "${"%.2f".format(Locale.ROOT, (EnergyMeasure.convertKcalToKj(scaledValue) * 10).toInt() / 10.0)} kJ"
                            }
                        } else {
                            if (i != 7) {
                                valueList[i] = "$scaledValue ${unitLabels[i]}"
                            } else {
                                valueList[i] = "${"%.2f".format(Locale.ROOT, (EnergyMeasure.convertKcalToKj(scaledValue) * 10).toInt() / 10.0)} kJ"
                            }
                            processedForScaling[i] = false
                        }
                    }
                }
            } catch (e: Exception) {
                // Ignore parse errors
            }
        }
    }

    /**
     * Flags index 6 when it exceeds index 2 and both texts contain "g". For example, "30 g"
     * against "20 g" sets processedForScaling[6] to false. The contains check also accepts texts
     * such as "mg".
     */
    private fun checkGramMagnitudes(
        valueList: MutableList<String>,
        processedForScaling: MutableList<Any>
    ) {
        val fatStr = valueList[2]
        val proteinStr = valueList[6]
        if (proteinStr != "unrecognized" && fatStr != "unrecognized") {
            try {
                val fatInt = decimalRegex.replace(fatStr, "").toDouble()
                val proteinInt = decimalRegex.replace(proteinStr, "").toDouble()
                if (proteinStr.contains("g") && fatStr.contains("g") && proteinInt > fatInt) {
                    val scaleFactors = listOf(0.1, 0.01, 0.001, 0.0001)
                    processedForScaling[6] = false
                    for (scale in scaleFactors) {
                        if ((proteinInt * scale) <= fatInt) {
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                // Ignore parse errors
            }
        }
    }

    /**
     * Rewrites a leading zero followed by a digit as a decimal, so "05 g" becomes "0.5 g". Only
     * the first such zero at the start of the text is affected.
     */
    private fun fixLeadingZeros(valueList: MutableList<String>, processedForScaling: MutableList<String>) {
        for (i in valueList.indices) {
            valueList[i] = valueList[i].replace("^0(\\d)".toRegex(), "0.$1")
        }
        for (i in processedForScaling.indices) {
            processedForScaling[i] = processedForScaling[i].replace("^0(\\d)".toRegex(), "0.$1")
        }
    }

    /**
     * Rebuilds each present entry as number text, one space, then unit text. Entries marked
     * "unrecognized" or "not found" are left as they are. Both lists are handled independently.
     */
    private fun separateValueAndUnit(valueList: MutableList<String>, processedForScaling: MutableList<String>) {
        for (i in valueList.indices) {
            if (valueList[i] != "unrecognized" && valueList[i] != "not found") {
                val unitPart = unitRegex.replace(valueList[i], "")
                val numberPart = decimalRegex.replace(valueList[i], "")
                valueList[i] = "$numberPart $unitPart"
            }
        }
        for (i in processedForScaling.indices) {
            if (processedForScaling[i] != "unrecognized" && processedForScaling[i] != "not found") {
                val unitPart = unitRegex.replace(processedForScaling[i], "")
                val numberPart = decimalRegex.replace(processedForScaling[i], "")
                processedForScaling[i] = "$numberPart $unitPart"
            }
        }
    }

    /**
     * unitLabels must be at least as long as valueList; this method has no catch, so a shorter
     * list throws.
     */
    private fun normalizeUnitNames(valueList: MutableList<String>) {
        for (i in valueList.indices) {
            val originalText = valueList[i]
            val unit = unitRegex.replace(originalText, "")
            // A unit that matches the label only when case is ignored is respelled to the label,
            // so "5 MG" with label "mg" becomes "5 mg". String.replace changes every occurrence of
            // that unit text in the entry.
            if (unitLabels[i] == unit || unit.lowercase(Locale.ROOT) == unitLabels[i]?.lowercase(
                    Locale.ROOT
                )
            ) {
                if (unitLabels[i] != unit) {
                    valueList[i] = originalText.replace(unit, unitLabels[i] ?: "")
                }
            }
            // A unit reading "ng" in any case is swapped for the expected label, whatever that
            // label is.
            if (unit.lowercase(Locale.ROOT) == "ng") {
                unitLabels[i]?.let {
                    valueList[i] = originalText.replace(unit, it)
                }
            }
        }
    }

    /**
     * Replaces the unit of an entry that sits at the wrong kind of index, keeping the amount from
     * parseAmount. The number itself is not converted.
     */
    private fun convertEnergyUnits(valueList: MutableList<String>, processedForScaling: MutableList<String>) {
        for (i in valueList.indices) {
            if (isRecognized(valueList[i])) {
                val unit = unitRegex.replace(valueList[i], "")
                // At non-energy indices, a kJ unit or any unit containing "cal" is swapped for the
                // label; for example, "12 kcal" at a gram index becomes the amount followed by
                // "g".
                if (i != 0 && i != 7) {
                    if (unit.lowercase(Locale.ROOT) == "kj" || unit.lowercase(Locale.ROOT).contains("cal")) {
                        valueList[i] = "${parseAmount(valueList[i])} ${unitLabels[i]}"
                    }
                } else {
                    // At the energy indices, any unit other than kj, cal or kcal is replaced by
                    // that index's label.
                    if (unit.lowercase(Locale.ROOT) != "kj" && unit.lowercase(Locale.ROOT) != "cal" && unit.lowercase(Locale.ROOT) != "kcal") {
                        valueList[i] = "${parseAmount(valueList[i])} ${unitLabels[i]}"
                    }
                }
            }
        }
        // processedForScaling gets the same treatment, so both lists stay consistent.
        for (i in processedForScaling.indices) {
            if (isRecognized(processedForScaling[i])) {
                val unit = unitRegex.replace(processedForScaling[i], "")
                if (i != 0 && i != 7) {
                    if (unit.lowercase(Locale.ROOT) == "kj" || unit.lowercase(Locale.ROOT).contains("cal")) {
                        processedForScaling[i] = "${parseAmount(processedForScaling[i])} ${unitLabels[i]}"
                    }
                } else {
                    if (unit.lowercase(Locale.ROOT) != "kj" && unit.lowercase(Locale.ROOT) != "cal" && unit.lowercase(Locale.ROOT) != "kcal") {
                        processedForScaling[i] = "${parseAmount(processedForScaling[i])} ${unitLabels[i]}"
                    }
                }
            }
        }
    }
}
