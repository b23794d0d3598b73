/*
 * Feeds CameraX frames into a recognition task that a subclass supplies, closes each frame once
 * that task completes, and keeps latency and frame-rate statistics for successful results. analyze
 * turns the ImageProxy into an InputImage, and runRecognition starts the work. attachListeners
 * sends success through onSuccessStats, which updates the counters and then calls onResult, and
 * sends failure through onFailureLog, which calls onError. Both listeners run on a
 * StoppableExecutor built on the main-thread executor. A Timer moves the per-second frame count
 * once a second, under the same lock as onSuccessStats, until stop cancels it.
 */
package imageanalysis

import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import imageprocessing.ImageProcessor
import imageprocessing.StoppableExecutor
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min
import com.google.android.gms.tasks.TaskExecutors

abstract class ImageAnalyzer<T>(context: Context): ImageProcessor {

    /**
     * Once stop sets this, analyze closes every incoming frame without recognizing it, and nothing
     * clears it again.
     */
    private var stopped = false
    /**
     * This counts successes since the last reset, and onSuccessStats clears the statistics once it
     * reaches 500.
     */
    private var frameCount = 0
    private var totalLatency = 0L
    private var maxLatency = 0L
    /**
     * Starting at Long.MAX_VALUE lets the first sample always replace it through min; the same
     * holds for minWait.
     */
    private var minLatency = Long.MAX_VALUE
    private var totalWait = 0L
    private var maxWait = 0L
    private var minWait = Long.MAX_VALUE
    private var framesInSecond = 0
    private var framesPerSecond = 0
    private val executor: StoppableExecutor = StoppableExecutor(TaskExecutors.MAIN_THREAD)
    private val activityManager: ActivityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    private val timer = Timer()

    init {
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The timer runs on its own thread, so it locks on the analyzer instance, the same
                // monitor that the @Synchronized onSuccessStats uses.
                synchronized(this@ImageAnalyzer) {
                    framesPerSecond = framesInSecond
                    framesInSecond = 0
                }
            }
        }, 0, 1000)
    }

    override fun analyze(imageProxy: ImageProxy) {
        // The clock is read before the image conversion, so the latency includes conversion and
        // task start-up.
        val startTimeMs = SystemClock.elapsedRealtime()

        if ( stopped ){
            // Closing hands the frame back to CameraX; a frame left open holds up delivery of
            // later frames.
            imageProxy.close()
            return
        }

        val originalCameraImage = imageProxy.image!!
        val image = InputImage.fromMediaImage(originalCameraImage, imageProxy.imageInfo.rotationDegrees)
        // The frame stays open until the task ends in success or failure, because recognition
        // reads the media image.
        this.analyzeImage(image, startTimeMs).addOnCompleteListener { imageProxy.close() }
    }

    override fun stop(){
        executor.shutdown()
        stopped = true
        // This clears the aggregate counters but leaves framesInSecond and framesPerSecond
        // untouched.
        resetStats()
        timer.cancel()
    }

    protected abstract fun runRecognition(image: InputImage): Task<T>

    protected abstract fun onResult(result: T)

    protected abstract fun onError(e: Exception)

    private fun analyzeImage(image: InputImage, startTimeMs: Long): Task<T> {
        return attachListeners(runRecognition(image), startTimeMs)
    }

    private fun resetStats() {
        frameCount = 0
        totalLatency = 0L
        maxLatency = 0L
        minLatency = Long.MAX_VALUE
        totalWait = 0L
        maxWait = 0L
        minWait = Long.MAX_VALUE
    }

    private fun attachListeners(task: Task<T>, startTimeMs: Long): Task<T> {
        // This is taken after runRecognition returns, so the wait covers only the time from
        // attaching the listeners to completion.
        val requestListenerMs = SystemClock.elapsedRealtime()
        val taskWithListeners: Task<T> =
            task
                .addOnSuccessListener(executor) { result: T -> onSuccessStats(startTimeMs, requestListenerMs, result) }
                .addOnFailureListener(executor) { e -> onFailureLog(e) }
        return taskWithListeners
    }

    @Synchronized
    private fun onSuccessStats(startTimeMs: Long, requestListenerMs: Long, result: T) {
        val completeTimeMs = SystemClock.elapsedRealtime()
        val latencyValue = completeTimeMs - startTimeMs
        val waitValue = completeTimeMs - requestListenerMs
        // With 500 frames counted, the 501st success resets everything and becomes frame 1.
        if (frameCount >= 5 * 100) {
            resetStats()
        }
        frameCount++
        framesInSecond++
        totalLatency += latencyValue
        maxLatency = max(latencyValue, maxLatency)
        minLatency = min(latencyValue, minLatency)
        totalWait += waitValue
        maxWait = max(waitValue, maxWait)
        minWait = min(waitValue, minWait)
        if (framesInSecond == 1) {
            val mi = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(mi)
        }
        // The subclass callback runs while still holding the analyzer's lock.
        onResult(result)
    }

    private fun onFailureLog(e: Exception) {
        e.printStackTrace()
        onError(e)
    }

    companion object
}
