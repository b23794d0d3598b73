/*
 * A feedback screen where the user picks one app or device from radio rows, or types a free-text
 * note under Other. Each row click, each focus gain on the note field and each text change goes
 * through updateSelection. It stores the choice in the view model, syncs every radio, moves
 * keyboard focus and recomputes the save button. The save button lives in the action bar's custom
 * view and is looked up in onFragmentResumed. onFinishLoading installs the listeners and the note
 * length limit and replays any selection the view model already holds. Pressing save records the
 * feedback as submitted and calls goBack.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFeedbackFragmentViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import ui.exercise.binding.ScrollRadioBinding
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch

internal class AppsAndDevicesFeedbackFragment : AbstractFragment(ExerciseNavigatorDestinations.appsAndDevicesFeedback) {
    /**
     * Null until onFragmentResumed finds it in the action bar, so button updates made before that
     * are skipped through the ?. calls.
     */
    private var saveButton: FSImageView? = null

    /**
     * Set in onCreateView and cleared in onDestroyView; outside that window every binding?. access
     * does nothing.
     */
    private var binding: ScrollRadioBinding? = null

    /**
     * Focusing the note field selects Other, so tapping straight into the field counts as choosing
     * it.
     */
    private fun onOtherFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) updateSelection(AppsAndDevicesFeedbackList.Other)
    }

    private fun onBackClick(view: View) {
        onSave()
    }

    private fun updateSelection(currentSelectedFeedbackItem: AppsAndDevicesFeedbackList) {
        getFeedbackViewModel().feedbackList = currentSelectedFeedbackItem

        // Radio names do not follow enum order: choosing Garmin checks firstRadio and clears the
        // other five, and Other maps to thirdRadio. GoogleFit and SamsungHealth have no radio
        // here, so passing either would leave all six unchecked.
        val fifthIsSelected = getFeedbackViewModel().feedbackList == AppsAndDevicesFeedbackList.Runtastic
        val firstIsSelected = getFeedbackViewModel().feedbackList == AppsAndDevicesFeedbackList.Garmin
        val sixthIsSelected = getFeedbackViewModel().feedbackList == AppsAndDevicesFeedbackList.Strava
        val fourthIsSelected = getFeedbackViewModel().feedbackList == AppsAndDevicesFeedbackList.Runkeeper
        val secondIsSelected = getFeedbackViewModel().feedbackList == AppsAndDevicesFeedbackList.MiBand
        val thirdIsSelected = getFeedbackViewModel().feedbackList == AppsAndDevicesFeedbackList.Other

        // Other moves focus and the keyboard to the note field; any other choice clears the
        // field's focus and hides the keyboard.
        if (thirdIsSelected) {
            binding?.inputField?.run {
                UIUtils.showKeyboard(this)
                requestFocus()
            }
        } else {
            binding?.inputField?.clearFocus()
            UIUtils.hideKeyboard(requireActivity().currentFocus)
        }

        binding?.fifthRadio?.isChecked = fifthIsSelected
        binding?.firstRadio?.isChecked = firstIsSelected
        binding?.sixthRadio?.isChecked = sixthIsSelected
        binding?.fourthRadio?.isChecked = fourthIsSelected
        binding?.secondRadio?.isChecked = secondIsSelected
        binding?.thirdRadio?.isChecked = thirdIsSelected

        updateSaveButtonState()

        // Same rule as isEnabled below: Other with an empty note gets the state tint, and every
        // other choice gets the enabled tint.
        if (thirdIsSelected && TextUtils.isEmpty(binding?.inputField?.text.toString())) saveButton?.applyStateTint()
        else saveButton?.applyEnabledTint()
    }

    /**
     * Enabled only once a choice exists, and for Other only when the note is non-empty; for
     * example Other with "" is disabled, while Garmin is enabled whatever the note holds.
     */
    private fun updateSaveButtonState() {
        saveButton?.run {
            var enabled = getFeedbackViewModel().feedbackList != null
            if (AppsAndDevicesFeedbackList.Other == getFeedbackViewModel().feedbackList) {
                if (TextUtils.isEmpty(binding?.inputField?.text.toString())) enabled = false
            }
            this.isEnabled = enabled
        }
    }

    /**
     * Runs in a coroutine: it fetches the utility helper for the current context, marks
     * apps-and-devices feedback as submitted, then calls goBack.
     */
    private fun onSave() {
        launch {
            requireContext().let {
                val utilityInterface = WidgetComponentProvider().getUtilityHelper(context = it)
                utilityInterface.setAppsAndDevicesFeedbackSubmitted(it)
                goBack()
            }
        }
    }

    /**
     * Row names differ from the choices they set: fourthRow is Runtastic, titleRow Garmin,
     * fifthRow Strava, thirdRow Runkeeper, firstRow MiBand and secondRow Other.
     */
    private fun setUpListeners() {
        binding?.fourthRow?.setOnClickListener(::onRuntasticClick)
        binding?.titleRow?.setOnClickListener(::onGarminClick)
        binding?.fifthRow?.setOnClickListener(::onStravaClick)
        binding?.thirdRow?.setOnClickListener(::onRunkeeperClick)
        binding?.firstRow?.setOnClickListener(::onMiBandClick)
        binding?.secondRow?.setOnClickListener(::onOtherClick)
        binding?.inputField?.onFocusChangeListener = View.OnFocusChangeListener(::onOtherFocusChanged)

        binding?.inputField?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Every text change, including deleting back to empty, reselects Other, so the
                // save button is re-evaluated as the note fills or empties.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateSelection(AppsAndDevicesFeedbackList.Other)
                }
            })
        }

    }

    private fun onRuntasticClick(view: View) {
        updateSelection(AppsAndDevicesFeedbackList.Runtastic)
    }

    private fun onGarminClick(view: View) {
        updateSelection(AppsAndDevicesFeedbackList.Garmin)
    }

    private fun onStravaClick(view: View) {
        updateSelection(AppsAndDevicesFeedbackList.Strava)
    }

    private fun onRunkeeperClick(view: View) {
        updateSelection(AppsAndDevicesFeedbackList.Runkeeper)
    }

    private fun onMiBandClick(view: View) {
        updateSelection(AppsAndDevicesFeedbackList.MiBand)
    }

    private fun onOtherClick(view: View) {
        updateSelection(AppsAndDevicesFeedbackList.Other)
    }

    override fun startDataLoad() {

    }

    /**
     * The save button is looked up in the action bar's custom view on each resume and gets its
     * click handler, enabled state and matching tint. This also covers a selection restored while
     * the button was still null.
     */
    override fun onFragmentResumed() {
        super.onFragmentResumed()
        (appCompatActivity)?.run {
            supportActionBar?.apply {
                customView?.run {
                    saveButton = findViewById<View>(ExerciseIds.EXERCISE_FEEDBACK_APP) as FSImageView
                    saveButton?.setOnClickListener(::onBackClick)

                    updateSaveButtonState()
                    if (saveButton?.isEnabled == true) {
                        saveButton?.applyEnabledTint()
                    } else {
                        saveButton?.applyStateTint()
                    }
                }
            }
        }
    }

    /**
     * Listeners go in first, then the note is capped at MAX_NOTE_LENGTH characters. A selection
     * already held by the view model is replayed so the radios and keyboard match it after the
     * view is recreated.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        setUpListeners()
        val filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(
                MAX_NOTE_LENGTH)
        )
        binding?.inputField?.filters = filters
        getFeedbackViewModel().feedbackList?.let { currentSelectedFeedbackItem ->
            updateSelection(currentSelectedFeedbackItem)
        }
    }

    override fun isCachedContentAvailable(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ScrollRadioBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks see a null binding and skip their view updates.
        binding = null
    }

    /**
     * The cast relies on getViewModelClass returning this same view model type.
     */
    fun getFeedbackViewModel(): AppsAndDevicesFeedbackFragmentViewModel {
        return super.getViewModel() as AppsAndDevicesFeedbackFragmentViewModel
    }

    override fun getScreenTitle(): String {
        return getString(ExerciseStrings.EXERCISE_FEEDBACK_TITLE)
    }

    override fun getViewModelClass(): Class<*> {
        return AppsAndDevicesFeedbackFragmentViewModel::class.java
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.AppsAndDevicesFeedback
    }

    override fun getIconType(): BaseActivity.IconType {
        return BaseActivity.IconType.Cancel
    }

    enum class AppsAndDevicesFeedbackList {
        Other, GoogleFit, SamsungHealth, Runtastic, Garmin, Strava, Runkeeper,MiBand;

        /**
         * A fixed number independent of declaration order, from Garmin 1 to MiBand 6. Other and
         * Strava both fall through to 0.
         */
        fun getCustomOrdinal(): Int {
            return when (this) {
                Garmin -> 1
                SamsungHealth -> 2
                Runkeeper -> 3
                Runtastic -> 4
                GoogleFit -> 5
                MiBand -> 6
                else -> 0
            }
        }

        /**
         * Lowercase keys; Other is the only entry that reaches the else branch and yields "other".
         */
        fun toAnalyticsString(): String {
            return when (this) {
                Garmin -> "garmin"
                SamsungHealth -> "samsung_health"
                Runkeeper -> "runkeeper"
                Runtastic -> "runtastic"
                GoogleFit -> "google_fit"
                MiBand -> "miband"
                Strava -> "strava"
                else -> "other"
            }
        }

        companion object
    }

    companion object {
        private const val TAG = "AppsAndDevicesFeedbackFragment"

        private const val THIRD_PARTY_SOURCE = "third_party_exercise"

        /**
         * Applied to the note field as an InputFilter.LengthFilter in onFinishLoading.
         */
        private const val MAX_NOTE_LENGTH = 50

    }
}
