/*
 * Backs the premium home screen by keeping one State in LiveData and exposing a ViewState derived
 * from it through PremiumHomeStateMapper, plus the routing LiveData taken from PremiumHomeActions.
 * The init block loads data, reads push settings and today's journal day on the IO dispatcher,
 * then fills every State field in one copy on the main thread. Lifecycle hooks such as onResumed,
 * onRegionChanged and onRecipesCountChanged each refresh only their own subset of fields with
 * copy(). Most click handlers check PremiumStatusManager and send premium users to the feature and
 * others to a subscription or intercept page.
 */
package com.selrobex.android.features.feature_my_premium.viewmodel

import android.app.Application
import android.content.Context
import android.text.SpannableString
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.features.feature_my_premium.routing.PremiumHomeActions
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import app.premium2.PremiumHomeStateMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PremiumHomeFragmentViewModel(
    appCtx: Context,
    private val routing: PremiumHomeActions,
    private val dataStoreManager: SuspendDataStore
) : AbstractViewModel(appCtx as Application) {

    /**
     * Raw inputs for the screen, with defaults so the State() that seeds stateLiveData is usable
     * before init finishes; the visible row, icon and text values are derived from it, not stored
     * here.
     */
    data class State(
        val isPremium: Boolean = false,
        val isWaterTrackerOn: Boolean = false,
        val marketName: String? = "",
        val totalResults: Int = 0,
        val isRecipeSearchEnabledMarket: Boolean = false,
        val isFsMealPlanMarket: Boolean = false,
        val isLanguageSupportedForLearningCentre: Boolean = false,
        val pushSettings: PushSettings? = null,
        val isGuest: Boolean = false,
        val availableMealTypes: List<IMealType> = emptyList(),
    )

    /**
     * Fully resolved screen values produced by viewStateMapper.toViewState from a State, so the
     * fragment only binds fields and makes no decisions of its own.
     */
    data class ViewState(
        val isWaterTrackerChecked: Boolean,
        val isRecipeRowVisible: Boolean,
        val isDietitianMealPlansRowVisible: Boolean,
        val iconSmartFoodScan: Int,
        val iconLearningCentre: Int,
        val iconSmartAssistant: Int,
        val iconFSMealPlan: Int,
        val iconMealPlanner: Int,
        val iconCustomMealHeading: Int,
        val iconWater: Int,
        val iconCopyFood: Int,
        val iconRecipes: Int,
        val iconColorSmartFoodScan: Int,
        val iconColorLearningCentre: Int,
        val iconColorSmartAssistant: Int,
        val iconColorFSMealPlan: Int,
        val iconColorMealPlanner: Int,
        val iconColorCustomMealHeading: Int,
        val iconColorWater: Int,
        val iconColorCopyFood: Int,
        val iconColorRecipes: Int,
        val descriptionSmartFoodScan: String,
        val descriptionSmartAssistant: String,
        val descriptionLearningCentre: String,
        val descriptionFSMealPlan: String,
        val descriptionMealPlanner: String,
        val descriptionCustomMealHeading: String,
        val descriptionWater: String,
        val descriptionCopyFood: String,
        val descriptionRecipes: String,
        val titleSmartFoodScan: String,
        val titleSmartAssistant: String,
        val titleLearningCentre: String,
        val titleFSMealPlan: String,
        val titleMealPlanner: String,
        val titleCustomMealHeading: String,
        val titleWater: String,
        val titleCopyFood: String,
        val titleRecipes: String,
        val firstBulletText: SpannableString,
        val secondBulletText: SpannableString,
        val thirdBulletText: SpannableString,
        val waterSwitchVisibility: Boolean,
        val fakeWaterSwitchVisibility: Boolean,
        val needsToShowLearningCentreRow: Boolean,
    )

    /**
     * Seeded with State() and only ever set to copies of its current value here, so the
     * checkNotNull calls on its value hold.
     */
    private val stateLiveData = MutableLiveData(State())
    private val viewStateMapper = PremiumHomeStateMapper(getApplication())
    /**
     * Any write to stateLiveData produces a new ViewState on this LiveData, so handlers change
     * State and never touch the ViewState directly.
     */
    val viewStateLiveData = stateLiveData.transformLiveData(viewStateMapper::toViewState)
    val routingLiveData = routing.state

    /**
     * Nullable because LiveData.value is nullable, so callers supply fallbacks such as an empty
     * meal type list or isGuest = true.
     */
    val currentState get() = stateLiveData.value

    /**
     * Uses the selected date, while init uses today's date, so calling this after the user picks
     * another day replaces the meal types init loaded.
     */
    suspend fun refreshAvailableMealType() {
        // Read on the caller's dispatcher, since there is no withContext here as there is in init.
        val currentDay = RecipeJournalDay.getDay(
            ctx = getApplication(),
            dateInt = GeneralUtilsHolder.generalUtils.getSelectedDateInt()
        )
        // The meal types that already have planner entries for that day, passed to MealType below
        // to build the final list.
        val listMealTypesInSelectedDay = Utils.provideMealTypesPresentInCurrentSelectedDay(
            context = getApplication(),
            mealTypesMapped = currentDay?.mealTypes
        )
        // Only the write is launched in viewModelScope, which runs on the main thread that
        // MutableLiveData.value requires.
        viewModelScope.launch {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                availableMealTypes = MealType.provideMealTypesPresentInCurrentSelectedDay(
                    currentSelectedDay = currentDay,
                    mealPlannerHasEntries = listMealTypesInSelectedDay
                )
            )
        }
    }

    /**
     * The original image width and quality come from the push settings and default to 0 when there
     * are no settings. With no state, the user counts as a guest.
     */
    fun onMealTypeSelected(mealType: IMealType) {
        routing.goSmartFoodScan(
            mealType = mealType,
            imageOriginalUploadPixelWidth = currentState?.pushSettings?.getImageOriginalUploadPixelWidth() ?: 0,
            imageOriginalUploadJpgQualityPercentage = currentState?.pushSettings?.getImageOriginalUploadJpgQualityPercentage() ?: 0,
            isGuest = currentState?.isGuest ?: true
        )
    }

    /**
     * Overwrites only isPremium; the next onResumed reads the flag back from PremiumStatusManager
     * and can replace this value.
     */
    fun setPremium(isPremium: Boolean) {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(isPremium = isPremium)
    }

    /**
     * Re-reads the two values that can change while the screen is away, premium status and the
     * water tracker switch, and leaves all other fields as they are.
     */
    fun onResumed() {
        viewModelScope.launch {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                isPremium = PremiumStatusManager.getInstance().isPremium(),
                isWaterTrackerOn = dataStoreManager.isWaterTrackerOn(getApplication())
            )
        }
    }

    /**
     * Works with the passed context instead of the application, and reads the market code before
     * using it to look up the recipe count for that market.
     */
    fun onRegionChanged(context: Context) {
        viewModelScope.launch {
            // All is read before the state, so a change made meanwhile (the water switch) is kept.
            val marketName = MarketCollection.getCurrentMarket(context).name
            val totalResults = dataStoreManager.getCookbookRecipeMarketCount(context, dataStoreManager.getMarketCode(context))
            val isRecipeSearchEnabledMarket = dataStoreManager.isRecipeSearchEnabledMarket(context)
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                marketName = marketName,
                totalResults = totalResults,
                isRecipeSearchEnabledMarket = isRecipeSearchEnabledMarket,
                isFsMealPlanMarket = FileIOSupport.isStorageAvailable(context)
            )
        }
    }

    /**
     * Sends a single "view" analytics event for the page; it does not touch State.
     */
    fun onPremiumHomePageCreated() {
        viewModelScope.launch {
            IAnalyticsUtils.trackEvent(
                context = getApplication(),
                eventName = "premium_home",
                entity = "premium_home",
                pageTitle = "premium",
                featureIsPremium = true,
                action = "view"
            )
        }
    }

    /**
     * Refreshes only the recipe count and market name; unlike onRegionChanged it leaves
     * isRecipeSearchEnabledMarket and isFsMealPlanMarket as they are.
     */
    fun onRecipesCountChanged() {
        viewModelScope.launch {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                totalResults = dataStoreManager.getCookbookRecipeMarketCount(
                    getApplication(),
                    dataStoreManager.getMarketCode(getApplication())
                ),
                marketName = MarketCollection.getCurrentMarket(getApplication()).name
            )
        }
    }

    /**
     * Non-premium users are sent to the water tracker subscription page and the switch is not
     * changed.
     */
    fun onWaterClicked() {
        if (!PremiumStatusManager.getInstance().isPremium()) {
            routing.goToWaterTrackerSubscriptionPage()
            return
        }
        // Toggles from the switch value the screen shows, with a missing ViewState counted as
        // false, so for example checked = true leads to onSwitchWaterClicked(false, true).
        onSwitchWaterClicked(!(viewStateLiveData.value?.isWaterTrackerChecked ?: false), true)
    }

    /**
     * When shouldRefreshSwitch is false the State is not changed, so isWaterTrackerOn keeps its
     * old value until onResumed or init reads it again.
     */
    fun onSwitchWaterClicked(isChecked: Boolean, shouldRefreshSwitch: Boolean) {
        viewModelScope.launch {
            // Saves the value, then sends the update broadcast, then logs analytics, all in that
            // order within one coroutine.
            dataStoreManager.setWaterTrackerOn(getApplication(), isChecked)
            BroadcastSupport.sendUpdateBroadcast(getApplication())
            trackWaterToggle(isChecked)
        }
        // The state is written at once, without waiting for the launched save above.
        if (shouldRefreshSwitch) stateLiveData.value =
            checkNotNull(stateLiveData.value).copy(isWaterTrackerOn = isChecked)
    }

    /**
     * Premium users get the meal type dialog built from the current meal types, and an empty list
     * when there is no state; others go to the subscription page.
     */
    fun onRecipesClicked() {
        if (PremiumStatusManager.getInstance().isPremium()) {
            routing.showMealTypeDialog(currentState?.availableMealTypes ?: emptyList())
        } else {
            routing.goToSubscriptionPage()
        }
    }

    /**
     * Premium users open the premium home analytics; others go to the subscription page.
     */
    fun onSmartAssistantClicked() {
        if (PremiumStatusManager.getInstance().isPremium()) {
            routing.goToPremiumHomeAnalytics()
        } else {
            routing.goToSubscriptionPage()
        }
    }

    /**
     * Premium users open the meal headings; others go to the subscription page.
     */
    fun onLearningCentreClicked() {
        if (PremiumStatusManager.getInstance().isPremium()) {
            routing.goToMealHeadings()
        } else {
            routing.goToSubscriptionPage()
        }
    }

    /**
     * Non-premium users get the premium intercept, tagged with a source so that page knows it was
     * opened from the meal planner row.
     */
    fun onMealPlannerClicked() {
        if (PremiumStatusManager.getInstance().isPremium()) {
            routing.goToCreateYourOwnMealPlan()
        } else {
            routing.goToPremiumIntercept(NewPremiumInterceptFragment.CameFromSource.PREMIUM_HOME_MEAL_PLANNER)
        }
    }

    /**
     * Has no premium check and opens the notification centre for every user.
     */
    fun onCopyFoodClicked() {
        routing.showNotificationCentre()
    }

    /**
     * Non-premium users get the intercept page tagged with the meal plans source, not the
     * subscription page.
     */
    fun onMealPlansClicked() {
        if (PremiumStatusManager.getInstance().isPremium()) {
            routing.goToDietitianMealPlan()
        } else {
            routing.goToPremiumIntercept(NewPremiumInterceptFragment.CameFromSource.PREMIUM_HOME_FS_MEAL_PLANS)
        }
    }

    /**
     * Premium users are sent to pick a meal heading for a result; others go to the subscription
     * page.
     */
    fun onSmartFoodScanClicked() {
        if (PremiumStatusManager.getInstance().isPremium()) {
            routing.goToMealHeadingsForResult()
        } else {
            routing.goToSubscriptionPage()
        }
    }

    /**
     * The user id is read inside the coroutine, then passed to the journal route as a string.
     */
    fun onAvatarClicked() {
        viewModelScope.launch {
            routing.goToMyJournal(dataStoreManager.getUserId(getApplication()).toString())
        }
    }

    /**
     * The value parameter is "on" when the switch is turned on and "off" otherwise.
     */
    private suspend fun trackWaterToggle(isChecked: Boolean) {
        IAnalyticsUtils.trackEvent(
            context = getApplication(),
            eventName = "water_tracker_toggle",
            entity = "premium_homepage",
            pageTitle = "water_tracker",
            featureIsPremium = true,
            action = "toggle",
            extraParams = arrayOf(
                "value" to if (isChecked) "on" else "off"
            )
        )
    }

    init {
        viewModelScope.launch {
            // dataResult is assigned before any State work, so that result arrives before the
            // first full State write below.
            dataResult.value = loadData(appCtx.applicationContext as Application)
            // Push settings and today's journal day are read on the IO dispatcher; every remaining
            // read runs back on the main thread.
            val pushSettings = withContext(Dispatchers.IO) {
                PushSettings.getPushSettings(appCtx)
            }
            val currentDay = withContext(Dispatchers.IO) {
                RecipeJournalDay.getDay(
                    ctx = appCtx,
                    dateInt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
                )
            }
            // Today's meal types come from the general utils, while refreshAvailableMealType
            // builds the selected day's list through Utils and MealType.
            val gu = GeneralUtilsHolder.generalUtils
            val listMealsAvailable = gu.provideMealTypesPresentInTodayDay(appCtx, currentDay?.mealTypes)
            // All fields are written in one copy, so observers get one update instead of many
            // partial ones.
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                isPremium = PremiumStatusManager.getInstance().isPremium(),
                isWaterTrackerOn = dataStoreManager.isWaterTrackerOn(appCtx),
                marketName = MarketCollection.getCurrentMarket(appCtx).name,
                totalResults = dataStoreManager.getCookbookRecipeMarketCount(
                    appCtx,
                    dataStoreManager.getMarketCode(appCtx)
                ),
                isRecipeSearchEnabledMarket = dataStoreManager.isRecipeSearchEnabledMarket(appCtx),
                isFsMealPlanMarket = FileIOSupport.isStorageAvailable(appCtx),
                isLanguageSupportedForLearningCentre = dataStoreManager.isLearningCentreEnabledLanguage(
                    appCtx
                ),
                pushSettings = pushSettings,
                isGuest = EntityInstanceHolder.getInstance()?.isDefault ?: true,
                availableMealTypes = listMealsAvailable
            )
        }
    }
}
