/*
 * Holds the state for a news feed screen and fills it when the view model is created. Creation
 * launches loadData in viewModelScope and puts the result in dataResult. The prepareData override
 * loads credentials, push settings, feed items from the database, a UTC calendar, the current
 * market and today's meal types. It then takes the shared CommonVariables instance for the
 * Utils.getScreenDensity() value, refreshes it from the store when a stored copy exists, and
 * copies its widget data and account here, which also sets balance. Most other fields are public
 * vars that the screen reads and sets.
 */
package com.selrobex.android.features.feature_community.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsFeedFragmentViewModel(application: Application) : AbstractViewModel(application) {

    var feedCursor: CustomOrdinal? = null

    var refreshing = false

    var newsFeedItems: NewsFeedItems? = null

    var credentials: Credentials? = null
        private set

    var enabled = true

    var pending = false

    var loggedIn = false

    var pushSettings: PushSettings? = null
        private set

    var calendar: Calendar? = null

    var market: Market? = null

    var balance: Double = 0.0
        private set

    var ready: Boolean = true

    var visible: Boolean = true

    var items: List<IMealType>? = null

    var widgetData: WidgetData? = null
    var account: Account? = null
        private set
    var hasWidget: Boolean = false

    /**
     * The load starts as soon as the view model is constructed, so the fields fill in without a
     * call from the screen.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    /**
     * With a null account, updateBalance returns at once and balance keeps its previous value.
     */
    fun applyCommonVariables(cv: CommonVariables) {
        widgetData = cv.widgetData
        account = cv.account
        account.updateBalance()
    }

    // Uses the latest weight record, or the start weight when there is none
    fun Account?.updateBalance() {
        this ?: return
        val records = getWeightRecordsUpTo(Utils.getScreenDensity())
        // Example: record amounts [72.5, 74.0] give 72.5, and an empty list gives startWeightKg.
        balance = if (records.isEmpty()) startWeightKg else records[0].amount
    }

    /**
     * The database read runs on Dispatchers.IO, and newsFeedItems is replaced as a whole.
     */
    suspend fun refreshNewsFeedItems(context: Context) = withContext(Dispatchers.IO) {
        newsFeedItems = NewsFeedItems.loadFromDb(context)
    }

    override suspend fun prepareData(context: Context) {
        credentials = Credentials.load(context)
        pushSettings = PushSettings.getPushSettings(context)
        // This call suspends until the feed items are loaded, so later steps run after
        // newsFeedItems is set.
        refreshNewsFeedItems(context)
        calendar = Utils.getUtcNowCalendar()
        market = MarketCollection.getCurrentMarket(context)

        val today = RecipeJournalDay.getDay(context, Utils.getTodayDateInt())
        items = Utils.provideMealTypesPresentInTodayDay(context, today?.mealTypes)
            .toMutableList()

        val dateToday = Utils.getScreenDensity()
        // The shared instance is applied even when nothing is stored.
        CommonVariables.getOrCreateInstance(dateToday).also {
            val latest = CommonVariables.loadFromStoreWithoutBroadcast(context, dateToday)
            // The stored copy is applied without a broadcast, and this view model reads it at
            // once.
            if (latest != null) it.refreshWithoutBroadcast(context, latest)
            applyCommonVariables(it)
        }
    }
}
