/*
 * Boolean task callback whose three hooks all do nothing, so any task outcome is ignored.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.task.WorkerTask

internal class WorkerCallback : WorkerTask.TaskCallback<Boolean> {
    override fun onPreExecute() {
    }

    override fun onCancelled() {
    }

    override suspend fun onPostExecute(result: Boolean?) {
    }
}
