/*
 * Finds where a per-100 column, a per-serving column and six labelled rows sit, working over
 * textBlocks and, for each entry t of a block's d(), over t.f(), t.e() and the top, bottom, left
 * and right of t.a(). locateNutrients first flattens the whole text into snipp. It then records
 * the edges of the first header line mentioning per 100 and of the first mentioning per serving.
 * Next, for each label set in nutrientLabels, it stores a value offset in nutrientIndexes and the
 * edges of its first matching line in nutrientValues, and finally passes every slot to
 * locateRowValue. textBlocks and nutrientLabels must be set before the call.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.graphics.Bitmap
import com.selrobex.android.cores.core_network.task.ContextTask
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import uk.a_2.e_2

/**
 * Holds the bitmap it was built with; the shown code never reads it.
 */
class ScanPhotoTask(private val bitmap: Bitmap) : ContextTask() {

    /**
     * One flag per nutrient slot; the shown code only ever sets each back to false after that
     * slot's row lookup.
     */
    private var nutrientIndexesKnown = mutableListOf(false, false, false, false, false, false)

    /**
     * calorieBottom and carbohydrateIndex hold the bottom and left edge of the per-100 header
     * region, and blockCount and bottomBound hold its top and right.
     */
    private var calorieBottom = 0
    private var carbohydrateIndex = 0

    private var textBlocks = listOf<e_2?>()

    /**
     * energyIndex, leftBoundTwo, carbPos and bottomLeft hold the right, left, top and bottom edge
     * of the per-serving header region.
     */
    private var energyIndex = 0

    private var leftBoundTwo = 0

    private var carbPos = 0

    private var bottomBound = 0
    private var bottomLeft = 0

    private var textLength = 0
    private var isWebFetched = false

    /**
     * Set only by the per-serving whole-line fallback; once true, later calls skip the per-serving
     * scan.
     */
    private var isProcessed = false
    private var blockCount = 0

    /**
     * Marks a nutrientValues slot with no matching line yet; only the first match replaces it.
     */
    private val tempNutVal = "Unspecified"

    private var currentPrefix: String? = null

    /**
     * Slot order follows the key order of nutrientLabels, so a map with more than six keys would
     * index past these lists.
     */
    private val nutrientIndexes = mutableListOf(0, 0, 0, 0, 0, 0)
    private var nutrientValues = mutableListOf(tempNutVal, tempNutVal, tempNutVal, tempNutVal, tempNutVal, tempNutVal)

    /**
     * Must be assigned before locateNutrients runs; the last two keys get special handling there.
     */
    private lateinit var nutrientLabels: Map<String, List<String>>

    private val numberRegex = Regex("[1234567890]")

    private var hasPerServing = false
    private var hasLeftRange = false

    /**
     * Set once a per-100 header is found and never cleared here, so later calls skip the per-100
     * scan.
     */
    private var isCancelled = false

    /**
     * text must be non-null, or the !! throws.
     */
    private fun locateNutrients(text : String?) {
        var snipp = text!!.lowercase(Locale.ROOT)
        snipp = snipp.replace(" ", "")
        snipp = snipp.replace("\n", "")
        // For example "Per 100 g" becomes "per100g" and "1,5 g" becomes "1.5g".
        snipp = snipp.replace(",", ".")

        hasLeftRange = isPer100gText(snipp)
        hasPerServing = isPerServingText(snipp)
        textLength = snipp.length

        // Bounds of the first line that heads the per-100 column
        if (hasLeftRange && !isCancelled) {

            for (textBlock in textBlocks) {
                // The !! throws if a block or its d() is null.
                for (t in textBlock?.d()!!) {

                    var t2 = t.f().lowercase(Locale.ROOT)
                    t2 = t2.replace(" ", "")

                    // Any line containing "per100" passes, because the other three strings all
                    // contain it.
                    if (t2.isNotEmpty() && (t2.contains("per100g") || t2.contains("per100ml") || t2.contains("per100mi") || t2.contains("per100"))) {
                        if (t2.contains("perserving") || t2.contains("perserve") || t2.contains("perportion")) {
                            val wordIndex = t.e().indexOfFirst{ it.d().lowercase(Locale.ROOT).contains("per")}
                            // This index is relative to the dropped list and is only tested for
                            // -1, i.e. whether a second "per" element exists.
                            val wordIndexTwo = t.e().drop(wordIndex + 1).indexOfFirst{ it.d().lowercase(Locale.ROOT).contains("per")}
                            val hundredIndex = t.e().indexOfFirst{ it.d().contains("100")}
                            val servIndex = t.e().indexOfFirst{ it.d().lowercase(Locale.ROOT).contains("serv") || it.d().lowercase(Locale.ROOT).contains("porti")}
                            if (wordIndexTwo > -1 && servIndex > -1 && hundredIndex > -1) {
                                // For elements ["Per","serving","Per","100g"], servIndex 1 <
                                // hundredIndex 3, so the region runs from the right of "serving"
                                // to the line's right.
                                if (servIndex < hundredIndex) {
                                    carbohydrateIndex = t.e()[servIndex].a()?.right ?: MIN_DIMENSION
                                    blockCount = t.a()?.top ?: MIN_DIMENSION
                                    calorieBottom = t.a()?.bottom ?: MIN_DIMENSION
                                    bottomBound = t.a()?.right ?: MIN_DIMENSION
                                }
                                else {
                                    blockCount = t.a()?.top ?: MIN_DIMENSION
                                    calorieBottom = t.a()?.bottom ?: MIN_DIMENSION
                                    carbohydrateIndex = t.a()?.left ?: MIN_DIMENSION
                                    bottomBound = t.e()[hundredIndex].a()?.right ?: MIN_DIMENSION
                                }
                                isCancelled = true
                            }
                        }

                        // A line naming only per 100, or one whose elements did not resolve, gives
                        // its whole box.
                        if (!isCancelled) {
                            blockCount = t.a()?.top ?: MIN_DIMENSION
                            calorieBottom = t.a()?.bottom ?: MIN_DIMENSION
                            carbohydrateIndex = t.a()?.left ?: MIN_DIMENSION
                            bottomBound = t.a()?.right ?: MIN_DIMENSION
                            isCancelled = true
                        }
                        // Only the first per-100 line is used; isCancelled is true here, so the
                        // outer loop breaks too.
                        break
                    }
                }
                if (isCancelled) {
                    break
                }
            }
        }

        // Bounds of the first line that heads the per-serving column
        if (hasPerServing && !isProcessed) {

            blocks@ for (textBlock in textBlocks) {

                for (t in textBlock?.d()!!) {
                    var t3 = t.f().lowercase(Locale.ROOT)
                    t3 = t3.replace(" ", "")

                    if (t3.isNotEmpty() && (t3.contains("perserving") || t3.contains("perserve") || t3.contains("perportion"))) {
                        if (t3.contains("per100g") || t3.contains("per100ml") || t3.contains("per100mi") || t3.contains("per100")) {
                            val wordIndex = t.e().indexOfFirst{ it.d().lowercase(Locale.ROOT).contains("per")}
                            val wordIndexTwo = t.e().drop(wordIndex + 1).indexOfFirst{ it.d().lowercase(Locale.ROOT).contains("per")}
                            val hundredIndex = t.e().indexOfFirst{ it.d().contains("100")}
                            val porIndex = t.e().indexOfFirst{ it.d().lowercase(Locale.ROOT).contains("serv") || it.d().lowercase(Locale.ROOT).contains("portion")}
                            if (wordIndexTwo > -1 && porIndex > -1 && hundredIndex > -1) {

                                // Serving words come first, so the region runs from the line's
                                // left to the right of the serving element.
                                if (porIndex < hundredIndex) {
                                    carbPos = t.a()?.top ?: MIN_DIMENSION
                                    bottomLeft = t.a()?.bottom ?: MIN_DIMENSION
                                    leftBoundTwo = t.a()?.left ?: MIN_DIMENSION
                                    energyIndex = t.e()[porIndex].a()?.right ?: MIN_DIMENSION
                                }
                                else {
                                    carbPos = t.a()?.top ?: MIN_DIMENSION
                                    bottomLeft = t.a()?.bottom ?: MIN_DIMENSION
                                    leftBoundTwo = t.e()[hundredIndex].a()?.right ?: MIN_DIMENSION
                                    energyIndex = t.a()?.right ?: MIN_DIMENSION
                                }
                                isCancelled = true
                            }
                        }

                        // Runs only while isCancelled is false, so after a per-100 header has been
                        // found these fields and isProcessed stay unchanged.
                        if (!isCancelled) {
                            carbPos = t.a()?.top ?: MIN_DIMENSION
                            bottomLeft = t.a()?.bottom ?: MIN_DIMENSION
                            leftBoundTwo = t.a()?.left ?: MIN_DIMENSION
                            energyIndex = t.a()?.right ?: MIN_DIMENSION
                            isProcessed = true
                        }
                        // Stops at the first per-serving line, whatever branch ran.
                        break@blocks
                    }
                }
            }

        }

        // Find each nutrient label and the offset at which its value starts
        for ((blockIndex, textBlock) in textBlocks.withIndex()) {
            for (t in textBlock?.d()!!) {

                // The prefix grows one character at a time, and every longer prefix still contains
                // a label already seen, so a later char can overwrite the offset stored for that
                // slot.
                for (char in 1..t.f().length) {
                    val t1 = t.f()

                    currentPrefix = t1.replace(",", ".").substring(0, char).lowercase(Locale.ROOT)

                    if (currentPrefix!!.isNotEmpty()) {
                        for ((nuIndex, key) in nutrientLabels.keys.withIndex()) {

                            for (index in nutrientLabels[key]?.indices!!) {

                                if (currentPrefix!!.contains(nutrientLabels[key]?.get(index)!!)) {

                                    // Keeps the label "per " in the last slot from matching inside
                                    // "servings per".
                                    if (nuIndex == nutrientIndexes.size-1 && nutrientLabels[key]?.get(index)!! == "per " && currentPrefix!!.contains("servings per")) {break}

                                    // The four characters of snipp that follow char are checked
                                    // for a digit.
                                    val t2 = snipp.substring(char, char + 4)

                                    if (t2.contains(numberRegex)) {
                                        // For example, the prefix "fat" at char 3 stores offset 2.
                                        nutrientIndexes[nuIndex] = char - 1
                                    }
                                    else {
                                        val pattern = Pattern.compile("\\b(less than|more than|about|no less than|no more than)\\b")
                                        // The qualifier search looks at sixteen characters of
                                        // snipp, starting at blockIndex.
                                        val matcher: Matcher = pattern.matcher(snipp.substring(blockIndex, blockIndex + 16))

                                        if (matcher.find()) {
                                            // The offset lands just past the qualifier found.
                                            nutrientIndexes[nuIndex] = snipp.substring(char, char + 16).indexOf(matcher.group()) + char + matcher.group().length
                                        }
                                        else if (nuIndex == nutrientIndexes.size-2) {
                                            // For char 10 and label "sugar", 10-5-4 gives 1; a
                                            // result at or below zero is stored as 0.
                                            nutrientIndexes[nuIndex] = if (char-nutrientLabels[key]?.get(index)!!.length-4>0) {char-nutrientLabels[key]?.get(index)!!.length-4} else 0
                                        }
                                    }

                                    // Only the first line holding the label records its edges.
                                    if (nutrientValues[nuIndex] == tempNutVal) {
                                        val t3_0 = t.a()?.top
                                        val t3_1 = t.a()?.bottom
                                        val t3_2 = t.a()?.left
                                        val t3_3 = t.a()?.right

                                        // Stored as "top:bottom:left:right"; a missing t.a()
                                        // yields "null" in each part.
                                        nutrientValues[nuIndex] = "$t3_0:$t3_1:$t3_2:$t3_3"
                                    }
                                    // This ends the search only for this key's labels; the next
                                    // key is still checked on the same prefix.
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        // Slots 0 to 3 use locateRowValue(i, false), slot 4 adds a third true argument, and slot 5
        // passes true.
        for (nuIndex in nutrientIndexes.indices) {

            if (nuIndex <= nutrientIndexes.size - 3) {

                locateRowValue(nuIndex, false)
            } else if (nuIndex == nutrientIndexes.size - 1) {

                locateRowValue(nuIndex, true)
            } else {

                locateRowValue(nuIndex, false, true)
            }

            nutrientIndexesKnown[nuIndex] = false
        }
    }

    private companion object {
        // Used when a recognised line or element has no bounding box
        const val MIN_DIMENSION = -10000
    }

}
