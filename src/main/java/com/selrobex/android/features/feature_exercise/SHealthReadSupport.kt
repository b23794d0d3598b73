/*
 * Links this app to the Samsung Health data store and copies each day's step count and calories
 * out of the "com.samsung.shealth.step_daily_trend" type. A bind call creates a HealthDataStore
 * and a resolver and then connects. When the connection succeeds with read permission granted,
 * SHealthReadService is started; without permission, an activity bind may prompt for it. fetchAll
 * fills a stack of pending date ints and pops each one into fetchPage, which reads steps and
 * calories and passes them to processResults. store, resolver, the stack and the two flags are
 * shared across calls, so a bind must come before fetchAll, and release or refresh drops the store
 * until the next bind.
 */
package com.selrobex.android.features.feature_exercise

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.factories.WidgetComponentProvider
import app.recipe.widget.ViewController
import com.selrobex.android.ActivitySourceSetting
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_exercise.service.SHealthReadService
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType
import com.selrobex.android.R
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * Implements ViewController, so callers drive it through the bind, update, fetch and release
 * overrides.
 */
class SHealthReadSupport: ViewController {
    private var store: HealthDataStore? = null
    private var resolver: HealthDataResolver? = null
    /**
     * A Stack is used, so dates come out newest first; fetchAll empties it on each run.
     */
    private val pendingDateInts = Stack<Int>()
    /**
     * Apart from gating log output, this flag decides whether permission prompts and connection
     * error dialogs are shown at all.
     */
    private var loggingEnabled = true
    private var forceSync = false
    val isLoggingEnabled get() = loggingEnabled

    /**
     * This is true only when the map has no false value for the required keys. Any exception, such
     * as one from a missing or unconnected store, counts as not granted.
     */
    private val hasAllPermissions get() = try {
        !HealthPermissionManager(store).isPermissionAcquired(getRequiredPermissions()).values.contains(false)
    } catch (e: Exception) {
        Logger.logException(TAG, e)
        false
    }

    fun updateForceSync(force: Boolean) {
        forceSync = force
    }

    fun updateLogging(logging: Boolean) {
        loggingEnabled = logging
    }

    /**
     * A null context starts nothing. Both flags are passed at call time, so later updates do not
     * reach a service that is already running.
     */
    private fun startReadService(context: Context?) {
        context?.let {
            SHealthReadService.start(context, loggingEnabled, forceSync)
        }
    }

    private fun showPermissionWarning(activity: Activity?) {
        // Shows nothing for a finishing activity. The cast assumes a FragmentActivity, and the
        // positive button rebinds, which restarts the whole connect and permission flow.
        activity?.takeIf { !it.isFinishing }?.let { a ->
            val fm = (a as FragmentActivity).supportFragmentManager
            ConfirmationDialogHelper.showDialogForType(
                a,
                fm,
                "ThirdPartyReadPermissionsDisabledWarning",
                ConfirmationDialogHelper.ConfirmationDialogType.ThirdPartyReadPermissionsDisabledWarning,
                { bindActivity(a) },
                { },
                0,
                ContextCompat.getColor(a, R.color.colorAccent)
            )
        }
    }

    private fun requestPermissions(activity: Activity?) {
        if (activity == null) return
        val hsm = HealthPermissionManager(store)
        try {
            // The application context is taken before the asynchronous result, so starting the
            // service does not depend on the activity still being alive.
            val app = activity.applicationContext
            hsm.requestPermissions(getRequiredPermissions(), activity).setResultListener { result ->
                result.resultMap.values.let {
                    // A single denied key counts as refusal: the warning is shown and the store is
                    // disconnected. Only full consent starts the read service.
                    if (it.contains(false)) {
                        showPermissionWarning(activity)
                        release()
                    } else {
                        startReadService(app)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, e)
        }
    }

    private fun showConnectionError(activity: Activity?, result: HealthConnectionErrorResult) {
        // Releases before the null check, so a lost activity still disconnects the store.
        release()
        if (activity == null) return
        var message = activity.getString(R.string.e_unknown_third_party_error_generic)
        // With no resolution, the generic message, empty body and action text, and a no-op click
        // are shown. With a resolution, the error code picks the message and button.
        var showUnresolved = !result.hasResolution()
        if (!showUnresolved) when (result.errorCode) {
            HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED -> {
                message = activity.getString(R.string.e_third_party_error_no_application_age_requires_health)
                showUnresolved = false
            }
            HealthConnectionErrorResult.OLD_VERSION_PLATFORM -> {
                message = activity.getString(R.string.e_third_party_error_application_version_outdated)
                showUnresolved = false
            }
            HealthConnectionErrorResult.PLATFORM_DISABLED -> {
                message = activity.getString(R.string.e_third_party_error_health_platform_not_enabled)
                showUnresolved = false
            }
            HealthConnectionErrorResult.USER_AGREEMENT_NEEDED -> {
                message = activity.getString(R.string.e_third_party_error_health_platform_not_agreed)
                showUnresolved = false
            }
            else -> {
                message = activity.getString(R.string.e_third_party_error_unknown_server_issue)
                showUnresolved = true
            }
        }
        val errorText = if (!showUnresolved) activity.getString(R.string.oops_there_was_an_error_body) else ""
        val onPositive = if (!showUnresolved) View.OnClickListener {
            if (result.hasResolution()) result.resolve(activity)
        } else View.OnClickListener { }
        // Example: PLATFORM_DISABLED with a resolution gives the get_support label and calls
        // result.resolve. The same code without a resolution never reaches the when and gets an
        // empty label.
        val actionText = if (result.hasResolution()) activity.getString(if (showUnresolved) R.string.get_help else R.string.get_support) else ""
        ConfirmationDialogHelper.buildMaterialDialog(
            activity,
            "",
            message,
            errorText,
            actionText,
            onPositive
        ).show()
    }

    private val activitySource get() = ActivitySource.SamsungHealth

    /**
     * Works from the ActivitySourceSetting stored for this date int. The upload and save happen
     * only when the stored setting is default, or when its sortOrder differs from steps, its
     * priority differs from calories, or it is enabled.
     */
    private suspend fun processResults(context: Context, dateInt: Int, steps: Int, calories: Int) {
        ActivitySourceSetting().let { ass ->
            ass.loadById(context, dateInt).let {
                val performDefaultSync = ass.isDefault()
                val performIsSyncing =  ass.sortOrder != steps || ass.priority != calories || ass.enabled
                if (!(performDefaultSync || performIsSyncing)) return@let
                (if (performDefaultSync) {
                    BaseTrackerReadSupport
                } else {
                    // In the non-default case, the stored setting for this date int is deleted
                    // before the upload and save.
                    ActivitySourceSetting().deleteById(context, dateInt)
                    BaseTrackerReadSupport
                }).uploadToServerAndSaveToDb(
                    context,
                    ActivitySource.SamsungHealth,
                    dateInt,
                    steps,
                    calories
                )
            }
        }
        // The broadcast runs even when the upload was skipped, so listeners hear about every date
        // fetched.
        BaseTrackerReadSupport.broadcastUpdate(
            context,
            dateInt,
            steps,
            calories,
            ActivitySource.SamsungHealth
        )
    }

    private fun getDailyCalories(dateInt: Int): Int {
        val cal = GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(dateInt)
        // Matches the single record whose day_time equals the UTC midnight millis built for this
        // date int, restricted to source_type -2.
        val timeFilter = HealthDataResolver.Filter.eq("day_time", cal.timeInMillis)
        val devTypeFilter = HealthDataResolver.Filter.eq("source_type", -2)
        val combinedFilter = HealthDataResolver.Filter.and(timeFilter, devTypeFilter)

        val request = HealthDataResolver.AggregateRequest.Builder()
            .setDataType("com.samsung.shealth.step_daily_trend")
            .setFilter(combinedFilter)
            .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "calorie", "calorie")
            .addGroup("deviceuuid", "deviceuuid")
            .build()

        var sum = 0
        var result: HealthDataResolver.AggregateResult? = null
        try {
            // A null resolver means no bind has happened, and the result is 0.
            resolver?.let { res ->
                result = res.aggregate(request).await()
                result?.let {
                    val iterator = it.iterator()
                    if (iterator.hasNext()) {
                        sum = iterator.next().getInt("calorie")
                    }
                }
            }
        }
        catch (e: Exception) {
            // A failure yields 0, the same value as no data, so processResults still runs for that
            // date.
            if(isLoggingEnabled) Logger.logException(TAG, e)
            return 0
        } finally {
            // Closing in finally frees the result whether the read succeeded or threw.
            result?.close()
        }
        return sum
    }

    /**
     * Reads the raw count field of the first matching record instead of aggregating. fetchPage
     * uses this only for dates before the current bound.
     */
    private fun readDailyStepCount(dateInt: Int): Int {
        val cal = GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(dateInt)
        val timeFilter = HealthDataResolver.Filter.eq("day_time", cal.timeInMillis)
        val devTypeFilter = HealthDataResolver.Filter.eq("source_type", -2)
        val combinedFilter = HealthDataResolver.Filter.and(timeFilter, devTypeFilter)
        val request = HealthDataResolver.ReadRequest.Builder()
            .setDataType("com.samsung.shealth.step_daily_trend")
            .setProperties(arrayOf("count"))
            .setFilter(combinedFilter)
            .build()

        var sum = 0
        var result: HealthDataResolver.ReadResult? = null
        try {
            resolver?.let { res ->
                result = res.read(request).await()
                result?.let {
                    val iterator = it.iterator()
                    if (iterator.hasNext()) {
                        sum = iterator.next().getInt("count")
                    }
                }
            }
        }
        catch (ignored: Exception) {
            // -1 is the failure signal that fetchPage checks, and it is never logged. It stays
            // distinct from a real zero-step day.
            return -1
        }
        finally {
            result?.close()
        }
        return sum
    }


    /**
     * Same filter as readDailyStepCount, but summed per deviceuuid, and only the first group's
     * count is returned.
     */
    private fun aggregateDailyStepCount(dateInt: Int): Int {
        val cal = GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(dateInt)
        val timeFilter = HealthDataResolver.Filter.eq("day_time", cal.timeInMillis)
        val devTypeFilter = HealthDataResolver.Filter.eq("source_type", -2)
        val combinedFilter = HealthDataResolver.Filter.and(timeFilter, devTypeFilter)
        val request = HealthDataResolver.AggregateRequest.Builder()
            .setDataType("com.samsung.shealth.step_daily_trend")
            .setFilter(combinedFilter)
            .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "count", "count")
            .addGroup("deviceuuid", "deviceuuid")
            .build()

        var sum = 0
        var result: HealthDataResolver.AggregateResult? = null
        try {
            resolver?.let { res ->
                result = res.aggregate(request).await()
                result?.let {
                    val iterator = it.iterator()
                    if (iterator.hasNext()) {
                        sum = iterator.next().getInt("count")
                    }
                }
            }
        }
        catch (e: Exception) {
            if(isLoggingEnabled) Logger.logException(TAG, e)
            // Unlike readDailyStepCount, a failure here returns 0, so fetchPage stores zero steps
            // instead of skipping the date.
            return 0
        } finally {
            result?.close()
        }
        return sum
    }

    /**
     * Builds the inclusive range from the stored linking date to the Utils.getScreenDensity()
     * bound. A stored value above the bound adds nothing.
     */
    private suspend fun addAllPendingDateInts(context: Context) {
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        val storedDateInt = utilityHelper.getThirdPartyNonFitbitLinkingDate(context)
        val currentDateInt = Utils.getScreenDensity()
        if (storedDateInt > currentDateInt) return

        (storedDateInt..currentDateInt).forEach { dateInt ->
            if (pendingDateInts.search(dateInt) < 0) pendingDateInts.push(dateInt)
        }
    }
    override fun bindActivity(activity: Activity) {
        // Each bind replaces store and resolver with new ones. connectService then fires the
        // listener set up here.
        connectWithActivity(activity)
        store?.connectService()
    }

    override fun bindContext(context: Context) {
        // The context path has no UI: without permission, or on a failed connection, nothing
        // happens.
        connectWithContext(context)
        store?.connectService()
    }

    /**
     * Sets both flags at once, just as updateLogging and updateForceSync do.
     */
    override fun updateState(logging: Boolean, force: Boolean) {
        loggingEnabled = logging
        forceSync = force
    }

    override suspend fun fetchPage(context: Context, dateInt: Int) {
        // Dates at or past the bound use the aggregate query, and earlier dates use the plain
        // read.
        val steps = if (dateInt >= Utils.getScreenDensity()) {
            aggregateDailyStepCount(dateInt)
        } else {
            readDailyStepCount(dateInt)
        }
        // A failed read leaves the stored data for this date untouched.
        if (steps < 0) return
        processResults(
            context,
            dateInt,
            steps,
            getDailyCalories(dateInt)
        )
    }

    override suspend fun fetchAll(context: Context) {
        // A read still queued when the member has chosen another source changes nothing.
        if (WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context) != activitySource) return
        // Returns when no store exists, which happens before any bind or after release.
        if (store == null) return

        addAllPendingDateInts(context)
        // With nothing to fetch, the store is released right away.
        if (pendingDateInts.empty()) {
            release()
            return
        }

        // Reconnects before reading. Any listener side effects, such as starting the service, run
        // again.
        store?.connectService()
        while (!pendingDateInts.empty()) {
            // The empty check in the loop keeps pop from throwing on an empty stack.
            val dateInt: Int? = pendingDateInts.pop()
            if (dateInt != null) {
                fetchPage(context, dateInt)
            }
        }
    }

    override fun release() {
        try {
            // Returns early when already released, so repeated calls are harmless. Disconnect
            // errors are logged and swallowed, and store is still cleared when no error is thrown.
            if (store == null) return
            store?.disconnectService()
            store = null
        } catch (e: Exception) {
            Logger.logException(TAG, e)
        }
    }

    override fun refresh() {
        // Refresh only releases. A new bind is needed before fetchAll reads again.
        release()
    }

    private fun connectWithActivity(activity: Activity) {
        // The WeakReference lets the listener avoid holding the activity strongly. Each callback
        // re-reads it, and a null activity makes the called methods return early.
        val activityRef = WeakReference(activity)
        activityRef.get()?.applicationContext?.let { applicationContext ->
            store = HealthDataStore(applicationContext, object: HealthDataStore.ConnectionListener {
                override fun onConnected() {
                    try {
                        // With permission, the service starts. Without permission, the user is
                        // prompted only when logging is enabled; otherwise the store stays
                        // connected and does nothing.
                        if (hasAllPermissions) {
                            startReadService(applicationContext)
                        } else if (isLoggingEnabled) {
                            requestPermissions(activityRef.get())
                        }
                    }
                    catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }
                override fun onConnectionFailed(error: HealthConnectionErrorResult) {
                    try {
                        if (isLoggingEnabled) showConnectionError(activityRef.get(), error)
                    }
                    catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }
                override fun onDisconnected() { } })
            // Resolver callbacks go to the main looper, while the read methods wait on each result
            // through await.
            resolver = HealthDataResolver(store, Handler(Looper.getMainLooper()))
        }
    }

    private fun connectWithContext(context: Context) {
        store = HealthDataStore(context, object: HealthDataStore.ConnectionListener {
            override fun onConnected() {
                try {
                    if (hasAllPermissions) {
                        startReadService(context)
                    }
                }
                catch (e: Exception) {
                    Logger.logException(TAG, e)
                }
            }
            override fun onConnectionFailed(error: HealthConnectionErrorResult) { }
            override fun onDisconnected() { } })
        resolver = HealthDataResolver(store, Handler(Looper.getMainLooper()))
    }

    /**
     * Builds a new set on every call. Both adds use the same key, so the set holds one READ key
     * for the daily step trend type.
     */
    private fun getRequiredPermissions() = HashSet<PermissionKey>().apply {
        add(PermissionKey("com.samsung.shealth.step_daily_trend", PermissionType.READ))
        add(PermissionKey("com.samsung.shealth.step_daily_trend", PermissionType.READ))
    }

    companion object {
        private val TAG = "SHealthReadSupport"
    }
}
