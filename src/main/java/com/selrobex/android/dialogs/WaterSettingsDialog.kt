/*
 * Settings dialog that shows the current drink size and daily water goal and lets the user change
 * drink size, goal, today's consumed amount and water units. onCreateView inflates the layout,
 * wires one click listener per button and fills the two labels from the repository and the stored
 * WaterJournalDay. Each input path turns the entered number into millilitres through the
 * repository's current water units and passes it to the ChangeWaterSettingsHandler. The handler,
 * hostContext and journal day are set from outside through setters, and onCreateView reads
 * hostContext and the journal day, so they need to be in place before the view is created.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.drawable as ColorIds
import app.resources.ResourceIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.ui.fragments.BaseDialogFragment
import k8.RepositoryFactory
import kotlinx.coroutines.launch

/**
 * Implements the units-chosen listener so the units chooser opened from here reports its choice
 * back to this dialog.
 */
class WaterSettingsDialog : BaseDialogFragment(), WaterUnitsChooseDialog.OnWaterUnitsChosenListener {
    /**
     * Preferred context for repository and resource calls; the input methods fall back to
     * requireContext() when it is null, but the labels are not loaded at all without it.
     */
    var hostContext: Context? = null
    private var drinkSizeView: TextView? = null
    private var waterGoalView: TextView? = null
    private var drinkSizeButton: View? = null
    private var waterGoalButton: View? = null
    private var editConsumedButton: View? = null
    private var unitsButton: View? = null
    /**
     * Supplies the goal label, the consumed-amount preset and the goal preset; when null, the
     * consumed preset falls back to 0.
     */
    private var waterJournalDay: WaterJournalDay? = null

    /**
     * Receives every converted value; while it is null, entered values are converted and then
     * discarded.
     */
    private var changeWaterSettingsHandler: ChangeWaterSettingsHandler? = null

    companion object {
        private val TAG = "water_settings_dialog"
        fun getTag() = TAG
    }

    /**
     * Each label is built as the string resource, a space, and the current value in parentheses,
     * so the drink size view shows the drink size label followed by "(", the repository's drink
     * size label and ")". The work runs in lifecycleScope so it is tied to the fragment's
     * lifecycle.
     */
    private fun loadWaterJournalDayDataToViews(context: Context) {
        lifecycleScope.launch {
            drinkSizeView?.let {
                it.text =
                    context.getString(StringResources.drinkSizeLabel) + " (" + RepositoryFactory().createRepository(context)
                        .fetchDrinkSizeLabel(context) + ")"
            }
            waterGoalView?.let {
                it.text =
                    context.getString(StringResources.waterGoalLabel) + " (" + waterJournalDay?.fetchWaterGoalLabel(
                        context
                    ) + ")"
            }
        }
    }

    /**
     * Builds a fresh chooser each time, hands it hostContext and registers this dialog as its
     * listener so onWaterUnitsChosen is called back.
     */
    private fun showWaterUnitsChooser() {
        WaterUnitsChooseDialog().also {
            it.H5(g3())
            it.hostContext = hostContext
            it.setOnWaterUnitsChosenListener(this)
        }.run {
            // When the fragment is not attached to an activity there is no fragment manager and
            // nothing is shown.
            this@WaterSettingsDialog.activity?.supportFragmentManager?.let {
                D5(
                    it,
                    WaterUnitsChooseDialog.getTag()
                )
            }
        }
    }

    /**
     * Forwards the chosen units unchanged; no conversion is needed because units are not an
     * amount.
     */
    override suspend fun onWaterUnitsChosen(units: WaterJournalDay.Units) {
        changeWaterSettingsHandler?.onUnitsSelected(units)
    }

    /**
     * The no-title feature has to be requested on the window before the view is inflated and
     * content is set, or the platform rejects the request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(ResourceIds.dialogWaterSettings, container, false)
        drinkSizeView = view.findViewById(ViewIds.drinkSizeText)
        waterGoalView = view.findViewById(ViewIds.waterGoalText)
        drinkSizeButton = view.findViewById(ViewIds.drinkSizeButton)
        waterGoalButton = view.findViewById(ViewIds.waterGoalButton)
        editConsumedButton = view.findViewById(ViewIds.editConsumedButton)
        unitsButton = view.findViewById(ViewIds.unitsButton)
        drinkSizeButton?.setOnClickListener {
            showDrinkSizeInput()
        }
        waterGoalButton?.setOnClickListener {
            showWaterGoalInput()
        }
        editConsumedButton?.setOnClickListener {
            showEditConsumedInput()
        }
        unitsButton?.setOnClickListener {
            openWaterUnitsChooser()
        }
        // Labels are filled only when hostContext was set before creation; otherwise the views
        // keep their layout text.
        hostContext?.let { loadWaterJournalDayDataToViews(it) }
        return view
    }

    /**
     * The first three callbacks receive amounts already converted to millilitres, whatever units
     * the user typed in.
     */
    interface ChangeWaterSettingsHandler {
        suspend fun onDrinkSizeChanged(millis: Int)
        suspend fun onWaterGoalChanged(millis: Int)
        suspend fun onEditConsumedChanged(millis: Int)
        suspend fun onUnitsSelected(units: WaterJournalDay.Units)
    }

    fun setChangeWaterSettingsHandler(changeWaterSettingsHandler: ChangeWaterSettingsHandler) {
        this.changeWaterSettingsHandler = changeWaterSettingsHandler
    }

    fun setWaterJournalDay(waterJournalDay: WaterJournalDay) {
        this.waterJournalDay = waterJournalDay
    }

    fun openWaterUnitsChooser() {
        p5()
        showWaterUnitsChooser()
    }

    /**
     * Asks for a positive whole number in the small water unit, pre-filled with the stored drink
     * size converted from millilitres into that unit's text form.
     */
    fun showDrinkSizeInput() {
        lifecycleScope.launch {
            p5()
            InputDialogWithIcon.showInputDialog(
                context = hostContext ?: requireContext(),
                mode = InputDialogWithIcon.DialogInputType.NATURAL_NUMBER_NO_ZERO,
                inputCallback = object : InputDialogWithIcon.InputCallback {
                    // Cancelled or invalid input arrives with success false and is dropped before
                    // any conversion or handler call.
                    override fun deliverInput(success: Boolean, input: Int) {
                        lifecycleScope.launch {
                            if (!success) return@launch
                            // The entered value is in small units; the handler expects millilitres
                            val millis = RepositoryFactory().createRepository(hostContext ?: requireContext())
                                .fetchWaterUnits(hostContext ?: requireContext())
                                .convertToMillisFromSmallUnit(input)
                            changeWaterSettingsHandler?.onDrinkSizeChanged(millis)
                        }
                    }
                },
                iconId = ColorIds.drinkSizeIcon,
                titleId = getString(StringResources.drinkSizeLabel),
                hintId = RepositoryFactory().createRepository(hostContext ?: requireContext())
                    .fetchWaterUnits(requireContext()).fetchSmallUnitsInputHintLabel(requireContext()),
                presetText = RepositoryFactory().createRepository(requireContext())
                    .fetchWaterUnits(hostContext ?: requireContext())
                    .convertToSmallUnitsString(
                        RepositoryFactory().createRepository(requireContext())
                            .fetchDrinkSizeMillis(hostContext ?: requireContext())
                    )
            )
        }
    }

    /**
     * Asks for a value with up to two decimals in the big water unit, pre-filled with today's
     * consumed millilitres shown in that unit, or with 0 when no journal day is set.
     */
    fun showEditConsumedInput() {
        lifecycleScope.launch {
            InputDialogWithIcon.showEditInputDialog(
                context = hostContext ?: requireContext(),
                mode = InputDialogWithIcon.DialogInputType.TWO_DECIMAL_PLACES_DOUBLE,
                inputCallback = object : InputDialogWithIcon.InputCallback {
                    // The edit dialog's callback carries only the number, so every delivery is
                    // converted from big units to millilitres and forwarded.
                    override fun deliverInput(input: Double) {
                        lifecycleScope.launch {
                            val millis = RepositoryFactory().createRepository(hostContext ?: requireContext())
                                .fetchWaterUnits(hostContext ?: requireContext())
                                .convertBigWaterUnitsToMillis(input)
                            changeWaterSettingsHandler?.onEditConsumedChanged(millis)
                        }
                    }
                },
                iconId = ColorIds.editConsumedIcon,
                titleId = getString(StringResources.editConsumedLabel),
                hintId = RepositoryFactory().createRepository(hostContext ?: requireContext())
                    .fetchWaterUnits(hostContext ?: requireContext())
                    .fetchBigUnitsInputHintLabel(hostContext ?: requireContext()),
                presetText = RepositoryFactory().createRepository(requireContext()).fetchWaterUnits(hostContext ?: requireContext())
                    .convertToBigUnitsString(hostContext ?: requireContext(), waterJournalDay?.getConsumedMilliliters() ?: 0)
            )

            p5()
        }
    }

    /**
     * Asks for a positive value with up to two decimals in the big water unit, pre-filled with the
     * journal day's goal converted from millilitres into that unit.
     */
    fun showWaterGoalInput() {
        lifecycleScope.launch {
            p5()
            InputDialogWithIcon.showInputDialog(
                context = hostContext ?: requireContext(),
                mode = InputDialogWithIcon.DialogInputType.TWO_DECIMAL_PLACES_DOUBLE_POSITIVE,
                inputCallback = object : InputDialogWithIcon.InputCallback {
                    // The entered goal is converted from big units to millilitres before the
                    // handler sees it, so the handler always works in millilitres.
                    override fun deliverInput(input: Double) {
                        lifecycleScope.launch {
                            val millis = RepositoryFactory().createRepository(hostContext ?: requireContext())
                                .fetchWaterUnits(hostContext ?: requireContext())
                                .convertBigWaterUnitsToMillis(input)
                            changeWaterSettingsHandler?.onWaterGoalChanged(millis)
                        }
                    }
                },
                iconId = ColorIds.waterGoalIcon,
                titleId = getString(StringResources.waterGoalLabel),
                hintId = RepositoryFactory().createRepository(hostContext ?: requireContext()).fetchWaterUnits(hostContext ?: requireContext())
                    .fetchBigUnitsInputHintLabel(hostContext ?: requireContext()),
                presetText = RepositoryFactory().createRepository(hostContext ?: requireContext())
                    .fetchWaterUnits(hostContext ?: requireContext())
                    .convertToBigUnitsString(
                        hostContext ?: requireContext(),
                        waterJournalDay?.getGoalMillis(hostContext ?: requireContext()) as Int
                    )
            )
        }
    }
}
