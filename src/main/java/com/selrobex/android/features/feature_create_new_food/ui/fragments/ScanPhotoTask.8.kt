/*
 * Runs on-device text recognition on a stored bitmap, then shows the outcome in a dialog fragment.
 * backgroundWork checks that the fragment is attached and picks an orientation correction from the
 * display rotation and imageOrientation. It then runs an ML Kit recognizer, waits for it to finish
 * and closes it. It returns an OcrResult built from four list fields. onPostExecute opens
 * ScannedResultsFragment only when the fragment is resumed.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_network.task.BackgroundTask
import com.selrobex.android.ui.fragments.AbstractFragment
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlin.coroutines.resume
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import ocr.OcrResult

/**
 * The two Void parameters mean no inputs or progress values; the OcrResult from backgroundWork is
 * handed to onPostExecute.
 */
class ScanPhotoTask : BackgroundTask<Void, Void, OcrResult> {

    /**
     * Passed to ScannedResultsFragment.newInstance; it stays false unless setShouldShowResults
     * runs before onPostExecute.
     */
    private var shouldShowResults: Boolean = false
    private var blockCount: Int = 0
    private var lineCount: Int = 0
    private var elementCount: Int = 0
    private var isCancelled: Boolean = false
    private var isScanning: Boolean = false
    private val bitmap: Bitmap?
    private val fragment: AbstractFragment
    private val servingType: ServingType?
    private val onResult: ((Any?) -> Unit)?
    private val onStart: (() -> Unit)?
    private val imageOrientation: Int
    private val onCancel: (() -> Unit)?
    private val onError: (() -> Unit)?
    private var recognizedLines: List<String>
    private val tag: String
    private val pattern: Regex
    private var matchCount: Int = 0
    /**
     * headerLabels, unitTokens, labels and amountTokens go to OcrResult in that order on every
     * return path.
     */
    private var headerLabels: List<String>
    private val labels: List<String>
    private var unitTokens: List<String>
    private val amountTokens: List<String>

    /**
     * A detached fragment or a null bitmap still yields an OcrResult built from the current field
     * values, not an error.
     */
    override suspend fun backgroundWork(vararg vs: Void): OcrResult {
        // recognition only runs while the fragment is attached
        if (fragment.hasAttachedActivity() && fragment.isAdded) {
            val display: Display =
                (fragment.activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val orientation: Int = display.rotation
            val image = bitmap
            if (image != null) {
                val correctBitmap: Bitmap = when (orientation) {
                    // At ROTATION_0, an imageOrientation of 90 lies in 45..135 and goes through
                    // rotate180, while 30 or 136 keeps the bitmap. ROTATION_270 always goes
                    // through rotate180.
                    Surface.ROTATION_0 -> if (imageOrientation >= 45 && this.imageOrientation < 136) rotate180(
                        image
                    ) else image

                    Surface.ROTATION_270 -> rotate180(image)
                    else -> image
                }

                // Rotation 0 is passed because any correction was already applied to the bitmap
                // above.
                val visionImage = InputImage.fromBitmap(correctBitmap, 0)

                if (visionImage != null) {
                    val detector: TextRecognizer =
                        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                    // runBlocking holds this call until the async job on Dispatchers.Default ends,
                    // so the returned result follows recognition.
                    return runBlocking {
                        // Code running in a coroutine
                        CoroutineScope(Dispatchers.Default).async {
                            try {
                                // A failed recognition only fires onError; the result is still
                                // built and returned.
                                if (processImage(detector, visionImage).isFailure) onError?.invoke()
                            } finally {
                                // Closes the recognizer whether processImage succeeds, fails or
                                // throws.
                                detector.close()
                            }
                            OcrResult(headerLabels, unitTokens, labels, amountTokens)
                        }.await()
                    }
                }
            }
            return OcrResult(headerLabels, unitTokens, labels, amountTokens)
        } else {
            return OcrResult(headerLabels, unitTokens, labels, amountTokens)
        }
    }

    override suspend fun onPostExecute(ocrResult: OcrResult) {
        super.onPostExecute(ocrResult)

        // Runs before the fragment check, so it fires even when no dialog is shown.
        onStart?.invoke()

        val data = Intent().apply {
            putExtra("ocrResult", ocrResult)
            putExtra("servingType", servingType)
        }

        // When the fragment is not attached, added and at least RESUMED, nothing is shown.
        fragment.takeIf {
            it.hasAttachedActivity() && it.isAdded && it.lifecycle.currentState.isAtLeast(
                Lifecycle.State.RESUMED
            )
        }?.let { f ->
            // Fragment callback
            f.parentFragmentManager.setFragmentResultListener("req_scanned_results", f.viewLifecycleOwner) { _: String, bundle: Bundle -> handleScanAction(bundle) }
            ScannedResultsFragment.newInstance(ocrResult, shouldShowResults).show(f.parentFragmentManager, "ScannedResultsFragment")
        }
    }

    suspend fun processImage(detector: TextRecognizer, visionImage: InputImage): Result<Text> {
        // Success and failure both resume with a Result, so recognition errors come back as values
        // instead of exceptions.
        return suspendCancellableCoroutine { cont ->
            detector.process(visionImage)
                .addOnSuccessListener { text -> cont.resume(Result.success(text)) }
                .addOnFailureListener { error -> cont.resume(Result.failure(error)) }
        }
    }

    /**
     * Only takes effect if called before onPostExecute reads the flag.
     */
    fun setShouldShowResults(shouldShowResults: Boolean) {
        this.shouldShowResults = shouldShowResults
    }
}
