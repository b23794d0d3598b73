/*
 * Connects the premium home screen's rows and header to view-model handlers so each tap becomes
 * one view-model call. All wiring happens in the constructor, and the class keeps no state beyond
 * the binding and view model. onMealTypeSelected is the only entry point after construction, and
 * it also just forwards.
 */
package app.premium.home2

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.cores.core_common_components.CommonHeaderView
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel
import databinding.PremiumHomeBinding

class PremiumHomeRowsController(
    private val binding: PremiumHomeBinding,
    private val viewModel: PremiumHomeFragmentViewModel,
) {
    /**
     * These getters read through the binding on each access, so no view references are held here
     * and the binding's views must exist when init runs.
     */
    private val firstPremiumRow: ConstraintLayout
        get() = binding.smartFoodScanRow.premiumRowHolder
    private val secondPremiumRow: ConstraintLayout
        get() = binding.smartAssistantRow.premiumRowHolder
    private val thirdPremiumRow: ConstraintLayout
        get() = binding.evdaTecRow.premiumRowHolder
    private val fourthPremiumRow: ConstraintLayout
        get() = binding.customMealHeadingRow.premiumRowHolder
    private val fifthPremiumRow: ConstraintLayout
        get() = binding.mealPlannerRow.premiumRowHolder
    private val sixthPremiumRow: ConstraintLayout
        get() = binding.dietitianMealPlanRow.premiumRowHolder
    private val switchRowHolder: ConstraintLayout
        get() = binding.waterRow.premiumRowHolder
    private val rowSwitch: SwitchCompat
        get() = binding.waterRow.rowSwitch
    private val commonHeaderView: CommonHeaderView
        get() = binding.commonHeaderView

    /**
     * setOnClickListener keeps one listener per view, so constructing a second controller on the
     * same binding replaces these listeners rather than adding to them.
     */
    init {
        firstPremiumRow.setOnClickListener { viewModel.onRecipesClicked() }
        secondPremiumRow.setOnClickListener { viewModel.onSmartAssistantClicked() }
        thirdPremiumRow.setOnClickListener { viewModel.onLearningCentreClicked() }
        fourthPremiumRow.setOnClickListener { viewModel.onSmartFoodScanClicked() }
        fifthPremiumRow.setOnClickListener { viewModel.onMealPlannerClicked() }
        sixthPremiumRow.setOnClickListener { viewModel.onMealPlansClicked() }
        // The holder and its switch get separate listeners; see the note on rowSwitch for how the
        // two taps differ.
        switchRowHolder.setOnClickListener { viewModel.onWaterClicked() }

        // The switch has its own listener, so tapping the switch toggles water while tapping the
        // rest of the row calls onWaterClicked. isChecked is read after the click has flipped it,
        // so it is the new state, and the state takes it too: the save's broadcast rebuilds the
        // view from the state.
        rowSwitch.setOnClickListener {
            viewModel.onSwitchWaterClicked(rowSwitch.isChecked, true)
        }

        // Header taps follow the same pattern as row taps, each mapped to a single view-model
        // handler.
        commonHeaderView.setAvatarClickListener {
            viewModel.onAvatarClicked()
        }

        commonHeaderView.setNotificationCentreClickListener {
            viewModel.onCopyFoodClicked()
        }
    }

    /**
     * Touches no views; it only passes the chosen meal type to the view model.
     */
    fun onMealTypeSelected(mealType: IMealType) {
        viewModel.onMealTypeSelected(mealType)
    }
}
