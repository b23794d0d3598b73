/*
 * Reads daily step and calorie totals through the Fitness history API and reconciles them with the
 * locally stored record for each day, uploading and saving new values whenever they differ. A
 * single shared HistoryClient is created by start or resume once the activity-recognition
 * permission is granted, and cancelAll drops it. The public read entry points return early while
 * the client is null. run and scheduleReminder pass a range of day ints to readData, which calls
 * readFitData for each day, broadcasts each result and then sends one intent broadcast. Every read
 * blocks on Tasks.await for up to one minute, so callers must stay off the main thread, and
 * rescheduleReminder throws if called on it.
 */
package com.selrobex.android.features.feature_exercise

import android.content.Context
import android.os.Looper
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.NotificationScheduler
import com.selrobex.android.cores.core_common_utils.utils.RangeValues
import com.selrobex.android.features.feature_exercise.service.FitReadSyncService
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils.getDateOffset
import com.selrobex.android.util.Utils.getSelectedDateInt
import com.selrobex.android.util.Utils.getScreenDensity
import com.selrobex.android.util.Utils.getTodayCalendar
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

object FitReadSupport : NotificationScheduler {
    /**
     * Set only by initFitnessClient and cleared only by cancelAll; every Fitness read in this
     * object goes through it.
     */
    private var client: HistoryClient? = null

    /**
     * Grants read-only access to the two data types read here; initFitnessClient uses it to pick
     * the signed-in account, so the client is tied to exactly these types.
     */
    private val fitnessOptions: FitnessOptions = FitnessOptions.builder()
        .addDataType(
            DataType.TYPE_CALORIES_EXPENDED,
            FitnessOptions.ACCESS_READ
        )
        .addDataType(
            DataType.TYPE_STEP_COUNT_DELTA,
            FitnessOptions.ACCESS_READ
        )
        .build()

    /**
     * Builds the client and starts the sync service only after the activity-recognition permission
     * check passes; otherwise nothing happens. Any exception is swallowed, so start and resume
     * never throw.
     */
    private fun startIfPermitted(context: Context) {
        try {
            if (AbstractPermissionsFragment.PermissionRequest.ActivityRecognition.checkPermission(
                    context
                )
            ) {
                initFitnessClient(context)

                if (isDebugEnabled()) Logger.debug(
                    "FitReadSupport",
                    "DA is inspecting reading GF, FitReadSupport doStart"
                )

                startSyncService(context)
            }
        } catch (ex: Exception) {
        }
    }

    private fun getActivitySource(): ActivitySource {
        return ActivitySource.GoogleFit
    }

    /**
     * Returns today's calorie total from the first data point of the daily total. An empty data
     * set or a missing value gives 0, and the float is rounded to the nearest int, for example
     * 1834.6 becomes 1835. Tasks.await throws on a failure or a timeout, and the exception reaches
     * the caller.
     */
    private fun readCaloriesFromFit(): Int {
        val taskRes: Task<DataSet>

        taskRes = client?.readDailyTotal(DataType.TYPE_CALORIES_EXPENDED) as Task<DataSet>
        val dailyTotal = Tasks.await(taskRes, 1L, TimeUnit.MINUTES)

        var totalCaloriesFloat = 0.0f

        if (taskRes.isSuccessful) {
            totalCaloriesFloat = if (!dailyTotal.isEmpty) {
                dailyTotal.dataPoints[0]?.getValue(Field.FIELD_CALORIES)?.asFloat() ?: 0.0f
            } else 0.0f

            if (isDebugEnabled()) Logger.debug(
                "FitReadSupport",
                "DA is inspecting reading GF, total calories: $totalCaloriesFloat"
            )
        }

        return totalCaloriesFloat.roundToInt()
    }

    /**
     * Sums hourly aggregated calorie buckets for one day and estimates the gaps from an inactive
     * hourly rate learned from the same data. Hours with no points, and the uncovered part of
     * short points, add nothing until that rate is greater than zero.
     */
    private fun readCaloriesForDate(offset: Int): Int {
        val startOfWeekCal = getTodayCalendar()
        startOfWeekCal.time = getDateOffset(offset)

        // Clearing first and then setting only year, month and day leaves every time field at
        // zero, so the window starts at local midnight of the chosen day.
        val todayCal = Calendar.getInstance().apply { clear() }
        todayCal.set(
            startOfWeekCal.get(Calendar.YEAR),
            startOfWeekCal.get(Calendar.MONTH),
            startOfWeekCal.get(Calendar.DAY_OF_MONTH)
        )

        val startTime: Long = todayCal.timeInMillis
        // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an Int before it is added to the Long.
        // Subtracting 1 keeps the end inside the same day, at 23:59:59.999.
        val endTime: Long = todayCal.timeInMillis + 24 * 60 * 60 * 1000 - 1
        if (isDebugEnabled()) {
            Logger.debug("FitReadSupport", "DA is inspecting reading GF, start date: $startTime")
            Logger.debug("FitReadSupport", "DA is inspecting reading GF, end date: $endTime")
        }

        val readRequest =
            DataReadRequest.Builder()
                .aggregate(DataType.TYPE_CALORIES_EXPENDED)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()

        val readTask: Task<DataReadResponse>

        readTask = client?.readData(readRequest) as Task<DataReadResponse>
        val readDataResult = Tasks.await(readTask, 1L, TimeUnit.MINUTES)

        val buckets = readDataResult.buckets
        val dataSets = readDataResult.dataSets

        if (isDebugEnabled()) Logger.debug(
            "FitReadSupport",
            "DA is inspecting reading GF, total buckets: ${buckets.size}, total data sets: ${dataSets.size}"
        )
        // inactiveCalories is the learned calories-per-full-hour rate. previousCalories carries
        // the last field value across all buckets, so the comparison below can match values from
        // consecutive hours.
        var inactiveCalories = 0.0f
        var previousCalories = 0.0f
        var totalCalories = 0.0f
        buckets.forEach { bucket ->
            val bucketDataSets = bucket.dataSets

            bucketDataSets.forEach { ds ->
                if (isDebugEnabled()) Logger.debug(
                    "FitReadSupport",
                    "DA is inspecting reading GF, data type name: ${ds.dataType.name}"
                )
            }

            val set = bucket.getDataSet(DataType.TYPE_CALORIES_EXPENDED)
            val points = set?.dataPoints

            if (isDebugEnabled()) {
                points?.let {
                    Logger.debug(
                        "FitReadSupport",
                        "DA is inspecting reading GF, points size: ${points.size}"
                    )
                }
                Logger.debug(
                    "FitReadSupport",
                    "DA is inspecting reading GF, inactiveCalories: $inactiveCalories"
                )
            }

            // A bucket whose calorie set exists but holds no points counts as one whole inactive
            // hour. A bucket with no calorie set adds nothing.
            if (points != null && points.size == 0) {
                totalCalories += inactiveCalories
            }

            // Start and end are taken in minutes despite the variable names, so duration is a span
            // in minutes.
            points?.forEach { dp ->
                val startTimeHour = dp.getStartTime(TimeUnit.MINUTES)
                val endTimeHour = dp.getEndTime(TimeUnit.MINUTES)
                if (isDebugEnabled()) Logger.debug(
                    "FitReadSupport",
                    "DA is inspecting reading GF, start time: $startTimeHour, end time: $endTimeHour"
                )

                val duration = endTimeHour - startTimeHour
                val bucketDuration: Int = 60
                // A point shorter than the hourly bucket gets the uncovered part
                // estimated from the inactive calorie rate.
                if (duration < bucketDuration) {
                    // Holds the uncovered minutes, not hours. For example, a 45-minute point
                    // leaves 15 minutes, a proportion of 0.25, and with a rate of 80 it adds 20
                    // calories.
                    val durationInHoursFloat = bucketDuration - duration.toFloat()
                    val proportion: Float = (durationInHoursFloat) / bucketDuration
                    val partialCalories: Float = proportion * inactiveCalories

                    totalCalories += partialCalories
                    if (isDebugEnabled()) Logger.debug(
                        "FitReadSupport",
                        "DA is inspecting reading GF, partial inactiveCalories: $partialCalories"
                    )
                }

                val fields = dp.dataType.fields
                if (isDebugEnabled()) Logger.debug(
                    "FitReadSupport",
                    "DA is inspecting reading GF, fields size: ${fields.size}"
                )

                fields.forEach { field ->
                    val calories = dp.getValue(field).asFloat()
                    if (isDebugEnabled()) Logger.debug(
                        "FitReadSupport",
                        "DA is inspecting reading GF, field name: ${field.name}, field value: $calories"
                    )
                    totalCalories += calories

                    // The rate is captured once, when a point spans the full 60 minutes and its
                    // value equals the value just before it. For example, two consecutive full
                    // hours of 72 set the rate to 72. After the rate is positive it never changes.
                    if (previousCalories == calories && duration.toFloat() == bucketDuration.toFloat()) {
                        if (inactiveCalories <= 0.0f) {
                            inactiveCalories = calories
                        }
                    }
                    previousCalories = calories
                }
            }
        }
        if (isDebugEnabled()) Logger.debug(
            "FitReadSupport",
            "DA is inspecting reading GF, totalCalories: $totalCalories"
        )
        return totalCalories.roundToInt()
    }

    /**
     * Past-day step reads are limited to this derived step-delta stream, which is identified by
     * its name and by the platform package.
     */
    private fun buildStepDataSource(): DataSource = DataSource.Builder()
        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
        .setType(DataSource.TYPE_DERIVED)
        .setName("estimated_steps")
        .setAppPackageName("com.google.android.gms")
        .build()

    /**
     * Returns today's step total from the first point of the daily total, or 0 when the set is
     * empty. Like the calorie read, it blocks for up to a minute and passes await failures to the
     * caller.
     */
    private fun readStepsFromFit(): Int {
        val taskRes: Task<DataSet>

        taskRes = client?.readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA) as Task<DataSet>
        val dailyTotal = Tasks.await(taskRes, 1L, TimeUnit.MINUTES)

        var totalSteps = 0
        if (taskRes.isSuccessful) {
            totalSteps =
                if (dailyTotal.isEmpty) 0 else dailyTotal.dataPoints[0].getValue(Field.FIELD_STEPS)
                    .asInt()

            if (isDebugEnabled()) Logger.debug(
                "FitReadSupport",
                "DA is inspecting reading GF, total steps: $totalSteps"
            )
        }
        return totalSteps
    }

    /**
     * Uses the same midnight-to-midnight window as the calorie read but reads the raw stream
     * without aggregation, so the values arrive in dataSets rather than buckets. Every field of
     * every point is added, so deltas of 120, 340 and 55 give 515.
     */
    private fun readStepsForDate(offset: Int): Int {
        val startOfWeekCal = getTodayCalendar()
        startOfWeekCal.time = getDateOffset(offset)

        val todayCal = Calendar.getInstance().apply { clear() }
        todayCal.set(
            startOfWeekCal.get(Calendar.YEAR),
            startOfWeekCal.get(Calendar.MONTH),
            startOfWeekCal.get(Calendar.DAY_OF_MONTH)
        )

        val startTime: Long = todayCal.timeInMillis
        val endTime: Long = todayCal.timeInMillis + 24 * 60 * 60 * 1000 - 1

        val readRequest =
            DataReadRequest.Builder()
                .read(buildStepDataSource())
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()

        val readTask: Task<DataReadResponse>

        readTask = client?.readData(readRequest) as Task<DataReadResponse>
        val readDataResult = Tasks.await(readTask, 1L, TimeUnit.MINUTES)

        val buckets = readDataResult.buckets
        val dataSets = readDataResult.dataSets

        if (isDebugEnabled()) Logger.debug(
            "FitReadSupport",
            "DA is inspecting reading GF, total buckets: ${buckets.size}, total data sets: ${dataSets.size}"
        )

        var totalSteps = 0
        dataSets.forEach { ds ->
            val points = ds.dataPoints
            if (isDebugEnabled()) Logger.debug(
                "FitReadSupport",
                "DA is inspecting reading GF, points size: ${points.size}"
            )
            points.forEach { dp ->
                val fields = dp.dataType.fields
                if (isDebugEnabled()) Logger.debug(
                    "FitReadSupport",
                    "DA is inspecting reading GF, fields size: ${fields.size}"
                )
                fields.forEach { field ->
                    val value = dp.getValue(field)
                    if (isDebugEnabled()) Logger.debug(
                        "FitReadSupport",
                        "DA is inspecting reading GF, field name: ${field.name}, field value: ${dp.getValue(
                            field
                        )}"
                    )
                    totalSteps += value.asInt()
                }
            }
        }

        if (isDebugEnabled()) Logger.debug(
            "FitReadSupport",
            "DA is inspecting reading GF, totalSteps: $totalSteps"
        )
        return totalSteps
    }

    /**
     * All debug logging in this object checks this first, so nothing is logged unless the Logger
     * is enabled.
     */
    private fun isDebugEnabled(): Boolean {
        return Logger.isEnabled()
    }

    /**
     * Does nothing unless the member's selected source is GoogleFit. Otherwise it walks from
     * endDate down to initialDate inclusive: with initialDate 100 and endDate 103, days 103, 102,
     * 101 and 100 are read. An exception on any day ends the walk silently and skips the closing
     * broadcast.
     */
    private suspend fun readData(context: Context, initialDate: Int, endDate: Int) {
        val myUtils = WidgetComponentProvider().getUtilityHelper(context)
        val source = myUtils.getActivitySource(context)

        if (source != ActivitySource.GoogleFit) {
            return
        }
        try {
            var i = 0
            var broadcasted = false

            // This is the number of days minus one. The loop below runs while i has not reached
            // startDate + 1.
            val startDate = endDate - initialDate

            // read each day going back from the current one
            if (startDate >= 0) {
                do {
                    val displayedDay = endDate - i
                    val valuesRange = readFitData(context, displayedDay)

                    BaseTrackerReadSupport.broadcastUpdate(
                        context,
                        displayedDay,
                        valuesRange.getMaxValue(),
                        valuesRange.getMinValue(),
                        getActivitySource()
                    )

                    // Reaching the selected day sends the broadcast early. When that day
                    // is not in the range, the check after the loop sends it once instead.
                    if (displayedDay == getSelectedDateInt()) {
                        BroadcastSupport.broadcastIntent(context, getActivitySource())
                        broadcasted = true
                    }
                    i++
                } while (i != startDate + 1)
            }
            if (!broadcasted) {
                BroadcastSupport.broadcastIntent(context, getActivitySource())
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Chooses how to read by comparing currentDate with the int from getScreenDensity. An earlier
     * day uses the windowed reads, an equal day uses the daily totals, and a later day gets zeros.
     * The result is then reconciled with the stored record for that date before ExerciseValues is
     * returned.
     */
    private suspend fun readFitData(context: Context, currentDate: Int): RangeValues {
        val historyActivity = com.selrobex.android.ActivitySourceSetting()
        historyActivity.loadById(context, currentDate)

        val endScreenDate: Int = getScreenDensity()
        //is date in past
        val steps: Int
        val calories: Int
        if (currentDate < endScreenDate) {
            steps = readStepsForDate(currentDate)
            calories = readCaloriesForDate(currentDate)
        } else if (currentDate == endScreenDate) {
            steps = readStepsFromFit()
            calories = readCaloriesFromFit()
        } else {
            steps = 0
            calories = 0
        }

        // A default record means nothing is stored for the date, so the values are uploaded and
        // saved without any comparison.
        if (historyActivity.isDefault()) {
            if (isDebugEnabled()) Logger.debug(
                "FitReadSupport",
                "DA is inspecting reading GF, readSpecificDateData NO record found in db for date: $currentDate"
            )
            BaseTrackerReadSupport.uploadToServerAndSaveToDb(
                context,
                getActivitySource(),
                currentDate,
                steps,
                calories
            )
        } else {
            if (isDebugEnabled()) Logger.debug(
                "FitReadSupport",
                "DA is inspecting reading GF, readSpecificDateData record found in db for date: $currentDate"
            )
            // The stored record holds steps in sortOrder and calories in priority, and these are
            // the fields compared with the fresh values below.
            val stepsOld = historyActivity.sortOrder
            val caloriesOld = historyActivity.priority
            val activitySource = historyActivity.activitySource
            val enabledOld = historyActivity.enabled

            // A record is rewritten when its source, steps or calories differ, or whenever its
            // enabled flag is set, even if the values match. A matching record with enabled false
            // is left unchanged.
            if (getActivitySource() != activitySource || stepsOld != steps || caloriesOld != calories || enabledOld) {
                if (isDebugEnabled()) {
                    Logger.debug(
                        "FitReadSupport",
                        "DA is inspecting reading GF, readSpecificDateData mismatch record for date: $currentDate"
                    )
                    Logger.debug(
                        "FitReadSupport",
                        "DA is inspecting reading GF, readSpecificDateData mismatch record, steps: $stepsOld, new steps: $steps"
                    )
                    Logger.debug(
                        "FitReadSupport",
                        "DA is inspecting reading GF, readSpecificDateData mismatch record, calories: $caloriesOld, new calories: $calories"
                    )
                    Logger.debug(
                        "FitReadSupport",
                        "DA is inspecting reading GF, readSpecificDateData mismatch record dirty: $enabledOld"
                    )
                }

                // The old row for this date is deleted before the new values are uploaded and
                // saved.
                com.selrobex.android.ActivitySourceSetting().deleteById(context, currentDate)

                BaseTrackerReadSupport.uploadToServerAndSaveToDb(
                    context,
                    getActivitySource(),
                    currentDate,
                    steps,
                    calories
                )
            }
        }

        return ExerciseValues(currentDate, steps, calories)
    }

    /**
     * Clearing the client makes run, scheduleReminder and rescheduleReminder return early until
     * start or resume builds a new one.
     */
    override fun cancelAll(ctx: Context) {
        try {
            client = null
        } catch (ex: Exception) {
        }
    }

    /**
     * Reads and broadcasts only the given date, and does nothing while there is no client.
     */
    override suspend fun scheduleReminder(context: Context, date: Int) {
        if (client == null) {
            return
        }

        if (isDebugEnabled()) Logger.debug(
            "FitReadSupport",
            "DA is inspecting reading GF, runWithSpecificDate, currentDate: $date"
        )

        // Equal bounds make startDate 0, so exactly one day is read, the requested date.
        readData(context, date, date)
    }

    /**
     * Throws when called on the main thread because the reads block. With a client, it reads and
     * broadcasts one day and returns its values. Without one, it tries to start the client and
     * returns null, so values come only from a later call. Any exception also gives null.
     */
    override suspend fun rescheduleReminder(context: Context, date: Int): RangeValues? {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw IllegalStateException("Calling FitReadSupport#readSpecificDateData in main thread")
        try {
            if (client != null) {
                val values = readFitData(context, date)
                BaseTrackerReadSupport.broadcastUpdate(
                    context,
                    date,
                    values.getMaxValue(),
                    values.getMinValue(),
                    getActivitySource()
                )
                return values
            }

            start(context)
        } catch (ex: Exception) {
            return null
        }
        return null
    }

    /**
     * start and resume do the same thing. initFitnessClient keeps an existing client, so calling
     * either one again does not rebuild it.
     */
    fun start(context: Context) {
        startIfPermitted(context)
    }

    fun resume(context: Context) {
        startIfPermitted(context)
    }

    /**
     * Needs both a context and an initialized client; any failure to start the service is
     * swallowed.
     */
    fun startSyncService(context: Context?) {
        if (context == null || client == null) {
            return
        }

        try {
            FitReadSyncService.start(context)
        } catch (ex: Exception) {
        }
    }

    /**
     * Returns at once if a client already exists. Otherwise it builds one for the account scoped
     * to fitnessOptions and starts the sync service.
     */
    private fun initFitnessClient(context: Context){
        if (client != null) {
            return
        }

        val googleSignInAccount =
            GoogleSignIn.getAccountForExtension(
                context,
                fitnessOptions
            )
        client = Fitness.getHistoryClient(context, googleSignInAccount)

        startSyncService(context)
    }

    suspend fun run(context: Context) {
        // A read still queued when the member has chosen another source changes nothing.
        if (WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context) != getActivitySource()) return

        if (client == null) {
            return
        }

        // Reads every day from the last linking date up to the end date. For example, a linking
        // date of 100 and an end date of 103 reads four days, newest first.
        val myUtils = WidgetComponentProvider().getUtilityHelper(context)
        val lastSyncDay = myUtils.getThirdPartyNonFitbitLinkingDate(context)
        val endScreenDate: Int = getScreenDensity()

        readData(context, lastSyncDay, endScreenDate)
    }
}
