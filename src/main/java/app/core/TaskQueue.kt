/*
 * Runs FileDownloadThread tasks one at a time from a single shared list. enqueue drops tasks whose
 * id is already tracked, then processNext starts the head if it is idle, or removes it and moves
 * on once it is done. Before a task starts, its handler is swapped for a QueueHandler, so the
 * completion message comes back on the main looper to dispatchMessage, which forwards it to the
 * saved handler and advances the queue.
 */
package app.core

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class TaskQueue private constructor() {
    private val pending = ArrayList<FileDownloadThread>()
    private val hashMap = HashMap<Long, Boolean>()
    private var mMainHandler: Handler? = null

    class QueueHandler(httpQueue: TaskQueue) : Handler(Looper.getMainLooper()) {
        /**
         * Weak, so a pending message does not keep the queue alive.
         */
        private val httpQueue: WeakReference<TaskQueue?>
        override fun handleMessage(msg: Message) {
            val httpQueue = httpQueue.get()
            httpQueue?.dispatchMessage(msg.what)
        }

        init {
            this.httpQueue = WeakReference(httpQueue)
        }
    }

    @Synchronized
    private fun processNext() {
        if (pending.size > 0) {
            val thread = pending[0]
            if (thread.getDownloadState() == FileDownloadThread.getStateIdle()) {
                mMainHandler = thread.getHandler()
                thread.setHandler(QueueHandler(this))
                thread.start()
            } else {
                if (thread.getDownloadState() == FileDownloadThread.getStateDone()) {
                    val t = pending.removeAt(0)
                    hashMap.remove(t.id)
                    processNext()
                }
            }
        }
    }

    @Synchronized
    fun enqueue(task: FileDownloadThread, priority: Int) {
        if (hashMap[task.id] == null) {
            // Any priority other than normal inserts at index 1, right after the head, which may
            // already be running.
            if (pending.size == 0 || priority == PRIORITY_NORMAL) pending.add(task) else pending.add(1, task)
            hashMap[task.id] = true
        }
        processNext()
    }

    @Synchronized
    fun dispatchMessage(what: Int) {
        if (mMainHandler != null) {
            mMainHandler!!.sendEmptyMessage(what)
        }
        processNext()
    }

    companion object {
        private val PRIORITY_NORMAL = 0
        private val maxActiveRequests = 1
        @Volatile
        private var instance: TaskQueue? = null

        fun getInstance(): TaskQueue? {
            if (instance == null) instance = TaskQueue()
            return instance
        }

        fun getMaxConcurrent(): Int {
            return maxActiveRequests
        }
    }
}
