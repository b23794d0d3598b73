/*
 * Collects a goal weight as a number typed in one of two units picked from a spinner, and passes
 * it on to the onboarding flow. The fields measurePosition and weight hold the state: onCreate
 * restores them from the saved bundle, onFinishLoading fills any missing value from the onboarding
 * view model and prefills the input, and the spinner and text listeners keep weight in step with
 * the current text and unit. onBeforeNext copies both fields into the view model, and goNextPage
 * may report the weight in kilograms before opening the gender screen.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import app.ui.binding.SpinnerFormBinding

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.viewmodel.OnboardingStateViewModel

import kotlinx.coroutines.launch
import kotlin.math.roundToInt

open class RegistrationGoalWeightFragment(info: NavigationTarget) : AbstractRegistrationFragment(info) {

    constructor() : this(NavigationTarget.registrationGoalWeight())

    private var _binding: SpinnerFormBinding? = null

    /**
     * Int.MIN_VALUE means no unit has been restored or chosen yet, so onFinishLoading knows to
     * apply getDefaultMeasure.
     */
    private var measurePosition: Int = Int.MIN_VALUE

    private var weight: Weight? = null

    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding.
     */
    private val binding: SpinnerFormBinding get() = _binding!!

    override fun getHeaderText(): String {
        return if (onboardingViewModel.goal == RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek) {
            getString(StringIds.goalWeightHeaderLoseOnePound)
        } else {
            getString(StringIds.goalWeightHeader)
        }
    }

    override fun getSubtitleText(): String {
        return getString(StringIds.goalWeightSubtitle)
    }

    override fun getCurrentStepIndex(): Int {
        return 1
    }

    /**
     * Hides the soft keyboard each time it is queried, as a side effect of returning false.
     */
    override fun isFlagEnabled(): Boolean {
        activity?.let { UIUtils.hideSoftKeyboard(it) }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.run {
            measurePosition = getInt(weightMeasureKey)
            // Weight may have been saved as null, so it is only cast when a value is present.
            if (getSerializable(weightValueKey) != null) {
                weight = getSerializable(weightValueKey) as Weight
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SpinnerFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onFinishLoading() {
        super.onFinishLoading()

        val view = view

        // The listeners are attached before the text and spinner are filled. The setText below
        // therefore runs onWeightTextChanged, which rebuilds weight from the rounded text.
        setupListeners()

        // Only fills values that onCreate did not restore, so a rotation keeps the user's own
        // entry.
        if (measurePosition == Int.MIN_VALUE) {
            measurePosition = getDefaultMeasure()
        }

        if (weight == null) {
            weight = getDefaultWeight()
        }
        UIUtils.showKeyboard(binding.searchInput)
        hideBottomBar()
        if (weight != null) {
            // The text shows a whole number in the current unit. For example, 70.6 kg is shown as
            // "71", and the text watcher then sets weight to 71 kg.
            binding.searchInput.setText((if (measurePosition == WeightMeasure.Kg.ordinal) {
                weight?.kgs?.roundToInt() ?: 0
            } else {
                weight?.lbs?.roundToInt() ?: 0
            }).toString())
            enableNextButton(view, true)
            binding.searchInput.run {
                setSelection(text.length)
            }

        }

        val adapter = ArrayAdapter<String>(requireContext(), LayoutIds.spinnerItem)
        // Spinner positions are compared with WeightMeasure.Kg.ordinal, so the order of these two
        // entries must match that ordinal.
        adapter.add(getString(StringIds.measureFirstOption))
        adapter.add(getString(StringIds.measureSecondOption))

        adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem)
        binding.categorySpinner.adapter = adapter
        // Selecting the restored position can also reach onMeasureSelected through the item
        // listener.
        binding.categorySpinner.setSelection(measurePosition)

    }

    private fun setupListeners() {
        binding.categorySpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onMeasureSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        binding.searchInput.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            onActionDone(actionId)
        }
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                onWeightTextChanged(s)
            }
        })
    }

    /**
     * The Next action is always consumed, even when the text is rejected. It only moves on for
     * non-empty text that contains no '.' or ','.
     */
    private fun onActionDone(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            val inputText = binding.searchInput.text.toString()
            if (!TextUtils.isEmpty(inputText) &&
                !inputText.contains(".", ignoreCase = true) &&
                !inputText.contains(",", ignoreCase = true)
            ) {
                proceedToNext()
            }
            return true
        }
        return false
    }

    override fun onBeforeNext() {
        registrationActivity

        onboardingViewModel.goalWeightMeasureSystem = measurePosition
        onboardingViewModel.goalWeight = weight
    }

    override fun proceedToNext() {
        super.proceedToNext()
        activity?.let { UIUtils.hideSoftKeyboard(it) }
        goNextPage()
    }

    /**
     * For the LoseOnePoundAWeek goal, the kilogram value is sent in a coroutine. Navigation
     * happens right away and does not wait for that call.
     */
    protected open fun goNextPage() {
        weight?.run {
            if (onboardingViewModel.goal == RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek) {
                launch {
                    iterableHelper.setGoalWeightKg(kgs)
                }
            }
        }
        launchRegistrationScreen(GlobalNavigatorKey.RegistrationGender, Intent())
    }

    override fun getLogSuffix(): String {
        return "goal_weight"
    }

    protected open fun getDefaultMeasure(): Int {
        // If no goal unit was stored earlier, the unit of the user's current weight entry is used
        // instead.
        return onboardingViewModel.goalWeightMeasureSystem.takeIf { it != OnboardingStateViewModel.UNINITIALIZED_INT_VALUE }
            ?: onboardingViewModel.weightMeasure.ordinal
    }

    protected open fun getDefaultWeight(): Weight? {
        return onboardingViewModel.goalWeight
    }

    protected fun getWeight(): Weight? {
        return weight
    }

    protected fun getMeasure(): Int {
        return measurePosition
    }

    /**
     * The typed number is read again in the new unit, not converted. For example, "150" becomes
     * 150 lb after switching to pounds. With empty text, weight keeps its previous value, which
     * may be null.
     */
    private fun onMeasureSelected(position: Int) {
        measurePosition = position

        val inputText = binding.searchInput.text.toString()
        if (TextUtils.isEmpty(inputText)) {
            return
        }

        val value = inputText.parseWeight()
        weight = if (measurePosition == WeightMeasure.Kg.ordinal) Weight.fromKgs(value) else Weight.fromLbs(value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Text with a decimal separator is treated as invalid. For example, "70.5" disables Next and
     * clears weight. Plain digits are parsed in the selected unit.
     */
    private fun onWeightTextChanged(s: Editable?) {
        s?.run {
            val value = s.toString()
            if (
                TextUtils.isEmpty(value) ||
                value.contains(".", ignoreCase = true) ||
                value.contains(",", ignoreCase = true)
            ) {
                view?.let { disableNextButton(it) }
                weight = null
                return
            } else {
                val valueNumeric = value.parseWeight()
                weight = if (measurePosition == WeightMeasure.Kg.ordinal) Weight.fromKgs(valueNumeric) else Weight.fromLbs(valueNumeric)
            }
        }
        // When s is null, the block above is skipped and Next is disabled.
        enableNextButton(view, !(s == null || s.isEmpty()))
    }

    /**
     * Commas are removed before parsing, and text that still fails to parse, such as "-", yields
     * 0.0 instead of throwing.
     */
    private fun String.parseWeight(): Double {
        val value = replace(",", "")
        return try {
            value.toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
    }

    /**
     * Saves both fields so onCreate can restore them. A null weight is saved as null and skipped
     * on restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putInt(weightMeasureKey, measurePosition)
            putSerializable(weightValueKey, weight)
        }
    }

    companion object {

        /**
         * Only the keyboard key is readable from outside this class. The bundle keys below stay
         * private to this fragment's save and restore code.
         */
        val keyboardVisibleKeyName: String
            get() = keyboardVisibleKey

        private val keyboardVisibleKey = "is_keyboard_visible"
        private val weightMeasureKey = "weight_measure_key"
        private val weightValueKey = "weight_value_key"
    }
}
