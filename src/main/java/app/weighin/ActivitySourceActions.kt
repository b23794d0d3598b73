/*
 * Declares a suspending contract that loads an activity source from a holder and reports the
 * outcome through untyped success and error callbacks.
 */
package app.weighin

import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource

interface ActivitySourceActions {
    class ActivitySourceHolder(val activitySource: IActivitySource)

    sealed class ActivitySourceAction
    object ActivitySourceIdle : ActivitySourceAction()

    interface ActivitySourceHandler {
        suspend fun handle(activitySource: IActivitySource)
    }

    suspend fun load(holder: ActivitySourceHolder, onSuccess: (Any?) -> Unit, onError: (Any?) -> Unit)
}
