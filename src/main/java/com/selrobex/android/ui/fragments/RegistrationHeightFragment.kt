/*
 * Collects the user's height during registration, either as whole centimetres typed into a text
 * field or as a feet/inches value picked from a spinner. onFinishLoading wires the listeners and
 * adapters, then fills the inputs from saved state or from onboardingViewModel defaults.
 * proceedToNext reads the input and asks Weight.getBmiWarnings for warnings; with none it moves
 * straight to the date-of-birth screen. With warnings it shows WarningDialogFragment, and
 * confirming runs ReloadWorkerTask, whose callback stores the height and then navigates. The
 * height and selectedMeasure fields survive recreation through the saved-state bundle, while
 * binding is only valid between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.R.string as StringResources
import databinding.RegistrationHeightBinding
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_network.task.ReloadWorkerTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FeatureNavigator
import kotlinx.coroutines.launch

class RegistrationHeightFragment : AbstractRegistrationFragment(FeatureNavigator.registrationHeight()) {

    // Confirmation from the warning dialog reloads data and then continues the registration
    private val resultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        // Every result code starts the reload. notifyResult only ever sends 0, so this runs only
        // when the dialog's confirm button is pressed.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            ReloadWorkerTask(reloadWorkerCallback, null).execute()
        }
    }
    /**
     * Runs after the reload finishes, possibly after the user has left. The isFragmentActive check
     * keeps it from touching the view model or navigating from an inactive fragment. Unlike the
     * no-warning path in proceedToNext, this path does not call super.proceedToNext; it writes the
     * values through onBeforeNext instead.
     */
    val reloadWorkerCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            if (isFragmentActive()) {
                onBeforeNext()
                activity?.let { UIUtils.hideSoftKeyboard(it) }
                launchRegistrationScreen(GlobalNavigatorKey.RegistrationDateOfBirth, Intent())
            }
        }

        override fun onPostExecute() {}
    }
    private var height: Height? = null
    /**
     * Int.MIN_VALUE means no unit has been chosen or restored yet. onFinishLoading replaces it
     * with the view model's unit ordinal. Otherwise it holds a HeightMeasure ordinal, which is
     * also the measure spinner position.
     */
    private var selectedMeasure: Int = Int.MIN_VALUE
    private var binding: RegistrationHeightBinding? = null

    /**
     * Throws if called before onCreateView or after onDestroyView, because binding is cleared
     * there.
     */
    private fun requireBinding(): RegistrationHeightBinding = binding!!

    /**
     * Takes the warning text and receiver from arguments on first creation, and from its own saved
     * state after recreation. Because of this, the dialog can still report back to the fragment
     * after a configuration change.
     */
    class WarningDialogFragment : BaseDialogFragment() {

        private var warningText: String? = null
        private var resultReceiver: ResultReceiver? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            if (savedInstanceState == null) {
                warningText = arguments?.getString("warning_key")
                resultReceiver =
                    arguments?.getParcelable<ResultReceiver>("result_receiver_result_receiver")
            } else {
                warningText = savedInstanceState.getString("warning_key")
                resultReceiver =
                    savedInstanceState.getParcelable<ResultReceiver>(
                        "result_receiver_result_receiver"
                    )
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)

            outState.putString("warning_key", warningText)
            outState.putParcelable("result_receiver_result_receiver", resultReceiver)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return requireContext().let { ConfirmationDialogHelper.buildMaterialDialog(
                it,
                getString(StringResources.registrationWarningTitle),
                warningText.toString(),
                getString(StringResources.warningContinue),
                getString(StringResources.warningCancel),
                View.OnClickListener(::notifyResult)
            ) }
        }

        private fun notifyResult(view: View?) {
            resultReceiver?.send(0, Bundle())
        }
    }

    override fun proceedToNext() {
        val weight = onboardingViewModel.currentWeight
        val targetWeight = onboardingViewModel.goalWeight
        // The goal weight is used as an amount to add or subtract. For example, a current weight
        // of 80 kg and a goal weight of 5 kg gives 75 kg when losing and 85 kg when gaining. A
        // missing weight counts as 0.0, and any other goal keeps the current weight.
        val targetWeightKgs = when (onboardingViewModel.goal) {
            RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek -> {
                Weight.fromKgs((weight?.kgs ?: 0.0) - (targetWeight?.kgs ?: 0.0))
            }
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> {
                Weight.fromKgs((weight?.kgs ?: 0.0) + (targetWeight?.kgs ?: 0.0))
            }
            else -> {
                Weight.fromKgs(weight?.kgs ?: 0.0)
            }
        }

        // Refreshes the field from the visible input before the BMI check, so the warning check
        // and onBeforeNext use the same value.
        height = readSelectedHeight()

        val targetWeightDeclineError =
            Weight.getBmiWarnings(requireContext(), weight, targetWeightKgs, height)

        // Each warning is followed by a blank line and then the footer. For example, warnings A
        // and B produce "A\n\nB\n\n" followed by the footer text.
        if (targetWeightDeclineError?.isNotEmpty() == true) {
            val temp = StringBuilder("")
            for (error in targetWeightDeclineError) {
                temp.append(error).append("\n\n")
            }

            val finParam = temp.append(getString(StringResources.registrationWarningFooter))

            val args =
                Bundle()
            args.putString("warning_key", finParam.toString())
            args.putParcelable("result_receiver_result_receiver", resultReceiver)

            val frag = WarningDialogFragment()
            frag.arguments = args
            frag.show(parentFragmentManager, "RegistrationWarningDialog")
        } else {
            // No warnings, so the step completes immediately without the reload that the
            // confirmation path runs.
            super.proceedToNext()
            activity?.let { UIUtils.hideSoftKeyboard(it) }
            launchRegistrationScreen(GlobalNavigatorKey.RegistrationDateOfBirth, Intent())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            selectedMeasure = it.getInt(MEASURE_KEY)
            // A restored null height stays null, so onFinishLoading falls back to the view model's
            // default.
            height = if (it.getSerializable(VALUE_KEY) != null)
                it.getSerializable(VALUE_KEY) as Height else null
        }
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        setupListeners()

        view?.let { v ->
            val ctx = requireContext()
            // Values restored in onCreate take priority; the view model only fills in what is
            // still unset.
            if (selectedMeasure == Int.MIN_VALUE)
                selectedMeasure = onboardingViewModel.heightMeasure.ordinal
            if (height == null)
                height = onboardingViewModel.heightOrDefault(ctx)

            UIUtils.showKeyboard(requireBinding().editText)

            val heightAdapter = setupHeightAdapter(ctx)
            setupMeasureAdapter(ctx)

            // In cm mode the number is written into the text field with the cursor placed at the
            // end. In feet/inches mode the spinner selects the adapter entry that matches this
            // Height. Next is enabled whenever any height is present.
            height?.let {
                if (HeightMeasure.Cm.ordinal == selectedMeasure) {
                    requireBinding().editText.setText(it.cms.toString())
                    requireBinding().editText.setSelection(requireBinding().editText.text.length)
                } else {
                    requireBinding().heightSpinner.setSelection(heightAdapter.getPosition(it))
                }

                enableNextButton(v, true)
            }
        }
    }

    override fun onBeforeNext() {
        // The unit is always written, but the height only when it is non-null. This way, input
        // that validateInput rejected does not overwrite the view model's height.
        onboardingViewModel.heightMeasureSystem = selectedMeasure
        height?.let { onboardingViewModel.height = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RegistrationHeightBinding.inflate(inflater, container, false)
        // binding was assigned on the previous line, so it is non-null here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(MEASURE_KEY, selectedMeasure)
        outState.putSerializable(VALUE_KEY, height)
    }

    override fun getCurrentStepIndex(): Int = 5

    override fun getHeaderText(): String = getString(StringResources.heightTitle)

    override fun getLogSuffix(): String = "height"

    companion object {
        private const val MEASURE_KEY = "height_measure_key"
        private const val VALUE_KEY = "height_value_key"
    }

    /**
     * Only text that is non-empty and contains no "." or "," enables Next. For example, "175"
     * enables it, while "175.5" or "" disables it and clears height.
     */
    private fun validateInput(
        s: Editable?
    ) {
        view?.let { view ->
            s?.toString()?.apply {
                if (length != 0 && !contains(".", true) && !contains(",", true))
                    enableNextButton(view, if (isNotEmpty()) true else false)
                else {
                    disableNextButton(view)
                    height = null
                }
            }
        }
    }

    /**
     * Returns true for the IME Next action even when the input is invalid, so the action is always
     * consumed. It proceeds only for non-empty whole-number text, and other actions return false
     * so they get their default handling.
     */
    private fun handleEditorAction(actionId: Int): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_NEXT) {
            val value = requireBinding().editText.text.toString()
            if (!TextUtils.isEmpty(value) && !value.contains(".", true) && !value.contains(",", true))
                proceedToNext()
            true
        } else false
    }

    class HeightArrayAdapter(
        context: Context,
        resource: Int,
        objects: Array<Height>
    ) : ArrayAdapter<Height>(context, resource, objects) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getDropDownView(position, convertView, parent) as TextView
            view.text = getItem(position)?.toString(context) ?: ""
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent) as TextView
            view.text = getItem(position)?.toString(context) ?: ""
            return view
        }
    }

    /**
     * Feet/inches mode returns the Height object held by the spinner. Cm mode parses the text
     * field. Empty text yields a 0 cm Height carrying the selected measure; only this fallback has
     * setMeasure applied.
     */
    private fun readSelectedHeight(): Height {
        val height = Height.createFromCm(0.0).apply { setMeasure(selectedMeasure) }
        if (HeightMeasure.Inch.ordinal == selectedMeasure)
            return requireBinding().heightSpinner.selectedItem as Height
        else {
            val value = requireBinding().editText.text.toString()
            return if (!TextUtils.isEmpty(value)) Height.createFromCm(value.toDouble()) else height
        }
    }

    private fun setupHeightAdapter(
        ctx: Context
    ): HeightArrayAdapter {
        // The adapter is attached to the spinner inside apply. The qualified this is needed
        // because the plain this inside apply refers to the adapter.
        return HeightArrayAdapter(ctx, ResourceIds.heightSpinnerItem, Height.getInchPickerValues()).apply {
            this.setDropDownViewResource(ResourceIds.heightSpinnerDropdownItem)
            this@RegistrationHeightFragment.requireBinding().heightSpinner.adapter = this
        }
    }

    private fun setupMeasureAdapter(
        ctx: Context
    ) {
        // Spinner positions are used directly as HeightMeasure ordinals, both in setSelection
        // below and in onMeasureChanged. The order of these two entries must therefore match the
        // enum order.
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(ctx, ResourceIds.measureSpinnerItem).apply {
            add(getString(StringResources.heightUnitCm))
            add(getString(StringResources.heightUnitFeet) + "/" + getString(StringResources.heightUnitInches))
            setDropDownViewResource(ResourceIds.measureSpinnerDropdownItem)
        }
        requireBinding().measureSpinner.adapter = adapter
        requireBinding().measureSpinner.setSelection(selectedMeasure)
    }

    private fun onMeasureChanged(
        position: Int
    ) {
        this.selectedMeasure = position
        val value = requireBinding().editText.text.toString()
        // True means cm mode: the text field is shown and the imperial picker container is hidden.
        val hideNumberPicker = HeightMeasure.Cm.ordinal == this.selectedMeasure

        requireBinding().imperialHeightContainer.visibility = if (hideNumberPicker)
            View.GONE else View.VISIBLE
        requireBinding().editText.visibility = if (hideNumberPicker)
            View.VISIBLE else View.GONE

        if (!hideNumberPicker) {
            // The picker always has a selection, so Next is enabled without checking any text.
            enableNextButton(view)
            UIUtils.hideSoftKeyboard(requireActivity())
        } else {
            enableNextButton(view, if (!TextUtils.isEmpty(value)) true else false)
            UIUtils.showKeyboard(requireBinding().editText)
        }

        // Remember the chosen unit for later sessions
        launch {
            // Every non-cm position is stored as Inch.
            dsManager
                .setRdiLastHeightMeasure(requireContext(), if (hideNumberPicker) HeightMeasure.Cm else HeightMeasure.Inch)
        }
    }

    /**
     * Called from onFinishLoading before setupMeasureAdapter sets the spinner's selection. The
     * restored selection therefore reaches onMeasureChanged through this listener, which applies
     * the matching visibility.
     */
    private fun setupListeners() {
        requireBinding().editText.setOnEditorActionListener { _, actionId, _ -> handleEditorAction(actionId) }

        requireBinding().editText.addTextChangedListener(
            afterTextChanged = ::validateInput
        )

        requireBinding().measureSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The position is passed on unchanged and becomes selectedMeasure.
                    onMeasureChanged(position)
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }
    }
}
