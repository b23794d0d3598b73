/*
 * Draws the premium home screen's view state onto nine feature rows built from one shared row
 * layout. Each row exposes a label, a description and an icon, and some rows also have an arrow, a
 * holder or a switch. The private properties only give short names to those row parts. The
 * constructor hides two arrows once. After that, each call to bind overwrites every icon, tint,
 * label and description, the water switch's checked state, and the visibility of three holders and
 * of the water arrow and switch.
 */
package app.premium.home

import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel
import databinding.PremiumHomeBinding
import viewstate.ViewStateRenderer

class PremiumHomeRowBinder(private val binding: PremiumHomeBinding) : ViewStateRenderer<PremiumHomeFragmentViewModel.ViewState> {

    /**
     * These are getters, not stored fields, so each access reads the view from the binding again
     * and nothing is cached between binds.
     */
    private val copyFoodLabel get() = binding.copyFoodRow.labelTv
    private val customMealHeadingLabel get() = binding.customMealHeadingRow.labelTv
    private val dietitianMealPlanLabel get() = binding.dietitianMealPlanRow.labelTv
    private val learningCentreLabel get() = binding.evdaTecRow.labelTv
    private val mealPlannerLabel get() = binding.mealPlannerRow.labelTv
    private val recipesLabel get() = binding.recipesRow.labelTv
    private val smartAssistantLabel get() = binding.smartAssistantRow.labelTv
    private val smartFoodScanLabel get() = binding.smartFoodScanRow.labelTv
    private val waterLabel get() = binding.waterRow.labelTv
    /**
     * Only these three arrows are handled in this class, and just the water arrow's visibility
     * changes with the state.
     */
    private val copyFoodArrow get() = binding.copyFoodRow.arrowRightIv
    private val recipesArrow get() = binding.recipesRow.arrowRightIv
    private val waterArrow get() = binding.waterRow.arrowRightIv
    private val copyFoodDescription get() = binding.copyFoodRow.descriptionTv
    private val customMealHeadingDescription get() = binding.customMealHeadingRow.descriptionTv
    private val dietitianMealPlanDescription get() = binding.dietitianMealPlanRow.descriptionTv
    private val learningCentreDescription get() = binding.evdaTecRow.descriptionTv
    private val mealPlannerDescription get() = binding.mealPlannerRow.descriptionTv
    private val recipesDescription get() = binding.recipesRow.descriptionTv
    private val smartAssistantDescription get() = binding.smartAssistantRow.descriptionTv
    private val smartFoodScanDescription get() = binding.smartFoodScanRow.descriptionTv
    private val waterDescription get() = binding.waterRow.descriptionTv
    /**
     * Only three rows have their whole holder toggled, and the other six rows are never hidden or
     * shown by this class.
     */
    private val dietitianMealPlanHolder get() = binding.dietitianMealPlanRow.premiumRowHolder
    private val copyFoodIcon get() = binding.copyFoodRow.rowIcon
    private val customMealHeadingIcon get() = binding.customMealHeadingRow.rowIcon
    private val dietitianMealPlanIcon get() = binding.dietitianMealPlanRow.rowIcon
    private val learningCentreIcon get() = binding.evdaTecRow.rowIcon
    private val mealPlannerIcon get() = binding.mealPlannerRow.rowIcon
    private val recipesIcon get() = binding.recipesRow.rowIcon
    private val smartAssistantIcon get() = binding.smartAssistantRow.rowIcon
    private val smartFoodScanIcon get() = binding.smartFoodScanRow.rowIcon
    private val waterIcon get() = binding.waterRow.rowIcon
    private val learningCentreHolder get() = binding.evdaTecRow.premiumRowHolder
    private val recipesHolder get() = binding.recipesRow.premiumRowHolder
    /**
     * The water row's switch is the only interactive control this class writes to.
     */
    private val waterSwitch get() = binding.waterRow.rowSwitch

    /**
     * These two arrows are only hidden here. bind never changes them, so they stay hidden
     * after every bind.
     */
    init {
        recipesArrow.setVisibleOrGone(false)
        copyFoodArrow.setVisibleOrGone(false)
    }

    override fun bind(viewState: PremiumHomeFragmentViewModel.ViewState) {
        // Every row view belongs to the same binding, so the switch's context resolves the
        // drawables for all rows.
        val context = waterSwitch.context

        waterSwitch.run {
            // The checked state is written while the switch is disabled, and the switch is always
            // left enabled afterwards, whatever its state was before.
            isEnabled = false
            isChecked = viewState.isWaterTrackerChecked
            isEnabled = true
        }

        // Each icon field is passed to ContextCompat.getDrawable as a drawable resource id, and
        // the drawable is replaced on every bind.
        smartFoodScanIcon.setImageDrawable(ContextCompat.getDrawable(context, viewState.iconSmartFoodScan))
        smartAssistantIcon.setImageDrawable(ContextCompat.getDrawable(context, viewState.iconSmartAssistant))
        learningCentreIcon.setImageDrawable(ContextCompat.getDrawable(context, viewState.iconLearningCentre))
        dietitianMealPlanIcon.setImageDrawable(ContextCompat.getDrawable(context, viewState.iconFSMealPlan))
        mealPlannerIcon.setImageDrawable(ContextCompat.getDrawable(context, viewState.iconMealPlanner))
        customMealHeadingIcon.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                viewState.iconCustomMealHeading
            )
        )
        waterIcon.setImageDrawable(ContextCompat.getDrawable(context, viewState.iconWater))
        copyFoodIcon.setImageDrawable(ContextCompat.getDrawable(context, viewState.iconCopyFood))
        recipesIcon.setImageDrawable(ContextCompat.getDrawable(context, viewState.iconRecipes))

        // The tint is applied after the drawable is set, so each new image gets the colour from
        // the same state.
        smartFoodScanIcon.setColorFilter(viewState.iconColorSmartFoodScan)
        smartAssistantIcon.setColorFilter(viewState.iconColorSmartAssistant)
        learningCentreIcon.setColorFilter(viewState.iconColorLearningCentre)
        dietitianMealPlanIcon.setColorFilter(viewState.iconColorFSMealPlan)
        mealPlannerIcon.setColorFilter(viewState.iconColorMealPlanner)
        customMealHeadingIcon.setColorFilter(viewState.iconColorCustomMealHeading)
        waterIcon.setColorFilter(viewState.iconColorWater)
        copyFoodIcon.setColorFilter(viewState.iconColorCopyFood)
        recipesIcon.setColorFilter(viewState.iconColorRecipes)

        // Titles and descriptions are assigned as they come, so an empty value leaves a row with
        // blank text but does not hide it.
        smartFoodScanLabel.text = viewState.titleSmartFoodScan
        smartAssistantLabel.text = viewState.titleSmartAssistant
        learningCentreLabel.text = viewState.titleLearningCentre
        dietitianMealPlanLabel.text = viewState.titleFSMealPlan
        mealPlannerLabel.text = viewState.titleMealPlanner
        customMealHeadingLabel.text = viewState.titleCustomMealHeading
        waterLabel.text = viewState.titleWater
        copyFoodLabel.text = viewState.titleCopyFood
        recipesLabel.text = viewState.titleRecipes

        smartFoodScanDescription.text = viewState.descriptionSmartFoodScan
        smartAssistantDescription.text = viewState.descriptionSmartAssistant
        learningCentreDescription.text = viewState.descriptionLearningCentre
        dietitianMealPlanDescription.text = viewState.descriptionFSMealPlan
        mealPlannerDescription.text = viewState.descriptionMealPlanner
        customMealHeadingDescription.text = viewState.descriptionCustomMealHeading
        waterDescription.text = viewState.descriptionWater
        copyFoodDescription.text = viewState.descriptionCopyFood
        recipesDescription.text = viewState.descriptionRecipes

        // Only these three flags control whether a row takes up space, and each call resets them
        // from the state.
        recipesHolder.setVisibleOrGone(viewState.isRecipeRowVisible)
        dietitianMealPlanHolder.setVisibleOrGone(viewState.isDietitianMealPlansRowVisible)
        // The arrow and the switch use the same flag with opposite values, so exactly one shows,
        // e.g. true shows the switch and hides the arrow, false the reverse.
        waterArrow.setVisibleOrGone(!viewState.waterSwitchVisibility)
        waterSwitch.setVisibleOrGone(viewState.waterSwitchVisibility)
        // The learning-centre row lives under the binding's evdaTecRow and is shown or hidden by
        // its own flag.
        learningCentreHolder.setVisibleOrGone(viewState.needsToShowLearningCentreRow)
    }
}
