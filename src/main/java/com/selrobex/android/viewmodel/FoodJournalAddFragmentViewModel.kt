/*
 * Holds the state of the food journal add screen: flags the fragment sets directly, values loaded
 * on creation, and computed gates built from both. Creation launches loadData in viewModelScope,
 * while prepareData, an override of AbstractViewModel, reads remote config flags, merges common
 * variables, loads credentials and push settings, and resolves the meal types for the day. Each
 * tooltip method launches a coroutine that records the tooltip as seen through the utility helper.
 * The computed properties read the mutable flags on every access, so they follow whatever the
 * fragment last set.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_utils.NotificationItemSet
import com.selrobex.android.util.Utils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch

class FoodJournalAddFragmentViewModel(application: Application) :
    AbstractViewModel(application) {
    var credentials: Credentials? = null
        private set

    var mealTypes: List<IMealType>? = null
        private set
    var isEditing: Boolean = false
    var canAddFood: Boolean = false
        private set
    var hasFoodJournalAccess: Boolean = false
        private set

    var tooltipShown: Boolean = false

    var selectedMeal: Meal? = null
    var isLoaded: Boolean = false
    var hasIVPAccess: Boolean = false

    var isTooltipVisible: Boolean = false
    var isBusy: Boolean = false
    var isScanning: Boolean = false
    var hasEntries: Boolean = false
    var isSearching: Boolean = false

    var isPremiumUser: Boolean = false
    var selectedTab: Int = 0

    /**
     * Computed only on first read; if that happens before prepareData assigns inputMode, the empty
     * string maps to DEFAULT and that icon is kept for the life of this view model.
     */
    val inputModeIcon: Int by lazy {
        when (inputMode) {
            "robot" -> NotificationItemSet.ROBOT
            "mic" -> NotificationItemSet.MIC
            else -> NotificationItemSet.DEFAULT
        }
    }

    var widgetData: WidgetData? = null
        private set
    var pushSettings: PushSettings? = null
        private set
    private var inputMode: String = ""
    private var _foodScanEnabled: Boolean = false
    private var _selectedMealType: IMealType = MealType.Breakfast

    val journalItems : ArrayList<Any> = ArrayList()
    var selectedItemId : Int = Int.MIN_VALUE
    val recentFoods: ArrayList<Any> = ArrayList()

    init {
        // Load the view data once and publish the result to observers
        viewModelScope.launch {
            viewDataState.value = loadData(application)
        }
    }

    fun hasSeenSATooltip() {
        viewModelScope.launch {
            WidgetComponentProvider().getUtilityHelper(getApplication()).markSATooltipSeen()
        }
    }

    fun setHasSeenSmartFoodScanTooltip() {
        viewModelScope.launch {
            WidgetComponentProvider().getUtilityHelper(getApplication()).markSmartFoodScanTooltipSeen()
        }
    }

    val isEmptyDay: Boolean
        get() = !hasEntries

    /**
     * All five conditions must hold: the remote flag is on, no search, tooltip or scan is active,
     * and no meal is selected; for example, with the flag on but selectedMeal set, this is false.
     */
    val isSmartScanAvailable: Boolean
        get() = (_foodScanEnabled && !isSearching && !isTooltipVisible && !isScanning && selectedMeal == null)

    /**
     * Unlike isSmartScanAvailable, this ignores the remote scan flag and selectedMeal and also
     * checks isBusy.
     */
    val isIdle: Boolean
        get() = !isTooltipVisible && !isBusy && !isSearching && !isScanning

    override suspend fun prepareData(context: Context) {
        // Any remote value other than "robot" or "mic" gives the default icon in inputModeIcon.
        inputMode = FirebaseRemoteConfig.getInstance().getString(RemoteConfigKeys.aiAssistantImageKey)
        _foodScanEnabled = FirebaseRemoteConfig.getInstance().getBoolean(RemoteConfigKeys.aiAssistantAvailableKey)

        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)

        val startDayOfWeek = Utils.instance.firstDayOfWeek
        // The shared instance for this start day is merged with freshly loaded variables before
        // widgetData is read, so widgetData reflects the merged values.
        val commonVariables = CommonVariables.getOrCreateInstance(startDayOfWeek)
        val newCommonVariables = CommonVariables.loadVariables(context, startDayOfWeek)
        commonVariables.mergeVariables(context, newCommonVariables)
        widgetData = commonVariables.widgetData
        pushSettings = PushSettings.getPushSettings(context)

        this.credentials = Credentials.loadCredentials(context);

        // rjd may be null, in which case weekList is null and both nulls are passed on to the meal
        // type helpers.
        val rjd = RecipeJournalDay.findByDate(context, GeneralUtilsHolder.generalUtils.getFirstDayOfWeek())
        val weekList = rjd?.mealTypes
        val journeyDayMealTypes = Utils.instance.provideMealTypesPresentInCurrentSelectedDay(context, weekList)
        this.mealTypes = MealType.provideMealTypesPresentInSelectedDay(rjd, journeyDayMealTypes)
        // These access flags are read once here and change only when prepareData runs again.
        this.canAddFood = utilityHelper.canAddFood()
        this.hasFoodJournalAccess = utilityHelper.hasFoodJournalAccess()
    }
}
