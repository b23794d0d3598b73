/*
 * Keeps the food journal screen's state for the selected day: the recipe journal day, meal plan,
 * meal types, planned entries, water day, widget data and push settings, plus results read from
 * smart assistant and food scan intents. On creation it reads a title from remote config, runs the
 * user and premium tasks when the helper reports that data missing, then stores loadData's result
 * in dataResult. prepareData fills the day's fields in a fixed order under dayLock, and addWater
 * takes the same lock, so a drink can't change a water day while a load is replacing it.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.task.MealPlanLibraryRefreshTask
import com.selrobex.android.cores.core_network.task.PremiumOperations
import com.selrobex.android.cores.core_network.task.TaskRunner
import com.selrobex.android.cores.core_network.task.UserCommonVariablesTask
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class FoodJournalViewModel(application: Application) : AbstractViewModel(application) {
    var selectedPosition = -1
    var viewType: FoodJournalViewType = FoodJournalViewType.Detail
    var initialLoad = true
    val foodLogList: ArrayList<Any> = arrayListOf()
    /** Whether a streak update celebrates now, or once the diary shows again. */
    val streakEarnHandler = CelebrationState()
    /**
     * The 4 passed to Bundle only sizes its initial map; the bundle still takes any number of
     * keys.
     */
    val savedStateBundle: Bundle = Bundle(4)
    val resultBundle: Bundle = Bundle(4)
    /**
     * Written only by the two intent readers below, each call replacing the whole list; an absent
     * extra gives a new empty list, so the property itself is never null, though its elements may
     * be.
     */
    var loggedFoodIds = arrayListOf<String?>()
        private set
    var smartAssistantIdentifier: String = ""
        private set
    var returnedFoodIds = arrayListOf<String?>()
        private set
    var smartAssistantInput: String = ""
        private set
    var pendingTitle = ""
    var shouldRefresh: Boolean = true
    var pendingRequestCode: Int = -1
    /**
     * Written only by prepareData, so it stays null until the first load has run.
     */
    var pushSettings: PushSettings? = null
        private set

    /** One load or drink at a time: a load started before another day was picked can't replace that day's, nor a drink's day. */
    private val dayLock = Mutex()

    /**
     * Runs once for each view model, in one coroutine: the remote config title first, then the
     * data check, and only after those the first loadData.
     */
    init {
        viewModelScope.launch {
            pendingTitle = FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKeys.INSTANCE.aiAssistantImageKey)
            ensureUserAndPremiumDataLoaded(application)
            dataResult.value = loadData(application)
        }
    }

    /**
     * Does nothing when the helper reports the data already loaded; otherwise it queues three
     * tasks on a fresh TaskRunner and executes it with the given context.
     */
    private suspend fun ensureUserAndPremiumDataLoaded(context: Context) {
        val helper = WidgetComponentProvider().getUtilityHelper(context)
        if (!helper.isUserAndPremiumDataLoaded(context)) {
            val taskRunner = TaskRunner()
            taskRunner.add(PremiumOperations())
            taskRunner.append(MealPlanLibraryRefreshTask())
            taskRunner.add(UserCommonVariablesTask())
            taskRunner.execute(context)
        }
    }
    var loadingMore: Boolean = false
    var hasNextPage: Boolean = false
    var networkReady: Boolean = false
    var foodItems: Array<EntryDisplayable?>? = null
    var recipeJournalDay: RecipeJournalDay? = null
    var mealPlan: MealPlan? = null
        private set
    var credentials: Credentials? = null
    var waterJournalDay: WaterJournalDay? = null
    var widgetData: WidgetData? = null
    var mealIndex: Int = 0
    var mealTypes: List<IMealType>? = null
    var someFlag = false
    var trialPostScanPrompt: String? = null
    var shouldOpenWhatsIncluded = false
    var shouldShowFoodScanFeedback: Boolean = false
    var shouldShowSmartAssistantFeedback = false
    var pendingFoodItems: Array<EntryDisplayable?>? = null
    var dataComplete = false
    var hasPendingAction: Boolean = false
    var feedbackShown = false
    var feedbackPending = false
    var isRefreshing: Boolean = false
    var mealPlanRefreshRequested: Boolean = false

    /** The entries of the day's meal plan for each meal whose planned entries aren't logged yet, marked planned. */
    var plannedEntries: Map<IMealType, List<MealPlanEntry>> = emptyMap()
        private set

    /**
     * True only when no plan is held yet and a plan was found: mealPlan null and plan P gives
     * true; mealPlan P and plan Q gives false; a null plan always gives false.
     */
    fun shouldUpdateMealPlan(plan: MealPlan?): Boolean = mealPlan == null && plan != null

    fun requestMealPlanRefresh() {
        mealPlanRefreshRequested = true
    }

    /**
     * The check must run before the assignment, since it compares the held plan with the new one;
     * moving to a day without a plan sets mealPlan back to null, so the next day that has one
     * requests a refresh again.
     */
    fun updateMealPlan() {
        val plan = MealPlanCollections.getInstance().findPlanByDay(
            Utils.getSelectedDateInt()
        )
        if (shouldUpdateMealPlan(plan)) requestMealPlanRefresh()
        mealPlan = plan
    }

    /** The meal plan's entries for the selected day, by meal: the meals that the day doesn't mark as logged from the plan. */
    private suspend fun loadPlannedEntries(): Map<IMealType, List<MealPlanEntry>> {
        // Without a plan no meal is fetched, and the map is empty.
        if (mealPlan == null) return emptyMap()
        // Kept in insertion order, so meals appear in the order of mealTypes.
        val planned = LinkedHashMap<IMealType, List<MealPlanEntry>>()
        for (mealType in mealTypes.orEmpty()) {
            // A null day counts as logging nothing, so every meal type is then fetched.
            if (recipeJournalDay?.includesMeal(mealType) == true) continue
            val entries = MealPlanCollections.getInstance().fetchPlanByDateInt(Utils.getSelectedDateInt(), mealType)
            entries.forEach { it.stateFlag = RecipeJournalEntry.StateFlag.Planned }
            // Meals with no planned entries are left out, so every list in the map is non-empty.
            if (entries.isNotEmpty()) planned[mealType] = entries
        }
        return planned
    }

    /**
     * Fetches the day again itself instead of reading recipeJournalDay, and passes a null list of
     * meal types to the helper when no day is stored.
     */
    internal suspend fun refreshAvailableMealTypes(context: Context) {
        val day = RecipeJournalDay.fetchDay(context, Utils.getSelectedDateInt())
        val mealTypes = Utils.provideMealTypesPresentInCurrentSelectedDay(
            context, day?.mealTypes
        )
        this.mealTypes = MealType.provideMealTypesPresentInCurrentSelectedDay(
            day, mealTypes
        )
    }

    /** Reads the smart assistant result extras. */
    fun readSmartAssistantExtras(intent: Intent) {
        // Every field is overwritten on each call, so nothing from an earlier result remains: a
        // missing flag reads as false, missing lists as empty lists, and missing strings as empty
        // strings.
        shouldShowSmartAssistantFeedback = intent.getBooleanExtra(
            SMART_ASSISTANT_SHOULD_SHOW_FEEDBACK_EXTRA, false
        )
        loggedFoodIds = intent.getStringArrayListExtra(
            SMART_ASSISTANT_FOODS_LOGGED_EXTRA
        ) ?: arrayListOf()
        returnedFoodIds = intent.getStringArrayListExtra(
            SMART_ASSISTANT_FOODS_RETURNED_EXTRA
        ) ?: arrayListOf()
        smartAssistantInput = intent.getStringExtra(
            SMART_ASSISTANT_INPUT_CONTENT_EXTRA
        ).orEmpty()
        smartAssistantIdentifier = intent.getStringExtra(
            SMART_ASSISTANT_IDENTIFIER_EXTRA
        ).orEmpty()
    }

    /** Reads the smart food scan result extras, including the trial prompt and what's-included flag. */
    fun readSmartFoodScanExtras(intent: Intent) {
        // Shares loggedFoodIds, returnedFoodIds and smartAssistantIdentifier with the assistant
        // reader, so whichever ran last wins; smartAssistantInput is left as it was, and
        // trialPostScanPrompt stays null when its extra is absent.
        shouldShowFoodScanFeedback = intent.getBooleanExtra(
            SMART_FOOD_SCAN_SHOULD_SHOW_FEEDBACK_EXTRA, false
        )
        trialPostScanPrompt = intent.getStringExtra(TRIAL_POST_SCAN_PROMPT_EXTRA)
        shouldOpenWhatsIncluded = intent.getBooleanExtra(
            TRIAL_OPEN_WHATS_INCLUDED_EXTRA, false
        )
        loggedFoodIds = intent.getStringArrayListExtra(
            SMART_FOOD_SCAN_FOODS_LOGGED_EXTRA
        ) ?: arrayListOf()
        smartAssistantIdentifier = intent.getStringExtra(
            SMART_FOOD_SCAN_IDENTIFIER_EXTRA
        ).orEmpty()
        returnedFoodIds = intent.getStringArrayListExtra(
            SMART_FOOD_SCAN_FOODS_RETURNED_EXTRA
        ) ?: arrayListOf()
    }

    /**
     * The order matters: loadPlannedEntries reads mealPlan, mealTypes and recipeJournalDay, so
     * those three are set first; swapping the steps would build planned entries from the previous
     * day's values.
     */
    override suspend fun prepareData(context: Context) = dayLock.withLock {
        pushSettings = PushSettings.getPushSettings(context)
        recipeJournalDay = RecipeJournalDay.fetchDay(context, Utils.getSelectedDateInt())
        widgetData = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).widgetData
        updateMealPlan()
        refreshAvailableMealTypes(context)
        plannedEntries = loadPlannedEntries()
        // Set last, still inside the lock, so addWater waits until the new day is in place.
        waterJournalDay = loadWaterDay(context, Utils.getSelectedDateInt())
    }

    /** The day's water from the local store; a day with none there takes the server's. Offline, the local day. */
    private suspend fun loadWaterDay(context: Context, dateInt: Int): WaterJournalDay? =
        try {
            WaterJournalDay.loadAndSaveIfEmpty(context, dateInt)
        } catch (e: Exception) {
            WaterJournalDay.load(context, dateInt)
        }

    /**
     * A drink of [millis] on the shown day: kept locally as pending, then sent to the server, whose
     * total for the day replaces the pending entry. Offline it stays pending, and counts.
     */
    suspend fun addWater(context: Context, millis: Int) = dayLock.withLock {
        // With no water day loaded yet, the drink is dropped and nothing is stored.
        val day = waterJournalDay ?: return@withLock
        val entry = day.increaseConsumedWater(millis, context)
        // Stored before the network call, so a failure below still leaves the pending entry on the
        // device.
        entry.insertEntryForDay(context, day)
        val synced = try {
            // The lock stays held during this IO call, so a prepareData started meanwhile waits
            // for the sync to finish.
            withContext(Dispatchers.IO) { entry.populateEntry(context, day.dateInt) }
        } catch (e: Exception) {
            return@withLock
        }
        // Flagged entries are removed before the synced entry is added and stored, so the pending
        // amount isn't counted alongside the server's total.
        day.removeFlaggedEntries(context)
        day.addEntry(synced)
        synced.insertEntryForDay(context, day)
    }

    /**
     * Intent extra keys for the two readers; senders must use the same strings, or the readers
     * fall back to their defaults.
     */
    companion object {
        private const val SMART_ASSISTANT_SHOULD_SHOW_FEEDBACK_EXTRA =
            "others_smart_assistant_should_show_smart_assistant_feedback"
        private const val SMART_ASSISTANT_FOODS_LOGGED_EXTRA =
            "others_smart_assistant_smart_assistant_foods_logged"
        private const val SMART_ASSISTANT_FOODS_RETURNED_EXTRA =
            "others_smart_assistant_smart_assistant_foods_returned"
        private const val SMART_ASSISTANT_INPUT_CONTENT_EXTRA =
            "others_smart_assistant_smart_assistant_input_content"
        private const val SMART_ASSISTANT_IDENTIFIER_EXTRA =
            "others_smart_assistant_smart_assistant_identifier"
        private const val SMART_FOOD_SCAN_SHOULD_SHOW_FEEDBACK_EXTRA =
            "others_smart_food_scan_should_show_smart_food_scan_feedback"
        private const val TRIAL_POST_SCAN_PROMPT_EXTRA = "others_sfs_trial_post_scan_prompt"
        private const val TRIAL_OPEN_WHATS_INCLUDED_EXTRA = "others_sfs_trial_open_whats_included"
        private const val SMART_FOOD_SCAN_FOODS_LOGGED_EXTRA = "others_smart_food_scan_foods_logged"
        private const val SMART_FOOD_SCAN_IDENTIFIER_EXTRA = "others_smart_food_scan_identifier"
        private const val SMART_FOOD_SCAN_FOODS_RETURNED_EXTRA = "others_smart_food_scan_foods_returned"
    }
}
