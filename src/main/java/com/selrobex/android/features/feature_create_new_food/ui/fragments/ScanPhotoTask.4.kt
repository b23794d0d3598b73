/*
 * Helpers that compare two candidate rows of amount tokens (with units such as g, mg, mcg, cal,
 * kj), check each row's units and cross-value consistency, and pick which row to keep. They also
 * select a text column under a crop area, convert amounts to grams or milligrams, and identify the
 * language of the scanned text in the background. The lateinit regexes, unitLabels, knownFlags and
 * columns must be assigned before any helper that reads them runs. Results go into fields
 * (hasNutritionLabel, selectedColumn, fallbackColumn, languageCode) rather than being returned.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.graphics.Bitmap
import android.graphics.Rect
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.ui.fragments.AbstractFragment
import com.google.mlkit.nl.languageid.LanguageIdentification
import kotlin.math.log10

internal class ScanPhotoTask : ContextTask() {
    private lateinit var bitmap: Bitmap
    private lateinit var fragment: AbstractFragment
    private lateinit var servingType: ServingType
    private lateinit var listener: (Any?) -> Unit
    private lateinit var callback: () -> Unit
    /**
     * When null, selectGroupBelow returns false without touching the column fields.
     */
    private var cropRect: Rect? = null
    /**
     * Only the first element of each inner list supplies the horizontal span used to match a
     * column, so every inner list needs at least one element.
     */
    private lateinit var columns: List<List<TextElement>>
    private var selectedColumn: List<TextElement>? = null
    private var fallbackColumn: List<TextElement>? = null
    /**
     * Removing unitRegex matches leaves the unit text and removing decimalRegex matches leaves the
     * number text; the parse helpers rely on this split.
     */
    private lateinit var unitRegex: Regex
    private lateinit var decimalRegex: Regex
    /**
     * Indexed by token position, so it must be at least as long as any row passed to
     * hasInvalidUnits.
     */
    private lateinit var unitLabels: List<String>
    /**
     * Compared with the OCR row by list equality in chooseBestTokens; while null it never matches.
     */
    private var hasUnit: List<String>? = null
    private var fieldTokens: List<String>? = null
    /**
     * One flag per token position; a false flag turns "unrecognized" into "not found" at that
     * position.
     */
    private lateinit var knownFlags: List<Boolean>

    private var hasNutritionLabel = false
    private var ocrText: String? = null
    /**
     * Starts at 0, so the first language with positive confidence replaces it; on equal confidence
     * the earlier language is kept.
     */
    private var languageConfidence = 0f
    private var languageCode: String? = null

    // Keeps the tag of the most confident language identified in the scanned text
    private fun identifyLanguage() {
        val text = ocrText
        if (text != null) {
            // The lookup is asynchronous, so languageCode is still unset when this method returns.
            val client = LanguageIdentification.getClient()
            client.identifyPossibleLanguages(text)
                .addOnSuccessListener { languages ->
                    for (language in languages) {
                        val tag = language.languageTag
                        val confidence = language.confidence
                        if (languageConfidence < confidence) {
                            languageConfidence = confidence
                            languageCode = tag
                        }
                    }
                }
                .addOnFailureListener { }
                .addOnCompleteListener { client.close() }
        }
    }

    /**
     * Counts index triples i<j<k among the non-zero values where isUnitRatio holds for both (i, j)
     * and (i, k); with fewer than three non-zero values the loop ranges are empty and the result
     * is 0.
     */
    private fun countMatchingTriples(list: List<Double>): Int {
        val filtered = list.filter { it != 0.0 }
        var count = 0
        for (i in 0 until filtered.size - 2) {
            for (j in i + 1 until filtered.size - 1) {
                for (k in j + 1 until filtered.size) {
                    if (isUnitRatio(filtered[i], filtered[j]) && isUnitRatio(filtered[i], filtered[k])) {
                        count++
                    }
                }
            }
        }
        return count
    }

    private fun parseNumbers(tokens: List<String>): List<Double> {
        // Tokens whose remaining text does not parse are dropped, so the result can be shorter
        // than the input and its positions need not line up with it.
        return tokens.mapNotNull { decimalRegex.replace(it, "").toDoubleOrNull() }
    }

    private fun findParenthesizedMatch(str: String, pattern: Regex): String? {
        
        // Non-greedy, so only the first parenthesized group is checked, and its whole inner text
        // must match the given pattern.
        val regex = Regex("\\((.*?)\\)")

        val matchResult = regex.find(str)

       
        return matchResult?.let {
            val b_str = it.groupValues[1] 
            if (pattern.matches(b_str)) b_str else null
        } 
    }
    
    private fun extractParenthesizedDecimal(input: String): String {
        val openIndex = input.indexOf('(')
        val closeIndex = input.indexOf(')')
        if (openIndex == -1 || closeIndex == -1 || openIndex >= closeIndex) return ""

        val inner = input.substring(openIndex + 1, closeIndex).trim()
        // Only the first '(' and the first ')' are used. Example: "(2.59)" gives "2.5", while
        // "(9)" gives "" because a digit must come before the final 9.
        if (inner.isEmpty() || inner.last() != '9') return ""

        // Number in the parentheses that ends with the digit 9
        val match = Regex("""\d+(\.\d+)?9$""").find(inner)
        return match?.value?.dropLast(1) ?: ""
    }

    private fun chooseBestTokens(ocrList: MutableList<String>, mlList: MutableList<String>): MutableList<String> {
        // Counted on the normalized lists; these counts are reused below even after mlList has
        // been changed.
        val mlNotFoundCount = normalizeValues(mlList).count { it == "unrecognized" || it == "not found" }
        val ocrNotFoundCount = normalizeValues(ocrList).count { it == "unrecognized" || it == "not found" }

        // The ML row is taken early only if the OCR row fails hasIron, the row is plausible and
        // the OCR numbers contain at least one ratio triple.
        if (!hasIron(ocrList)) {
            hasNutritionLabel = !isPlausibleRow(ocrNotFoundCount, mlNotFoundCount, mlList)
            if (!isPlausibleRow(ocrNotFoundCount, mlNotFoundCount, mlList) || countMatchingTriples(parseNumbers(ocrList)) < 1) {
                // ocrList is OK, continue
            } else {
                val normalizedMlList = normalizeValues(mlList)
                return normalizedMlList
            }
        }
        // Uses list equality, so this branch needs both hasUnit and fieldTokens to hold the same
        // values as the OCR row.
        if (!(ocrList == hasUnit && hasUnit == fieldTokens)) {
            // Not a case we handle, continue to next checks
        } else if (isPlausibleRow(ocrNotFoundCount, mlNotFoundCount, mlList)) {
            val normalizedMlList = normalizeValues(mlList)
            return normalizedMlList
        }

        if (hasDuplicatePositiveValues(ocrList) && !isNutrientConsistent(ocrList)) {
            if (isPlausibleRow(ocrNotFoundCount, mlNotFoundCount, mlList)) {
                val normalizedMlList = normalizeValues(mlList)
                return normalizedMlList
            }
        }

        // Despite the names, the first count is taken on the raw OCR row and the second on the raw
        // ML row.
        val mlNotFounds = ocrList.count { it == "unrecognized" || it == "not found" }
        val ocrNotFounds = mlList.count { it == "unrecognized" || it == "not found" }

        var bestTokens = ocrList
        // Example: 3 misses in OCR and 2 in ML gives 3 >= 1, so the last two recognized OCR values
        // are written into the caller's mlList. Both rows need at least two entries.
        if (mlNotFounds >= ocrNotFounds - 1) {
            if (ocrList[ocrList.size - 2] != "unrecognized" && ocrList[ocrList.size - 2] != "not found") {
                mlList[mlList.size - 2] = ocrList[ocrList.size - 2]
            }
            if (ocrList[ocrList.size - 1] != "unrecognized" && ocrList[ocrList.size - 1] != "not found") {
                mlList[mlList.size - 1] = ocrList[ocrList.size - 1]
            }
            bestTokens = if (isPlausibleRow(ocrNotFoundCount, mlNotFoundCount, mlList)) mlList else ocrList
        }

        val normalizedBestTokens = normalizeValues(bestTokens)

        val notFoundCount = normalizedBestTokens.count { it == "unrecognized" || it == "not found" }
        // When every entry is missing, any "unrecognized" entries become "not found".
        if (notFoundCount == normalizedBestTokens.size) {
            for (i in normalizedBestTokens.indices) {
                normalizedBestTokens[i] = "not found"
            }
        }

        for (i in normalizedBestTokens.indices) {
            if (normalizedBestTokens[i] == "unrecognized" && !knownFlags[i]) {
                normalizedBestTokens[i] = "not found"
            }
        }

        // The first position falls back to the raw OCR value, then to the raw ML value, skipping
        // the normalized forms.
        if (normalizedBestTokens[0] == "unrecognized" || normalizedBestTokens[0] == "not found") {
            if (ocrList[0] != "unrecognized" && ocrList[0] != "not found") {
                normalizedBestTokens[0] = ocrList[0]
            } else if (mlList[0] != "unrecognized" && mlList[0] != "not found") {
                normalizedBestTokens[0] = mlList[0]
            }
        }

        return normalizedBestTokens
    }

    private fun hasDuplicatePositiveValues(values: List<String>): Boolean {
        val nums = values.filter { isRecognized(it) && parseAmount(it) > 0.0 }
        // Duplicates are compared on the token text, so "5g" and "5 g" count as different values.
        return nums.distinct().size < nums.size
    }

    /**
     * Treats the last token as the total and checks positions 1, 2 and 3 against it after
     * converting mg to a thousandth. Example: a total of 50 with 60 at position 2 returns false. A
     * total that is not recognized returns true, and rows need at least four tokens.
     */
    private fun isNutrientConsistent(tokens: List<String>): Boolean {
        val calories = tokens.last()
        val calFromFat = tokens[3]
        val carb = tokens[1]

        if (!isRecognized(calories)) return true

        val kcal = parseAmount(calories).let {
            if (unitRegex.replace(calories, "") == "mg") it / 1000.0 else it
        }

        val fat = tokens[2]
        if (isRecognized(calFromFat)) {
            val fraw = parseAmount(calFromFat)
            val isMg = unitRegex.replace(calFromFat, "") == "mg"
            if (kcal < if (isMg) fraw / 1000.0 else fraw) return false
        }

        if (isRecognized(fat)) {
            val raw = parseAmount(fat)
            val isMg = unitRegex.replace(fat, "") == "mg"
            if (kcal < if (isMg) raw / 1000.0 else raw) return false
        }

        if (isRecognized(carb)) {
            val raw = parseAmount(carb)
            val isMg = unitRegex.replace(carb, "") == "mg"
            if (kcal < if (isMg) raw / 1000.0 else raw) return false
        }

        return true
    }

    /**
     * Returns false at the first recognized token that breaks a rule and true otherwise. The unit
     * text is lowercased and stripped of spaces, then compared exactly, so "kcal" does not count
     * as "cal" here.
     */
    private fun hasInvalidUnits(tokens: List<String>): Boolean {
        for (i in tokens.indices) {
            if (!isRecognized(tokens[i])) continue
            val nonNumeric = unitRegex.replace(tokens[i], "")
                .replace(" ", "").lowercase()

            if (i != 0 && i != 7 && (nonNumeric == "cal" || nonNumeric == "kj")) {
                return false
            }
            if ((i == 0 || i == 7) && (nonNumeric == "g" || nonNumeric == "mg" || nonNumeric == "mcg")) {
                return false
            }
            if (unitLabels[i] != "mcg" && nonNumeric == "mcg") {
                return false
            }
        }
        return true
    }

    // False when an energy unit appears outside positions 0 and 7, or when two values are equal or differ by a power of ten
    private fun hasIron(tokens: List<String>): Boolean {
        for (i in tokens.indices) {
            if (i != 0 && i != 7) {
                val raw = unitRegex.replace(tokens[i], "").lowercase()
                // Uses contains("cal"), so "kcal" counts as an energy unit here, unlike in
                // hasInvalidUnits.
                if (raw != "kj" && !raw.contains("cal")) continue
                return false
            }
        }

        var suspicious = 0
        for (i in tokens.indices) {
            for (j in i + 1 until tokens.size) {
                val first = parseAmount(tokens[i])
                val second = parseAmount(tokens[j])
                if (first == 0.0 && second == 0.0) continue
                if (first == second) suspicious++
                if (first > second && log10(first / second) % 1 == 0.0) suspicious++
                if (second > first && log10(second / first) % 1 == 0.0) suspicious++
            }
        }
        return suspicious <= 0
    }

    private fun selectGroupBelow(startY: Int): Boolean {
        val region = cropRect ?: return false
        // Runs only when the crop ends less than 100 pixels below startY. Example: startY 500 with
        // a bottom edge of 550 goes ahead.
        if (region.bottom < startY + 100) {
            val midX = (region.left + region.right) / 2
            var targetIndex: Int = -1
            columns.forEachIndexed { index, column ->
                val left = column[0].rect.left
                val right = column[0].rect.right
                // This is a sum of the two edges, so averageCenter is the column's horizontal
                // midpoint.
                val width = left + right
                val averageCenter = width / 2
                val withinCenter = left <= midX && midX < right
                val overlapCenter = averageCenter < region.right && region.left <= averageCenter
                // A column matches if it contains the crop's midpoint or its own midpoint lies
                // inside the crop. Example: a crop from 100 to 300 has midpoint 200, which falls
                // inside a column from 150 to 250. The loop does not stop at a match, so the last
                // matching column wins.
                if (withinCenter || overlapCenter) {
                    targetIndex = index
                    selectedColumn = column
                }
            }
            if (targetIndex != -1) {
                val others = columns.filterIndexed { index, _ -> index != targetIndex }
                // The fallback is the largest other column; on a tie in size, maxByOrNull keeps
                // the first one.
                fallbackColumn = others.maxByOrNull { it.size }
            }
            // selectedColumn and fallbackColumn are not cleared when nothing matches, so values
            // from an earlier call remain.
            return targetIndex != -1
        }
        return false
    }

    private fun parseGrams(token: String): Double? {
        try {
            val unit = unitRegex.replace(token, "")
            val numStr = decimalRegex.replace(token, "")
            if (numStr.isEmpty()) return null
            return when {
                // Unit names are compared case-insensitively. Example: number 250 with unit "mg"
                // gives 0.25, and "kg" multiplies by 1000.
                unit.lowercase() == "kg" -> numStr.toDouble() * 1000.0
                unit.lowercase() == "mg" -> numStr.toDouble() / 1000.0
                unit.isEmpty() && numStr.isEmpty() -> null
                unit.lowercase() == "g" || unit.isEmpty() -> numStr.toDouble()
                else -> null
            }
        } catch (_: Exception) {
            // A number part that does not parse as a double ends up here and returns null.
            return null
        }
    }

    private fun parseMilligrams(token: String): Double? {
        try {
            val unit = unitRegex.replace(token, "")
            val numStr = decimalRegex.replace(token, "")
            if (numStr.isEmpty()) return null
            return when {
                // Unlike parseGrams, "kg" is not handled and returns null, while "grams" is
                // accepted. A bare number is taken as milligrams already.
                unit.lowercase() == "g" || unit.lowercase() == "grams" -> 1000.0 * numStr.toDouble()
                unit.lowercase() == "mg" -> numStr.toDouble()
                unit.isEmpty() && numStr.isNotEmpty() -> numStr.toDouble()
                else -> null
            }
        } catch (_: Exception) {
            return null
        }
    }
}
