/*
 * Reads recognized text lines from a scanned nutrition table and turns them into value strings for
 * two value columns. detectTable starts from the label rows already stored in matchedBoxes. It
 * keeps the lines inside the table area, corrects misread characters, parses a number and unit
 * from each line and groups the values into columns by horizontal overlap. It then picks two
 * columns using the stored horizontal ranges, the last header label and column sizes, and writes
 * their values into firstColumnTexts and secondColumnTexts, paired with labels found by keyword
 * search. matchedBoxes, keywordVariants, headerLabels, the bounds and both text lists must be
 * filled before detectTable runs, and it appends to foundKeywords and foundKeywordIndices without
 * clearing them.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_network.task.ContextTask
import java.util.Locale
import java.util.regex.Pattern
import rn.a_2
import uk.a_2.e_2

class ScanPhotoTask : ContextTask() {

    private val ioDispatcher: a_2
    private var textBlocks: List<e_2?>
    private var hasNutritionLabel: Boolean
    private var offset: Int
    private var lineCount: Int
    private var itemCount: Int

    // removed from a matched value to leave its unit
    private val decimalRegex: Regex
    // removed from a matched value to leave its number
    private val unitRegex: Regex

    // horizontal bounds used to recognize the two value columns
    private var carbohydrateIndex: Int
    private var bottomBound: Int
    /**
     * leftBoundTwo and energyIndex form the second range, tested by condition2 in detectTable; a
     * column in that range goes to fallbackValues, while one in the carbohydrateIndex..bottomBound
     * range goes to correctedTokens.
     */
    private var leftBoundTwo: Int
    private var energyIndex: Int

    // finds all possible values and organizes them into table columns based on position
    private var columns: MutableList<MutableList<TableNumber>>
    /**
     * Holds the unmodified text of the line being searched for keywords, not the
     * misreading-corrected copy.
     */
    private var currentPrefix: String?
    private var headerLabels: List<String>
    /**
     * Marks a matchedBoxes entry whose row was not found; entries are compared with it before
     * their fields are parsed.
     */
    private val defaultNutrientValue: String
    // matched boxes are the regions on the image where the values should be, as "top:bottom:right"
    private var matchedBoxes: List<String>
    // used to test if there should be a weight (y) for a given category
    private val hasWeight: MutableList<Boolean>
    // keywords found in the scanned lines and the label index of each
    private var foundKeywords: MutableList<String>
    /**
     * Parallel to foundKeywords: entry i is the keywordVariants group index of keyword i, in order
     * of first appearance.
     */
    private var foundKeywordIndices: MutableList<Int>
    // value texts of the first and the second column, by label index
    private var firstColumnTexts: MutableList<String>
    private var secondColumnTexts: MutableList<String>
    // the chosen first and second value columns
    private var fallbackValues: List<TableNumber>
    private var correctedTokens: List<TableNumber>
    // keywords to search for, grouped by label
    private var keywordVariants: Map<String, List<String>>
    /**
     * Only its size is read here, to recognize the last label group during the keyword search.
     */
    private val labelKeys: List<String>

    /**
     * Rebuilds columns from textBlocks, chooses fallbackValues and correctedTokens, and fills the
     * two text lists. It reads matchedBoxes indices 0 to 20, so that list needs at least 21
     * entries, and headerLabels and firstColumnTexts need at least two each.
     */
    private fun detectTable() {
        columns.clear()
        // the table starts at the upper one of the two reference rows that were found
        val firstBox = matchedBoxes[0]
        val secondBox = matchedBoxes[7]
        val startLine: Int
        if (firstBox == defaultNutrientValue && secondBox == defaultNutrientValue) {
            // When neither reference row was found, startLine is so low that the bottom-edge
            // checks below never drop a line by position.
            startLine = -10000
        } else {
            val firstStart = firstBox.split(":")[0].toInt()
            val secondStart = secondBox.split(":")[0].toInt()
            // The smaller top wins, e.g. tops 420 and 380 give 380; if the first box is missing,
            // the second one's top is used.
            startLine =
                    if (firstBox != defaultNutrientValue &&
                                    (secondBox == defaultNutrientValue || firstStart <= secondStart)
                    ) firstStart
                    else secondStart
        }
        // all lines of the recognized text blocks
        val nutritionBoxes =
                textBlocks.filterNotNull()
                        .flatMap {
                            it.d()
                        }
                        .sortedWith(CenterYComparator())

        // values lie to the right of the leftmost right edge of the found label rows
        val valuesStartX =
                matchedBoxes.drop(0).filter { it != defaultNutrientValue }.minOfOrNull {
                    // The third colon field is the right edge, e.g. "100:140:350" gives 350.
                    // Unparsable fields count as Int.MAX_VALUE. With no found rows the result is
                    // -1, so the right-edge test below keeps every line.
                    it.split(":").getOrNull(2)?.toIntOrNull() ?: Int.MAX_VALUE
                } ?: -1

        // parseValues keeps the lines that lie inside the table bounds
        for (line in parseValues(nutritionBoxes, startLine, valuesStartX)) {
            // Lines ending at or above startLine are skipped unless they mention kJ or cal, so an
            // energy row just above the start row is still read.
            if (line.boundingBox?.bottom!! <= startLine &&
                            !line.text.lowercase(Locale.ROOT).contains("kj") &&
                            !line.text.lowercase(Locale.ROOT).contains("cal")
            ) continue
            // Even energy lines are dropped once far above the start: with startLine 400, a bottom
            // of 350 is kept and a bottom of 300 is dropped.
            if (line.boundingBox?.bottom!! <= startLine - 100) continue
            if (line.boundingBox?.right!! < valuesStartX) continue
            if (line.text.lowercase(Locale.ROOT).contains("per")) continue
            // fix common OCR misreadings before matching the value
            val text =
                    line.text
                            .replace("O", "0")
                            .replace("o", "0")
                            .replace("rng", "mg")
                            .replace("nng", "mg")
                            .replace("ng", "mg")
                            .replace("ki", "kJ")
                            .replace(",", ".")
            // Only the first match in the line is used; the unit is optional, so a bare number
            // also counts as a value.
            val matcher =
                    Pattern.compile(
                                    "((\\d+(\\.\\d+)?)|O|o)\\s*(g|grams|mg|ng|nng|rng|kJ|Ki|kj|Cal|cal|kcal|kCal|mcg)?\\b",
                                    Pattern.CASE_INSENSITIVE
                            )
                            .matcher(text)
            // Lines containing % are not read as values, but they still reach the keyword search
            // below.
            if (matcher.find() && !text.contains("%")) {
                val match = matcher.group()
                try {
                    val num =
                            if (match.endsWith("8") || match.endsWith("9")) {
                                unitRegex.replace(match, "").toDouble()
                            } else {
                                // a leading zero is read as a decimal point
                                Regex("^0(\\d)").replace(unitRegex.replace(match, ""), "0.\$1").toDouble()
                            }
                    // The unit part is what decimalRegex leaves behind, and the line's box is kept
                    // so the value can be placed by position later.
                    val number = TableNumber(num, decimalRegex.replace(match, ""), line.boundingBox!!)
                    val left = number.rect.left
                    val right = number.rect.right
                    val mid = (left + right) / 2
                    if (columns.isEmpty()) {
                        columns.add(mutableListOf())
                        columns[0].add(number)
                    } else {
                        // add to the first column that overlaps the value, else start a new column
                        var added = false
                        for (column in columns) {
                            if (column.isEmpty()) continue
                            val colLeft = column[0].rect.left
                            val colRight = column[0].rect.right
                            val colMid = (colLeft + colRight) / 2
                            // Each column is anchored by its first value only. A value joins when
                            // its span contains the anchor's midpoint or its own midpoint lies
                            // inside the anchor's span. With an anchor at 300..360 (mid 330), a
                            // value at 310..350 joins, and one at 400..460 starts a new column.
                            if (left + 1 <= colMid && colMid < right || colLeft + 1 <= mid && mid < colRight) {
                                column.add(number)
                                added = true
                                break
                            }
                        }
                        if (!added) {
                            columns.add(mutableListOf())
                            columns[columns.size - 1].add(number)
                        }
                    }
                } catch (e: NumberFormatException) {
                    // A line whose match cannot be parsed skips the keyword search as well.
                    continue
                }
            }
            this.currentPrefix = line.text
            if (!this.currentPrefix.isNullOrEmpty()) {
                for ((itPos, k) in keywordVariants.keys.withIndex()) {
                    // The last two keyword groups are never searched; itPos also indexes
                    // hasWeight, which must be at least that long.
                    if (itPos == keywordVariants.size - 2 || itPos == keywordVariants.size - 1) break
                    // search for elements in a box, once it finds one return
                    for (i in keywordVariants[k]?.indices!!) {
                        if (this.currentPrefix!!.contains(keywordVariants[k]?.get(i)!!, true)) {
                            hasWeight[itPos] = true
                            // For a "per " hit in a line with "servings per", hasWeight is already
                            // set but the keyword is not recorded.
                            if (itPos == labelKeys.size - 1 && keywordVariants[k]?.get(i)!! == "per ") {
                                if (this.currentPrefix!!.contains("servings per")) break
                            }
                            // Duplicates are checked by variant text, not by group, so two
                            // variants of one group found on different lines each add that group's
                            // index.
                            if (!foundKeywords.contains(keywordVariants[k]?.get(i)!!)) {
                                foundKeywords.add(keywordVariants[k]?.get(i)!!)
                                foundKeywordIndices.add(itPos)
                            }
                            break
                        }
                    }
                }
            }
        }
        // Midpoints of the two horizontal ranges, e.g. carbohydrateIndex 500 and bottomBound 600
        // give 550.
        val secondColumnY = (carbohydrateIndex + bottomBound) / 2
        val secondColumnX = (leftBoundTwo + energyIndex) / 2
        val percent =
                if (headerLabels[headerLabels.lastIndex] != "unrecognized" ||
                                headerLabels[headerLabels.lastIndex] != "not found"
                ) {
                    // The last header label, with spaces and unitRegex matches removed, is parsed
                    // as an integer. Any text that is not then a plain integer gives -1.
                    try {
                        unitRegex.replace(headerLabels[headerLabels.lastIndex].replace(" ", ""), "").toInt()
                    } catch (e: Exception) {
                        -1
                    }
                } else -1
        for (currCol in 0..columns.size - 1) {
            val currLeft = columns[currCol][0].rect.left
            val currRight = columns[currCol][0].rect.right
            val currMidCol = (currLeft + currRight) / 2
            val exm = currLeft + 1 <= secondColumnY
            val exmm = secondColumnY < currRight
            val exmmm = carbohydrateIndex + 1 <= currMidCol
            val exmmmm = currMidCol < bottomBound
            // The tests use only the column's first value: its span must contain the range
            // midpoint, or its midpoint must fall strictly inside the range.
            val condition1 = (exm && exmm) || (exmmm && exmmmm)
            val condition11 = (currLeft + 1 <= secondColumnX && secondColumnX < currRight)
            val condition12 =
                    (leftBoundTwo + 1 <= currMidCol && currMidCol < energyIndex)
            val condition2 = condition11 || condition12
            // This branch needs exactly two columns, a column matching both ranges and
            // selectGroupBelow(startLine) returning false.
            if (condition2 &&
                            condition1 &&
                            !selectGroupBelow(startLine) &&
                            columns.size == 2
            ) {
                var diff = 0
                // diff counts rows where column 0 is larger minus rows where it is smaller, over
                // the shorter length. For example, [10, 5, 2] against [4, 5, 1] gives +2, and a
                // tie counts as column 1 being larger.
                for (i in 0..(Math.min(columns[0].size, columns[1].size)) - 1) {
                    if (columns[0][i].num < columns[1][i].num) diff-- else if (columns[0][i].num >
                                    columns[1][i].num
                    )
                            diff++
                }
                if (percent != -1) {
                    // Below 100, the larger column becomes correctedTokens; at 100 or more, it
                    // becomes fallbackValues. A percent of -1 skips this and falls through to the
                    // size rules.
                    if (percent < 100) {
                        if (diff > 0) {
                            correctedTokens = columns[0]
                            fallbackValues = columns[1]
                        } else {
                            correctedTokens = columns[1]
                            fallbackValues = columns[0]
                        }
                        break
                    } else {
                        if (diff > 0) {
                            correctedTokens = columns[1]
                            fallbackValues = columns[0]
                        } else {
                            correctedTokens = columns[0]
                            fallbackValues = columns[1]
                        }
                        break
                    }
                }
            }
            // Columns with fewer than five values are never picked by the range rules.
            if (columns[currCol].size < 5) continue
            // condition2 takes precedence over condition1. Once a column is set, a later match
            // replaces it only while selectGroupBelow is false, so the last match wins then and
            // the first match wins otherwise.
            if (condition2) {
                if (fallbackValues.isNotEmpty()) {
                    if (!selectGroupBelow(startLine)) {
                        fallbackValues = columns[currCol]
                    } else continue
                } else fallbackValues = columns[currCol]
            } else if (condition1) {
                if (correctedTokens.isNotEmpty()) {
                    if (!selectGroupBelow(startLine)) {
                        correctedTokens = columns[currCol]
                    } else continue
                } else correctedTokens = columns[currCol]
            }
        }
        if (fallbackValues.isEmpty() && correctedTokens.isEmpty() && columns.size >= 2 && !selectGroupBelow(startLine)
        ) {
            // With nothing chosen, the first two columns of five or more values in
            // LeftEdgeComparator order are used.
            var cols = columns.sortedWith(LeftEdgeComparator()).filter {it.size >= 5}
            if (cols.size >= 2 && cols[0].size >= 5 && cols[1].size >= 5) {
                fallbackValues = cols[0]
                correctedTokens = cols[1]
            }
        }
        // maxByOrNull keeps the first of equally large columns; -1 means no columns were built.
        val maxSizeCol = columns.indices.maxByOrNull { columns[it].size } ?: -1
        if (fallbackValues.isEmpty() && correctedTokens.isEmpty() && maxSizeCol != -1) {
            // This last fallback takes the largest column even if it holds fewer than five values.
            fallbackValues = columns[maxSizeCol]
        }
        // if only one column was chosen, take the largest other column as the second one
        if (columns.size >= 2 && fallbackValues.isNotEmpty() && correctedTokens.isEmpty()) {
            for (i in 0..columns.size - 1) {
                // This uses list equality, so a column equal in content to fallbackValues is
                // skipped too. Among the others, the largest with at least five values wins, and
                // ties keep the earlier one.
                if (columns[i] == fallbackValues) continue
                if (columns[i].size >= 5) {
                    if (correctedTokens.size == 0) {
                        correctedTokens = columns[i]
                    } else if (columns[i].size > correctedTokens.size) {
                        correctedTokens = columns[i]
                    }
                }
            }
        }
        // Mirrors the previous step with the roles of the two chosen columns swapped.
        if (columns.size >= 2 && fallbackValues.size == 0 && correctedTokens.isNotEmpty()) {
            for (i in 0..columns.size - 1) {
                if (columns[i] == correctedTokens) continue
                if (columns[i].size >= 5) {
                    if (fallbackValues.size == 0) {
                        fallbackValues = columns[i]
                    } else if (columns[i].size > fallbackValues.size) {
                        fallbackValues = columns[i]
                    }
                }
            }
        }
        // clean up values; remove cals if kj is present
        var index = 0
        // When a column holds both "cal" and "kJ" units, the "cal" values are removed before
        // pairing; "kcal" is not matched. After the first pass the filter changes nothing.
        while (index < foundKeywords.size || index < fallbackValues.size || index < correctedTokens.size) {
            val currFallbackCol =
                    if (fallbackValues.any {
                                it.unit.lowercase(Locale.ROOT) == "cal"
                            } && fallbackValues.any { it.unit.lowercase(Locale.ROOT) == "kj" }) {
                        fallbackValues.filter { it.unit.lowercase(Locale.ROOT) != "cal" }.toMutableList()
                    } else fallbackValues
            fallbackValues = currFallbackCol
            // Values pair with labels by position only when the counts match. For example, indices
            // [0, 3, 5] with three values write entries 0, 3 and 5, and a Double of 12 prints as
            // "12.0".
            if (index < currFallbackCol.size &&
                            index < foundKeywordIndices.size &&
                            fallbackValues.size == foundKeywordIndices.size
            ) {
                firstColumnTexts[foundKeywordIndices[index]] =
                        "${fallbackValues[index].num} ${fallbackValues[index].unit}"
            }
            val currDiffCol =
                    if (correctedTokens.any {
                                it.unit.lowercase(Locale.ROOT) == "cal"
                            } && correctedTokens.any { it.unit.lowercase(Locale.ROOT) == "kj" }) {
                        correctedTokens.filter { it.unit.lowercase(Locale.ROOT) != "cal" }.toMutableList()
                    } else correctedTokens
            correctedTokens = currDiffCol
            if (index < currDiffCol.size &&
                            index < foundKeywordIndices.size &&
                            correctedTokens.size == foundKeywordIndices.size
            ) {
                secondColumnTexts[foundKeywordIndices[index]] =
                        "${correctedTokens[index].num} ${correctedTokens[index].unit}"
            }
            index++
        }
        // if fallbackValues does not fit the found labels, use the vertical positions to fill in data
        if (fallbackValues.size != foundKeywordIndices.size) {
            for (i in 0..20) {
                val currentBox = matchedBoxes[i]
                val currentVerticalStart = currentBox.split(":")[0].toInt()
                val currentVerticalEnd = currentBox.split(":")[1].toInt()
                val currentVerticalMid = (currentVerticalStart + currentVerticalEnd) / 2
                for (j in fallbackValues.indices) {
                    val currentValY = (fallbackValues[j].rect.top + fallbackValues[j].rect.bottom) / 2
                    if (fallbackValues[j].rect.top <= currentVerticalMid &&
                                currentVerticalMid <= fallbackValues[j].rect.bottom ||
                                currentVerticalStart <= currentValY && currentValY <= currentVerticalEnd) {
                        firstColumnTexts[i] = "${fallbackValues[j].num} ${fallbackValues[j].unit}"
                        break
                    }
                }
            }
        }
        // The same position pass for the second column, writing to secondColumnTexts.
        if (correctedTokens.size != foundKeywordIndices.size) {
            for (i in 0..20) {
                val currentBox = matchedBoxes[i]
                val currentVerticalStart = currentBox.split(":")[0].toInt()
                val currentVerticalEnd = currentBox.split(":")[1].toInt()
                val currentVerticalMid = (currentVerticalStart + currentVerticalEnd) / 2
                for (j in correctedTokens.indices) {
                    val currentValY = (correctedTokens[j].rect.top + correctedTokens[j].rect.bottom) / 2
                    if (correctedTokens[j].rect.top <= currentVerticalMid &&
                                    currentVerticalMid <= correctedTokens[j].rect.bottom ||
                                    currentVerticalStart <= currentValY && currentValY <= currentVerticalEnd) {
                        secondColumnTexts[i] = "${correctedTokens[j].num} ${correctedTokens[j].unit}"
                        break
                    }
                }
            }
        }
        // The last two first-column entries always take the last two header labels, replacing
        // anything written above.
        firstColumnTexts[firstColumnTexts.lastIndex - 1] = headerLabels[headerLabels.lastIndex - 1]
        firstColumnTexts[firstColumnTexts.lastIndex] = headerLabels[headerLabels.lastIndex]
    }
}
