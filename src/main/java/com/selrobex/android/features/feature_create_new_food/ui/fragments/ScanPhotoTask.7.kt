/*
 * Reads nutrition values out of the OCR result of a label photo, keeping all working state in the
 * task's fields between calls. extractField finds a field's value in a short slice of ocrText that
 * starts at the label's character offset in labelKeys. locateRowValue finds it by geometry
 * instead, scanning textBlocks for an element on the same row as the label's box and handing the
 * chosen indices to classifyValue. normalizeGramValues then rewrites gram values whose "g" was
 * read as a trailing 8 or 9. The lateinit fields must be assigned before any of these run, and the
 * per-field lists must all be indexed by the same field index.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.graphics.Bitmap
import android.graphics.Matrix
import com.selrobex.android.cores.core_network.task.ContextTask
import ocr.model.TextBlock
import java.util.regex.Pattern
import kotlin.math.abs

class ScanPhotoTask : ContextTask() {
    /**
     * Full recognized text that extractField slices by label offset; isPlausibleRow treats null
     * like text that contains "calorie".
     */
    private var ocrText: String? = null
    private var labelA: String? = null
    private var labelB: String? = null
    /**
     * Upper bound for slice ends in extractField.
     */
    private var textLength = 0

    /**
     * Column bounds for the left column; a search uses only start and end, but runs only when none
     * of the four equals -10000.
     */
    private var leftRangeTop = 0
    private var leftRangeBottom = 0
    private var leftRangeStart = 0
    private var leftRangeEnd = 0
    /**
     * Same as the left bounds, for the serving column, whose results go into headerLabels and
     * fieldTokens.
     */
    private var servingRangeTop = 0
    private var servingRangeBottom = 0
    private var servingRangeStart = 0
    private var servingRangeEnd = 0

    /**
     * Every entry must be non-null, because each scan unwraps it with !!.
     */
    private var textBlocks: List<TextBlock?> = ArrayList()
    private var leftBlocks: MutableList<String> = ArrayList()
    private var correctedTokens = ArrayList<TextBlock?>()
    /**
     * Recognition flags paired with leftBlocks, filled from the left column search.
     */
    private val isPresent = ArrayList<Boolean>()
    /**
     * Per-field value text; extractField writes "unrecognized" into a slot only while its
     * fieldTokens flag is false.
     */
    private var headerLabels: MutableList<String> = ArrayList()
    /**
     * Per-field flag that a value was matched; a set flag protects the slot unless it holds
     * "unrecognized".
     */
    private val fieldTokens: MutableList<Boolean> = ArrayList()

    private var hasLeftRange = false
    private var hasPerServing = false

    /**
     * Character offset of each field's label in ocrText; 0 makes extractField skip the field.
     */
    private lateinit var labelKeys: List<Int>
    private lateinit var matchedBoxes: List<String>
    /**
     * Per-field unit; normalizeGramValues changes only entries whose unit is "g".
     */
    private lateinit var expectedUnits: List<String?>

    /**
     * Its "carbohydrate" entry sets the slice length for field 2 in extractField.
     */
    private lateinit var keywordVariants: Map<String, List<String>>
    private lateinit var unitPattern: String
    private lateinit var caloriePattern: String
    private lateinit var numberRegex: Regex
    private lateinit var digitsRegex: Regex
    /**
     * What is left after this regex is parsed as the number, so a remaining dot selects Double.
     */
    private lateinit var nonDigitsRegex: Regex

    // When more than one value is read in grams, a trailing "8" or "9" on a gram value
    // without its own unit is taken as a misread "g" and dropped.
    private fun normalizeGramValues(values: MutableList<String>): MutableList<String> {
        val size = values.size
        // "unrecognized" is excluded because it contains a "g" itself; "not found" has none.
        val gramCount = values.count { it.contains("g") && !it.contains("unrecognized") }
        if (gramCount > 1) {
            for (index in 0 until size) {
                val value = values[index]
                if (value != "unrecognized" && value != "not found") {
                    // "0 9" and "09" both become "0 g".
                    if (value.replace(" ", "") == "09") {
                        values[index] = "0 g"
                    } else {
                        // "12.5g" gives the Double 12.5, while "128" gives the Int 128.
                        val number: Number = if (nonDigitsRegex.replace(value, "").contains(".")) {
                            nonDigitsRegex.replace(value, "").toDouble()
                        } else {
                            nonDigitsRegex.replace(value, "").toInt()
                        }
                        // A value written only in digits leaves an empty unit, which is the only
                        // case that is rewritten.
                        val unit = digitsRegex.replace(value, "").replace(" ", "")
                        if (expectedUnits[index].toString() == "g" && (unit.isEmpty() || unit == "")) {
                            val numberText = number.toString()
                            val dotIndex = numberText.indexOf(".")
                            // Goes on when there is no dot or the last digit is 0: 128 and 18.0 go
                            // on, 12.5 is skipped.
                            if (dotIndex == -1 || numberText.length - 2 != dotIndex || numberText[numberText.length - 1] == '0') {
                                // Any value not ending in 8 or 9 is left untouched, so "125" stays
                                // "125".
                                if (!number.toString().replace(" ", "").let { if (it.contains(".")) it.trimEnd('0').trimEnd('.') else it }.endsWith("8", true)) {
                                    if (!number.toString().replace(" ", "").let { if (it.contains(".")) it.trimEnd('0').trimEnd('.') else it }.endsWith("9", true)) {
                                        continue
                                    }
                                }
                                var trimmed = value.replace(" ", "").let { if (it.contains(".")) it.trimEnd('0').trimEnd('.') else it }
                                val lastChar = trimmed.substring(trimmed.length - 1)
                                val lastCharIndex = trimmed.lastIndexOf(lastChar)
                                if (lastCharIndex != -1) {
                                    // Drops the final character, the trailing "8" or "9": "128"
                                    // becomes "12 g". Trailing decimal zeros and a dot are trimmed
                                    // first, so "18.0" becomes "18" and then "1 g".
                                    trimmed = trimmed.substring(0, lastCharIndex) +
                                        trimmed.substring(lastCharIndex + lastChar.length)
                                }
                                // A lone "8" or "9" leaves nothing after the cut and becomes "0
                                // g".
                                if (trimmed == "") {
                                    trimmed = "0"
                                }
                                values[index] = "$trimmed g"
                            }
                        }
                    }
                }
            }
        }
        // The same list is changed in place and returned.
        return values
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering; for 90 or 270 degrees, the
     * width and height swap.
     */
    private fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
    }

    /**
     * Gives the same result as rotateBitmap(bitmap, 180f).
     */
    private fun rotate180(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(180f)
        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
    }

    private fun isPlausibleRow(
        leftEdge: Int,
        rightEdge: Int,
        boundData: List<String>
    ): Boolean {
        // Edges within 2 pixels, such as 100 and 101, count as a zero-width row.
        val centerWidth = abs(leftEdge - rightEdge)
        // Returns false only for a narrow row when hasInvalidUnits is false and the text is
        // missing or mentions "calorie".
        if (centerWidth <= 2 && !hasInvalidUnits(boundData)) {
            val text = ocrText
            if (text == null || text.contains("calorie", ignoreCase = true)) {
                return false
            }
        }
        return true
    }

    private fun extractField(
        fieldIndex: Int,
        isKeyConfidence: Boolean,
        extractValueOnly: Boolean = false
    ) {
        // The key-confidence field matches caloriePattern and the others match unitPattern;
        // extractValueOnly replaces both with a bare number, so "12.5 g" yields "12.5 ".
        var unitRegexPattern: String
        if (!isKeyConfidence) {
            unitRegexPattern = unitPattern
        } else {
            unitRegexPattern = caloriePattern
        }
        if (extractValueOnly) {
            unitRegexPattern = "(\\d+(\\.\\d+)?)"
                .plus("\\s*")
                .plus("\\b")
        }
        // A zero offset skips the slice and goes straight to marking the field unrecognized.
        if (labelKeys[fieldIndex] != 0) {
            // Slice length: 12 characters, or 24 for the key-confidence or second-to-last field.
            var neighbor = 12
            if (isKeyConfidence || fieldIndex == labelKeys.lastIndex - 1) {
                neighbor = 24
            }
            // For field 2, the longest carbohydrate variant plus 10 is used: with "carbs" and
            // "carbohydrate" this gives 22. An empty variant list throws.
            if (fieldIndex == 2) {
                val names = keywordVariants["carbohydrate"]
                if (names != null) {
                    val iterator = names.iterator()
                    if (!iterator.hasNext()) {
                        throw NoSuchElementException()
                    }
                    neighbor = iterator.next().length
                    while (iterator.hasNext()) {
                        val length = iterator.next().length
                        if (neighbor < length) {
                            neighbor = length
                        }
                    }
                }
                neighbor += 10
            }

            var slice: String?
            try {
                // The end is capped at textLength; ":" is dropped and "/" becomes ".", so "Fat:
                // 3/5g" reads "Fat 3.5g". An offset past textLength makes start exceed end, and
                // the whole text is used instead.
                slice = ocrText!!.substring(
                    labelKeys[fieldIndex].coerceAtLeast(0),
                    (labelKeys[fieldIndex] + neighbor).coerceAtMost(textLength)
                        .coerceAtLeast(0)
                ).replace(":", "").replace("/", ".")
            } catch (e: StringIndexOutOfBoundsException) {
                slice = ocrText
            }

            if (slice != null) {
                // Matching runs only when the slice has a number and the field is still unset or
                // "unrecognized".
                if (numberRegex.containsMatchIn(slice) && (!fieldTokens[fieldIndex] || headerLabels[fieldIndex] == "unrecognized")) {
                    val matcher = Pattern.compile(unitRegexPattern, Pattern.CASE_INSENSITIVE)
                        .matcher(slice)

                    if (matcher.find()) {
                        val matched = matcher.group()

                        // A key-confidence match is dropped once the last slot already holds a
                        // real value.
                        if (isKeyConfidence && headerLabels[headerLabels.lastIndex] != "unrecognized") {
                            return
                        }

                        headerLabels[fieldIndex] = matched
                        fieldTokens[fieldIndex] = true
                    } else if (!isKeyConfidence) {
                        if (!fieldTokens[fieldIndex]) {
                            headerLabels[fieldIndex] = "unrecognized"
                        }
                    } else {
                        // With no unit match, the key-confidence field falls back to
                        // extractFirstValue on the same slice.
                        extractFirstValue(slice, fieldIndex)
                    }
                } else if (!isKeyConfidence && !fieldTokens[fieldIndex]) {
                    headerLabels[fieldIndex] = "unrecognized"
                } else if (isKeyConfidence && !fieldTokens[fieldTokens.lastIndex]) {
                    headerLabels[headerLabels.lastIndex] = "unrecognized"
                }
            }
        } else if (!isKeyConfidence && !fieldTokens[fieldIndex]) {
            headerLabels[fieldIndex] = "unrecognized"
        } else if (isKeyConfidence && !fieldTokens[fieldTokens.lastIndex]) {
            headerLabels[headerLabels.lastIndex] = "unrecognized"
        }
    }

    // Looks for the text element on the same row as the field's label box ("top:bottom:left:right"):
    // first inside each known column range, then the leftmost element on that row.
    private fun locateRowValue(
        fieldIndex: Int,
        useBoundedSearch: Boolean,
        criticalMatch: Boolean
    ) {
        val blocks = textBlocks
        val elementBox = matchedBoxes[fieldIndex]
        val parts = elementBox.split(":")
        // The box must have four integer parts, or parsing throws.
        val searchTop = parts[0].toInt()
        val searchBottom = parts[1].toInt()
        val searchLeft = parts[2].toInt()
        val searchRight = parts[3].toInt()

        if (hasLeftRange && leftRangeTop != -10000 && leftRangeBottom != -10000
            && leftRangeStart != -10000 && leftRangeEnd != -10000
        ) {
            var targetBlockIndex = -1
            var targetElementIndex = -1

            // Takes the first element, in block and then element order, whose vertical span
            // overlaps the label's band and whose center lies strictly inside the column. An
            // element starting at the label's own left edge is excluded. Example: for a label at
            // 100–140, an element at 120–160 spanning 300–360 has center 330 and falls inside a
            // column of 250–400.
            search@ for (blockIndex in 0 until blocks.size) {
                for (elementIndex in 0 until blocks[blockIndex]?.elements()!!.size) {
                    val rect = blocks[blockIndex]?.elements()!![elementIndex].boundingBox()
                    val xrange = (rect?.left!! + rect.right) / 2
                    if (rect.top < searchBottom
                        && rect.bottom > searchTop
                        && leftRangeStart < xrange
                        && leftRangeEnd > xrange
                        && rect.left != searchLeft
                    ) {
                        targetBlockIndex = blockIndex
                        targetElementIndex = elementIndex
                        break@search
                    }
                }
            }

            // The indices stay at -1 when no element matched, and these results go into the
            // left-column lists.
            classifyValue(
                fieldIndex,
                useBoundedSearch,
                criticalMatch,
                targetBlockIndex,
                targetElementIndex,
                values = leftBlocks,
                recognized = isPresent
            )
        }

        if (hasPerServing && servingRangeTop != -10000 && servingRangeBottom != -10000
            && servingRangeStart != -10000 && servingRangeEnd != -10000
        ) {
            var targetBlockIndex = -1
            var targetElementIndex = -1

            search@ for (blockIndex in 0 until blocks.size) {
                for (elementIndex in 0 until blocks[blockIndex]?.elements()!!.size) {
                    val rect = blocks[blockIndex]?.elements()!![elementIndex].boundingBox()
                    val xrange = (rect?.left!! + rect.right) / 2
                    if (rect.top < searchBottom
                        && rect.bottom > searchTop
                        && servingRangeStart < xrange
                        && servingRangeEnd > xrange
                        && rect.left != searchLeft
                    ) {
                        targetBlockIndex = blockIndex
                        targetElementIndex = elementIndex
                        break@search
                    }
                }
            }

            classifyValue(
                fieldIndex,
                useBoundedSearch,
                criticalMatch,
                targetBlockIndex,
                targetElementIndex,
                values = headerLabels,
                recognized = fieldTokens
            )
        }

        // This leftmost-element search runs even after a column search and writes into the same
        // lists as the serving search. Its strict comparison keeps the first element found among
        // ties.
        var targetBlockIndex = -1
        var targetElementIndex = -1
        var minLeft = Int.MAX_VALUE

        for (blockIndex in 0 until blocks.size) {
            for (elementIndex in 0 until blocks[blockIndex]?.elements()!!.size) {
                val rect = blocks[blockIndex]?.elements()!![elementIndex].boundingBox()
                if (rect?.top!! < searchBottom
                    && rect.bottom > searchTop
                    && rect.left < minLeft
                    && rect.left != searchLeft
                ) {
                    minLeft = rect.left
                    targetBlockIndex = blockIndex
                    targetElementIndex = elementIndex
                }
            }
        }

        classifyValue(
            fieldIndex,
            useBoundedSearch,
            criticalMatch,
            targetBlockIndex,
            targetElementIndex,
            values = headerLabels,
            recognized = fieldTokens
        )
    }
}
