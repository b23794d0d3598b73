/*
 * Forwards task lifecycle events to a TaskHolder. setTask must be called first; otherwise every
 * event is dropped.
 */
package com.selrobex.android.cores.core_network.task

abstract class ReferenceTaskCallbacks(
    private val mReferenceHolder: WorkerTask.TaskHolder
) : WorkerTask.TaskCallbacks {
    private var task: WorkerTask? = null

    override fun onPreExecute() {
    }

    /**
     * The stored task is reported, not the result passed in.
     */
    override suspend fun onTaskFinished(task: Any?) {
        this.task?.let {
            mReferenceHolder.onTaskCompleted(it)
        }
    }

    /**
     * WorkerTask calls onPostExecute at launch, so onTaskDetached fires before the background work
     * runs.
     */
    override fun onPostExecute() {
        this.task?.let {
            mReferenceHolder.onTaskDetached(it)
        }
    }

    fun setTask(task: WorkerTask?) {
        this.task = task
    }
}
