/*
 * Backs the Me page by keeping one immutable State in a MutableLiveData that every writer replaces
 * with a modified copy, and by turning each new State into a ViewState through the state mapper.
 * Construction starts the base class's data load, and prepareData fills the push settings, meal
 * types and CommonVariables, then copies the account, current weight and energy totals into the
 * state. Click handlers route through MePageRouter, and guests are sent to account creation
 * instead of guarded screens. Saving a weigh-in runs a chain: save the weight, read the account
 * back, store and broadcast it, then send tracking events and update widgets.
 */
package com.selrobex.android.ui.me_page.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.TrackingHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.WeekCalculator
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.enums.MyProfessionalCameFromSource
import com.selrobex.android.cores.core_entity.enums.RemindersCameFromSource
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import com.selrobex.android.ui.bottom_nav.ui.BottomNavIntentHandler
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment
import com.selrobex.android.ui.me_page.routing.MePageRouter
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.ui.me_page.ui.MeFragmentStateMapper
import com.selrobex.android.ui.me_page.usecase.GetAccountUseCase
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCase
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sh.avo.Avo
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as CustomStringProvider
import java.util.Calendar
import com.selrobex.android.ui.me_page.viewmodel.deleteProfilePhotoOperation as deleteStoredProfilePhoto

/**
 * The Context is cast to Application for the base class, so a non-Application context fails at
 * construction, and appContext later reads the application context back from it.
 */
class MeFragmentViewModel(
    appCtx: Context,
    private val routing: MePageRouter,
    internal val dataStoreManager: SuspendDataStore,
    private val stateMapper: MeFragmentStateMapper,
    private val iterableHelper: IterableHelper,
    private val avoHelper: AsyncDataLoader,
    private val saveWeightUseCase: SaveWeightUseCase,
    private val getAccountUseCase: GetAccountUseCase
) : AbstractViewModel(appCtx as Application) {

    /**
     * Stays null until prepareData has loaded it. Until then openPushSettings and
     * onPushSettingsClicked return without navigating.
     */
    private var pushSettings: PushSettings? = null
    /**
     * Starts as State(), and every writer stores a copy of the current value, so it never holds
     * null and each checkNotNull on it passes.
     */
    private val mutableState = MutableLiveData(State())
    /**
     * Each new State value replaces the previous source with a fresh liveData block that emits one
     * mapped ViewState, so observers only see the mapping of the latest state.
     */
    private val viewState: LiveData<ViewState> =
        mutableState.switchMap { createViewStateLiveData(it) }

    /**
     * The load runs in viewModelScope, and its result is kept in the base class's dataResult.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(appCtx.applicationContext as Application)
        }
    }

    /**
     * Snapshot read by the click handlers. They use safe calls, so a null here acts like a guest
     * with no account.
     */
    val currentState: State? get() = mutableState.value

    /**
     * The order matters: meal types are refreshed before CommonVariables is created, and
     * assignCommonVariables needs commonVariables set, since it is a lateinit that this method is
     * the first to fill.
     */
    override suspend fun prepareData(context: Context) {
        pushSettings = PushSettings.getPushSettings(context)
        refreshMealTypes()
        // The value returned by Utils.getScreenDensity() keys both the CommonVariables instance
        // and the stored copy loaded below.
        val date = Utils.getScreenDensity()
        commonVariables = CommonVariables.getOrCreateInstance(date)
        // If nothing is stored, the call yields null and the instance keeps what
        // getOrCreateInstance gave it.
        CommonVariables.loadFromStoreWithoutBroadcast(context, date)?.let { commonVariables.refreshWithoutBroadcast(context, it) }
        assignCommonVariables(commonVariables)
    }

    /**
     * Runs in viewModelScope's context and emits exactly once per State.
     */
    private fun createViewStateLiveData(currentState: State) = liveData(viewModelScope.coroutineContext) {
        emit(stateMapper.toViewState(currentState))
    }

    /**
     * Unlike init, the guest flag is taken as passed in rather than derived from credentials.
     */
    suspend fun onPremiumInfoLoaded(isPremium: Boolean, isGuest: Boolean, dataStoreManager: SuspendDataStore) {
        // The state starts as State() and this class only ever replaces it with copies, so the
        // value is not null here.
        // The store is read first, so what the data load put in the state meanwhile (the account, the weight) stays.
        val hasConsentedToTerms = dataStoreManager.getTermsConsent(getApplication())
        mutableState.value = checkNotNull(mutableState.value).copy(
            isPremium = isPremium,
            isGuest = isGuest,
            hasConsentedToTerms = hasConsentedToTerms,
        )
    }

    /**
     * Only the credentials change here. isGuest is not recomputed, so the guest checks in the
     * click handlers keep the old flag until init or onAvatarUpdated runs.
     */
    fun assignCredentials(credentials: Credentials?) {
        mutableState.value = checkNotNull(mutableState.value).copy(credentials = credentials)
    }

    fun setUnreadMessageCount(unreadMessageCount: Int) {
        mutableState.value = checkNotNull(mutableState.value)
            .copy(unreadMessageCount = unreadMessageCount)
    }

    fun setUploadingProfilePhoto(isUploadingProfilePhoto: Boolean) {
        mutableState.value = checkNotNull(mutableState.value)
            .copy(isUploadingProfilePhoto = isUploadingProfilePhoto)
    }

    /**
     * Null credentials or inactive ones count as a guest. Only credentials whose isActive()
     * returns true give false.
     */
    private fun isGuestCredentials(cred: Credentials?) = cred?.isActive() != true

    /**
     * Nothing happens when the handler is null. Otherwise the handler gets an intent with the
     * guest sync flag set to true and Me as the came_from source.
     */
    private fun createAccountFlow(active: BottomNavIntentHandler?, activity: Activity) {
        active?.handleIntent(
            Intent().putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), true)
                .putExtra("came_from", MeFragment.CameFromSource.Me)
        )
    }

    /**
     * The job belongs to the caller's scope, so it is cancelled together with that scope rather
     * than with this view model.
     */
    private fun proceedToCreateAccount(
        lifecycleScope: CoroutineScope,
        activity: Activity,
        active: BottomNavIntentHandler?
    ): Job = lifecycleScope.launch { createAccountFlow(active, activity) }

    // Option ids: 0 takes a photo, 1 opens the photo picker, 2 deletes the current photo
    private fun handlePhotoOptionResult(
        activity: Activity,
        lifecycleScope: CoroutineScope,
        supportFragmentManager: FragmentManager,
        optionId: Int
    ) {
        // Any id other than 0, 1 or 2 is ignored.
        when (optionId) {
            0 -> AbstractPermissionsFragment.PermissionRequest.Camera.requestPermissionFromActivity(activity)
            1 -> routing.openPhotoPicker()
            // The delete runs in the caller's lifecycle scope, so leaving the screen cancels it.
            2 -> deleteProfilePhoto(lifecycleScope, activity, supportFragmentManager)
        }
    }

    fun onBackClicked() {
        routing.navigateBack()
    }

    fun onExerciseHolderClicked() {
        // The tracking call is launched and the diary opens right away, without waiting for it.
        viewModelScope.launch {
            avoHelper.saveData().trackPageViewExerciseDiary("me_page")
        }
        routing.openExerciseDiary()
    }

    // The photo album row opens the food photo gallery.
    fun onFeedbackClicked() {
        routing.openPhotoAlbum()
    }

    // Custom meal headings change the meal types the dashboard's meal dialogs offer.
    fun onCustomMealHeadingsLoaded() {
        // refreshMealTypes suspends, so it is launched here for callers outside a coroutine.
        viewModelScope.launch { refreshMealTypes() }
    }

    fun onHelpClicked() {
        routing.openHelp()
    }

    fun onJournalHolderClicked() {
        viewModelScope.launch {
            currentState?.account?.let {
                dataStoreManager.setWeighInAccount(appContext, it.serialize())
            }
        }
        // Only an explicit false opens the journal. A null state or a guest goes to account
        // creation with the guest sync flag and Me as the source.
        if (currentState?.isGuest == false) routing.openJournal() else {
            routing.openCreateAccount(
                Intent().putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), true)
                    .putExtra("came_from", MeFragment.CameFromSource.Me)
            )
        }
    }

    fun onMyAchievementsClicked() {
        // Unlike the exercise diary, the screen opens inside the coroutine, only after the
        // tracking call returns.
        viewModelScope.launch {
            avoHelper.saveData().trackPageViewMyAchievements("me")
            routing.openAchievements()
        }
    }

    fun onMyCaloriesAndTargetsClicked() {
        routing.openCaloriesAndTargets()
    }

    fun onMyProfessionalClicked() {
        // A guest or a null state goes to account creation, tagged with the My Professional source
        // so the flow knows where it started.
        if (currentState?.isGuest == false) {
            routing.openMyProfessional()
        } else {
            routing.openCreateAccount(
                Intent().putExtra(
                    NewRegistrationAccountEmailFragment.getGuestSyncKey(), true
                ).putExtra("came_from", MyProfessionalCameFromSource.ME)
            )
        }
    }

    fun onPremiumActionClicked(
        lifecycleScope: CoroutineScope,
        activity: Activity,
        active: BottomNavIntentHandler?,
        supportFragmentManager: FragmentManager
    ) {
        // Without credentials in state the click does nothing. Active credentials open the photo
        // options, and any other credentials start account creation.
        val cred = currentState?.credentials ?: return
        if (cred.isActive()) {
            requestPhotoPermission(activity, lifecycleScope, supportFragmentManager)
        } else {
            proceedToCreateAccount(lifecycleScope, activity, active)
        }
    }

    fun onPremiumClicked() {
        routing.openPremium()
    }

    fun onOptionsClicked() {
        routing.openOptions()
    }

    fun onWeighInClicked() {
        // The card's weigh-in is today's, as the card is (whatever day the diary shows).
        Utils.setSelectedDateToToday()
        viewModelScope.launch {
            OriginStore.setOrigin("home")
            currentState?.account?.let {
                dataStoreManager.setWeighInAccount(appContext, it.serialize())
            }
            avoHelper.saveData().trackPageViewWeighIn("me_page")
            // Weigh-in opens only once an account is in state, and after it is stored: the
            // weigh-in screen reads it from the store.
            currentState?.account?.let { acc -> routing.openWeighIn(acc) }
        }
    }

    fun onWeightCardClicked() {
        // Stores weight card mode 1 and sends tracking in the background. The history screen opens
        // immediately.
        viewModelScope.launch {
            avoHelper.saveData().trackPageViewMyWeight("me_page")
            dataStoreManager.setWeightCardMode(getApplication(), 1)
        }
        routing.openWeightHistory()
    }

    fun onContactUsClicked() {
        // For guests, the came_from value is looked up in CameFromSourceRegistry under the
        // MeContactUs key rather than passed as an enum.
        if (currentState?.isGuest == false) {
            routing.openContactUs()
        } else {
            routing.openCreateAccount(
                Intent().putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), true)
                    .putExtra(
                        "came_from",
                        CameFromSourceRegistry.getInstance()
                            .getSource(CameFromSourceEnumMappingKey.MeContactUs)
                    )
            )
        }
    }

    fun handleIntent(intent: Intent) {
        routing.handleIntent(intent)
    }

    fun openAppInboxTab(shouldSelectAppInboxTab: Boolean = false) {
        routing.openNotifications(shouldSelectAppInboxTab)
    }

    fun openPushSettings() {
        // Needs loaded push settings. When the state holds no meal types, the screen gets an empty
        // list.
        val t = pushSettings ?: return
        val currentEntriesUids = currentState?.mealTypes ?: emptyList()
        routing.openPushSettings(t, currentEntriesUids)
    }

    fun saveCurrentWeight(
        currentWeight: Double,
        weightGoal: Double,
        journalDescription: String,
        isStartWeight: Boolean,
        weighInDateInt: Int,
        weightType: WeightType,
        shouldLaunchWeightIn: Boolean
    ) = viewModelScope.launch {
        // Returns the launched Job. The use case reports the result through one of its callbacks,
        // and both call paths below depend on which one fires.
        saveWeightUseCase.execute(
            SaveWeightUseCase.Params(
            currentWeight,
            weightGoal,
            journalDescription,
            isStartWeight,
            weighInDateInt,
            weightType,
            shouldLaunchWeightIn
            ),
            onError = { routing.showErrorMessage() },
            onSuccess = {
                // A start weight is never an actual weigh-in, even when its type is NEW or CURRENT.
                val isActualWeighIn = !isStartWeight &&
                    (WeightType.NEW == weightType || WeightType.CURRENT == weightType)
                viewModelScope.launch {
                    // The account is read back with the saved weigh-in: the check-in evaluation
                    // below and the page's weight card read it.
                    getAccountUseCase.execute(
                        onError = { routing.showErrorMessage() },
                        onSuccess = { account ->
                            commonVariables.setAccountAndNotify(appContext, account, true)
                            assignAccountData(account)
                            assignCurrentWeight(account)
                        }
                    )
                    // The read-back account is kept where the main screen's pages load it from.
                    commonVariables.account?.let { withContext(Dispatchers.IO) { it.saveToStore(appContext) } }
                    // Once kept, the weigh-in is announced: every Me tab (a main screen's under this one too) reads it.
                    BroadcastSupport.broadcastWeightUpdated(appContext)
                    // Sends the weigh-in tracking events, plus a weigh-in page view when
                    // shouldLaunchWeightIn is true, and a community post event for NEW and CURRENT
                    // types.
                    performAvoTasks(shouldLaunchWeightIn, weightType, currentWeight)
                    // Despite its name, saveWeight only asks the tracker to recalculate calories
                    // for the weight and date.
                    saveWeight(currentWeight, weighInDateInt)
                    afterWeighInAndRefreshWidgets(weighInDateInt)
                    if (isActualWeighIn) {
                        fireWeighInSaveEvent(currentWeight)
                        // The streak count changes only for weigh-in dates on or after a fixed
                        // cutoff day. Earlier dates leave the widget streak as it is.
                        if (isWeighInDateAfterCutoff(weighInDateInt))
                            WidgetComponentProvider().getWidgetDataSource(appContext)
                                .updateWeighInStreakCount(appContext, weighInDateInt)
                    }
                }
            }
        )
    }

    /**
     * On failure, a typed error dialog is shown through the given fragment manager. On success,
     * onAvatarUpdated re-reads the profile URL and recomputes the guest flag from the stored
     * credentials.
     */
    private fun deleteProfilePhoto(
        lifecycleScope: CoroutineScope,
        context: Context,
        supportFragmentManager: FragmentManager
    ) {
        lifecycleScope.launch {
            val isDeleteSuccess = deleteProfilePhotoOperation(context)

            if (!isDeleteSuccess) {
                ErrorDialogHelper.showTypedDialog(
                    context,
                    supportFragmentManager,
                    "UserProfileImageDeleteErrorDialog",
                    ErrorDialogHelper.ErrorDialogType.Unexpected,
                )
            } else {
                // The header shows the default photo again.
                onAvatarUpdated(currentState?.credentials)
            }
        }
    }

    /**
     * Any exception counts as a failed delete. The call resolves to the top-level function
     * imported as deleteStoredProfilePhoto, not to this member, and runs on the IO dispatcher.
     */
    private suspend fun deleteProfilePhotoOperation(context: Context): Boolean = try {
        withContext(Dispatchers.IO) { deleteStoredProfilePhoto(context) }
    } catch (e: Exception) {
        false
    }

    fun onPushSettingsClicked() {
        // Same guards as openPushSettings, but it opens the notification settings route.
        val t = pushSettings ?: return
        val currentEntriesUids = currentState?.mealTypes ?: emptyList()
        routing.openNotificationSettings(t, currentEntriesUids)
    }

    fun onRemindersClicked() {
        if (currentState?.isGuest == false) {
            routing.openReminders()
        } else {
            // Guests are sent to account creation tagged with the Reminders Me source.
            routing.openCreateAccount(
                Intent().putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), true)
                    .putExtra(
                        "came_from",
                        RemindersCameFromSource.Me
                    )
            )
        }
    }

    fun onTermsClicked() {
        routing.openTerms()
    }

    private fun requestPhotoPermission(
        activity: Activity,
        lifecycleScope: CoroutineScope,
        supportFragmentManager: FragmentManager
    ) {
        // An empty first callback is passed. The chosen option id is handed to
        // handlePhotoOptionResult together with the caller's scope and fragment manager.
        routing.showPhotoOptions({}) { eventId ->
            handlePhotoOptionResult(
                activity,
                lifecycleScope,
                supportFragmentManager,
                eventId
            )
        }
    }

    fun headerAvatarClicked(
        lifecycleScope: CoroutineScope,
        activity: Activity,
        active: BottomNavIntentHandler?
    ) {
        // Without credentials in state the click does nothing. Inactive credentials start account
        // creation.
        val cred = currentState?.credentials ?: return
        if (!cred.isActive()) {
            proceedToCreateAccount(lifecycleScope, activity, active)
            return
        }
        viewModelScope.launch {
            // The stored user id is turned into a string for the profile route, so the screen
            // opens only after the store read finishes.
            routing.openUserProfile(
                dataStoreManager.getUserId(getApplication())
                    .toString()
            )
        }
    }

    /**
     * Reads the journal day for the selected date. A missing day passes null meal types to Utils,
     * which decides the list.
     */
    suspend fun refreshMealTypes() {
        val day = RecipeJournalDay.getDay(
            appContext,
            Utils.getSelectedDateInt()
        )
        val allMealTypes = Utils.provideMealTypesPresentInCurrentSelectedDay(appContext, day?.mealTypes)
        // The state write is launched on viewModelScope, which runs on the main thread, because
        // LiveData.value may only be set there and this function can be resumed elsewhere.
        viewModelScope.launch {
            mutableState.value = checkNotNull(mutableState.value)
                .copy(mealTypes = allMealTypes)
        }
    }

    fun setIsUserHasFirstName() {
        viewModelScope.launch {
            val accountInfo = dataStoreManager.getUserAttributes(appContext)
            // The flag changes only when the email or the username is non-empty. If both are
            // empty, the flag keeps its value, which is true in a new State. Example: an email
            // with an empty first name gives false.
            if (!(accountInfo.emailAddress.isEmpty() && accountInfo.userName.isEmpty())) {
                val firstName = accountInfo.firstName
                mutableState.value =
                    checkNotNull(mutableState.value).copy(isUserHasFirstName = firstName.isNotEmpty())
            }
        }
    }

    /**
     * Reads both store values before touching the state. isGuest comes from the credentials: null
     * or inactive credentials give true.
     */
    suspend fun init(
        credentials: Credentials?,
        isPremium: Boolean,
        dataStoreManager: SuspendDataStore
    ) {
        val profileUrl = dataStoreManager.getCurrentUserImageUrl(getApplication())
        val isGuest = isGuestCredentials(credentials)
        val hasConsentedToTerms = dataStoreManager.getTermsConsent(getApplication())
        // The state is read after the stores, so what the data load put in it meanwhile (the
        // account, the weight) stays.
        mutableState.value = checkNotNull(mutableState.value).copy(
            isPremium = isPremium,
            isGuest = isGuest,
            credentials = credentials,
            profileUrl = profileUrl,
            hasConsentedToTerms = hasConsentedToTerms,
        )
    }

    /**
     * The old state is captured before the store read suspends, and the copy is built from it.
     */
    suspend fun onAvatarUpdated(credentials: Credentials?) {
        val oldState = checkNotNull(mutableState.value)
        val profileUrl = dataStoreManager.getCurrentUserImageUrl(getApplication())
        mutableState.value = oldState.copy(
            profileUrl = profileUrl,
            isGuest = isGuestCredentials(credentials),
        )
    }

    /**
     * A null account leaves the state unchanged. The write is launched so it happens on the main
     * thread.
     */
    private fun assignAccountData(account: Account?) {
        account ?: return
        viewModelScope.launch {
            mutableState.value = checkNotNull(mutableState.value)
                .copy(account = account)
        }
    }

    /**
     * Takes the first entry of the records up to the date given by Utils.getScreenDensity() as the
     * current weight, or the start weight when that list is empty. The value is stored in
     * kilograms unless the account measures in pounds.
     */
    private fun assignCurrentWeight(localAccount: Account?) {
        localAccount ?: return
        val weightRecordsUpToTDate =
            localAccount.getWeightRecordsUpTo(Utils.getScreenDensity())
        val currentWeightKg = if (weightRecordsUpToTDate.isEmpty()) {
            localAccount.startWeightKg
        } else {
            weightRecordsUpToTDate[0].amount
        }
        val weightMeasure = localAccount.weightMeasure.fetchOrdinal()
        viewModelScope.launch {
            mutableState.value = checkNotNull(mutableState.value)
                .copy(
                    currentWeight = if (weightMeasure == WeightMeasure.Lb.ordinal) {
                        Weight.kgsToLbs(currentWeightKg)
                    } else currentWeightKg,
                )
        }
    }

    private suspend fun saveWeight(currentWeight: Double, weighInDateInt: Int) {
        TrackingHolder.tracker.calculateCalories(appContext, currentWeight, weighInDateInt)
    }

    /**
     * Only NEW and CURRENT weigh-ins count. The first ShareTo entry whose underlying value matches
     * the user's privacy setting string sends one event and ends the loop. With no match, nothing
     * is sent.
     */
    private suspend fun sendAddPostAvoEvent(weightType: WeightType) {
        if (weightType != WeightType.NEW && weightType != WeightType.CURRENT) return
        for (destination in Avo.ShareTo.entries) if (destination.underlying == dataStoreManager.getUserPrivacySettings(appContext).toAvoString()) {
            avoHelper.saveData().trackCommunityPostAdd(
                "weigh_in",
                destination,
                Avo.ContentType.WEIGH,
            )
            return
        }
    }

    /**
     * Both tracking calls go to the same object returned by saveData(). The page view passes an
     * empty string.
     */
    private suspend fun performAvoTasks(shouldLaunchWeighIn: Boolean, weightType: WeightType, currentWeight: Double) {
        avoHelper.saveData()
            .apply {
                trackWeighIn("me_page", currentWeight.toString())
                if (shouldLaunchWeighIn) trackPageViewWeighIn("")
            }
        sendAddPostAvoEvent(weightType)
    }

    /**
     * Logs the analytics event, then passes the weight and the widget weight measure string to
     * iterableHelper.
     */
    private suspend fun fireWeighInSaveEvent(currentWeightKg: Double) {
        IAnalyticsUtils.logEvent(appContext, "weigh_in_save")
        iterableHelper.trackWeighIn(
            currentWeightKg,
            dataStoreManager.getWidgetWeightMeasure(appContext).toLeanPlumString()
        )
    }

    /**
     * A null WidgetData leaves the totals unchanged. The kcal values are stored as returned and
     * only converted by formatKcalBasedOnEnergyMeasure.
     */
    private fun assignWidgetData(widgetData: WidgetData?) {
        widgetData ?: return
        viewModelScope.launch {
            mutableState.value = checkNotNull(mutableState.value)
                .copy(
                    foodKcal = widgetData.getFoodKcal(),
                    activityKcal = widgetData.getActivityKcal(),
                )
        }
    }

    /**
     * foodKcal and activityKcal (kcal) are turned into kilojoules unless in calorie mode, and the
     * label is set to match the mode. Null values stay null.
     */
    private fun formatKcalBasedOnEnergyMeasure() {
        // The energy measure is read from the store inside the coroutine, and both totals are read
        // from the current state after that read.
        viewModelScope.launch {
            val isInCalorieMode =
                dataStoreManager.getEnergyMeasure(appContext) == EnergyMeasure.Calories

            val foodKcal = currentState?.foodKcal?.let {
                if (isInCalorieMode) it else EnergyMeasure.toKilojoules(it)
            }
            val activityKcal = currentState?.activityKcal?.let {
                if (isInCalorieMode) it else EnergyMeasure.toKilojoules(it)
            }
            val energyMeasure = appContext.getString(
                if (isInCalorieMode) CustomStringProvider.caloriesLabel else CustomStringProvider.kilojoulesLabel
            )
            mutableState.value = checkNotNull(mutableState.value).copy(
                foodKcal = foodKcal,
                activityKcal = activityKcal,
                energyMeasure = energyMeasure
            )
        }
    }

    /**
     * Order: account, then current weight from the same account, then widget totals, then energy
     * formatting. Each state write is launched separately on viewModelScope.
     */
    fun assignCommonVariables(commonVariables: CommonVariables) {
        assignAccountData(commonVariables.account)
        assignCurrentWeight(commonVariables.account)
        assignWidgetData(commonVariables.widgetData)
        formatKcalBasedOnEnergyMeasure()
    }

    companion object

    /**
     * Both calendars use WeekCalculator's time zone. The cutoff is cleared first, so it falls at
     * midnight, and a weigh-in on the cutoff day itself counts because only dates before it return
     * false.
     */
    private fun isWeighInDateAfterCutoff(weighInDateInt: Int): Boolean {
        val cutoffDate = Calendar.getInstance(WeekCalculator.timeZone()).apply {
            clear()
            set(Calendar.YEAR, 2024)
            set(Calendar.MONTH, Calendar.SEPTEMBER)
            set(Calendar.DATE, 16)
        }
        val selectedDate = Calendar.getInstance(WeekCalculator.timeZone()).apply { time = Utils.getDateForDateInt(weighInDateInt) }
        return !selectedDate.before(cutoffDate)
    }

    /**
     * Holds raw data only. Text, visibility and colors for the screen are produced from it by
     * MeFragmentStateMapper.
     */
    data class State(
        val typeText: String? = null,
        val isPremium: Boolean = false,
        val isGuest: Boolean = false,
        val profileUrl: String? = null,
        val credentials: Credentials? = null,
        val isUploadingProfilePhoto: Boolean = false,
        val unreadMessageCount: Int = 0,
        val hasConsentedToTerms: Boolean = false,
        val isShowingSettingsTooltip: Boolean = false,
        val isUserHasFirstName: Boolean = true,
        val currentWeight: Double? = null,
        val foodKcal: Double? = null,
        val activityKcal: Double? = null,
        val energyMeasure: String? = null,
        val account: Account? = null,
        val mealTypes: List<IMealType> = emptyList()
    )

    /**
     * Set by prepareData. The weigh-in success path reads it, so saveCurrentWeight must not finish
     * before prepareData has run.
     */
    lateinit var commonVariables: CommonVariables

    /**
     * Read on every access from the Application passed to the base class.
     */
    val appContext: Context get() = getApplication<Application>().applicationContext

    /**
     * Taken from the router once, when the view model is built.
     */
    val routingEvents = routing.getNavigationEvents()
    val viewStateLiveData: LiveData<ViewState> get() = viewState

    /**
     * Built only by stateMapper from a State, and emitted through viewStateLiveData.
     */
    data class ViewState(
        val isGetPremiumBtnVisible: Boolean,
        val isGuestAvatarVisible: Boolean,
        val profileUrl: String?,
        val displayedEmail: String?,
        val displayedUsername: String?,
        val accountTypeText: String?,
        val isPremiumBorderVisible: Boolean,
        val isEmailVisible: Boolean,
        val isUsernameVisible: Boolean,
        val isPhotoProgressVisible: Boolean,
        val accountTypeTextColor: Int,
        val unreadMessageCount: Int,
        val hasConsentedToTerms: Boolean,
        val showMyProfessional: Boolean,
        val isEditFirstNameBtnVisible: Boolean,
        val foodKcal: String?,
        val activityKcal: String?,
        val currentWeight: String,
        val energyMeasure: String?,
        val weightMeasure: WeightMeasure?,
        val isInDarkMode: Boolean
    )
}
