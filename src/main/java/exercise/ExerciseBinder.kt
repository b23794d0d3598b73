/*
 * Copies the exercise screen's view state onto its layout. Each bind call reads every flag and
 * text from the state and sets the matching view, then passes the active and inactive exercise
 * rows to their holders along with the reactor. The binding and reactor are fixed at construction,
 * so bind can be called again for each new state.
 */
package exercise

import android.view.View
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel
import ui.exercise.binding.SyleNorBinding
import app.exercise.ExerciseView

class ExerciseBinder(
    private val binding: SyleNorBinding,
    private val reactor: ExerciseView
) {
    /**
     * Each accessor reads its view from the binding on every use instead of caching it, so these
     * properties hold no state of their own.
     */
    private val caloriesBurnedText
        get() = binding.activityJournalCaloriesBurnedText
    private val caloriesBurnedValue
        get() = binding.activityJournalCaloriesBurnedValue
    private val exerciseHolder
        get() = binding.activityJournalExerciseHolder
    private val needWeight
        get() = binding.activityJournalNeedWeight
    private val activeExerciseHolder
        get() = binding.activeExerciseHolder
    private val lastSyncHolder
        get() = binding.syleNorLastSyncHolder
    private val lastSyncValue
        get() = binding.syleNorLastSyncValue
    private val nonActiveExerciseHolder
        get() = binding.nonActiveExerciseHolder
    private val padding0
        get() = binding.syleNorPadding0
    private val padding1
        get() = binding.syleNorPadding1
    private val padding2
        get() = binding.syleNorPadding2
    private val save
        get() = binding.syleNorSave
    private val saveDisabled
        get() = binding.syleNorSaveDisabled
    private val setDefault
        get() = binding.syleNorSetDefault
    private val setDefaultDisabled
        get() = binding.syleNorSetDefaultDisabled
    private val stillSyncingText
        get() = binding.syleNorStillSyncingText

    fun bind(viewState: ExerciseViewModel.ViewState) {
        needWeight.visibility = viewState.isActivityJournalNeedWeightVisible.toVisibility()
        exerciseHolder.visibility = viewState.isActivityJournalExerciseHolderVisible.toVisibility()
        caloriesBurnedText.text = viewState.activityJournalCaloriesBurnedText
        caloriesBurnedValue.text = viewState.activityJournalCaloriesBurnedValueText
        // A null row leaves its holder as the last bind set it; only a row that is present is
        // bound again, with the reactor and the whole binding.
        viewState.activeExerciseRow?.let {
            activeExerciseHolder.bind(it, reactor, binding)
        }
        viewState.inActiveExerciseRow?.let {
            nonActiveExerciseHolder.bind(it, reactor, binding)
        }
        lastSyncHolder.visibility = viewState.isExerciseLastSyncHolderVisible.toVisibility()
        stillSyncingText.visibility =
            viewState.isExerciseStillSyncingTextVisible.toVisibility()
        lastSyncValue.text = viewState.exerciseLastSyncValueText
        setDefault.visibility = viewState.isExerciseSetDefaultVisible.toVisibility()
        setDefaultDisabled.visibility =
            viewState.isExerciseSetDefaultDisabledVisible.toVisibility()
        save.visibility = viewState.isExerciseSaveVisible.toVisibility()
        saveDisabled.visibility = viewState.isExerciseSaveDisabledVisible.toVisibility()
        padding1.visibility = viewState.isExercisePadding1Visible.toVisibility()
        padding2.visibility = viewState.isExercisePadding2Visible.toVisibility()
        padding0.visibility = viewState.isExercisePadding0Visible.toVisibility()
        binding.newDateNavigation.setSelectDay(viewState.calendarSelectDay)
    }

    /**
     * False maps to GONE rather than INVISIBLE, so a hidden view takes no space; for example, a
     * false isExerciseSaveVisible with a true isExerciseSaveDisabledVisible leaves only the
     * disabled save view in the layout.
     */
    private fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE
}
