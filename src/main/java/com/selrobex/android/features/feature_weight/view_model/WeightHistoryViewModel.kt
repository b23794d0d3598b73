/*
 * Holds the weight history screen's state in a view model, so it survives view recreation, and
 * loads the account, credentials, push settings and today's and yesterday's journal days. The init
 * block launches loadData on viewModelScope and posts its result to dataResult. The prepareData
 * override fills the loaded fields through oldLoadViewData. The remaining flags, selections and
 * weights are public mutable fields with sentinel defaults that the shown code only stores.
 */
package com.selrobex.android.features.feature_weight.view_model

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.model.MealPlanDateSlot
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel

import java.util.ArrayList

import kotlinx.coroutines.launch

class WeightHistoryViewModel(
    application: Application
) : AbstractViewModel(application) {

    var credentials: Credentials? = null
        private set

    var account: Account? = null

    var pushSettings: PushSettings? = null
        private set

    var todayJournalDay: RecipeJournalDay? = null
        private set

    var yesterdayJournalDay: RecipeJournalDay? = null
        private set

    var currentWeight: Float = 0f

    var busy = false
    var loaded = false
    var refreshing = false
    var syncing = false
    var hasMore = false

    var selectedPosition: Int = Int.MIN_VALUE
    var weightEntries: List<Any> = ArrayList()

    /**
     * Double.MIN_VALUE is the smallest positive Double, not the most negative one, so this default
     * and currentWeightKg's compare greater than zero.
     */
    var goalWeight: Double = Double.MIN_VALUE
    var selectedIndex: Int = -1

    // The weight page's state kept across view recreation: the rows of its list, the bottom panel,
    // the header's fade while scrolling, the weigh-in the page opened by itself, the newest weight
    // and the date the page was on before a weigh-in moved it (Int.MIN_VALUE: none).
    var translatedRecords: MutableList<MealPlanDateSlot> = ArrayList()
    var isPanelShown = false
    var headerScrollFraction = 0f
    var isHeaderBackgroundPending = false
    var isChartShown = false
    var isWeighInAutoLaunched = false
    var currentWeightKg: Double = Double.MIN_VALUE
    var previousDateInt: Int = Int.MIN_VALUE

    /** Whether the account has a goal weight set. */
    val hasGoalWeight: Boolean
        get() = (account?.goalWeightKg ?: 0.0) > 0.0

    init {
        // viewModelScope cancels this load when the view model is cleared, so dataResult is only
        // written while the view model is alive.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    private suspend fun oldLoadViewData(context: Context) {
        // The shared CommonVariables instance is fetched or created for today's date int.
        val commonVariables = CommonVariables.getOrCreateInstance(Utils.getTodayDateInt())

        // The account is hard-refreshed and pushed into CommonVariables with notification before
        // being read back. The field therefore holds whatever setAccountAndNotify stored, not the
        // temporary value directly.
        val tempAccount = CommonVariables.hardRefreshAccount(context)
        commonVariables.setAccountAndNotify(context, tempAccount, true)

        account = commonVariables.account

        credentials = Credentials.load(context)
        pushSettings = PushSettings.getPushSettings(context)
        todayJournalDay = RecipeJournalDay.getDayWithoutEntries(context, Utils.getTodayDateInt())
        // Yesterday is keyed as today's date int minus one. Both days are fetched through
        // getDayWithoutEntries.
        yesterdayJournalDay = RecipeJournalDay.getDayWithoutEntries(context, Utils.getTodayDateInt() - 1)
    }

    override suspend fun prepareData(context: Context) {
        oldLoadViewData(context)
    }
}
