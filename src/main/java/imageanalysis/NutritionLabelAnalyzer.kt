/*
 * Runs ML Kit text recognition on each frame and counts how many nutrient categories have at least
 * one keyword in the lowercased text. startTimer adds 200 ms to elapsedMs on each tick. The longer
 * it has run, the fewer categories a frame needs. The listener set through setOnResult fires at
 * most once, until reset clears the flag and the elapsed time. If startTimer is never called,
 * elapsedMs stays below 1200 and no result fires.
 */
package imageanalysis

import android.content.Context
import android.os.CountDownTimer
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

/**
 * Runs text recognition on camera frames and fires the result callback once enough nutrition-label
 * keyword categories have been found. The longer the scan has run, the fewer categories are required.
 */
class NutritionLabelAnalyzer(private val context: Context,textRecognizerOptions: TextRecognizerOptionsInterface): ImageAnalyzer<Text>(context) {

    private val textRecognizer: TextRecognizer = TextRecognition.getClient(textRecognizerOptions)

    /**
     * Each category counts once, however many of its spellings match. Some spellings swap letters
     * or digits.
     */
    private val nutrientKeywords = mapOf(
        "calories" to listOf("/ calories", "calories", "calorie", "cal0ries", "calorles"),
        "fat" to listOf("lipides", "fat"),
        "carbohydrate" to listOf("glucides", "carbohydrate", "carb.", "carb", "hydrate", "carb0hydrate"),
        "protein" to listOf("protéines", "protein", "proteln", "pr0tein"),
        "energy" to listOf("énergie", "energy", "erergy"),
        "sugar" to listOf("sucres", "sugar", "suar", "sugars"),
        "servingSize" to listOf("serving size", "servings size", "serving slze", "servings slze"),
        "sodium" to listOf("/ sodium", "sodium", "sodiu", "sodlu", "sodiusm", "s0dium", "dium", "dlum")
    )

    /**
     * The default does nothing, so a match that comes before setOnResult is silently used up and
     * still sets resultSent.
     */
    private var onResult: () -> Unit = {}
    private var elapsedMs = 0.0
    private var resultSent = false
    private var timer: CountDownTimer? = null

    override fun runRecognition(image: InputImage): Task<Text> {
        return textRecognizer.process(image)
    }

    override fun onResult(result: Text) {
        processText(result)
    }

    override fun onError(e: Exception) {
    }

    override fun stop() {
        super.stop()
        // The recognizer is closed only after the base class has stopped the frames and listeners.
        textRecognizer.close()
    }

    protected fun processText(text: Text){
        val fullText = text.text
        val matchCount = countNutrientMatches(fullText)

        // The number of keyword categories required drops as the scan time grows.
        val required = when {
            // With eight categories, matchCount is at most 8, so Int.MAX_VALUE can never be met.
            elapsedMs < 1200 -> Int.MAX_VALUE // Wait at least 1.2s
            elapsedMs < 1800 -> 5
            elapsedMs < 2400 -> 4
            elapsedMs < 3600 -> 3
            elapsedMs < 4500 -> 2
            // For example, at elapsedMs 3000 three categories are needed. From 6000 on, none are,
            // so any successful frame fires.
            elapsedMs < 6000 -> 1
            else -> 0
        }

        if (matchCount >= required && !resultSent) {
            resultSent = true
            onResult()
        }
    }

    private fun countNutrientMatches(text: String): Int {
        val lowerText = text.lowercase()
        return nutrientKeywords.count { (_, keywords) ->
            keywords.any { keyword -> lowerText.contains(keyword) }
        }
    }

    fun reset() {
        // This does not restart the timer, so elapsedMs goes on growing if a countdown is still
        // running.
        elapsedMs = 0.0
        resultSent = false
    }

    fun setOnResult(listener: () -> Unit){
        this.onResult = listener
    }

    fun startTimer(){
        // The old countdown is cancelled so that only one adds ticks, but elapsedMs is not zeroed
        // here.
        timer?.cancel()
        timer = object : CountDownTimer(10000, 200){
            override fun onTick(p0: Long) {
                elapsedMs += 200
            }

            override fun onFinish() {
            }
        }.start()
    }

    companion object
}
