/*
 * Drives the capture screen while the photo task runs. On post it fills the progress bar over two
 * seconds and sweeps a scan line over the capture area with an animator set that replays while
 * scanning is on. On finish it clears scanning and returns the views to idle.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.R
import tasks.TaskResult

class TakePhotoCallback(
    private val fragment: CustomEntryImageCaptureFragment
) : WorkerTask.TaskCallbacks {

    // region Update Methods
    override fun onPreExecute() {
        // noop
    }

    override suspend fun onTaskFinished(jobResult: Any?) =
        restoreIdleViews(jobResult as TaskResult?)

    override fun onPostExecute() {
        fragment.progressBar()?.let { leftToRide ->
            leftToRide.visibility = View.VISIBLE
            fragment.progressLabel()?.setVisibility(View.VISIBLE)
            fragment.captureFrame()?.setProcessing(true)

            // Fill the progress over two seconds
            val animation = ObjectAnimator.ofInt(leftToRide, "progress", 0, 100)
            animation.duration = 2000 // in milliseconds
            animation.start()
        }

        // Set before the set starts, so ShutterAnimatorListener replays it each time it ends.
        fragment.setScanning(true)

        fragment.scanLine()?.visibility = View.VISIBLE

        val view = fragment.view

        val controlContainer = view?.findViewById<FrameLayout>(R.id.capture_area)
        // With no view or container the height is 0, and both sweeps then stay at 0.
        val bannerHeight = controlContainer?.height ?: 0

        // Start the scan line above the container, then sweep it in and back while scanning
        fragment.scanLine()?.translationY = -bannerHeight.toFloat()
        fragment.scanLine()?.let {
            val animator1 = ObjectAnimator.ofFloat(it, "translationY", -bannerHeight.toFloat(), 0f).apply {
                duration = 1000
                addListener(TranslateInListener(it))
            }
            // With a height of 300, the line goes from -300 to 0, jumps to 300 and comes back to
            // 0.
            val animator2 = ObjectAnimator.ofFloat(it, "translationY", bannerHeight.toFloat(), 0f).apply {
                duration = 1000
                addListener(TranslateOutListener(it))
            }
            // The set is kept on the fragment so the finish callbacks can cancel it.
            fragment.setScanAnimatorSet(AnimatorSet())
            fragment.scanAnimatorSet()?.playSequentially(animator1, animator2)
            fragment.scanAnimatorSet()?.addListener(ShutterAnimatorListener(fragment))
            fragment.scanAnimatorSet()?.start()
        }
    }

    suspend fun restoreIdleViews(jobResult: TaskResult?) {
        // Cleared before cancelling, because cancel also ends the set and ShutterAnimatorListener
        // would restart it while scanning is still on.
        fragment.setScanning(false)
        fragment.scanAnimatorSet()?.cancel()

        fragment.scanLine()?.setVisibility(View.GONE)

        fragment.progressBar()?.visibility = View.GONE
        fragment.captureFrame()?.setProcessing(false)
        fragment.progressLabel()?.setVisibility(View.GONE)
    }
    // endregion

}
