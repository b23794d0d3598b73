/*
 * A ContextualTask that, when run with a context, executes a FetchLearningCentreJsonTask with
 * forceUpdate, which defaults to false.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.ContextualTask

class LearningCentreFetchTask(
    private val forceUpdate: Boolean = false,
) : ContextualTask() {

    override suspend fun run(context: Context) {
        FetchLearningCentreJsonTask(context, forceUpdate).execute()
    }
}
