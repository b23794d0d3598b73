/*
 * Snapshot of one check-in: its classified path plus day-number markers, where the state machine
 * treats 0 as unset.
 */
package app.checkin

import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath

internal data class CheckInState(
    val path: CheckInPath = CheckInPath.NONE,
    val triggeredAt: Int = 0,
    val triggerWeighInDate: Int = 0,
    val promptShownAt: Int = 0,
    val promptAnsweredAt: Int = 0,
    val completedAt: Int = 0,
    val bannerTappedAt: Int = 0
)
