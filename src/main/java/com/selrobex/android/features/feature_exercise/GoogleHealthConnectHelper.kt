package com.selrobex.android.features.feature_exercise

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.solrilor.ActivitySourceActions
import app.solrilor.ActivitySourceQueries
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.SyncContext
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceUseCase
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataUseCase
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.util.BroadcastSupport
import kotlinx.coroutines.launch
import java.time.Instant

/**
 * Health Connect as the exercise source: asks for the read permissions for steps and calories
 * burned, makes Health Connect the activity source once they are granted, and reads each day's
 * totals into the exercise diary.
 */
class GoogleHealthConnectHelper(
    val context: Context,
    private val saveThirdPartyExerciseData: SaveThirdPartyExerciseDataUseCase,
    private val saveThirdPartyExerciseActivitySource: SaveThirdPartyExerciseActivitySourceUseCase,
    private val dataStore: SuspendDataStore,
) {
    /** What a read of Health Connect's change log hands on. */
    sealed class ChangeEvent {
        data class UpsertChanges(val changes: List<Change>) : ChangeEvent()
        data class ChangesToken(val token: String) : ChangeEvent()
    }

    val healthConnectClient: HealthConnectClient by lazy { HealthConnectClient.getOrCreate(context) }

    /** The read permissions the exercise diary needs. */
    val permissions: Set<String> = setOf(
        HealthPermission.getReadPermission(StepsRecord::class),
        HealthPermission.getReadPermission(TotalCaloriesBurnedRecord::class),
    )

    private fun isAvailable(): Boolean =
        HealthConnectClient.getSdkStatus(context) == HealthConnectClient.SDK_AVAILABLE

    private suspend fun grantedPermissions(): Set<String> =
        if (isAvailable()) healthConnectClient.permissionController.getGrantedPermissions() else emptySet()

    suspend fun hasStepsPermission(): Boolean =
        grantedPermissions().contains(HealthPermission.getReadPermission(StepsRecord::class))

    suspend fun hasTotalCaloriesBurnedPermission(): Boolean =
        grantedPermissions().contains(HealthPermission.getReadPermission(TotalCaloriesBurnedRecord::class))

    /** True when Health Connect is installed and both read permissions are granted. */
    suspend fun checkGhcPermission(): Boolean = grantedPermissions().containsAll(permissions)

    /** Whether the permissions Health Connect needs are still granted. */
    suspend fun loadPendingAsync(): Boolean = checkGhcPermission()

    suspend fun setHealthConnectEnabled(context: Context, enabled: Boolean) {
        dataStore.setIsWritingToGoogleHealthConnectEnabled(context, enabled)
    }

    /**
     * Asks for [permissions] through the screen's permission launcher; once all are granted the
     * source is set up as [onPermissionsGranted] does.
     */
    fun requestPermissions(
        context: Context,
        lifecycleObserverHelper: SyncContext,
        isFirstTimeConnecting: Boolean,
        permissions: Set<String>,
    ) {
        lifecycleObserverHelper.loadSyncItems(permissions) { granted ->
            if (granted.containsAll(permissions)) {
                ProcessLifecycleOwner.get().lifecycleScope.launch { onPermissionsGranted(isFirstTimeConnecting) }
            }
        }
    }

    /**
     * With the permissions granted, a first connection makes Health Connect the activity source on
     * the server and the phone; then today's totals are read.
     */
    suspend fun onPermissionsGranted(isFirstTimeConnecting: Boolean) {
        setHealthConnectEnabled(context, true)
        if (isFirstTimeConnecting) {
            saveThirdPartyExerciseActivitySource.execute(
                ActivitySourceActions.ActivitySourceHolder(ActivitySource.GoogleHealthConnect),
                { },
            ) {
                ActivitySource.GoogleHealthConnect.setAsActivitySource(context)
                ActivitySource.GoogleHealthConnect.onSelectedBroadcast(context)
            }
        }
        fetchWaterTotal(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
    }

    /** After the connect dialog: asks for the permissions, or reads the week when they stand. */
    suspend fun loadWeekAsync(context: Context, weekStartDay: Int) {
        if (!checkGhcPermission()) return
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        // Days back to the last week start: the day of week counts 1 (Sunday) to 7.
        val dayOfWeek = GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(today)
            .get(java.util.Calendar.DAY_OF_WEEK)
        val daysBack = (dayOfWeek - weekStartDay + 7) % 7
        for (dateInt in today - daysBack..today) fetchWaterTotal(context, dateInt)
    }

    /** Reads today's totals when Health Connect is still permitted. */
    suspend fun loadFoodsAsync(context: Context) {
        if (checkGhcPermission()) fetchWaterTotal(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
    }

    /**
     * Permissions were taken back while Health Connect is the source: it stops being used, and
     * with [resyncIntegration] the permissions are asked for again.
     */
    fun clearMeals(syncContext: SyncContext, resyncIntegration: Boolean) {
        ProcessLifecycleOwner.get().lifecycleScope.launch { setHealthConnectEnabled(context, false) }
        if (resyncIntegration) requestPermissions(syncContext.getContext4(), syncContext, false, permissions)
    }

    /**
     * Reads the steps and calories burned Health Connect holds for the day and saves them as the
     * day's external activity.
     */
    suspend fun fetchWaterTotal(context: Context, dateInt: Int) {
        if (!checkGhcPermission()) return
        // The day's local midnight: the date int names a UTC day.
        val day = GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(dateInt)
        val start = java.util.Calendar.getInstance().apply {
            clear()
            set(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH))
        }
        val startInstant = Instant.ofEpochMilli(start.timeInMillis)
        val result = healthConnectClient.aggregate(
            AggregateRequest(
                metrics = setOf(StepsRecord.COUNT_TOTAL, TotalCaloriesBurnedRecord.ENERGY_TOTAL),
                timeRangeFilter = TimeRangeFilter.between(startInstant, startInstant.plusSeconds(86_400)),
            )
        )
        val steps = result[StepsRecord.COUNT_TOTAL] ?: 0L
        val kcal = result[TotalCaloriesBurnedRecord.ENERGY_TOTAL]?.inKilocalories ?: 0.0
        saveThirdPartyExerciseData.execute(
            ActivitySourceQueries.ActivitySourceRecord(dateInt, ActivitySource.GoogleHealthConnect, steps, kcal),
            { },
        ) {
            BroadcastSupport.broadcastUpdate(context, dateInt, steps.toInt(), kcal.toInt(), ActivitySource.GoogleHealthConnect)
        }
    }
}
