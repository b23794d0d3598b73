/*
 * Backs a weigh-in screen by keeping one mutable State in LiveData and publishing a ViewState
 * derived from it through WeighInStateMapper. Every handler replaces the whole State with a copy,
 * so observers see a new object on each change. prepareData fills the first real State from the
 * stored account JSON, the saved credentials and the saved-state launch arguments. Text, button,
 * long-press, focus and date handlers adjust the value and focus flags. onSave checks the input
 * and then saveWeight computes BMI warnings and either shows them, updates the goal through a use
 * case, or ends the screen with a result Intent. Deleting also goes through a use case, and
 * routing carries all navigation, dialogs and toasts.
 */
package com.selrobex.android.features.feature_weight.view_model

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.R.string as StringIds
import app.viewmodel.ReactorView
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.DomainObjectFactory
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_weight.mapper.WeighInStateMapper
import com.selrobex.android.features.feature_weight.usecase.AccountDeleteWeight
import com.selrobex.android.features.feature_weight.usecase.AccountUpdateGoalWeight
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable
import java.util.Calendar
import java.util.HashMap

/**
 * appContext is cast to Application, so it must be the application context; passing an Activity
 * context would throw a ClassCastException here.
 */
class SolriLorViewModel(
    appContext: Context,
    private val routing: ReactorView,
    private val dsManager: SuspendDataStore,
    private val iterableHelper: IterableHelper,
    private val accountUpdateGoalWeight: AccountUpdateGoalWeight,
    private val accountDeleteWeight: AccountDeleteWeight,
    private val stateHandle: SavedStateHandle
) : AbstractViewModel(appContext as Application) {

    /**
     * Starts as a non-null placeholder State, so the checkNotNull calls in the handlers hold even
     * before prepareData has published the real values.
     */
    private val _weighInState =
        MutableLiveData(
            State(
                credentials = null,
                localDateInt = 0,
                isSaveEnabled = false,
                isSaving = false,
                isDeleting = false,
                isFromNewsFeedV2 = false,
                currentValue = 0.0,
                repeatDelay = 0,
                note = "",
                warnings = null,
                account = null,
                weightType = null,
                weightRecordsMapping = HashMap(),
                clearFocusFromInputViews = false,
                isWeightInputOnFocus = false,
                isJournalEntryInputOnFocus = false,
                currentInputValue = null,
            )
        )
    private val stateMapper = WeighInStateMapper(appContext)
    /**
     * Recomputed from each new State through the mapper, so UI code should observe this and never
     * read _weighInState directly.
     */
    val viewState: LiveData<ViewState> =
        _weighInState.transformLiveData(
            stateMapper::toViewState
        )

    /**
     * Exposes the routing object's event stream so the screen can act on the navigation requests
     * this class makes.
     */
    val routingFlow = routing.events

    init {
        // Whatever loadData returns is stored in dataResult once the load coroutine finishes.
        viewModelScope.launch {
            dataResult.value = loadData(appContext as Application)
        }
    }

    /**
     * Makes one 0.1 step down. The ctx and EditText arguments are not read, and the value shown
     * changes only through the State update.
     */
    private suspend fun decreaseNumber(ctx: Context, weightValueEditText: EditText?) {
        val currentDataState = getCurrentState() ?: return
        // The bound is checked on the snapshot before the step, so a value of 0.0 or less stops
        // further decrements.
        if (currentDataState.currentValue <= 0.0) return
        // LiveData.value may only be set on the main thread, and immediate avoids a redispatch
        // when the caller is already there. The latest value is re-read inside, so a concurrent
        // change is not lost.
        withContext(Dispatchers.Main.immediate) {
            val latestState = checkNotNull(_weighInState.value)
            _weighInState.value =
                latestState.copy(
                    currentValue = latestState.currentValue - 0.1
                )
        }
    }

    /**
     * Repeats decrements while the button stays pressed, calling itself after each delay, and
     * stops once the view is released or the state is gone.
     */
    private suspend fun decreaseWeightLooper(
        context: Context,
        clickedView: View,
        weightValueEditText: EditText?
    ) {
        val currentDataState = getCurrentState()
        // A null State ends the loop before any step is made.
        val repeatDelay = currentDataState?.repeatDelay ?: return

        if (clickedView.isPressed) {
            decreaseNumber(context, weightValueEditText)
            // The delay shrinks by 3 ms per step while it is above 20. Starting from the
            // long-press value of 100 it goes 100, 97, … 22, 19 and then stays at 19, so the
            // repeat speeds up over the first 27 steps.
            if (repeatDelay > 20) {
                val latestState = checkNotNull(_weighInState.value)
                _weighInState.value =
                    latestState.copy(
                        repeatDelay = latestState.repeatDelay - 3
                    )
            }
            // Uses the delay read before this step's decrement, so the first wait is 100 ms and
            // the second is 97 ms.
            delay(currentDataState.repeatDelay.toLong())
            decreaseWeightLooper(context, clickedView, weightValueEditText)
        }
    }

    /**
     * Mirror of decreaseNumber: it adds 0.1 unless the snapshot value has already reached 999.9.
     */
    private suspend fun increaseNumber(ctx: Context, weightValueEditText: EditText?) {
        val currentDataState = getCurrentState() ?: return
        if (currentDataState.currentValue >= 999.9) return
        withContext(Dispatchers.Main.immediate) {
            val latestState = checkNotNull(_weighInState.value)
            _weighInState.value =
                latestState.copy(
                    currentValue = latestState.currentValue + 0.1
                )
        }
    }

    /**
     * Same looping and delay schedule as decreaseWeightLooper, but each step increases the value.
     */
    private suspend fun increaseWeightLooper(
        context: Context,
        clickedView: View,
        weightValueEditText: EditText?
    ) {
        val currentDataState = getCurrentState()
        val repeatDelay = currentDataState?.repeatDelay ?: return

        if (clickedView.isPressed) {
            increaseNumber(context, weightValueEditText)
            if (repeatDelay > 20) {
                val latestState = checkNotNull(_weighInState.value)
                _weighInState.value =
                    latestState.copy(
                        repeatDelay = latestState.repeatDelay - 3
                    )
            }
            delay(currentDataState.repeatDelay.toLong())
            increaseWeightLooper(context, clickedView, weightValueEditText)
        }
    }

    /**
     * Keeps currentValue in step with typed text, clamped to the range 0.0 to 999.9. For example,
     * typing 1200 stores 999.9 and a negative number stores 0.0.
     */
    fun onWeightTextChanged(s: Editable?, weightValueEditText: EditText) {
        s ?: return
        try {
            // Parsing can throw on text that is not a number; the catch below then leaves the
            // previous currentValue in place.
            var value: Double = Utils.getDoubleValue(weightValueEditText)

            if (value > 999.9) {
                value = Utils.roundTo(999.9, 1)
            } else if (value < 0) {
                value = Utils.roundTo(0.0, 1)
            }
            _weighInState.value =
                checkNotNull(_weighInState.value).copy(
                    currentValue = value
                )
        } catch (_: Exception) {
            // Swallow - bad weigh in values are ignored
        }
    }

    /**
     * The caller has already checked the input. The State passed in is the snapshot taken when
     * Save was pressed, so later edits do not affect this save.
     */
    private suspend fun saveWeight(
        currentState: State,
        rawWeightValue: Double,
        journalEntryText: String,
        showWarnings: Boolean
    ) {
        val currentAccount = currentState.account ?: return
        val app = getApplication<Application>()
        val heightCm: Double = currentAccount.heightCm
        val measure = currentAccount.weightMeasure

        // For pound accounts the stepped currentValue is converted with lbsToKgs before being
        // wrapped in finalInputWeight. Other measures use the value as it is.
        val inputValue = when (measure) {
            WeightMeasure.Lb -> Weight.lbsToKgs(currentState.currentValue)
            else -> currentState.currentValue
        }
        val finalInputWeight = Weight(measure, inputValue)

        // The weight being edited comes from the input and the other one from the account. The
        // block below then replaces the edited side with rawWeightValue read from the text field.
        var currentWeight =
            if (WeightType.CURRENT == currentState.weightType) finalInputWeight else currentAccount.getCurrentWeight()
        currentAccount.getWeightRecordsUpTo(Utils.getScreenDensity())
        var goalWeight =
            if (WeightType.GOAL == currentState.weightType) finalInputWeight else currentAccount.getGoalWeight()
        // GOAL replaces the goal weight; every other type, START and null included, replaces the
        // current weight. Kg accounts read the raw value as kilograms and all others as pounds.
        if (WeightType.GOAL == currentState.weightType) {
            goalWeight =
                if (measure == WeightMeasure.Kg) Weight.fromKgs(rawWeightValue) else Weight.fromLbs(
                    rawWeightValue
                )
        } else {
            currentWeight =
                if (measure == WeightMeasure.Kg) Weight.fromKgs(rawWeightValue) else Weight.fromLbs(
                    rawWeightValue
                )
        }
        val height = Height.createFromCm(heightCm)
        // The warnings are written into the snapshot's var field and not published through
        // LiveData, so observers of viewState are not notified of them.
        currentState.warnings = Weight.getBmiWarnings(
            app,
            currentWeight,
            goalWeight,
            height
        )
        // When warnings exist and showWarnings is true, the dialog is shown and the save stops. A
        // second call with showWarnings false goes past this check.
        if (showWarnings && !currentState.warnings.isNullOrEmpty()) {
            routing.showWarningDialog(currentState.warnings ?: listOf())
            return
        }

        // The GOAL branch saves on the server through the use case and stays on the screen until
        // that finishes. Every other type hands the values back to the caller and finishes the
        // screen.
        when (currentState.weightType) {
            WeightType.GOAL -> {
                // Also records the goal and the amount to lose against the account's start weight
                // in IterableHelper.
                iterableHelper.setGoalWeightKg(finalInputWeight.kgs)
                iterableHelper.setWeightToLoseKg(
                    IterableHelper.difference(currentAccount.startWeightKg, finalInputWeight.kgs)
                )
                updateGoalWeight(
                    currentState = currentState,
                    newGoalWeightKg = finalInputWeight.kgs
                )
            }

            else -> {
                // The current weight in kilograms comes from the raw field value, not from
                // finalInputWeight.
                val currentWeightKg = currentWeight.kgs
                returnWeighInResult(
                    currentState = currentState,
                    currentKg = currentWeightKg,
                    goalKg = goalWeight.kgs,
                    journal = journalEntryText,
                    isStartWeight = WeightType.START == currentState.weightType,
                    weighInDateInt = currentState.localDateInt,
                )
            }
        }
    }

    fun showFullHistory() {
        routing.showFullHistory()
    }

    /**
     * Returns quietly when a delete is already running, when the account has at most one weight
     * record (a null account counts as zero), or when the saved credentials exist but are
     * inactive, in which case the weigh-in screen is shown.
     */
    private suspend fun startAsyncAccountDelete(currentState: State, targetDateInt: Int) {
        if (currentState.isDeleting) return
        val currentAccount = currentState.account
        if ((currentAccount?.weightRecords?.size ?: 0) <= 1) return
        val credentials =
            Credentials.load(getApplication<Application>())
        if (credentials != null
            && !credentials.isActive()
        ) {
            routing.showWeighIn()
            return
        }

        // isDeleting is set before the use case starts so that a second call hits the guard above;
        // both callbacks reset it.
        _weighInState.value =
            checkNotNull(_weighInState.value).copy(
                isDeleting = true
            )
        val input = AccountDeleteWeight.Params(targetDateInt)
        // The use case reports back through the two callbacks: one handles a RemoteOpResult and
        // the other does the refresh work.
        accountDeleteWeight.execute(
            input = input,
            finishOnUI = ::handleDeleteResult,
            accommodateResponse = ::notifyAccountDeleted,
        )
    }

    /**
     * Clears the deleting flag, then broadcasts a refresh and refreshes the screen so other views
     * pick up the removed record.
     */
    private fun notifyAccountDeleted() {
        _weighInState.value =
            checkNotNull(_weighInState.value).copy(
                isDeleting = false
            )
        BroadcastSupport.sendRefreshBroadcast(getApplication<Application>())
        routing.refresh()
    }

    /**
     * Clears the deleting flag and passes the result to routing's server-error handling.
     */
    private fun handleDeleteResult(result: RemoteOpResult) {
        _weighInState.value =
            checkNotNull(_weighInState.value).copy(
                isDeleting = false
            )
        routing.handleServerError(result)
    }

    /**
     * Returns the current State, which can be null to callers even though it is set at
     * construction.
     */
    fun getCurrentState() = _weighInState.value

    /**
     * Loads the weight and note stored for the picked day from weightRecordsMapping, which is
     * keyed by date int.
     */
    fun onDateSelected(selectedDate: Calendar?) {
        // Goes on only when the date is non-null and the weight type is neither CURRENT nor GOAL;
        // a null type also counts as unsupported.
        if (!isUnsupportedWeightType() || selectedDate == null) return

        val dayOfYear = Utils.toDateInt(selectedDate)
        val recordMapping = getCurrentState()?.weightRecordsMapping
        val selectedRecord =
            recordMapping?.getOrElse(dayOfYear) { null }

        val dataState = checkNotNull(_weighInState.value)
        // For pound accounts the stored amount goes through lbsToKgs. A day with no record sets
        // currentValue to Double.MIN_VALUE.
        val newWeight = selectedRecord?.amount?.let {
            return@let if (WeightMeasure.Lb == dataState.account?.weightMeasure) {
                Weight.lbsToKgs(it)
            } else {
                it
            }
        } ?: Double.MIN_VALUE
        // A missing record also clears the note.
        val newNote = selectedRecord?.entryName ?: ""

        _weighInState.value =
            dataState.copy(
                currentValue = newWeight,
                note = newNote,
            )
    }

    /**
     * Sends the new goal in kilograms through the use case. Success broadcasts a diary refresh and
     * navigates back; the result callback passes errors to routing.
     */
    private suspend fun updateGoalWeight(currentState: State, newGoalWeightKg: Double) {
        // Nothing in this class sets isSaving, so this check only blocks a State that arrives with
        // it already set.
        if (currentState.isSaving) return
        accountUpdateGoalWeight.execute(
            input = AccountUpdateGoalWeight.Params(newGoalWeightKg),
            finishOnUI = ::handleGoalResult,
            accommodateResponse = ::refreshAfterGoalUpdate,
        )
    }

    /**
     * Refreshes the diary before navigating back, so the screen returned to shows the new goal.
     */
    private fun refreshAfterGoalUpdate() {
        val broadcastContext = getApplication<Application>()
        BroadcastSupportHolder.broadcastSupport.broadcastDiaryRefresh(broadcastContext)
        routing.navigateBack()
    }

    private fun handleGoalResult(result: RemoteOpResult) {
        routing.handleServerError(result)
    }

    /**
     * Ends the screen with an Intent result. A start weight updates the start value and the amount
     * to lose in IterableHelper; any other weight updates only the current weight there.
     */
    private suspend fun returnWeighInResult(
        currentState: State,
        currentKg: Double,
        goalKg: Double,
        journal: String,
        isStartWeight: Boolean,
        weighInDateInt: Int,
    ) {
        if (currentState.isSaving) return
        if (isStartWeight) {
            iterableHelper.setStartWeightKg(currentKg)
            iterableHelper.setWeightToLoseKg(
                IterableHelper.difference(currentKg, goalKg)
            )
        } else {
            iterableHelper.setCurrentWeightKg(currentKg)
        }

        // Besides the weights, journal and date, three launch arguments are copied from saved
        // state back into the result, so the caller can match the result to its request. A missing
        // key puts a null extra.
        val resultPayload = Intent()
            .putExtra("CURRENT_KG", currentKg)
            .putExtra("GOAL_KG", goalKg)
            .putExtra("JOURNAL", journal)
            .putExtra("IS_START_WEIGHT", isStartWeight)
            .putExtra(
                "others_weigh_in_chosen_date",
                weighInDateInt
            )
            .putExtra(
                "others_requester_fragment_name",
                stateHandle.get<String?>("others_requester_fragment_name")
            )
            .putExtra(
                "others_weight_type",
                stateHandle.get<Serializable?>("others_weight_type")
            )
            .putExtra(
                "others_weight_badge",
                stateHandle.get<Serializable?>("others_weight_badge")
            )
        // The screen finishes here; no server call is made for non-goal weights in this class.
        routing.finishWithResult(resultPayload)
    }

    /**
     * A single tap makes one 0.1 step. An empty field does nothing, and focus is cleared from the
     * inputs first.
     */
    fun increaseWeightClicked(v: View, weightValueEditText: EditText) {
        if (TextUtils.isEmpty(weightValueEditText.text.toString())) return
        _weighInState.value =
            checkNotNull(_weighInState.value).copy(
                clearFocusFromInputViews = true
            )
        viewModelScope.launch(Dispatchers.Main) {
            increaseNumber(getApplication<Application>(), weightValueEditText)
        }
    }

    /**
     * Same as increaseWeightClicked, but the single step decreases the value.
     */
    fun decreaseWeightClicked(view: View, weightValueEditText: EditText) {
        if (TextUtils.isEmpty(weightValueEditText.text.toString())) return
        _weighInState.value =
            checkNotNull(_weighInState.value).copy(
                clearFocusFromInputViews = true
            )
        viewModelScope.launch(Dispatchers.Main) {
            decreaseNumber(getApplication<Application>(), weightValueEditText)
        }
    }

    /**
     * Resets the repeat delay to 100 ms and starts the increase loop, which runs until the view is
     * no longer pressed.
     */
    fun increaseWeightLongClicked(v: View, weightValueEditText: EditText): Boolean {
        if (TextUtils.isEmpty(weightValueEditText.text.toString())) return false
        _weighInState.value =
            checkNotNull(_weighInState.value).copy(
                repeatDelay = 100,// initial increment delay of 100 millis
                clearFocusFromInputViews = true,
            )
        viewModelScope.launch(Dispatchers.Main) {
            increaseWeightLooper(getApplication<Application>(), v, weightValueEditText)
        }
        // Returns false on every path, so the long click is never reported as consumed.
        return false
    }

    /**
     * Same as increaseWeightLongClicked, but the loop decreases the value.
     */
    fun decreaseWeightLongClicked(v: View, weightValueEditText: EditText): Boolean {
        if (TextUtils.isEmpty(weightValueEditText.text.toString())) return false
        _weighInState.value =
            checkNotNull(_weighInState.value).copy(
                repeatDelay = 100,// initial decrement delay of 100 millis
                clearFocusFromInputViews = true,
            )
        viewModelScope.launch(Dispatchers.Main) {
            decreaseWeightLooper(getApplication<Application>(), v, weightValueEditText)
        }
        return false
    }

    /**
     * Deletes the record for the State's own date, not for a date passed in.
     */
    fun deleteWeighIn() {
        viewModelScope.launch {
            val currentDataState = getCurrentState() ?: return@launch
            startAsyncAccountDelete(currentDataState, currentDataState.localDateInt)
        }
    }

    /**
     * Always marks the journal input as focused, whatever hasFocus is; clearFocusFromInputViews is
     * true only when focus is lost.
     */
    fun onNoteFocusChanged(v: View, hasFocus: Boolean) {
        val currentState = checkNotNull(_weighInState.value)
        _weighInState.value =
            currentState.copy(
                clearFocusFromInputViews = !hasFocus,
                isWeightInputOnFocus = false,
                isJournalEntryInputOnFocus = true,
            )
    }

    /**
     * Always marks the weight input as focused; as with the note, hasFocus only drives
     * clearFocusFromInputViews.
     */
    fun onWeightFocusChanged(v: View, hasFocus: Boolean) {
        val currentState = checkNotNull(_weighInState.value)
        _weighInState.value =
            currentState.copy(
                clearFocusFromInputViews = !hasFocus,
                isWeightInputOnFocus = true,
                isJournalEntryInputOnFocus = false,
            )
    }

    /**
     * Checks the input on the main thread before the save coroutine starts.
     */
    fun onSave(weighInEditText: EditText, journalEntryText: String, showWarnings: Boolean) {
        val currentDataState = getCurrentState() ?: return
        // Applies only when the date is not today. Null credentials pass; existing but inactive
        // credentials send the user to the weigh-in screen.
        if (currentDataState.localDateInt != Utils.toDateInt(Calendar.getInstance())) {
            // weigh ins for another date need a logged in user
            val credentials = currentDataState.credentials
            if (credentials != null && !credentials.isActive()) {
                routing.showWeighIn()
                return
            }
        }

        val context: Context = getApplication<Application>()
        // An empty field counts as 0.0, so it fails the checks below for CURRENT and GOAL.
        val weightAmount: Double =
            when (weighInEditText.text.isEmpty()) {
                true -> 0.0
                else -> Utils.getDoubleValue(weighInEditText)
            }

        when {
            // Only CURRENT and GOAL require a positive amount. START or a null type go on to save
            // even with 0.
            weightAmount <= 0 && WeightType.CURRENT == currentDataState.weightType -> {
                routing.showToast(
                    context.getString(StringIds.currentWeightRequired)
                )
                return
            }

            weightAmount <= 0 && WeightType.GOAL == currentDataState.weightType -> {
                routing.showToast(context.getString(StringIds.goalWeightRequired))
                return
            }
        }

        // Runs on the main dispatcher by default, which saveWeight needs for its routing calls.
        viewModelScope.launch {
            saveWeight(
                currentState = currentDataState,
                rawWeightValue = weightAmount,
                journalEntryText = journalEntryText,
                showWarnings = showWarnings,
            )
        }
    }

    /**
     * Used by the caller to load an existing entry. For pound accounts the given value goes
     * through lbsToKgs before it is stored.
     */
    fun setWeighInValues(dateInt: Int, weightValue: Double, note: String) {
        val dataState = checkNotNull(_weighInState.value)
        _weighInState.value =
            dataState.copy(
                localDateInt = dateInt,
                currentValue =
                if (WeightMeasure.Lb == getCurrentState()?.account?.weightMeasure) Weight.lbsToKgs(
                    weightValue
                ) else weightValue,
                note = note,
            )
    }

    /**
     * Puts the cursor at the end of the current text. Both branches of the choice give the text
     * length, since an empty string has length 0.
     */
    fun focusWeightInput(weightValueEditText: EditText) {
        UIUtils.showKeyboard(weightValueEditText)
        weightValueEditText.requestFocus()
        val weighInInput = weightValueEditText.text.toString()
        val noteEnd =
            if (TextUtils.isEmpty(weighInInput)) 0
            else weighInInput.length
        weightValueEditText.setSelection(noteEnd)
    }

    /**
     * Loads everything on the caller's dispatcher, then publishes one combined copy on the main
     * thread, so observers never see a half-filled State.
     */
    override suspend fun prepareData(context: Context) {
        // An empty JSON string means no stored account; the State's account stays null and the
        // records map stays empty.
        val accountJson: String = dsManager.getWeighInAccount(context)
        val account: Account? =
            if (accountJson.isNotEmpty()) DomainObjectFactory().let {
                val acc = Account()
                it.parseString(accountJson, acc)
                return@let acc
            } else null
        val credentials = Credentials.load(context)
        // The initial value comes from the launch arguments (kilograms) and falls back to 0.0
        // when missing; pound accounts see it in pounds.
        val weightValue = stateHandle.get<Double?>("others_weight_value")?.let {
            if (account != null) Weight.amountFor(it, account.weightMeasure) else it
        }
        // If these saved-state keys are missing, the note is empty and the type is null.
        val note = stateHandle.get<String?>("others_weight_note") ?: ""
        val type = stateHandle.get<Int?>("others_weight_type")?.let { WeightType.fromOrdinal(it) }
        val records = HashMap<Int, DailyEntry>()
        // Records are keyed by dateInt, so if two records share a date the later one in the list
        // wins.
        account?.weightRecords?.forEach { records[it.dateInt] = it }
        // Sets isSaveEnabled to true whatever the loaded value is. Later text changes recompute it
        // from the field.
        withContext(Dispatchers.Main.immediate) {
            _weighInState.value =
                checkNotNull(_weighInState.value).copy(
                    credentials = credentials,
                    // The weigh-in is for the date the app has selected (the caller moves it to
                    // the entry being edited, the date navigation to the picked day).
                    localDateInt = Utils.getSelectedDateInt(),
                    isSaveEnabled = true,
                    account = account,
                    currentValue = weightValue ?: 0.0,
                    weightType = type,
                    weightRecordsMapping = records,
                    note = note,
                )
        }
    }


    /**
     * Save is enabled only while the field has text. The raw text is also kept in
     * currentInputValue for the mapper.
     */
    fun weightValueTextChanged(
        weightValueEditText: EditText,
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // The update is posted through a main-dispatcher coroutine, not applied inside the text
        // callback.
        viewModelScope.launch {
            _weighInState.value =
                checkNotNull(_weighInState.value).copy(
                    isSaveEnabled = !TextUtils.isEmpty(s),
                    currentInputValue = s?.toString()
                )
        }
    }

    /**
     * The calendar action switches the weigh-in between list and default mode.
     */
    fun onDatePickerToggled() {
        // Flips the flag against the latest State.
        val state = checkNotNull(_weighInState.value)
        _weighInState.value = state.copy(isInListMode = !state.isInListMode)
    }

    /**
     * The list holds the only two types this screen's date selection treats as supported; any
     * other value, null included, returns true.
     */
    fun isUnsupportedWeightType(): Boolean {
        val supportedWeightTypes = listOf(WeightType.CURRENT, WeightType.GOAL)
        return !supportedWeightTypes.contains(getCurrentState()?.weightType)
    }

    /**
     * Most fields are var, so changing one in place (as saveWeight does with warnings) does not
     * notify LiveData. Updates meant for the UI go through copy.
     */
    data class State(
        var credentials: Credentials? = null,
        var localDateInt: Int = 0,
        var isSaveEnabled: Boolean = false,
        val isInListMode: Boolean = false,
        var isSaving: Boolean = false,
        var isDeleting: Boolean = false,
        var isFromNewsFeedV2: Boolean = false,
        var currentValue: Double = 0.0,
        var repeatDelay: Int = 0,
        var note: String = "",
        var warnings: List<String>? = null,
        var account: Account? = null,
        var weightType: WeightType? = null,
        val weightRecordsMapping: Map<Int, DailyEntry> = HashMap(),
        var clearFocusFromInputViews: Boolean = false,
        var isWeightInputOnFocus: Boolean = false,
        var isJournalEntryInputOnFocus: Boolean = false,
        var currentInputValue: String? = null,
    )

    /**
     * The display form of State built by WeighInStateMapper; it is read-only, and the UI renders
     * from it.
     */
    data class ViewState(
        val isDeleteButtonVisible: Boolean = false,
        val currentWeighInValue: String = "",
        val clearFocusFromInputViews: Boolean = false,
        val isWeightInputInFocus: Boolean = false,
        val weightMeasurementText: String = "",
        val weighInText: String = "",
        val note: String = "",
        val shouldShowFullHistoryView: Boolean = false,
        val fadeDecreaseIncreaseButtons: Boolean = false,
        val fadeWeighInInputText: Boolean = false,
        val fadeWeighInMeasurementText: Boolean = false,
    )
}
