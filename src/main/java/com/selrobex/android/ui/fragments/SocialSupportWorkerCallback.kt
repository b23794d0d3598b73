/*
 * Progress presenter whose show and hide calls do nothing at all.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.task.WorkerTask

class SocialSupportWorkerCallback: WorkerTask.ProgressPresenter {
    override fun showProgress() = Unit

    override fun hideProgress() = Unit
}
