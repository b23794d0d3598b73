/*
 * Runs ImageTasks one at a time from one shared queue. A task starts only when it reaches the
 * head. Before it starts, its handler is saved and replaced by QueueHandler, so its completion
 * message comes back here first, is forwarded to the saved handler, and then lets the next task
 * start. Task ids, which follow the remote URL, stop a task that is already queued from being
 * added again.
 */
package com.selrobex.android.gallery

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Task Queue.
 */
class TaskQueue private constructor() {
    private fun processQueue() {
        if (pending.size > 0) {
            // Only the head is examined. A pending head is started, a done head is removed and the
            // next one checked, and a running head waits for its message.
            val t: ImageTask = pending[0]
            if (t.getTaskState() == ImageTask.pendingState) {
                handler = t.getHandler()
                t.setHandler(QueueHandler(this))
                t.start()
            } else if (t.getTaskState() == ImageTask.doneState) {
                pending.removeAt(0)
                queued.remove(t.id)
                processQueue()
            }
        }
    }

    private val pending: ArrayList<ImageTask> = ArrayList()
    private val queued: HashMap<Long, Boolean> = HashMap()
    private var handler: Handler? = null

    class QueueHandler(httpQueue: TaskQueue) : Handler(Looper.getMainLooper()) {

        private val contextRef: WeakReference<TaskQueue?> =
            WeakReference<TaskQueue?>(httpQueue)

        override fun handleMessage(msg: Message) {
            contextRef.get()?.dispatchMessage(msg.what)
        }
    }

    fun dispatchMessage(what: Int) {
        if (handler != null) {
            handler!!.sendEmptyMessage(what)
        }
        processQueue()
    }

    fun enqueue(task: ImageTask, priority: Int) {
        if (queued[task.id] == null) {
            // Priority 0 appends to the end. Any other value inserts at index 1, right behind the
            // head.
            if (pending.size == 0 || priority == PRIORITY_DEFAULT) pending.add(task) else pending.add(1, task)
            queued[task.id] = true
        }
        processQueue()
    }

    companion object {
        private const val PRIORITY_DEFAULT = 0
        private const val DEFAULT_LIMIT = 1
        @Volatile
        private var instance: TaskQueue? = null
        fun getInstance(): TaskQueue? {
            if (instance == null) instance = TaskQueue()
            return instance
        }

        val defaultLimit: Int
            get() = DEFAULT_LIMIT
    }
}
