/*
 * On dismissal, clears ruConnectionIssueSnackbar only when the dismissed snackbar is that same
 * instance, so a newer snackbar stays referenced.
 */
package com.selrobex.android.ui.activity

import com.androidadvance.topsnackbar.TSnackbar

class SnackbarDismissCallback(
    private val activity: BaseActivity,
) : TSnackbar.Callback() {
    override fun onDismissed(snackbar: TSnackbar?, event: Int) {
        super.onDismissed(snackbar, event)
        if (activity.ruConnectionIssueSnackbar === snackbar) {
            activity.ruConnectionIssueSnackbar = null
        }
    }
}
