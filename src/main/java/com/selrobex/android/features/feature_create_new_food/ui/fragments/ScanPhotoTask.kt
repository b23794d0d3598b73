/*
 * Runs on-device text recognition on a photo of a nutrition label in the background, reads
 * nutrient amounts out of the text and shows them on a results sheet. backgroundWork picks an
 * image rotation, gets the text from ML Kit and fixes common misreadings. It then hands the text
 * to locateNutrients, which finds each nutrient's keyword and calls parseNutrientValue for every
 * index; buildResult packs the values into an OcrResult, which finishTask shows. Per-nutrient
 * state lives in parallel lists indexed by the key order of nutrientKeys: 21 nutrients, then
 * servings at 21 and serving size at 22. recognizedText must be set before locating and parsing,
 * because the positions the scan finds index into it.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.ui.fragments.AbstractFragment
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ocr.OcrResult

/**
 * The fragment supplies the activity, lifecycle and fragment manager. servingType picks which
 * column of the OcrResult gets the values, and listener receives the bitmap once there is a
 * result. onStart runs first thing in finishTask, and the last two callbacks carry the sheet's
 * answers back to the caller.
 */
class ScanPhotoTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val bitmap: Bitmap?,
    private val context: AbstractFragment,
    private val servingType: ServingType,
    private val listener: ((Any?) -> Unit)?,
    private val onStart: (() -> Unit)?,
    private val imageOrientation: Int,
    private val onScannedResultsBottomSheetDismissed: () -> Unit,
    private val onScannedResultsScanAgainClick: () -> Unit
) : ContextTask(callback, postExecuteCallback) {
    private var cropRect: Rect? = null

    /**
     * isScanStarted is set once text came back from recognition, isScanFinished after the values
     * were read, and isResultShown when the results sheet is opened.
     */
    private var isScanStarted = false
    private var isScanFinished = false
    private var isResultShown = false
    private var hasNutritionTable = false
    private var hasServingInfo = false
    private var isServingSizeParsed = false

    /**
     * Cleaned recognition text; the positions in nutrientPositions are indexes into this string,
     * and parseNutrientValue cuts its windows from it.
     */
    private var recognizedText: String? = null
    private var scanResult: OcrResult? = null
    private var imageScale = 0f
    /**
     * Length of the lowercased text scanned by locateNutrients.
     */
    private var textLength = 0
    /**
     * The growing prefix of the lowercased text that synonyms are tested against on each step of
     * the scan.
     */
    private var currentPrefix: String? = null

    // Whether the keyword of each nutrient has already been found in the text
    private var caloriesLocated = false
    private var fatLocated = false
    private var carbohydrateLocated = false
    private var proteinLocated = false
    private var cholesterolLocated = false
    private var sodiumLocated = false
    private var sugarLocated = false
    private var energyLocated = false
    private var dietFiberLocated = false
    private var potassiumLocated = false
    private var saturatedFatLocated = false
    private var transFatLocated = false
    private var polyunsaturatedFatLocated = false
    private var monounsaturatedFatLocated = false
    private var saltLocated = false
    private var addedSugarsLocated = false
    private var vitaminALocated = false
    private var vitaminCLocated = false
    private var vitaminDLocated = false
    private var calciumLocated = false
    private var ironLocated = false
    private var servingsLocated = false
    private var servingSizeLocated = false

    // Text position of each nutrient keyword
    private var caloriesPosition = 0
    private var fatPosition = 0
    private var carbohydratePosition = 0
    private var proteinPosition = 0
    private var cholesterolPosition = 0
    private var sodiumPosition = 0
    private var sugarPosition = 0
    private var energyPosition = 0
    private var dietFiberPosition = 0
    private var potassiumPosition = 0
    private var saturatedFatPosition = 0
    private var transFatPosition = 0
    private var polyunsaturatedFatPosition = 0
    private var monounsaturatedFatPosition = 0
    private var saltPosition = 0
    private var addedSugarsPosition = 0
    private var vitaminAPosition = 0
    private var vitaminCPosition = 0
    private var vitaminDPosition = 0
    private var calciumPosition = 0
    private var ironPosition = 0
    private var servingsPosition = 0
    private var servingSizePosition = 0

    private var textLines: MutableList<Any> = ArrayList()
    private var textElements: MutableList<Any> = ArrayList()
    private var textBoxes: MutableList<Any> = ArrayList()

    /**
     * Household measure: group 1 is the amount and group 3 the measure, and the measure must end
     * at a word boundary, so "2 cupsful" does not match.
     */
    private val quantityPattern =
        "(\\d+(\\.\\d+)?)\\s{0,2}(cups?|pieces?|prunes?|pots?|tablespoons?|spoons?|oz|cookies?|packages?|portions?|ounces?|medium|Tbsp|cubes?|z)\\b"
    /**
     * Weight or volume for the serving size; group 3 is required, so a bare number does not match.
     * parseNutrientValue compiles it case-insensitively, so "ML" and "mL" both match.
     */
    private val unitPattern =
        "(\\d+(\\.\\d+)?)\\s*(g|grams|mg|kg|ml|mL|nl|nL|milliliter|l|L|liter)\\b"
    /**
     * Nutrient amount with an optional unit: a bare number matches too, and then group 3 is null
     * and the unit comes from unitsList.
     */
    private val caloriePattern = "(\\d+(\\.\\d+)?)\\s*(g|grams|mg|kJ|Cal|cal|kcal|kCal|mcg)?\\b"

    private val decimalRegex = "[^.0-9]".toRegex()
    /**
     * Because the leading and trailing parts may be empty, containsMatchIn is true as soon as the
     * string holds any digit.
     */
    private val numberRegex = "[^0-9]*[0-9]+([^0-9]*|[.][0-9]+[^0-9]*)".toRegex()

    private val unitRegex = "[^a-zA-Z]".toRegex()

    private var labelLeft = -10000
    private var labelTop = -10000
    private var labelRight = -10000
    private var labelBottom = -10000
    private var valueLeft = -10000
    private var valueTop = -10000
    private var valueRight = -10000
    private var valueBottom = -10000
    private val emptyBounds = "-10000:-10000:-10000:-10000"

    private var nutrientBounds: MutableList<String> = mutableListOf(
        "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000",
        "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000",
        "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000",
        "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000",
        "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000",
        "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000",
        "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000",
        "-10000:-10000:-10000:-10000", "-10000:-10000:-10000:-10000"
    )
    /**
     * Amount and unit joined with a space, such as "3 g", or "unrecognized" when nothing was read;
     * buildResult copies this list.
     */
    private var nutrientValues: MutableList<String> = mutableListOf(
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized"
    )
    private var editedNutrientValues: MutableList<String> = mutableListOf(
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized"
    )
    private val isValueValid: MutableList<Boolean> = mutableListOf(
        true, true, true, true, true, true, true, true, true, true, true, true,
        true, true, true, true, true, true, true, true, true, true, true
    )
    /**
     * The amount alone for each index, written by parseNutrientValue.
     */
    private var recognizedValues: MutableList<String> = mutableListOf(
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized"
    )
    /**
     * The unit alone for each index; servings get "" because they have no unit.
     */
    private var recognizedUnits: MutableList<String> = mutableListOf(
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized",
        "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized", "unrecognized"
    )
    private val isUnitValid: MutableList<Boolean> = mutableListOf(
        true, true, true, true, true, true, true, true, true, true, true, true,
        true, true, true, true, true, true, true, true, true, true, true
    )
    private val isValueEdited: MutableList<Boolean> = mutableListOf(
        false, false, false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false, false
    )
    private val isValueVisible: MutableList<Boolean> = mutableListOf(
        true, true, true, true, true, true, true, true, true, true, true, true,
        true, true, true, true, true, true, true, true, true, true, true
    )
    private val isUnitVisible: MutableList<Boolean> = mutableListOf(
        true, true, true, true, true, true, true, true, true, true, true, true,
        true, true, true, true, true, true, true, true, true, true, true
    )
    private val isUnitEdited: MutableList<Boolean> = mutableListOf(
        false, false, false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false, false
    )

    /**
     * Unit assumed for each index when the text gives a number without a unit, in the order of
     * nutrientKeys (calories "cal", energy "kJ", vitamin A "mcg"); index 21 is servings.
     */
    private val unitsList: MutableList<String?> = mutableListOf(
        "cal", "g", "g", "g",
        "mg", "mg",
        "g", "kJ", "g",
        "mg", "g", "g",
        "g", "g", "mg",
        "g", "mcg", "mg",
        "mcg", "mg", "mg",
        null, "g"
    )

    private var textBlocks: MutableList<String> = ArrayList()

    private var languageCode = "en"

    /**
     * Synonyms per nutrient, including common letter/digit misreadings and French labels. mapOf
     * keeps insertion order, so a key's position here is its index in every parallel list.
     * Synonyms are matched as plain substrings, so short ones such as "dium", "trans" or "fat"
     * also match inside longer words, and the first place a synonym appears in the text wins.
     */
    private var nutrientKeys: Map<String, List<String>> = mapOf(
        "calories" to listOf(
            "/ calories",
            "calories",
            "calorie",
            "cal0ries",
            "calorles"
        ),
        "fat" to listOf(
            "lipides",
            "fat"
        ),
        "carbohydrate" to listOf(
            "glucides",
            "carbohydrate",
            "carb.",
            "carb",
            "hydrate",
            "carb0hydrate"
        ),
        "protein" to listOf(
            "protéines",
            "protein",
            "proteln",
            "pr0tein"
        ),
        "cholesterol" to listOf(
            "cholestérol",
            "cholesterol",
            "choiestero"
        ),
        "sodium" to listOf(
            "/ sodium",
            "sodium",
            "sodiu",
            "sodlu",
            "sodiusm",
            "s0dium",
            "dium",
            "dlum"
        ),
        "sugar" to listOf(
            "sucres",
            "sugar",
            "suar",
            "sugars"
        ),
        "energy" to listOf(
            "énergie",
            "energy",
            "erergy"
        ),
        "dietFiber" to listOf(
            "diet fiber",
            "dietary fiber",
            "diet fibre",
            "dietary fibre",
            "dletary fibre",
            "dietary",
            "dletary",
            "fibre",
            "fiber"
        ),
        "potassium" to listOf(
            "potassium",
            "potassiu",
            "p0tassiu",
            "potasslu"
        ),
        "saturatedFat" to listOf(
            "saturated fat",
            "saturated-fat",
            "saturated",
            "saturate"
        ),
        "transFat" to listOf(
            "trans fat",
            "trans-fat",
            "transfat",
            "trans"
        ),
        "polyunsaturatedFat" to listOf(
            "polyunsaturated fat",
            "polyunsaturated-fat",
            "poly unsaturated",
            "polyunsaturated"
        ),
        "monounsaturatedFat" to listOf(
            "monounsaturated fat",
            "monounsaturated-fat",
            "mono unsaturated",
            "m0n0 unsaturated",
            "m0no unsaturated",
            "mon0 unsaturated",
            "monounsaturated"
        ),
        "salt" to listOf(
            "salt",
            "saIt"
        ),
        "addedSugars" to listOf(
            "added sugar",
            "added syrup"
        ),
        "vitaminA" to listOf(
            "vitamin a",
            "vitamina",
            "vltamin a",
            "vltamina"
        ),
        "vitaminC" to listOf(
            "vitamin c",
            "vitaminc",
            "vltamin c",
            "vltaminc"
        ),
        "vitaminD" to listOf(
            "vitamin d",
            "vitamind",
            "vitamin o",
            "vitamin 0",
            "vitamin0",
            "vitamino",
            "vltamin d",
            "vltamind"
        ),
        "calcium" to listOf(
            "calcium",
            "caIcium",
            "calcium",
            "ca1cium"
        ),
        "iron" to listOf(
            "iron",
            "ir0n",
            "ferrum"
        ),
        "servings" to listOf(
            "servings per container: about",
            "servings per container about",
            "servings per container",
            "servings per package",
            "servings per pack",
            "serving per container: about",
            "serving per container about",
            "serving per container",
            "serving per package",
            "serving per pack",
            "serving (s) per container"
        ),
        "servingSize" to listOf(
            "serving size",
            "servings size",
            "serving slze",
            "servings slze"
        )
    )

    private val isNutrientChecked: MutableList<Boolean> = mutableListOf(
        false, false, false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false, false
    )

    /**
     * Set by parseNutrientValue to the same string it stores for the servings index.
     */
    private var servingsText = "unrecognized"
    /**
     * Set by parseNutrientValue to the same string it stores for the serving-size index.
     */
    private var servingSizeText = "unrecognized"

    /**
     * Located flag per index, seeded from the fields above; locateNutrients, locateServingSize and
     * parseNutrientValue read and set this list.
     */
    private var nutrientLocated: MutableList<Boolean> = mutableListOf(
        caloriesLocated, fatLocated, carbohydrateLocated, proteinLocated, cholesterolLocated,
        sodiumLocated, sugarLocated, energyLocated, dietFiberLocated, potassiumLocated,
        saturatedFatLocated, transFatLocated, polyunsaturatedFatLocated, monounsaturatedFatLocated,
        saltLocated, addedSugarsLocated, vitaminALocated, vitaminCLocated, vitaminDLocated,
        calciumLocated, ironLocated, servingsLocated, servingSizeLocated
    )
    /**
     * Start of the value window per index. It is the keyword's last character when a digit follows
     * and the end of a qualifier such as "about". For servings with no number after the keyword,
     * it is up to four characters before the keyword, and for the serving-size fallback it is the
     * "(".
     */
    private val nutrientPositions: MutableList<Int> = mutableListOf(
        caloriesPosition, fatPosition, carbohydratePosition, proteinPosition, cholesterolPosition,
        sodiumPosition, sugarPosition, energyPosition, dietFiberPosition, potassiumPosition,
        saturatedFatPosition, transFatPosition, polyunsaturatedFatPosition, monounsaturatedFatPosition,
        saltPosition, addedSugarsPosition, vitaminAPosition, vitaminCPosition, vitaminDPosition,
        calciumPosition, ironPosition, servingsPosition, servingSizePosition
    )
    private val referenceValues: MutableList<Double> = mutableListOf(
        1000.0, 76.0, 100.0, 58.0, 1230.0, 38758.0, 100.0, 1000.0, 34.0, 1162.0, 87.0,
        100.0, 34.0, 74.0, 38758.0, 100.0, 0.0, 0.0, 0.0, 0.0, 0.0
    )
    private var scannedNutrients: MutableList<Any> = ArrayList()
    private var scannedServings: MutableList<Any> = ArrayList()

    // Finds where each nutrient keyword occurs in the recognized text, then reads the values found there
    private fun locateNutrients(text: String?) {
        // text must be non-null, or this throws. The lowercasing does not depend on the device locale.
        val lowerText = text!!.lowercase(Locale.ROOT)
        // Synonyms are compared with the lowercased text, but the positions found are later used
        // on recognizedText, which has the same length for ordinary text.
        val length = lowerText.length
        textLength = length
        // The prefix grows by one character per step, so a synonym is first contained at the step
        // just past the end of its first occurrence. i stops at length - 1, so a keyword that ends
        // the whole text is never located. Each step tests every synonym of every key.
        for (i in 1 until length) {
            currentPrefix = lowerText.substring(0, i)
            if (!currentPrefix.isNullOrEmpty()) {
                for ((index, key) in nutrientKeys.keys.withIndex()) {
                    val synonyms = nutrientKeys[key]!!
                    for (variant in synonyms.indices) {
                        // Within a key, only the first synonym in list order that the prefix
                        // contains is examined on this step; every branch below ends with a break
                        // out of the synonym loop.
                        if (currentPrefix!!.contains(synonyms[variant])) {
                            val isServingsPer = index == nutrientPositions.size - 1 &&
                                synonyms[variant] == "per " &&
                                currentPrefix!!.contains("servings per")
                            // A key already located is skipped, so its first accepted position
                            // stands for the rest of the scan.
                            if (!nutrientLocated[index] && !isServingsPer) {
                                var keywordLength = synonyms[variant].length
                                // For carbohydrate the window always uses the longest synonym
                                // length (12), so 16 characters are checked after "carb" just as
                                // after "carbohydrate".
                                if (key == "carbohydrate") {
                                    keywordLength = synonyms.maxOf { it.length }
                                }
                                // The next keyword length plus 4 characters: for "fat" in "fat 3g"
                                // (i = 3) this is " 3g".
                                val following = lowerText.substring(i, (keywordLength + i + 4).coerceAtMost(lowerText.length))
                                if (!numberRegex.containsMatchIn(following)) {
                                    // No number right after the keyword: look for a qualifier such as "about"
                                    val pattern = Pattern.compile("\\b(less than|more than|about|no less than|no more than)\\b")
                                    val end = i + 16
                                    val nearbyText = lowerText.substring(i, end.coerceAtMost(lowerText.length))
                                    val matcher = pattern.matcher(nearbyText)
                                    if (matcher.find()) {
                                        val qualifier = matcher.group()
                                        nutrientPositions[index] = nearbyText.indexOf(qualifier) + i + qualifier.length
                                        nutrientLocated[index] = true
                                        break
                                    }
                                    // Servings are located even with no number after them, a few
                                    // characters before the keyword, since the count often comes
                                    // first. For "8 servings per container." the keyword ends at i
                                    // = 24, and 24 - 22 - 4 is negative, so the position is 0 and
                                    // the window "8 servings per c" gives "8".
                                    if (index == nutrientPositions.size - 2) {
                                        nutrientPositions[index] = if (i - synonyms[variant].length - 4 > 0) {
                                            i - synonyms[variant].length - 4
                                        } else {
                                            0
                                        }
                                        nutrientLocated[index] = true
                                    }
                                    // Other keys stay unlocated and are retried at the next step
                                    // with the window one character later. In "fat total 3g", i =
                                    // 3 sees " total " without a digit, i = 4 sees "total 3", and
                                    // the position becomes 3.
                                    break
                                }
                                // Last character of the keyword: 2 for "fat 3g", so the value
                                // window starts "t 3g".
                                nutrientPositions[index] = i - 1
                                nutrientLocated[index] = true
                            }
                            break
                        }
                    }
                }
            }
        }
        // Runs after the scan because it only acts when no "serving size" keyword was located.
        locateServingSize(lowerText.lowercase(Locale.ROOT), nutrientPositions.size - 1)
        // Indexes 0 to 20 are read as nutrients, the last one (22) as serving size, and the one
        // before it (21) as servings.
        for (i in 0 until nutrientPositions.size) {
            if (i <= nutrientPositions.size - 3) {
                parseNutrientValue(i, false)
            } else if (i == nutrientPositions.size - 1) {
                parseNutrientValue(i, true)
            } else {
                parseNutrientValue(i, false, true)
            }
            // Cleared only after that index was parsed, since parseNutrientValue needs the flag;
            // positions and values are not cleared.
            nutrientLocated[i] = false
        }
    }

    /**
     * Recognizes the text of the photo and reads the nutrient values from it. Without a bitmap or
     * an attached screen, or when recognition fails, there is no result.
     */
    override suspend fun backgroundWork(vararg params: Void?): Any? {
        val image = bitmap ?: return null
        val activity = context.activity
        if (!context.isAdded || activity == null) return null
        // At natural display rotation the photo is upside down when imageOrientation is 45..135
        // inclusive; at ROTATION_270 always.
        val rotation = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        val upsideDown = when (rotation) {
            Surface.ROTATION_0 -> imageOrientation in 45..135
            Surface.ROTATION_270 -> true
            else -> false
        }
        // The rotation tells ML Kit how far to turn the bitmap before reading; a recognition
        // failure gives no result at all.
        val text = recognizeText(InputImage.fromBitmap(image, if (upsideDown) 180 else 0)) ?: return null
        isScanStarted = true
        // OCR slips: the letter O before a gram unit is a zero ("Fat Og"), and comma decimals
        // become dots ("2,5 g").
        recognizedText = text.replace(" Og", " 0g").replace(" Omg", " 0mg").replace(",", ".")
        locateNutrients(recognizedText)
        isScanFinished = true
        return buildResult().also { scanResult = it }
    }

    /**
     * A new recognizer per call, closed when the task completes on either path; a failure resumes
     * with null instead of throwing, so callers only have to check for null.
     */
    private suspend fun recognizeText(image: InputImage): String? =
        suspendCancellableCoroutine { cont ->
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            recognizer.process(image)
                .addOnSuccessListener { cont.resume(it.text) }
                .addOnFailureListener { cont.resume(null) }
                .addOnCompleteListener { recognizer.close() }
        }

    /**
     * The values read go to the column of the chosen serving type; the other column has none.
     * A value counts as accurate once it was recognized.
     */
    private fun buildResult(): OcrResult {
        // toList copies the values, so the result does not change if nutrientValues is written
        // again.
        val values = nutrientValues.toList()
        val accurate = values.map { it != "unrecognized" }
        val notFound = List(values.size) { "not found" }
        val noneAccurate = List(values.size) { false }
        return if (servingType == ServingType.PerServing) {
            OcrResult(values, notFound, accurate, noneAccurate)
        } else {
            OcrResult(notFound, values, noneAccurate, accurate)
        }
    }

    /**
     * Shows the scanned photo and, while the screen is resumed, the results sheet, whose answer
     * (scan again, or dismissed) goes back to the capture screen. Without a result the capture
     * screen is restored for another photo.
     */
    override suspend fun finishTask(task: Any?) {
        // The callbacks below run after the base class has finished its own handling.
        super.finishTask(task)
        onStart?.invoke()
        val result = task as? OcrResult
        // Without a result no sheet opens, and both callbacks report back as if the user chose to
        // scan again.
        if (result == null) {
            onScannedResultsScanAgainClick()
            onScannedResultsBottomSheetDismissed()
            return
        }
        // The listener gets the bitmap only when there is a result.
        listener?.invoke(bitmap)
        val fragment = context
        // The sheet opens only while the fragment is attached and resumed; otherwise neither sheet
        // callback is called for this result.
        if (fragment.isAdded && fragment.activity != null &&
            fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            // Registered before the sheet is shown so its answer is not missed; tied to the view
            // lifecycle, so the listener is removed when the fragment's view is destroyed.
            fragment.parentFragmentManager.setFragmentResultListener(
                ScannedResultsFragment.REQ_KEY, fragment.viewLifecycleOwner
            ) { _: String, bundle: Bundle -> handleScanAction(bundle) }
            isResultShown = true
            ScannedResultsFragment.newInstance(result, false)
                .show(fragment.parentFragmentManager, "ScannedResultsFragment")
        }
    }

    /**
     * Called with the results sheet's bundle; a missing or other action value is ignored.
     */
    private fun handleScanAction(result: Bundle) {
        // Scan again sends no "dismiss" of its own, so the sheet's closing follows it here.
        when (result.getString(ScannedResultsFragment.KEY_ACTION)) {
            "scan_again" -> {
                onScannedResultsScanAgainClick()
                onScannedResultsBottomSheetDismissed()
            }
            "dismiss" -> onScannedResultsBottomSheetDismissed()
        }
    }

    /**
     * When no "serving size" keyword was found, the first bracketed quantity with a weight or
     * volume unit, such as "(240ml)", marks where the serving size is read.
     */
    private fun locateServingSize(text: String, index: Int) {
        // A located "serving size" keyword always takes precedence over this fallback.
        if (nutrientLocated[index]) return
        // Spaces are allowed inside the brackets, so "( 30 g )" matches as well; only the first
        // match in the text counts.
        val matcher = Pattern.compile("\\(\\s*$unitPattern\\s*\\)").matcher(text)
        if (matcher.find()) {
            // The window then starts at the "(", so "(240ml)" is read as "240 ml".
            nutrientPositions[index] = matcher.start()
            nutrientLocated[index] = true
        }
    }

    /**
     * Reads the first amount within [valueWindow] characters after the keyword of [index]: a bare
     * number for servings, a weight or volume (or else a household measure) for the serving size,
     * and a number with an optional unit for the nutrients, which then get their usual unit. An
     * amount followed by "%" is a daily value, not the amount. Unlocated keywords and windows
     * without an amount stay "unrecognized".
     */
    private fun parseNutrientValue(index: Int, isServingSize: Boolean, isServings: Boolean = false) {
        // Without recognized text, or for an index that was not located, the entry stays
        // "unrecognized".
        val text = recognizedText ?: return
        if (!nutrientLocated[index]) return
        // Clamped so a position from the scan can never cut past either end of the text.
        val start = nutrientPositions[index].coerceIn(0, text.length)
        // The 16 characters are cut before colons are removed, so "Size: 1 cup" and "Size 1 cup"
        // give the same amount but different window ends.
        val window = text.substring(start, (start + valueWindow).coerceAtMost(text.length)).replace(":", "")
        val patterns = when {
            isServings -> listOf("(\\d+(\\.\\d+)?)")
            // Weight or volume is tried first: for "serving size 1 cup (240ml)" the window "e 1
            // cup (240ml)" yields "240 ml", and the household pattern is only tried when no usable
            // weight or volume is found.
            isServingSize -> listOf(unitPattern, quantityPattern)
            else -> listOf(caloriePattern)
        }
        for (pattern in patterns) {
            val matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(window)
            // Only the first match of each pattern is tried; if "%" follows it, such as "5%" for a
            // daily value, that pattern is given up instead of searching further in the window.
            if (!matcher.find() || window.substring(matcher.end()).trimStart().startsWith("%")) continue
            val amount = matcher.group(1) ?: continue
            // The servings pattern has no group 3, so group(3) is only asked for other patterns;
            // "calories 250" has no unit and becomes "250 cal" from unitsList.
            val unit = if (isServings) null else (matcher.group(3) ?: unitsList[index])
            recognizedValues[index] = amount
            recognizedUnits[index] = unit ?: ""
            nutrientValues[index] = if (unit == null) amount else "$amount $unit"
            when {
                isServings -> servingsText = nutrientValues[index]
                isServingSize -> servingSizeText = nutrientValues[index]
            }
            return
        }
    }

    companion object {
        /** How many characters after a keyword its amount is looked for in. */
        private const val valueWindow = 16
    }
}
