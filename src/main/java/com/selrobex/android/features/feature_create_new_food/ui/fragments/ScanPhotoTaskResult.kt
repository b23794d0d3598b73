/*
 * Reads a nutrition label photo with ML Kit text recognition and turns it into an OcrResult of two
 * value lists, each with a flag list. The ScanPhotoTask extension recognizes the image once,
 * straightens the bitmap by the mean line angle and recognizes it again, filling the task's shared
 * state (fullText, blocks, cropRect, perServingGrams and the value and unit lists) through its
 * helpers. Post-processing then sanitizes, validates, corrects and adjusts the lists, fills the
 * serving fields, fixes leading zeros and derives calories and kilojoules from each other. Index 0
 * holds calories, index 7 energy in unitNames[7], and the last two indexes hold serving fields.
 * "unrecognized" marks an unreadable field and "not found" an absent one.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.ui.fragments.NewFoodEditFragment
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer
import ocr.OcrResult
import java.util.regex.Pattern

/**
 * Throws if either recognition pass fails, because getOrThrow rethrows the failure.
 */
internal suspend fun ScanPhotoTask.resolveResult(
    recognizer: TextRecognizer,
    inputImage: InputImage
): OcrResult {
    // Recognition and parsing; an early exit here still continues with the post-processing below
    run {
        val firstAttempt = recognizeText(recognizer, inputImage)
        if (firstAttempt.isFailure) {
            HashMap<String, String>()
        }
        val firstResult = firstAttempt.getOrThrow()
        // Commas become dots so that decimal commas parse, e.g. "2,5 g" becomes "2.5 g".
        fullText = firstResult.text.replace(",", ".")
        blocks = firstResult.textBlocks
        if (blocks.isEmpty() || blocks[0]?.lines?.isEmpty() == true) {
            OcrResult(
                primaryValues,
                secondaryValues,
                primaryDefaultValues,
                secondaryDefaultValues
            )
        }

        // Straighten the photo by the average angle of the recognized lines
        var averageAngle = 0F
        // An empty line list averages to NaN, which the next check turns into 0. E.g. lines at 2°
        // and 4° give 3, and the bitmap is rotated by -3°.
        averageAngle = blocks.flatMap { it!!.lines }.map { it.angle }.average().toFloat()
        if (averageAngle.isNaN()) {
            averageAngle = 0F
        }
        val rotatedBitmap = bitmap?.let { rotateBitmap(it, -averageAngle) }
        // The callback gets the straightened bitmap, or null, before the second pass runs.
        callback?.invoke(rotatedBitmap)
        val rotatedImage = (if (rotatedBitmap == null) {
            null
        } else {
            // The rotation is 0 because the bitmap has already been straightened.
            InputImage.fromBitmap(rotatedBitmap, 0)
        }) ?: return@run OcrResult(
            primaryValues,
            secondaryValues,
            primaryDefaultValues,
            secondaryDefaultValues
        )

        val result = recognizeText(recognizer, rotatedImage).getOrThrow()
        applyFirstPass(result)

        fullText = result.text
        // A letter O read in place of a zero before a unit is corrected, e.g. "Fat Og" becomes
        // "Fat 0g".
        val regex = Regex(" Og")
        fullText = fullText?.replace(regex, " 0g")
        val regex2 = Regex(" Omg")
        fullText = fullText?.replace(regex2, " 0mg")

        fullText = fullText?.replace(",", ".")
        blocks = result.textBlocks

        // Finds the first element whose lowercased, space-free text contains "100g" or "100ml".
        // Its box becomes cropRect, and the labelled break leaves all three loops.
        elementSearch@ for (i in blocks) {
            for (j in i?.lines!!) {
                for (k in j?.elements!!) {
                    if (k.text.lowercase().replace(" ", "").contains("100g") || k.text.lowercase()
                            .replace(" ", "").contains("100ml")
                    ) {
                        cropRect = k.boundingBox
                        break@elementSearch
                    }
                }
            }
        }
        // Falls back to whole lines, which catch headings split across elements, e.g. elements
        // "100" and "g" that fail alone but join as "per100g".
        if (cropRect == null) {
            lineSearch@ for (i in blocks) {
                for (j in i?.lines!!) {
                    if (j.text.lowercase().replace(" ", "").contains("100g") || j.text
                            .lowercase().replace(" ", "").contains("100ml")
                    ) {
                        cropRect = j.boundingBox
                        break@lineSearch
                    }
                }
            }
        }

        // The match is case-sensitive and runs on space-free text, so "Per 30 g" yields "30".
        // Lines whose matches include "100" are skipped, so the per-100 heading is never taken as
        // a serving.
        val regexPerServing = Regex("Per(\\d+)g")
        servingSearch@ for (i in blocks) {
            for (j in i?.lines!!) {
                val list = regexPerServing.findAll(j.text.replace(" ", "")).map { it.groupValues[1] }
                    .toList()
                if (list.isNotEmpty() && !list.contains("100")) {
                    perServingGrams = list[0]
                    break@servingSearch
                }
            }
        }

        if (cropRect != null) {
            val middleTop = (cropRect!!.top + cropRect!!.bottom) / 2
            for (i in blocks) {
                for (j in i?.lines!!) {
                    val box = j.boundingBox ?: continue
                    val middleElement = (box.top + box.bottom) / 2
                    // A line counts as on the cropRect row if its vertical middle lies inside
                    // cropRect, or if cropRect's middle lies inside the line. E.g. cropRect
                    // 100–140 (middle 120) and a line at 110–150 (middle 130): 130 lies within
                    // 100..140, so the line is taken.
                    if (middleElement < cropRect!!.bottom && cropRect!!.top <= middleElement || box.top <= middleTop && middleTop < box.bottom) {
                        // Only the first amountPattern match of each line is added.
                        matchFirst(j.text, Regex(amountPattern))?.let {
                            addFoundText(it)
                        }
                    }
                }
            }
        }

        normalizeText()

        fullText?.let {
            parseServing(it)
        }

        // When four or fewer flags are set, every primary value except index 0 and the last two is
        // marked "unrecognized", unless it is already "unrecognized" or "not found".
        if (flagsList.count { it } <= 4) {
            for ((i, value) in primaryValues.withIndex()) {
                if (value == "unrecognized") continue
                if (value == "not found") continue
                if (i == 0) continue
                if (i == primaryValues.lastIndex - 1) continue
                if (i == primaryValues.lastIndex) continue
                primaryValues[i] = "unrecognized"
            }
        }

        fullText?.let {
            parseCalories(it)
        }

        publishResult()
    }

    // Each fill runs only when exactly one of the two flags is set. When both or neither are set,
    // neither runs.
    if (!isPrimaryFirst && isSecondaryFirst) {
        NewFoodEditFragment.fillAmounts(primaryValues, secondaryValues)
    }
    if (!isSecondaryFirst && isPrimaryFirst) {
        NewFoodEditFragment.fillUnits(primaryValues, secondaryValues)
    }

    // The sanitized lists are reassigned, so the later validate, correct, adjust and reconcile
    // calls receive them. Reconciling is applied to the secondary lists only.
    primaryValues = sanitizeValues(primaryValues)
    primaryUnits = sanitizeValues(primaryUnits)
    secondaryValues = sanitizeValues(secondaryValues)
    secondaryUnits = sanitizeValues(secondaryUnits)
    validateValues(primaryValues, primaryDefaultValues)
    validateValues(secondaryValues, secondaryDefaultValues)
    validateValues(primaryUnits, primaryDefaultUnits)
    validateValues(secondaryUnits, secondaryDefaultUnits)
    correctValues(primaryValues, primaryDefaultValues)
    correctValues(secondaryValues, secondaryDefaultValues)
    correctValues(primaryUnits, primaryDefaultUnits)
    correctValues(secondaryUnits, secondaryDefaultUnits)
    adjustValues(primaryValues, primaryDefaultValues)
    adjustValues(secondaryValues, secondaryDefaultValues)
    adjustValues(primaryUnits, primaryDefaultUnits)
    adjustValues(secondaryUnits, secondaryDefaultUnits)
    reconcileValues(secondaryValues, secondaryDefaultValues, true)
    reconcileValues(secondaryUnits, secondaryDefaultUnits, true)

    // Values that never matched anything are reported as missing rather than unreadable
    for ((i, count) in matchCounts.withIndex()) {
        // The second-to-last index is skipped. A value becomes "not found" only when it has no
        // matches, is not flagged confident and is still "unrecognized". Its unit changes with it.
        if (i != primaryValues.lastIndex - 1) {
            if (count == 0 && !confidentFlags[i] && primaryValues[i] == "unrecognized") {
                primaryValues[i] = "not found"
                primaryUnits[i] = "not found"
            }
            if (count == 0 && !confidentFlags[i] && secondaryValues[i] == "unrecognized") {
                secondaryValues[i] = "not found"
                secondaryUnits[i] = "not found"
            }
        }
    }

    // Look for a serving amount in the few characters before "g)"
    if (primaryValues[primaryValues.lastIndex] == "not found" || primaryValues[primaryValues.lastIndex] == "unrecognized") {
        // fullText must be non-null by now. Spaces are removed so "30 g)" still ends in "g)".
        val compactText = fullText!!.replace(" ", "")
        var end = if (compactText.contains("g)")) {
            compactText.indexOf("g)")
        } else {
            -1
        }
        // The window takes up to six characters before "g)" plus the "g". E.g. "Serving:(30g)" gives
        // "ng:(30g", matched as "30g".
        val start = if (end != -1) {
            maxOf(end - 6, 0)
        } else {
            -1
        }
        if (start != -1) {
            // Matches a number with optional decimals, or a letter O or o, then an optional g at a
            // word boundary.
            val pattern = Pattern.compile("((\\d+(\\.\\d+)?)|O|o)\\s*(g)?\\b")
            // Moves the end past the "g" so it falls inside the window.
            end++
            val matcher = pattern.matcher(compactText.subSequence(start, end))
            if (matcher.find()) {
                val amount = matcher.group()
                // The amount found fills the last field of both value lists.
                primaryValues[primaryValues.lastIndex] = amount!!
                secondaryValues[secondaryValues.lastIndex] = amount
            }
        }
    }

    // toMutableList makes a copy, and == compares contents, so the flags are the default-values
    // list only when the selection equals primaryValues. primaryFlags is that same list object, so
    // the changes made further down land in it.
    var primaryResult = selectValues(primaryValues, primaryUnits).toMutableList()
    val primaryFlags = if (primaryResult == primaryValues) {
        primaryDefaultValues
    } else {
        primaryDefaultUnits
    }
    var secondaryResult = selectValues(secondaryValues, secondaryUnits).toMutableList()

    // Calories and kilojoules are filled in from each other where one of them is missing
    try {
        val energyUnit = unitNames[7]
        val caloriesUnit = unitNames[0]
        // The text left after removing numericRegex matches is read as the unit, and the text left
        // after removing nonNumericRegex matches as the number.
        val primaryEnergyUnit = numericRegex.replace(primaryResult[7], "").lowercase()
        // Calories read into the energy field move to index 0, and index 7 is rebuilt in
        // kilojoules, truncated to one decimal. E.g. 418.46 becomes 4184.6, then 4184, then 418.4.
        if (primaryEnergyUnit.contains("cal")) {
            primaryResult[0] = primaryResult[7]
            val kilojoules = EnergyMeasure.caloriesToKilojoules(
                nonNumericRegex.replace(primaryResult[7], "").toDouble()
            )
            primaryResult[7] = "${(kilojoules * 10).toInt() / 10.0} $energyUnit"
        }
        if (numericRegex.replace(secondaryResult[7], "").lowercase().contains("cal")) {
            secondaryResult[0] = secondaryResult[7]
            val kilojoules = EnergyMeasure.caloriesToKilojoules(
                nonNumericRegex.replace(secondaryResult[7], "").toDouble()
            )
            secondaryResult[7] = "${(kilojoules * 10).toInt() / 10.0} $energyUnit"
        }
        // If the energy field is unreadable, it is derived from a nonzero calorie value.
        // Otherwise, if calories are missing and the energy unit is exactly "kj" in any case,
        // calories are derived from it.
        if (!isRecognizedValue(secondaryResult[7])) {
            val unitText = numericRegex.replace(secondaryResult[0], "")
            val number = nonNumericRegex.replace(secondaryResult[0], "")
            if (isRecognizedValue(secondaryResult[0]) && number.toDouble() != 0.0) {
                if (unitText.lowercase().contains("cal") && number.isNotEmpty()) {
                    val kilojoules = EnergyMeasure.caloriesToKilojoules(number.toDouble())
                    secondaryResult[7] = "${(kilojoules * 10).toInt() / 10.0} $energyUnit"
                }
            }
        } else {
            val unitText = numericRegex.replace(secondaryResult[7], "")
            val number = nonNumericRegex.replace(secondaryResult[7], "")
            if (!isRecognizedValue(secondaryResult[0]) && number.toDouble() != 0.0) {
                if (unitText.lowercase() == "kj" && number.isNotEmpty()) {
                    val calories = EnergyMeasure.kilojoulesToCalories(number.toDouble())
                    secondaryResult[0] = "${(calories * 10).toInt() / 10.0} $caloriesUnit"
                }
            }
        }
    } catch (e: Exception) {
    }

    // The serving fields at the end are shared by both results
    if (primaryResult[primaryResult.lastIndex] != "unrecognized") {
        if (primaryResult[primaryResult.lastIndex] != "not found") {
            secondaryResult[secondaryResult.lastIndex] = primaryResult[primaryResult.lastIndex]
        }
    }
    if (primaryResult[primaryResult.lastIndex - 1] != "unrecognized") {
        if (primaryResult[primaryResult.lastIndex - 1] != "not found") {
            secondaryResult[secondaryResult.lastIndex - 1] = primaryResult[primaryResult.lastIndex - 1]
        }
    }

    // ".5 g" becomes "0.5 g" and "05 g" becomes "0.5 g". Each check reads the element as it was
    // before this pass.
    val leadingZeroRegex = Regex("^0(\\d)")
    primaryResult.forEachIndexed { index, value ->
        if (value.replace(" ", "").startsWith(".")) {
            primaryResult[index] = "0$value"
        }
        if (value.startsWith("0") && value.length > 1 && Character.isDigit(value[1])) {
            primaryResult[index] = leadingZeroRegex.replace(value, "0.$1")
        }
    }
    secondaryResult.forEachIndexed { index, value ->
        if (value.replace(" ", "").startsWith(".")) {
            secondaryResult[index] = "0$value"
        }
        if (value.startsWith("0") && value.length > 1 && Character.isDigit(value[1])) {
            secondaryResult[index] = leadingZeroRegex.replace(value, "0.$1")
        }
    }

    // Restores calories the result steps lost, if the primary values held a real reading.
    if ((primaryResult[0] == "unrecognized" || primaryResult[0] == "not found") &&
        primaryValues[0] != "unrecognized" && primaryValues[0] != "not found"
    ) {
        primaryResult[0] = primaryValues[0]
    }

    val energyUnit = unitNames[7]
    val caloriesUnit = unitNames[0]
    // Repeats the energy and calorie fill for the primary result. This block has no try, so an
    // unparsable number throws out of the method.
    if (!isRecognizedValue(primaryResult[7])) {
        val unitText = numericRegex.replace(primaryResult[0], "")
        val number = nonNumericRegex.replace(primaryResult[0], "")
        if (isRecognizedValue(primaryResult[0]) && number.toDouble() != 0.0) {
            if (unitText.lowercase().contains("cal") && number.isNotEmpty()) {
                val kilojoules = EnergyMeasure.caloriesToKilojoules(number.toDouble())
                primaryResult[7] = "${(kilojoules * 10).toInt() / 10.0} $energyUnit"
            }
        }
    } else {
        val unitText = numericRegex.replace(primaryResult[7], "")
        val number = nonNumericRegex.replace(primaryResult[7], "")
        if (!isRecognizedValue(primaryResult[0]) && number.toDouble() != 0.0) {
            if (unitText.lowercase() == "kj" && number.isNotEmpty()) {
                val calories = EnergyMeasure.kilojoulesToCalories(number.toDouble())
                primaryResult[0] = "${(calories * 10).toInt() / 10.0} $caloriesUnit"
            }
        }
    }

    // The comparison sees every edit made to secondaryResult since selection, and any such edit
    // selects the unit defaults.
    val secondaryFlags = if (secondaryResult == secondaryValues) {
        secondaryDefaultValues
    } else {
        secondaryDefaultUnits
    }

    // These helpers run in this order, each after the other has changed both lists.
    cleanResultValues(primaryResult)
    cleanResultValues(secondaryResult)
    alignResultValues(primaryResult, secondaryResult)
    fillResultGaps(primaryResult, secondaryResult)
    verifyResultValues(primaryResult, secondaryResult)

    // A result with nothing read apart from the serving fields takes the other one
    val primaryMissing = primaryResult.dropLast(2).all { it == "unrecognized" || it == "not found" }
    val secondaryMissing = secondaryResult.dropLast(2).all { it == "unrecognized" || it == "not found" }
    if (primaryMissing) {
        primaryResult = secondaryResult
    }
    if (secondaryMissing) {
        secondaryResult = primaryResult
    }

    // Only "unrecognized" clears a flag. A "not found" field keeps its flag.
    for (i in 0 until primaryResult.size) {
        if (primaryResult[i] == "unrecognized") {
            primaryFlags[i] = false
        }
    }
    for (i in 0 until secondaryResult.size) {
        if (secondaryResult[i] == "unrecognized") {
            secondaryFlags[i] = false
        }
    }

    // The primary serving field falls back first to servingAmount, then to fallbackServingAmount.
    // The secondary one is left as it is.
    if (primaryResult.last() == "unrecognized" || primaryResult.last() == "not found") {
        if (servingAmount != "unrecognized") {
            primaryResult[primaryResult.size - 1] = servingAmount
        } else if (fallbackServingAmount != "unrecognized") {
            primaryResult[primaryResult.size - 1] = fallbackServingAmount
        }
    }

    return OcrResult(
        primaryResult,
        secondaryResult,
        primaryFlags,
        secondaryFlags
    )

}
