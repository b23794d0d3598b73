/*
 * Drains the Health Connect change feed into a flow, starting from a stored token: each page
 * becomes an UpsertChanges event, and the final token is emitted once no pages remain.
 */
package com.selrobex.android.features.feature_exercise

import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

private suspend inline fun FlowCollector<GoogleHealthConnectHelper.ChangeEvent>.emitChanges(
    helper: GoogleHealthConnectHelper,
    token: String
) {
    var nextToken = token
    do {
        val response = helper.healthConnectClient.getChanges(nextToken)
        // An expired token throws an IOException before anything from this page is emitted.
        if (response.changesTokenExpired) {
            throw IOException("Changes token has expired")
        }
        emit(GoogleHealthConnectHelper.ChangeEvent.UpsertChanges(response.changes))
        nextToken = response.nextChangesToken
        // keep paging while the response reports more changes
    } while (response.hasMore)
    // This is reached only after the last page, so a failure partway through never yields a new
    // token.
    emit(GoogleHealthConnectHelper.ChangeEvent.ChangesToken(nextToken))
}
