/*
 * Shows the food edit preview screen: onCreateView inflates the layout binding, and onViewCreated
 * hands that binding and the view model to a router, an input binding helper and a state binder.
 * The binder redraws the UI on every viewState change, observed only while the fragment's view
 * exists. Analytics are sent once per fresh creation, not on restore. The companion object exposes
 * fixed string keys and a numeric limit through getter functions.
 */
package com.selrobex.android.ui.food_edit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.food_edit.routing.FoodEditPreviewRouter
import com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel
import com.selrobex.android.ui.fragments.AbstractFragment

import com.selrobex.android.R.string as StringResources
import databinding.FoodEditPreviewLayoutBinding

/**
 * Food Edit Preview fragment.
 */
class FoodEditPreviewFragment : AbstractFragment(FragmentLayouts.foodEditPreview()) {
    val viewModel: FoodEditPreviewViewModel by viewModels()
    /**
     * Nullable because the binding exists only between onCreateView and the view's teardown;
     * callers use binding?.let to skip work when it is absent.
     */
    private var binding: FoodEditPreviewLayoutBinding? = null
    /**
     * Returned by isPreviewEnabled; it starts false and is not reassigned in this class.
     */
    private var previewEnabled = false


    override fun getScreenTitle(): String {
        return getString(StringResources.food_edit_preview_title)
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.FoodEditPreview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null bundle means the fragment is being restored, for example after rotation, so
        // skipping tracking here avoids logging the same screen visit again.
        val initiated = savedInstanceState != null
        if (!initiated) {
            val analyticsNames = IAnalyticsUtils.AnalyticsNames
            val analyticsPageName = analyticsNames.pageName()
            val analyticsSiteSection = analyticsNames.siteSection()
            // The same page name value is passed as both the second and the last argument.
            trackScreen(
                requireContext(),
                analyticsPageName,
                analyticsSiteSection,
                analyticsPageName
            )
        }

    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FoodEditPreviewLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router instance is not stored; it receives the fragment and the view model's
        // routingAction when it is constructed.
        FoodEditPreviewRouter(this, viewModel.routingAction)
        binding?.let {
            FoodEditPreviewBindings(it, viewModel)
        }
        // Bind ViewModel -> UI
        binding?.let {
            // The binder gets viewModelScope, which lives as long as the view model, not just the
            // current view.
            val uiBinder = FoodEditPreviewBinder(it, viewModel.viewModelScope)
            // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a
            // recreated view registers a new observer.
            viewModel.viewState.observe(viewLifecycleOwner) { s ->
                uiBinder.bind(s)
            }
        }

    }

    override fun setupViews() {

    }

    override fun isPreviewEnabled(): Boolean = previewEnabled

    /**
     * The key constants are private, so other code reads them only through these getters.
     */
    companion object ExtraKeys {
        private const val EDITED_FOOD_KEY = "edited_food"
        private const val EDITED_ENTRY_KEY = "edited_entry"
        private const val CHANGED_VALUES_KEY = "changed_values"
        private const val CHOSEN_ENERGY_UNITS_KEY = "chosen_energy_units"
        private const val CHOSEN_VIT_D_UNITS_KEY = "chosen_vit_d_units"
        private const val CHOSEN_CALCIUM_UNITS_KEY = "chosen_calcium_units"
        private const val CHOSEN_IRON_UNITS_KEY = "chosen_iron_units"
        private const val CHOSEN_POTASSIUM_UNITS_KEY = "chosen_potassium_units"
        private const val SCANNED_NUTRITION_STATUS_LIST_KEY = "scanned_nutrition_status_list"

        private const val LIMIT = 10000

        fun getEditedFoodKey(): String {
            return EDITED_FOOD_KEY
        }

        fun getEditedEntryKey(): String {
            return EDITED_ENTRY_KEY
        }

        fun getChangedValuesKey(): String {
            return CHANGED_VALUES_KEY
        }

        fun getChosenEnergyUnitsKey(): String {
            return CHOSEN_ENERGY_UNITS_KEY
        }

        fun getChosenIronUnitsKey(): String {
            return CHOSEN_IRON_UNITS_KEY
        }

        fun getChosenCalciumUnitsKey(): String {
            return CHOSEN_CALCIUM_UNITS_KEY
        }

        fun getChosenVitDUnitsKey(): String {
            return CHOSEN_VIT_D_UNITS_KEY
        }

        fun getChosenPotassiumUnitsKey(): String {
            return CHOSEN_POTASSIUM_UNITS_KEY
        }

        /**
         * Returns the fixed value 10000.
         */
        fun getLimit(): Int {
            return LIMIT
        }

        fun getScannedNutritionStatusListKey(): String {
            return SCANNED_NUTRITION_STATUS_LIST_KEY
        }
    }

    enum class CameFromSource {
        NEW_CREATE_FOOD, NEW_EDIT_FOOD
    }
}
