/*
 * Runs a weigh-in screen. For an account with weight records, it pre-fills the current and goal
 * weights; otherwise it shows a unit radio group and, when no height is stored, a height spinner,
 * so a first weight can be set up. Saving validates the fields and converts both weights to
 * kilograms. When BMI warnings exist it asks for confirmation first, then runs an account update
 * task. That task's callback reports success through a result receiver, broadcasts and the
 * activity result, then closes the screen or hands back an earned badge. State that must outlive
 * the view (the feed flag, the weigh-in toggle, the loading and dirty flags) sits in the view
 * model, while the binding exists only between onCreateView and onDestroyView.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.ResultReceiver
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_utils.DecimalDigitsInputFilter
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_weight.task.JournalEntryAccountUpdateTask
import com.selrobex.android.features.feature_weight.view_model.JournalEntryViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.RegistrationHeightFragment
import com.selrobex.android.ui.my_achievements.ui.Badge
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import databinding.JournalEntryBinding
import com.selrobex.android.R
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.factories.WidgetComponentProvider
import app.weight.WeightNavigators
import sh.avo.Avo

/**
 * Hands the journal-entry navigator to the base fragment; the view model below is scoped to this
 * fragment and keeps the flags read in onCreate for setupViews, the title and the save path.
 */
class JournalEntryFragment : AbstractFragment(WeightNavigators.journalEntryNavigator) {

    val viewModel: JournalEntryViewModel by viewModels()

    override fun getViewModelClass(): Class<*> = JournalEntryViewModel::class.java

    /**
     * Both helpers build a new provider on every call and use requireContext, so they throw once
     * the fragment is detached.
     */
    private fun dataStore() = WidgetComponentProvider().getUtilityHelper(requireContext())
    private fun avoHelper() = WidgetComponentProvider().getPreferencesStore(requireContext())
    /**
     * Only set in the first-weigh-in branch of setupViews; savePressed reads it only while the
     * height group is visible, so a null adapter there leaves the account height in use.
     */
    private var weightHeightAdapter: ArrayAdapter<Height>? = null
    /**
     * Filled at the end of setupViews; disabled while an update runs and re-enabled when the
     * update fails without exception info.
     */
    private var editableViews: Array<View?>? = null
    /**
     * Cleared in onDestroyView; every use goes through ?. so late callbacks touch no views.
     */
    private var binding: JournalEntryBinding? = null

    private var accountUpdateTaskCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {

            override fun onPreExecute() {}

            // Any task value that is not a RemoteOpResult becomes null. The loading and dirty
            // flags are reset first, so they are cleared even when the fragment is gone or there
            // is no result.
            override suspend fun onTaskFinished(task: Any?) {
                val result = task as? RemoteOpResult
                viewModel.isLoading = false
                viewModel.isFormDataDirty = false
                try {
                    if (!isFragmentActive()) return
                    if (result == null) return
                    if (!result.isSuccessful) {
                        // Results that carry exception info go to the shared handler, and the
                        // fields are not re-enabled on that path.
                        if (result.hasExceptionInfo()) {
                            handleRemoteOpResult(result)
                            return
                        }

                        setViewsEnabled(editableViews, true)
                        // A non-empty hint from the result's extra bundle is shown as is; a
                        // missing or empty one falls back to the generic account error.
                        val hintText = result.additionalInfo?.getString("others_info_key")

                        if (!TextUtils.isEmpty(hintText)) {
                            showMessage(hintText.orEmpty())
                        } else {
                            showMessage(R.string.error_account_json)
                        }
                        return
                    }

                    // The steps below run only on success, in this order: analytics event, streak
                    // update, first-weigh-in flag, feed broadcast, then result delivery and
                    // closing.
                    val localCtx = requireContext()
                    fireAvoEvent(localCtx)
                    // id of the badge earned by this weigh-in, empty when there is none
                    val badgeId =
                        WidgetComponentProvider()
                            .getWidgetDataSource(requireContext())
                            .updateWeighInStreakCount(
                                requireContext(),
                                Utils.getSelectedDateInt(),
                            )
                    // Written only on the first successful weigh-in; later ones just read the
                    // flag.
                    if (!dataStore().hasWeighInBefore()) {
                        dataStore().setHasWeighInBefore(true)
                    }

                    if (viewModel.isFromFeed) {
                        BroadcastSupport.sendWeighInFromFeedBroadcast(localCtx)
                    }

                    // Without arguments, the receiver, the account-updated broadcast, the activity
                    // result and the closing are all skipped, and the screen stays open.
                    val args = arguments ?: return
                    val resultReceiver =
                        args.getParcelable<ResultReceiver>("result_receiver_result_receiver")
                    // The receiver, if one was passed in the arguments, gets result code 0 and an
                    // empty bundle.
                    resultReceiver?.send(0, Bundle())

                    context?.let { BroadcastSupport.sendAccountUpdatedBroadcast(it) }

                    // A first weigh-in started from the history screen also marks the activity
                    // result as OK.
                    if (args.getBoolean(WeightHistoryFragment.IS_FROM_FIRST_WEIGH_IN_KEY)) {
                        activity?.setResult(Activity.RESULT_OK)
                    }

                    // An earned badge closes the screen with badge extras; otherwise the screen
                    // closes with no data.
                    if (badgeId.isNotEmpty()) {
                        showEarnedBadge(badgeId)
                    } else {
                        closeScreen()
                    }
                } catch (e: Exception) {
                }
            }

            override fun onPostExecute() {
                viewModel.isLoading = true
            }
        }

    override fun refreshPage() {
    }

    /**
     * On first creation the flags come from the arguments. On recreation, only the weigh-in toggle
     * is read back from the bundle, and the feed flag and entry source stay as the view model
     * still holds them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(shouldShowOptionsMenu())
        if (null == savedInstanceState) {
            arguments?.let {
                viewModel.isFromFeed = it.getBoolean("others_is_journal_entry")
                // A missing origin key becomes an empty string.
                viewModel.weighInEntryPointSource = it.getString("page_view_origin", "")
                viewModel.isFromFeed
            }
            return
        }
        // Reads the key written in onSaveInstanceState.
        viewModel.savedIsWeightIn = savedInstanceState.getBoolean("others_is_weigh_in_checked")
    }

    override fun setupViews() {
        super.setupViews()

        val ctx = activity

        // The activity is cast to Context. The header gets extra top padding only on phone layouts
        // and only for accounts that already have weight records.
        if (!UIUtils.isTabletLayout(ctx as Context)) {
            val theAccount = viewModel.account
            if (theAccount != null && theAccount.hasWeightRecords) {
                binding?.viewAccountEstablishHeader?.setPadding(
                    0,
                    resources.getDimension(R.dimen.journal_entry_header_top_padding).toInt(),
                    0,
                    0,
                )
            }
        }

        val currentAccount = viewModel.account
        // With no account the weight is 0.0, which formatWeight turns into an empty field.
        val currentWeightValue = currentAccount?.currentWeightKg ?: 0.0
        // Stays pounds until the coroutine below assigns the account's measure, or the widget
        // setting when the account has none.
        var weightMeasure: WeightMeasure = WeightMeasure.Lb
        launch {
            weightMeasure = viewModel.account?.weightMeasure
                ?: WidgetComponentProvider().getUtilityHelper(ctx).getWidgetWeightMeasure(ctx)

            binding?.editTextCurrent?.let { view ->
                view.setText(formatWeight(ctx, currentWeightValue, weightMeasure))
            }
        }
        // Both weight fields get DecimalDigitsInputFilter(1), matching the single decimal place
        // printAmount uses when filling them.
        binding?.editTextCurrent?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(1))
        binding?.editTextGoal?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(1))
        val dataAccount = viewModel.account
        // An account with weight records gets the update form; any other account, including a null
        // one, gets the first-weigh-in form in the else branch.
        if (dataAccount != null && dataAccount.hasWeightRecords) {
            launch {
                binding?.editTextCurrent?.let {
                    setWeightText(ctx, it, currentWeightValue, weightMeasure)
                }
                binding?.editTextGoal?.let {
                    setWeightText(ctx, it, viewModel.account?.goalWeightKg ?: 0.0, weightMeasure)
                }
                // Empty text when there is no current weight.
                val journal = viewModel.account?.getCurrentWeight()?.toString(ctx) ?: ""
                try {
                    // A missing weight date falls back to now. The date is formatted in GMT and
                    // inserted into the ea_points pattern.
                    val establishedDate = viewModel.account?.getCurrentWeightDate() ?: Date()
                    val datePattern = getString(R.string.date_pattern_short)
                    val established = Utils.formatDate(establishedDate, datePattern, Utils.getGmtTimeZone())
                    val pattern = getString(R.string.ea_points)
                    val establishDate = String.format(pattern, established)

                    binding?.txtDate?.text = establishDate
                    binding?.txtLbs?.text = journal
                } catch (e: Exception) {
                }
                // The group is shown and txtLbs is set again after the try, so the weight text
                // still appears when date formatting throws.
                binding?.viewGroupCurrentWeightEstablish?.visibility = View.VISIBLE
                binding?.txtLbs?.text = journal
            }
            // From the feed, the radio button switches between a weigh-in post and a text-only
            // post, and it starts from the restored toggle.
            if (viewModel.isFromFeed) {
                binding?.linearLayoutRadioGroupJournalEntrySetting?.visibility = View.VISIBLE
                binding?.solriLorRadioButton?.isChecked = viewModel.savedIsWeightIn
                binding?.solriLorRadioButton?.setOnCheckedChangeListener { _, isChecked ->
                    viewModel.savedIsWeightIn = isChecked
                    setWeighInMode(isChecked)
                }
                // Setting isChecked before the listener is attached does not call it, so the
                // starting mode is applied once by hand.
                setWeighInMode(binding?.solriLorRadioButton?.isChecked == true)
            }
        } else {
            // A first weigh-in starts in pounds, whatever the stored measure is.
            weightMeasure = WeightMeasure.Lb

            val applicationContext = requireContext().applicationContext
            // The height choices come from Height's picker values and are shown through the
            // registration screen's adapter, built on the application context.
            val heights = Height.getPickerValues()
            val adapter = RegistrationHeightFragment.HeightArrayAdapter(
                applicationContext,
                android.R.layout.simple_spinner_item,
                heights,
            )
            weightHeightAdapter = adapter
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding?.spinnerWeightHeight?.adapter = weightHeightAdapter

            // Any checked button other than rbLbs labels the fields in kilograms.
            binding?.rgMeasure?.setOnCheckedChangeListener { _, _ ->
                val selectedMeasure =
                    if (binding?.rgMeasure?.checkedRadioButtonId == R.id.rbLbs) WeightMeasure.Lb else WeightMeasure.Kg
                setWeightLabels(selectedMeasure)
            }
            binding?.groupJournalEntryEstablishCurrentWeight?.visibility = View.VISIBLE

            val accountTmp = viewModel.account
            // The height picker is shown when the stored height is zero or below, and a null
            // account counts as 0.0.
            if ((accountTmp?.heightCm ?: 0.0) <= 0.0) {
                binding?.groupCurrentHeight?.visibility = View.VISIBLE
            }
        }

        setWeightLabels(weightMeasure)

        // The current weight, journal text and goal weight are disabled and enabled together.
        editableViews = arrayOf<View?>(
            binding?.editTextCurrent,
            binding?.editTextJournalText,
            binding?.editTextGoal,
        )

        // A text-only feed post focuses the journal text with no hint; every other case focuses
        // the current weight, with the cursor at the end of any pre-filled value.
        if (viewModel.isFromFeed && !viewModel.savedIsWeightIn) {
            binding?.editTextJournalText?.hint = null
            binding?.editTextJournalText?.requestFocus()
            binding?.editTextJournalText?.let { UIUtils.showKeyboard(it) }
        } else {
            binding?.editTextCurrent?.requestFocus()
            binding?.editTextCurrent?.let {
                it.setSelection(it.text?.length ?: 0)
            }
            binding?.editTextCurrent?.let { UIUtils.showKeyboard(it) }
        }

        // The dirty flag is set by startAccountUpdate and cleared by the task callback, so a view
        // rebuilt mid-update keeps its fields disabled.
        if (viewModel.isFormDataDirty) {
            setViewsEnabled(editableViews, false)
        }
    }

    /**
     * Always true, so onCreate always enables the journal_entry menu.
     */
    fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.journal_entry, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated without the container, so the view is not attached here.
        binding = JournalEntryBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Back presses go through goBack and are always reported as handled.
     */
    override fun onBackPressed(): Boolean {
        goBack()
        return true
    }

    /**
     * The add item saves with warnings enabled, so BMI warnings lead to the confirmation dialog
     * first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.mi_add -> {
                savePressed(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onPrepareOptionsMenu(menu: Menu) {
    }

    /**
     * The title follows the feed flag that onCreate set from the arguments.
     */
    override fun getActionBarTitle(): String =
        getString(if (viewModel.isFromFeed) R.string.weigh_in_from_feed else R.string.weigh_in)

    /**
     * The subtitle is the selected date, not necessarily today.
     */
    override fun getSubtitle(): String = formattedCurrentDate()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored by onCreate on recreation.
        outState.putBoolean("others_is_weigh_in_checked", viewModel.savedIsWeightIn)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding?.root?.let { applyWindowInsets(it) }
    }

    override fun handleHomeIconClick(): Boolean {
        goBack()
        return true
    }

    /**
     * The selected date is formatted in GMT with the journal-entry pattern.
     */
    fun formattedCurrentDate(): String {
        val date = Utils.getSelectedDate().time
        val pattern = getString(R.string.date_pattern_journal_entry)
        return Utils.formatDate(date, pattern, Utils.getGmtTimeZone())
    }

    /**
     * Each warning is followed by a blank line and then the keep_updated text. For example, two
     * warnings "A" and "B" give "A\n\nB\n\n" followed by that text. With no stored warnings the
     * result is null.
     */
    private fun warningsMessage(): String? {
        if (viewModel.alertMessage == null) return null
        val sb = StringBuilder()
        val warnings = viewModel.alertMessage as List<String>
        for (s in warnings) {
            sb.append(s)
            sb.append("\n\n")
        }
        return sb.append(getString(R.string.keep_updated)).toString()
    }

    /**
     * Hides the keyboard first. Unless establishNotFromFeed is set, a missing account or one with
     * no weight records goes to the default screen instead of finishing the activity.
     */
    override fun goBack() {
        activity?.let { UIUtils.hideSoftKeyboard(it) }
        val act: Activity? = activity
        if (!viewModel.establishNotFromFeed) {
            if (viewModel.account == null) {
                goToDefaultScreen(Intent())
                return
            }
            val theAccount = viewModel.account as Account
            if (!theAccount.hasWeightRecords) {
                goToDefaultScreen(Intent())
                return
            }
        }
        act?.finish()
    }

    /**
     * The content type is WEIGH while the weight group is visible, otherwise TEXT. The share
     * target is the entry whose underlying string equals the user's privacy setting; with no
     * match, no event is tracked.
     */
    private suspend fun fireAvoEvent(localCtx: Context) {
        val type =
            if (binding?.viewGroupTexts?.visibility == View.VISIBLE) {
                Avo.ContentType.WEIGH
            } else {
                Avo.ContentType.TEXT
            }

        val shareTo: Avo.ShareTo? =
            Avo.ShareTo.entries.firstOrNull {
                it.underlying == dataStore().getUserPrivacySettings(localCtx).toAvoString()
            }
        if (shareTo != null) {
            avoHelper().saveData().trackCommunityPostAdd(viewModel.timelineDialogIsFromFeed(), shareTo, type)
        }
    }

    /**
     * The badge name extra is null when findById finds no badge; the intent is handed to
     * closeScreen as the screen's result data.
     */
    private fun showEarnedBadge(badgeId: String) {
        val data = Intent()
        data.putExtra("badge_id", badgeId)
        val theBadge = Badge.findById(badgeId)
        data.putExtra("badge_name", theBadge?.getName(requireContext()))
        data.putExtra("badge_type", TYPE_WEIGH_IN)
        data.putExtra("from_journal_entry", true)
        closeScreen(data)
    }

    /**
     * Validation order: current weight, goal weight, height, then unit. Each failure shows a
     * message and returns before anything is disabled or sent.
     */
    private fun savePressed(showWarnings: Boolean) {
        val context = requireActivity()
        UIUtils.hideSoftKeyboard(context)
        // With no account nothing is saved, though the keyboard is already hidden.
        val theAccount = viewModel.account ?: return
        val currentWeightDouble =
            if (binding?.editTextCurrent?.text?.isEmpty() == true) {
                0.0
            } else {
                // An empty field parses as 0.0 and is rejected just below. Non-empty text is
                // parsed with runBlocking on the calling thread.
                runBlocking { Utils.parseDefault(binding?.editTextCurrent?.text.toString(), context) }
            }

        // A zero or negative current weight gets a toast, while a bad goal weight gets
        // showMessage.
        if (currentWeightDouble <= 0.0) {
            Toast
                .makeText(
                    context,
                    getString(R.string.resources_numbersonly),
                    Toast.LENGTH_SHORT,
                ).show()
            return
        }
        val goalWeightDouble =
            if (binding?.editTextGoal?.text?.isEmpty() == true) {
                0.0
            } else {
                runBlocking { Utils.parseDefault(binding?.editTextGoal?.text.toString(), context) }
            }

        if (goalWeightDouble <= 0.0) {
            showMessage(R.string.goal_weight_invalid)
            return
        }

        var heightValue = theAccount.heightCm
        var theHm = theAccount.heightMeasure
        // The spinner's choice replaces the account height only while the height group is visible;
        // with no spinner, position 0 is used.
        if (binding?.groupCurrentHeight?.visibility == View.VISIBLE) {
            val height = weightHeightAdapter?.getItem(binding?.spinnerWeightHeight?.selectedItemPosition ?: 0)
            if (height != null) {
                heightValue = height.cms as Double
                theHm = height.measure
            }
        }
        // A height still at zero or below shows the picker so the user can choose one before
        // saving again.
        if (heightValue <= 0.0) {
            showMessage(R.string.journal_entry_height_invalid)
            binding?.groupCurrentHeight?.visibility = View.VISIBLE
            return
        }

        var wmValue = theAccount.weightMeasure
        // While establishing a first weight, the unit comes from the radio group, and anything but
        // rbKg counts as pounds; otherwise the account's unit is used.
        if (binding?.groupJournalEntryEstablishCurrentWeight?.visibility == View.VISIBLE) {
            wmValue =
                if (binding?.rgMeasure?.checkedRadioButtonId == R.id.rbKg) {
                    WeightMeasure.Kg
                } else {
                    WeightMeasure.Lb
                }
        }
        if (Logger.isEnabled()) {
            Logger.debug(TAG, wmValue.toString(context))
        }

        // Both entries are read in the same unit and turned into Weight objects, so their kgs
        // values can be compared and stored.
        val currentWeight =
            if (wmValue === WeightMeasure.Kg) {
                Weight.fromKgs(currentWeightDouble)
            } else {
                Weight.fromLbs(
                    currentWeightDouble,
                )
            }
        val goalWeight =
            if (wmValue === WeightMeasure.Kg) {
                Weight.fromKgs(goalWeightDouble)
            } else {
                Weight.fromLbs(goalWeightDouble)
            }

        val height = Height.createFromCm(heightValue)
        // Stored on the view model so the confirmation dialog can build its text through
        // warningsMessage.
        viewModel.alertMessage = Weight.getBmiWarnings(context, currentWeight, goalWeight, height)
        // Confirming in the dialog calls savePressed(false), which recomputes the warnings but
        // skips this check and goes on to the update.
        if (showWarnings && viewModel.alertMessage != null) {
            val warningsCount = viewModel.alertMessage?.size
            if ((warningsCount as Int) > 0) {
                showDialog(CONFIRMATION_DIALOG_ID)
                return
            }
        }

        // Fields stay disabled until the task callback reports a failure without exception info.
        setViewsEnabled(editableViews, false)

        val isEstablished = theAccount.hasWeightRecords
        // Only kilogram values reach the task, together with the chosen weight unit and height
        // measure.
        val fCurrentKg: Double = currentWeight.kgs
        val fGoalKg: Double = goalWeight.kgs
        val fJournal: String = binding?.editTextJournalText?.text.toString()
        startAccountUpdate(isEstablished, wmValue, theHm, fCurrentKg, fGoalKg, heightValue, fJournal)
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "rawCurrentWeightValue $currentWeightDouble")
        }
    }

    /**
     * The bold span covers only the label before the unit. For example, a seven-character label
     * gets characters 0 to 6 in bold, while the space and the bracketed unit stay regular.
     */
    private fun setWeightLabels(measure: WeightMeasure) {
        val weightUnitsString =
            getString(
                if (measure === WeightMeasure.Kg) R.string.kilogram_label else R.string.pound_label,
            )
        val currentWeightString = getString(R.string.label_current)
        val goalWeightString = getString(R.string.label_goal_weight)
        val currentWeightLabel = SpannableStringBuilder("$currentWeightString ($weightUnitsString)")
        currentWeightLabel.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            currentWeightString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        val goalWeightLabel = SpannableStringBuilder("$goalWeightString ($weightUnitsString)")
        goalWeightLabel.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            goalWeightString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        binding?.labelViewCurrent?.text = currentWeightLabel
        binding?.labelViewGoal?.text = goalWeightLabel
    }

    /**
     * Only the confirmation id is supported, and any other id throws. parentTag lets the dialog
     * find this fragment again, and without an activity nothing is shown.
     */
    private fun showDialog(id: Int) {
        val frag =
            when (id) {
                CONFIRMATION_DIALOG_ID -> JournalEntryConfirmationDialog()
                else -> throw IllegalArgumentException("Dialog id is not supported")
            }
        frag.parentTag = tag
        // Show the dialog.
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            frag.show(fm, "dialog$id")
        }
    }

    /**
     * The three groups are shown or hidden together. Calls made before the view exists change
     * nothing.
     */
    private fun setWeighInMode(isWeighIn: Boolean) {
        if (view != null) {
            binding?.viewGroupTexts?.visibility = if (isWeighIn) View.VISIBLE else View.GONE
            binding?.viewGroupCurrentWeightEstablish?.visibility = if (isWeighIn) View.VISIBLE else View.GONE
            binding?.viewGroupSolriLorDetails?.visibility = if (isWeighIn) View.VISIBLE else View.GONE
        }
    }

    /**
     * Sets the dirty flag before starting the task, so a view rebuilt mid-update stays disabled.
     * The task gets the application context, this screen's callback and the feed and weigh-in
     * flags.
     */
    private fun startAccountUpdate(
        isEstablished: Boolean,
        fWm: WeightMeasure,
        fHm: OrdinalProvider,
        fCurrentKg: Double,
        fGoalKg: Double,
        fHeightCm: Double,
        fJournal: String,
    ) {
        viewModel.isFormDataDirty = true
        val callback = accountUpdateTaskCallback
        val applicationContext = requireContext().applicationContext
        JournalEntryAccountUpdateTask(
            callback,
            null,
            applicationContext,
            isEstablished,
            fWm,
            fHm,
            fCurrentKg,
            fGoalKg,
            fHeightCm,
            fJournal,
            viewModel.isFromFeed,
            viewModel.savedIsWeightIn,
        ).execute()
    }

    /**
     * A null array, or null entries within it, are skipped.
     */
    protected fun setViewsEnabled(
        views: Array<View?>?,
        value: Boolean,
    ) {
        if (views != null) {
            for (view in views) {
                view?.isEnabled = value
            }
        }
    }

    /**
     * Confirmation dialog opened by showDialog. It looks up the fragment through the parent tag
     * and shows its warnings text.
     */
    class JournalEntryConfirmationDialog : BaseDialogFragment() {
        private fun onConfirmClicked(
            fragment: JournalEntryFragment?,
            view: View,
        ) {
            // Re-enters the save with warnings off, so the dialog is not shown a second time.
            if (fragment != null) {
                fragment.savePressed(false)
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Nullable cast: when the parent fragment is not found, the confirm action does
            // nothing.
            val fragment = findParentFragment() as JournalEntryFragment?
            return ConfirmationDialogHelper.buildMaterialDialog(
                requireContext(),
                getString(R.string.are_you_sure),
                fragment?.warningsMessage().toString(),
                getString(R.string.btn_yes),
                getString(R.string.cancel),
                { view -> onConfirmClicked(fragment, view) },
            )
        }
    }

    /**
     * TYPE_WEIGH_IN is the badge type put into the intent by showEarnedBadge, and the dialog id is
     * the one showDialog accepts.
     */
    companion object {
        private const val TAG = "WeightInFragment"
        private const val TYPE_WEIGH_IN = "weigh_in"
        private const val TYPE_WEIGH_IN_FROM_FEED = "weigh_in_from_feed"
        private const val CONFIRMATION_DIALOG_ID = 1

        /**
         * Converts kilograms into the given measure and prints it with one decimal place. Zero or
         * negative weights give an empty string.
         */
        private suspend fun formatWeight(
            context: Context,
            weightKg: Double,
            measure: WeightMeasure,
        ): String {
            if (weightKg > 0.0) {
                return Utils.printAmount(context, Weight.amountFor(weightKg, measure), 1)
            }
            return ""
        }

        /**
         * Same conversion as formatWeight, but written straight into the field; zero or negative
         * weights clear it.
         */
        private suspend fun setWeightText(
            context: Context,
            editText: EditText,
            weightKg: Double,
            measure: WeightMeasure,
        ) {
            if (weightKg > 0.0) {
                editText.setText(Utils.printAmount(context, Weight.amountFor(weightKg, measure), 1))
            } else {
                editText.setText("")
            }
        }
    }
}
