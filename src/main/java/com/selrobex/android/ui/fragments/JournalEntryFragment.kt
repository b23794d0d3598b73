/*
 * Runs a screen where the user enters current weight, goal weight, a height when none is on
 * record, and a journal note, then saves them in the background. Data starts in loadViewData,
 * which sets the account; setupViews fills and shapes the form from that account; the save menu
 * item calls saveWeighIn, which validates the input and computes warnings. If there are warnings,
 * WarningDialog asks for confirmation and calls saveWeighIn again with warnings skipped.
 * submitWeighIn starts SaveWeighInTask, and resultListener receives its result: it closes the
 * screen on success or re-enables the form on failure.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.os.ResultReceiver
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.domain.Account
import com.selrobex.android.domain.Height
import com.selrobex.android.domain.Weight
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.SaveWeighInTask
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.DecimalInputFilter
import com.selrobex.android.util.Utils
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ScreenInfo
import java.util.Date

class JournalEntryFragment : AbstractFragment(ScreenInfo.weighIn()) {
    /**
     * The weight and journal inputs that are disabled while a save runs and re-enabled after a
     * plain failure; null until setupViews runs.
     */
    private var views: Array<View>? = null

    /**
     * Read from the arguments on first creation; it picks the screen name, the action bar title,
     * the check-box row and where focus starts.
     */
    private var isFromNewsFeed = false

    /**
     * Mirrors the check box that shows or hides the weight holders on the news feed path; it is
     * kept in the saved state so recreation restores it.
     */
    private var isWeighInChecked = false

    /**
     * True from the task's onPreExecute to its onPostExecute; saveWeighIn ignores taps while it is
     * set, and setupViews disables the inputs if a rebuilt view appears mid-save.
     */
    private var isLoading = false
    /**
     * Set when a save is started; once set, back or home finishes the activity instead of calling
     * goBack.
     */
    private var isSubmitting = false

    /**
     * Supplies the height spinner, and saveWeighIn reads the chosen Height from it; it exists only
     * when the account has no weight data.
     */
    private var heightAdapter: ArrayAdapter<Height>? = null

    private var account: Account? = null

    /**
     * Holds the last warnings saveWeighIn computed, so that WarningDialog can build its message
     * from them later.
     */
    private var warningMessages: List<String>? = null

    /**
     * Task callbacks shared by every submission; they drive isLoading and decide what the screen
     * does with the FragmentResult.
     */
    private val resultListener: AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> =
        object : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {
            override fun onPreExecute() {
                isLoading = true
            }

            override fun onPostExecute(result: AbstractFragment.FragmentResult?) {
                isLoading = false

                try {
                    // The task may finish after the fragment can no longer update its UI; in that
                    // case the result is dropped.
                    if (!canUpdateUi()) return
                    if (result != null) {
                        if (result.isSuccessful()) {
                            val ctx = requireContext()
                            // A news feed entry also tells other screens through a broadcast that
                            // the feed changed.
                            if (isFromNewsFeed)
                                Broadcasts.sendNewsFeedUpdated(ctx)
                            // With no arguments the method returns here, so the receiver is not
                            // notified and finishScreen is not called.
                            val arguments = arguments ?: return
                            // The caller can pass a ResultReceiver in the arguments; it gets code
                            // 0 and an empty Bundle before the screen closes.
                            arguments.getParcelable<ResultReceiver>("result_receiver_result_receiver")
                                ?.send(0, Bundle())
                            finishScreen()
                        } else if (result.requiresErrorHandling()) {
                            handleResultError(result)
                        } else {
                            // The inputs were disabled before submission; this failure path makes
                            // them editable again so the user can retry.
                            setViewsEnabled(views, true)
                            val bundle = result.getExtras()

                            // A message under this extras key takes priority; when it is null or
                            // empty, the generic update-failed string is shown.
                            val error = bundle?.getString("others_info_key")

                            if (!TextUtils.isEmpty(error)) {
                                showMessage(error!!)
                            } else
                                showMessageRes(R.string.weigh_in_failed_to_update)
                        }
                    }
                } catch (e: Exception) {}
            }

            override fun onCancelled() {}
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen name is set only on first creation. On recreation, only the check box state
        // comes back from the saved bundle.
        if (savedInstanceState == null) {
            val bundle = arguments
            if (bundle != null) {
                isFromNewsFeed = bundle.getBoolean("others_is_from_news_feed_v2")
            }
            if (bundle != null && isFromNewsFeed) {
                setScreenName(WEIGH_IN_FROM_FEED_SOURCE)
            } else {
                setScreenName(WEIGH_IN_SOURCE)
            }
        } else {
            isWeighInChecked = savedInstanceState.getBoolean("others_is_weigh_in_checked")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.common_save_menu, menu)
    }

    /**
     * The account is set in loadViewData, from the arguments or from Account.load.
     */
    override fun isDataLoaded(): Boolean {
        return account != null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Back and home both go through finishOrConfirm and return true, so the event counts as
     * handled.
     */
    override fun handleBackPressed(): Boolean {
        finishOrConfirm()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                // Passing true means warnings are checked first and may open the confirmation
                // dialog instead of saving.
                saveWeighIn(true)
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {}

    /**
     * Today's date, formatted with a pattern taken from string resources; it becomes the action
     * bar subtitle.
     */
    fun getTodayDateString(): String {
        val time = Utils.todayDate.time
        return Utils.formatDate(time, getString(R.string.EEEEMMMMdd))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("others_is_weigh_in_checked", isWeighInChecked)
    }

    override fun handleHomePressed(): Boolean {
        finishOrConfirm()
        return true
    }

    /**
     * A null array, as before setupViews has run, does nothing.
     */
    protected fun setViewsEnabled(views: Array<View>?, enabled: Boolean) {
        if (views != null)
            views
                .forEach { view ->
                    view.isEnabled = enabled
                }
    }

    override fun getActionBarTitle(): String {
        return getString(if (isFromNewsFeed) R.string.shared_journal_entry else R.string.weigh_in_my_weight)
    }

    override fun getActionBarSubTitle(): String {
        return getTodayDateString()
    }

    override fun setupViews() {
        super.setupViews()

        val v = view

        // Kg is used when there is no account. The branch with no weight data below changes it to
        // Lb before the labels are set.
        var weightUnit = account?.getWeightUnit() ?: Weight.WeightUnit.Kg
        val ctx = requireActivity()

        if (!ViewUtils.isLargeScreen(ctx) && account?.hasWeightData() == true) {
            val params = requireView().findViewById<TextView>(ViewIds.weigh_in_journal_label)
                .apply {
                    setPadding(0, resources.getDimension(R.dimen.edge_space).toInt(), 0, 0)
            }
        }
        // A missing account or weight gives 0.0, and formatWeight turns 0.0 into an empty field
        // rather than "0".
        val currentWeight = account?.getCurrentWeightKg() ?: 0.0
        requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit)
            .setText(formatWeight(ctx, currentWeight, weightUnit))
        // Both weight fields get DecimalInputFilter(1) as their only input filter, replacing any
        // filters they had before.
        requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit)
            .filters = arrayOf<InputFilter>(DecimalInputFilter(1))
        requireView().findViewById<EditText>(ViewIds.weigh_in_goal_weight)
            .filters = arrayOf<InputFilter>(DecimalInputFilter(1))
        // An account with weight data shows its stored values, the last weigh-in and, on the news
        // feed path, the check box. Without weight data, the user instead picks a unit and, if no
        // height is on record, a height.
        if (account?.hasWeightData() == true) {
            setWeightText(
                ctx,
                requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit),
                currentWeight,
                weightUnit
            )


            setWeightText(
                ctx,
                requireView().findViewById<EditText>(ViewIds.weigh_in_goal_weight),
                account?.getGoalWeightKg() ?: 0.0,
                weightUnit
            )

            val lastWeightDataTimeDate =
                account?.getLastWeight()?.toDisplayString(ctx) ?: ""

            try {
                // If there is no last weight date, the current time is used for the label.
                val recentDate = account?.getLastWeightDate() ?: Date()
                val timeStamp: String =
                    Utils.formatDate(
                        recentDate,
                        getString(R.string.EEEEMMMdd)
                    )

                requireView().findViewById<TextView>(ViewIds.weigh_in_prior_weight_label).text =
                    String.format(getString(R.string.weigh_in_last), timeStamp)
                requireView().findViewById<TextView>(ViewIds.weigh_in_prior_weight_value).text =
                    lastWeightDataTimeDate
            } catch (ex: Exception) {

            }
            val params = requireView().findViewById<LinearLayout>(ViewIds.weigh_in_prior_weight_holder)
            params.visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.weigh_in_prior_weight_value)
                .text = lastWeightDataTimeDate

            // On the news feed path, the check box decides whether the weight holders are shown.
            // The listener keeps isWeighInChecked in step, and the last call applies the restored
            // state at once.
            if (isFromNewsFeed) {
                requireView().findViewById<RelativeLayout>(ViewIds.weigh_in_toggle_holder).visibility =
                    View.VISIBLE
                requireView().findViewById<CheckBox>(ViewIds.weigh_in_checked).isChecked =
                    isWeighInChecked
                requireView().findViewById<CheckBox>(ViewIds.weigh_in_checked)
                    .setOnCheckedChangeListener { buttonView, isChecked ->
                        isWeighInChecked = isChecked
                        setHoldersVisible(isChecked)
                    }
                setHoldersVisible(requireView().findViewById<CheckBox>(ViewIds.weigh_in_checked).isChecked)
            }
        } else {
            // Without weight data, the labels start in pounds and the kg/lb radio group is shown
            // so the user can pick the unit.
            weightUnit = Weight.WeightUnit.Lb
            heightAdapter =
                ArrayAdapter<Height>(
                    ctx,
                    android.R.layout.simple_spinner_item,
                    Height.getHeightOptions()
                ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            requireView().findViewById<Spinner>(ViewIds.weigh_in_height).apply {
                adapter = heightAdapter
            }
            requireView().findViewById<RadioGroup>(ViewIds.weigh_in_weight_scale_group).apply {
                // The labels are redrawn each time the unit selection changes: the lbs button
                // gives Lb, and any other checked id gives Kg.
                setOnCheckedChangeListener { group, _ ->
                    requireView().findViewById<RadioGroup>(ViewIds.weigh_in_weight_scale_group).apply {
                        updateLabels(if (checkedRadioButtonId == R.id.weigh_in_weight_scale_lbs) Weight.WeightUnit.Lb else Weight.WeightUnit.Kg)
                    }
                }
            }

            requireView().findViewById<LinearLayout>(ViewIds.weigh_in_weight_scale_holder).apply {
                visibility = View.VISIBLE
            }
            // The height spinner is shown only when there is no positive stored height;
            // saveWeighIn reads the spinner only while this holder is visible.
            if ((account?.getHeightCm() ?: 0.0) <= 0) {
                requireView().findViewById<LinearLayout>(ViewIds.weigh_in_height_holder)
                    .apply {
                        visibility = View.VISIBLE
                    }
            }
        }

        updateLabels(weightUnit)

        val viewsKp = arrayOf<View>(
            requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit),
            requireView().findViewById<EditText>(ViewIds.weigh_in_journal),
            requireView().findViewById<EditText>(ViewIds.weigh_in_goal_weight)
        )

        views = viewsKp

        // A news feed entry without the weigh-in box checked is about the note, so the journal
        // gets focus and loses its hint. Otherwise the cursor goes to the end of the current
        // weight text.
        if (isFromNewsFeed && !isWeighInChecked) {
            requireView().findViewById<EditText>(ViewIds.weigh_in_journal).hint = null
            requireView().findViewById<EditText>(ViewIds.weigh_in_journal).requestFocus()
            ViewUtils.showKeyboard(requireView().findViewById<EditText>(ViewIds.weigh_in_journal))
        } else {
            requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit).requestFocus()
            requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit).setSelection(
                requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit).text.length
            )
            ViewUtils.showKeyboard(requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit))
        }

        // The view can be rebuilt while a save task is still running; the inputs then stay
        // disabled until the result arrives.
        if (isLoading) setViewsEnabled(views, false)
    }

    override fun loadViewData(ctx: Context): AbstractFragment.FragmentState {
        // An account passed in the arguments is used first; Account.load is only the fallback when
        // none was passed.
        arguments?.let {
            account = it.getParcelable("parcelable_account")
        }

        if (account == null) account = Account.load(ctx)

        return super.loadViewData(ctx)
    }

    /**
     * Returns null if no warnings have been computed. Otherwise each warning is followed by a
     * blank line and the proceed prompt comes last, e.g. ["A", "B"] gives "A\n\nB\n\n" plus the
     * prompt.
     */
    private fun buildWarningText(): String? {
        val messages = warningMessages ?: return null

        return buildString {
            messages.forEach {
                append(it)
                append("\n\n")
            }
            append(getString(R.string.weigh_in_proceed))
        }
    }

    private fun finishOrConfirm() {
        val activity = activity
        activity?.let { ViewUtils.hideKeyboard(it) }
        // After a submit, or for an account that already has weight data, the whole activity
        // finishes; otherwise goBack(null) is used.
        if (isSubmitting || account?.hasWeightData() == true) activity?.finish()
        else goBack(null)
    }

    /**
     * The order of checks is current weight, goal weight, height, then unit, and the first failure
     * stops with a message. isWarning is false only when called from the dialog's OK button, so a
     * confirmed save does not show the same warnings again.
     */
    private fun saveWeighIn(isWarning: Boolean) {
        if (isLoading) return
        val ctx = requireContext()

        ViewUtils.hideKeyboard(ctx)

        account?.let { a ->

            val enteredCurrentWeightValue =
                if (requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit).text.isEmpty())
                    // An empty field counts as 0.0, so it is rejected by the positive-value check
                    // below.
                    0.0
                else
                    Utils.parseDouble(requireView().findViewById<EditText>(ViewIds.weigh_in_current_weight_edit))

            if (enteredCurrentWeightValue <= 0) {
                Toast.makeText(
                    ctx,
                    getString(R.string.weigh_in_invalid_current_weight),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            val enteredGoalWeightValue =
                if (requireView().findViewById<EditText>(ViewIds.weigh_in_goal_weight).text.isEmpty())
                    0.0
                else
                    Utils.parseDouble(requireView().findViewById<EditText>(ViewIds.weigh_in_goal_weight))

            if (enteredGoalWeightValue <= 0) {
                showMessageRes(R.string.weigh_in_invalid_goal_weight)
                return
            }

            // The stored height is the default; a visible spinner with a selected item overrides
            // both the value and its unit.
            var height = a.getHeightCm()
            var heightUnit = a.getHeightUnit()

            if (requireView().findViewById<LinearLayout>(ViewIds.weigh_in_height_holder).visibility == View.VISIBLE) {
                val item = heightAdapter?.getItem(
                    requireView().findViewById<Spinner>(ViewIds.weigh_in_height).selectedItemPosition
                )
                if (item != null) {
                    height = item.getCm() as Double
                    heightUnit = item.getUnit()
                }
            }

            // When no height is available from either source, the save stops and the height row is
            // shown so the user can supply one.
            if (height <= 0) {
                showMessageRes(R.string.weigh_in_enter_height)
                requireView().findViewById<LinearLayout>(ViewIds.weigh_in_height_holder).visibility = View.VISIBLE
                return
            }

            var weightUnit = a.getWeightUnit()
            // The radio group overrides the account's unit only while its holder is visible, which
            // is only the case without weight data. A checked kg button gives Kg; any other state
            // gives Lb.
            if (requireView().findViewById<LinearLayout>(ViewIds.weigh_in_weight_scale_holder)
                    .visibility == View.VISIBLE
            ) {
                weightUnit =
                    if (requireView().findViewById<RadioGroup>(ViewIds.weigh_in_weight_scale_group)
                            .checkedRadioButtonId == R.id.weigh_in_weight_scale_kg
                    )
                        Weight.WeightUnit.Kg else Weight.WeightUnit.Lb
            }
            if (isDebugLoggingEnabled())
                DebugLog.log(TAG, weightUnit.getLabel(ctx))

            // Both entered numbers are read in the chosen unit; submitWeighIn later receives them
            // converted to kilograms.
            val weight = if (weightUnit == Weight.WeightUnit.Kg) Weight.fromKg(
                enteredCurrentWeightValue) else Weight.fromLb(enteredCurrentWeightValue)

            val goalWeight = if (weightUnit == Weight.WeightUnit.Kg) Weight.fromKg(
                enteredGoalWeightValue) else Weight.fromLb(enteredGoalWeightValue)

            val warnings = Weight.getWarnings(
                ctx, weight, goalWeight, Height.fromCm(height)
            )

            // Stored even when the dialog is skipped, so buildWarningText always reads the
            // warnings of the latest attempt.
            warningMessages = warnings

            if (isWarning && warnings != null && warnings.size > 0) {
                showWarningDialog(WARNING_DIALOG_ID)
                return
            }

            // The inputs stay disabled while the task runs; resultListener re-enables them only on
            // the plain failure path.
            setViewsEnabled(views, false)

            submitWeighIn(
                isMetric = a.hasWeightData(),
                weightUnit = weightUnit,
                heightUnit = heightUnit,
                currentWeightKg = weight.getValueInKg(),
                goalWeightKg = goalWeight.getValueInKg(),
                heightInCm = height,
                journalEntry = requireView().findViewById<EditText>(ViewIds.weigh_in_journal).text.toString()
            )

            if (isDebugLoggingEnabled())
                DebugLog.log(TAG, "rawCurrentWeightValue $enteredCurrentWeightValue")

        }
    }

    private fun updateLabels(weightUnit: Weight.WeightUnit) {
        val weightUnitString =
            getString(if (weightUnit == Weight.WeightUnit.Kg)  R.string.Kg else R.string.Lb)

        val currentWeightLabelString = getString(R.string.weigh_in_current_weight)
        val goalWeightLabelString = getString(R.string.weigh_in_goal_weight)

        val currentWeightLabel: CharSequence =
            SpannableStringBuilder("$currentWeightLabelString ($weightUnitString)").apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    currentWeightLabelString.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

        val goalWeightLabel: CharSequence =
            SpannableStringBuilder("$goalWeightLabelString ($weightUnitString)").apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    goalWeightLabelString.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }


        requireView().findViewById<TextView>(ViewIds.weigh_in_current_weight_label).text = currentWeightLabel
        requireView().findViewById<TextView>(ViewIds.weigh_in_goal_weight_label).text = goalWeightLabel
    }

    private fun showWarningDialog(id: Int) {
        // WARNING_DIALOG_ID is the only id accepted; any other id throws.
        if (id != WARNING_DIALOG_ID)
            throw IllegalArgumentException("Dialog id is not supported")

        // The dialog finds this fragment again through its tag
        val dialog = WarningDialog().apply {
            setParentFragmentTag(this@JournalEntryFragment.tag)
        }

        val activity = activity
        // The dialog is shown under the tag "dialog1" only when the fragment is attached to an
        // activity.
        activity?.supportFragmentManager?.let { fragmentManager ->
            dialog.show(
                fragmentManager,
                "dialog$id"
            )
        }
    }

    /**
     * Toggles the current, prior and goal weight rows together. The null check makes a call with
     * no view do nothing.
     */
    private fun setHoldersVisible(isVisible: Boolean) {
        if (view != null) {
            requireView().findViewById<LinearLayout>(ViewIds.weigh_in_current_weight_holder).visibility = if (isVisible) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.weigh_in_prior_weight_holder).visibility = if (isVisible) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.weigh_in_goal_holder).visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    private fun submitWeighIn(
        isMetric: Boolean,
        weightUnit: Weight.WeightUnit,
        heightUnit: Height.HeightUnit,
        currentWeightKg: Double,
        goalWeightKg: Double,
        heightInCm: Double,
        journalEntry: String
    ) {
        // Set before the task starts, so a back press during or after the save finishes the
        // activity rather than calling goBack.
        isSubmitting = true
        val ctx = requireContext()
        // The task is given the application context rather than the fragment, and runs on the
        // shared thread pool instead of AsyncTask's serial executor.
        SaveWeighInTask(
            resultListener,
            null,
            ctx.applicationContext,
            isMetric,
            weightUnit,
            heightUnit,
            currentWeightKg,
            goalWeightKg,
            heightInCm,
            journalEntry,
            isFromNewsFeed,
            isWeighInChecked
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Confirmation dialog for the warnings found in saveWeighIn. It finds its fragment again when
     * it is created.
     */
    class WarningDialog : BaseDialogFragment() {
        private class CancelClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {}
        }

        /**
         * The fragment may be null if it was not found; pressing OK then does nothing.
         */
        private class OkClickListener(private val fragment: JournalEntryFragment?) :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Calling with false skips the warning check, so this save goes straight to
                // submission.
                this.fragment?.saveWeighIn(false)
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The message comes from the parent's stored warnings; with no parent fragment, the
            // dialog has no message.
            val fragment = findParentFragment() as JournalEntryFragment?
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(getString(R.string.weigh_in_initial_wording))
            builder.setMessage(fragment?.buildWarningText())
            builder.setPositiveButton(
                getString(R.string.shared_ok),
                OkClickListener(fragment)
            )
            // Cancel does no work of its own; the dialog closes and the form stays editable.
            builder.setNegativeButton(
                getString(R.string.shared_cancel),
                CancelClickListener()
            )
            return builder.create()
        }
    }

    companion object {
        /**
         * Log tag used by the debug log calls in saveWeighIn.
         */
        private const val TAG = "WeightInFragment"
        /**
         * Screen names chosen in onCreate: the feed variant when the arguments mark a news feed
         * entry, the plain one otherwise.
         */
        private const val WEIGH_IN_SOURCE = "weigh_in"
        private const val WEIGH_IN_FROM_FEED_SOURCE = "weigh_in_from_feed"
        private const val WARNING_DIALOG_ID = 1

        /**
         * Converts kilograms to the display unit; a weight of zero or less gives an empty string
         * so the field shows its hint instead of "0".
         */
        private fun formatWeight(context: Context, weightKg: Double, weightUnit: Weight.WeightUnit): String {
            return if (weightKg > 0) Utils.formatDecimal(
                context,
                Weight.convertFromKg(
                    weightKg,
                    weightUnit
                )
            ) else ""
        }

        /**
         * Same rule as formatWeight, but writes straight into the field; zero or less clears it.
         */
        private fun setWeightText(context: Context, text: EditText, weightKg: Double, weightUnit: Weight.WeightUnit) {
            if (weightKg > 0) text.setText(Utils.formatDecimal(context, Weight.convertFromKg(weightKg, weightUnit)))
            else text.setText("")
        }
    }
}
