package com.selrobex.android.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.RecipeOverview
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider
import java.util.Calendar
import app.mapper.DietaryPreferencesMapper
import com.selrobex.android.cores.core_entity.domain.SearchState
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.customviews.RecipeEatTabFEM

class FoodInfoFragment : Fragment() {
    /** Where the food screen was opened from; callers pass it as the "came_from" extra. */
    enum class CameFromSource : ICameFromSource {
        FOOD_JOURNAL,
        FOOD_JOURNAL_UNVERIFIED,
        DEEP_LINKING,
        QUICK_PICK,
        QUICK_PICK_ADD_TO_MEAL_PLAN,
        QUICK_PICK_ADD_TO_SAVED_MEAL,
        BARCODE_SCAN_WHILE_ADDING_FOOD_TO_DIARY,
        ADD_FOOD_TO_DIARY,
        ADD_FOOD_TO_MEAL_PLAN,
        ADD_FOOD_TO_SAVED_MEAL,
        ADD_FOOD_FROM_NEW_SEARCH_FLOW,
        ADD_NEW_FOOD,
        ADD_NEW_FOOD_WHILE_ADDING_FOOD_TO_SAVED_MEAL,
        ADD_NEW_FOOD_WHILE_MEAL_PLAN_EDITING,
        COPY_FOOD_EDIT,
        EDIT_FOOD_IN_MEAL_PLAN,
        RECIPE_CREATION,
        RECIPE_INGREDIENT_LOOKUP,
        SAVED_MEAL_EDIT;

        override val analyticsString: String get() = ""
    }

    companion object {
        /** The saved-state key under which FoodInfoViewModel keeps the shown recipe. */
        @JvmStatic
        fun recipeKey(): String = "foods_recipe_object"
    }

    interface SuspendAction {
        suspend fun execute()
    }

    interface Callback {
        fun execute()
    }

    interface DiaryStrategy {
        fun execute()
    }

    /** The food editing module (R.id.fem) that FoodInfoFragment_ViewBinding binds. */
    @JvmField
    var foodEditingModule: RecipeEatTabFEM? = null

    /** Set while this food's allergen confirmation still has to be saved. */
    var allergenSavePending = false

    /** How the food reached the screen ("barcode_scan", ...), for the log-method analytics. */
    var foodLogMethod: String? = null

    fun handleScan(method: String) {
        foodLogMethod = method
    }

    /** Records that the allergens of the shown food ("foods_recipe_id") were confirmed. */
    suspend fun saveAllergens() {
        val foodId = arguments?.getLong("foods_recipe_id") ?: return
        WidgetComponentProvider().getUtilityHelper(requireContext()).recordIfFoodsAllergensConfirmed(requireContext(), foodId)
    }

    interface BarcodeScanner {
        suspend fun onBarcodeScan()
    }
    class FireSaveRecipeToMultiAddTask(private val localBundle: Bundle, private val fragment: FoodInfoFragment, private val portionAmount: Double) {
        suspend fun run() {
            val description = RecipeOverview.getDisplayCurrentPortionDescription(fragment.requireContext(), portionAmount)
            localBundle.putString("foods_portion_description", description)
        }
    }
    class FireUpdateSavedMealTask(private val portionAmount: kotlin.jvm.internal.Ref.DoubleRef, private val fragment: FoodInfoFragment) {
        suspend fun run() {
            // The result goes back through the shared ref; a missing binding or tab gives 0.0.
            portionAmount.element = fragment.foodEditingModule?.getPortionAmount() ?: 0.0;
        }
    }

    class InitializeAllergensView(private val fragment: FoodInfoFragment) {
        suspend fun run() {
            // The flag is cleared only after saveAllergens returns, so a throw leaves it pending.
            if (fragment.allergenSavePending) { fragment.saveAllergens(); fragment.allergenSavePending = false }
        }
    }

    class IsPortionCorrect(private val portionAmount: kotlin.jvm.internal.Ref.DoubleRef, private val fragment: FoodInfoFragment) {
        suspend fun run() {
            portionAmount.element = fragment.foodEditingModule?.getPortionAmount() ?: 0.0;
        }
    }

    class BarcodeScanCallback(private val fragment: FoodInfoFragment) : BarcodeScanner {
        override suspend fun onBarcodeScan() { fragment.handleScan("barcode_scan") }
    }

    class ManageCtaVisibilityFirst(
        private val fragment: FoodInfoFragment,
        private val curDIHelper: SuspendDataStore
    ) {
        suspend fun run() {
            // requireContext throws IllegalStateException if the fragment is detached.
            val prefs = CommunicationHelper.getFoodDietaryPreferenceTypes(fragment.context ?: fragment.requireContext())
            // The refresh time is recorded before the result is checked, so a null result still
            // counts as a refresh.
            curDIHelper.setLastTimeFetchedAllergenList(fragment.context ?: fragment.requireContext(), System.currentTimeMillis())
            prefs?.let {
                val prefsDto = (DietaryPreferencesMapper()).mapToDto(it as SearchState)
                curDIHelper.setDTOFoodDietaryPreferences(fragment.context ?: fragment.requireContext(), prefsDto)
            }
        }
    }

    class ManageCtaVisibilitySecond(
        private val fragment: FoodInfoFragment,
        private val curDIHelper: SuspendDataStore
    ) {
        suspend fun run() {
            val prefs = CommunicationHelper.getFoodDietaryPreferenceTypes(fragment.context ?: fragment.requireContext())
            curDIHelper.setLastTimeFetchedAllergenList(fragment.context ?: fragment.requireContext(), System.currentTimeMillis())
            prefs?.let {
                val prefsDto = (DietaryPreferencesMapper()).mapToDto(it as SearchState)
                curDIHelper.setDTOFoodDietaryPreferences(fragment.context ?: fragment.requireContext(), prefsDto)
            }
        }
    }

    class AllergensConfirmedCountPerMonth(
        private val fragment: FoodInfoFragment
    ) {
        suspend fun run(): Int {
            val curDIHelper = WidgetComponentProvider().getUtilityHelper(fragment.context ?: fragment.requireContext())
            val allergenCountString = curDIHelper.getAllergensConfirmRecord(fragment.context ?: fragment.requireContext())
            // Stored as "<month>_<year>=<count>"; only the current month's count is returned
            val parts = allergenCountString.split("=")
            // Any string without exactly one "=", including an empty one, yields 0.
            if (parts.isNotEmpty() && parts.size == 2) {
                val yearAndMonth = parts[0]
                // Calendar.MONTH is zero-based, hence the +1, and the month has no leading zero,
                // so March gives "3_" plus the year; the stored key must match this form exactly.
                val currentYearAndMonth = "${Calendar.getInstance().get(Calendar.MONTH) + 1}_${Calendar.getInstance().get(Calendar.YEAR)}"
                // The count is parsed before the month check, so a non-numeric count throws
                // NumberFormatException even when the entry is from an older month.
                val count = parts[1].toInt()
                if (currentYearAndMonth == yearAndMonth) return count
            }
            return 0
        }
    }
}
