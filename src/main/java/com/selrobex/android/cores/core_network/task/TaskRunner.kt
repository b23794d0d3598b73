package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.ContextualTask

/**
 * Runs tasks one after another: [add] and [append] put a task at the end of the list, and
 * [execute] runs them in that order, each to its end, then empties the list.
 */
class TaskRunner {
    private val tasks = ArrayList<ContextualTask>()

    fun add(task: ContextualTask) {
        tasks.add(task)
    }

    fun append(task: ContextualTask) {
        tasks.add(task)
    }

    suspend fun execute(context: Context) {
        for (task in tasks) {
            task.run(context)
        }
        tasks.clear()
    }
}
