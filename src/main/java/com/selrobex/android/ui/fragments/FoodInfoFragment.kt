package com.selrobex.android.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_entity.domain.RecipeOverview
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import di.RepositoryFactory
import java.util.Calendar
import app.mapping.DietaryPreferenceListMapper

class FoodInfoFragment : Fragment() {
    interface BarcodeScanner {
        suspend fun onBarcodeScan()
    }
    class FireSaveRecipeToMultiAddTask(private val localBundle: Bundle, private val fragment: FoodInfoFragment, private val portionAmount: Double) {
        suspend fun run() {
            val description = RecipeOverview.getPortionDescription(fragment.requireContext(), portionAmount)
            localBundle.putString("foods_portion_description", description)
        }
    }
    class FireUpdateSavedMealTask(private val portionAmount: kotlin.jvm.internal.Ref.DoubleRef, private val fragment: FoodInfoFragment) {
        suspend fun run() {
            // The result goes back through the shared ref; a missing binding or tab gives 0.0.
            portionAmount.element = fragment.getRecipeBinding()?.recipeEatTab?.currentPortionAmount()?.toDouble() ?: 0.0;
        }
    }

    class InitializeAllergensView(private val fragment: FoodInfoFragment) {
        suspend fun run() {
            // The flag is cleared only after saveAllergens returns, so a throw leaves it pending.
            if (fragment.allergenState().isPending()) { fragment.saveAllergens(); fragment.allergenState().setPending(false) }
        }
    }

    class IsPortionCorrect(private val portionAmount: kotlin.jvm.internal.Ref.DoubleRef, private val fragment: FoodInfoFragment) {
        suspend fun run() {
            portionAmount.element = fragment.getRecipeBinding()?.recipeEatTab?.currentPortionAmount()?.toDouble() ?: 0.0;
        }
    }

    class BarcodeScanCallback(private val fragment: FoodInfoFragment) : BarcodeScanner {
        override suspend fun onBarcodeScan() { fragment.handleScan("barcode_scan") }
    }

    class ManageCtaVisibilityFirst(
        private val fragment: FoodInfoFragment,
        private val curDIHelper: CoreDataStore
    ) {
        suspend fun run() {
            // requireContext throws IllegalStateException if the fragment is detached.
            val prefs = CommunicationHelper.getFoodDietaryPreferenceTypes(fragment.context ?: fragment.requireContext())
            // The refresh time is recorded before the result is checked, so a null result still
            // counts as a refresh.
            curDIHelper.setLastRefreshTime(fragment.context ?: fragment.requireContext(), System.currentTimeMillis())
            prefs?.let {
                val prefsDto = (DietaryPreferenceListMapper()).modelToDto(it)
                curDIHelper.saveDietaryPreferences(fragment.context ?: fragment.requireContext(), prefsDto)
            }
        }
    }

    class ManageCtaVisibilitySecond(
        private val fragment: FoodInfoFragment,
        private val curDIHelper: CoreDataStore
    ) {
        suspend fun run() {
            val prefs = CommunicationHelper.getFoodDietaryPreferenceTypes(fragment.context ?: fragment.requireContext())
            curDIHelper.setLastRefreshTime(fragment.context ?: fragment.requireContext(), System.currentTimeMillis())
            prefs?.let {
                val prefsDto = (DietaryPreferenceListMapper()).modelToDto(it)
                curDIHelper.saveDietaryPreferences(fragment.context ?: fragment.requireContext(), prefsDto)
            }
        }
    }

    class AllergensConfirmedCountPerMonth(
        private val fragment: FoodInfoFragment
    ) {
        suspend fun run(): Int {
            val curDIHelper = RepositoryFactory().getDataStoreInterface(fragment.context ?: fragment.requireContext())
            val allergenCountString = curDIHelper.loadAllergenCountString(fragment.context ?: fragment.requireContext())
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
