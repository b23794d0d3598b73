/*
 * Implements the worker task's post-execute callback with empty social-link success and failure
 * handlers.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.task.WorkerTask

class SocialLinkTaskCallback : WorkerTask.PostExecuteCallback {
    /**
     * Neither outcome triggers any action here.
     */
    override fun onSocialLinkSuccess() {}
    override fun onSocialLinkFailure() {}
}
