/*
 * Queues nutrition, calories-expended and weight values per day and writes them to the Google Fit
 * History API. The public entry points calculateMacros, calculateCalories, syncCaloriesExpended
 * and syncDay all go through syncToFit. When Google Fit is active, syncToFit appends a
 * FitOperation to the shared pendingOperations list, and doStart then connects the HistoryClient
 * and starts FitSupportSyncService. syncPending works from the head of that list and calls
 * saveDayData for each data type; saveDayData reads the day's stored data, then skips it or
 * deletes it before inserting. Every Google Fit call blocks through Tasks.await, and saves fail
 * while connect has not yet set fitClient.
 */
package com.selrobex.android.features.feature_exercise

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.NutritionCalculator
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.features.feature_exercise.service.FitSupportSyncService
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataDeleteRequest
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.tasks.Tasks
import app.factories.WidgetComponentProvider
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Syncs nutrition, calories expended and weight data to Google Fit.
 *
 * [syncToFit] queues each request as a [FitOperation] and schedules FitSupportSyncService.
 * [syncPending] sends the queued operations.
 */
object FitSupport : NutritionCalculator {
    // access level 1 = write, 0 = read
    private val fitOptions = FitnessOptions.builder()
        .addDataType(DataType.TYPE_NUTRITION, 1)
        .addDataType(DataType.TYPE_CALORIES_EXPENDED, 1)
        .addDataType(DataType.TYPE_WEIGHT, 1)
        .addDataType(DataType.TYPE_NUTRITION, 0)
        .addDataType(DataType.TYPE_CALORIES_EXPENDED, 0)
        .addDataType(DataType.TYPE_WEIGHT, 0)
        .build()

    // operations waiting to be synced to Google Fit by FitSupportSyncService
    private var pendingOperations: MutableList<FitOperation>? = null

    /**
     * Set by connect and cleared by disconnect. While it is null, saveDayData returns Failed, so
     * the operation stays queued.
     */
    private var fitClient: HistoryClient? = null

    /**
     * Connects the Google Fit api client
     * */
    private fun connect(context: Context) {
        // The early return keeps an existing client, so the account lookup and scheduleSync below
        // run only on the first connect after start or after a disconnect.
        if (fitClient != null) return
        val lastSignedInAccount = GoogleSignIn.getAccountForExtension(context, fitOptions)
        val client = Fitness.getHistoryClient(context, lastSignedInAccount)
        fitClient = client
        scheduleSync(context)
    }

    private fun deleteDayData(dataType: DataType, dayOfYear: Int) {
        try {
            val startTime = getDayStart(dayOfYear)
            val endTime = getDayEnd(dayOfYear)
            val request =
                DataDeleteRequest.Builder()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .addDataType(dataType)
                    .build()

            // Blocks for up to 10 minutes. Any failure, timeout or missing client is swallowed, so
            // syncPending goes on as if the delete had run.
            Tasks.await(fitClient!!.deleteData(request), 10L, TimeUnit.MINUTES)
        } catch (_: Exception) { }
    }

    private fun getDayEnd(dayOfYear: Int): Long {
        val dayStart = getDayStart(dayOfYear)
        // If the selected day of week equals the week start day, the range ends at dayStart plus
        // whole current hours only; at 14:35 that is dayStart + 50,400,000 ms. Otherwise it ends
        // at the day's last millisecond, dayStart + 86,399,999.
        return if (GeneralUtilsHolder.generalUtils.selectedDayOfWeek == GeneralUtilsHolder.generalUtils.weekStartDay)
            Calendar.getInstance()
                .get(Calendar.HOUR_OF_DAY) * 60L * 60L * 1000L + dayStart
        else dayStart + TimeUnit.DAYS.toMillis(1) - 1
    }

    private fun getDayStart(dayOfYear: Int): Long {
        val utilsInstance = GeneralUtilsHolder.generalUtils

        // Year, month and day are read from cal after its time is set to dayOfYear's date, so they
        // follow cal's time zone.
        val cal = utilsInstance.toGmtDate(Calendar.getInstance())
        cal.time = utilsInstance.getDateForDateInt(dayOfYear)
        val startTime = Calendar.getInstance().apply {
            // clear() leaves the hour, minute, second and millisecond unset, which count as zero,
            // so the result is midnight of that date in the default zone.
            clear()
            set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH))
            set(Calendar.MONTH, cal.get(Calendar.MONTH))
            set(Calendar.YEAR, cal.get(Calendar.YEAR))
        }.timeInMillis
        return startTime
    }

    /**
     * Synchronizes one day's data to Google Fit for a specific [DataType]
     * */
    private fun saveDayData(
        context: Context,
        dataType: DataType,
        fields: Map<String, Double>,
        dayOfYear: Int
    ): SaveState {
        val utilsInstance = GeneralUtilsHolder.generalUtils
        // The written point, the read and the delete all use this same start and end, so the
        // stored data is compared and replaced over one span.
        val startTime = getDayStart(dayOfYear)
        val endTime = getDayEnd(dayOfYear)

        if (fitClient == null) return SaveState.Failed
        try {
            // A raw source tied to this app's package; the later read queries only this source.
            val dataSource = DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(dataType)
                .setType(DataSource.TYPE_RAW)
                .build()

            val dataSetBuilder = DataSet.builder(dataSource)

            // The branch is chosen by identity against the DataType constants. Nutrition becomes
            // one point stamped at endTime, holding only the macro keys present in fields.
            if (DataType.TYPE_NUTRITION === dataType) {
                val fat = fields["fat.total"]
                val carbs = fields["carbs.total"]
                val protein = fields["protein"]
                val calories = fields["calories"]
                val pointBuilder = DataPoint.builder(dataSource)
                    .setTimestamp(endTime, TimeUnit.MILLISECONDS)

                val nValues: MutableMap<String, Float> = HashMap()
                // Each macro is rounded with roundTo, using a maxLength taken from a new
                // AbstractJournalEntry, before it is converted to Float.
                if (fat != null) nValues["fat.total"] =
                    utilsInstance.roundTo(fat, AbstractJournalEntry().FAT_ENTRY_VALUE.maxLength).toFloat()
                if (carbs != null) nValues["carbs.total"] =
                    utilsInstance.roundTo(carbs, AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE.maxLength).toFloat()
                if (protein != null) nValues["protein"] =
                    utilsInstance.roundTo(protein, AbstractJournalEntry().PROTEIN_ENTRY_VALUE.maxLength).toFloat()
                if (calories != null) nValues["calories"] =
                     utilsInstance.roundTo(calories, AbstractJournalEntry().FAT_ENTRY_VALUE.maxLength).toFloat()

                pointBuilder
                    .setField(Field.FIELD_NUTRIENTS, nValues)
                    .setField(Field.FIELD_MEAL_TYPE, 0)

                dataSetBuilder.add(pointBuilder.build())
            } else {
                // Single-value types read ONE_VALUE_KEY and fall back to 0.0 when it is absent;
                // weight alone goes through roundTo(value, 2).
                var value = fields["ONE_VALUE_KEY"] ?: 0.0
                if (DataType.TYPE_WEIGHT === dataType)
                    value = utilsInstance.roundTo(value, 2)

                val f = value.toFloat()
                // Unlike nutrition, these points span startTime to endTime instead of one
                // timestamp.
                val pointBuilder = DataPoint.builder(dataSource)
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)

                if (DataType.TYPE_WEIGHT === dataType)
                    pointBuilder.setField(Field.FIELD_WEIGHT, f)
                else
                    pointBuilder.setField(Field.FIELD_CALORIES, f)
                dataSetBuilder.add(pointBuilder.build())
            }
            // Reads what this source already holds for the span, to decide between returning Same,
            // replacing the data or inserting it plainly.
            val readRequest = DataReadRequest.Builder()
                .read(dataSource)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()
            val listTask = fitClient!!.readData(readRequest)

            val dataSets = Tasks.await(listTask, 10L, TimeUnit.MINUTES).dataSets
            if ((dataSets[0] as DataSet).dataPoints.size > 0 && dataSets.size > 0) {
                // Only single-value types can return Same: if any field of the first stored point
                // equals the new float, nothing is written. Nutrition is always deleted and
                // reinserted.
                if (DataType.TYPE_NUTRITION !== dataType) {
                    var value = fields["ONE_VALUE_KEY"] ?: 0.0
                    if (DataType.TYPE_WEIGHT === dataType)
                        value = utilsInstance.roundTo(value, 2)
                    val valueAsFloat = value.toFloat()
                    val dp = (dataSets[0] as DataSet).dataPoints[0] as DataPoint
                    for (field in dp.dataType.fields) {
                        if (dp.getValue(field).asFloat() == valueAsFloat) return SaveState.Same
                    }
                }
                // Deletes this data type over the whole span, so the insert below replaces the
                // stored value instead of adding a second point.
                val deleteRequest =
                    DataDeleteRequest.Builder()
                        .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                        .addDataType(dataType)
                        .build()

                val deleteListTask = fitClient!!.deleteData(deleteRequest)
                Tasks.await(deleteListTask, 10L, TimeUnit.MINUTES)
                if (!deleteListTask.isSuccessful) return SaveState.Failed
            }
            // A timeout or failure here, as in the earlier awaits, ends as Failed, through either
            // the exception or the isSuccessful check.
            val insertTask = fitClient!!.insertData(dataSetBuilder.build())
            Tasks.await(insertTask, 10L, TimeUnit.MINUTES)
            if (!insertTask.isSuccessful) return SaveState.Failed
        } catch (e: Exception) {
            return SaveState.Failed
        }
        return SaveState.Successful
    }

    /**
     * Queues the value only as a weight for dayOfYear; every other argument is -1.0, meaning not
     * given.
     */
    override suspend fun calculateCalories(context: Context, weight: Double, dayOfYear: Int) {
        syncToFit(context, -1.0, -1.0, -1.0, -1.0, -1.0, weight, dayOfYear)
    }

    override suspend fun calculateMacros(
        context: Context,
        fat: Double,
        carbs: Double,
        protein: Double,
        calories: Double,
        dayOfYear: Int
    ) {
        // Sends the four macros only; caloriesExpended and weight are -1.0, so syncPending skips
        // them.
        syncToFit(context, fat, carbs, protein, calories, -1.0, -1.0, dayOfYear)
    }

    /**
     * Queues a sync for the given day without new values through [syncToFit].
     */
    suspend fun syncDay(context: Context, dayOfYear: Int) {
        // With every value at -1.0, syncToFit queues an operation holding only the day, and only
        // when dayOfYear > 0.
        syncToFit(context, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, dayOfYear)
    }

    /**
     * Called whenever a new sync request is queued.
     * If there are any pending operations, checks whether syncing is enabled and then connects to Google Fit.
     */
    suspend fun doStart(context: Context) {
        try {
            // With nothing queued there is nothing to connect for. The Google Fit setting is
            // checked before a client is created, and any exception here is dropped.
            if (pendingOperations == null || pendingOperations!!.size == 0) return
            if (WidgetComponentProvider().getUtilityHelper(context).isGoogleFitActive(context)) {
                connect(context)
                // schedule a sync process for any saved data that is not sync yet.
                scheduleSync(context)
            }
        } catch (_: Exception) { }
    }

    /*
    * Disconnect method
    * */
    fun disconnect(context: Context) {
        try {
            // Only drops the client reference. The queue is kept, and the next doStart creates a
            // new client through connect.
            fitClient = null
        } catch (_: Exception) { }
    }

    /**
     * Check if request is applicable and then schedule a sync process for any saved data to sync is not done yet
     * */
    fun scheduleSync(context: Context?) {
        if (context == null) return
        // Skipped for an empty queue. A failure to start the service is swallowed, which leaves
        // the operations for a later call.
        if (pendingOperations == null || pendingOperations!!.size == 0) return
        try {
            FitSupportSyncService.start(context)
        } catch (_: Exception) { }
    }

    /**
     * Same means the stored single value already matched. syncPending counts Same as synced, and
     * only Failed keeps an operation queued.
     */
    enum class SaveState {
        Successful, Failed, Same
    }

    /**
     * Sends up to 20 pending operations to Google Fit, removing each one after it is synced.
     * When an operation requests it, the day's weight data is deleted first with [deleteDayData].
     * @param context Android context object
     */
    fun syncPending(context: Context) {
        if ((pendingOperations == null) || (pendingOperations!!.isEmpty())) return
        // runBlocking blocks the caller so it can run the suspend setting check from this
        // non-suspend method. When the setting is off, the queue is left untouched.
        if (runBlocking { !WidgetComponentProvider().getUtilityHelper(context).isGoogleFitActive(context) }) return

        try {
            // x caps the attempts per call at 20. A failed head is not removed but x still drops,
            // so one failing operation can use all 20 attempts while the rest wait for a later
            // call.
            var x = 20
            while (pendingOperations!!.size > 0 && x > 0) {
                val handledOperation = pendingOperations!![0]
                // steps is used as the day for every request of this operation; when isEmpty3 is
                // set, the day's weight is deleted before any save.
                val dayOfYear = handledOperation.steps
                if (handledOperation.isEmpty3)
                    deleteDayData(DataType.TYPE_WEIGHT, dayOfYear)

                var isSynced = true
                val nutritionMap = handledOperation.nutritions
                // Saves run in the order nutrition, calories expended, weight, and once one fails
                // the later ones are skipped. On retry the whole operation is sent again.
                if (nutritionMap.isNotEmpty())
                    isSynced = SaveState.Failed != saveDayData(
                        context,
                        DataType.TYPE_NUTRITION,
                        nutritionMap,
                        dayOfYear
                    )
                var cE = handledOperation.calories
                // Double.MIN_VALUE is the smallest positive double, not a negative number. So -1.0
                // (not given) and that value are skipped, while 0.0 is saved.
                if (cE != Double.MIN_VALUE && cE >= 0) {
                    val ceMap = HashMap<String, Double>()
                    ceMap["ONE_VALUE_KEY"] = cE
                    if (isSynced) isSynced =
                        SaveState.Failed != saveDayData(context, DataType.TYPE_CALORIES_EXPENDED, ceMap, dayOfYear)
                }
                // distance is saved as TYPE_WEIGHT, with the same filter.
                cE = handledOperation.distance
                if (cE != Double.MIN_VALUE && cE >= 0) {
                    val ceMap = HashMap<String, Double>()
                    ceMap["ONE_VALUE_KEY"] = cE
                    if (isSynced) isSynced =
                        SaveState.Failed != saveDayData(context, DataType.TYPE_WEIGHT, ceMap, dayOfYear)
                }
                // Only an operation with no Failed save leaves the queue.
                if (isSynced) pendingOperations?.removeAt(0)
                x--
            }
        } catch (_: Exception) { }
    }

    /**
     * Sync Calories Expended to Google Fit
     * @param caloriesExpended calories expended
     * @param dayOfYear day for given summary. Used to read and querying data for batch and sync operations.
     */
    suspend fun syncCaloriesExpended(context: Context, caloriesExpended: Double, dayOfYear: Int) {
        // Queues only a calories-expended value for the day.
        syncToFit(context, -1.0, -1.0, -1.0, -1.0, caloriesExpended, -1.0, dayOfYear)
    }

    /**
     * Adds a request to the pending list for Google Fit sync and starts processing it.
     * A negative value (such as -1.0) means that the value is not given.
     *
     * @param fat fat value
     * @param carbs carbs value
     * @param protein protein value
     * @param calories calories value, only kept when another macro value is given
     * @param caloriesExpended calories expended value
     * @param weight weight value
     * @param dayOfYear day used to build requests for different days
     */
    suspend fun syncToFit(
        context: Context,
        fat: Double,
        carbs: Double,
        protein: Double,
        calories: Double,
        caloriesExpended: Double,
        weight: Double,
        dayOfYear: Int
    ) {
        // When Google Fit is inactive nothing is queued, so values given at that time are never
        // sent.
        if (!WidgetComponentProvider().getUtilityHelper(context).isGoogleFitActive(context)) return
        // Created on first use as a synchronized list, so single adds and removes are serialized.
        if (pendingOperations == null) pendingOperations = Collections.synchronizedList(ArrayList<FitOperation>())

        // True if any of the four is >= 0; for example, calories = 500 alone makes it true.
        val hasMacros: Boolean = fat >= 0 || carbs >= 0 || protein >= 0 || calories >= 0
        if (!hasMacros &&
            (caloriesExpended == Double.MIN_VALUE || caloriesExpended < 0) &&
            (weight == Double.MIN_VALUE || weight < 0)
        ) {
            // With no values at all, an operation holding only the day is queued for a positive
            // dayOfYear; dayOfYear <= 0 queues nothing.
            if (dayOfYear > 0) {
                pendingOperations?.add(FitOperation(dayOfYear))
                doStart(context)
            }
            return
        }

        val nutritionMap = HashMap<String, Double>().apply {
            if (hasMacros) {
                if (fat >= 0) this["fat.total"] = fat
                if (carbs >= 0) this["carbs.total"] = carbs
                if (protein >= 0) this["protein"] = protein
                // calories is kept only after fat, carbs or protein was added. For example, fat =
                // -1, carbs = -1, protein = -1 and calories = 500 gives an empty map, and
                // syncPending then skips nutrition for this operation.
                if (calories >= 0 && this.count() > 0) this["calories"] = calories
            }
        }
        // caloriesExpended and weight go in unfiltered; syncPending skips negative values when it
        // sends them.
        pendingOperations?.add(FitOperation(dayOfYear, caloriesExpended, weight, nutritionMap))
        doStart(context)
    }
}
