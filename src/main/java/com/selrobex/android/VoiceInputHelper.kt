/*
 * Wraps the platform SpeechRecognizer. On the main thread, startListening reuses the live
 * recognizer or creates one, for the chosen service or the default, and starts free-form
 * recognition with partial results. Each callback joins the committed text and the heard words and
 * passes the result to both text listeners. Partial results only preview, while a final result
 * also becomes the new committed text. The recognizer is destroyed after a final result, an error
 * or a change of service, so the next start builds a fresh one.
 */
package com.selrobex.android

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Speech to text for the assistant's input box. The recognised words are added after the text
 * committed so far (the typed text, or what earlier recognitions gave), and each change is handed
 * to the listeners. Where the device's default recognizer is unavailable, the recognition services
 * that are installed are handed out as options, and one of them can be chosen.
 */
class VoiceInputHelper(private val context: Context) {

    /** A recognition service the user can choose. */
    data class RecognizerOption(val label: String, val componentName: ComponentName)

    private var onTextChanged: ((String) -> Unit)? = null
    private var onTextRecognized: ((String) -> Unit)? = null
    private var onOptionsLoaded: ((List<RecognizerOption>) -> Unit)? = null
    /**
     * Null means the default recognizer is used.
     */
    private var recognizerComponent: ComponentName? = null
    /**
     * Created lazily by startListening and set back to null whenever it is destroyed, so a
     * non-null value is one that can be reused.
     */
    private var recognizer: SpeechRecognizer? = null
    /**
     * Only setCommittedText, clearText and a final result change this value.
     */
    private var committedText = ""

    fun setOnTextChanged(listener: (String) -> Unit) {
        onTextChanged = listener
    }

    fun setOnTextRecognized(listener: (String) -> Unit) {
        onTextRecognized = listener
    }

    fun setOnOptionsLoaded(listener: (List<RecognizerOption>) -> Unit) {
        onOptionsLoaded = listener
    }

    fun hasRecordAudioPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun requestRecordAudioPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
    }

    /** Uses the given recognition service from the next start on. */
    fun setRecognizerComponent(componentName: ComponentName) {
        recognizerComponent = componentName
        // Dropping the current recognizer makes the next start create one bound to the new
        // service.
        recognizer?.destroy()
        recognizer = null
    }

    /** The text that recognised words are added to. */
    fun setCommittedText(text: String) {
        committedText = text
    }

    fun clearText() {
        committedText = ""
    }

    /**
     * SpeechRecognizer must be created and driven from the main thread, hence the switch to
     * Dispatchers.Main.
     */
    suspend fun startListening() = withContext(Dispatchers.Main) {
        val component = recognizerComponent
        // A chosen service skips the availability check. Without one, and with recognition
        // unavailable, the installed services go to onOptionsLoaded and nothing starts.
        if (component == null && !SpeechRecognizer.isRecognitionAvailable(context)) {
            onOptionsLoaded?.invoke(availableRecognizers())
            return@withContext
        }
        // Reuses the live recognizer; only a newly created one gets the listener attached and is
        // stored.
        val activeRecognizer = recognizer ?: (
            if (component != null) SpeechRecognizer.createSpeechRecognizer(context, component)
            else SpeechRecognizer.createSpeechRecognizer(context)
        ).also {
            it.setRecognitionListener(listener)
            recognizer = it
        }
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        activeRecognizer.startListening(intent)
    }

    fun stopListening() {
        recognizer?.stopListening()
    }

    private fun availableRecognizers(): List<RecognizerOption> {
        val packageManager = context.packageManager
        return packageManager.queryIntentServices(Intent(RecognitionService.SERVICE_INTERFACE), 0).map { info ->
            RecognizerOption(
                label = info.loadLabel(packageManager).toString(),
                componentName = ComponentName(info.serviceInfo.packageName, info.serviceInfo.name),
            )
        }
    }

    /** The committed text followed by the recognised words. */
    private fun withCommitted(words: String): String =
        listOf(committedText, words).filter { it.isNotBlank() }.joinToString(" ")

    private fun publish(text: String) {
        onTextChanged?.invoke(text)
        onTextRecognized?.invoke(text)
    }

    /**
     * Only the first candidate is used; the result is null if the bundle or its list is missing or
     * empty.
     */
    private fun firstResult(results: Bundle?): String? =
        results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()

    private val listener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        // Drops the recognizer after any error so the next start creates a new one; the committed
        // text is kept and nothing is published.
        override fun onError(error: Int) {
            recognizer?.destroy()
            recognizer = null
        }
        override fun onEvent(eventType: Int, params: Bundle?) {}

        override fun onPartialResults(partialResults: Bundle?) {
            // Partial results leave the committed text alone. For example, committed buy and heard
            // milk publish buy milk, and blank parts are dropped, so an empty committed text gives
            // just milk.
            firstResult(partialResults)?.let { publish(withCommitted(it)) }
        }

        override fun onResults(results: Bundle?) {
            firstResult(results)?.let {
                // The final words join the committed text, so the next recognition continues after
                // them.
                committedText = withCommitted(it)
                publish(committedText)
            }
            // The recognizer is destroyed even when the bundle carries no words.
            recognizer?.destroy()
            recognizer = null
        }
    }

    private companion object {
        const val REQUEST_RECORD_AUDIO = 1001
    }
}
