/*
 * Runs the weigh-in screen: it shows, edits and saves a start, current, goal or new weight for the
 * day picked in the date navigation. onCreate restores the weight, note, type and account from
 * arguments or saved state, and setupViews then fills the views and attaches the listeners. From
 * then on the text watcher, the +/- buttons and the long-press repeat runnable all write the same
 * weightValue field. The Save action runs saveWeighIn, which may first open WarningDialog;
 * confirming the dialog calls saveWeighIn(false), which starts a background save or goal task.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.selrobex.android.DiaryRepository
import com.selrobex.android.R
import com.selrobex.android.SettingsManager
import com.selrobex.android.domain.Account
import com.selrobex.android.domain.Height
import com.selrobex.android.domain.RemindersManager
import com.selrobex.android.domain.Weight
import com.selrobex.android.domain.WeightRecord
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.DeleteWeightTask
import com.selrobex.android.task.SaveGoalWeightTask
import com.selrobex.android.task.SaveWeighInTask
import com.selrobex.android.util.AppSettings
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.DecimalInputFilter
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.activity.HostActivity
import com.test.tudou.library.monthswitchpager.view.FSMonthDaySwitchView

import java.util.Calendar
import java.util.Locale

/**
 * weightValue is kept in the account's display unit, so it is pounds when the account uses Lb.
 * Double.MIN_VALUE in it means there is no weight to show.
 */
class WeighInFragment : AbstractDateFragment {
    constructor() : super(ScreenInfo.weighIn())
    constructor(info: ScreenInfo) : super(info)

    /**
     * Controls whether Save is visible in onPrepareOptionsMenu. onCreate sets it to true, and
     * after that it follows whether the weight field is empty.
     */
    private var hasInput: Boolean = false
    private var listIconFocused = false
    /**
     * Created in setupViews; until then the long-press handlers skip their post because of the
     * safe call.
     */
    private var repeatHandler: Handler? = null
    /**
     * At most one of increaseHeld and decreaseHeld is set at a time, because each long press sets
     * its own flag and clears the other. RepeatWeightTask keeps rescheduling itself only while one
     * of them is true.
     */
    private var increaseHeld: Boolean = false
    private var decreaseHeld: Boolean = false
    /**
     * Milliseconds to wait before the next auto-repeat step. ACTION_DOWN resets it to 100, and
     * each repeat lowers it.
     */
    private var repeatDelay: Int = 0
    private var account: Account? = null
    private var weighInType: WeighInType? = null
    /**
     * Filled by saveWeighIn and read by buildWarningMessage when WarningDialog builds its text.
     */
    private var warningMessages: List<String>? = null
    private var fromNewsFeed: Boolean = false

    private var weightValue: Double = 0.0
    private var weightNote: String? = null
    private var saveBlocked = false
    private var deleteBlocked = false
    /**
     * Weight records keyed by their date int. Records that share a date overwrite each other, so
     * the last one listed wins. The map is never cleared, so each call to populateWeightRecords
     * merges into what is already there.
     */
    private val weightRecordsByDate = HashMap<Int, WeightRecord>()

    /**
     * Passed to the full-history screen in openFullHistory so that screen can send results back to
     * this fragment.
     */
    private var resultReceiver: ResultReceiver = WeightResultReceiver(this, Handler())
    val loadCallback: AsyncCallbacks.Callback<Void> = WeightLoadCallback(this)
    private val currentWeightCallback: AsyncCallbacks.Callback<AbstractFragment.RemoteOpResult> =
        CurrentWeightCallback(this)
    private val deleteCallback: AsyncCallbacks.Callback<AbstractFragment.RemoteOpResult> = DeleteCallback(this)
    private val saveCallback: AsyncCallbacks.Callback<AbstractFragment.RemoteOpResult> = SaveCallback(this)

    /**
     * Each of these getters calls requireView().findViewById on every access, so reading any of
     * them before the view exists or after it is destroyed throws IllegalStateException.
     */
    private val weightEditText: EditText
        get() = requireView().findViewById(R.id.weigh_in_weight_value)
    private val noteEditText: EditText
        get() = requireView().findViewById(R.id.weigh_in_journal_entry)
    private val dateTitleView: EditText
        get() = requireView().findViewById(R.id.date_title_view)
    private val loadingLayout: LinearLayout
        get() = requireView().findViewById(R.id.loading)
    private val cardDelete: CardView
        get() = requireView().findViewById(R.id.weigh_in_delete_holder)
    private val weightViewLayout: LinearLayout
        get() = requireView().findViewById(R.id.weigh_in_weight_value_holder)
    private val increaseWeightLayout: RelativeLayout
        get() = requireView().findViewById(R.id.weigh_in_increase_weight)
    private val decreaseWeightLayout: RelativeLayout
        get() = requireView().findViewById(R.id.weigh_in_decrease_weight)
    private val increaseWeightCircle: RelativeLayout
        get() = requireView().findViewById(R.id.weigh_in_increase_weight_circle)
    private val decreaseWeightCircle: RelativeLayout
        get() = requireView().findViewById(R.id.weigh_in_decrease_weight_circle)
    private val increaseWeightIcon: ImageView
        get() = requireView().findViewById(R.id.weigh_in_increase_weight_icon)
    private val decreaseWeightIcon: ImageView
        get() = requireView().findViewById(R.id.weigh_in_decrease_weight_icon)
    private val fullHistoryLink: TextView
        get() = requireView().findViewById(R.id.date_navigation_view_full_history)
    private val switchDay: FSMonthDaySwitchView
        get() = requireView().findViewById(R.id.new_date_navigation)
    private val unitsLabel: TextView
        get() = requireView().findViewById(R.id.weigh_in_weight_measurement_text)
    private val typeLabel: TextView
        get() = requireView().findViewById(R.id.weight_history_weigh_in_text)
    private val contentScrollView: ScrollView
        get() = requireView().findViewById(R.id.body_holder)
    private val dateNavigationOverlay: View
        get() = requireView().findViewById(R.id.below_date_navigation_overlay_transparent_view)

    /**
     * Used for the note field: focus there dims the weight field as well as the buttons and the
     * units label.
     */
    private fun onWeightFieldFocusChanged(v: View, gainFocus: Boolean) {
        setWeightInputAlpha(gainFocus)
    }

    /**
     * Used for the weight field itself: only the buttons and the units label are dimmed, not the
     * field being edited.
     */
    private fun onWeightButtonsFocusChanged(v: View, gainFocus: Boolean) {
        setWeightButtonsAlpha(gainFocus)
    }

    /**
     * checkWarnings true comes from the Save menu item. False comes from WarningDialog's OK
     * button, which skips the warning step so the dialog does not open again.
     */
    private fun saveWeighIn(checkWarnings: Boolean) {
        val ctx = activity

        clearInputFocus()

        // Saving for a date other than today requires full access; without it the upgrade prompt
        // is shown and nothing is saved.
        val remindersManager = RemindersManager.getInstance(ctx as Context)
        if (remindersManager != null && getWeighInTypeId() != AppSettings.getTodayDateInt() &&
            !remindersManager.hasFullAccess()) {
            showUpgradePrompt(null)
            return
        }

        // An empty field counts as 0.0, so it is rejected by the two checks below.
        val rawCurrentWeightValue = if (weightEditText.text.isEmpty()) {
            0.0
        } else {
            AppSettings.parseDecimal(weightEditText)
        }
        // A current weight that is not positive only shows a toast, while a bad goal weight goes
        // through showErrorMessage.
        if (rawCurrentWeightValue <= 0.0 && WeighInType.CURRENT == weighInType) {
            Toast.makeText(ctx, getString(R.string.weigh_in_invalid_current_weight), Toast.LENGTH_SHORT).show()
            return
        }

        if (rawCurrentWeightValue <= 0.0 && WeighInType.GOAL == weighInType) {
            showErrorMessage(R.string.weigh_in_invalid_goal_weight)
            return
        }

        // When account is null nothing is saved and only the debug log below runs.
        account?.let {
            val height = it.getHeightValue()
            val unit = it.getWeightUnit()
            // weightValue is in display units, so pounds are converted to kilograms here before
            // weightInput is built.
            val weightValueInput = if (Weight.WeightUnit.Lb == unit) {
                Weight.poundsToKilograms(weightValue)
            } else {
                weightValue
            }
            val weightInput = Weight(unit, weightValueInput)
            // Only the weight being edited comes from the input; the other of current and goal is
            // taken from the account.
            var currentWeight = if (WeighInType.CURRENT == weighInType) {
                weightInput
            } else {
                it.getCurrentWeight()
            }
            it.setLastWeighInDate(AppSettings.getTodayDateInt())
            var goalWeight = if (WeighInType.GOAL == weighInType) {
                weightInput
            } else {
                it.getGoalWeight()
            }
            // The edited weight is then rebuilt from the raw text in the account's unit, for
            // example 154.3 typed with Lb gives Weight.fromPounds(154.3). The warnings are checked
            // against this value.
            if (WeighInType.GOAL == weighInType) {
                goalWeight = if (unit == Weight.WeightUnit.Kg) {
                    Weight.fromKilograms(rawCurrentWeightValue)
                } else {
                    Weight.fromPounds(rawCurrentWeightValue)
                }
            } else {
                currentWeight = if (unit == Weight.WeightUnit.Kg) {
                    Weight.fromKilograms(rawCurrentWeightValue)
                } else {
                    Weight.fromPounds(rawCurrentWeightValue)
                }
            }
            val initialHeight = Height.fromValue(height)
            // Warnings are computed from the current and goal weights together with the account
            // height.
            warningMessages = Weight.getWarnings(ctx, currentWeight, goalWeight, initialHeight)
            // If there are warnings and checkWarnings is true, the save stops here and resumes
            // only through the dialog's OK button.
            if (checkWarnings && !warningMessages.isNullOrEmpty()) {
                showWarningDialog(warningDialogId)
                return
            }

            // A goal edit saves just the goal through SaveGoalWeightTask, using weightInput
            // converted to kilograms.
            if (WeighInType.GOAL == weighInType) {
                runCurrentWeightTask(weightInput.getKilograms())
                return
            }

            // Start, current and new weigh-ins save both weights in kilograms together with the
            // note. The isStartWeight flag is set only for START.
            val currentValue = currentWeight.getKilograms()
            val goalValue = goalWeight.getKilograms()
            runSaveTask(currentValue, goalValue, noteEditText.text.toString(), WeighInType.START == weighInType)
        }
        // Reached after a normal save, or when there is no account; every other path returns
        // earlier.
        if (isDebugEnabled()) {
            DebugLog.log(TAG, "rawCurrentWeightValue $rawCurrentWeightValue")
        }
    }

    /**
     * Fills weightRecordsByDate from the account's records. It is called from setupViews, before
     * any date is chosen.
     */
    private fun populateWeightRecords() {
        if (null == account) {
            return
        }
        account?.let { ac ->
            ac.getWeightRecords()?.forEach { rr -> weightRecordsByDate[rr.getDateInt()] = rr }
        }
    }

    private fun setLoadingVisible(loading: Boolean) {
        loadingLayout.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Only START and NEW weigh-ins have date navigation, so CURRENT and GOAL never reload the
     * weight by date.
     */
    private fun loadWeightForDate(calendar: Calendar?) {
        if (!hasDropDown()) return
        calendar?.let {
            val dayKey = AppSettings.toDateInt(it)
            val weight = if (weightRecordsByDate.containsKey(dayKey)) weightRecordsByDate[dayKey] else null
            // A stored kilogram value is converted to pounds for Lb accounts, for example 70 kg
            // becomes about 154.3 lb. A date with no record gives Double.MIN_VALUE, which shows as
            // an empty field.
            weightValue = weight?.getWeightKg()?.let { value ->
                val unit = account?.getWeightUnit()
                if (Weight.WeightUnit.Lb == unit) {
                    Weight.kilogramsToPounds(value)
                } else {
                    value
                }
            } ?: Double.MIN_VALUE
            // A missing record or note leaves an empty note rather than null.
            weightNote = weight?.getNote().orEmpty()
        }
    }

    /**
     * Writes weightValue into the field with one fraction digit. The Double.MIN_VALUE sentinel
     * becomes an empty string, and negative numbers are shown as their absolute value.
     */
    private fun showWeightValue(ctx: Context?, weightValue: Double) {
        account ?: return
        // ctx may be null before the fragment is attached to a context, so requireContext is used
        // as the fallback.
        val value = if (weightValue != Double.MIN_VALUE) {
                AppSettings.formatDecimal(ctx ?: requireContext(), Math.abs(weightValue), 1, true)
            } else {
                ""
            }

        try {
            with(weightEditText) {
                // The one-decimal input filter is installed before setText, so the formatted value
                // and later typing follow the same limit.
                filters = arrayOf<InputFilter>(DecimalInputFilter(1))
            }
            weightEditText.setText(value)
            weightEditText.setSelection(value.length)
        } catch (exception: Exception) {
            val map = hashMapOf<String, String>()
            map["value string"] = value
            map["value length"] = value.length.toString()
            DebugLog.logException(TAG, map, exception)
        }
    }

    /**
     * Called last in setupViews, so the initial setText in showWeightValue does not go through the
     * text watcher.
     */
    private fun setupListeners() {
        noteEditText.setOnFocusChangeListener { v, hasFocus -> onWeightFieldFocusChanged(
                v,
                hasFocus) }
        weightEditText.setOnFocusChangeListener { v, hasFocus -> onWeightButtonsFocusChanged(
                v,
                hasFocus) }
        // Deleting always targets the current date int, not the date selected in the navigation.
        cardDelete.setOnClickListener { v -> deleteCurrentWeighIn() }
        // Tapping anywhere in the weight holder opens the keyboard and puts the cursor after the
        // last character.
        weightViewLayout.setOnClickListener {
            ViewUtils.showKeyboard(weightEditText)
            weightEditText.requestFocus()
            val weightText = weightEditText.text.toString()
            val weightTextLength = if (TextUtils.isEmpty(weightText)) 0 else weightText.length
            weightEditText.setSelection(weightTextLength)
        }

        // The +/- buttons do nothing while the field is empty, because there is no number to step
        // from.
        increaseWeightLayout.setOnClickListener { v ->
            if (TextUtils.isEmpty(weightEditText.text.toString())) return@setOnClickListener
            clearInputFocus()
            incrementWeight(v.context.applicationContext)
        }
        // A long press starts the auto-repeat loop. RepeatWeightTask keeps stepping the weight
        // until the touch listener clears the held flag.
        increaseWeightLayout.setOnLongClickListener { v ->
            if (TextUtils.isEmpty(weightEditText.text.toString())) return@setOnLongClickListener false

            clearInputFocus()
            increaseHeld = true
            decreaseHeld = false
            repeatHandler?.post(RepeatWeightTask(v.context.applicationContext))
            // Returning false leaves the long press unconsumed.
            false
        }
        decreaseWeightLayout.setOnLongClickListener { v ->
            if (TextUtils.isEmpty(weightEditText.text.toString())) return@setOnLongClickListener false

            clearInputFocus()
            decreaseHeld = true
            increaseHeld = false
            repeatHandler?.post(RepeatWeightTask(v.context.applicationContext))
            false
        }
        // The touch listeners only reset timing and stop the repeat. They return false so the
        // view's own click and long-click handling still runs.
        increaseWeightLayout.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            if (TextUtils.isEmpty(weightEditText.text.toString())) return@OnTouchListener false

            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Each new press starts the repeat over at a 100 ms delay.
                repeatDelay = 100
            } else if (motionEvent.action == MotionEvent.ACTION_UP ||
                motionEvent.action == MotionEvent.ACTION_CANCEL) {
                if (increaseHeld) {
                    repeatDelay = 100
                    increaseHeld = false
                }
            }
            return@OnTouchListener false
        })
        decreaseWeightLayout.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            if (TextUtils.isEmpty(weightEditText.text.toString())) return@OnTouchListener false

            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                repeatDelay = 100
            } else if (motionEvent.action == MotionEvent.ACTION_UP ||
                motionEvent.action == MotionEvent.ACTION_CANCEL) {
                // Clearing the flag makes the next RepeatWeightTask run do nothing, which ends the
                // loop.
                if (decreaseHeld) {
                    decreaseHeld = false
                }
            }
            return@OnTouchListener false
        })
        decreaseWeightLayout.setOnClickListener { v ->
            if (TextUtils.isEmpty(weightEditText.text.toString())) return@setOnClickListener
            clearInputFocus()
            decrementWeight(v.context.applicationContext)
        }
        // Clamps typed values to maxWeight and minWeight. It also refreshes the options menu so
        // Save appears or disappears as the field fills or empties.
        weightEditText.addTextChangedListener(createTextWatcher({ s, start, before, count ->
            val ctx = requireContext()
            hasInput = !TextUtils.isEmpty(s)

            var weightText = weightEditText.text.toString()
            if (!TextUtils.isEmpty(weightText)) {
                try {
                    val parsed = weightText.toDouble()
                    // Writing the clamped text calls this watcher again, but the new text equals
                    // maxWeight and is no longer greater, so there is no loop. For example 1200 is
                    // rewritten as 999.9.
                    if (parsed > maxWeight) {
                        weightValue = maxWeight
                        weightEditText.setText(AppSettings.formatDecimal(ctx, maxWeight, 1, true))
                        weightEditText.setSelection(weightEditText.text.toString().length)
                    } else if (weightValue < minWeight) {
                        weightValue = minWeight
                        weightEditText.setText(AppSettings.formatDecimal(ctx, minWeight, 1, true))
                        weightEditText.setSelection(weightEditText.text.toString().length)
                    }
                } catch (e: Exception) {
                }
            }

            // Rebuilds the menu through onPrepareOptionsMenu with the updated hasInput.
            getAppCompatActivity()?.invalidateOptionsMenu()
        }, { editable -> editable?.let {
                try {
                    weightValue = AppSettings.parseDecimal(weightEditText)
                    if (weightValue > maxWeight) {
                        weightValue = AppSettings.round(maxWeight, 1)
                    } else if (weightValue < minWeight) {
                        weightValue = AppSettings.round(minWeight, 1)
                    }
                } catch (e: Exception) { }
            }
        }))
    }

    /**
     * Adapts the two lambdas to the TextWatcher that WeightTextWatcher provides.
     */
    private fun createTextWatcher(
        onTextChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit,
        afterTextChanged: (s: Editable?) -> Unit
    ): TextWatcher {
        return WeightTextWatcher(afterTextChanged) { s, start, before, count ->
            onTextChanged(s, start, before, count) }
    }

    /**
     * The full-history link is visible only for START. It is pushed down by the navigation view's
     * height so it sits below the date strip.
     */
    private fun setupFullHistoryLink() {
        fullHistoryLink.setOnClickListener { v -> openFullHistory() }
        val visible = (WeighInType.START == weighInType)
        fullHistoryLink.visibility = if (visible) View.VISIBLE else View.GONE
        fullHistoryLink.translationY = switchDay.customHeight.toFloat()
    }

    /**
     * Without an account the unit comes from the stored settings; an account with no unit falls
     * back to Kg.
     */
    private fun setupLabels(ctx: Context?) {
        val unit = if (account == null) {
                SettingsManager.getWeightUnit(ctx ?: requireContext())
            } else {
                account?.getWeightUnit() ?: Weight.WeightUnit.Kg
            }
        unitsLabel.text = unit.getDisplayName(ctx ?: requireContext()).lowercase(Locale.getDefault())
        if (!TextUtils.isEmpty(weightNote)) {
            noteEditText.setText(weightNote)
        } else {
            noteEditText.setText("")
        }
        // An unset weighInType leaves the type label empty.
        typeLabel.text = weighInType?.getLabel(ctx) ?: ""
    }

    /**
     * Delete is offered only when editing the current weight and at least two records exist, so
     * the last record cannot be removed. INVISIBLE keeps the button's layout space.
     */
    private fun updateDeleteButtonVisibility() {
        cardDelete.visibility = when (weighInType) {
            WeighInType.CURRENT -> if ((account?.getWeightRecords()?.size ?: 0) > 1) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            else -> View.INVISIBLE
        }
    }

    /**
     * Moves focus to the date title so neither edit text keeps it, restores full opacity and hides
     * the keyboard.
     */
    private fun clearInputFocus() {
        weightEditText.clearFocus()
        noteEditText.clearFocus()
        dateTitleView.requestFocus()
        setWeightInputAlpha(false)
        activity?.let { ctx -> ViewUtils.hideKeyboard(ctx) }
    }

    /**
     * Only warningDialogId is accepted; any other id throws IllegalArgumentException.
     */
    private fun showWarningDialog(dialogId: Int) {
        if (warningDialogId != dialogId) {
            throw IllegalArgumentException("Dialog id is not supported")
        }
        val weighInDlgFragment = WarningDialog()
        // The dialog is given this fragment's tag so it can find this fragment again and call
        // saveWeighIn(false) when OK is pressed.
        weighInDlgFragment.setParentFragmentTag(tag)
        activity?.let {
            val fm = (it).supportFragmentManager
            fm?.let { f ->
                weighInDlgFragment.show(f, "dialog$dialogId")
            }
        }
    }

    private fun deleteCurrentWeighIn() {
        runDeleteTask(getWeighInTypeId())
    }

    /**
     * Returns without doing anything while deleteBlocked is set. The same two-record rule as the
     * delete button applies here, so a single record is never sent for deletion.
     */
    private fun runDeleteTask(weighInTypeId: Int) {
        if (deleteBlocked) return
        if ((account?.getWeightRecords()?.size ?: 0) > 1) {
            val remindersManager = RemindersManager.getInstance(activity as Context)
            // Unlike saving, deleting needs full access whatever the date.
            if (remindersManager != null && !remindersManager.hasFullAccess()) {
                showUpgradePrompt(null)
                return
            }
            // The task runs on the shared thread pool and reports back through deleteCallback.
            val longSavingFragment = DeleteWeightTask(
                deleteCallback,
                null,
                context?.applicationContext as Context,
                weighInTypeId)
            longSavingFragment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Saves only the goal, in kilograms, and reports back through currentWeightCallback. No
     * progress dialog is shown for this task.
     */
    private fun runCurrentWeightTask(weightValue: Double) {
        if (saveBlocked) return
        val longSavingFragment = SaveGoalWeightTask(
            currentWeightCallback,
            null,
            context?.applicationContext as Context,
            weightValue)
        longSavingFragment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun runSaveTask(
        currentValue: Double,
        goalValue: Double,
        weightNote: String,
        isStartWeight: Boolean) {
        // Returns without doing anything while saveBlocked is set.
        if (saveBlocked) return
        val longSavingFragment = SaveWeighInTask(
            saveCallback,
            null,
            context?.applicationContext as Context,
            currentValue,
            goalValue,
            weightNote,
            isStartWeight)
        // The task is registered as pending on the current date's diary before it starts. The
        // progress dialog stays up until a later setupViews dismisses it.
        DiaryRepository.forDate(AppSettings.getCurrentDateInt())
            .addPendingTask(longSavingFragment)
        showProgressDialog(null)
        longSavingFragment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Restores state from arguments on a fresh start, or from the saved bundle after recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isDebugEnabled()) {
            DebugLog.log(TAG, "DA is inspecting weigh in delay, oncreate")
        }
        if (savedInstanceState == null) {
            val args = arguments
            if (args != null) {
                // A missing weight reads as Double.MIN_VALUE, the no-weight sentinel.
                weightValue = args.getDouble(WEIGHT_VALUE_ARG, Double.MIN_VALUE)
                weightNote = args.getString(WEIGHT_NOTE_ARG)
                weighInType = WeighInType.fromIndex(
                    args.getInt(WEIGH_IN_TYPE_ARG))
                account = args.getParcelable(ACCOUNT_ARG)
                fromNewsFeed = args.getBoolean(IS_FROM_NEWS_FEED_ARG)
                // Arguments carry kilograms, so the value is converted to the display unit here.
                // Saved state already holds display units and is not converted again.
                if (weightValue != Double.MIN_VALUE && null != account) {
                    val unit = account?.getWeightUnit()
                    weightValue = if ((Weight.WeightUnit.Lb == unit)) {
                        Weight.kilogramsToPounds(weightValue)
                    } else {
                        weightValue
                    }
                }
            }
            // Screen tracking happens only on a fresh start, not after recreation.
            trackScreen("weight_in_v2")
        } else {
            // If weighInType was null when state was saved, getInt returns 0 and the type is
            // restored as START.
            weightValue = savedInstanceState.getDouble(WEIGHT_VALUE_ARG, Double.MIN_VALUE)
            weightNote = savedInstanceState.getString(WEIGHT_NOTE_ARG)
            weighInType = WeighInType.fromIndex(
                savedInstanceState.getInt(WEIGH_IN_TYPE_ARG))
            account = savedInstanceState.getParcelable(ACCOUNT_ARG)
            fromNewsFeed = savedInstanceState.getBoolean(IS_FROM_NEWS_FEED_ARG)
        }
        // Save starts out visible until the text watcher first runs.
        hasInput = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.weigh_in, menu)
        setupTodayMenuItem(menu, inflater)

        // The list icon is drawn focused or unfocused according to listIconFocused.
        menu.findItem(R.id.action_list).setIcon(
            if (listIconFocused)
                R.drawable.ic_cal_list_white_focused_32px
            else
                R.drawable.ic_cal_list_white_unfocused_32px
        )
        super.onCreateOptionsMenu(menu, inflater)
    }

    override val isMenuEnabled: Boolean
        get() = true

    override fun hideLoadingState() {
        setLoadingVisible(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_list -> {
                onTitleClick(activity)
                openFullHistory()
                true
            }
            R.id.action_save -> {
                saveWeighIn(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Save is hidden while the date navigation is open. The list action is shown only for START
     * and only while that navigation is open.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val isTitleHidden = isNavigationOpen

        menu.findItem(R.id.action_save).isVisible = hasInput && !isTitleHidden
        menu.findItem(R.id.action_list).isVisible =
            (WeighInType.START == weighInType) && isTitleHidden

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * weightValue is saved in display units, matching how the saved-state branch of onCreate reads
     * it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isDebugEnabled()) {
            DebugLog.log(TAG, "DA is inspecting weigh in delay, onSaveInstanceState")
        }
        outState.putDouble(WEIGHT_VALUE_ARG, weightValue)
        outState.putString(WEIGHT_NOTE_ARG, weightNote)
        // The type is stored by ordinal, which fromIndex turns back into the enum.
        weighInType?.let {
            outState.putInt(WEIGH_IN_TYPE_ARG, it.ordinal)
        }
        outState.putParcelable(ACCOUNT_ARG, account)
        outState.putBoolean(IS_FROM_NEWS_FEED_ARG, fromNewsFeed)
    }

    /**
     * Hides the keyboard before the base class handles Back.
     */
    override fun onBackPressed(): Boolean {
        activity?.let { ctx -> ViewUtils.hideKeyboard(ctx) }
        return super.onBackPressed()
    }

    /**
     * Passing a null date toggles the date navigation open or closed without selecting a day.
     */
    override fun onTitleClick(context: Context?) {
        val navWrapper = switchDay
        val content = contentScrollView
        val overlay = dateNavigationOverlay
        toggleDateNavigation(null, navWrapper, content, overlay)
    }

    override fun onDateChosen(context: Context?, selectedDate: Calendar) {
        toggleDateNavigation(selectedDate, switchDay, contentScrollView, dateNavigationOverlay)
    }

    /**
     * Before the view exists, the base class title is used instead of the navigation view's title.
     */
    override fun getDefaultDateTitle(): String {
        val navigation = view?.findViewById<FSMonthDaySwitchView>(R.id.new_date_navigation)
        return if (navigation == null) super.getDefaultDateTitle() else navigation.dateTitle
    }

    /**
     * Zero future months keeps the date navigation from offering dates past the current month.
     */
    override fun getFutureMonths(): Int {
        return 0
    }

    /**
     * For START the overlay is offset by the extra full-history row height; other types have no
     * such row.
     */
    override fun getOverlayOffset(): Int {
        return if (WeighInType.START == weighInType) {
            resources.getDimensionPixelOffset(R.dimen.weigh_in_view_full_history_row_height)
        } else 0
    }

    override val cancelAction: HostActivity.ActionBarButton
        get() = HostActivity.ActionBarButton.Cancel

    override fun onLoadedState(result: Boolean) {
        super.onLoadedState(false)
    }

    override val screenType: ScreenType
        get() = ScreenType.Date

    /**
     * True only for START and NEW; this decides whether loadWeightForDate does anything.
     */
    override fun hasDropDown(): Boolean {
        return WeighInType.CURRENT != weighInType && WeighInType.GOAL != weighInType
    }

    /**
     * The goal screen has a fixed title, while every other type shows the selected date.
     */
    override val title: String
        get() = if (WeighInType.GOAL == weighInType) {
            getString(R.string.weigh_in_goal_weight)
        } else {
            getTitleForDate(activity?.applicationContext as Context)
        }

    override fun onNothing() {}

    /**
     * The order matters: the records and repeatHandler are prepared before the views and listeners
     * that use them, and the listeners are attached last.
     */
    override fun setupViews() {
        super.setupViews()

        val rootView = view
        dismissProgressDialog()
        // Must run before any date is chosen, since loadWeightForDate only reads this map.
        populateWeightRecords()

        repeatHandler = Handler()
        val ctx = context
        showWeightValue(ctx, weightValue)
        setupLabels(ctx)
        updateDeleteButtonVisibility()
        setupDateNavigation(switchDay, contentScrollView, dateNavigationOverlay)
        setupFullHistoryLink()

        // Button sizes are adjusted to the width of the default display.
        val display = activity?.windowManager?.defaultDisplay
        display?.width?.let { width ->
            adjustButtonSizes(rootView, width)
        }

        setupListeners()
    }

    /**
     * While the menu is showing, the full-history link slides by the same offset as the overlay.
     */
    override fun onOverlayAnimating(showingMenu: Boolean, totalOffset: Int) {
        super.onOverlayAnimating(showingMenu, totalOffset)
        if (showingMenu) {
            fullHistoryLink.animate().translationY(totalOffset.toFloat())
        }
    }

    /**
     * The overlay fades fully in when the menu shows and out when it hides. WeightOverlayListener
     * receives the end of the animation.
     */
    override fun applyOverlayVisibility(
        showingMenu: Boolean,
        totalOffset: Int,
        overlayView: View
    ) {
        overlayView.animate()
            .translationY(totalOffset.toFloat())
            .alpha(if (showingMenu) 1f else 0f)
            .setListener(WeightOverlayListener(showingMenu, overlayView))
    }

    override fun showLoadingState() {
        setLoadingVisible(true)
    }

    /**
     * Steps down by 0.1 and stops once the value is at or below zero. The setText call fires the
     * text watcher, which re-parses weightValue from the formatted text.
     */
    fun decrementWeight(ctx: Context) {
        if (weightValue <= 0) return
        weightValue -= weightStep
        weightEditText.setText(AppSettings.formatDecimal(ctx, weightValue, 1, true))
    }

    /**
     * The weight for the new date is loaded before the base class handles the selection; the
     * navigation view then marks the chosen day.
     */
    override fun onCalendarSelected(c: Calendar) {
        loadWeightForDate(c)
        super.onCalendarSelected(c)

        switchDay.setSelectDay(g.h.a.a.h.a(c))
    }

    /**
     * Steps up by 0.1 until the value reaches maxWeight, for example 70.0 becomes 70.1. The text
     * watcher then re-reads weightValue from the new text.
     */
    fun incrementWeight(ctx: Context) {
        if (weightValue >= maxWeight) return
        weightValue += weightStep
        weightEditText.setText(AppSettings.formatDecimal(ctx, weightValue, 1, true))
    }

    /**
     * Sizes the two +/- buttons, their inner circles and their icons so that both buttons fit
     * beside the weight field.
     */
    private fun adjustButtonSizes(root: View?, availableWidth: Int) {
        if (isDebugEnabled()) {
            DebugLog.log(TAG, "DA is inspecting weigh in delay, adjustButtons")
        }
        // Circle and icon sizes are fixed fractions of the button size. For a 100 px button the
        // circle is 62 px, the icon about 37 px, and the smallest allowed button 60 px.
        var size = resources.getDimension(R.dimen.weight_in_input_min_height)
        var circleInputSize = size * inputHeightRatio
        var circleSize = circleInputSize * circleRatio
        val minButtonSize = size * iconRatio

        // measure(0, 0) measures the weight holder with no size limit to get its natural width.
        weightViewLayout.measure(0, 0)
        val weightWidth = weightViewLayout.measuredWidth.toFloat()
        val availableWidthFloat = availableWidth.toFloat()
        // Example: a field 300 px wide plus two 100 px buttons needs 500 px. On a 480 px display
        // the deficit is 20 px, so each button shrinks to 90 px.
        val combinedWidth = weightWidth + 2f * size
        if (combinedWidth > availableWidthFloat) {
            val deficit = combinedWidth - availableWidthFloat
            val minCombined = weightWidth + 2f * minButtonSize
            // The shrunk size equals half the width left beside the field, which is more than
            // minButtonSize whenever this branch runs.
            if (minCombined < availableWidthFloat) {
                val adjustedSize = size - deficit / 2f
                size = adjustedSize
                circleInputSize = size * inputHeightRatio
                circleSize = circleInputSize * circleRatio
            } else {
                // If even the smallest buttons do not fit, all sizes become zero and the buttons
                // take no space.
                size = 0f
                circleInputSize = 0f
                circleSize = 0f
            }
        }

        // The layout params are reassigned after they are changed so each view picks up its new
        // size.
        val buttonSize = size.toInt()
        with(decreaseWeightLayout.layoutParams as RelativeLayout.LayoutParams) {
            width = buttonSize
            height = buttonSize
            decreaseWeightLayout.layoutParams = this
        }
        with(increaseWeightLayout.layoutParams as RelativeLayout.LayoutParams) {
            width = buttonSize
            height = buttonSize
            increaseWeightLayout.layoutParams = this
        }

        val circleSizeInt = circleInputSize.toInt()
        with(decreaseWeightCircle.layoutParams as RelativeLayout.LayoutParams) {
            width = circleSizeInt
            height = circleSizeInt
            decreaseWeightCircle.layoutParams = this
        }
        with(increaseWeightCircle.layoutParams as RelativeLayout.LayoutParams) {
            width = circleSizeInt
            height = circleSizeInt
            increaseWeightCircle.layoutParams = this
        }

        val circleFullSize = circleSize.toInt()
        with(decreaseWeightIcon.layoutParams as RelativeLayout.LayoutParams) {
            width = circleFullSize
            height = circleFullSize
            decreaseWeightIcon.layoutParams = this
        }
        with(increaseWeightIcon.layoutParams as RelativeLayout.LayoutParams) {
            width = circleFullSize
            height = circleFullSize
            increaseWeightIcon.layoutParams = this
        }
    }

    /**
     * Focus dims the weight field and its buttons to 30% opacity; losing focus restores them to
     * full opacity.
     */
    private fun setWeightInputAlpha(gainFocus: Boolean) {
        weightEditText.alpha = if (gainFocus) disabledAlpha else enabledAlpha
        setWeightButtonsAlpha(gainFocus)
    }

    /**
     * Dims the +/- buttons and the units label together, for both focus handlers.
     */
    private fun setWeightButtonsAlpha(gainFocus: Boolean) {
        decreaseWeightLayout?.alpha = if (gainFocus) disabledAlpha else enabledAlpha
        increaseWeightLayout?.alpha = if (gainFocus) disabledAlpha else enabledAlpha
        unitsLabel?.alpha = if (gainFocus) disabledAlpha else enabledAlpha
    }

    /**
     * Opens the history screen with resultReceiver stored in the intent extras.
     */
    private fun openFullHistory() {
        showWeightHistory(Intent().putExtra("result_receiver_result_receiver", resultReceiver))
    }

    /**
     * The current date int is used both for the upgrade check in saveWeighIn and as the id for
     * deletion.
     */
    private fun getWeighInTypeId(): Int {
        return AppSettings.getCurrentDateInt()
    }

    /**
     * Each warning is followed by a blank line and the proceed question comes last. With no
     * warnings the result is an empty string.
     */
    private fun buildWarningMessage(): String {
        val stringBuilder = StringBuilder()
        warningMessages?.let { messages ->
            messages.forEach { message ->
                stringBuilder.append(message).append("\n\n")
            }
            stringBuilder.append(getString(R.string.weigh_in_proceed))
        }
        return stringBuilder.toString()
    }

    /**
     * Confirmation dialog shown when saving produces warnings.
     */
    class WarningDialog : BaseDialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The parent lookup may fail, which is why both the message and the OK action use safe
            // calls.
            val parentFragment = findParentFragment() as WeighInFragment?
            val ctx = activity
            val builder = AlertDialog.Builder(ctx as Context)
            builder.setTitle(getString(R.string.weigh_in_initial_wording))
            builder.setMessage(parentFragment?.buildWarningMessage())
            // OK saves again with checkWarnings false, so the same warnings do not reopen this
            // dialog.
            builder.setPositiveButton(getString(R.string.shared_ok)) { dialog, whichButton ->
                parentFragment?.saveWeighIn(false)
            }
            // Cancel only closes the dialog and nothing is saved.
            builder.setNegativeButton(getString(R.string.shared_cancel)) { dialog, whichButton -> }
            return builder.create()
        }
    }

    /**
     * Each run steps the weight once and posts a new instance after repeatDelay, while
     * increaseHeld or decreaseHeld is still set.
     */
    private inner class RepeatWeightTask(private val appContext: Context) : Runnable {
        override fun run() {
            if (increaseHeld) {
                incrementWeight(appContext)
                // The delay drops by 3 ms per step while it is above 20 ms, going 100, 97, and so
                // on down to 22, then settling at 19 ms.
                if (repeatDelay > minRepeatDelay) {
                    repeatDelay -= repeatDecrement
                }
                repeatHandler?.postDelayed(RepeatWeightTask(appContext), repeatDelay.toLong())
            } else if (decreaseHeld) {
                decrementWeight(appContext)
                if (repeatDelay > minRepeatDelay) {
                    repeatDelay -= repeatDecrement
                }
                repeatHandler?.postDelayed(RepeatWeightTask(appContext), repeatDelay.toLong())
            }
        }
    }

    /**
     * The ordinal order is stored in state and read back by fromIndex, so reordering these
     * constants changes how saved values are restored.
     */
    enum class WeighInType {
        START,
        CURRENT,
        GOAL,
        NEW;

        /**
         * Returns the label string for each type; NEW uses the general weigh-in wording.
         */
        fun getLabel(ctx: Context?) = when (this) {
                START -> ctx?.getString(R.string.weigh_in_enter_start_weight).toString()
                CURRENT -> ctx?.getString(R.string.shared_edit).toString()
                GOAL -> ctx?.getString(R.string.weigh_in_enter_goal_weight).toString()
                else -> ctx?.getString(R.string.shared_weigh_in).toString()
            }

        companion object {
            /**
             * An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
             */
            fun fromIndex(index: Int): WeighInType {
                return values()[index]
            }
        }
    }

    companion object {
        private val TAG = "SolriLorFragment"
        private val disabledAlpha = 0.3f
        private val enabledAlpha = 1.0f
        /**
         * Limits on the number in the field in display units, so the same 999.9 limit applies to
         * both kilograms and pounds.
         */
        private val maxWeight = 999.9
        private val minWeight = 0.0
        /**
         * Timing for the press-and-hold repeat in milliseconds: the amount cut per step and the
         * threshold below which the delay stops shrinking.
         */
        private val repeatDecrement = 3
        private val minRepeatDelay = 20
        private val warningDialogId = 1
        /**
         * Ratios used by adjustButtonSizes: the inner circle relative to the button, the icon
         * relative to the circle, and the smallest button relative to the base size.
         */
        private val inputHeightRatio = 0.62f
        private val circleRatio = 0.6f
        private val iconRatio = 0.6f
        /**
         * Change applied by one tap on a +/- button or by one repeat step.
         */
        private val weightStep = 0.1

        /**
         * Bundle keys shared by the arguments, onSaveInstanceState and onCreate.
         */
        private const val WEIGHT_VALUE_ARG = "others_weight_value"
        private const val WEIGHT_NOTE_ARG = "others_weight_note"
        private const val WEIGH_IN_TYPE_ARG = "others_weight_type"
        private const val ACCOUNT_ARG = "parcelable_account"
        private const val IS_FROM_NEWS_FEED_ARG = "others_is_from_news_feed_v2"
    }
}
