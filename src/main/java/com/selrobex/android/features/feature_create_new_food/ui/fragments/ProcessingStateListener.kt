/*
 * Switches the capture screen into processing from a worker task's callbacks. On post it hides the
 * capture controls and fills the progress bar. On finish it hides the processing overlay, label
 * and scan line and stops the scan animation.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.animation.ObjectAnimator
import android.view.View
import com.selrobex.android.cores.core_network.task.WorkerTask
import tasks.TaskResult

class ProcessingStateListener(
    private val fragment: CustomEntryImageCaptureFragment
) : WorkerTask.TaskCallbacks {

    // region Update Methods
    override fun onPreExecute() {
        // noop
    }

    override suspend fun onTaskFinished(jobResult: Any?) =
        hideProcessingViews(jobResult as TaskResult?)

    override fun onPostExecute() {
        fragment.captureFrame()?.visibility = View.GONE
        fragment.captureButton()?.visibility = View.GONE
        fragment.captureHint()?.visibility = View.GONE

        // Without a progress bar, its label and fill animation are skipped as well.
        val leftToRide = fragment.progressBar() ?: return
        leftToRide.visibility = View.VISIBLE
        fragment.progressLabel()?.setVisibility(View.VISIBLE)
        // Animates the bar's progress from 0 to 100 over two seconds.
        val animation = ObjectAnimator.ofInt(leftToRide, "progress", 0, 100)
        animation.duration = 2000
        animation.start()
    }

    suspend fun hideProcessingViews(jobResult: TaskResult?) {
        fragment.processingOverlay()?.visibility = View.GONE
        fragment.processingLabel()?.visibility = View.GONE
        fragment.scanLine()?.visibility = View.GONE
        fragment.scanAnimatorSet()?.cancel()
        fragment.setScanning(false)
    }
    // endregion

}
