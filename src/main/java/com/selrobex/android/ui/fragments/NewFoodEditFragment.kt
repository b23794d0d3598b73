/*
 * Runs a nutrition-facts form for a new or edited food. It builds market-specific input rows,
 * fills them from the passed recipe and from label-scan (OCR) values, works out which values
 * differ from the passed journal entry, and hands everything to a preview screen. setupViews fixes
 * the order: the OCR lists come from the activity intent, the arguments go into the view model,
 * composeCreateFoodLayout adds, wires and fills the rows, and then the serving type and the OCR
 * texts are applied. Rows are looked up by id on every use, and an absent row or an empty text
 * reads as Double.MIN_VALUE, the shared no-value marker that the init methods also skip. Text
 * edits in the watched rows rerun refreshValidation, which enables the action button; that button
 * opens the preview, and an OK result from the preview finishes the activity with the preview's
 * data.
 */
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
import com.selrobex.android.ui.customviews.TextInputRulesCallback
import com.selrobex.android.ui.customviews.NFPSupportedMarket
import com.selrobex.android.util.Utils
import databinding.NewFoodEditBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.selrobex.android.R.id as ViewIds
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible as UnitMeasurement
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as parseLocalizedNumber
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.data.SplitString
import com.selrobex.android.dialogs.MultiItemChooserDialog as ChooserDialog
import com.selrobex.android.ui.ScannedNutrientStatus as NutrientInputState
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.customviews.NFPField
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import java.io.Serializable
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as parseLocalizedDouble
import java.util.ArrayList
import java.util.Objects
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as parseInputNumber
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as parseDecimal
import kotlin.jvm.internal.Ref.ObjectRef
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as parseToDouble
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as toDoubleValue
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as parseAmount
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as toLocalizedDouble
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as toDoubleLocalized
import com.selrobex.android.dialogs.ListItem as MultiItemChooserItem
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble as parseInputValue
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as AppColors
import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import kotlinx.coroutines.Dispatchers
import sh.avo.Avo
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Measure.Companion.convert
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.viewmodel.NewFoodEditFragmentViewModel
import com.selrobex.android.R.dimen as DimenIds

/**
 * The edited recipe, journal entry, nutrition-facts bundle, serving type and serving measure live
 * in viewModel. The fragment itself keeps only the binding, the OCR value and accuracy lists with
 * their copies, and the action bar title view; every fill, read and change check goes through
 * these.
 */
class NewFoodEditFragment() : AbstractPermissionsFragment(FeatureNavigator.newFoodEdit()), ScreenEventListener {

    interface Callback

    private var resultTextView: TextView? = null
    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter reads it with !!, so
     * any use outside that span throws.
     */
    private var _binding: NewFoodEditBinding? = null
    private var valueListFor1Serving: ArrayList<CustomNumericInputLayout?>? = null
    private var valueListFor100gOr100ml: ArrayList<CustomNumericInputLayout?>? = null

    private var nutritionInputListener: TextInputRulesCallback = object : TextInputRulesCallback {
        override fun validateFocus(value: String): Boolean {
            return false
        }

        override fun validateError(value: String): Boolean {
            refreshValidation()
            return value.isNullOrEmpty()
        }

        override fun validateWarning(value: String): Boolean {
            return false
        }

        override fun validateHelper(value: String): Boolean {
            return false
        }
    }

    /**
     * Marks the recipe's amount with Double.MIN_VALUE, the no-value marker, and blanks its portion
     * name. updateServingFields calls this when the serving unit changed but the grams input is
     * empty.
     */
    private fun clearPortionsList() {
        viewModel.recipe.amount = Double.MIN_VALUE
        viewModel.recipe.portionName = ""

        // A null portions list falls back to a fresh empty list, so in that case the removal below
        // changes nothing on the recipe.
        val portions = viewModel.recipe.portions ?: arrayListOf()

        // Removes the first portion that equals a new RecipePortion with id -1, judged by that
        // type's equality. When no portion matches, the list stays as it is.
        portions.remove(RecipePortion().apply {
            id = -1
        })
    }

    private fun composeCreateFoodLayout() {
        // Runs in a blocking coroutine, so the rows stand in the layout when this method returns.
        // The rows are added to the body before initNewFoodAddEditViews, so
        // that call sees them in the layout. Both steps get the same energy-validity flag; the
        // inputs get the food's values once they stand in the layout.
        runBlocking {
            // The market read from the context decides which rows are fetched and how the market's
            // own init call sets them up.
            val nfpSupportedMarket = NFPSupportedMarket.getNFPSupportedMarket(requireContext())
            // True only when the serving type resolves to per 100 g or per 100 ml (see
            // hasOcrValues). The row fetch and the init call both receive this same flag.
            val isEnergyInputValid = hasOcrValues()
            nfpSupportedMarket.fetchNewFoodAddEditRows(
                requireContext(),
                binding.body,
                isEnergyInputValid
            ).forEach { binding.body.addView(it) }
            // The inputs' listeners go on the rows, once they stand in the layout.
            setupListeners()
            nfpSupportedMarket.initNewFoodAddEditViews(this@NewFoodEditFragment, isEnergyInputValid)
            // Fills the rows from the recipe and bundle that loadArgumentsIntoViewModel stored;
            // setupViews runs that method before this one.
            initNutritionInputs(viewModel.recipe, viewModel.nutritionFacts)
        }
    }

    /**
     * Feeds refreshValidation on the edit flow: true when at least one serving or nutrient field
     * differs from the passed food or entry. It uses the check that writes nothing into the view
     * model, so calling it from text changes leaves the recipe and entry untouched. With neither a
     * food nor an entry passed, the list is empty and this returns false.
     */
    private fun hasValueLists(): Boolean {
        return fetchChangedValuesWithoutAssigningAnything().isNotEmpty()
    }

    /**
     * Adds the serving type only when the view model holds one. In this class it is set by
     * applyServingTypeMeasure, for per 100 g and per 100 ml.
     */
    private fun putServingTypeExtra(intent: Intent) {
        viewModel.servingType?.let { servingType ->
            intent.putExtra(NutritionFactsBundle.servingTypeKey, servingType)
        }
    }

    /**
     * Stores the input's unit ordinal under "measure_" followed by the nutrient's name, e.g.
     * "measure_calories". An absent row or an empty input adds nothing, so the preview receives
     * units only for values that hold text.
     */
    private fun putMeasureExtra(
        intent: Intent,
        nutritionFact: NutritionFact,
        input: CustomNumericInputLayout?,
    ) {
        input?.apply {
            if (!isInputEmpty) intent.putExtra("measure_" + nutritionFact.name, getUnitMeasurementOrdinal())
        }
    }

    /**
     * Serving size takes its unit from the grams row when that row exists. Otherwise the
     * one-argument overload stores the view model's measure ordinal, or 0 when there is none. The
     * nutrient rows then go through putMeasureExtra, which skips rows that are absent.
     */
    private fun putNutritionMeasureExtras(intent: Intent) {
        if (binding.body.findViewById<View>(ViewIds.metricServingSizeInput) != null) {
            putMeasureExtra(
                intent,
                NutritionFact.metricServingSize,
                binding.body.findViewById<View>(ViewIds.metricServingSizeInput) as CustomNumericInputLayout
            )
        } else {
            putMeasureExtra(intent)
        }
        putMeasureExtra(intent, NutritionFact.calories, binding.body.findViewById(ViewIds.energyInput))
        putMeasureExtra(intent, NutritionFact.totalFat, binding.body.findViewById(ViewIds.fatInput))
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
        putMeasureExtra(intent, NutritionFact.salt, binding.body.findViewById(ViewIds.salt_input))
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

    /**
     * Makes the input's unit follow the unit printed in an OCR value. Only the letters of the
     * value are kept, lowercased, so "12 mg" gives "mg". That is compared with the selected unit's
     * short text, with spaces removed. When the two differ, the input's
     * updateSelectedUnitAndRefresh runs in a coroutine; the OCR text itself is not passed on, so
     * one mismatch leads to exactly one such call.
     */
    private fun checkTheSuitableUnitMeasurementToShowAsOCRResult(
        nutritionValue: String,
        input: CustomNumericInputLayout?,
    ) {
        input?.let {
            val rawFormattedUnitMeasurement =
                nutritionValue.replace("[^a-zA-Z]".toRegex(), "").replace(" ", "")
                    .lowercase()

            // Inputs with no unit or with a single unit have nothing to switch to, so they are
            // left as they are.
            if (it.unitMeasurements.size != 1 && it.unitMeasurements.size != 0) {
                val currentUnitMeasurement =
                    it.selectedUnitMeasurement?.toShortString(requireContext())
                        ?.replace(" ", "")?.lowercase()

                if (currentUnitMeasurement != rawFormattedUnitMeasurement) {
                    launch {
                        it.updateSelectedUnitAndRefresh()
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
        // A hidden calcium row counts as unchanged. Otherwise the typed calcium in mg (see
        // getCalciumValue) is multiplied by the entry's portion factor and compared exactly with
        // the stored value rounded to three places. For example, factor 2 and 50 mg typed give
        // 100, which equals a stored 100.0, so the result is false.
        if (binding.body.findViewById<View>(ViewIds.calciumInput) == null) return false
        return passedEntryCalculatedPortionAmount * getCalciumValue().toDouble() !=
            Utils.roundToPlaces(passedEntry.calciumPerPortion, 3)
    }

    // Compares the entered cholesterol against the passed entry's cholesterol, when the cholesterol input is shown.
    private suspend fun hasCholesterolChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry,
    ): Boolean {
        // A hidden cholesterol row counts as unchanged. Otherwise the typed cholesterol, in mg
        // from getCholesterolValue, is multiplied by the portion factor and compared with the
        // stored value. For example, 0.03 g typed becomes 30 mg, and at factor 1 it matches a
        // stored 30.
        if (binding.body.findViewById<View>(ViewIds.cholesterolInput) == null) return false
        return passedEntryCalculatedPortionAmount * getCholesterolValue().toDouble() !=
            Utils.roundToPlaces(passedEntry.cholesterolPerEntry, 3)
    }

    private fun initViews() {
        // Waits for the first global layout, so that the scroll view and the activity's title view
        // exist before they are used.
        binding.scrollView.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removes itself first, so this setup runs once even though global layout
                    // fires again on later layout passes.
                    binding.scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    bindActionBarTitle()
                    resultTextView?.text = ""
                    binding.scrollView.setOnScrollChangeListener(
                        NestedScrollView.OnScrollChangeListener { view, _, y, _, _ ->
                            onScrollChanged(view, y)
                        }
                    )
                    // Sets the first header state. With a scroll offset of 1, the header shows
                    // only when the anchor's y is less than 1.
                    updateStickyHeader(1)
                }

                private fun onScrollChanged(view: NestedScrollView?, y: Int) {
                    updateStickyHeader(y)
                }
            })
    }

    companion object {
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

        private fun onCarbsRecalcClick(fragment: NewFoodEditFragment, v: View) {
            fragment.launch { fragment.setupCarbohydrateInputs() }
            fragment.refreshValidation()
        }


        private fun onFatRecalcClick(fragment: NewFoodEditFragment, v: View) {
            fragment.launch { fragment.setupFatInputs() }
            fragment.refreshValidation()
        }


        private fun onTransFatRecalcClick(fragment: NewFoodEditFragment, v: View) {
            fragment.launch { fragment.setupFatInputs() }
            fragment.refreshValidation()
        }

    }

    /** Handed to CustomNumericInputLayout.chooserUnitsChangedListener when the serving units change. */
    interface ChooserUnitsChangedListener

    /**
     * Shows the title picked by getScreenTitle, which depends on whether the arguments mark an
     * edit or a creation.
     */
    private fun setupCalories() {

        binding.titleView.text = getScreenTitle()
    }

    /**
     * A hidden or empty energy row counts as unchanged. Otherwise the typed energy, in kcal from
     * getTypedEnergy, times the portion factor is compared with the stored energy rounded to three
     * places. Equal numbers still count as a change when the chosen unit differs from the passed
     * one. For example, 100 kcal typed and 100 stored at factor 1, with kcal selected while
     * getPassedEnergyUnit gives kJ, returns true.
     */
    private suspend fun hasEnergyChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean =
        if ((binding.root.findViewById<CustomNumericInputLayout>(R.id.energyInput) == null) || TextUtils.isEmpty(binding.root.findViewById<CustomNumericInputLayout>(R.id.energyInput).inputValueText)) {
            false
        } else {
            val energyCountOnEntry = getTypedEnergy()
            if (passedEntryCalculatedPortionAmount * energyCountOnEntry != Utils.roundToPlaces(passedEntry.energyPerEntry, 3)) {
                true
            } else {
                val chosenEnergyUnit = binding.root.findViewById<CustomNumericInputLayout>(R.id.energyInput).selectedUnitMeasurement
                val passedEnergyUnit = getPassedEnergyUnit(viewModel.nutritionFacts)
                chosenEnergyUnit != passedEnergyUnit
            }
        }

    /**
     * True only when the arguments carry a came-from value other than CREATE_FOOD. A missing value
     * maps to null and counts as not confirmed.
     */
    private fun isConfirmed(): Boolean {
        return FoodEditPreviewComposeFragment.CameFromSource.NEW_EDIT_FOOD == getCameFromSource()
    }

    interface EmptyMarker

    /**
     * Starts with every argument as an extra, so keys that the preview reads from this screen's
     * arguments pass straight through. It then adds the votes, the source, the entry, the recipe
     * and the list of changed fields.
     */
    private fun buildResultIntent(): Intent {

        // The entry and recipe extras are added before fetchChangedValues runs. That call then
        // writes the form's values into those same view-model objects as part of its work.
        return Intent().putExtras(arguments ?: Bundle())
            .putExtra("food_vote_num", viewModel.foodVotes.first)
            .putParcelableArrayListExtra("food_vote_list", viewModel.foodVotes.second as ArrayList<out Parcelable>)
            .putExtra("preview_food_edit_came_from", getCameFromSource())
            .putExtra(FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY, viewModel.entry)
            .putExtra(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY, viewModel.recipe)
            .putExtra(FoodEditPreviewComposeFragment.CHANGED_VALUES_KEY, fetchChangedValues() as Serializable)
            .apply {

                // The unit extras are added only for rows that exist, because the fetchChosen
                // helpers look their row up without a null check.
                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.energyInput) != null) {

                    putExtra(FoodEditPreviewComposeFragment.CHOSEN_ENERGY_UNITS_KEY, fetchChosenEnergyUnits())
                }

                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.vitaminDInput) != null) {

                    putExtra(FoodEditPreviewComposeFragment.CHOSEN_VIT_D_UNITS_KEY, fetchChosenVitDUnits())
                }

                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.calciumInput) != null) {

                    putExtra(FoodEditPreviewComposeFragment.CHOSEN_CALCIUM_UNITS_KEY, fetchChosenCalciumUnits())
                }

                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.ironInput) != null) {

                    putExtra(FoodEditPreviewComposeFragment.CHOSEN_IRON_UNITS_KEY, fetchChosenIronUnits())
                }

                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.potassiumInput) != null) {

                    putExtra(FoodEditPreviewComposeFragment.CHOSEN_POTASSIUM_UNITS_KEY, fetchChosenPotassiumUnits())
                }

                // Carries the OCR state for thirteen nutrients, as built by
                // buildNutrientFieldList.
                putParcelableArrayListExtra(
                    FoodEditPreviewComposeFragment.SCANNED_NUTRITION_STATUS_LIST_KEY, ArrayList(
                        buildNutrientFieldList()
                    )
                )
            }
    }

    /**
     * Parses the fiber text with toSelroBexDouble, multiplies it by the portion factor and
     * compares it with the stored fiber rounded to three places. A hidden row counts as unchanged.
     */
    private suspend fun hasDietFiberChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean =
        if (binding.root.findViewById<CustomNumericInputLayout>(R.id.fiberInput) == null) {
            false
        } else {
            val dietFiberCountOnEntry =
                binding.root.findViewById<CustomNumericInputLayout>(R.id.fiberInput).inputValueText.parseLocalizedNumber(
                    requireContext()
                )
            passedEntryCalculatedPortionAmount * dietFiberCountOnEntry != Utils.roundToPlaces(passedEntry.fiberPerEntry, 3)
        }

    /**
     * Resolves the serving type in this order: the bundle's own type, then PerServing when the
     * bundle has a serving-size text, then the activity intent's "serving_type" extra. It returns
     * true only for Per100g or Per100ml. For example, a bundle with no type but a serving size of
     * "30 g" gives PerServing, so the result is false; no OCR value is read here.
     */
    private fun hasOcrValues(): Boolean {

        val servingSize =
            viewModel.nutritionFacts.getNutritionString(NutritionFact.servingSize)

        val servingType = viewModel.nutritionFacts.getServingType()
            ?: if (servingSize.isNotEmpty()) {

                ServingType.PerServing
            } else {

                requireActivity().intent.getSerializableExtra("serving_type") as? ServingType
            }

        return ServingType.Per100g == servingType
                || ServingType.Per100ml == servingType
    }

    /**
     * Pairs each nutrient with its position in the OCR value list. These are the same positions
     * that applyOcrResults and the setup methods read, e.g. 7 for energy and 3 for protein. An
     * absent row still adds an entry, with its changed flag false. Cholesterol, added sugars, the
     * vitamins, calcium and iron get no entry here.
     */
    private fun buildNutrientFieldList(): List<NutrientInputState> {

        return arrayListOf<NutrientInputState>().apply {

            add(
                buildNutrientInputState(
                    NutritionFact.calories,
                    7,
                    binding.root.findViewById(R.id.energyInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.protein,
                    3,
                    binding.root.findViewById(R.id.proteinInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.totalFat,
                    1,
                    binding.root.findViewById(R.id.fatInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.saturatedFat,
                    10,
                    binding.root.findViewById(R.id.saturatedFatInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.transFat,
                    11,
                    binding.root.findViewById(R.id.transFatInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.polyunsaturatedFat,
                    12,
                    binding.root.findViewById(R.id.polyunsaturatedFatInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.monounsaturatedFat,
                    13,
                    binding.root.findViewById(R.id.monounsaturatedFatInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.carbohydrate,
                    2,
                    binding.root.findViewById(R.id.carbohydrateInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.sugar,
                    6,
                    binding.root.findViewById(R.id.sugarInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.fiber,
                    8,
                    binding.root.findViewById(R.id.fiberInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.sodium,
                    5,
                    binding.root.findViewById(R.id.sodiumInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.potassium,
                    9,
                    binding.root.findViewById(R.id.potassiumInput)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.salt,
                    14,
                    binding.root.findViewById(R.id.salt_input)
                )
            )

        }
    }

    /**
     * Uses getIronValue, which returns mg as typed and reads any other unit as mcg. So 500 typed
     * in mcg compares as 0.5 mg times the portion factor. A hidden row counts as unchanged.
     */
    private suspend fun hasIronChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean =
        if (binding.root.findViewById<CustomNumericInputLayout>(R.id.ironInput) == null) {
            false
        } else {
            passedEntryCalculatedPortionAmount * getIronValue() != Utils.roundToPlaces(passedEntry.ironPerPortion, 3)
        }

    // Converts grams of salt to milligrams of sodium; Double.MIN_VALUE marks a missing value.
    private fun convertSaltToSodium(saltValue: Double): Double {

        if (saltValue == Double.MIN_VALUE) {

            return Double.MIN_VALUE
        }

        // For example, 2.5 g of salt becomes 2500 mg, and times 0.4 gives 1000 mg of sodium.
        // hasSaltChanged runs the inverse step on the stored sodium.
        return Measure.g.convert(
            saltValue,
            Measure.mg
        ) * 0.4
    }

    /**
     * Parses the monounsaturated fat text, multiplies it by the portion factor and compares it
     * with the stored value rounded to three places. A hidden row counts as unchanged.
     */
    private suspend fun hasMonosatFatChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean =
        if (binding.root.findViewById<CustomNumericInputLayout>(R.id.monounsaturatedFatInput) == null) {
            false
        } else {
            val monounsatFatCountOnEntry =
                binding.root.findViewById<CustomNumericInputLayout>(R.id.monounsaturatedFatInput).inputValueText.parseLocalizedNumber(
                    requireContext()
                )
            passedEntryCalculatedPortionAmount * monounsatFatCountOnEntry != Utils.roundToPlaces(
                passedEntry.monounsaturatedFatPerPortion,
                3
            )
        }

    /**
     * Adds SERVING_AMOUNT to changedValues and writes the serving into viewModel.recipe. A changed
     * unit writes the grams text and resizes the portions, or clears the amount when the grams row
     * is empty. A changed serving name rewrites the short description and renames the portions.
     * Both checks can add the field, so it may appear twice in the list.
     */
    private fun updateServingFields(passedRecipe: Recipe, changedValues: MutableList<NFPField>) {

        if (hasUnitChanged(passedRecipe)) {

            changedValues.add(NFPField.SERVING_AMOUNT)
            // With no grams row the text falls back to "100", so a form without that row still
            // writes an amount of 100.
            val servingInputText = binding.root.findViewById<CustomNumericInputLayout>(R.id.metricServingSizeInput)?.inputValueText ?: "100"
            if (servingInputText.isNotEmpty()) {

                assignServingAmountAndUnitToRecipe(servingInputText)
                updateRecipePortionsServingAmount(servingInputText)
            } else {

                // An existing but empty grams row leaves no amount to write, so the amount and
                // portion name are cleared instead.
                clearPortionsList()
            }
        } else {
            // A serving left as it was is still sent with its grams, which the server otherwise takes for 100 g.
            binding.root.findViewById<CustomNumericInputLayout>(R.id.metricServingSizeInput)?.inputValueText
                ?.takeIf { it.isNotEmpty() }?.let { assignServingAmountAndUnitToRecipe(it) }
        }

        if (hasTextChanged(passedRecipe)) {

            changedValues.add(NFPField.SERVING_AMOUNT)
            val servingName = binding.root.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput).inputValueText
            // The serving's name stands in the short description under "ssize", as getServingSize reads it, beside the
            // brand and its type, which the update sends too.
            viewModel.recipe.shortDescription = SplitString.asSplitString(arrayOf(
                "mname", viewModel.recipe.getManufacturerName().orEmpty(), "mtype", viewModel.recipe.getManufacturerType().ordinal.toString(),
                "ssize", servingName))
            viewModel.recipe.splitShortDescription = null
            // A serving typed here comes with its grams, which the unit check above does not look at; the portions take
            // both, as the server keeps them and the stored copy is read.
            binding.root.findViewById<CustomNumericInputLayout>(R.id.metricServingSizeInput)?.inputValueText
                ?.takeIf { it.isNotEmpty() }?.let { assignServingAmountAndUnitToRecipe(it); updateRecipePortionsServingAmount(it) }
            // Every portion gets the serving name as its description, its single text and its
            // multiple text.
            viewModel.recipe.portions.forEach { it.description = servingName; it.singleDescription = servingName; it.multipleDescription = servingName }
        }
    }

    /**
     * Maps this fragment's CameFromSource argument onto the preview's values. CREATE_FOOD gives
     * NEW_CREATE_FOOD, any other non-null value gives NEW_EDIT_FOOD, and a missing argument gives
     * null.
     */
    private fun getCameFromSource(): FoodEditPreviewComposeFragment.CameFromSource? {

        val sourceSerializable = arguments?.getSerializable("food_edit_came_from")
        return if (sourceSerializable != null) {
            if (sourceSerializable == CameFromSource.CREATE_FOOD) {

                FoodEditPreviewComposeFragment.CameFromSource.NEW_CREATE_FOOD
            } else {
                FoodEditPreviewComposeFragment.CameFromSource.NEW_EDIT_FOOD
            }
        } else null
    }

    /**
     * True for three or more units. Such inputs open a chooser dialog, while inputs with one or
     * two units send the click to onNutritionFactUnitClick (see setupNutritionFactComponent).
     */
    private fun hasMultipleUnits(units: Array<UnitMeasurement>): Boolean {
        return units.size > 2
    }

    /**
     * Builds a chooser dialog for the input and its units. The arguments bundle carries the item
     * texts made by putUnitMeasurementChoices.
     */
    private fun createSingleItemChooser(
        targetTextInput: CustomNumericInputLayout,
        data: Array<UnitMeasurement>,
        arguments: Bundle
    ): ChooserDialog {

        return ChooserDialog(
            MultiItemChooser(
            targetTextInput,
            data,
            this@NewFoodEditFragment
            )
        ).apply { setArguments(arguments) }
    }

    // Compares the entered polyunsaturated fat, scaled by the portion amount, with the entry's stored value rounded to three places.
    private suspend fun hasPolyunsatChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        if (binding.body.findViewById<View?>(R.id.polyunsaturatedFatInput) == null) return false
        return passedEntryCalculatedPortionAmount * binding.body.findViewById<CustomNumericInputLayout>(R.id.polyunsaturatedFatInput).inputValueText.parseLocalizedDouble(requireContext()) != Utils.roundToPlaces(passedEntry.polyunsaturatedFatPerPortion, 3)
    }

    /**
     * Found in the host activity on the first global layout. It stays null until then, and
     * updateStickyHeader skips it while it is null.
     */
    private var actionBarTitle: TextView? = null

    /**
     * Shows the action bar title and the sticky header once the scroll offset passes the anchor's
     * y, and hides both otherwise. For example, with the anchor at 240 px, an offset of 300 shows
     * them and 200 hides them. The host activity is then asked to update its action bar for this
     * fragment.
     */
    private fun updateStickyHeader(scrollY: Int) {
        if (scrollY > binding.stickyHeaderAnchor.y) {
            actionBarTitle?.visibility = View.VISIBLE
            binding.stickyHeader.visibility = View.VISIBLE
        } else {
            actionBarTitle?.visibility = View.GONE
            binding.stickyHeader.visibility = View.GONE
        }

        getHostActivity()?.updateActionBarForFragment(this)
    }

    interface Listener

    // Collects the nutrient fields whose values differ from the passed journal entry.
    private fun fetchChangedValues(): List<NFPField> {
        val passedRecipe = arguments?.getParcelable<Recipe>(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY)
        val passedEntry = arguments?.getParcelable<RecipeJournalEntry>(FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY)
        val changedJDValues = ArrayList<NFPField>()

        // Stays 1.0 unless both the entry and the recipe were passed, in which case typed values
        // are compared without scaling.
        var portion = 1.0
        if (passedEntry != null && passedRecipe != null){
            // The portion factor comes from the entry's recipe source, given the recipe, the
            // entry's portion and its portion amount. Each nutrient check multiplies the typed
            // value by this factor.
            portion = passedEntry.recipeSource.calculatePortionAmount(passedRecipe, passedRecipe.getPortion(passedEntry.recipePortionID), passedEntry.portionAmount)
        }

        passedRecipe?.let {
            // Runs first, because it both records serving changes and writes the serving amount
            // and unit into the view model's recipe.
            updateServingFields(passedRecipe, changedJDValues)
        }
        // Copies the typed values into the view model's entry and recipe. The checks below read
        // the rows again rather than these copies.
        assignsValuesFromFieldsToEntities()


        // Without a passed entry, only serving changes can be reported.
        if (passedEntry != null){

            // The list is filled inside this blocking coroutine, so it is complete when the caller
            // reads it.
            runBlocking {
                this@NewFoodEditFragment.let {
                    if (it.binding.body.findViewById<View?>(ViewIds.energyInput) != null){
                        if (it.hasEnergyChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.ENERGY)
                        }
                    }

                    if (it.binding.body.findViewById<View?>(ViewIds.fatInput) != null){
                        if (it.hasTotalFatChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.FAT)
                        }
                    }

                    if (it.binding.body.findViewById<View?>(ViewIds.saturatedFatInput) != null){
                        if (it.hasSatFatChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.SATURATED_FAT)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.transFatInput) != null){
                        if (it.hasTransFatChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.TRANS_FAT)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.polyunsaturatedFatInput) != null){
                        if (it.hasPolyunsatChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.POLYUNSATURATED_FAT)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.monounsaturatedFatInput) != null){

                        if (it.hasMonosatFatChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.MONOUNSATURATED_FAT)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.cholesterolInput) != null){
                        if (it.hasCholesterolChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.CHOLESTEROL)
                        }

                    }

                    // Sodium has no row lookup and is always checked. Whether the form shows salt picks which
                    // comparison runs, and both branches add the same field.
                    if (binding.body.findViewById<View>(ViewIds.salt_input) == null){
                        if (it.hasSodiumChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.SODIUM)
                        }
                    } else {
                        if (it.hasSaltChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.SODIUM)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.carbohydrateInput) != null){
                        if (it.hasTotalCarbsChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.CARBOHYDRATE)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.sugarInput) != null){
                        if (it.hasSugarChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.SUGARS)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.addedSugarsInput) != null){
                        if (it.hasAddedSugarChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.ADDED_SUGARS)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.fiberInput) != null){
                        if (it.hasDietFiberChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.FIBER)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.proteinInput) != null){
                        if (it.hasProteinChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.PROTEIN)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.vitaminDInput) != null){
                        if (it.hasVitaminDChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.VITAMIN_D)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.calciumInput) != null){
                        if (it.hasCalciumChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.CALCIUM)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.ironInput) != null){
                        if (it.hasIronChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.IRON)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.potassiumInput) != null){
                        if (it.hasPotassiumChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.POTASSIUM)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.vitaminAInput) != null){
                        if (it.hasVitaminAChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.VITAMIN_A)
                        }
                    }
                    if (it.binding.body.findViewById<View?>(ViewIds.vitaminCInput) != null){
                        if (it.hasVitaminCChanged(portion, passedEntry)){
                            changedJDValues.add(NFPField.VITAMIN_C)
                        }
                    }
                }

            }

        }
        return changedJDValues
    }

    /**
     * Compares potassium in mg (from getPotassiumValue), times the portion factor, with the stored
     * potassium rounded to three places. A hidden row counts as unchanged.
     */
    private suspend fun hasPotassiumChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        if (binding.body.findViewById<View>(ViewIds.potassiumInput) == null) {
            return false
        }
        val newPotassiumValue = getPotassiumValue().toDouble()
        return (passedEntryCalculatedPortionAmount * newPotassiumValue) != Utils.roundToPlaces(passedEntry.potassiumPerPortion, 3)
    }

    /**
     * Puts the row's raw text under the nutrient's name, even when it is empty. Only an absent row
     * adds nothing.
     */
    private fun putInputValue(intent: Intent, nutritionFact: NutritionFact, view: CustomNumericInputLayout?) {
        view?.let {
            intent.putExtra(nutritionFact.name, it.inputValueText)
        }
    }

    /**
     * Runs the same serving and nutrient checks as fetchChangedValues, but without
     * updateServingFields or assignsValuesFromFieldsToEntities, so the view model's recipe and
     * entry stay as they are. Each serving check can add SERVING_AMOUNT, and the nutrient checks
     * run only when an entry was passed.
     */
    private fun fetchChangedValuesWithoutAssigningAnything(): List<NFPField> {
        // takeIf(nonNull) keeps the value unchanged, so a missing argument stays null.
        val recipeArg: Recipe? = arguments?.getParcelable<Recipe>(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY).takeIf { Objects.nonNull(it) }
        val passedEntry: RecipeJournalEntry? = arguments?.getParcelable<RecipeJournalEntry>(FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY).takeIf { Objects.nonNull(it) }
        val out: ArrayList<NFPField> = arrayListOf()
        var calculatedPortionAmount = 1.0
        if (passedEntry != null && recipeArg != null) {
            calculatedPortionAmount = passedEntry.recipeSource.calculatePortionAmount(
                recipeArg,
                recipeArg.getPortion(passedEntry.recipePortionID),
                passedEntry.portionAmount
            )
        }
        recipeArg?.let { r ->
            if (hasUnitChanged(r)) {
                out.add(NFPField.SERVING_AMOUNT)
            }
            if (hasTextChanged(r)) {
                out.add(NFPField.SERVING_AMOUNT)
            }
        }
        passedEntry?.let { passedEntry ->
            val passedEntryCalculatedPortionAmount = calculatedPortionAmount
            // runBlocking returns only after the launched sodium child has finished, so the list
            // is complete when it is returned. Where SODIUM lands in the list depends on when that
            // child runs.
            runBlocking {
                if(hasEnergyChanged(passedEntryCalculatedPortionAmount, passedEntry)) {
                    out.add(NFPField.ENERGY)
                }
                if(hasTotalFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry
                )) {
                    out.add(NFPField.FAT)
                }
                if(hasSatFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.SATURATED_FAT)
                }
                if(hasTransFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.TRANS_FAT)
                }
                if(hasPolyunsatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.POLYUNSATURATED_FAT)
                }

                if(hasMonosatFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.MONOUNSATURATED_FAT)
                }
                if(hasCholesterolChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.CHOLESTEROL)
                }
                // Sodium (salt where the form shows salt) is checked in its own coroutine, with the
                // same factor and entry used by the checks around it.
                launch {
                    val sodiumChanged = if (binding.body.findViewById<View>(ViewIds.salt_input) == null) {
                        hasSodiumChanged(passedEntryCalculatedPortionAmount, passedEntry)
                    } else {
                        hasSaltChanged(passedEntryCalculatedPortionAmount, passedEntry)
                    }
                    if (sodiumChanged) out.add(NFPField.SODIUM)
                }
                if(hasTotalCarbsChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.CARBOHYDRATE)
                }
                if(hasSugarChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.SUGARS)
                }
                if(hasAddedSugarChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.ADDED_SUGARS)
                }

                if(hasDietFiberChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.FIBER)
                }
                if(hasProteinChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.PROTEIN)
                }
                if(hasVitaminDChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.VITAMIN_D)
                }
                if(hasCalciumChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.CALCIUM)
                }

                if(hasIronChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.IRON)
                }
                if(hasPotassiumChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.POTASSIUM)
                }
                if(hasVitaminAChanged(
                        passedEntryCalculatedPortionAmount,
                        passedEntry)) {
                    out.add(NFPField.VITAMIN_A)
                }

                if(hasVitaminCChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.VITAMIN_C)
                }
            }
        }
        return out
    }

    /**
     * Compares the protein text as typed, times the portion factor, with the stored protein
     * rounded to three places. A hidden row counts as unchanged.
     */
    private suspend fun hasProteinChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        if (binding.body.findViewById<View>(ViewIds.proteinInput) == null) {
            return false
        }
        val input = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.proteinInput).inputValueText
        val context = requireContext()
        val parsedInput = input.parseInputNumber(context)
        val current = passedEntryCalculatedPortionAmount * parsedInput
        return current != Utils.roundToPlaces(passedEntry.proteinPerEntry, 3)
    }

    private fun fetchChosenCalciumUnits(): Measure {
        var result: Measure = Measure.mg

        // the stored choice is only a fallback for the unit currently selected in the input
        runBlocking {
             result = viewModel.chosenCalciumUnits()
        }

        // Looked up without a null check; buildResultIntent calls this only when the calcium row
        // exists.
        val calciumInput: CustomNumericInputLayout = binding.body.findViewById(ViewIds.calciumInput)
        val chosenUnit = calciumInput.selectedUnitMeasurement
        return if (chosenUnit is Measure) chosenUnit else result
    }

    /**
     * With a salt row, the stored sodium in mg is turned into salt in g for the comparison. For
     * example, 400 mg becomes 0.4 g, and divided by 0.4 gives 1.0 g, which matches 1 g of salt
     * typed at factor 1. A hidden salt row counts as unchanged.
     */
    private suspend fun hasSaltChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        if (binding.body.findViewById<View>(ViewIds.salt_input) == null) {
            return false
        }
        val saltValue = getSaltValue()
        val current = passedEntryCalculatedPortionAmount * saltValue
        return current != Utils.roundToPlaces(Measure.mg.convert(passedEntry.sodiumPerEntry, Measure.g) / 0.4, 3)
    }

    /**
     * Wires unit-swap clicks and text watchers on the rows that exist. composeCreateFoodLayout
     * calls this after the rows are added and before the market's init call.
     * setupNutritionFactComponent later sets a swap listener as well, on the rows it configures.
     */
    private fun setupListeners() {
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.let { input -> input.setSwapUnitsClickListener { onUnitClicked(input) } }
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput)?.let { input -> input.setSwapUnitsClickListener { onUnitClicked(input) } }
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.fatInput)?.let { input -> input.setSwapUnitsClickListener { onUnitClicked(input) } }
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.transFatInput)?.let { input -> input.setSwapUnitsClickListener { onUnitClicked(input) } }
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.salt_input)?.let { input -> input.setSwapUnitsClickListener { onUnitClicked(input) } }
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)?.setSwapUnitsClickListener { onCalciumUnitClicked() }
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)?.let { input -> input.setSwapUnitsClickListener { onUnitClicked(input) } }
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.let { input -> input.setSwapUnitsClickListener { onUnitClicked(input) } }
        // The action button opens the preview with the current values.
        binding.actionButton.setOnClickListener { onPhotoClick(it) }

        // any edit in one of the inputs re-runs the validation
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                refreshValidation()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        // The watcher goes on the input's own EditText (its helper's), not on the layout wrapper.
        // The serving description is the only text, not numeric, field in the list.
        binding.body.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.fatInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.transFatInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.salt_input)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.polyunsaturatedFatInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminCInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.fiberInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminDInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.sugarInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.addedSugarsInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.proteinInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.helper?.editText?.addTextChangedListener(textWatcher)
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.monounsaturatedFatInput)?.helper?.editText?.addTextChangedListener(textWatcher)
    }

    /**
     * Returns kJ only when the selected unit's short text equals kJ's. Any other unit, or no
     * selection at all, gives kcal. The energy row is looked up without a null check.
     */
    private fun fetchChosenEnergyUnits(): Measure {
        val kj = Measure.kj
        val kjShortString = kj.toShortString(requireContext())
        val chosenUnit: UnitMeasurement? = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput).selectedUnitMeasurement
        val chosenShortString = chosenUnit?.toShortString(requireContext())
        return if (kjShortString == chosenShortString) kj else Measure.kcal
    }

    /**
     * Two empty texts count as the same and one empty text counts as different. Otherwise both
     * texts are parsed and compared as numbers, so "1.50" and "1.5" match. A NumberFormatException
     * leaves the result false.
     */
    private fun hasSameValue(inputValue: String, realValue: String): Boolean {
        var sameValue = false
        if (inputValue.isNotEmpty() && realValue.isNotEmpty()) {
            try {
                var inputValueParsed = 0.0
                var realValueParsed = 0.0
                runBlocking {
                    inputValueParsed = inputValue.parseInputNumber(requireContext())
                    realValueParsed = realValue.parseInputNumber(requireContext())
                }
                sameValue = inputValueParsed == realValueParsed
            } catch (e: NumberFormatException) {
                // do nothing
            }
        } else if (inputValue.isEmpty() && realValue.isEmpty()) {
            sameValue = true
        }
        return sameValue
    }

    /** Swaps the input to its other unit; validation reruns without waiting for the swap. */
    private fun onUnitClicked(input: CustomNumericInputLayout) {
        launch { input.updateSelectedUnitAndRefresh() }
        refreshValidation()
    }

    /**
     * Works like onUnitClicked for the calcium row. The row is looked up inside the coroutine, so
     * a row that is gone by then is skipped.
     */
    private fun onCalciumUnitClicked() {
        launch { binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)?.updateSelectedUnitAndRefresh() }
        refreshValidation()
    }

    private fun fetchChosenIronUnits(): Measure {
        var result: Measure = Measure.mg

        // the stored choice is only a fallback for the unit currently selected in the input
        runBlocking {
             result = viewModel.chosenIronUnits()
        }

        // Looked up without a null check; buildResultIntent calls this only when the iron row
        // exists.
        val ironInput: CustomNumericInputLayout = binding.body.findViewById(ViewIds.ironInput)
        val chosenUnit = ironInput.selectedUnitMeasurement
        return if (chosenUnit is Measure) chosenUnit else result
    }

    /**
     * Compares the saturated fat text as typed, times the portion factor, with the stored value
     * rounded to three places. A hidden row counts as unchanged.
     */
    private suspend fun hasSatFatChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        if (binding.body.findViewById<View>(ViewIds.saturatedFatInput) == null) {
            return false
        }
        val input = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatInput).inputValueText
        val context = requireContext()
        val parsedInput = input.parseInputNumber(context)
        val current = passedEntryCalculatedPortionAmount * parsedInput
        return current != Utils.roundToPlaces(passedEntry.saturatedFatPerPortion, 3)
    }

    // Falls back to the stored potassium unit when the input shows no measure
    private fun fetchChosenPotassiumUnits(): Measure {
        // ObjectRef is a mutable holder, so the runBlocking lambda can replace the mg default
        // before the row's unit is checked.
        val defaultMeasure = ObjectRef<Measure>()
        defaultMeasure.element = Measure.mg
        runBlocking {
            defaultMeasure.element = viewModel.chosenPotassiumUnits()
        }
        // A selected unit that is not a Measure, or no selection, falls back to the stored unit.
        return binding.root.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput).selectedUnitMeasurement as? Measure?:defaultMeasure.element
    }

    /**
     * With a fiber row, the serving unit counts as unchanged only when the fiber text matches the
     * recipe's fiber and the fiber row's selected unit name equals the recipe's serving measure;
     * every other case counts as a change. Without a fiber row, the view model's measure name is
     * compared with the recipe's. For example, a recipe fiber of 3.0 and an input of "3" parse as
     * equal, and a recipe with fiber 0 matches an empty input, because getFiberText gives "".
     */
    private fun hasUnitChanged(passedRecipe: Recipe): Boolean {
        return if (binding.root.findViewById<View?>(ViewIds.fiberInput) != null) {
            if (hasSameValue(binding.root.findViewById<CustomNumericInputLayout>(
                    ViewIds.fiberInput).inputValueText,
                    getFiberText(passedRecipe))) {
                val rdi = binding.root.findViewById<CustomNumericInputLayout>(
                    ViewIds.fiberInput).selectedUnitMeasurement
                if ((rdi as? Measure)?.name == passedRecipe.metricServingSizeMeasure) return false
            }
            true
        } else viewModel.measure?.name!=passedRecipe.metricServingSizeMeasure
    }

    /**
     * True only when the serving-name row exists, holds text, and that text differs from the
     * recipe's serving size. Clearing the field is not reported as a change.
     */
    private fun hasTextChanged(passedRecipe: Recipe): Boolean {
        return (binding.root.findViewById<View?>(ViewIds.servingSizeInput) != null && !TextUtils
            .isEmpty(binding.root.findViewById<CustomTextInputLayout>(
                ViewIds.servingSizeInput).inputValueText)
                && binding.root.findViewById<CustomTextInputLayout>(
            ViewIds.servingSizeInput).inputValueText != passedRecipe.getServingSize())
    }

    // Falls back to the stored vitamin D unit when the input shows no measure
    private fun fetchChosenVitDUnits(): Measure {
        val defaultMeasure = ObjectRef<Measure>()
        defaultMeasure.element = Measure.mcg
        runBlocking { defaultMeasure.element = viewModel.chosenVitDUnits() }
        return binding.root.findViewById<CustomNumericInputLayout>(ViewIds.vitaminDInput).selectedUnitMeasurement as? Measure?:defaultMeasure.element
    }

    /**
     * Copies the arguments into the view model; a missing recipe or entry leaves the view model's
     * current one in place. An "ocr_result" argument replaces the list that setupViews read from
     * the activity intent just before, while the accuracy list stays the intent's. A missing
     * bundle becomes an empty Bundle, and missing votes become 0 and an empty list.
     */
    private fun loadArgumentsIntoViewModel() {
        arguments?.getParcelable<Recipe>(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY)?.let {
            viewModel.recipe = it
        }
        arguments?.getParcelable<RecipeJournalEntry>(FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY)?.let {
            viewModel.entry = it
        }
        arguments?.getStringArrayList("ocr_result")?.let {
            ocrResult = it
        }
        viewModel.nutritionFacts.bundle = arguments?.getBundle(NutritionFactsBundle.nutritionsKey)?:Bundle()

        viewModel.foodVotes = (Pair(arguments?.getInt("food_vote_num")?:0,
            arguments?.getParcelableArrayList<Parcelable?>("food_vote_list")?:ArrayList()))
    }

    /**
     * Compares sodium in mg (from getSodiumValue), times the portion factor, with the stored
     * sodium rounded to three places. A hidden sodium row counts as unchanged.
     */
    private suspend fun hasSodiumChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        return if (binding.root.findViewById<View?>(ViewIds.sodiumInput) == null) {
            false
        } else passedEntryCalculatedPortionAmount * getSodiumValue() != Utils.roundToPlaces(
            passedEntry.sodiumPerEntry, 3)
    }

    /**
     * Called from the first global layout, when the activity's title view can be found.
     */
    private fun bindActionBarTitle() {
        actionBarTitle = activity?.findViewById<TextView>(ViewIds.title)
    }

    /**
     * Parses the sugar text, multiplies it by the portion factor and compares it with the stored
     * sugar rounded to three places. A hidden row counts as unchanged.
     */
    private suspend fun hasSugarChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        return if (binding.root.findViewById<View?>(ViewIds.sugarInput) == null) {
            false
        } else passedEntryCalculatedPortionAmount * binding.root.findViewById<CustomNumericInputLayout>(
                ViewIds.sugarInput).inputValueText.parseDecimal(requireContext()) != Utils.roundToPlaces(
            passedEntry.sugarPerEntry, 3)
    }

    private fun onSubmitClick(view: View) {
        launch { onPhotoClick(view) }
        refreshValidation()
    }

    private fun onRefreshClick(view: View) {
        launch { initNutritionInputs(viewModel.recipe, viewModel.nutritionFacts) }
        refreshValidation()
    }

    /**
     * Builds the result intent and adds the units, raw texts and serving type. It records the done
     * event in a coroutine, copies the activity's is_imported_photo flag and opens the preview for
     * a result. On an OK result, handleActivityResult finishes the activity with the preview's
     * data.
     */
    private fun onPhotoClick(view: View) {
        val intent = buildResultIntent()
        addPreviewExtras(intent)
        launch { (getAvoHelper().saveData() as Avo).trackEditOcrScannedResultDone() }
        intent.putExtra("is_imported_photo",
                requireActivity().intent.getBooleanExtra("is_imported_photo", false))
        launchScreenForResult(GlobalNavigatorKey.NewFoodEditPreview, intent, FoodEditPreviewComposeFragment.REQUEST_CODE)
    }

    private fun onCoroutineClick(view: View) {
        launch { composeCreateFoodLayout() }
    }

    private fun onRecalculateClick(view: View) {
        launch { assignsValuesFromFieldsToEntities() }
        refreshValidation()
    }

    /**
     * Fills the form inputs from the OCR results passed with the intent.
     */
    private fun applyOcrResults() {
        val ocrOriginToInputScreen =
            requireActivity().intent.getStringExtra("origin_to_new_food_edit_page") ?: ""
        // Runs only when the activity was opened with the origin "ocr". setupViews calls this only
        // when both OCR lists are present.
        if (ocrOriginToInputScreen == "ocr") {
            // These lists are read again from the activity intent, not from ocrResult, so an
            // "ocr_result" argument does not reach this method.
            val ocrResults = requireActivity().intent.getSerializableExtra("ocr_result") as ArrayList<String>?
            val accuracyList = requireActivity().intent.getSerializableExtra("ocr_result_accuracy") as ArrayList<Boolean>?

            // The last OCR value goes into this input
            if (binding.root.findViewById<View>(ViewIds.metricServingSizeInput) != null) {
                // The last OCR entry is read as the serving size. A null list gives an empty text.
                val servingOption = ocrResults?.get(ocrResults.size - 1) ?: ""
                applyNumericText(servingOption, binding.root.findViewById(ViewIds.metricServingSizeInput))
                checkTheSuitableUnitMeasurementToShowAsOCRResult(
                    ocrResults?.get(ocrResults.size - 1) ?: "",
                    binding.root.findViewById(ViewIds.metricServingSizeInput)
                )
            }

            val identifier = binding.root.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput)
            if (identifier != null) {
                // On per 100 g or per 100 ml forms, the serving-name row shows the digits and dots
                // of OCR entry 21. Other forms show a fixed no-value text there.
                if (hasOcrValues()) {
                    val helperText = "[^.0-9]".toRegex().replace(ocrResults?.get(21) ?: "", "")
                    binding.root.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput).helper.setText(helperText)
                } else {
                    binding.root.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput).helper.setText(getString(StringResources.noOcrValueText))
                }
            }

            // Units are matched before the texts are written. Each unit check uses the same OCR
            // position as the text written below for that row.
            checkTheSuitableUnitMeasurementToShowAsOCRResult(
                ocrResults?.get(7) ?: "",
                binding.root.findViewById(ViewIds.energyInput)
            )
            checkTheSuitableUnitMeasurementToShowAsOCRResult(
                ocrResults?.get(4) ?: "",
                binding.root.findViewById(ViewIds.cholesterolInput)
            )
            checkTheSuitableUnitMeasurementToShowAsOCRResult(
                ocrResults?.get(5) ?: "",
                binding.root.findViewById(ViewIds.sodiumInput)
            )
            checkTheSuitableUnitMeasurementToShowAsOCRResult(
                ocrResults?.get(15) ?: "",
                binding.root.findViewById(ViewIds.addedSugarsInput)
            )
            checkTheSuitableUnitMeasurementToShowAsOCRResult(
                ocrResults?.get(9) ?: "",
                binding.root.findViewById(ViewIds.potassiumInput)
            )
            checkTheSuitableUnitMeasurementToShowAsOCRResult(
                ocrResults?.get(18) ?: "",
                binding.root.findViewById(ViewIds.vitaminDInput)
            )
            checkTheSuitableUnitMeasurementToShowAsOCRResult(
                ocrResults?.get(19) ?: "",
                binding.root.findViewById(ViewIds.calciumInput)
            )
            checkTheSuitableUnitMeasurementToShowAsOCRResult(
                ocrResults?.get(20) ?: "",
                binding.root.findViewById(ViewIds.ironInput)
            )
            // From here on, each row gets the digits and dots of its OCR entry, and
            // applyNumericText skips rows that are absent.
            applyNumericText(
                ocrResults?.get(7) ?: "",
                binding.root.findViewById(ViewIds.energyInput)
            )
            applyNumericText(
                ocrResults?.get(1) ?: "",
                binding.root.findViewById(ViewIds.fatInput)
            )
            applyNumericText(
                ocrResults?.get(10) ?: "",
                binding.root.findViewById(ViewIds.saturatedFatInput)
            )
            applyNumericText(
                ocrResults?.get(12) ?: "",
                binding.root.findViewById(ViewIds.polyunsaturatedFatInput)
            )
            applyNumericText(
                ocrResults?.get(13) ?: "",
                binding.root.findViewById(ViewIds.monounsaturatedFatInput)
            )
            applyNumericText(
                ocrResults?.get(11) ?: "",
                binding.root.findViewById(ViewIds.transFatInput)
            )
            applyNumericText(
                ocrResults?.get(4) ?: "",
                binding.root.findViewById(ViewIds.cholesterolInput)
            )
            applyNumericText(
                ocrResults?.get(5) ?: "",
                binding.root.findViewById(ViewIds.sodiumInput)
            )
            applyNumericText(
                ocrResults?.get(15) ?: "",
                binding.root.findViewById(ViewIds.addedSugarsInput)
            )
            applyNumericText(
                ocrResults?.get(9) ?: "",
                binding.root.findViewById(ViewIds.potassiumInput)
            )
            applyNumericText(
                ocrResults?.get(2) ?: "",
                binding.root.findViewById(ViewIds.carbohydrateInput)
            )
            applyNumericText(
                ocrResults?.get(8) ?: "",
                binding.root.findViewById(ViewIds.fiberInput)
            )
            applyNumericText(
                ocrResults?.get(6) ?: "",
                binding.root.findViewById(ViewIds.sugarInput)
            )
            applyNumericText(
                ocrResults?.get(17) ?: "",
                binding.root.findViewById(ViewIds.vitaminCInput)
            )
            applyNumericText(
                ocrResults?.get(3) ?: "",
                binding.root.findViewById(ViewIds.proteinInput)
            )
            applyNumericText(
                ocrResults?.get(16) ?: "",
                binding.root.findViewById(ViewIds.vitaminAInput)
            )
            applyNumericText(
                ocrResults?.get(17) ?: "",
                binding.root.findViewById(ViewIds.vitaminCInput)
            )
            applyNumericText(
                ocrResults?.get(18) ?: "",
                binding.root.findViewById(ViewIds.vitaminDInput)
            )
            applyNumericText(
                ocrResults?.get(19) ?: "",
                binding.root.findViewById(ViewIds.calciumInput)
            )
            applyNumericText(
                ocrResults?.get(20) ?: "",
                binding.root.findViewById(ViewIds.ironInput)
            )

        }

    }

    /**
     * Returns whether the typed carbohydrate amount differs from the entry's carbohydrate amount.
     */
    private suspend fun hasTotalCarbsChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        if (binding.root.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput) == null) {
            return false
        }

        val passedEntryAmountPerPortion = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput)
            .inputValueText.parseToDouble(requireContext()).toDouble()
        val passedEntryPortionAmount = passedEntryCalculatedPortionAmount * passedEntryAmountPerPortion
        val passedEntryCarbsAmount = Utils.roundToPlaces(passedEntry.carbohydratePerEntry, 3)
        return passedEntryPortionAmount != passedEntryCarbsAmount
    }

    /**
     * Sets the input's text to the digits and dots of the given value.
     */
    private fun applyNumericText(nutritionValue: String, input: CustomNumericInputLayout?) {
        // For example, "12.5 g" becomes "12.5" and "<1 g" becomes "1". An absent row is skipped.
        input?.helper?.setText("[^.0-9]".toRegex().replace(nutritionValue, ""))
    }

    /**
     * Returns whether the typed fat amount differs from the entry's fat amount.
     */
    private suspend fun hasTotalFatChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        if (binding.root.findViewById<CustomNumericInputLayout>(ViewIds.fatInput) == null) {
            return false
        }

        val passedEntryAmountPerPortion = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.fatInput)
            .inputValueText.parseToDouble(requireContext()).toDouble()
        val passedEntryTotalFat = passedEntryCalculatedPortionAmount * passedEntryAmountPerPortion
        val currentFat = Utils.roundToPlaces(passedEntry.fatPerEntry, 3)
        return passedEntryTotalFat != currentFat
    }

    /**
     * Returns whether the typed trans fat amount differs from the entry's trans fat amount.
     */
    private suspend fun hasTransFatChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        if (binding.root.findViewById<CustomNumericInputLayout>(ViewIds.transFatInput) == null) {
            return false
        }

        val passedEntryAmountPerPortion = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.transFatInput)
            .inputValueText.parseToDouble(requireContext()).toDouble()
        val passedEntryTotalTransFat =
            passedEntryCalculatedPortionAmount * passedEntryAmountPerPortion
        val currentTrFat = Utils.roundToPlaces(passedEntry.transFatPerPortion, 3)
        return passedEntryTotalTransFat != currentTrFat
    }

    /**
     * Normalizes user typed decimal input into a parseable decimal format.
     */
    private fun normalizeDecimalInput(inputText: String): String {
        // Runs of dots collapse to one, a lone dot becomes "0", and a leading dot gets a 0 in
        // front. So "1..5" gives "1.5", ".5" gives "0.5", and an empty text stays empty.
        val normalizedInputText = inputText.replace(Regex("\\.+"), ".")
        if (normalizedInputText == ".") {
            return "0"
        }
        if (normalizedInputText.startsWith(".")) {
            return "0$normalizedInputText"
        }
        return normalizedInputText
    }

    /**
     * Builds the OCR related state of a nutrient input.
     */
    private fun buildNutrientInputState(
        nutrientName: NutritionFact,
        nutrientIndex: Int,
        nutrientInput: CustomNumericInputLayout?
    ): NutrientInputState {
        // Counts as processed when the OCR list has an entry at this position that is not "not
        // found". A null list or a null entry counts as not processed.
        val isOcrProcessed =
            (changedValues?.get(nutrientIndex) != "not found") &&
                (changedValues?.get(nutrientIndex) != null)
        // Counting as connected also needs the entry not to be "unrecognized".
        val isConnectedToOcr =
            (changedValues?.get(nutrientIndex) != "unrecognized") &&
                (changedValues?.get(nutrientIndex) != null) &&
                (changedValues?.get(nutrientIndex) != "not found")
        // Counts as manual unless the accuracy flag at this position is true. A missing list, a
        // null flag and a false flag all count as manual.
        val isManualInput = valueFlags?.get(nutrientIndex) != true
        // Counts as changed when the row exists and its text differs from the OCR entry's digits
        // and dots. For example, an OCR entry of "12 g" against a typed "12" is unchanged.
        val hasChanged =
            nutrientInput?.inputValueText != changedValues?.get(nutrientIndex)?.replace(
                "[^.0-9]".toRegex(),
                ""
            ) && nutrientInput != null
        return NutrientInputState(
            nutrientName,
            isOcrProcessed,
            isConnectedToOcr,
            isManualInput,
            hasChanged
        )
    }

    /**
     * Compares the vitamin A text, taken as typed with no unit conversion, times the portion
     * factor with the stored value rounded to three places.
     */
    private suspend fun hasVitaminAChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        if (binding.body.findViewById<View>(ViewIds.vitaminAInput) == null) return false
        val input = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)
        val vitaminAFromInput = passedEntryCalculatedPortionAmount * input.inputValueText.parseLocalizedDouble(requireContext())
        val vitaminAFromEntry = Utils.roundToPlaces(passedEntry.vitaminAPerPortion, 3)
        return vitaminAFromInput != vitaminAFromEntry
    }

    /**
     * Compares the vitamin C text, taken as typed with no unit conversion, times the portion
     * factor with the stored value rounded to three places.
     */
    private suspend fun hasVitaminCChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        if (binding.body.findViewById<View>(ViewIds.vitaminCInput) == null) return false
        val input = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminCInput)
        val vitaminCFromInput = passedEntryCalculatedPortionAmount * input.inputValueText.parseLocalizedDouble(requireContext())
        val vitaminCFromEntry = Utils.roundToPlaces(passedEntry.vitaminCPerPortion, 3)
        return vitaminCFromInput != vitaminCFromEntry
    }

    /**
     * Gives an input its unit-swap behaviour, its validation rules and its theme. The units come
     * from the nutrient and are loaded blocking. More than two units open the chooser dialog on a
     * swap click; otherwise the click goes to onNutritionFactUnitClick. The input is then enabled
     * for editing, and validation reruns later in a coroutine.
     */
    private fun setupNutritionFactComponent(
        input: CustomNumericInputLayout,
        inputState: TextInputRulesCallback? = null,
        nutritionFact: NutritionFact
    ) {

        val chooserArguments = Bundle()
        var typedUnitMeasurements: Array<UnitMeasurement> = arrayOf()
        runBlocking {
            val units = nutritionFact.getUnitMeasurements(requireContext())
            typedUnitMeasurements = units
        }
        if (hasMultipleUnits(typedUnitMeasurements)) {
            putUnitMeasurementChoices(chooserArguments, typedUnitMeasurements)
            val multiItemChooser = createSingleItemChooser(
                input,
                typedUnitMeasurements,
                chooserArguments
            )
            input.setSwapUnitsClickListener(View.OnClickListener {
                // The same dialog instance is shown on each swap click, under the tag
                // "ChooserType1".
                multiItemChooser.show(parentFragmentManager, "ChooserType1")
            })
        } else {
            input.setSwapUnitsClickListener(View.OnClickListener { view ->
                onNutritionFactUnitClick(input, view)
            })
        }
        inputState?.let {
            input.setDefaultStateCheck(it)
        }
        input.helper.editText.isEnabled = true
        input.applyTheme(requireContext())
        launch {
            refreshValidation()
        }
    }

    /**
     * mg is read as typed, and any other unit is read as mcg and converted. So 500 typed in mcg
     * gives 0.5 mg. An empty or absent row gives Double.MIN_VALUE before any conversion.
     */
    private suspend fun getCalciumValue(): Double {
        val calciumUnit = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)?.selectedUnitMeasurement
        return if (calciumUnit == Measure.mg) readFirstNutrientInputAmount() else Measure.mcg.convert(readFirstNutrientInputAmount(), Measure.mg)
    }

    private suspend fun hasVitaminDChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        // Compares vitamin D in mcg (from getVitaminDValue), times the portion factor, with the
        // stored value rounded to three places.
        if (binding.body.findViewById<View>(ViewIds.vitaminDInput) == null) return false
        val vitaminDFromInput = passedEntryCalculatedPortionAmount * getVitaminDValue()
        val vitaminDFromEntry = Utils.roundToPlaces(passedEntry.vitaminDPerPortion, 3)
        return vitaminDFromInput != vitaminDFromEntry
    }

    /**
     * With a non-mg unit, the stored mg value is turned into mcg for display, e.g. 2 becomes 2000;
     * with mg it is shown unchanged. initPotassium uses this.
     */
    private fun normalizeToMg(measure: Measure, defaultValue: Double): Double {
        return if (measure == Measure.mg) defaultValue else Measure.mg.convert(defaultValue, Measure.mcg)
    }

    /**
     * Writes the recipe's added sugars through printDoubleTrimZero with three places, unless the
     * value is Double.MIN_VALUE. An absent row is skipped.
     */
    private fun initAddedSugars(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.addedSugarsPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.addedSugarsInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.addedSugarsPerPortion, 3, true)
                )
            }
        }
    }

    /**
     * mg is read as typed, and any other unit is read as g and converted to mg. So 0.03 g gives 30
     * mg.
     */
    private suspend fun getCholesterolValue(): Double {
        val cholesterolUnit = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)?.selectedUnitMeasurement
        return if (cholesterolUnit == Measure.mg) readSecondNutrientInputAmount() else Measure.g.convert(readSecondNutrientInputAmount(), Measure.mg)
    }

    /**
     * Shows the stored cholesterol in the bundle's cholesterol unit, or mg when the bundle has
     * none. The unit is assigned directly, while the text and the refresh run in separate
     * coroutines.
     */
    private fun initCholesterol(passedRecipe: Recipe) {

        if (passedRecipe.cholesterolPerPortion != Double.MIN_VALUE) {
            val preferredUnit =
                viewModel.nutritionFacts.getMeasure(NutritionFact.cholesterol) ?: Measure.mg
            launch {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)
                    ?.let {
                        // Convert value to the preferred unit and set it
                        val value = convertToMilligrams(preferredUnit, passedRecipe.cholesterolPerPortion)
                        val drawableText = Utils.printDoubleTrimZero(requireContext(), value, 3, true)
                        it.setInputValueText(drawableText)
                    }
            }

            val input = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)
            input?.selectedUnitMeasurement = preferredUnit

            launch {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)?.refresh()
            }
        }
    }

    /**
     * Writes the recipe's carbohydrate unless it is Double.MIN_VALUE. An absent row is skipped.
     */
    private fun initCarbs(passedRecipe: Recipe) {

        launch {
            if (passedRecipe.carbohydratePerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.carbohydratePerPortion, 3, true)
                )
            }
        }

    }

    /**
     * Updates the recipe's portions with the entered serving amount.
     * @param amount the new amount
     */
    private fun updateRecipePortionsServingAmount(amount: String) {
        val oldPortions = viewModel.recipe.portions ?: emptyList()

        // Nothing happens when the recipe has no portions. Otherwise
        // applyRecipePortionsServingAmount runs with the raw text in a coroutine.
        if (oldPortions.isNotEmpty()) {
            launch {
                applyRecipePortionsServingAmount(amount, oldPortions)
            }

        }
    }

    /**
     * kcal passes through unchanged. Any other unit turns the stored kcal into kJ, rounded to a
     * whole number.
     */
    private fun convertToKilocalories(
        fromUnit: Measure,
        value: Double
    ): Double {
        return when (fromUnit) {
            Measure.kcal -> value
            else -> Utils.roundTo(
                Measure.kcal.convert(
                    value,
                    Measure.kj
                ), 0
            )
        }
    }

    /**
     * mg passes through unchanged. Any other unit turns mg into mcg, so 1.5 becomes 1500.
     * initCalcium and initIron use this.
     */
    private fun convertToMicrograms(
        fromUnit: Measure,
        value: Double
    ): Double {
        return when (fromUnit) {
            Measure.mg -> value
            else -> Measure.mg.convert(value, Measure.mcg)
        }
    }

    /**
     * mg passes through unchanged. Any other unit turns mg into g, so 300 becomes 0.3.
     * initCholesterol uses this.
     */
    private fun convertToMilligrams(
        fromUnit: Measure,
        value: Double
    ): Double {
        return when (fromUnit) {
            Measure.mg -> value
            else -> Measure.mg.convert(value, Measure.g)
        }
    }

    /**
     * Shows the stored calcium in the bundle's calcium unit, mg by default. The unit is set
     * directly, while the text and the refresh run in coroutines.
     */
    private fun initCalcium(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {

        if (passedRecipe.calciumPerPortion != Double.MIN_VALUE) {

            val preferredUnit = nutritionFactsBundle.getMeasure(NutritionFact.calciumMg) ?: Measure.mg

            launch {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)
                    ?.let {
                        // Convert value to the preferred unit and set it
                        val value = convertToMicrograms(
                            preferredUnit,
                            passedRecipe.calciumPerPortion
                        )
                        val drawableText = Utils.printDoubleTrimZero(requireContext(), value, 3, true)
                        it.setInputValueText(drawableText)
                    }
            }

            val input =
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)
            input?.selectedUnitMeasurement = preferredUnit

            launch {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)
                    ?.refresh()
            }
        }

    }

    private fun initEnergy(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {

        if (passedRecipe.energyPerPortion != Double.MIN_VALUE) {
            // Text, unit and refresh run in one coroutine, in that order, because
            // getPassedEnergyUnit is a suspend call.
            launch {
                val preferredUnit = getPassedEnergyUnit(nutritionFactsBundle)

                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)
                    ?.let {
                        // Convert value to the preferred unit and set it
                        val value = convertToKilocalories(preferredUnit, passedRecipe.energyPerPortion)
                        val drawableText = Utils.printDoubleTrimZero(requireContext(), value, 3, true)
                        it.setInputValueText(drawableText)
                    }

                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)
                    ?.selectedUnitMeasurement = preferredUnit

                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.refresh()
            }
        }
    }

    /**
     * Fills the rows from the recipe in a fixed order. Each init looks its row up and skips it
     * when absent, and the nutrient inits skip a value equal to Double.MIN_VALUE.
     */
    private fun initNutritionInputs(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {
        initServingAmount(passedRecipe, nutritionFactsBundle)
        initFoodDescription(passedRecipe)
        initEnergy(passedRecipe, nutritionFactsBundle)
        initFat(passedRecipe)
        initSatFat(passedRecipe)
        initTransFat(passedRecipe)
        initPolyunsatFat(passedRecipe)
        initMonosatFat(passedRecipe)
        initCholesterol(passedRecipe)
        initSodium(passedRecipe)
        initSalt(passedRecipe)
        initCarbs(passedRecipe)
        initSugar(passedRecipe)
        initAddedSugars(passedRecipe)
        initFiber(passedRecipe)
        initProtein(passedRecipe)
        initVitD(passedRecipe, nutritionFactsBundle)
        initCalcium(passedRecipe, nutritionFactsBundle)
        initIron(passedRecipe, nutritionFactsBundle)
        initPotassium(passedRecipe, nutritionFactsBundle)
        initVitaminA(passedRecipe)
        initVitaminC(passedRecipe)
    }

    /**
     * Refreshes the clicked input in a coroutine, then copies the grams row's selected unit into
     * the recipe's serving measure, whichever input was clicked. The grams row is looked up
     * without a null check.
     */
    private fun onNutritionFactUnitClick(input: CustomNumericInputLayout, view: View) {

        launch {
            input.refresh()
        }

        val selectedUnitMeasurement =
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.metricServingSizeInput)
                .selectedUnitMeasurement

        selectedUnitMeasurement?.let {

            // Update the recipe with current selected unit
            viewModel.recipe
                .metricServingSizeMeasure = (selectedUnitMeasurement.toShortString(requireContext()))
        }

        refreshValidation()
    }

    /**
     * Returns iron in mg: mg is read as typed, and any other unit is read as mcg and converted.
     */
    private suspend fun getIronValue(): Double {
        val preferredUnit =
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)?.selectedUnitMeasurement
        return if (preferredUnit == Measure.mg) {
            readIronInputAmount()
        } else {
            Measure.mcg.convert(
                readIronInputAmount(),
                Measure.mg
            )
        }
    }

    /**
     * The bundle's calorie unit wins. Otherwise getDsManager().isKilojoules picks kJ, and if that
     * is false the result is kcal.
     */
    private suspend fun getPassedEnergyUnit(nutritionFactsBundle: NutritionFactsBundle): Measure =
        nutritionFactsBundle.getMeasure(NutritionFact.calories)
            ?: if (getDsManager().isKilojoules(requireContext())) Measure.kj
            else Measure.kcal

    /**
     * Writes the recipe's fat unless it is Double.MIN_VALUE. An absent row is skipped.
     */
    private fun initFat(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.fatPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.fatInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.fatPerPortion, 3, true)
                )
            }
        }
    }

    /**
     * Writes the recipe's fiber unless it is Double.MIN_VALUE. An absent row is skipped.
     */
    private fun initFiber(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.fiberPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.fiberInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.fiberPerPortion, 3, true)
                )
            }
        }
    }

    /**
     * Fiber text for hasUnitChanged. Zero or negative fiber gives "", so it matches an empty
     * input.
     */
    private fun getFiberText(recipe: Recipe): String =
        if (recipe.fiberPerPortion > 0) recipe.fiberPerPortion.toString()
        else ""

    private fun initFoodDescription(passedRecipe: Recipe) {
        launch {
            // The description row is filled whenever the recipe's description is not null,
            // including an empty description.
            if (passedRecipe.description != null) {
                binding.body.findViewById<CustomTextInputLayout>(ViewIds.description_input)?.setInputValueText(passedRecipe.description.toString())
            }
            // The food's serving, of the grams that its values are per, as the grams input shows them: its name in the short
            // description where its portion of that name weighs those grams, else its portion of those grams, else those grams
            // (a catalogue food's 100 g).
            val portions = passedRecipe.portions.filter { it.gramWeight == passedRecipe.gramsPerPortion }
            (passedRecipe.getServingSize()?.takeIf { name -> portions.any { it.singleDescription == name } } ?: portions.firstOrNull()?.singleDescription
                ?: passedRecipe.gramsPerPortion.takeIf { it > 0 && it != Double.MIN_VALUE }
                    ?.let { Utils.printDoubleTrimZero(requireContext(), it, 3, true) + " " + Measure.g.toShortString(requireContext()) })
                ?.let { binding.body.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput)?.setInputValueText(it) }
        }
    }

    /**
     * Shows the stored iron in the bundle's iron unit, mg by default, converted to mcg for any
     * other unit. Nothing is touched when the iron value is Double.MIN_VALUE.
     */
    private fun initIron(
        passedRecipe: Recipe,
        nutritionFactsBundle: NutritionFactsBundle
    ) {
        if(passedRecipe.ironPerPortion == Double.MIN_VALUE) return
        val ftPerPortionUnit = nutritionFactsBundle.getMeasure(NutritionFact.ironMg) ?: Measure.mg
        launch {
            val ironInputView = binding.root.findViewById<CustomNumericInputLayout>(
                ViewIds.ironInput
            )
            ironInputView?.apply {
                setInputValueText(Utils.printDoubleTrimZero(requireContext(), convertToMicrograms(ftPerPortionUnit, passedRecipe.ironPerPortion), 3, true))
            }
        }
        binding.root.findViewById<CustomNumericInputLayout>(
            ViewIds.ironInput
        )?.apply {
            selectedUnitMeasurement = ftPerPortionUnit
        }
        launch {
            binding.root.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)?.refresh()
        }
    }

    /**
     * Returns potassium in mg. With metric units a non-mg selection is read as mcg, and otherwise
     * as g. So 500 mcg gives 0.5 mg, and 0.5 g gives 500 mg.
     */
    private suspend fun getPotassiumValue() : Double {
        return if (ApplicationUtilsHolder.applicationUtils.isMetricUnits())
            if (binding.root.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.selectedUnitMeasurement == Measure.mg)
                getPotassiumInputValue()
            else
                Measure.mcg.convert(getPotassiumInputValue(), Measure.mg)
        else
            if (binding.root.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.selectedUnitMeasurement == Measure.mg)
                getPotassiumInputValue()
            else
                Measure.g.convert(getPotassiumInputValue(), Measure.mg)
    }

    /**
     * Calcium text parsed by toSelroBexDouble, or Double.MIN_VALUE for an absent row or an empty
     * text. getCalciumValue converts the result.
     */
    private suspend fun readFirstNutrientInputAmount(): Double =
        binding.root.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)?.run {
            if (inputValueText?.isNotEmpty() == true) {
                binding.root.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput).inputValueText?.let { r ->
                    r.toDoubleValue(
                        requireContext()
                    )
                } ?: Double.MIN_VALUE
            } else Double.MIN_VALUE
        } ?: Double.MIN_VALUE

    /**
     * Writes the recipe's monounsaturated fat unless it is Double.MIN_VALUE.
     */
    private fun initMonosatFat(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.monounsaturatedFatPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.monounsaturatedFatInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.monounsaturatedFatPerPortion, 3, true)
                )
            }
        }
    }

    /**
     * Cholesterol text parsed by toSelroBexDouble, or Double.MIN_VALUE for an absent row or an
     * empty text. getCholesterolValue converts the result.
     */
    private suspend fun readSecondNutrientInputAmount(): Double =
        binding.root.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)?.run {
            if (inputValueText?.isNotEmpty() == true) {
                binding.root.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput).inputValueText?.let { r ->
                    r.toDoubleValue(
                        requireContext()
                    )
                } ?: Double.MIN_VALUE
            } else Double.MIN_VALUE
        } ?: Double.MIN_VALUE

    /**
     * Writes the recipe's polyunsaturated fat unless it is Double.MIN_VALUE.
     */
    private fun initPolyunsatFat(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.polyunsaturatedFatPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.polyunsaturatedFatInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.polyunsaturatedFatPerPortion, 3, true)
                )
            }
        }
    }

    /**
     * Iron text parsed by toSelroBexDouble, or Double.MIN_VALUE for an absent row or an empty
     * text. getIronValue converts the result.
     */
    private suspend fun readIronInputAmount(): Double =
        binding.root.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)?.run {
            if (inputValueText?.isNotEmpty() == true) {
                binding.root.findViewById<CustomNumericInputLayout>(ViewIds.ironInput).inputValueText?.let { r ->
                    r.toDoubleValue(
                        requireContext()
                    )
                } ?: Double.MIN_VALUE
            } else Double.MIN_VALUE
        } ?: Double.MIN_VALUE

    /**
     * Writes the protein and then refreshes the row, within the same coroutine.
     */
    private fun initProtein(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.proteinPerPortion != Double.MIN_VALUE) {
                val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.proteinInput)
                if (layout != null) {
                    layout.setInputValueText(Utils.printDoubleTrimZero(requireContext(), passedRecipe.proteinPerPortion, 3, true))
                    layout.refresh()
                }
            }
        }
    }

    // Double.MIN_VALUE marks an empty input
    private suspend fun getSaltInputValue(): Double {
        val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.salt_input)
        return when {
            layout != null && !layout.inputValueText.isNullOrEmpty() -> {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.salt_input)
                    .inputValueText.parseAmount(requireContext())
            }
            else -> {
                Double.MIN_VALUE
            }
        }
    }

    // Double.MIN_VALUE marks an empty input
    private suspend fun getSodiumInputValue(): Double {
        val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)
        return if (layout != null && layout.inputValueText.isNotEmpty()) layout.inputValueText.parseAmount(requireContext())
        else Double.MIN_VALUE
    }

    /**
     * Shows the stored salt in the bundle's salt unit, g by default. With any other unit the grams
     * are shown as mg, so 1.2 becomes 1200.
     */
    private fun initSalt(passedRecipe: Recipe) {
        if (passedRecipe.getSaltPerPortion() != Double.MIN_VALUE) {
            val measure = viewModel.nutritionFacts.getMeasure(NutritionFact.salt) ?: Measure.g
            launch {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.salt_input)?.setInputValueText(
                    Utils.printDoubleTrimZero(
                        requireContext(),
                        convertToMilligrams2(measure, passedRecipe.getSaltPerPortion()),
                        3, true
                    ))
            }
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.salt_input)?.selectedUnitMeasurement = measure
            launch {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.salt_input)?.refresh()
            }
        }
    }

    /**
     * Tests the EditText's own text for emptiness, then parses inputValueText. Both an empty row
     * and an absent row give Double.MIN_VALUE.
     */
    private suspend fun getPotassiumInputValue(): Double {
        val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
        return when {
            !layout?.helper?.editText?.text.isNullOrEmpty() -> {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
                    .inputValueText.parseAmount(requireContext())
            }
            else -> {
                Double.MIN_VALUE
            }
        }
    }

    /**
     * Shows the stored potassium in the bundle's potassium unit, mg by default, with the unit set
     * directly and the text and the refresh run in coroutines.
     */
    private fun initPotassium(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {
        if (passedRecipe.potassiumPerPortion != Double.MIN_VALUE) {
            val measure = nutritionFactsBundle.getMeasure(NutritionFact.potassium) ?: Measure.mg
            launch {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(
                        requireContext(),
                        normalizeToMg(
                            measure,
                            passedRecipe.potassiumPerPortion
                        ),
                        3, true
                    ))
            }
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.selectedUnitMeasurement = measure
            launch {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.refresh()
            }
        }
    }

    private suspend fun getSatFatInputValue(): Double {
        val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatInput)
        return when {
            layout != null && !layout.inputValueText.isNullOrEmpty() -> {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatInput)
                    .inputValueText.parseAmount(requireContext())
            }
            else -> {
                Double.MIN_VALUE
            }
        }
    }

    /**
     * Writes the saturated fat and then refreshes the row, within the same coroutine.
     */
    private fun initSatFat(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.saturatedFatPerPortion != Double.MIN_VALUE) {
                val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatInput)
                if (layout != null) {
                    layout.setInputValueText(Utils.printDoubleTrimZero(requireContext(), passedRecipe.saturatedFatPerPortion, 3, true))
                    layout.refresh()
                }
            }
        }
    }

    /**
     * Double.MIN_VALUE is positive, so the > 0 test alone would let it through; the second test
     * keeps the marker out of the grams row.
     */
    private fun initServingAmount(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {
        if (passedRecipe.gramsPerPortion > 0) {
            if (passedRecipe.gramsPerPortion != Double.MIN_VALUE) {
                launch {
                    val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.metricServingSizeInput)
                    if (layout != null) {
                        layout.setInputValueText(Utils.printDoubleTrimZero(requireContext(), passedRecipe.gramsPerPortion, 3, true))
                        layout.refresh()
                    }
                }
            }
        }
    }

    private suspend fun getServingAmountInputValue(): Double {
        val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.metricServingSizeInput)
        return when {
            layout != null && !layout.inputValueText.isNullOrEmpty() -> {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.metricServingSizeInput)
                    .inputValueText.parseAmount(requireContext())
            }
            else -> {
                Double.MIN_VALUE
            }
        }
    }

    private suspend fun getSaltValue(): Double {
        val layout = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.salt_input)
        // With g selected, the salt text is used as typed.
        if (layout?.selectedUnitMeasurement == Measure.g) {
            return getSaltInputValue()
        }
        // Any other unit is read as milligrams and converted to grams
        return Measure.mg.convert(getSaltInputValue(), Measure.g)
    }

    /**
     * Shows the stored sodium in the bundle's sodium unit, mg by default. With any other unit the
     * mg are shown as g, so 500 becomes 0.5.
     */
    private fun initSodium(passedRecipe: Recipe) {
        if (passedRecipe.sodiumPerPortion == Double.MIN_VALUE) return
        val selectedUnitMeasurement: Measure =
            viewModel.nutritionFacts.getMeasure(NutritionFact.sodium) ?: Measure.mg
        launch {
            binding.root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)
                ?.setInputValueText(Utils.printDoubleTrimZero(requireContext(), convertToGrams(
                    selectedUnitMeasurement,
                    passedRecipe.sodiumPerPortion
                ),
                3, true
            ))
        }
        binding.root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)
            ?.selectedUnitMeasurement = selectedUnitMeasurement
        launch {
            binding.root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)
                ?.refresh()
        }
    }

    /**
     * g passes through unchanged. Any other unit turns g into mg, so 1.2 becomes 1200.
     */
    private fun convertToMilligrams2(measure: Measure, defaultValue: Double): Double {
        return if (measure == Measure.g) defaultValue else Measure.g.convert(
            defaultValue, Measure.mg
        )
    }

    /**
     * Writes the recipe's sugar unless it is Double.MIN_VALUE.
     */
    private fun initSugar(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.sugarPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.sugarInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.sugarPerPortion, 3, true)
                )
            }
        }
    }

    /**
     * Returns sodium in mg: mg is read as typed, and any other unit is read as g, so 0.5 g gives
     * 500 mg.
     */
    private suspend fun getSodiumValue(): Double {
        val sodiumUnit =
            binding.root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)?.selectedUnitMeasurement
        return if (sodiumUnit == Measure.mg) getSodiumInputValue().toDouble()
        else Measure.g.convert(getSodiumInputValue().toDouble(), Measure.mg)
    }

    private fun initTransFat(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.transFatPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.transFatInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.transFatPerPortion, 3, true)
                )
            }
        }
    }

    /**
     * mg passes through unchanged. Any other unit turns mg into g, so 500 becomes 0.5.
     */
    private fun convertToGrams(measure: Measure, defaultValue: Double): Double {
        return if (measure == Measure.mg) defaultValue else Measure.mg.convert(
            defaultValue, Measure.g
        )
    }

    /**
     * Shows the stored vitamin D in the bundle's unit, mcg by default. With any other unit the mcg
     * are shown as mg.
     */
    private fun initVitD(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {
        if (passedRecipe.vitaminDPerPortion == Double.MIN_VALUE) return
        val selectedUnitMeasurement: Measure = nutritionFactsBundle.getMeasure(NutritionFact.vitaminD) ?: Measure.mcg
        launch {
            binding.root.findViewById<CustomNumericInputLayout?>(ViewIds.vitaminDInput)
                ?.setInputValueText(Utils.printDoubleTrimZero(requireContext(), convertFromMicrograms(selectedUnitMeasurement, passedRecipe.vitaminDPerPortion),
                3, true
            ))
        }
        binding.root.findViewById<CustomNumericInputLayout?>(ViewIds.vitaminDInput)
            ?.selectedUnitMeasurement = selectedUnitMeasurement
        launch {
            binding.root.findViewById<CustomNumericInputLayout?>(ViewIds.vitaminDInput)
                ?.refresh()
        }
    }

    /**
     * Returns the typed energy in kcal, rounded to three places. A kcal selection is read as
     * typed, and any other selection is read as kJ and converted. An empty text gives
     * Double.MIN_VALUE. The row is looked up without a null check, so callers test for it first.
     */
    private suspend fun getTypedEnergy(): Double {
        return binding.root.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)
            .run {
                when {
                    selectedUnitMeasurement == Measure.kcal && inputValueText.isNotEmpty() -> {
                        Utils.roundToPlaces(inputValueText.toLocalizedDouble(requireContext()), 3)
                    }
                    inputValueText.isNotEmpty() -> {
                        Utils.roundToPlaces(
                            Measure.kj.convert(inputValueText.toLocalizedDouble(requireContext()), Measure.kcal),
                            3
                        )
                    }
                    else -> {
                        Double.MIN_VALUE
                    }
                }
            }
    }

    /**
     * Writes the recipe's vitamin A unless it is Double.MIN_VALUE.
     */
    private fun initVitaminA(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.vitaminAPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.vitaminAPerPortion, 3, true)
                )
            }
        }
    }

    /**
     * An absent row gives Double.MIN_VALUE. A present row's text goes to the parser as it is, even
     * when empty.
     */
    private suspend fun getTypedFat(): Double {
        return binding.root.findViewById<CustomNumericInputLayout?>(ViewIds.fatInput)
            ?.run {
                inputValueText?.toLocalizedDouble(requireContext()) ?: Double.MIN_VALUE
            } ?: Double.MIN_VALUE
    }

    /**
     * Writes the recipe's vitamin C unless it is Double.MIN_VALUE.
     */
    private fun initVitaminC(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.vitaminCPerPortion != Double.MIN_VALUE) {
                binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminCInput)?.setInputValueText(
                    Utils.printDoubleTrimZero(requireContext(), passedRecipe.vitaminCPerPortion, 3, true)
                )
            }
        }
    }

    //endregion

    private suspend fun getTypedSaturatedFat(): Double {
        // An absent row gives Double.MIN_VALUE. A present row's text goes to the parser as it is.
        return binding.body.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatInput)
            ?.inputValueText?.toDoubleLocalized(requireContext())
            ?: Double.MIN_VALUE
    }

    // Returns the vitamin D value in micrograms.
    private suspend fun getVitaminDValue(): Double {
        val input = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminDInput)
        // A missing or empty input gives Double.MIN_VALUE, the "no value" marker.
        val amount = if (input?.helper?.editText?.text.isNullOrEmpty()) Double.MIN_VALUE else input!!.inputValueText.parseAmount(requireContext())
        if (amount == Double.MIN_VALUE || input?.selectedUnitMeasurement == Measure.mcg) {
            return amount
        }

        return Measure.mg.convert(amount, Measure.mcg)
    }

    /**
     * Only per 100 g and per 100 ml set the unit label, the view model's serving type and a
     * measure. Any other type leaves the measure null, and that null is then written to the recipe
     * and to the view model. Without the unit label row, the method returns before touching the
     * view model.
     */
    private fun applyServingTypeMeasure() {
        val servingType = requireActivity().intent.getSerializableExtra("serving_type") as ServingType?
        val servingAmountUnitBox =
            binding.body.findViewById<TextView>(ViewIds.new_food_serving_size_unit_name) ?: return

        var measure: Measure? = null

        when (servingType) {
            ServingType.Per100g -> {
                measure = Measure.g
                servingAmountUnitBox.text = measure.toFullString(requireContext())
                viewModel.servingType = ServingType.Per100g
            }
            ServingType.Per100ml -> {
                measure = Measure.ml
                servingAmountUnitBox.text = measure.toFullString(requireContext())
                viewModel.servingType = ServingType.Per100ml
            }
            else -> Unit
        }

        viewModel.recipe.metricServingSizeMeasure = measure?.toShortString(requireContext())
        viewModel.measure = measure
    }

    /**
     * Each choice reads as the unit's full name followed by its short name in brackets.
     */
    private fun putUnitMeasurementChoices(
        bundle: Bundle,
        unitMeasurements: Array<UnitMeasurement>,
    ) {
        bundle.putParcelableArrayList(
            /* key = */ "parcelable_multi_item_chooser_list",
            /* value = */ unitMeasurements.map {
                val unitMeasurementLargeValue = it.toFullString(requireContext())
                val unitMeasurementAbbreviation = it.toShortString(requireContext())

                MultiItemChooserItem(
                    itemText = "$unitMeasurementLargeValue($unitMeasurementAbbreviation)"
                )
            }.toCollection(arrayListOf())
        )
    }

    /**
     * Used when there is no grams row. It stores the view model's measure ordinal, or 0 when no
     * measure is set.
     */
    private fun putMeasureExtra(intent: Intent) {
        intent.putExtra("measure_metricServingSize", viewModel.measure?.ordinal ?: 0)
    }

    /**
     * Adds the units first, then the raw texts, then the serving type. onPhotoClick and setupViews
     * call this after buildResultIntent.
     */
    private fun addPreviewExtras(intent: Intent) {
        putNutritionMeasureExtras(intent)
        putNutritionExtras(intent)
        putServingTypeExtra(intent)
    }

    /**
     * The context is taken before the coroutine starts. Inside it, the amount is parsed, and the
     * unit comes from the grams row's selection. When that row is absent, the unit is the view
     * model's measure, or failing that the first serving-size unit.
     */
    private fun assignServingAmountAndUnitToRecipe(inputValueText: String) {
        val applicationContext = requireContext()
        launch {
            viewModel.recipe.metricServingSize = inputValueText.toDoubleLocalized(requireContext())

            viewModel.recipe.metricServingSizeMeasure =
                if (binding.body.findViewById<View>(ViewIds.metricServingSizeInput) == null) {
                    viewModel.measure?.toShortString(applicationContext)
                        ?: NutritionFact.metricServingSize.getUnitMeasurements(applicationContext)[0].toShortString(
                            applicationContext
                        )
                } else {
                    binding.body.findViewById<CustomNumericInputLayout>(ViewIds.metricServingSizeInput)
                        .selectedUnitMeasurement?.toShortString(applicationContext)
                        ?: NutritionFact.metricServingSize.getUnitMeasurements(applicationContext)[0].toShortString(
                            applicationContext
                        )
                }
        }
    }

    /**
     * Energy, carbohydrate, fat and protein must all hold text, and an absent row counts as empty,
     * which keeps the button off. The serving-name row, when present, must hold text too.
     */
    private fun hasRequiredInputs(): Boolean {
        val isNutritionDetailsSectionReady =
            !binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)
                ?.inputValueText.isNullOrEmpty() &&
                    !binding.body.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput)
                        ?.inputValueText.isNullOrEmpty() &&
                    !binding.body.findViewById<CustomNumericInputLayout>(ViewIds.fatInput)
                        ?.inputValueText.isNullOrEmpty() &&
                    !binding.body.findViewById<CustomNumericInputLayout>(ViewIds.proteinInput)
                        ?.inputValueText.isNullOrEmpty()

        val requiredTextInput =
            binding.body.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput)
        if (requiredTextInput != null) {
            return !requiredTextInput.inputValueText.isNullOrEmpty() && isNutritionDetailsSectionReady
        }

        return isNutritionDetailsSectionReady
    }

    // Converts a microgram value to milligrams unless the measure is already micrograms.
    private fun convertFromMicrograms(
        measure: Measure,
        defaultValue: Double
    ) = if (measure == Measure.mcg) {
        defaultValue
    } else {
        Measure.mcg.convert(defaultValue, Measure.mg)
    }

    // Copies the values entered on the form into the journal entry and the recipe.
    private fun assignsValuesFromFieldsToEntities() {
        // The assignments run inside a blocking coroutine, so they have all happened when this
        // method returns.
        runBlocking {
            // Each target calls its reader again, so the entry and the recipe read the same row
            // twice. Absent rows give Double.MIN_VALUE.
            viewModel.entry.energyPerEntry = getTypedEnergy()
            viewModel.recipe.energyPerPortion = getTypedEnergy()
            viewModel.entry.fatPerEntry = getTypedFat()
            viewModel.recipe.fatPerPortion = getTypedFat()
            viewModel.entry.saturatedFatPerPortion = getTypedSaturatedFat()
            viewModel.recipe.saturatedFatPerPortion = getTypedSaturatedFat()
            val context = requireContext()
            viewModel.entry.transFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.transFatInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.transFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.transFatInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.entry.polyunsaturatedFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.polyunsaturatedFatInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.polyunsaturatedFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.polyunsaturatedFatInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.entry.monounsaturatedFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.monounsaturatedFatInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.monounsaturatedFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.monounsaturatedFatInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.entry.cholesterolPerEntry = getCholesterolValue()
            viewModel.recipe.cholesterolPerPortion = getCholesterolValue()
            // Without a salt input, sodium takes getSodiumValue() directly. With
            // one, it takes the sodium worked out from the salt. The recipe below uses
            // the same branch, so both targets follow one rule.
            viewModel.entry.sodiumPerEntry =
                if (binding.body.findViewById<View>(ViewIds.salt_input) == null) {
                    getSodiumValue()
                } else {
                    convertSaltToSodium(getSaltValue())
                }
            viewModel.recipe.sodiumPerPortion =
                if (binding.body.findViewById<View>(ViewIds.salt_input) == null) {
                    getSodiumValue()
                } else {
                    convertSaltToSodium(getSaltValue())
                }
            viewModel.entry.carbohydratePerEntry =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.carbohydrateInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.carbohydratePerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.carbohydrateInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.entry.sugarPerEntry =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.sugarInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.sugarPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.sugarInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.entry.addedSugars =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.addedSugarsInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.addedSugarsPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.addedSugarsInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.entry.fiberPerEntry =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.fiberInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.fiberPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.fiberInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.entry.proteinPerEntry =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.proteinInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.proteinPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.proteinInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            // These four values go through converting readers: vitamin D in mcg, and calcium, iron
            // and potassium in mg.
            viewModel.entry.vitaminDPerPortion = getVitaminDValue()
            viewModel.recipe.vitaminDPerPortion = getVitaminDValue()
            viewModel.entry.calciumPerPortion = getCalciumValue()
            viewModel.recipe.calciumPerPortion = getCalciumValue()
            viewModel.entry.ironPerPortion = getIronValue()
            viewModel.recipe.ironPerPortion = getIronValue()
            viewModel.entry.potassiumPerPortion = getPotassiumValue()
            viewModel.recipe.potassiumPerPortion = getPotassiumValue()
            viewModel.entry.vitaminAPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.vitaminAInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.vitaminAPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.vitaminAInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.entry.vitaminCPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.vitaminCInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.recipe.vitaminCPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.vitaminCInput,
                )?.inputValueText?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
        }
    }

    private var itemList: ArrayList<Any?>? = null

    /**
     * Compares the added sugars text, times the portion factor, with the stored added sugars
     * rounded to three places. A hidden row counts as unchanged.
     */
    private suspend fun hasAddedSugarChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        if (binding.body.findViewById<View>(ViewIds.addedSugarsInput) == null) {
            return false
        }
        val inputValueText = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.addedSugarsInput)!!.inputValueText
        val valueInBigDecimalForm = inputValueText.parseInputValue(requireContext())
        val newVal = passedEntryCalculatedPortionAmount * valueInBigDecimalForm.toDouble()
        return newVal != Utils.roundToPlaces(passedEntry.addedSugars, 3)
    }

    /**
     * Puts the raw texts for the preview. The serving name goes in when its row exists. The grams
     * text is normalized by normalizeDecimalInput, or is "100" when there is no grams row. Each
     * nutrient then goes through putInputValue.
     */
    private fun putNutritionExtras(intent: Intent) {
        if (binding.body.findViewById<View>(ViewIds.servingSizeInput) != null) {
            intent.putExtra("servingSize", binding.body.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput)!!.inputValueText)
        }
        val metricServingSize = if (binding.body.findViewById<View>(ViewIds.metricServingSizeInput) != null) {
            normalizeDecimalInput(binding.body.findViewById<CustomNumericInputLayout>(ViewIds.metricServingSizeInput)!!.inputValueText)
        } else {
            "100"
        }
        intent.putExtra("metricServingSize", metricServingSize)
        putInputValue(intent, NutritionFact.calories, binding.body.findViewById(ViewIds.energyInput))
        putInputValue(intent, NutritionFact.totalFat, binding.body.findViewById(ViewIds.fatInput))
        putInputValue(intent, NutritionFact.saturatedFat, binding.body.findViewById(ViewIds.saturatedFatInput))
        putInputValue(intent, NutritionFact.polyunsaturatedFat, binding.body.findViewById(ViewIds.polyunsaturatedFatInput))
        putInputValue(intent, NutritionFact.monounsaturatedFat, binding.body.findViewById(ViewIds.monounsaturatedFatInput))
        putInputValue(intent, NutritionFact.transFat, binding.body.findViewById(ViewIds.transFatInput))
        putInputValue(intent, NutritionFact.cholesterol, binding.body.findViewById(ViewIds.cholesterolInput))
        putInputValue(intent, NutritionFact.sodium, binding.body.findViewById(ViewIds.sodiumInput))
        putInputValue(intent, NutritionFact.salt, binding.body.findViewById(ViewIds.salt_input))
        putInputValue(intent, NutritionFact.potassium, binding.body.findViewById(ViewIds.potassiumInput))
        putInputValue(intent, NutritionFact.carbohydrate, binding.body.findViewById(ViewIds.carbohydrateInput))
        putInputValue(intent, NutritionFact.fiber, binding.body.findViewById(ViewIds.fiberInput))
        putInputValue(intent, NutritionFact.sugar, binding.body.findViewById(ViewIds.sugarInput))
        putInputValue(intent, NutritionFact.addedSugars, binding.body.findViewById(ViewIds.addedSugarsInput))
        putInputValue(intent, NutritionFact.protein, binding.body.findViewById(ViewIds.proteinInput))
        putInputValue(intent, NutritionFact.vitaminAMcg, binding.body.findViewById(ViewIds.vitaminAInput))
        putInputValue(intent, NutritionFact.vitaminCMg, binding.body.findViewById(ViewIds.vitaminCInput))
        putInputValue(intent, NutritionFact.vitaminD, binding.body.findViewById(ViewIds.vitaminDInput))
        putInputValue(intent, NutritionFact.calciumMg, binding.body.findViewById(ViewIds.calciumInput))
        putInputValue(intent, NutritionFact.ironMg, binding.body.findViewById(ViewIds.ironInput))
    }

    override fun setupAdditionalInput() {}

    /**
     * Sets up the vitamin A row from OCR entry 16. The entry's digits become the expected text.
     * The disabled flag is true when the accuracy flag is true or missing and the entry is not
     * "unrecognized". The footer note and the conversion footer are then turned on, and the row is
     * refreshed in a coroutine.
     */
    override fun setupVitaminA() {
        val nullableView = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput) ?: return
        val newText = (changedValues?.get(16) as String?)?.replace("[^.0-9]".toRegex(), "")
        // Falls back to true when itemList or its entry is null.
        val currentState = itemList?.get(16) as Boolean? ?: true
        // Values the label scan could not recognize are not treated as untouched defaults
        val isDefaultCheckDisabled = currentState && (changedValues?.get(16) as String?) != "unrecognized"
        setupNutritionFactComponent(
            nullableView,
            InputValidationState(false, newText, isDefaultCheckDisabled),
            NutritionFact.vitaminAMcg
        )
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)?.helper
            ?.setSupportingText("\n\n${getString(StringResources.inputFooterNote)}")
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)!!.shouldShowConversionFooterText = true
        launch {
            val view = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)!!
            view.refresh()
        }
    }

    /**
     * Next is enabled when required inputs are present, and, once confirmed, only if value lists
     * exist too. The text colour follows the same result.
     */
    fun refreshValidation() {
        // For example, on an edit with all four required values typed but nothing different from
        // the entry, hasValueLists is false, so the button stays off.
        val r = hasRequiredInputs() && (!isConfirmed() || hasValueLists())
        binding.actionButton.setEnabled(r)
        if (r) {
            binding.actionButton.setTextColor(ContextCompat.getColor(requireContext(), AppColors.enabledActionText))
            return
        }
        binding.actionButton.setTextColor(ContextCompat.getColor(requireContext(), AppColors.disabledActionText))
    }

    /**
     * Sets up the calcium row the same way as vitamin A, from OCR entry 19, with the footer note
     * and the conversion footer turned on.
     */
    override fun setupCalcium() {
        val nullableView = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput) ?: return
        val newText = (changedValues?.get(19) as String?)?.replace("[^.0-9]".toRegex(), "")
        val currentState = itemList?.get(19) as Boolean? ?: true
        // Values the label scan could not recognize are not treated as untouched defaults
        val isDefaultCheckDisabled = currentState && (changedValues?.get(19) as String?) != "unrecognized"
        setupNutritionFactComponent(
            nullableView,
            InputValidationState(false, newText, isDefaultCheckDisabled),
            NutritionFact.calciumMg
        )
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)?.helper
            ?.setSupportingText("\n\n${getString(StringResources.inputFooterNote)}")
        binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)!!.shouldShowConversionFooterText = true
        launch {
            val view = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)!!
            view.refresh()
        }
    }

    /**
     * All of the setup runs in one coroutine, because the unit list and the passed unit are
     * suspend calls. Energy uses allowEmpty = true, so its validateError returns true for an empty
     * text.
     */
    override fun setupEnergyInput() {
        launch {
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.let {
                // OCR entry 7 holds energy. As with fat, carbohydrate and protein, an
                // "unrecognized" entry does not affect the disabled flag here.
                val nullableCurrentValue = changedValues?.get(7) as String?
                val newText = nullableCurrentValue?.replace("[^.0-9]".toRegex(), "")
                val nullableCurrentState = itemList?.get(7) as Boolean?
                val currentState = nullableCurrentState ?: true
                it.setDefaultStateCheck(InputValidationState(true, newText, currentState))
            }
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.helper
                ?.setSupportingText("\n\n${getString(StringResources.inputFooterNote)}")
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.assignNutritionFact(
                NutritionFact.calories,
                NutritionFact.calories.getUnitMeasurements(requireContext())
            )
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.selectedUnitMeasurement = (
                getPassedEnergyUnit(
                    viewModel.nutritionFacts
                )
            )
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.shouldShowConversionFooterText = true
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.helper?.hintTextView?.visibility = View.VISIBLE
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.applyTheme(
                requireContext()
            )
            binding.body.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.refresh()
        }
    }

    private var ocrResult: ArrayList<String>? = null

    private var accuracyList: ArrayList<Boolean>? = null

    /**
     * Non-null view of _binding. Reading it before onCreateView or after onDestroyView throws.
     */
    internal val binding get() = _binding!!

    /**
     * Sets up the iron row from entry 20. It reads ocrResult and accuracyList directly rather than
     * the copies that setupViews takes from those same lists.
     */
    override fun setupIron() {
        val cId = ViewIds.ironInput
        val inputLayout = binding.body.findViewById<CustomNumericInputLayout>(cId) ?: return
        val value =
            ocrResult
                ?.get(20)
                ?.replace(Regex("[^.0-9]"), "")
        val acc = accuracyList?.get(20) ?: true

        val hasValue = (acc && ocrResult?.get(20) != "unrecognized")
        setupNutritionFactComponent(
            inputLayout,
            InputValidationState(false, value, hasValue),
            NutritionFact.ironMg
        )

        binding.body
            .findViewById<CustomNumericInputLayout>(cId)
            ?.helper
            ?.setSupportingText("\n\n" + getString(StringResources.nutritionFooterNote))
        // Looked up without a null check; the early return above makes sure the row exists.
        binding.body
            .findViewById<CustomNumericInputLayout>(cId)
            .shouldShowConversionFooterText = true

        launch {
            binding.body
                .findViewById<CustomNumericInputLayout>(ViewIds.ironInput)
                .refresh()
        }
    }

    /**
     * The OCR serving value counts as missing on forms that are not per 100 when the last entry is
     * absent, "not found" or "unrecognized". A missing value, an unrecognized value or a false
     * accuracy flag all set the disabled flag to false.
     */
    override fun setupServingSize() {
        val servingSizeInput = ViewIds.metricServingSizeInput
        if (binding.body.findViewById<CustomNumericInputLayout>(servingSizeInput) != null) {
            val isServingSizeMissing = !hasOcrValues() && (
                ocrResult?.let { it.lastOrNull() } == null ||
                    ocrResult?.let { it.lastOrNull() } == "not found" ||
                    ocrResult?.let { it.lastOrNull() } == "unrecognized"
                )
            val servingSizeLayout: CustomNumericInputLayout =
                binding.body.findViewById(servingSizeInput)
            val value = ocrResult?.let { it.lastOrNull() }?.replace(Regex("[^.0-9]"), "")
            val accuracyValue = accuracyList?.let { it.lastOrNull() } ?: true
            val hasValue = (accuracyValue &&
                ocrResult?.let { it.lastOrNull() } != "unrecognized" &&
                !isServingSizeMissing)
            setupNutritionFactComponent(
                servingSizeLayout,
                InputValidationState(false, value, hasValue),
                NutritionFact.metricServingSize
            )
        }
    }

    /**
     * Sets up the potassium row from entry 9. It returns from the coroutine when the row is
     * absent.
     */
    override fun setupPotassium() {
        launch {
            val se = NutritionFact.potassium

            val fifth = NutritionFact.potassium.getUnitMeasurements(requireContext())

            launch { binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.assignNutritionFact(se, fifth) }

            val nfComponent = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
            nfComponent?.assignNutritionFact(se, fifth)

            val ag = binding.body.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput) ?: return@launch
            val value = ocrResult?.get(9)?.replace(Regex("[^.0-9]"), "")
            val accuracyValue = accuracyList?.get(9) ?: true
            val hasValue = (accuracyValue && ocrResult?.get(9) != "unrecognized")
            setupNutritionFactComponent(
                ag,
                InputValidationState(false, value, hasValue),
                NutritionFact.potassium
            )

            binding.body
                .findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
                ?.helper
                ?.setSupportingText("\n\n" + getString(StringResources.nutritionFooterNote))
            binding.body
                .findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
                ?.shouldShowConversionFooterText = true

            binding.body
                .findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
                ?.refresh()
        }
    }

    /**
     * Sets up the vitamin D row from entry 18. Its unit list is assigned in the coroutine, after
     * the rules have been set.
     */
    override fun setupVitaminD() {
        val cId = ViewIds.vitaminDInput
        val vitaminDComponent = binding.body.findViewById<CustomNumericInputLayout>(cId) ?: return
        val value = ocrResult?.get(18)?.replace(Regex("[^.0-9]"), "")
        val accuracyValue = accuracyList?.get(18) ?: true
        val hasValue = (accuracyValue && ocrResult?.get(18) != "unrecognized")

        setupNutritionFactComponent(
            vitaminDComponent,
            InputValidationState(false, value, hasValue),
            NutritionFact.vitaminD
        )
        binding.body
            .findViewById<CustomNumericInputLayout>(cId)
            ?.helper
            ?.setSupportingText("\n\n" + getString(StringResources.nutritionFooterNote))
        binding.body
            .findViewById<CustomNumericInputLayout>(cId)
            .shouldShowConversionFooterText = true

        launch {
            vitaminDComponent.assignNutritionFact(NutritionFact.vitaminD, NutritionFact.vitaminD.getUnitMeasurements(requireContext()))
            binding.body
                .findViewById<CustomNumericInputLayout>(ViewIds.vitaminDInput)
                .refresh()
        }
    }

    /**
     * The order matters. The OCR lists come from the intent before loadArgumentsIntoViewModel can
     * replace the value list, their copies are taken after that, and the rows must exist before
     * validation, the serving type and the OCR texts are applied.
     */
    override fun setupViews() {
        super.setupViews()
        ocrResult = requireActivity().intent.getSerializableExtra("ocr_result") as ArrayList<String>?
        accuracyList = requireActivity().intent.getSerializableExtra("ocr_result_accuracy") as ArrayList<Boolean>?
        initViews()

        loadArgumentsIntoViewModel()
        // The OCR values and their flags back the inputs' expected texts and states.
        changedValues = ocrResult?.let { ArrayList<String?>(it) }
        valueFlags = accuracyList?.let { ArrayList<Boolean?>(it) }

        composeCreateFoodLayout()
        refreshValidation()
        setupCalories()
        applyServingTypeMeasure()
        if (ocrResult != null && accuracyList != null) {
            applyOcrResults()
        }
        // When the activity's is_confirmed flag is set, an edit finishes at once with OK and an
        // empty intent, while a creation goes straight on to the preview with the prefilled
        // values.
        val isConfirmed = requireActivity().intent.getBooleanExtra("is_confirmed", false)
        if (isConfirmed) {
            if (isConfirmed()) {
                requireActivity().setResult(Activity.RESULT_OK, Intent())
                requireActivity().finish()
                return
            }
            val result = buildResultIntent().also { intent ->
                addPreviewExtras(intent)
                intent.putExtra("is_imported_photo", requireActivity().intent.getBooleanExtra("is_imported_photo", false))
            }
            launchScreenForResult(GlobalNavigatorKey.NewFoodEditPreview, result, FoodEditPreviewComposeFragment.REQUEST_CODE)
        }
    }

    val isBottomNavigationVisible: Boolean = true

    /**
     * Returns the Double.MIN_VALUE marker unchanged instead of rounding it, so a missing stored
     * value stays recognisable. Other values go through Utils.roundTo.
     */
    fun Utils.roundToPlaces(value: Double, places: Int): Double {
        if (value == Double.MIN_VALUE) return Double.MIN_VALUE
        return roundTo(value, places)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewFoodEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped when the view is destroyed; binding throws on any use after this.
        _binding = null
    }

    /**
     * Returns true for every result. Non-OK results are consumed with no action, an OK preview
     * result finishes the activity with the preview's data, and other OK results go to the
     * superclass.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == FoodEditPreviewComposeFragment.REQUEST_CODE) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            } else {
                super.handleActivityResult(requestCode, resultCode, data)
            }
        }
        return true
    }

    /**
     * Copy of the OCR value texts, indexed by nutrient position (e.g. 7 for energy, 14 for salt,
     * and the last entry for serving size). It is null when there is no OCR list.
     */
    private var changedValues: ArrayList<String?>? = null

    /**
     * Copy of the OCR accuracy flags, at the same positions as changedValues.
     */
    private var valueFlags: ArrayList<Boolean?>? = null

    /**
     * Edit flows get the confirmed title; creations and missing sources get the unconfirmed title.
     */
    override fun getScreenTitle(): String? {
        return getString(if (!isConfirmed())
            StringResources.title_unconfirmed_food else StringResources.title_confirmed_food)
    }

    override fun getViewModelClass(): Class<*> {
        return NewFoodEditFragmentViewModel::class.java
    }

    /**
     * Records the page view on the IO dispatcher, and only when the arguments name an origin.
     */
    override fun onResume() {
        super.onResume()
        launch(Dispatchers.IO) {
            val origin = arguments?.getString(
                            "food_edit_origin_for_avo"
                    )
            if (origin != null) {
                (getAvoHelper().saveData() as Avo).trackPageViewNewFoodNutrient(origin)
            }
        }
    }

    /**
     * Sets up the sodium row from OCR entry 5. The unit list is handed to the row in a child
     * coroutine and once more after the rules are set. The unit note and the conversion footer are
     * then turned on.
     */
    override fun setupSodiumInput() {
        launch {
            var unitMeasurements = NutritionFact.sodium.getUnitMeasurements(requireContext())
            launch {
                binding.body.findViewById<CustomNumericInputLayout>(
                        ViewIds.sodiumInput)?.assignNutritionFact(NutritionFact.sodium, unitMeasurements)
            }
            val view = binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodiumInput)
            if (view != null) {
                // keep only digits and the decimal point
                val expected = changedValues?.get(5)?.replace(Regex("[^.0-9]"), "")
                val input = view
                val need = NutritionFact.sodium
                // Elvis binds tighter than && and !=, so this reads as (flag ?: true) && (entry !=
                // "unrecognized").
                val shouldDisable = valueFlags?.get(5) ?: true && changedValues?.get(5) != "unrecognized"
                setupNutritionFactComponent(
                        input,
                        InputValidationState(
                                false,
                                expected,
                                shouldDisable
                        ),
                        need)
            }

            binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodiumInput)?.apply {
                this.assignNutritionFact(
                        NutritionFact.sodium,
                        unitMeasurements
                )
            }
            binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodiumInput)?.helper?.setSupportingText(
                    "\n\n${getString(StringResources.unit_conversion_note)}" )
            binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodiumInput)?.shouldShowConversionFooterText = true
            binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodiumInput)?.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the root's left and right padding to content_padding and keeps its top and bottom
        // padding.
        val horizontalPadding = resources.getDimensionPixelSize(DimenIds.content_padding)
        (binding.root).setPadding(
                horizontalPadding, binding.root.paddingTop, horizontalPadding, binding.root.paddingBottom)
    }

    /**
     * Sets the info label and the description row's rules. On per-100 forms the expected text is
     * the digits of the last OCR entry; otherwise it is a default text. The description's counter
     * maximum is then set to 128.
     */
    override fun onLoadMore() {
        binding.body.findViewById<TextView>(
                ViewIds.info_label)
                .text = getString(
                StringResources.info_label_title
        ) + ": " + getString(
                StringResources.info_label_value
        )

        binding.body.findViewById<CustomTextInputLayout>(
                ViewIds.description_input
        )?.setDefaultStateCheck(
                InputValidationState(
                        true,
                        if (hasOcrValues()) {
                            changedValues?.lastOrNull()?.replace(Regex("[^.0-9]"), "")
                        } else {
                            getString(
                                    StringResources.description_input_default_text
                            )
                        },
                        valueFlags?.lastOrNull() ?: true
                )
        )
        binding.body.findViewById<CustomTextInputLayout>(
                ViewIds.description_input
        )?.setMaxCounter(128)
    }

    /**
     * Back finishes with OK, nutrition_facts_saved set to false, and the has_prefilled_results
     * argument passed on.
     */
    override fun onBackPressed(): Boolean {
        val resultData = Intent()
        resultData.putExtra(
                "nutrition_facts_saved", false
        )
        resultData.putExtra(
                "has_prefilled_results", arguments?.getBoolean(
                "has_prefilled_results"
        )
        )
        requireActivity().setResult(Activity.RESULT_OK, resultData)
        requireActivity().finish()
        return true
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.ContactUs
    }

    /**
     * Sets up the protein row from OCR entry 3, with allowEmpty true.
     */
    override fun onRetry() {
        binding.body.findViewById<CustomNumericInputLayout>(
                ViewIds.proteinInput)?.let {
            val expected = changedValues?.get(3)?.replace(Regex("[^.0-9]"), "")
            val need = NutritionFact.protein
            val shouldDisable = valueFlags?.get(3) ?: true

            setupNutritionFactComponent(it,
                    InputValidationState(
                            true,
                            expected,
                            shouldDisable
                    ), need)
        }
    }

    /**
     * Sets up carbohydrate (entry 2, allowEmpty true), sugar (6), added sugars (15) and fiber (8).
     * All except carbohydrate use allowEmpty false and take "unrecognized" into account.
     */
    override fun setupCarbohydrateInputs() {
        binding.body.findViewById<CustomNumericInputLayout>(
                ViewIds.carbohydrateInput)?.let {
            val expected = changedValues?.get(2)?.replace(Regex("[^.0-9]"), "")
            val need = NutritionFact.carbohydrate
            val shouldDisable = valueFlags?.get(2) ?: true
            setupNutritionFactComponent(it,
                    InputValidationState(
                            true,
                            expected,
                            shouldDisable
                    ), need)
        }

        binding.body.findViewById<CustomNumericInputLayout>(
                ViewIds.sugarInput)?.let {
            val need = NutritionFact.sugar
            // Sugar is set up first without rules and then again with them, so it ends up with the
            // OCR rules.
            setupNutritionFactComponent(it, nutritionFact = need)
            val expected = changedValues?.get(6)?.replace(Regex("[^.0-9]"), "")
            val shouldDisable = (valueFlags?.get(6) ?: true)
                    && changedValues?.get(6) != "unrecognized"
            setupNutritionFactComponent(it, InputValidationState(
                    allowEmpty = false,
                    expectedText = expected,
                    disabled = shouldDisable
            ), need)
        }


        binding.body.findViewById<CustomNumericInputLayout>(
                ViewIds.addedSugarsInput)?.let {
            val expected = changedValues?.get(15)?.replace(Regex("[^.0-9]"), "")
            val need = NutritionFact.addedSugars
            val shouldDisable = (valueFlags?.get(15) ?: true)
                    && changedValues?.get(15) != "unrecognized"
            setupNutritionFactComponent(it, InputValidationState(
                    allowEmpty = false,
                    expectedText = expected,
                    disabled = shouldDisable
            ), need)
        }

        binding.body.findViewById<CustomNumericInputLayout>(
                ViewIds.fiberInput)?.let {
            val expected = changedValues?.get(8)?.replace(Regex("[^.0-9]"), "")
            val need = NutritionFact.fiber
            val shouldDisable = (valueFlags?.get(8) ?: true)
                    && changedValues?.get(8) != "unrecognized"
            setupNutritionFactComponent(it, InputValidationState(
                    allowEmpty = false,
                    expectedText = expected,
                    disabled = shouldDisable
            ), need)
        }

    }

    /**
     * Sets up the salt row from OCR entry 14, after assigning its units and turning on its footer
     * texts.
     */
    override fun setupSaltInput() {
        launch {
            val unitMeasurements = NutritionFact.salt.getUnitMeasurements(requireContext())
            binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)?.assignNutritionFact(NutritionFact.salt, unitMeasurements)

            binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)?.helper?.setSupportingText(
                    "\n\n${getString(StringResources.unit_conversion_note)}" )
            binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)?.shouldShowConversionFooterText = true

            val view = binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)
            if (view != null) {
                val expected = changedValues?.get(14)?.replace(Regex("[^.0-9]"), "")
                val input = view
                val need = NutritionFact.salt
                // Elvis binds tighter than && and !=, so this reads as (flag ?: true) && (entry !=
                // "unrecognized").
                val shouldDisable = valueFlags?.get(14) ?: true && changedValues?.get(14) != "unrecognized"
                setupNutritionFactComponent(
                        input,
                        InputValidationState(
                                false,
                                expected,
                                shouldDisable
                        ),
                        need)
            }
            binding.body.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)?.refresh()
        }
    }

    override fun setup100gDescriptionInput() {
        launch {
            // Falls back from the bundle's measure to the food's unit name, then to the first metric unit, then to grams
            val measure = try {
                viewModel.nutritionFacts.getMeasure(NutritionFact.metricServingSize)
                    ?: Measure.fromName(
                        viewModel.recipe.metricServingSizeMeasure
                            ?: (NutritionFact.metricServingSize.getUnitMeasurements(requireContext())[0] as? Measure)?.name
                            ?: "g"
                    )
            } catch (ex: Exception) {
                // Any exception while resolving the measure leaves it null. The label then shows
                // grams, and the view model's measure is set to null.
                null
            }
            val servingSizeUnitTextView = binding.body.findViewById<TextView>(R.id.new_food_serving_size_unit_name)
            measure?.toFullString(requireContext())?.let {
                servingSizeUnitTextView.text = it
                viewModel.measure = measure
                return@launch
            }
            servingSizeUnitTextView.text = Measure.g.toFullString(requireContext())
            viewModel.measure = measure
        }
    }

    /**
     * Sets up the vitamin C row from OCR entry 17, then turns on the footer note and the
     * conversion footer, and refreshes the row in a coroutine.
     */
    override fun setupVitaminC() {
        val vitaminCInput = binding.body.findViewById<CustomNumericInputLayout>(R.id.vitaminCInput) ?: return
        val rawString = changedValues?.get(17) as String?
        setupNutritionFactComponent(
            vitaminCInput,
            InputValidationState(false, rawString?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(17) ?: true) && (changedValues?.get(17) as String?) != "unrecognized")),
            NutritionFact.vitaminCMg,
        )
        binding.body.findViewById<CustomNumericInputLayout>(R.id.vitaminCInput)?.helper?.setSupportingText("\n\n" + getString(R.string.conversion_footer_note))
        binding.body.findViewById<CustomNumericInputLayout>(R.id.vitaminCInput).shouldShowConversionFooterText = true

        launch {
            binding.body.findViewById<CustomNumericInputLayout>(R.id.vitaminCInput).refresh()
        }
    }

    /**
     * Total fat uses entry 1 with allowEmpty true, and its disabled flag ignores "unrecognized".
     * Saturated, trans, poly- and monounsaturated fat use entries 10 to 13 with allowEmpty false.
     */
    override fun setupFatInputs() {
        binding.body.findViewById<CustomNumericInputLayout>(R.id.fatInput)?.let {
            setupNutritionFactComponent(
                it,
                InputValidationState(true, (changedValues?.get(1) as String?)?.replace("[^.0-9]".toRegex(), ""), valueFlags?.get(1) ?: true),
                NutritionFact.totalFat,
            )
        }
        binding.body.findViewById<CustomNumericInputLayout>(R.id.saturatedFatInput)?.let {
            setupNutritionFactComponent(
                it,
                InputValidationState(false, (changedValues?.get(10) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(10) ?: true) && (changedValues?.get(10) as String?) != "unrecognized")),
                NutritionFact.saturatedFat,
            )
        }
        binding.body.findViewById<CustomNumericInputLayout>(R.id.transFatInput)?.let {
            setupNutritionFactComponent(
                it,
                InputValidationState(false, (changedValues?.get(11) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(11) ?: true) && (changedValues?.get(11) as String?) != "unrecognized")),
                NutritionFact.transFat,
            )
        }
        binding.body.findViewById<CustomNumericInputLayout>(R.id.polyunsaturatedFatInput)?.let {
            setupNutritionFactComponent(
                it,
                InputValidationState(false, (changedValues?.get(12) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(12) ?: true) && (changedValues?.get(12) as String?) != "unrecognized")),
                NutritionFact.polyunsaturatedFat,
            )
        }
        binding.body.findViewById<CustomNumericInputLayout>(R.id.monounsaturatedFatInput)?.let {
            setupNutritionFactComponent(
                it,
                InputValidationState(false, (changedValues?.get(13) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(13) ?: true) && (changedValues?.get(13) as String?) != "unrecognized")),
                NutritionFact.monounsaturatedFat,
            )
        }
    }

    /**
     * In the US market the cholesterol row offers mg only; elsewhere it gets the nutrient's full
     * unit list. Its rules come from OCR entry 4.
     */
    override fun setupCholesterolInput() {
        launch {
            var myUnitList = NutritionFact.cholesterol.getUnitMeasurements(requireContext())
            if (NFPSupportedMarket.getNFPSupportedMarket(requireContext()) == NFPSupportedMarket.US) {
                myUnitList = arrayOf(Measure.mg)
            }

            binding.body.findViewById<CustomNumericInputLayout>(R.id.cholesterolInput)?.assignNutritionFact(
                NutritionFact.cholesterol,
                myUnitList,
            )
            binding.body.findViewById<CustomNumericInputLayout>(R.id.cholesterolInput)?.helper?.setSupportingText("\n\n" + getString(R.string.conversion_footer_note))
            binding.body.findViewById<CustomNumericInputLayout>(R.id.cholesterolInput)?.shouldShowConversionFooterText = true
            binding.body.findViewById<CustomNumericInputLayout>(R.id.cholesterolInput)?.run {
                setupNutritionFactComponent(
                    this,
                    InputValidationState(false, (changedValues?.get(4) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(4) ?: true) && (changedValues?.get(4) as String?) != "unrecognized")),
                    NutritionFact.cholesterol,
                )
            }

            binding.body.findViewById<CustomNumericInputLayout>(R.id.cholesterolInput)?.refresh()
        }
    }

    /**
     * Read by getCameFromSource from the "food_edit_came_from" argument.
     */
    enum class CameFromSource() {
        CREATE_FOOD,
        EDIT_FOOD,
    }

    /**
     * Rules for one input. validateError reruns refreshValidation and returns true for an empty
     * text only when allowEmpty is set. validateFocus returns true while the input is not disabled
     * and its text has never differed from expectedText. Once a text differs, changed stays true,
     * so typing "125" over an expected "12" and then deleting back to "12" still counts as
     * changed.
     */
    inner class InputValidationState(
        private val allowEmpty: Boolean,
        private val expectedText: String?,
        private val disabled: Boolean,
    ) : TextInputRulesCallback {
        private var changed = false

        override fun validateError(s: String): Boolean {
            refreshValidation()
            return s.isNullOrEmpty() && allowEmpty
        }

        override fun validateWarning(s: String) = false

        override fun validateHelper(s: String) = false

        override fun validateFocus(s: String): Boolean {
            if (s != expectedText) {
                changed = true
            }
            return !disabled && !changed
        }
    }

    /**
     * Casts the base class's view model, whose class getViewModelClass names.
     */
    val viewModel: NewFoodEditFragmentViewModel get() = getViewModel() as NewFoodEditFragmentViewModel
}
