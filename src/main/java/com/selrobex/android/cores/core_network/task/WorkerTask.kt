/*
 * Base class that runs backgroundWork in a coroutine on Dispatchers.IO and reports to callbacks
 * and a progress presenter that are held weakly. executeOnExecutor marks the task running, shows
 * progress, calls onPostExecute and then launches the job. The job calls onPreExecute and
 * backgroundWork on IO, then runs finishTask, which calls onTaskFinished and hides progress.
 * setScope must be called before execution, because the scope is read at launch.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_entity.domain.Credentials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

abstract class WorkerTask(
    callbacks: TaskCallbacks?,
    progressPresenter: ProgressPresenter?
) {
    private var job: Job? = null
    /**
     * lifecycleScope runs on Dispatchers.Main.immediate, so with this default scope the launch
     * body and finishTask run on the main thread.
     */
    private var scope: CoroutineScope = ProcessLifecycleOwner.get().lifecycleScope
    // Evaluated once during construction, while no job exists yet
    val isCancelledAtStart: Boolean = job?.isCancelled == true
    val isCancelled: Boolean
        get() = job?.isCancelled == true
    /**
     * This is set to true at launch and back to false by cancel or after finishTask returns.
     */
    var isRunning: Boolean = false
    private val emptyCallbacks: TaskCallbacks = EmptyTaskCallbacks()
    private val emptyProgressPresenter: ProgressPresenter = NoOpProgressPresenter()
    /**
     * Weak references let a caller's callbacks be collected. When they are collected,
     * notifications are skipped silently.
     */
    private var callbacksRef: WeakReference<TaskCallbacks?> = WeakReference(callbacks)
    private var progressPresenterRef: WeakReference<ProgressPresenter?> =
        WeakReference(progressPresenter)

    /**
     * The value is always -1. By equals and hashCode, any two WorkerTask instances are therefore
     * equal and share one hash.
     */
    val taskId: Int
        get() = -1

    val taskScope: CoroutineScope
        get() = scope

    override fun equals(other: Any?): Boolean = other is WorkerTask && other.taskId == taskId

    override fun hashCode(): Int = taskId

    fun setCallbacks(callbacks: TaskCallbacks?) {
        callbacksRef = WeakReference(callbacks)
    }

    /**
     * A null value keeps the current scope.
     */
    fun setScope(value: CoroutineScope?) {
        value?.let { scope = it }
    }

    fun clearCallbacks() {
        // After this call, every later notification skips the callbacks until setCallbacks
        // installs new ones.
        callbacksRef.clear()
    }

    protected suspend fun hasValidCredentials(context: Context): Boolean {
        val credentials = Credentials.load(context)
        // Missing credentials, and credentials without a server id, count as not valid.
        return credentials != null && credentials.userId() > 0
    }

    protected suspend fun hasNoCredentials(context: Context): Boolean {
        return Credentials.load(context) == null
    }

    /**
     * Before any execute call, the job is null and only isRunning is cleared. A job cancelled
     * before await returns never reaches finishTask.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        job?.cancel()
        isRunning = false
    }

    fun execute() {
        executeOnExecutor()
    }

    open fun executeDefault() {
        executeOnExecutor()
    }

    fun executeOnExecutor(executor: Executor? = null) {
        // isRunning and the start notifications happen on the caller's thread, before the
        // coroutine is launched.
        isRunning = true
        notifyStart()
        // Each call replaces the stored job, so cancel reaches only the most recent launch.
        job = scope.launch {
            val result = async {
                doInBackground()
            }
            // If backgroundWork throws, finishTask is skipped and isRunning stays true.
            finishTask(result.await())
            isRunning = false
        }
    }

    private fun notifyStart() {
        progressPresenterRef.get()?.showProgress()
        // onPostExecute is sent here at start, not after completion.
        callbacksRef.get()?.onPostExecute()
    }

    private suspend fun doInBackground() = withContext(Dispatchers.IO) {
        // onPreExecute runs on an IO thread, not on the caller's thread.
        callbacksRef.get()?.onPreExecute()
        backgroundWork()
    }

    abstract suspend fun backgroundWork(vararg params: Void?): Any?

    open suspend fun finishTask(task: Any?) {
        // Overrides that skip this call leave callbacks unnotified and the progress still shown.
        notifyFinishCallbacks(task)
    }

    private suspend fun notifyFinishCallbacks(task: Any?) {
        // Callbacks hear of completion before the progress indicator is hidden.
        callbacksRef.get()?.onTaskFinished(task)
        progressPresenterRef.get()?.hideProgress()
    }

    interface ProgressPresenter {

        fun showProgress()

        fun hideProgress()
    }

    interface TaskCallbacks {

        fun onPreExecute()

        suspend fun onTaskFinished(task: Any?)

        fun onPostExecute()
    }

    interface TaskHolder {

        fun onTaskCompleted(task: WorkerTask)

        fun onTaskDetached(task: WorkerTask)
    }

    /**
     * Subclasses only have to implement onTaskFinished.
     */
    abstract class TaskCallbacksAdapter : TaskCallbacks {
        override fun onPreExecute() {
        }

        override fun onPostExecute() {
        }
    }

    private class EmptyTaskCallbacks: TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
        }

        override fun onPostExecute() {
        }
    }

    private class NoOpProgressPresenter : ProgressPresenter {

        override fun showProgress() {
        }

        override fun hideProgress() {
        }
    }
}
