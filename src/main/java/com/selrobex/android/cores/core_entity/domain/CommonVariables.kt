/*
 * Keeps a shared, per-date snapshot of the user's account and the widget's day data, plus a cache
 * of widget data keyed by date int. The companion's getOrCreateInstance swaps in a new instance
 * when the date changes and carries the old cache and account forward. refreshAll and
 * loadFromStoreWithoutBroadcast build fresh instances off the main thread, and
 * refreshWith/WithoutBroadcast copy such an instance into this one. Food and target changes are
 * saved, broadcast and pushed to the widget listener. A target for today is also written to that
 * day's row through the content resolver.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.content.Context
import android.os.Looper
import android.util.SparseArray
import androidx.core.util.putAll
import app.factories.WidgetComponentProvider
import app.recipe.widget.WidgetListenerHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_provider.DayContract

/**
 * The constructor argument is copied into the dateInt field in init, replacing its Int.MIN_VALUE
 * default.
 */
class CommonVariables private constructor(dateInt: Int) {

    var account: Account? = null
        private set
    private var isBroadcastDisabled: Boolean = false
    private var dateInt: Int = Int.MIN_VALUE
    /**
     * Cache keyed by each WidgetData's own date int. setWidgetData empties it once it holds more
     * than MAX_CACHED_WIDGETS entries, clearWidgetBeforeRdiRecalculation empties it outright, and
     * createCommonVariables copies it into each new instance.
     */
    private val widgetDataByDate: SparseArray<WidgetData> = SparseArray()
    var widgetData: WidgetData? = null
        private set

    init {
        this.dateInt = dateInt
    }

    /**
     * Clamps the rounded weightKg into [LOWER_LIMIT, UPPER_LIMIT]: a rounded value of 72.0 gives
     * 50.0, 3.0 gives 5.0, and 20.0 is returned as is. The result is null when no account is set.
     */
    fun getRecommendedRate(): Double? {
        val acc = account ?: return null
        var k = GeneralUtilsHolder.generalUtils.roundTo(acc.weightKg, 2)
        if (k > UPPER_LIMIT) {
            k = UPPER_LIMIT.toDouble()
        } else if (k < LOWER_LIMIT) {
            k = LOWER_LIMIT.toDouble()
        }
        return k
    }

    fun getDateInt(): Int { 
        return dateInt 
    }

    fun getRoundedAccountValueX(): Double? {
        val acc = account ?: return null
        return GeneralUtilsHolder.generalUtils.roundTo(acc.getGoalPercent(), 2)
    }

    fun getRoundedAccountValueY(): Double? {
        val acc = account ?: return null
        return GeneralUtilsHolder.generalUtils.roundTo(acc.currentWeightKg, 2)
    }

    /**
     * An existing widgetData is kept even if it belongs to another date; only a null one is
     * replaced with a fresh WidgetData for dateInt.
     */
    suspend fun initWidgetData(context: Context, dateInt: Int) {
        if (widgetData == null) {
            widgetData = WidgetData(dateInt)
        }
        WidgetData.get(context, dateInt, isCached = true)
    }

    // True when the widget data has to be hard-refreshed
    fun isWidgetDataValid(): Boolean {
        // The checks run in order, so pending or complete data needs a refresh whatever its
        // session state.
        if (widgetData?.isPending() == true) return true
        if (widgetData?.isComplete == true) return true
        // A missing widgetData also counts as needing a hard refresh.
        if (widgetData?.isValidSession() != true) return true
        // Reached only when widgetData exists, is neither pending nor complete, and reports a
        // valid session.
        return false
    }

    /**
     * Does nothing without widgetData; otherwise the new value is saved, broadcast and sent to the
     * widget listener by localUpdateWidgetData.
     */
    suspend fun updateFoodKcal(context: Context, foodKcal: Double) {
        widgetData?.let {
            it.setFoodKcal(foodKcal)
            localUpdateWidgetData(context, it)
        }
    }

    suspend fun updateRdi(context: Context, rdi: Int) {
        widgetData?.let {
            it.setRdiForDb(rdi)
            // The target reaches the day row only when the data is for today and hasRdi is true.
            keepTargetInToday(context, it)
            localUpdateWidgetData(context, it)
        }
    }

    /**
     * Only recomputes the account's goal percent; a null account is skipped.
     */
    fun saveAccount() {
        account?.updateGoalPercent()
    }

    /**
     * Copies the other instance's account, widget data and date into this one, notifying the
     * widget manager.
     */
    suspend fun refreshWithBroadcast(context: Context, cv: CommonVariables) {
        refreshCommonVariables(context, cv, true)
    }

    suspend fun refreshWithoutBroadcast(context: Context, cv: CommonVariables) {
        refreshCommonVariables(context, cv, false)
    }

    /**
     * A null account is accepted and clears the current one; the broadcast is still skipped while
     * broadcasts are disabled.
     */
    fun setAccountAndNotify(context: Context, account: Account?, shouldNotifyWidgetManager: Boolean) {
        this.account = account
        if (shouldNotifyWidgetManager) {
            broadcastAccountChange(context)
        }
    }

    suspend fun setWidgetData(context: Context, widgetData: WidgetData?, shouldNotifyWidgetManager: Boolean) {
        this.widgetData = widgetData
        // The cache is emptied at once rather than trimmed. With 11 entries stored, the next call
        // clears them all, and this call's data becomes the only entry.
        if (widgetDataByDate.size() > MAX_CACHED_WIDGETS) { widgetDataByDate.clear() }
        // A null value still replaces the current widgetData but is neither cached nor broadcast.
        if (widgetData == null) return
        val day = RecipeJournalDay.getDay(context, widgetData.getDateInt())
        // With no day row the total counts as 0.0, so stored food energy is reset to zero whenever
        // it differs.
        val actualTotalKcal = day?.getTotalEnergy() ?: 0.0
        if (actualTotalKcal != widgetData.getFoodEnergy(context)) {
            widgetData.setFoodKcal(actualTotalKcal)
        }
        // With no day row the left side is null, so the target is written unless getRdiForDb also
        // yields null.
        if (day?.recommendedIntake?.value != widgetData.getRdiForDb()) keepTargetInToday(context, widgetData)
        // Stored under the widget data's own date, which can differ from this instance's dateInt.
        widgetDataByDate.put(widgetData.getDateInt(), widgetData)
        if (shouldNotifyWidgetManager) {
            broadcastWidgetChange(context, false, dateInt)
            WidgetListenerHolder.listener.updateWidget(context, widgetData)
        }
    }

    /**
     * Throws before touching anything when called on the main thread. Otherwise it drops every
     * cached entry and passes today's date int to deleteFutureRecords.
     */
    suspend fun clearWidgetBeforeRdiRecalculation(context: Context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException(
                "Calling CommonVariables#clearWidgetBeforeRdiRecalculation in main thread"
            )
        }
        widgetDataByDate.clear()
        widgetData?.deleteFutureRecords(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
    }

    private suspend fun refreshCommonVariables(context: Context, cv: CommonVariables, shouldNotifyWidgetManager: Boolean) {
        setAccountAndNotify(context, cv.account, shouldNotifyWidgetManager)
        setWidgetData(context, cv.widgetData, shouldNotifyWidgetManager)
        // The date is copied last, after both setters have run with their notifications.
        this.dateInt = cv.dateInt
    }

    /**
     * Today's stored day takes the member's target of [data] (saved in the app or sent by the server),
     * so the diary counts against it; past days keep the target they were stored with.
     */
    private fun keepTargetInToday(context: Context, data: WidgetData) {
        // Past or future days and data without a target leave the day rows untouched.
        if (!data.hasRdi() || data.getDateInt() != GeneralUtilsHolder.generalUtils.getTodayDateInt()) return
        // Only the rdi column is set, and the null selection leaves the day URI alone to choose
        // the row.
        context.contentResolver.update(DayContract.buildDayUri(data.getDateInt()),
            ContentValues().apply { put(DayContract.rdiColumn, data.getRdiForDb()) }, null, null)
    }

    private fun broadcastAccountChange(context: Context) {
        if (isBroadcastDisabled) return
        
        BroadcastSupportHolder.broadcastSupport.broadcastProfileChanged(context)
    }

    /**
     * Only the disable flag is checked; a single widget refresh broadcast is sent for every call.
     */
    private fun broadcastWidgetChange(context: Context, shouldRefreshAll: Boolean, dateInt: Int) {
        if (isBroadcastDisabled) return
        BroadcastSupportHolder.broadcastSupport.broadcastWidgetRefresh(context)
    }

    private suspend fun hardRefreshAllVariables(context: Context, dateInt: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException(
                "Calling CommonVariables#hardRefreshAllVariables in main thread"
            )
        }
        // True here means the widget data must be reloaded, which matches the meaning of
        // isWidgetDataValid.
        val needToRefreshWidget = isWidgetDataValid()
        if (needToRefreshWidget) {
            widgetData = hardRefreshWidgetData(context, dateInt)
        }
        // An account already loaded from the store is kept; only a missing one is fetched through
        // hardRefreshAccount.
        if (account == null) {
            account = hardRefreshAccount(context)
        }
    }

    private suspend fun loadAccountFromStore(
        context: Context,
        shouldNotifyWidgetManager: Boolean = false
    ) {
        val account = Account()
        // The account is taken only when loadFromStore returns true; false or null keeps the
        // current account.
        val hasDataInStore = account.loadFromStore(context)
        if (hasDataInStore == true) {
            this.account = account
        }
        // The broadcast goes out even when nothing was loaded.
        if (shouldNotifyWidgetManager) {
            broadcastAccountChange(context)
        }
    }

    private suspend fun loadWidgetFromStore(context: Context, dateInt: Int, shouldNotifyWidgetManager: Boolean = true) {
        // widgetData is replaced before loading, so it changes even when the store holds nothing
        // for this date.
        val data = WidgetData(dateInt).also { widgetData = it }
        data.loadFromStore(context)
        if (shouldNotifyWidgetManager) {
            broadcastWidgetChange(context, true, dateInt)
        }
    }

    /**
     * Saves, then broadcasts, then updates the widget. The widgetDataByDate cache is not touched.
     */
    private suspend fun localUpdateWidgetData(context: Context, widgetData: WidgetData?) {
        if (widgetData == null) return
        this.widgetData = widgetData
        widgetData.saveToStore(context)
        broadcastWidgetChange(context, true, widgetData.getDateInt())
        WidgetListenerHolder.listener.updateWidget(context, widgetData)
    }

    companion object {
        /**
         * Most recently created instance; its cache and account seed the next instance for a
         * different date.
         */
        private var instance: CommonVariables? = null

        private const val WIDGET_DATA_KEY = "widget_data_key"
        private const val ACCOUNT_LITE_KEY = "account_lite_key"
        private const val UPPER_LIMIT = 50
        private const val LOWER_LIMIT = 5
        /**
         * Cache size above which setWidgetData clears the whole cache.
         */
        private const val MAX_CACHED_WIDGETS = 10
        private val TAG = CommonVariables::class.java.simpleName

        fun clearInstance() {
            instance = null
        }

        /**
         * The existing instance is returned only when its date matches. For a new date B after
         * date A, a fresh instance is built from A's cache and account and becomes the shared one.
         */
        fun getOrCreateInstance(dateInt: Int): CommonVariables {
            return if (instance == null || instance?.getDateInt() != dateInt) {
                createCommonVariables(dateInt).also {
                    instance = it
                }
            } else
                instance ?: createCommonVariables(dateInt).also {
                    instance = it
                }
        }

        private fun createCommonVariables(dateInt: Int): CommonVariables {
            return CommonVariables(dateInt).also {
                // Reuses the cached data for this date when present; otherwise an empty WidgetData
                // for it.
                it.widgetData = instance?.widgetDataByDate?.get(dateInt) ?: WidgetData(dateInt)
                it.widgetDataByDate.putAll(instance?.widgetDataByDate ?: SparseArray())
                val initialAccount = instance?.account
                if (initialAccount != null) {
                    it.account = initialAccount
                }
            }
        }

        suspend fun hardRefreshAccount(context: Context): Account? {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("Calling CommonVariables#hardRefreshAccount in main thread")
            }
            // The fetched unit of weight is handed to the utility helper before the account is
            // stored.
            val account = Account.get(context)
            WidgetComponentProvider().getUtilityHelper(context.applicationContext).setWeightMeasure(context, account.weightMeasure)
            account.saveToStore(context)
            return account
        }

        suspend fun hardRefreshWidgetData(context: Context, dateInt: Int): WidgetData? {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("Calling CommonVariables#hardRefreshWidgetData in main thread")
            }
            return WidgetData.get(context, dateInt, true, true)
        }

        /**
         * Loads widget data and account from the store without broadcasting changes. If data in
         * the store is outdated this method does not compensate for that.
         *
         * Throws when called from the main thread.
         */
        suspend fun loadFromStoreWithoutBroadcast(context: Context, dateInt: Int): CommonVariables? {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("Calling CommonVariables#loadFromStore in main thread")
            }
            // A standalone instance, not the shared one; the caller decides whether to copy it in,
            // for example through refreshWithoutBroadcast.
            val cv = CommonVariables(dateInt)
            with(cv) {
                loadWidgetFromStore(context, dateInt, false)
                loadAccountFromStore(context, false)
            }

            return cv
        }

        /**
         * Builds and loads a new WidgetData without touching any instance, and has no main-thread
         * check.
         */
        suspend fun loadWidgetDataFromStore(context: Context, dateInt: Int): WidgetData {
            return WidgetData(dateInt).also {
                it.loadFromStore(context)
            }
        }

        suspend fun refreshAll(context: Context, dateInt: Int): CommonVariables? {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("Calling CommonVariables#refreshAll in main thread")
            }
            // initWidgetData runs first, then the account loads silently. loadWidgetFromStore then
            // replaces widgetData and broadcasts, and hardRefreshAllVariables reloads whatever is
            // still stale or missing. saveAccount recomputes the goal percent last.
            return CommonVariables(dateInt).also {
                it.initWidgetData(context, dateInt)
                it.loadAccountFromStore(context)
                it.loadWidgetFromStore(context, dateInt)
                it.hardRefreshAllVariables(context, dateInt)
                it.saveAccount()
            }
        }
    }
}
