package com.selrobex.android.features.feature_create_new_food.ui.OCRKit.textdetector

import android.content.Context
import android.os.CountDownTimer

class TextRecognitionProcessor(
    private val context: Context,
    textRecognizerOptions: hi.d_2
) : VisionProcessorBase<hi.a_2>(context) {
    private val recognizer: hi.c_2 = hi.b_2.a(textRecognizerOptions)

    /**
     * Invoked once when enough nutrient keywords have been found for the elapsed time.
     */
    private var onNutritionDetected: () -> Unit = {}
        private set

    /**
     * Advanced only by startElapsedTimer ticks, in 200 ms steps; reset sets it back to zero.
     */
    private var elapsedMillis: Double = 0.0
    private var triggered: Boolean = false
    private var elapsedTimer: CountDownTimer? = null

    /**
     * Nutrient categories and the spellings (including common OCR misreads) that count as a match.
     */
    private var nutrientKeywords: Map<String, List<String>> = mapOf(
        "calories" to listOf("/ calories", "calories", "calorie", "cal0ries", "calorles"),
        "fat" to listOf("lipides", "fat"),
        "carbohydrate" to listOf("glucides", "carbohydrate", "carb.", "carb", "hydrate", "carb0hydrate"),
        "protein" to listOf("protéines", "protein", "proteln", "pr0tein"),
        "energy" to listOf("énergie", "energy", "erergy"),
        "sugar" to listOf("sucres", "sugar", "suar", "sugars"),
        "servingSize" to listOf("serving size", "servings size", "serving slze", "servings slze"),
        "sodium" to listOf("/ sodium", "sodium", "sodiu", "sodlu", "sodiusm", "s0dium", "dium", "dlum")
    )

    override fun detectInImage(image: fi.a_2): xe.j_2<hi.a_2> =
        recognizer.D(image)

    override fun onSuccess(results: hi.a_2) {
        processText(results)
    }

    override fun onFailure(e: Exception) {
        // no op on failure
    }

    override fun stop() {
        super.stop()
        recognizer.close()
    }

    /**
     * Counts how many distinct nutrient categories have at least one keyword match in the detected text.
     */
    private fun countNutrientKeywords(text: String): Int {
        // Keywords are all lowercase, so the text is lowercased before matching.
        val normalizedText = text.lowercase()
        var totalNutrients = 0

        // Each category counts at most once because of the break, so the result is 0 to 8;
        // substring matching lets short forms like "dium" hit inside longer words.
        for ((_, keywords) in nutrientKeywords) {
            for (keyword in keywords) {
                if (normalizedText.contains(keyword)) {
                    totalNutrients += 1
                    break
                }
            }
        }

        return totalNutrients
    }

    /**
     * Processes recognized text and fires the callback once enough keywords are found for the elapsed time.
     */
    protected fun processText(text: hi.a_2) {
        val resultText = text.a()
        val totalNutrients = countNutrientKeywords(resultText)

        // The needed category count falls as time passes; at 2000 ms, 4 categories are needed, and
        // from 6000 ms every frame qualifies, even with zero matches.
        val shouldAccept = when {
            elapsedMillis < 1800.0 -> totalNutrients >= 5   // Fast: need 5 keywords
            elapsedMillis < 2400.0 -> totalNutrients >= 4   // Medium: need 4 keywords
            elapsedMillis < 3600.0 -> totalNutrients >= 3   // Slow: need 3 keywords
            elapsedMillis < 4500.0 -> totalNutrients >= 2   // Very slow: need 2 keywords
            elapsedMillis < 6000.0 -> totalNutrients >= 1   // Long wait: need 1 keyword
            else -> totalNutrients >= 0                      // Very long wait: accept anything
        }

        // No frame can fire during the first 1200 ms, however many categories it matches.
        if (elapsedMillis < 1200.0) {
            return
        }

        // triggered makes the callback fire at most once until reset is called.
        if (shouldAccept && !triggered) {
            triggered = true
            onNutritionDetected.invoke()
        }
    }

    /**
     * Resets the internal state.
     */
    fun reset() {
        elapsedMillis = 0.0
        triggered = false
    }

    fun setOnNutritionDetected(callback: () -> Unit) {
        this.onNutritionDetected = callback
    }

    /**
     * Starts a countdown timer that increments elapsedMillis every 200 ms for 10 seconds.
     */
    fun startElapsedTimer() {
        val totalMillis = 10000L
        val intervalMillis = 200L

        // Each tick adds the fixed interval rather than measured time, so about 50 ticks give
        // roughly 10000 ms. A new call cancels the previous timer, so only one adds to
        // elapsedMillis.
        elapsedTimer?.cancel()
        elapsedTimer = object : CountDownTimer(totalMillis, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                elapsedMillis += intervalMillis
            }

            override fun onFinish() {
                // Timer completed
            }
        }.start()
    }

    companion object
}
