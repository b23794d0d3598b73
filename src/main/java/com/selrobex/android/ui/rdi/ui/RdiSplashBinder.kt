/*
 * Wires the screen's views once in init, then repaints them from each ViewState passed to bind.
 * The panel flags become VISIBLE or GONE, labels are copied, editable fields go through setText,
 * and spinners go through select. The weight field's watcher is attached by RdiSplashBinders, but
 * setText still detaches and reattaches it around its own writes.
 */
package com.selrobex.android.ui.rdi.ui

import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.SpinnerAdapter
import android.widget.Spinner
import com.selrobex.android.ui.rdi.viewmodel.RdiSplashFragmentViewModel
import databinding.RdiSplashBinding

/**
 * Shows a [RdiSplashFragmentViewModel.ViewState] on the daily calorie target screen: the panel in
 * view, the target, the inputs with their lists and the labels. Typed text is set only when it
 * differs, with the field's watcher off, so showing a state doesn't report it back as typed.
 */
class RdiSplashBinder(
    private val binding: RdiSplashBinding,
    private val weightWatcher: TextWatcher,
    private val heightWatcher: TextWatcher,
    private val ageWatcher: TextWatcher,
    private val rdiWatcher: TextWatcher,
    weightMeasureAdapter: SpinnerAdapter,
    heightAdapter: SpinnerAdapter,
    genderAdapter: SpinnerAdapter,
    goalAdapter: SpinnerAdapter,
    activityAdapter: SpinnerAdapter,
) {
    /**
     * Adapters are set before any bind, because select reads the adapter's count; with no adapter,
     * the count is 0 and every selection is skipped.
     */
    init {
        with(binding) {
            weightMeasureSpinner.adapter = weightMeasureAdapter
            flImperial.adapter = heightAdapter
            genderSpinner.adapter = genderAdapter
            goalSpinner.adapter = goalAdapter
            activitySpinner.adapter = activityAdapter
            vgMetric.addTextChangedListener(heightWatcher)
            ageInput.addTextChangedListener(ageWatcher)
            rdiInput.addTextChangedListener(rdiWatcher)
            // Makes the links in the source text respond to taps.
            sourceText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun bind(viewState: RdiSplashFragmentViewModel.ViewState) = with(binding) {
        // Each panel follows its own flag, so the state decides whether one, several or none show.
        vgStart.visibility = visibleOrGone(viewState.vgStart)
        vgInput.visibility = visibleOrGone(viewState.vgInput)
        vgResult.visibility = visibleOrGone(viewState.vgResult)

        intakeTitle.text = viewState.intakeTitle
        intakeStr.text = viewState.intakeStr
        finalGoal.text = viewState.finalGoal
        recordedDate.text = viewState.recordedDate
        vgAddFood.visibility = visibleOrGone(viewState.vgAddFood)
        startCalculateButton.text = viewState.calculateText
        inputCalculateButton.text = viewState.calculateText

        selectTitle.text = viewState.selectTilteText
        nameTitle.text = viewState.nameTitle
        ageTitle.text = viewState.ageTitle
        sexTitle.text = viewState.sexTitle
        currentWeightTitle.text = viewState.currentWeightTitle
        heightTitle.text = viewState.heightTitle
        goalTitle.text = viewState.goalTitle
        changeInWeightTitle.text = viewState.changeInWeightTitle
        physicalActivityLevelTitle.text = viewState.physicalActivityLevelTitle
        sourceText.text = viewState.spannableStringBuilder

        setText(ageInput, ageWatcher, viewState.age)
        setText(weightInput, weightWatcher, viewState.currentWeightValue)
        setText(vgMetric, heightWatcher, viewState.heightText)
        // Height is shown either as the vgMetric text field or as the flImperial spinner, as the
        // state's two flags say.
        vgMetric.visibility = visibleOrGone(viewState.vgMetric)
        flImperial.visibility = visibleOrGone(viewState.flImperial)
        select(weightMeasureSpinner, viewState.weightSelectedItemPosition)
        select(flImperial, viewState.heightSelectedItemPosition)
        // Position 0 is male and anything else is not, matching how RdiSplashBinders reads the
        // gender spinner.
        select(genderSpinner, if (viewState.isMale) 0 else 1)
        select(goalSpinner, viewState.goal)
        select(activitySpinner, viewState.activityLevel)

        energyBetweenText.text = viewState.estimatedEnergyRequiremantBetweenText
        minEnergyText.text = viewState.minEstimatedEnergyRequiremant
        maxEnergyText.text = viewState.maxEstimatedEnergyRequiremant
        setText(rdiInput, rdiWatcher, viewState.rdiStr)
    }

    private fun visibleOrGone(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    /**
     * Skipping equal text keeps the cursor where the user left it. For example, with a field
     * holding "70" and a state holding "70", nothing happens.
     */
    private fun setText(field: EditText, watcher: TextWatcher, text: String) {
        if (field.text.toString() == text) return
        // With the watcher detached, this write doesn't loop back to the view model as typing,
        // which would then produce another state and another bind.
        field.removeTextChangedListener(watcher)
        field.setText(text)
        field.addTextChangedListener(watcher)
    }

    /** A position outside the list (no value yet) leaves the spinner as it is. */
    private fun select(spinner: Spinner, position: Int) {
        // With three items, position -1 or 3 is ignored, and a null adapter counts as 0 items.
        // Unchanged positions are skipped; a real change makes the spinner report it to the
        // listener set in RdiSplashBinders.
        if (position in 0 until (spinner.adapter?.count ?: 0) && spinner.selectedItemPosition != position) {
            spinner.setSelection(position)
        }
    }
}
