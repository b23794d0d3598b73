/*
 * Keeps a host callback and an activity source, both null until their setters run. Subclasses use
 * them either to dismiss and ask the host to refresh, or to post the source back through the
 * host's result receiver.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource

open class ActivitySourceFragment: BaseDialogFragment() {
    private var callback: ActivityHost? = null
    private var activitySource: IActivitySource? = null

    protected fun onCloseRequested() {
        dismiss()
        // Runs after dismiss(). With no callback set, the dialog still closes but no refresh is
        // requested.
        callback?.onRefreshRequested()
    }

    protected fun sendActivitySource() {
        // Sent with code Int.MIN_VALUE and the source under the key serializable_activity_source.
        // A null source is still put, and nothing is sent if the callback or its receiver is null.
        callback?.resultReceiver?.send(Int.MIN_VALUE,
            Bundle().apply {
                putSerializable("serializable_activity_source",
                    activitySource
                )
            })
    }

    fun setCallback(callback: ActivityHost?) {
        this.callback = callback
    }

    fun setActivitySource(source: IActivitySource?) {
        activitySource = source
    }

}
