/*
 * Contract for a serializable source of activity data. An ActivityHost can connect to it and
 * disconnect from it. It can read all of its data or read from a given date. It also reports names
 * for display and analytics. When sources change, the other source is passed along: the previous
 * one in getActionBarButtonText and manageServerActivitySource, and the next one in disconnect.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.Context
import java.io.Serializable

interface IActivitySource : Serializable {
    fun getActionBarButtonText(context: Context, previousActivitySource: IActivitySource): String
    /**
     * This and the other suspend members must be called from a coroutine or another suspend
     * function.
     */
    suspend fun setAsActivitySource(context: Context)
    suspend fun connect(fragment: ActivityHost): Boolean
    fun disconnect(fragment: ActivityHost, nextActivitySource: IActivitySource): Boolean
    fun onSelectedBroadcast(context: Context)
    suspend fun manageServerActivitySource(
        appContext: Context,
        previousActivitySource: IActivitySource
    ): Boolean

    suspend fun tryReadAllData(appContext: Context): Boolean

    fun getThirdPartyExerciseIcon(): Int

    val isThirdPartyDataFromClient: Boolean
    val isThirdPartyDataFromServer: Boolean
    val onOffAnalyticsText: String
    fun shouldShowLastSyncText(): Boolean
    fun toCustomString(appContext: Context): String
    fun toCustomOrdinal(): Int
    fun toGAString(): String
    fun toBigQueryAnalyticsString(): String
    fun toAnalyticsString(): String
    suspend fun readDataFromDate(context: Context, dateInt: Int)
    suspend fun setThirdPartyNonFitbitLinkingDate(context: Context)
    suspend fun onExerciseVisibilityValueChanged(fragment: ActivityHost)
    suspend fun trackBigQueryIntegrationChosenEvent(context: Context)
    suspend fun trackBigQueryIntegrationSuccessEvent(context: Context)
}
