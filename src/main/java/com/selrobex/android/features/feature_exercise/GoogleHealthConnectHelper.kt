package com.selrobex.android.features.feature_exercise

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Mass
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.weighin.ActivitySourceQueries
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.MealSyncManager
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.SyncContext
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceUseCase
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataUseCase
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.features.feature_exercise.util.loadWeekAfterConfirm
import com.selrobex.android.util.BroadcastSupport
import filter.MealFilter
import kotlinx.coroutines.launch
import java.time.Instant

/**
 * Health Connect as the exercise source: asks for the read permissions for steps and calories
 * burned, makes Health Connect the activity source once they are granted, and reads each day's
 * totals into the exercise diary. As the app's [MealSyncManager] it also writes each day's
 * nutrition totals to Health Connect while writing there is switched on.
 */
class GoogleHealthConnectHelper(
    val context: Context,
    private val saveThirdPartyExerciseData: SaveThirdPartyExerciseDataUseCase,
    private val saveThirdPartyExerciseActivitySource: SaveThirdPartyExerciseActivitySourceUseCase,
    private val dataStore: SuspendDataStore,
) : MealSyncManager {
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
    override suspend fun loadPendingAsync(): Boolean = checkGhcPermission()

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
                ProcessLifecycleOwner.get().lifecycleScope.launch { onPermissionsGranted(isFirstTimeConnecting, lifecycleObserverHelper) }
            }
        }
    }

    /**
     * With the permissions granted, a first connection makes Health Connect the activity source
     * through the [host]'s configure, as the other sources switch, and its week is read; otherwise
     * today's totals are read.
     */
    suspend fun onPermissionsGranted(isFirstTimeConnecting: Boolean, host: SyncContext) {
        setHealthConnectEnabled(context, true)
        if (isFirstTimeConnecting) {
            (host as ActivityHost).configure(context, ActivitySource.GoogleHealthConnect, dataStore.getActivitySource(context))
            loadWeekAfterConfirm(this, context)
        } else fetchWaterTotal(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
    }

    /** After the connect dialog: asks for the permissions, or reads the week when they stand. */
    override suspend fun loadWeekAsync(context: Context, weekStartDay: Int) {
        if (!checkGhcPermission()) return
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        // Days back to the last week start: the day of week counts 1 (Sunday) to 7.
        val dayOfWeek = GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(today)
            .get(java.util.Calendar.DAY_OF_WEEK)
        val daysBack = (dayOfWeek - weekStartDay + 7) % 7
        for (dateInt in today - daysBack..today) fetchWaterTotal(context, dateInt)
    }

    /** Reads today's totals when Health Connect is still the source and permitted. */
    suspend fun loadFoodsAsync(context: Context) {
        if (dataStore.getActivitySource(context) == ActivitySource.GoogleHealthConnect && checkGhcPermission())
            fetchWaterTotal(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
    }

    /**
     * Permissions were taken back while Health Connect is the source: it stops being used, and
     * with [resyncIntegration] the permissions are asked for again.
     */
    override fun clearMeals(syncContext: SyncContext, resyncIntegration: Boolean) {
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

    /** Reads today's totals, then runs [callback]. */
    override fun syncMeals(ctx: SyncContext, isDefault: Boolean, callback: Runnable) {
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            loadFoodsAsync(context)
            callback.run()
        }
    }

    override suspend fun loadFavoritesAsync(context: Context) = loadFoodsAsync(context)

    override suspend fun loadMealsAsync(context: Context) = loadFoodsAsync(context)

    /** Reads the totals of each day from the first date int to the second. */
    override suspend fun loadEntriesAsync(dayOfWeek: Int, monthOfYear: Int) {
        for (dateInt in dayOfWeek..monthOfYear) fetchWaterTotal(context, dateInt)
    }

    /** Switches writing to Health Connect on or off. */
    override suspend fun loadGoalsAsync(context: Context, isDefault: Boolean) = setHealthConnectEnabled(context, isDefault)

    /** Reads one day's totals. */
    override suspend fun loadDayAsync(context: Context, timezoneOffset: Int) = fetchWaterTotal(context, timezoneOffset)

    override suspend fun loadSummaryAsync(): Boolean = checkGhcPermission()

    /** Health Connect applies no meal filter. */
    override fun getMealFilter(): MealFilter? = null

    /**
     * Replaces the nutrition this app wrote to Health Connect for the day with the day's totals
     * (energy in kcal, macros in grams, cholesterol, sodium and potassium in milligrams), while
     * writing there is switched on and allowed. Values left unset (Double.MIN_VALUE) are not sent;
     * the vitamins, calcium and iron are not written.
     */
    override suspend fun saveNutritionGoals(
        dateInt: Int, energy: Double, fat: Double, saturatedFat: Double, polyunsaturatedFat: Double,
        monounsaturatedFat: Double, transFat: Double, protein: Double, carbohydrate: Double,
        cholesterol: Double, sodium: Double, fiber: Double, sugar: Double, potassium: Double,
        vitaminA: Double, vitaminC: Double, vitaminD: Double, calcium: Double, iron: Double,
    ) {
        if (!dataStore.isWritingToGoogleHealthConnectEnabled(context)) return
        if (!grantedPermissions().contains(HealthPermission.getWritePermission(NutritionRecord::class))) return
        fun grams(value: Double) = value.takeIf { it != Double.MIN_VALUE }?.let { Mass.grams(it) }
        fun milligrams(value: Double) = value.takeIf { it != Double.MIN_VALUE }?.let { Mass.milligrams(it) }
        val day = GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(dateInt)
        val start = java.util.Calendar.getInstance().apply {
            clear()
            set(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH))
        }
        val startInstant = Instant.ofEpochMilli(start.timeInMillis)
        val endInstant = startInstant.plusSeconds(86_400)
        healthConnectClient.deleteRecords(NutritionRecord::class, TimeRangeFilter.between(startInstant, endInstant))
        healthConnectClient.insertRecords(
            listOf(
                NutritionRecord(
                    startTime = startInstant, startZoneOffset = null,
                    endTime = endInstant, endZoneOffset = null,
                    metadata = Metadata.manualEntry(),
                    energy = energy.takeIf { it != Double.MIN_VALUE }?.let { Energy.kilocalories(it) },
                    totalFat = grams(fat), saturatedFat = grams(saturatedFat),
                    polyunsaturatedFat = grams(polyunsaturatedFat), monounsaturatedFat = grams(monounsaturatedFat),
                    transFat = grams(transFat), protein = grams(protein),
                    totalCarbohydrate = grams(carbohydrate), cholesterol = milligrams(cholesterol),
                    sodium = milligrams(sodium), dietaryFiber = grams(fiber),
                    sugar = grams(sugar), potassium = milligrams(potassium),
                )
            )
        )
    }
}
