package com.selrobex.android.ui.fragments

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.InputState
import com.selrobex.android.ui.customviews.NFPSupportedMarket
import com.selrobex.android.util.Utils
import databinding.NewFoodEditBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as ViewIds

class NewFoodEditFragment() : AbstractPermissionsFragment(FeatureNavigator.newFoodEdit()), ScreenEventListener {

    interface Callback

    private var resultTextView: TextView? = null
    private var _binding: NewFoodEditBinding? = null
    private var valueListFor1Serving: ArrayList<CustomNumericInputLayout?>? = null
    private var valueListFor100gOr100ml: ArrayList<CustomNumericInputLayout?>? = null

    /**
     * Only the required check reports a problem here, and it fires when the value is null or
     * empty. It also refreshes validation every time it runs.
     */
    private var nutritionInputListener: InputState = object : InputState {
        override fun isChanged(value: String?): Boolean {
            return false
        }

        override fun checkRequired(value: String?): Boolean {
            refreshValidation()
            return value.isNullOrEmpty()
        }

        override fun isTooShort(value: String?): Boolean {
            return false
        }

        override fun isTooLong(value: String?): Boolean {
            return false
        }
    }

    private fun clearPortionsList() {
        // Double.MIN_VALUE is the smallest positive double, not zero or a negative number.
        viewModel.recipe.customPortionAmount = Double.MIN_VALUE
        viewModel.recipe.customPortion = null

        // When portions is null, the removal below acts on a throwaway list and leaves the recipe
        // unchanged.
        val portions = viewModel.recipe.portions ?: arrayListOf()

        // Removes the first element equal to a fresh RecipePortion with id -1. Which elements
        // count as equal depends on RecipePortion's equality.
        portions.remove(RecipePortion().apply {
            id = -1
        })
    }

    private fun composeCreateFoodLayout() {
        // Runs in a coroutine. The rows are added to the body before initNewFoodAddEditViews, so
        // that call sees them in the layout. Both steps get the same energy-validity flag.
        launch {
            val nfpSupportedMarket = NFPSupportedMarket.fromContext(requireContext())
            val isEnergyInputValid = isEnergyInputValid()
            nfpSupportedMarket.fetchNewFoodAddEditRows(
                requireContext(),
                binding.body,
                isEnergyInputValid
            ).forEach { binding.body.addView(it) }
            nfpSupportedMarket.initNewFoodAddEditViews(this@NewFoodEditFragment, isEnergyInputValid)
        }
    }

    private fun hasValueLists(): Boolean {
        // True when at least one input differs from its stored value.
        return fetchChangedValuesWithoutAssigningAnything().isNotEmpty()
    }

    private fun putServingTypeExtra(intent: Intent) {
        // With no serving type, no extra is written.
        viewModel.state.servingType?.let { servingType ->
            intent.putExtra(NutritionFactsBundle.servingTypeKey(), servingType)
        }
    }

    private fun putMeasureExtra(
        intent: Intent,
        nutritionFact: NutritionFact,
        input: CustomNumericInputLayout?,
    ) {
        input?.apply {
            // Null or empty inputs add nothing. Each shown input adds the ordinal of its selected
            // unit under "measure_" followed by the fact's name.
            if (!isEmpty) intent.putExtra("measure_" + nutritionFact.name, unitMeasurementOrdinal)
        }
    }

    private fun putNutritionMeasureExtras(intent: Intent) {
        // When the market's layout has no metric serving size input, the serving size extra is
        // written instead.
        if (binding.body.findViewById<View>(ViewIds.metricServingSizeInput) != null) {
            putMeasureExtra(
                intent,
                NutritionFact.metricServingSize,
                binding.body.findViewById<View>(ViewIds.metricServingSizeInput) as CustomNumericInputLayout
            )
        } else {
            putServingSizeMeasureExtra(intent)
        }
        // findViewById returns null for inputs the current market's layout lacks, and
        // putMeasureExtra skips those.
        putMeasureExtra(intent, NutritionFact.calories, binding.body.findViewById(ViewIds.caloriesInput))
        putMeasureExtra(intent, NutritionFact.totalFat, binding.body.findViewById(ViewIds.totalFatInput))
        putMeasureExtra(intent, NutritionFact.saturatedFat, binding.body.findViewById(ViewIds.saturatedFatInput))
        putMeasureExtra(
            intent,
            NutritionFact.polyunsaturatedFat,
            binding.body.findViewById(ViewIds.polyunsaturatedFatInput)
        )
        putMeasureExtra(
            intent,
            NutritionFact.monounsaturatedFat,
            binding.body.findViewById(ViewIds.monounsaturatedFatInput)
        )
        putMeasureExtra(intent, NutritionFact.transFat, binding.body.findViewById(ViewIds.transFatInput))
        putMeasureExtra(intent, NutritionFact.cholesterol, binding.body.findViewById(ViewIds.cholesterolInput))
        putMeasureExtra(intent, NutritionFact.sodium, binding.body.findViewById(ViewIds.sodiumInput))
        putMeasureExtra(intent, NutritionFact.salt, binding.body.findViewById(ViewIds.saltInput))
        putMeasureExtra(intent, NutritionFact.potassium, binding.body.findViewById(ViewIds.potassiumInput))
        putMeasureExtra(intent, NutritionFact.carbohydrate, binding.body.findViewById(ViewIds.carbohydrateInput))
        putMeasureExtra(intent, NutritionFact.fiber, binding.body.findViewById(ViewIds.fiberInput))
        putMeasureExtra(intent, NutritionFact.sugar, binding.body.findViewById(ViewIds.sugarInput))
        putMeasureExtra(intent, NutritionFact.addedSugars, binding.body.findViewById(ViewIds.addedSugarsInput))
        putMeasureExtra(intent, NutritionFact.protein, binding.body.findViewById(ViewIds.proteinInput))
        putMeasureExtra(intent, NutritionFact.vitaminAMcg, binding.body.findViewById(ViewIds.vitaminAInput))
        putMeasureExtra(intent, NutritionFact.vitaminCMg, binding.body.findViewById(ViewIds.vitaminCInput))
        putMeasureExtra(intent, NutritionFact.vitaminD, binding.body.findViewById(ViewIds.vitaminDInput))
        putMeasureExtra(intent, NutritionFact.calciumMg, binding.body.findViewById(ViewIds.calciumInput))
        putMeasureExtra(intent, NutritionFact.ironMg, binding.body.findViewById(ViewIds.ironInput))
    }

    private fun checkTheSuitableUnitMeasurementToShowAsOCRResult(
        nutritionValue: String,
        input: CustomNumericInputLayout?,
    ) {
        input?.let {
            // Keeps only ASCII letters, lowercased. For example, "12.5 mg" becomes "mg", and a
            // value with no letters becomes empty.
            val rawFormattedUnitMeasurement =
                nutritionValue.replace("[^a-zA-Z]".toRegex(), "").replace(" ", "")
                    .lowercase()

            // With zero or one unit there is nothing to switch to.
            if (it.unitMeasurements.size != 1 && it.unitMeasurements.size != 0) {
                val currentUnitMeasurement =
                    it.selectedUnitMeasurement?.toShortString(requireContext())
                        ?.replace(" ", "")?.lowercase()

                // Advances by a single unit per call, inside a coroutine, so the new selection is
                // not in place when this method returns.
                if (currentUnitMeasurement != rawFormattedUnitMeasurement) {
                    launch {
                        it.selectNextUnitMeasurement()
                    }
                }
            }
        }
    }

    // Compares the entered calcium against the passed entry's calcium, when the calcium input is shown.
    private suspend fun hasCalciumChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry,
    ): Boolean {
        if (binding.body.findViewById<View>(ViewIds.calciumInput) == null) return false
        // The entered value is scaled by the portion amount and compared exactly with the stored
        // value rounded to 3 places. For example, an amount of 2 and an entry of 150 give 300.0,
        // which matches a stored 300.0004.
        return passedEntryCalculatedPortionAmount * getCalciumValue().toDouble() !=
            Utils.roundToPlaces(passedEntry.calciumPerPortion, 3)
    }

    // Compares the entered cholesterol against the passed entry's cholesterol, when the cholesterol input is shown.
    private suspend fun hasCholesterolChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry,
    ): Boolean {
        if (binding.body.findViewById<View>(ViewIds.cholesterolInput) == null) return false
        return passedEntryCalculatedPortionAmount * getCholesterolValue().toDouble() !=
            Utils.roundToPlaces(passedEntry.cholesterolPerEntry, 3)
    }

    private fun initViews() {
        binding.scrollView.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first layout pass so the setup below runs only once, after
                    // the scroll view has been measured.
                    binding.scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    bindActionBarTitle()
                    resultTextView?.text = ""
                    binding.scrollView.setOnScrollChangeListener(
                        NestedScrollView.OnScrollChangeListener { view, _, y, _, _ ->
                            onScrollChanged(view, y)
                        }
                    )
                    // Applies the initial scroll state without waiting for the user to scroll.
                    scrollTo(1)
                }

                private fun onScrollChanged(view: NestedScrollView?, y: Int) {
                    scrollTo(y)
                }
            })
    }

    companion object {
        /**
         * Maps each nutrient key to label spellings in several languages, plus variants where
         * letters and digits are swapped. Salt repeats the sodium spellings, so one label line can
         * match both the sodium and salt keys. Some lists also contain the same entry twice.
         */
        private var nutrientAliases: Map<String, List<String>> = mapOf(
            "calories" to listOf("/ calories", "calories", "卡路里", "卡路裏"),
            "fat" to listOf("lipides", "fat", "脂肪"),
            "carbohydrate" to listOf("glucides", "carbohydrate", "碳水化合物", "碳水化合物"),
            "protein" to listOf("protéines", "protein", "蛋白质", "蛋白質"),
            "cholesterol" to listOf("cholestérol", "cholesterol", "胆固醇", "膽固醇"),
            "sodium" to listOf("/ sodium", "sodium", "钠", "鈉", "纳"),
            "sugar" to listOf("sucres", "sugar", "糖"),
            "energy" to listOf("énergie", "energy", "热量", "熱量", "能量"),
            "dietFiber" to listOf("diet fiber", "dietary fiber", "膳食纤维"),
            "potassium" to listOf("potassium", "钾", "鉀"),
            "saturatedFat" to listOf(
                "saturated fat",
                "saturated-fat",
                "saturated",
                "饱和脂肪",
                "飽和脂肪"
            ),
            "transFat" to listOf("trans fat", "trans-fat", "transfat", "反式脂肪", "反链脂肪"),
            "polyunsaturatedFat" to listOf(
                "polyunsaturated fat",
                "polyunsaturated-fat",
                "poly unsaturated",
                "polyunsaturated",
                "多不饱和脂肪",
                "多不飽和脂肪"
            ),
            "monounsaturatedFat" to listOf(
                "monounsaturated fat",
                "monounsaturated-fat",
                "mono unsaturated",
                "monounsaturated",
                "单不饱和脂肪",
                "單不飽和脂肪"
            ),
            "salt" to listOf(
                "salt",
                "saIt",
                "/ sodium",
                "sodium",
                "sodlum",
                "s0dium",
                "dium",
                "dlum",
                "钠",
                "鈉",
                "纳"
            ),
            "addedSugars" to listOf("added sugar", "added syrup"),
            "vitaminA" to listOf("vitamin a", "vitaminA", "vltamin a", "vltaminA"),
            "vitaminC" to listOf("vitamin c", "vitaminC", "vltamin c", "vltaminC"),
            "vitaminD" to listOf(
                "vitamin d",
                "vitaminD",
                "vitamin o",
                "vitamin 0",
                "vitamin0",
                "vitaminO",
                "vltamin d",
                "vltaminD",
            ),
            "calcium" to listOf("calcium", "caIcium", "calcium", "ca1cium"),
            "iron" to listOf("iron", "ir0n", "ferrum"),
            "servings" to listOf(
                "servings per container: about",
                "servings per container about",
                "servings per container",
                "servings per package",
                "servings per pack",
                "serving per container: about",
                "serving per container about",
                "serving per container",
                "serving per package",
                "serving per pack"
            ),
            "servingSize" to listOf("serving size", "每", "servings size"),
        )

        // Intentionally does nothing.
        fun checkValueLists(
            valueListFor1Serving: List<CustomNumericInputLayout?>,
            valueListFor100gOr100ml: List<CustomNumericInputLayout?>,
        ) {
        }

        // Intentionally does nothing.
        fun checkPerHundredValueLists(
            valueListFor1Serving: List<CustomNumericInputLayout?>,
            valueListFor100gOr100ml: List<CustomNumericInputLayout?>,
        ) {
        }
    }

    /** Handed to CustomNumericInputLayout.chooserUnitsChangedListener when the serving units change. */
    interface ChooserUnitsChangedListener
}
