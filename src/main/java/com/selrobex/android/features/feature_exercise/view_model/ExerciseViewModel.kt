/*
 * Drives the exercise diary for the selected day. One immutable State sits in stateLiveData, each
 * change replaces it with a copy, and viewState is derived from it through stateMapper. init
 * builds the Fit options and launches loading. prepareData finds the selected date's day and runs
 * oldLoadViewData, which covers credentials, activity source, the row split, placeholder entries,
 * the Fit and Health Connect write, the widget refresh and the tracker read. Only after that does
 * it store the day. Tracker figures arrive through performReadGFData, updateStateWith and
 * handleThirdPartyIntent, which replace the tracker's share of currentDay.totalKCal. User actions
 * go to routing or to the save, set-default and specific-date read use cases.
 */
package com.selrobex.android.features.feature_exercise.view_model

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import calendar.CalendarDay
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_network.task.AbstractResult
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.CallbackHolder
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.cores.core_common_utils.utils.RangeValues
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.ActiveExerciseHelper
import com.selrobex.android.cores.core_entity.domain.ActivityDay
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.cores.core_entity.domain.ActivityTypeCollection
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.LocaleHelper
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.ThirdPartyExerciseDataTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.features.feature_exercise.FitSupport
import com.selrobex.android.features.feature_exercise.R
import com.selrobex.android.features.feature_exercise.mapper.ExerciseStateMapper
import com.selrobex.android.features.feature_exercise.routing.ExerciseRouting
import com.selrobex.android.features.feature_exercise.usecase.ExerciseUseCase
import com.selrobex.android.features.feature_exercise.usecase.ExerciseWeekdayUseCase
import com.selrobex.android.features.feature_exercise.usecase.ThirdPartyExerciseUseCase
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.FitnessOptions as FitOptions
import healthconnect.HealthConnectHelperFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections

class ExerciseViewModel(
    application: Context,
    private val routing: ExerciseRouting,
    private val exerciseReadGFSpecificDate: ThirdPartyExerciseUseCase,
    private val exerciseSaveDay: ExerciseUseCase,
    private val exerciseSetDefault: ExerciseWeekdayUseCase,
    private val dataStoreManager: SuspendDataStore,
    private val stateMapper: ExerciseStateMapper,
    private val googleHealthConnectHelper: GoogleHealthConnectHelper,
) : AbstractViewModel(application as Application) {

    /** Navigation [LiveData] provided by the routing */
    private val routingData = routing.action
    /**
     * Starts with a default State, so the checkNotNull calls on its value hold from construction
     * on. LiveData.setValue must run on the main thread, which is why the suspend loaders switch
     * to Dispatchers.Main before writing.
     */
    private val stateLiveData = MutableLiveData(State())
    /** View-ready [LiveData] derived from [stateLiveData] */
    val viewState: LiveData<ViewState> = stateLiveData.transformLiveData { stateMapper.toViewState(it) }

    /** UI state of the exercise diary */
    data class State(
        val currentDay: ActivityDay? = null,
        val addTypes: Array<ActivityType> = arrayOf(),
        val activeExerciseRowExpanded: Boolean = false,
        val nonActiveExerciseRowExpanded: Boolean = false,
        val maxWeighInId: Long = 0,
        val credentials: Credentials? = null,
        val thirdPartyExerciseCalories: Int = 0,
        val activeExerciseHelper: ActiveExerciseHelper? = null,
        val nonActiveExerciseHelper: ActiveExerciseHelper? = null,
        val fitReadResult: RangeValues? = null,
        val bottomSeparatorAlpha: Float = 0f,
        val isDividerAnimating: Boolean = false,
        val isDirty: Boolean = true,
        val thirdPartySteps: Int = 0,
        val thirdPartyCal: Double = 0.0,
        val thirdPartyActivitySource: IActivitySource? = null,
        val isValidDay: Boolean = true,
        /** Bitmask of the selected weekdays */
        val weekdayChoices: Int = 0,
        val calendarSelectDay: CalendarDay = CalendarDay(),
    ) {
        /**
         * A data class's generated equals compares arrays by reference, so addTypes is compared by
         * content instead. No other field takes part, so two States that differ only in other
         * fields are equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is State) return false
            return addTypes.contentEquals(other.addTypes)
        }

        override fun hashCode(): Int = addTypes.contentHashCode()
    }

    /** Display-ready projection of [State] */
    data class ViewState(
        // Thrid party Exercise data
        val isActivityJournalNeedWeightVisible: Boolean = false,
        val isActivityJournalExerciseHolderVisible: Boolean = false,
        val activityJournalCaloriesBurnedText: String = "",
        val activityJournalCaloriesBurnedValueText: String = "",
        // Sync with Pedometer
        val isExerciseLastSyncHolderVisible: Boolean = false,
        val isExerciseStillSyncingTextVisible: Boolean = false,
        val exerciseLastSyncValueText: String = "",
        // Set Default Button
        val isExerciseSetDefaultVisible: Boolean = false,
        val isExerciseSetDefaultDisabledVisible: Boolean = false,
        // Save Button
        val isExerciseSaveVisible: Boolean = true,
        val isExerciseSaveDisabledVisible: Boolean = false,
        val isExercisePadding1Visible: Boolean = true,
        val isExercisePadding2Visible: Boolean = true,
        val isExercisePadding0Visible: Boolean = false,
        /** Null when no icon should be shown */
        val thirdPartyHeadingRowIcon: Int? = null,
        val thirdPartyHeadingRowTitle: String? = "",
        val thirdPartyHeadingRowCalories: String? = "",
        val thirdPartySubtitleStepsInfo: String? = "",
        val ifSetForegroundColorSpanColorPrimary: Boolean = false,
        val activeExerciseRow: ActiveExerciseRow? = null,
        val inActiveExerciseRow: InActiveExerciseRow? = null,
        val calendarSelectDay: CalendarDay = CalendarDay(),
    ) {
        /** Data for rendering the active-exercise list row */
        data class ActiveExerciseRow(
            val exerciseTitleRow: ExerciseTitleRow,
            val exerciseItemRow: List<ExerciseItemRow>?,
            val exerciseBottomRow: ExerciseItemBottom,
        )

        /** Rendering data for one activity entry row */
        data class ExerciseItemRow(
            val entry: ActivityEntry,
            val needSeparator: Boolean,
        )

        /** Data for a third-party-sourced exercise title row (non-active) */
        data class ExerciseTitleThirdPartyRow(
            val totalSteps: Int,
            val totalEnergy: Int,
            val activitySource: IActivitySource?
        )

        /** Data for an exercise total row */
        data class ExerciseTitleRow(
            val totalMinutes: Int,
            val totalEnergy: Int,
            val isActiveExercise: Boolean, // If not, row belongs to the nonActiveExercise
            val hasValidEnergy: Boolean, // Has valid energy consumed values
            val activeExerciseRowExpanded: Boolean,
            val nonActiveExerciseRowExpanded: Boolean
        )

        /** Data for the expand/collapse bottom strip of an active or non-active exercise section */
        data class ExerciseItemBottom(
            val isActiveExercise: Boolean, // If not, row belongs to the nonActiveExercise
            val activeExerciseRowExpanded: Boolean,
            val nonActiveExerciseRowExpanded: Boolean
        )

        /** Data for the non-active exercise list row */
        data class InActiveExerciseRow(
            val exerciseTitleThirdPartyRow: ExerciseTitleThirdPartyRow? = null,
            val exerciseTitleRow: ExerciseTitleRow? = null,
            val exerciseItemRow: List<ExerciseItemRow>? = null,
            val exerciseBottomRow: ExerciseItemBottom? = null
        )
    }
    // Google Fit
    private val fitOptions: FitOptions

    fun getRoutingData() = routingData

    fun getState(): State? = stateLiveData.value

    fun getFitOptionsValue() = fitOptions

    init {
        // The second addDataType argument is the access level (FitnessOptions.ACCESS_READ is 0,
        // ACCESS_WRITE is 1). Nutrition, calories expended and weight ask for both; step count
        // delta asks for reading only.
        fitOptions = FitOptions.builder()
            .addDataType(DataType.TYPE_NUTRITION, 1)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, 1)
            .addDataType(DataType.TYPE_WEIGHT, 1)
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, 0)
            .addDataType(DataType.TYPE_NUTRITION, 0)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, 0)
            .addDataType(DataType.TYPE_WEIGHT, 0)
            .build()
        // fitOptions is assigned first because, on viewModelScope's Dispatchers.Main.immediate,
        // this coroutine can start running before init returns. trackPageView waits until
        // loadData's result is in dataResult.
        viewModelScope.launch {
            dataResult.value = loadData(application as Application)
            trackPageView()
        }
    }

    /**
     * Index i is the bit for weekdayNames[i] and for box i of the defaults dialog. Each value is a
     * distinct power of two, so the seven OR to 127; the last index takes the lowest bit, 1.
     */
    fun getWeekdayValues(): IntArray = intArrayOf(2, 4, 8, 16, 32, 64, 1)

    /**
     * Chooses the no-connection text when Utils reports no network, otherwise the generic error
     * text, and shows it as a toast through routing.
     */
    private fun showErrorMessage() {
        val context = getApplication<Application>()
        val isConnectionNotAvailable = !Utils.isNetworkAvailable(getApplication<Application>())
        val error =
            context.getString(if (isConnectionNotAvailable) R.string.no_connection_error_message else R.string.error_string)
        routing.doToast(error)
    }

    /**
     * Only a linked account is tracked: missing credentials or an unlinked account end the call
     * here. Otherwise trackPageView2 runs on Dispatchers.Default.
     */
    private suspend fun trackPageView() {
        val applicationContext = getApplication<Application>().applicationContext
        val credentials = Credentials.load(applicationContext)
        if (credentials == null || !credentials.isLinked) {
            return
        }
        withContext(Dispatchers.Default) {
            trackPageView2()
        }
    }

    fun setDividerAnimating(isDividerAnimation: Boolean) {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(isDividerAnimating = isDividerAnimation)
    }

    fun setBottomSeparatorAlpha(alpha: Float) {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(bottomSeparatorAlpha = alpha)
    }

    fun navigateToSettings() {
        routing.goAppsAndDevices()
    }

    fun navigateToAddActivity() {
        routing.goExerciseAdd()
    }

    /**
     * Navigates to the activity recognition permission explanation.
     *
     * @param shouldShowExplanation whether the explanation should be shown
     */
    fun navigateToPermissionExplanation(shouldShowExplanation: Boolean) {
        routing.showCustomPermissionDialog(shouldShowExplanation)
    }

    /**
     * Runs ThirdPartyExerciseDataTask on Dispatchers.Default with the application context. Its
     * outcome is not read here, and state is not touched.
     */
    fun onActivityPermissionGranted() {
        viewModelScope.launch(Dispatchers.Default) {
            val thirdPartyExerciseDataTask = ThirdPartyExerciseDataTask()
            thirdPartyExerciseDataTask.run(getApplication<Application>().applicationContext)
        }
    }

    /**
     * Clears only fitReadResult; thirdPartySteps, thirdPartyCal and thirdPartyExerciseCalories
     * keep their values.
     */
    fun resetThirdPartyData() {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(fitReadResult = null)
    }

    /**
     * Toggles a single weekday in the weekday bitmask based on the checkbox state.
     */
    fun toggleWeekday(which: Int, isChecked: Boolean) {
        // which must be 0 to 6, or the array lookup throws. Checking ORs the bit in, so checking
        // twice changes nothing. Unchecking flips the bit with XOR: from 6 (masks 2 and 4),
        // unchecking index 0 (mask 2) leaves 4.
        val mask = getWeekdayValues()[which]
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = if (isChecked) {
            state.copy(weekdayChoices = state.weekdayChoices or mask)
        } else {
            state.copy(weekdayChoices = state.weekdayChoices xor mask)
        }
    }

    /** Resets weekdayChoices to zero. */
    fun clearWeekdayChoices() {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(weekdayChoices = 0)
    }

    fun onDefaultsDialogPositiveButtonClicked() {
        // Running in viewModelScope cancels the request along with the ViewModel.
        viewModelScope.launch {
            doSetDefaults()
        }
    }

    private suspend fun doSetDefaults() {
        // The callbacks share msg: onSuccess may fill msg[0], and onResult, which the use case
        // runs last, reads it.
        val msg = arrayOf<String?>(null)

        // The mask is read before the call, because onFinished clears weekdayChoices to 0 once the
        // gateway has returned.
        val exerciseWeekdayUseCase = ExerciseWeekdayUseCase.Params(stateLiveData.value?.weekdayChoices ?: 0)

        // The arguments are positional: onError, onSuccess, onFinished, onResult. The casts need
        // the use case to pass RemoteOpResult instances; any other AbstractResult throws
        // ClassCastException. After an error msg[0] stays null, so showSaveResult still shows the
        // default toast and closes the screen.
        exerciseSetDefault
            .execute(
                exerciseWeekdayUseCase,
                { v -> handleViewDataLoadError(v as RemoteOpResult) },
                { v -> captureErrorMessage(msg, v as RemoteOpResult) },
                { resetSelectionState() },
                { v -> showSaveResult(msg, v as RemoteOpResult) }
            )
    }

    /**
     * The debug line only marks calls made while a sync is pending; the error goes to routing
     * either way.
     */
    private fun handleViewDataLoadError(viewDataLoadError: RemoteOpResult) {
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug("SyleNorFragment", "before handle view data load error")
        }
        routing.handleRemoteOpError(viewDataLoadError)
    }

    private fun captureErrorMessage(
        msg: Array<String?>,
        exerciseSaveStatus: RemoteOpResult,
    ) {
        // Without additionalInfo, or without the key (Bundle.getString then gives null), msg[0]
        // stays null.
        val bundle = exerciseSaveStatus.additionalInfo
        if (bundle != null) {
            msg[0] = bundle.getString("others_info_key")
        }
    }

    private fun resetSelectionState() {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(weekdayChoices = 0)
    }

    private fun showSaveResult(
        msg: Array<String?>,
        exerciseSaveStatus: RemoteOpResult,
    ) {
        // A captured message counts only when it is longer than two characters, so "OK" falls
        // through to the default branch. That branch toasts the bundle's default-dialog text,
        // which may be null, and closes the screen. A longer message is toasted and the screen
        // stays open.
        if ((msg[0]?.length ?: 0) > 2) {
            routing.doToast(msg[0])
        } else {
            val bundle = exerciseSaveStatus.additionalInfo
            val extraBundle = bundle?.getString("others_default_dialog_msg_key")
            routing.doToast(extraBundle)
            routing.close()
        }
    }

    /**
     * Selects a new day and resets the third-party read result.
     */
    fun onDateSelected(c: Calendar) {
        // reloadData() runs last so that it happens after the new date is stored and the old day
        // and third-party read are cleared: a tracker's read of the new day then reloads it. The
        // old day's tracker kcal go too: the new day's load sets its own, when it has a tracker entry.
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(calendarSelectDay = CalendarDay(c))
        // Collapses both rows before the new day loads.
        resetViewFlags()
        // Stores the date that prepareData, validateWidgetCache, performReadGFData and
        // handleThirdPartyIntent read back through Utils.getSelectedDateInt.
        Utils.setSelectedDate(c)
        stateLiveData.value = checkNotNull(stateLiveData.value)
            .copy(currentDay = null, fitReadResult = null, thirdPartySteps = 0, thirdPartyCal = 0.0, thirdPartyActivitySource = null,
                thirdPartyExerciseCalories = 0)
        reloadData()
    }

    private fun clearStateIfEmpty() {
        val nonNullableState = stateLiveData.value
        // Collapses both rows when state is missing or activeExerciseHelper has no entries; only
        // activeExerciseHelper is checked.
        if (nonNullableState == null || nonNullableState.activeExerciseHelper?.entries.isNullOrEmpty()) {
            resetViewFlags()
        }
    }

    /** Collapses both exercise rows */
    fun resetViewFlags() {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(
            activeExerciseRowExpanded = false,
            nonActiveExerciseRowExpanded = false
        )
    }

    fun closeDiary() {
        routing.close()
    }

    /** Handles the result of a save (toast or reload) */
    fun onSaveClicked(resultCode: Int, msg: String) {
        // Code 0 closes the screen. Code 1 toasts msg when it is non-empty and otherwise reloads.
        // Any other code does nothing.
        when (resultCode) {
            0 -> routing.close()
            1 -> {
                if (!TextUtils.isEmpty(msg)) {
                    routing.doToast(msg)
                } else {
                    reloadData()
                }
            }
        }
    }

    /** Opens the clicked entry when a day and add types are available */
    fun onActivityEntryClicked(entry: ActivityEntry) {
        val nonNullableState = stateLiveData.value
        if (nonNullableState?.currentDay != null) {
            val addTypes = stateLiveData.value?.addTypes
            if (!addTypes.isNullOrEmpty()) {
                routing.showExerciseEditDialog(entry)
            }
        }
    }

    /** Called when a third-party intent broadcast is received; merges steps/calories into state. */
    fun handleThirdPartyIntent(intent: Intent?) {
        // A null intent becomes an empty one, so every extra takes its default: the selected date,
        // Int.MIN_VALUE steps, Double.MIN_VALUE kcal and GoogleFit as the source.
        val intentNonNull: Intent = if (intent != null) intent else Intent()
        val dateInt = intentNonNull.getIntExtra("others_date_int", Utils.getSelectedDateInt())
        val currentDateInt = Utils.getSelectedDateInt()
        // Int.MIN_VALUE marks missing steps. The steps >= 0 test below keeps such a broadcast from
        // touching the kcal total.
        val steps = intentNonNull.getIntExtra("others_third_party_steps", Int.MIN_VALUE)
        // Double.MIN_VALUE is the smallest positive double, not zero, so a missing kcal extra
        // never passes the cal == 0.0 tests.
        val cal = intentNonNull.getDoubleExtra("others_third_party_calories", Double.MIN_VALUE)
        val activitySourceId = intentNonNull.getIntExtra(
            "others_third_party_activity_source", ActivitySource.GoogleFit.toCustomOrdinal()
        )
        val activitySource: IActivitySource = ActivitySource.fromCustomOrdinal(activitySourceId)

        // Broadcasts for any date other than the selected one are ignored.
        if (dateInt == currentDateInt) {
            val currentDay = stateLiveData.value?.currentDay
            // Values are merged into state without a reload when the loaded day already comes from
            // the same source, the tracker's day is empty, or, but for Health Connect, whose save
            // stores such a day, it has a zero in steps or kcal (nothing saved, so a reload reads the
            // same day again); otherwise (a bare broadcast too) the day is reloaded.
            if (currentDay != null && (currentDay.isSameActivitySource(activitySource) || steps == 0 && cal == 0.0 ||
                    activitySource !== ActivitySource.GoogleHealthConnect && (steps == 0 || cal == 0.0))) {
                // A read of the day's own source (with figures, not the source's bare broadcast)
                // also replaces the tracker's share of the day's total, by performReadGFData's rule,
                // so the total agrees with the row.
                if (currentDay.isSameActivitySource(activitySource) && steps >= 0) {
                    // Reads the old tracker share before the next line replaces it, and changes
                    // currentDay in place. With totalKCal 2000, an old share of 300 and cal 450.7,
                    // the total becomes 2000 + 450 - 300 = 2150, since toInt drops the fraction.
                    currentDay.totalKCal += cal.toInt() - checkNotNull(stateLiveData.value).thirdPartyExerciseCalories
                    stateLiveData.value = checkNotNull(stateLiveData.value).copy(thirdPartyExerciseCalories = cal.toInt())
                }
                // Steps, kcal and source are stored on this branch even when the total was left
                // alone.
                stateLiveData.value = checkNotNull(stateLiveData.value)
                    .copy(thirdPartySteps = steps, thirdPartyCal = cal, thirdPartyActivitySource = activitySource)
            } else {
                // The reloaded day is read from its tracker afresh: the last Fit reading does not
                // stand for it (after a switch from Google Fit it kept Fit's figures).
                resetThirdPartyData()
                reloadData()
            }
        }
    }

    /**
     * Toggles the expansion of the active or the non-active exercise row.
     */
    fun updateExerciseRowState(isActiveExercise: Boolean) {
        toggleExerciseRowExpansion(isActiveExercise)
    }

    /**
     * Saves the current day.
     */
    fun onExerciseSaveClicked() {
        viewModelScope.launch {
            // Nothing is saved while no day is loaded. On success, the data-changed broadcast goes
            // out before any toast and before the close; on failure, routing handles the error.
            val currentDay = stateLiveData.value?.currentDay ?: return@launch
            exerciseSaveDay.execute(
                { status ->
                    val message = status.additionalInfo?.getString("toastMessageKey")
                    BroadcastSupport.sendDataChangedBroadcast(getApplication<Application>().applicationContext)
                    if (!TextUtils.isEmpty(message)) routing.doToast(message)
                    routing.close()
                },
                { handleViewDataLoadError(it) }
            )
        }
    }

    /**
     * Shows the weekday picker when a day and add types are available.
     */
    fun saveWeekdayPreferences() {
        val currentDay = stateLiveData.value?.currentDay
        val addTypesValue = stateLiveData.value?.addTypes

        // buildWeekdaySelection may write today's bit into weekdayChoices before the dialog shows,
        // so doSetDefaults would send that bit even without further clicks.
        if (currentDay != null && !addTypesValue.isNullOrEmpty()) {
            val weekdaysList = getWeekdayNames().toList()
            val weekDaysBoolean = buildWeekdaySelection()
            routing.showDefaultsDialog(weekdaysList.toTypedArray(), weekDaysBoolean)
        }
    }

    /*
     * When no weekday is selected yet, today is preselected.
     */
    private fun buildWeekdaySelection(): BooleanArray {
        val voidSelection = stateLiveData.value?.weekdayChoices == 0
        val todayIndex = if (voidSelection) findTodayWeekdayIndex() else Int.MIN_VALUE

        val weekdayValues = getWeekdayValues()
        val result = BooleanArray(weekdayValues.size)
        // voidSelection is fixed before the loop, and only one index matches todayIndex, so today
        // is preselected at most once even though weekdayChoices changes mid-loop. With choices 5,
        // indices 1 (mask 4) and 6 (mask 1) are checked. With choices 0 and today at index 2,
        // weekdayChoices becomes 8 and only box 2 is checked. If today is not found
        // (Int.MIN_VALUE), no box is checked and choices stay 0.
        weekdayValues.forEachIndexed { index, mask ->
            when {
                ((stateLiveData.value?.weekdayChoices ?: 0) and mask) > 0 -> result[index] = true
                voidSelection && index == todayIndex -> {
                    stateLiveData.value = checkNotNull(stateLiveData.value).copy(weekdayChoices = mask)
                    result[index] = true
                }
            }
        }
        return result
    }

    /**
     * get the localized weekday names.
     */
    private fun getWeekdayNames(): Array<out String> {
        // requireNoNulls throws IllegalArgumentException when any name is null.
        return LocaleHelper.weekdayNames.requireNoNulls()
    }

    /**
     * find the today is in the weekday value array's index.
     *
     * @return the index of today in the weekdayValues array.if not found return Integer.MIN.
     */
    private fun findTodayWeekdayIndex(): Int {
        val weekdayNames = getWeekdayNames()
        // The resource format must produce the same strings as weekdayNames, because the
        // match is a case-insensitive string comparison in the app time zone.
        val dateFormat = SimpleDateFormat(getApplication<Application>().applicationContext.getString(R.string.today_day_of_week_format)).apply {
            timeZone = Utils.getDeviceTimeZone()
        }
        val todayDayOfWeek = dateFormat.format(Utils.getTodayCalendar().time)
        // The first weekday name equal to today's text, ignoring case, gives the index, which is
        // also used to index getWeekdayValues.
        for (day in weekdayNames.indices) {
            if (weekdayNames[day].compareTo(todayDayOfWeek, ignoreCase = true) == 0) {
                return day
            }
        }
        return Int.MIN_VALUE
    }

    private suspend fun oldLoadViewData3(context: Context) {
        // The selected date's CommonVariables supply the max weigh-in id, or 0 when there is no
        // widget data. The credentials stored here are what handleCredentialsAction checks.
        val firstDayOfWeek = Utils.getSelectedDateInt()
        val maxWeighInId = CommonVariables.getOrCreateInstance(firstDayOfWeek).widgetData?.getMaxWeighInId()
            ?: 0L
        val credentials = Credentials.load(context)
        withContext(Dispatchers.Main) {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                maxWeighInId = maxWeighInId,
                credentials = credentials
            )
        }
    }

    private suspend fun oldLoadViewData2(context: Context) {
        val addTypes = stateLiveData.value?.addTypes

        // Reload the activity types when none are known or the stored collection is not usable
        val shouldUseDefaults = (addTypes?.isEmpty() == true) || ActivityTypeCollection.refresh(context) != true

        // isEmpty() == true holds only for an empty array, and then refresh is not called at all.
        // A refresh counts as successful only when it returns true, so false and null both trigger
        // the reload.
        if (shouldUseDefaults) {
            ActivityTypeCollection.clearCache(context)

            // filterNotNull drops null types before they reach state.
            val items = ActivityType.getItems(context).filterNotNull().toTypedArray()
            withContext(Dispatchers.Main) {
                stateLiveData.value = checkNotNull(stateLiveData.value).copy(addTypes = items)
            }
        }

        // Reads the nonActiveExerciseHelper that updateActiveExerciseCalories just built. Its
        // totals are kept and only its entries go through sortEntries; the placeholders carry 0
        // minutes and 0 kcal, so the totals stay correct.
        val helper = stateLiveData.value?.nonActiveExerciseHelper
        val totalKcal = helper?.totalKcal ?: 0
        val totalMinutes = helper?.totalMinutes ?: 0
        val entries = helper?.entries?.filterIsInstance<ActivityEntry>() ?: emptyList()
        val sortedEntries = sortEntries(entries, context.applicationContext)
        withContext(Dispatchers.Main) {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                nonActiveExerciseHelper = ActiveExerciseHelper(
                    totalKcal = totalKcal,
                    totalMinutes = totalMinutes,
                    entries = sortedEntries
                )
            )
        }
    }

    private suspend fun oldLoadViewData(ctx: Context, currentDay: ActivityDay) {
        oldLoadViewData3(ctx)
        // Only a day with a stored source updates the app's source, and the value applied is
        // currentActivitySource.
        if (currentDay.activitySource != null) {
            var activitySource: IActivitySource? = currentDay.currentActivitySource
            // An AppleHealth source is replaced by Selrobex after the account settings are
            // refreshed, and that replacement is what gets stored.
            if (ActivitySource.AppleHealth == activitySource) {
                CommunicationHelper.AccountSettings.resetActivitySource(ctx)
                activitySource = ActivitySource.Selrobex
            }
            activitySource?.setAsActivitySource(ctx)
        }
        withContext(Dispatchers.Main) {
            // The split writes LiveData, so it runs on Main. oldLoadViewData2 then reads its
            // nonActiveExerciseHelper, and clearStateIfEmpty reads its activeExerciseHelper, so
            // this step must come before both.
            updateActiveExerciseCalories(currentDay)
        }
        oldLoadViewData2(ctx)
        validateWidgetCache(ctx, currentDay)
        withContext(Dispatchers.Main) {
            clearStateIfEmpty()
            // The tracker read starts on Main; performReadGFData moves its blocking work to IO
            // itself.
            readFromThirdPartyTracker()
        }
    }

    /** Makes sure the day always holds a sleeping and a resting entry, sleeping first */
    private suspend fun sortEntries(oldEntries: List<ActivityEntry>, ctx: Context): List<ActivityEntry> {
        val entries = oldEntries.toMutableList()
        val size = entries.size
        // isKilojoules is suspend, which is why this function is suspend. The flag goes to each
        // new entry's constructor.
        val isMetric = dataStoreManager.isKilojoules(ctx)
        // Type 1 entries are named Sleeping and type 2 entries Resting, each with 0 minutes and 0
        // kcal. An empty list gets both. A single entry gets Resting appended when it is type 1;
        // otherwise Sleeping goes in front, so [type 5] becomes [Sleeping, type 5]. Two entries
        // are swapped when the first is not type 1. Three or more come back unchanged.
        when (size) {
            0 -> {
                val sleeping = ActivityEntry(ctx, isMetric)
                sleeping.typeId = 1L
                sleeping.name = "Sleeping"
                sleeping.minutes = 0
                sleeping.kCal = 0
                entries.add(sleeping)
                val resting = ActivityEntry(ctx, isMetric)
                resting.typeId = 2L
                resting.name = "Resting"
                resting.minutes = 0
                resting.kCal = 0
                entries.add(resting)
            }
            1 -> {
                if (entries[0].typeId == 1L) {
                    val resting = ActivityEntry(ctx, isMetric)
                    resting.typeId = 2L
                    resting.name = "Resting"
                    resting.minutes = 0
                    resting.kCal = 0
                    entries.add(resting)
                } else {
                    val sleeping = ActivityEntry(ctx, isMetric)
                    sleeping.typeId = 1L
                    sleeping.name = "Sleeping"
                    sleeping.minutes = 0
                    sleeping.kCal = 0
                    entries.add(0, sleeping)
                }
            }
            2 -> {
                if (entries[0].typeId != 1L) {
                    Collections.swap(entries, 0, 1)
                }
            }
        }
        return entries
    }

    private suspend fun validateWidgetCache(ctx: Context, day: ActivityDay?) {
        // Nothing happens without a day.
        day ?: return

        val currentDateInt = Utils.getSelectedDateInt()
        val commonVariables = CommonVariables.getOrCreateInstance(currentDateInt)
        val activitySource = dataStoreManager.getActivitySource(ctx)
        val isWeightMin = day.isAccuracyNone
        val isSelroBexActivitySource = ActivitySource.Selrobex == activitySource

        // The Fit and Health Connect write runs before the widget step, whichever widget branch
        // follows.
        saveToGoogleFitAndGoogleHealthConnect(
            ctx,
            day,
            currentDateInt,
            isWeightMin,
            isSelroBexActivitySource
        )

        val widgetData = commonVariables.widgetData
        // Both branches send the same update broadcast. Only when the cached widget data does not
        // match the day is it read again and stored first.
        if (null != widgetData && widgetData.matchesActivityDay(day))
            BroadcastSupport.sendWidgetUpdate(ctx, Utils.getSelectedDateInt(), MealType.All, true)
        else {
            // Kept in the store, where the Me tab reads the day when the broadcast below reloads it.
            val breakfast =
                WidgetData.get(ctx, currentDateInt, isCached = true)
            commonVariables.setWidgetData(ctx, breakfast, true)
            BroadcastSupport.sendWidgetUpdate(ctx, Utils.getSelectedDateInt(), MealType.All, true)
        }
    }

    private suspend fun saveToGoogleFitAndGoogleHealthConnect(
        ctx: Context,
        day: ActivityDay,
        currentDateInt: Int,
        isNoneAccuracy: Boolean,
        isSelroBexActivitySource: Boolean
    ) {
        // Writes only when the app's source is Selrobex and the day's accuracy is not none. Each
        // write has its own try, so a Fit failure still lets Health Connect be written. Failures
        // are logged and not rethrown.
        if (isSelroBexActivitySource && !isNoneAccuracy) {
            val calories = day.totalKCal

            // try to save with google fit
            try {
                FitSupport.syncCaloriesExpended(ctx, calories.toDouble(), currentDateInt)
            } catch (e: Exception) {
                Logger.error("Exercise", e)
            }

            // try to save with google health connect
            try {
                HealthConnectHelperFactory().create(ctx).writeCalories(currentDateInt, calories)
            } catch (e: Exception) {
                Logger.error("Exercise", e)
            }
        }
    }

    override suspend fun prepareData(context: Context) {
        try {
            // When there is no day for the selected date, loading ends with state unchanged.
            val day = ActivityDay.search(context.applicationContext, Utils.getSelectedDateInt()) ?: return
            // While oldLoadViewData runs, state.currentDay still holds the day loaded before (none
            // after a date change); the new day is stored only after it returns.
            oldLoadViewData(context.applicationContext, day)
            // Main.immediate writes at once when already on the main thread instead of dispatching
            // again.
            withContext(Dispatchers.Main.immediate) {
                stateLiveData.value = checkNotNull(stateLiveData.value).copy(currentDay = day)
            }
        } catch (e: Exception) {
            // The error toast is shown, then the exception is rethrown to whoever called
            // prepareData.
            showErrorMessage()
            throw e
        }
    }

    private fun updateActiveExerciseCalories(currentDay: ActivityDay) {
        // Custom-type entries fill nonActiveEntries and the totalActive sums; all other
        // non-special entries fill activeEntries and the totalNonActive sums. Despite the crossed
        // names, each helper gets the totals of its own list.
        val activeEntries = mutableListOf<ActivityEntry>()
        val nonActiveEntries = mutableListOf<ActivityEntry>()
        var totalActiveDuration = 0
        var totalNonActiveDuration = 0
        var totalActiveCalories = 0
        var totalNonActiveCalories = 0

        for (entry in currentDay.entries) {
            // The checks run in order, so an entry that is both custom and special counts as
            // custom. A special entry only sets thirdPartyExerciseCalories and joins no list; if
            // there are several, the last one wins, and if there is none, the old value stays.
            // Example: custom 30 min/100 kcal, other 45 min/300 kcal and special 250 kcal give
            // activeExerciseHelper 45/300, nonActiveExerciseHelper 30/100 and a tracker share of
            // 250.
            when {
                entry.getIsCustomType() -> {
                    nonActiveEntries.add(entry)
                    totalActiveDuration += entry.minutes
                    totalActiveCalories += entry.getCalories()
                }
                entry.isSpecialTypeId -> {
                    stateLiveData.value = checkNotNull(stateLiveData.value).copy(thirdPartyExerciseCalories = entry.getCalories())
                }
                else -> {
                    activeEntries.add(entry)
                    totalNonActiveDuration += entry.minutes
                    totalNonActiveCalories += entry.getCalories()
                }
            }
        }

        stateLiveData.value = checkNotNull(stateLiveData.value).copy(
            activeExerciseHelper = ActiveExerciseHelper(totalMinutes = totalNonActiveDuration, totalKcal = totalNonActiveCalories, entries = activeEntries),
            nonActiveExerciseHelper = ActiveExerciseHelper(totalMinutes = totalActiveDuration, totalKcal = totalActiveCalories, entries = nonActiveEntries)
        )
    }

    private suspend fun readFromThirdPartyTracker() {
        // Compares today, not the selected date, with the pedometer's last sync date. The read
        // stops when that sync date lies after today, for example today 5 and last sync 6.
        val currentDateInt = Utils.getTodayDateInt()
        val pedometerLastSyncDateInt = dataStoreManager.getPedometerLastSyncDateInt(getApplication<Application>().applicationContext).toInt()

        val activitySource = dataStoreManager.getActivitySource(getApplication<Application>().applicationContext)

        if (currentDateInt < pedometerLastSyncDateInt) {
            return
        }

        // Google Fit is read here, while Samsung Health and Health Connect reads start through
        // routing. Any other source reads nothing.
        if (ActivitySource.GoogleFit != activitySource) {
            if (ActivitySource.SamsungHealth == activitySource) {
                routing.startSamsungHealthReadSupport()
            } else if (ActivitySource.GoogleHealthConnect == activitySource) {
                routing.startGoogleHealthReadSupport(googleHealthConnectHelper)
            }
        } else {
            createTestClient()
        }
    }

    private suspend fun createTestClient() {
        try {
            val currentAccount =
                GoogleSignIn.getAccountForExtension(getApplication<Application>().applicationContext, fitOptions)
            // Without Fit permission for the account, routing asks for it and nothing is read.
            // Every exception here is dropped.
            if (!GoogleSignIn.hasPermissions(currentAccount, fitOptions)) {
                routing.requestGooglePermissions(currentAccount)
                return
            }
            performReadGFData()
        } catch (e: Exception) {
            // noop
        }
    }

    private suspend fun performReadGFData() {
        try {
            // As in ExerciseReadGFSpecificDateUseCaseImpl, the Fit read runs on the IO dispatcher: it blocks on its tasks and refuses the main thread.
            val fitReadResult = withContext(Dispatchers.IO) {
                // rescheduleReminder, called for the selected date, supplies the RangeValues used
                // as the Fit read.
                CallbackHolder.callback.rescheduleReminder(getApplication<Application>().applicationContext, Utils.getSelectedDateInt())
            }
            // fitReadResult is stored even when it is null, before the kcal step.
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(fitReadResult = fitReadResult)
            // During the first load after a date change, currentDay is still null here, so only
            // fitReadResult changes.
            if (fitReadResult != null && stateLiveData.value?.currentDay != null) {
                val thirdPartyExerciseCalories = fitReadResult.getMinValue()
                // Replaces the old tracker share with getMinValue: a total of 2000, an old share
                // of 300 and a min of 450 give 2150.
                val exerciseCalories =
                    (stateLiveData.value?.currentDay?.totalKCal ?: 0) - (stateLiveData.value?.thirdPartyExerciseCalories ?: 0) + thirdPartyExerciseCalories
                val currentDay = stateLiveData.value?.currentDay
                currentDay?.totalKCal = exerciseCalories
                stateLiveData.value = checkNotNull(stateLiveData.value).copy(currentDay = currentDay, thirdPartyExerciseCalories = thirdPartyExerciseCalories)
            }
        } catch (e: Exception) {
            // noop
        }
    }

    fun performReadGFDataFor(specificDateInt: Int) {
        viewModelScope.launch {
            val readGFParams = ThirdPartyExerciseUseCase.Params(specificDateInt)
            // Read failures are ignored; a successful result goes to updateStateWith.
            exerciseReadGFSpecificDate.execute(
                readGFParams,
                { },
                { updateStateWith(it) }
            )
        }
    }

    private fun updateStateWith(fitReadResult: RangeValues?) {
        // A null result or a missing day leaves state untouched, fitReadResult included. Otherwise
        // the same swap as in performReadGFData applies, for example 2000 + 450 - 300 = 2150,
        // written into currentDay in place.
        fitReadResult?.also {
            if (stateLiveData.value?.currentDay != null) {
                val thirdPartyExerciseCalories = it.getMinValue()
                val previousExerciseCalories = stateLiveData.value?.currentDay?.totalKCal
                val exerciseCalories = (previousExerciseCalories ?: 0).plus(thirdPartyExerciseCalories).minus(stateLiveData.value?.thirdPartyExerciseCalories ?: 0)

                stateLiveData.value?.currentDay?.totalKCal = exerciseCalories

                stateLiveData.value = checkNotNull(stateLiveData.value).copy(thirdPartyExerciseCalories = thirdPartyExerciseCalories, fitReadResult = it)
            }
        }
    }

    fun handleCredentialsAction() {
        val nonNullableState = stateLiveData.value
        // Nothing happens while state holds no credentials. A linked account opens apps and
        // devices; any other account opens the register splash.
        if (nonNullableState?.credentials == null) {
            return
        }
        val credentials = getState()?.credentials
        if (credentials?.isLinked == true) {
            routing.goAppsAndDevices()
        } else {
            routing.goNewRegisterSplash()
        }
    }

    /**
     * Expands the active exercise row and reloads the view data.
     */
    fun expandActiveExerciseRow() {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(activeExerciseRowExpanded = true)
        reloadData()
    }

    private fun toggleExerciseRowExpansion(isActiveExercise: Boolean) {
        // Flips only the named row: with isActiveExercise true, (false, true) becomes (true,
        // true).
        val currentState = checkNotNull(stateLiveData.value)
        val currentActiveRowExpandedValue = currentState.activeExerciseRowExpanded

        stateLiveData.value = currentState.copy(
            activeExerciseRowExpanded = if (isActiveExercise) !currentActiveRowExpandedValue else currentActiveRowExpandedValue,
            nonActiveExerciseRowExpanded = if (!isActiveExercise) !currentState.nonActiveExerciseRowExpanded else currentState.nonActiveExerciseRowExpanded
        )
    }

    companion object
}
