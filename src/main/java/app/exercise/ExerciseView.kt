/*
 * Wires the exercise screen's views to its view model, forwarding clicks, dialog answers, entry
 * taps and edit-mode changes as view model calls. Scrolling drives a fade of the binding's
 * iconImage, whose state lives in the view model. Each animation step writes the current alpha
 * with setBottomSeparatorAlpha, and the start and end of each fade toggle setDividerAnimating.
 * onScrollChanged reads both back through getState before it starts another fade.
 */
package app.exercise

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.Button
import android.widget.LinearLayout
import com.selrobex.android.BoundsListener
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel
import com.selrobex.android.CustomScrollView
import com.selrobex.android.util.Logger
import db.ExerciseReactor
import ui.exercise.binding.SyleNorBinding

class ExerciseView(
    private val binding: SyleNorBinding,
    private val viewModel: ExerciseViewModel
) : ExerciseReactor {

    /**
     * The view properties used here are declared further down, but they are getters over binding
     * with no backing field. Reading them during init therefore works, since binding is already
     * set by the constructor.
     */
    init {
        weighInButton.setOnClickListener { viewModel.navigateToAddActivity() }
        appsDevicesDefault.setOnClickListener { viewModel.handleCredentialsAction() }
        saveButton.setOnClickListener { viewModel.onExerciseSaveClicked() }
        setDefaultButton.setOnClickListener { viewModel.saveWeekdayPreferences() }
        // Only the vertical position of the custom scroll view is used; the other reported values
        // are dropped.
        scrollHolder.setCustomScrollViewListener(object : BoundsListener {
            override fun onBoundsChanged(x: Int, y: Int, scrollX: Int, scrollY: Int) {
                onScrollChanged(y)
            }
        })
    }

    private val scrollHolder: CustomScrollView
        get() = binding.activityJournalScrollHolder

    private val weighInButton: Button
        get() = binding.activityJournalSolriLor

    private val appsDevicesDefault: LinearLayout
        get() = binding.syleNorAppsDevicesDefault

    private val saveButton: LinearLayout
        get() = binding.syleNorSave

    private val setDefaultButton: LinearLayout
        get() = binding.syleNorSetDefault

    /**
     * Fades iconImage to finalAlpha over duration milliseconds. The end callback sets the alpha to
     * exactly finalAlpha and clears the animating flag that the start callback set.
     */
    private fun animateToAlpha(finalAlpha: Float, duration: Long) {
        binding.iconImage
            .animate()
            .alpha(finalAlpha)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.iconImage.alpha = finalAlpha
                    viewModel.setDividerAnimating(false)
                }

                override fun onAnimationStart(animation: Animator) {
                    viewModel.setDividerAnimating(true)
                }
            })
            .setUpdateListener { valueAnimator ->
                viewModel.setBottomSeparatorAlpha(valueAnimator.animatedValue as Float)
            }
    }

    fun onDiaryRefresh() {
        viewModel.navigateToSettings()
    }

    /**
     * Callbacks from ExerciseReactor for a weekday toggle and for confirming or cancelling the
     * defaults are each forwarded unchanged to the view model.
     */
    override fun setWeekdayChecked(which: Int, isChecked: Boolean) {
        viewModel.toggleWeekday(which, isChecked)
    }

    override fun confirmDefaults() {
        viewModel.onDefaultsDialogPositiveButtonClicked()
    }

    override fun cancelDefaults() {
        viewModel.clearWeekdayChoices()
    }

    fun onActivityEntryClick(entry: ActivityEntry) {
        viewModel.onActivityEntryClicked(entry)
    }

    // Fades the separator out at the top of the list and back in once the list is scrolled
    fun onScrollChanged(scrollY: Int) {
        // A null state counts as alpha 0, because the elvis default is what gets compared. With
        // alpha 0.6 and scrollY 0 this fade-out branch runs, and with alpha 0 and scrollY 12 the
        // fade-in branch runs. A scrollY from 1 to 4 takes neither branch, so small scrolls near
        // the top leave the icon as it is.
        if ((viewModel.getState()?.bottomSeparatorAlpha
                ?: 0.0f > 0.0f) && scrollY <= 0
        ) {
            if (Logger.isDebugEnabled())
                Logger.debug(
                    "SyleNorFragment",
                    "DA is inspecting animation: invisible, " + viewModel.getState()?.bottomSeparatorAlpha
                )
            // No new fade starts while one is running, though the debug log above has already been
            // written.
            if (viewModel.getState()?.isDividerAnimating == true) return
            binding.iconImage
                .animate()
                .alpha(0.0f)
                .setDuration(400L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.iconImage.alpha = 0.0f
                        viewModel.setDividerAnimating(false)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        viewModel.setDividerAnimating(true)
                    }
                })
                .setUpdateListener { valueAnimator ->
                    viewModel.setBottomSeparatorAlpha(valueAnimator.animatedValue as Float)
                }
            animateToAlpha(0.0f, 400L)
        } else if ((viewModel.getState()?.bottomSeparatorAlpha
                ?: 0.0f <= 0.0f) && scrollY >= 5
        ) {
            // The same guard applies to the fade-in: a running fade-out finishes first.
            if (viewModel.getState()?.isDividerAnimating == true) return
            animateToAlpha(1.0f, 400L)
        }
    }

    fun onEditModeChanged(b: Boolean) {
        viewModel.updateExerciseRowState(b)
    }

}
