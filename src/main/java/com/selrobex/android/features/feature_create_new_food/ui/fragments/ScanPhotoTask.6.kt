/*
 * Parses OCR text from a photographed nutrition label into value strings such as "12 g" or "250
 * kJ", and normalizes them into plain numbers. The matching methods share mutable state:
 * textBlocks and ocrText hold the recognized text, and keywordOffsets gives positions in that
 * text. They write results into parallel label and presence lists, using "unrecognized" as the
 * marker for a slot with no value. textLength is set only by isPer100gText or isPerServingText,
 * and it bounds the search windows in extractFirstValue and extractMatchedValue, so one of those
 * checks must run first. filterNutritionEntries prepares OCR elements by position, and
 * handleScanAction sends a result bundle's action to the two constructor callbacks.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_network.task.ContextTask
import uk.OcrResult
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds the per-scan parse state in mutable fields; handleScanAction is the only shown code that
 * calls the two constructor callbacks.
 */
class ScanPhotoTask(
    private val bitmap: Bitmap,
    private val servingType: ServingType,
    private val ioDispatcher: () -> Unit,
    private val onError: () -> Unit
) : ContextTask() {

    private var cropRect: Rect? = null
    private var ocrText: String? = null
    private lateinit var ocrResult: OcrResult
    private var lastIndex = 0
    private var ironPosition = 0
    /**
     * Length of the last text passed to isPer100gText or isPerServingText; the extract methods use
     * it as the upper bound of their search window.
     */
    private var textLength = 0
    private var columnIndex = 0
    private lateinit var currentPrefix: String
    private var hasCalories = false
    private var hasNutritionLabel = false
    private var hasEnergy = false
    private var hasCarbohydrate = false
    private var hasCarbs = false
    private var hasCholesterol = false
    private var hasSodium = false
    private var hasServing = false
    private var hasEnergy2 = false
    private var hasFiber = false
    private var hasPotassium = false
    private var hasSaturatedFat = false

    private var candidates = listOf("")
    /**
     * Matches a number, optional spaces and a weight or volume unit; the trailing word boundary
     * stops "12 gram" from matching as "12 g".
     */
    private val quantityPattern = "(\\d+(\\.\\d+)?)\\s*(g|grams|mg|mcg|kg|ml|mL|milliliter|l|L|lite)\\b"
    private val unitPattern = "(g|grams|mg|mcg|kg|ml|mL|milliliter|l|L|lite)\\b"
    private val caloriePattern = "(\\d+(\\.\\d+)?)\\s*(kJ|Cal|cal|kCal|kCLA)\\b"
    private val numberRegex = Regex("(\\d+(\\.\\d+)?)")
    /**
     * Strips numbers and energy tokens so that normalizeAmounts can tell whether any unit text is
     * left over.
     */
    private val unitRegex = Regex("(\\d+(\\.\\d+)?|kJ|kC|cal)")
    /**
     * Matches two numbers separated by whitespace and followed by a unit, e.g. "100 12 g";
     * parseAmount deletes such runs before parsing.
     */
    private val decimalRegex = Regex("(\\d+(\\.\\d+)?)\\s+(\\d+(\\.\\d+)?)\\s*(g|grams|mg|mcg|kg|ml|mL|milliliter|l|L|lite)\\b")

    private var headerLabels = mutableListOf<String>()
    private var fallbackValues = mutableListOf<String>()
    private var rawValues = mutableListOf<String>()
    private var correctedTokens = mutableListOf<String>()
    private val presenceFlags = mutableListOf<Boolean>()
    /**
     * Declared empty, so every suffix normalizeAmounts looks up here comes back as "".
     */
    private val unitLabels = listOf<String>()

    private var textBlocks = listOf<OcrResult.TextBlock>()
    private var languageCode = ""

    private var keywordVariants = mutableMapOf<String, String>()
    private val collectedItems = mutableListOf<String>()
    private var primaryLabel: String? = null
    private var secondaryLabel: String? = null
    /**
     * Start positions in ocrText, one per slot index; extractFirstValue opens its window from the
     * offset at the index it is given.
     */
    private val keywordOffsets = mutableListOf<Int>()
    private val lineOffsets = mutableListOf<Int>()
    private var secondaryValues = listOf<String>()
    private var secondaryFlags = listOf<Boolean>()

    /**
     * Removes decimalRegex runs and parses what is left; "12.5" gives 12.5, while "12 g" is not
     * removed, fails to parse and returns 0.0.
     */
    private fun parseAmount(s: String): Double {
        return try {
            s.replace(decimalRegex, "").toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
    }

    private fun extractParenthesizedDecimal(s: String): String? {
        val regex = "\\((\\d+(\\.\\d+)?)\\)".toRegex()
        // Returns the whole match including the parentheses, e.g. "(2.5)" from "fat (2.5) g", or
        // null when there is none.
        return regex.find(s)?.value
    }

    // Checks that 4 kcal/g for carbs and protein plus 9 kcal/g for fat lies within 50% of the stated energy.
    private fun isPlausibleTotal(carbs: Double, protein: Double, fat: Double, energy: Double): Boolean {
        // Example: 10 g carbs, 5 g protein and 2 g fat give 40 + 20 + 18 = 78, which lies in
        // 50..150 for an energy of 100, so the result is true.
        val calculated = carbs * 4 + 4 * protein + 9 * fat
        return calculated <= energy * 1.5 && 0.5 * energy <= calculated
    }

    // True when a / b is a power of ten.
    private fun isUnitRatio(a: Double, b: Double): Boolean {
        // A zero numerator would keep ratio at 0, and 0 % 10 is 0, so the loop below would never
        // end; this guard prevents that. Example: 500 / 5 = 100 becomes 10 and then 1, so true; 5
        // / 50 = 0.1 exits at once, so false.
        if (a == 0.0 || b == 0.0) return false
        var ratio = a / b
        while (ratio % 10.0 == 0.0) {
            ratio /= 10.0
        }
        return ratio == 1.0
    }

    private fun classifyValue(
        index: Int,
        isLastField: Boolean,
        usePlainPattern: Boolean = false,
        blockIndex: Int,
        lineIndex: Int,
        lastFieldPattern: String = "(\\d+(\\.\\d+)?)\\s*(g|grams|mg|kg|ml|mL|milliliter|l|L|lite|\u514b|\u6beb\u514b|\u5343\u514b|\u6beb\u5347|\u5347)\\b",
        labels: MutableList<String>,
        presence: MutableList<Boolean>
    ) {
        // Non-final fields look for energy units; the final field uses a weight/volume pattern
        // whose default adds extra unit alternatives written as Unicode escapes.
        var pattern = if (!isLastField) caloriePattern else lastFieldPattern
        if (usePlainPattern) {
            // The unit is optional here, so a bare number such as "12" also counts as a match.
            pattern = "(\\d+(\\.\\d+)?)\\s*(g|grams|mg|mcg|kg|ml|mL|milliliter|l|L|lite)?\\b"
        }
        // A value of -1 for either index means there is no source line, and only the
        // "unrecognized" fallbacks below apply.
        if (blockIndex != -1 && lineIndex != -1) {
            var line = textBlocks[blockIndex]?.lines!![lineIndex].text.lowercase(Locale.ROOT).replace(",", ".")
            // Colons still count toward the 12-character cut because they are removed only
            // afterwards. Example: "1200 kj/287 kcal" is cut to "1200 kj/287 ", and after the
            // slash becomes a dot it yields "1200 kj".
            val maxLength = if (!isLastField && index != keywordVariants.size && index != keywordVariants.size - 1) 12 else line.length
            line = line.substring(0, if (maxLength <= line.length) maxLength else line.length)
            line = line.replace(":", "").replace("/", ".")

            // Only an empty slot, or one marked "unrecognized", is overwritten, so the first
            // accepted match stays in place.
            if (line.contains(numberRegex) && (!presence[index] || labels[index] == "unrecognized")) {
                val matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(line)
                // A line with "%" is rejected even when it matches, so a percentage-of-daily-value
                // line is never taken as an amount.
                if (matcher.find() && !line.contains("%")) {
                    labels[index] = matcher.group()
                    presence[index] = true
                } else if (!isLastField && !presence[index]) {
                    labels[index] = "unrecognized"
                }
            } else if (!isLastField && !presence[index]) {
                labels[index] = "unrecognized"
            } else if (isLastField && !presence[presence.lastIndex]) {
                labels[index] = "unrecognized"
            }
        } else if (!isLastField && !presence[index]) {
            labels[index] = "unrecognized"
        } else if (isLastField && !presence[presence.lastIndex]) {
            labels[index] = "unrecognized"
        }
    }

    private fun extractFirstValue(line: String, index: Int) {
        val matcher = Pattern.compile(quantityPattern).matcher(line.replace("/", "."))
        if (matcher.find()) {
            val value = matcher.group()
            // The window covers up to 8 characters after the matched value, measured from the
            // keyword offset, and is clamped to textLength and to ocrText. ocrText must be
            // non-null, and the start must not exceed the clamped end or substring throws.
            // Example: offset 40 and match "12 g" give the range 44..52.
            val endSearch = if ((keywordOffsets[index] + value.length + 8) <= textLength) (keywordOffsets[index] + value.length + 8) else textLength
            val substring = ocrText!!.substring((keywordOffsets[index] + value.length), endSearch.coerceAtMost(ocrText!!.length))

            if (substring.contains(numberRegex) && (!presenceFlags[index] || headerLabels[index] == "unrecognized")) {
                val unitMatcher = Pattern.compile(unitPattern).matcher(substring)
                if (unitMatcher.find()) {
                    // The result goes into the last slot of headerLabels and presenceFlags, not
                    // the slot at index, which is only used in the guard above.
                    headerLabels[headerLabels.size - 1] = unitMatcher.group()
                    presenceFlags[presenceFlags.lastIndex] = true
                } else if (!presenceFlags[presenceFlags.lastIndex]) {
                    val parenValue = extractParenthesizedDecimal(substring)
                    if (parenValue != null) {
                        headerLabels[headerLabels.size - 1] = parenValue
                        presenceFlags[presenceFlags.lastIndex] = true
                    }
                    // With no unit and no parenthesized number, the last slot is marked
                    // "unrecognized".
                    if (parenValue == null) headerLabels[headerLabels.size - 1] = "unrecognized"
                }
            }
        }
    }

    private fun extractMatchedValue(line: String, index: Int) {
        val matcher = Pattern.compile(quantityPattern).matcher(line.replace("/", "."))
        if (matcher.find()) {
            val value = matcher.group()
            // Unlike extractFirstValue, the window starts from the match position inside line,
            // applied to ocrText as-is.
            val endSearch = if ((matcher.start() + value.length + 8) <= textLength) (matcher.start() + value.length + 8) else textLength
            // The start is one character before the end of the match. Example: "fat 3.5 g" matches
            // at 4 with length 5, giving the range 8..17 when textLength allows it.
            val substring = ocrText!!.substring(matcher.start() + value.length - 1, endSearch.coerceAtMost(ocrText!!.length))

            if (substring.contains(numberRegex) && (!presenceFlags[index] || headerLabels[index] == "unrecognized")) {
                val unitMatcher = Pattern.compile(unitPattern).matcher(substring)
                if (unitMatcher.find()) {
                    headerLabels[headerLabels.size - 1] = unitMatcher.group()
                    presenceFlags[presenceFlags.lastIndex] = true
                } else if (!presenceFlags[presenceFlags.lastIndex]) {
                    val parenValue = extractParenthesizedDecimal(substring)
                    if (parenValue != null) {
                        headerLabels[headerLabels.size - 1] = parenValue
                        presenceFlags[presenceFlags.lastIndex] = true
                    }
                    if (parenValue == null) headerLabels[headerLabels.size - 1] = "unrecognized"
                }
            }
        }
    }

    private fun normalizeAmounts(lines: MutableList<String>): List<String> {
        for (i in lines.indices) {
            val value = lines[i]
            // Sentinel entries are left untouched so that callers can still tell them apart.
            if (value == "unrecognized" || value == "not found") continue
            val numeric = parseAmount(value)
            val unit = unitRegex.replace(value, "")
            // Only entries made purely of numbers or energy tokens are rewritten, and the
            // second-to-last entry is always skipped. Example: "12.0" becomes "12", "12.50"
            // becomes "12.5", and "12 g" keeps " g" and stays as it is.
            if (unit.isEmpty() && i != lines.size - 2) {
                val suffix = unitLabels.getOrElse(i) { "" }
                lines[i] = if (numeric % 1.0 == 0.0) "${String.format("%.0f", numeric)}${suffix}" else "${numeric}${suffix}"
            }
        }
        // Returns the same list it was given, now changed in place.
        return lines
    }

    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // The filter flag smooths the resampled result; a 90-degree turn swaps the output width
        // and height.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    private fun isRecognized(text: String?): Boolean {
        return text != null && text != "unrecognized" && text != "not found"
    }

    private fun isPer100gText(text: String?): Boolean {
        val lower = text!!.lowercase(Locale.ROOT)
        // Side effect: sets textLength, which the extract methods need. text must be non-null.
        textLength = lower.length
        // Any text containing "per100" is accepted, so the longer checks never change the result;
        // "per 100g" with a space does not match.
        return textLength > 0 && (lower.contains("per100g") || lower.contains("per100ml") || lower.contains("per100mi") || lower.contains("per100"))
    }

    private fun isPerServingText(text: String?): Boolean {
        val lower = text!!.lowercase(Locale.ROOT)
        textLength = lower.length
        return textLength > 0 && (lower.contains("per serving") || lower.contains("per serve") || lower.contains("perserving") || lower.contains("perserve"))
    }

    private fun filterLines(lines: MutableList<String>): List<String> {
        return normalizeAmounts(lines)
    }

    private fun filterNutritionEntries(
        entries: List<OcrResult.TextElement>,
        maxBottom: Int,
        maxRight: Int
    ): List<CustomLine> {
        val result = mutableListOf<CustomLine>()
        for (entry in entries) {
            when {
                // Elements ending above maxBottom are kept as they are unless they mention kj or
                // cal; a null bounding box throws here.
                entry.boundingBox?.bottom!! <= maxBottom && !entry.text.lowercase(Locale.ROOT).contains("kj") && !entry.text.lowercase(Locale.ROOT).contains("cal") -> {
                    result.add(CustomLine(entry.boundingBox, entry.text))
                }
                // Energy elements at least 100 px above maxBottom, and any element left of
                // maxRight, are also kept unsplit.
                entry.boundingBox?.bottom!! <= maxBottom - 100 -> {
                    result.add(CustomLine(entry.boundingBox, entry.text))
                }
                entry.boundingBox?.right!! < maxRight -> {
                    result.add(CustomLine(entry.boundingBox, entry.text))
                }
                else -> {
                    // Only the count below uses this adjusted text, in which "ki" becomes "kJ";
                    // the pattern also accepts the letter O as a zero.
                    var text = entry.text.replace("ki", "kJ").replace(",", ".")
                    val pattern = Pattern.compile("((\\d+(\\.\\d+)?)|O|o)\\s*(kJ|Ki|Cal|cal|kcal|kCal)\\b", Pattern.CASE_INSENSITIVE)
                    val matcher = pattern.matcher(text)
                    var matchCount = 0
                    while (matcher.find()) matchCount++
                    if (matchCount > 1 && entry.elements.size > 1) {
                        val children = entry.elements
                        var i = 0
                        while (i < children.size) {
                            val child = children[i]
                            if (pattern.matcher(child.text).find()) {
                                result.add(CustomLine(child.boundingBox, child.text.replace(",", ".")))
                                i++
                            } else if (i + 1 < children.size && pattern.matcher(children[i].text + children[i + 1].text).find()) {
                                result.add(CustomLine(Rect(children[i].boundingBox?.left ?: 0, entry.boundingBox?.top ?: 0, children[i + 1].boundingBox?.right ?: 0, entry.boundingBox?.bottom ?: 0), (children[i].text + children[i + 1].text).replace(",", ".")))
                                i += 2
                            } else {
                                result.add(CustomLine(child.boundingBox, child.text.replace(",", ".")))
                                i++
                            }
                        }
                    } else {
                        result.add(CustomLine(entry.boundingBox, entry.text.replace(",", ".")))
                    }
                }
            }
        }
        return result
    }

    private fun handleScanAction(result: Bundle) {
        // Any other action, or a bundle without the key, does nothing.
        when (result.getString("key_action")) {
            "scan_again" -> {
                onError()
                ioDispatcher()
            }
            "dismiss" -> ioDispatcher()
        }
    }
}
