/*
 * Shows a nutrition-facts table inside a vertical LinearLayout, choosing one of four inflated
 * layouts (US, Canada, EU or international) from the utility helper's region checks and then
 * filling rows by view id. There are two fill paths. init stores a food and unit choices and fills
 * every row from the food's getters. initPreview fills from a NutritionFactsBundle of entered
 * values plus a list of changed fields, while the percentage column still comes from a food.
 * International layouts get their rows built at runtime by a market object inside the vgNFP
 * container, and optional rows are hidden when their value is the dash placeholder.
 */
package com.selrobex.android.ui.customviews

import com.selrobex.android.R.id as ViewIds
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.factories.WidgetComponentProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import kotlinx.coroutines.runBlocking

/**
 * Uses the two-argument constructor that XML inflation calls. The layout is inflated and filled
 * inside the init block, so the panel already holds its rows, filled from the empty food, once
 * construction returns.
 */
class NativeNutritionalFactsPanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Units kept between calls and replaced by init. The vitamin D, calcium, iron and potassium
     * units are passed to the food's value and percent getters on every later fill.
     */
    private var energyUnits: Measure = Measure.kcal
    private var vitaminDUnits: Measure = Measure.mcg
    private var calciumUnits: Measure = Measure.mg
    private var ironUnits: Measure = Measure.mg
    private var potassiumUnits: Measure = Measure.mg

    /**
     * Food read by every non-preview fill and by the international non-mandatory-row check. It
     * stays the empty placeholder object until init assigns a real one; initPreview never changes
     * it.
     */
    var food: FoodWithNutritionalValues = EmptyFoodWithNutritionalValues()

    /**
     * Inflation must come before the region fill, because every setRowText and visibility call
     * looks up ids among the children that the inflate call adds.
     */
    init {
        orientation = VERTICAL
        isClickable = true
        isFocusable = true
        // A new utility helper is obtained on every construction, init and preview call. Each call
        // re-runs the same region checks in the same order.
        val ds =
            WidgetComponentProvider().getUtilityHelper(context)
        // runBlocking lets the constructor call the suspend fill functions, and it waits on the
        // constructing thread until they finish.
        runBlocking {
            // attachToRoot is true, so the inflated children become children of this panel, and
            // findViewById on the panel (passed as v) can reach them. The checks are evaluated in
            // the order US, Canada, EU, and the first match wins.
            LayoutInflater.from(context).inflate(
                if (ds.isUS(context)) R.layout.view_nutritional_facts_panel_us else if (ds.isCanada(context)) R.layout.view_nutritional_facts_panel_ca else if (ds.isEU(context)) R.layout.view_nutritional_facts_panel_eu else R.layout.view_nutritional_facts_panel_international,
                this@NativeNutritionalFactsPanel,
                true
            )
            // This first fill uses the default food and default units, so rows show whatever the
            // empty food's getters return until init is called.
            if (ds.isUS(context)) {
                initUSVersionOfPanel(this@NativeNutritionalFactsPanel)
            } else if (ds.isCanada(context)) {
                initCAVersionOfPanel(this@NativeNutritionalFactsPanel)
            } else if (ds.isEU(context)) {
                initEUVersionOfPanel(this@NativeNutritionalFactsPanel)
            } else {
                // The market code from the helper is parsed into a market. That market decides
                // which rows constructAppropriateInternationalLayout builds into vgNFP.
                initInternationalVersionOfPanel(
                    this@NativeNutritionalFactsPanel,
                    MarketParser.parseMarket(ds.getMarketCode(context)),
                    context
                )
            }
        }
    }

    /**
     * Stores the food and units first, then refills the panel through the same region dispatch
     * used at construction. The region checks must match the ones made at inflation, because the
     * ids looked up belong to the layout chosen then.
     */
    suspend fun init(
        food: FoodWithNutritionalValues,
        energyUnits: Measure = Measure.kcal,
        vitDUnits: Measure = Measure.mcg,
        calciumUnits: Measure = Measure.mg,
        ironUnits: Measure = Measure.mg,
        potassiumUnits: Measure = Measure.mg,
    ) {
        // Assignment must happen before the fill, because the region init functions read the food
        // and unit properties rather than these parameters.
        this.food = food
        this.energyUnits = energyUnits
        this.vitaminDUnits = vitDUnits
        this.calciumUnits = calciumUnits
        this.ironUnits = ironUnits
        this.potassiumUnits = potassiumUnits

        val ds =
            WidgetComponentProvider().getUtilityHelper(context)

        // The branch order mirrors the inflation order, so a device matching several checks gets
        // the fill that fits its inflated layout.
        if (ds.isUS(context))
            initUSVersionOfPanel(this@NativeNutritionalFactsPanel)
        else if (ds.isCanada(context))
            initCAVersionOfPanel(this@NativeNutritionalFactsPanel)
        else if (ds.isEU(context))
            initEUVersionOfPanel(this@NativeNutritionalFactsPanel)
        else
            initInternationalVersionOfPanel(
                this@NativeNutritionalFactsPanel, MarketParser.parseMarket(
                    ds.getMarketCode(
                        context
                    )
                ), context
            )
    }

    /**
     * Fills the panel from edited values in the bundle without storing the food or units. The
     * percent texts use the food argument together with the units from the last init. Only the
     * international branch rebuilds rows; the US, Canada and EU branches write into the rows
     * already inflated.
     */
    suspend fun initPreview(
        food: FoodWithNutritionalValues,
        nutritionFactsBundle: NutritionFactsBundle,
        changedFields: List<NFPField>
    ) {
        val ds =
            WidgetComponentProvider().getUtilityHelper(context)

        // changedFields lets rows that are normally hidden (polyunsaturated and monounsaturated
        // fat, and vitamins A and C on the US panel) stay visible while the user is editing them,
        // even if their text is still empty.
        if (ds.isUS(context))
            setupUSPanelTexts(this@NativeNutritionalFactsPanel, food, nutritionFactsBundle, changedFields)
        else if (ds.isCanada(context))
            setupCAPanelTexts(this@NativeNutritionalFactsPanel, food, nutritionFactsBundle, changedFields)
        else if (ds.isEU(context))
            // The EU preview passes true so the sodium row shows the bundle's salt value, matching
            // initEUVersionOfPanel, which puts the salt value in that row.
            initNonUSNonCAVersionOfPanelForPreview(
                this@NativeNutritionalFactsPanel,
                food,
                nutritionFactsBundle,
                changedFields,
                true
            )
        else initInternationalVersionOfPanelForPreview(
            this@NativeNutritionalFactsPanel,
            food,
            nutritionFactsBundle,
            changedFields,
            MarketParser.parseMarket(
                ds.getMarketCode(
                    context
                )
            )
        )
    }

    /**
     * Any id missing from the current layout is skipped silently, which lets the shared fill code
     * run against layouts that lack some rows. A value that is not a String is cast to null, and
     * TextView then shows empty text.
     */
    private fun setRowText(view: View, id: Int, value: Any?) {
        view.findViewById<TextView?>(id)?.apply {
            text = value as? String
        }
    }

    /**
     * Hides the label, value and divider when the value equals the dash placeholder and leaves the
     * old text untouched. Otherwise it shows all three and writes the value. The other set*Value
     * helpers below follow the same pattern for their own rows.
     */
    private fun setCholesterolValue(v: View, value: Any?) {
        val defaultValue = RecipeJournalEntry.dashPlaceholder()
        setCholesterolVisibility(v, value != defaultValue)
        if (value == defaultValue) return
        setRowText(v, ViewIds.cholesterolValue, value)
    }

    /**
     * Each lookup is null-safe, so a layout without one of these three views only toggles the ones
     * it has.
     */
    private fun setCholesterolVisibility(v: View, visible: Boolean) {
        v.findViewById<View?>(ViewIds.cholesterolLabel)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.cholesterolValue)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.cholesterolDivider)?.setVisibleOrGone(visible)
    }

    /**
     * Same placeholder rule as cholesterol: a dash value hides the fiber label, value and divider
     * instead of showing a dash.
     */
    private fun setFiberValue(v: View, value: Any?) {
        val defaultValue = RecipeJournalEntry.dashPlaceholder()
        setFiberVisibility(v, value != defaultValue)
        if (value == defaultValue) return
        setRowText(v, ViewIds.dietaryFiberValue, value)
    }

    private fun setFiberVisibility(v: View, visible: Boolean) {
        v.findViewById<View?>(ViewIds.dietaryFiberLabel)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.dietaryFiberValue)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.dietaryFiberDivider)?.setVisibleOrGone(visible)
    }

    /**
     * Toggles only the polyunsaturated-fat label and value, not its divider. These lookups are not
     * null-checked, so the rows built for the international market must contain both ids.
     */
    private fun setVitaminKVisibility(v: View, visible: Boolean) {
        v.findViewById<View>(ViewIds.polyunsaturatedFatLabel).setVisibleOrGone(visible)
        v.findViewById<View>(ViewIds.polyunsaturatedFatValue).setVisibleOrGone(visible)
    }

    /**
     * Used only by the international fill. Like the lookups above, it assumes both saturated-fat
     * ids exist in the built rows.
     */
    private fun setSaturatedFatVisibility(v: View, visible: Boolean) {
        v.findViewById<View>(ViewIds.saturatedFatLabel).setVisibleOrGone(visible)
        v.findViewById<View>(ViewIds.saturatedFatValue).setVisibleOrGone(visible)
    }

    /**
     * A dash placeholder hides the monounsaturated-fat row. Any other value, including an empty
     * string, shows it.
     */
    private fun setMonounsaturatedValue(v: View, value: Any?) {
        val defaultValue = RecipeJournalEntry.dashPlaceholder()
        setMonounsaturatedVisibility(v, value != defaultValue)
        if (value == defaultValue) return
        setRowText(v, ViewIds.monounsaturatedFatValue, value)
    }

    private fun setMonounsaturatedVisibility(v: View, visible: Boolean) {
        v.findViewById<View?>(ViewIds.monounsaturatedFatLabel)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.monounsaturatedFatValue)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.monounsaturatedFatDivider)?.setVisibleOrGone(visible)
    }

    /**
     * Applies the placeholder rule to the polyunsaturated-fat rows, hiding the label, value and
     * divider when the value equals the dash placeholder.
     */
    private fun setPolyunsaturatedValue(v: View, value: Any?) {
        val defaultValue = RecipeJournalEntry.dashPlaceholder()
        setPolyunsaturatedVisibility(v, value != defaultValue)
        if (value == defaultValue) return
        setRowText(v, ViewIds.polyunsaturatedFatValue, value)
    }

    /**
     * The preview rule shows the row when the bundle has text or the field is listed as changed.
     * For example, an empty bundle value with POLYUNSATURATED_FAT in changedFields keeps the row
     * visible, and formatNutrientValue fills it with the dash placeholder. An empty value that is
     * not in the list hides the row.
     */
    private fun bindPolyunsaturatedFat(v: View, bundle: NutritionFactsBundle, changedFields: List<NFPField>) {
        val polyunsatFat = NutritionFact.polyunsaturatedFat
        val polyunsatText = bundle.getNutritionString(polyunsatFat)
        setPolyunsaturatedVisibility(v, polyunsatText.isNotEmpty() ||
            changedFields.contains(NFPField.POLYUNSATURATED_FAT))
        if (polyunsatText.isNotEmpty() ||
            changedFields.contains(NFPField.POLYUNSATURATED_FAT)) {
            setRowText(v, ViewIds.polyunsaturatedFatValue, formatNutrientValue(bundle, polyunsatFat))
        }
    }

    private fun setPolyunsaturatedVisibility(v: View, visible: Boolean) {
        v.findViewById<View?>(ViewIds.polyunsaturatedFatLabel)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.polyunsaturatedFatValue)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.polyunsaturatedFatDivider)?.setVisibleOrGone(visible)
    }

    /**
     * A dash placeholder hides the potassium label, value, percent and a divider; any other value
     * is written and shown.
     */
    private fun setPotassiumValue(v: View, value: Any?) {
        val defaultValue = RecipeJournalEntry.dashPlaceholder()
        setPotassiumVisibility(v, value != defaultValue)
        if (value == defaultValue) return
        setRowText(v, ViewIds.potassiumValue, value)
    }

    /**
     * Also toggles the cholesterol divider. In initEUVersionOfPanel, setPotassiumValue runs after
     * setCholesterolValue, so potassium's visibility decides that divider's final state.
     */
    private fun setPotassiumVisibility(v: View, visible: Boolean) {
        v.findViewById<View?>(ViewIds.potassiumLabel)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.potassiumValue)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.potassiumPercent)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.cholesterolDivider)?.setVisibleOrGone(visible)
    }

    private fun setTransFatValue(v: View, value: Any?) {
        val defaultValue = RecipeJournalEntry.dashPlaceholder()
        setTransFatVisibility(v, value != defaultValue)
        if (value == defaultValue) return
        setRowText(v, ViewIds.transFatValue, value)
    }

    /**
     * Toggles the trans-fat label, value and divider together, so the row disappears as one unit.
     */
    private fun setTransFatVisibility(v: View, visible: Boolean) {
        v.findViewById<View?>(ViewIds.transFatLabel)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.transFatValue)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.transFatDivider)?.setVisibleOrGone(visible)
    }

    /**
     * Vitamin A in the preview is visible when the bundle has text or VITAMIN_A is in
     * changedFields. The value is formatted with the bundle's measure, or shown as the dash
     * placeholder if the text is empty.
     */
    private fun bindVitaminAFields(v: View, bundle: NutritionFactsBundle, changedFields: List<NFPField>) {
        val vitAMcg = NutritionFact.vitaminAMcg
        val vitAText = bundle.getNutritionString(vitAMcg)
        setVitaminAVisibility(v, vitAText.isNotEmpty() ||
            changedFields.contains(NFPField.VITAMIN_A))
        if (vitAText.isNotEmpty() ||
            changedFields.contains(NFPField.VITAMIN_A)) {
            setRowText(v, ViewIds.vitaminAValue, formatNutrientValue(bundle, vitAMcg))
        }
    }

    /**
     * Toggles only the vitamin A label and divider. The value view's visibility is left as the
     * layout defines it, and its text is only written when the row is visible.
     */
    private fun setVitaminAVisibility(v: View, visible: Boolean) {
        v.findViewById<View?>(ViewIds.vitaminALabel)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.vitaminADivider)?.setVisibleOrGone(visible)
    }

    /**
     * Vitamin C in the preview follows the same rule as vitamin A: visible when the bundle has
     * text or VITAMIN_C is in changedFields.
     */
    private fun bindVitaminCFields(v: View, bundle: NutritionFactsBundle, changedFields: List<NFPField>) {
        val vitCMg = NutritionFact.vitaminCMg
        val vitCText = bundle.getNutritionString(vitCMg)
        setVitaminCVisibility(v, vitCText.isNotEmpty() ||
            changedFields.contains(NFPField.VITAMIN_C))
        if (vitCText.isNotEmpty() ||
            changedFields.contains(NFPField.VITAMIN_C)) {
            setRowText(v, ViewIds.vitaminCValue, formatNutrientValue(bundle, vitCMg))
        }
    }

    /**
     * Toggles only the vitamin C label and divider, not the value view, matching the vitamin A
     * helper.
     */
    private fun setVitaminCVisibility(v: View, visible: Boolean) {
        v.findViewById<View?>(ViewIds.vitaminCLabel)?.setVisibleOrGone(visible)
        v.findViewById<View?>(ViewIds.vitaminCDivider)?.setVisibleOrGone(visible)
    }

    /**
     * Percentages always come from the food, never from a bundle, so in a preview they reflect the
     * food passed in rather than the edited values. Calcium, iron, vitamin D and potassium use the
     * stored units. Percent ids missing from the current layout are skipped by setRowText.
     */
    private suspend fun setupPercentTexts(v: View, food: FoodWithNutritionalValues) {
        setRowText(v, ViewIds.energyPercent, food.getEnergyPercentage(context))
        setRowText(v, ViewIds.totalFatPercent, food.getFatPercent(context))
        setRowText(v, ViewIds.saturatedFatPercent, food.getSaturatedFatPercent(context))
        setRowText(v, ViewIds.cholesterolPercent, food.getCholesterolPercent(context))
        setRowText(v, ViewIds.sodiumPercent, food.getSodiumPercent(context))
        setRowText(v, ViewIds.carbohydratePercent, food.getTotalCarbohydratePercent(context))
        setRowText(v, ViewIds.dietaryFiberPercent, food.getDietaryFiberPercent(context))
        setRowText(v, ViewIds.vitaminAPercent, food.getVitaminApercent(context))
        setRowText(v, ViewIds.sugarPercent, food.getSugarPercentage(context))
        setRowText(v, ViewIds.proteinPercent, food.getProteinPercentage(context))
        setRowText(v, ViewIds.calciumPercent, food.getCalciumPercent(context, calciumUnits))
        setRowText(v, ViewIds.vitaminCPercent, food.getVitaminCpercent(context))
        setRowText(v, ViewIds.ironPercent, food.getIronPercent(context, ironUnits))
        setRowText(v, ViewIds.addedSugarsPercent, food.getAddedSugarsPercent(context))
        setRowText(v, ViewIds.vitaminDPercent, food.getVitaminDpercent(context, vitaminDUnits))
        setRowText(v, ViewIds.potassiumPercent, food.getPotassiumPercent(context, potassiumUnits))
    }

    /**
     * Preview fill for the Canada layout. Values come from the bundle with their measures
     * appended, polyunsaturated and monounsaturated fat follow the changed-field rule, and
     * percentages come from the food.
     */
    private suspend fun setupCAPanelTexts(v: View, food: FoodWithNutritionalValues, nutritionFactsBundle: NutritionFactsBundle, changedFields: List<NFPField>) {
        val metricServingValue = formatNutrientValue(nutritionFactsBundle, NutritionFact.metricServingSize)
        val servingSizeValue = nutritionFactsBundle.getNutritionString(NutritionFact.servingSize)
        // formatNutrientValue returns the dash placeholder for an empty metric size, so this check
        // is false both for a missing value and for the placeholder.
        val portionValue = metricServingValue.isNullOrEmpty().not() && metricServingValue != RecipeJournalEntry.dashPlaceholder()
        // For example, a serving size of "1 cup" with metric "240g" gives "1 cup, 240g". An empty
        // serving size with metric "240g" gives "240g". A missing metric size gives "1 cup", or an
        // empty string if both are missing.
        val displayServingSize = when {
            TextUtils.isEmpty(servingSizeValue) -> if (portionValue) metricServingValue else ""
            else -> servingSizeValue + if (portionValue) {
                ", $metricServingValue"
            } else {
                ""
            }
        }

        setRowText(v, ViewIds.portionAmount, displayServingSize)
        val caloriesFact = NutritionFact.calories
        // Calories are written as the raw bundle string, so an empty value leaves the row blank
        // rather than showing the dash placeholder. The unit goes in its own energyUnit row.
        val caloriesValue = nutritionFactsBundle.getNutritionString(caloriesFact)
        // When the bundle has no measure for calories, kcal is assumed. The same fallback decides
        // the unit label and, in the non-US preview, whether the value is treated as kilocalories.
        val measure = nutritionFactsBundle.getMeasure(caloriesFact) ?: Measure.kcal
        setRowText(v, ViewIds.energyUnit,
            measure.toFullString(context)
        )
        setRowText(v, ViewIds.caloriesValue, caloriesValue)
        setRowText(v, ViewIds.proteinValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.protein))
        setRowText(v, ViewIds.totalFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.totalFat))
        setRowText(v, ViewIds.saturatedFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.saturatedFat))
        setRowText(v, ViewIds.transFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.transFat))
        setRowText(v, ViewIds.cholesterolValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.cholesterol))
        setRowText(v, ViewIds.carbohydrateValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.carbohydrate))
        setRowText(v, ViewIds.sugarValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.sugar))
        setRowText(v, ViewIds.sodiumValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.sodium))
        setRowText(v, ViewIds.potassiumValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.potassium))
        setRowText(v, ViewIds.dietaryFiberValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.fiber))
        bindPolyunsaturatedFat(v, nutritionFactsBundle, changedFields)
        bindMonounsaturatedFat(v, nutritionFactsBundle, changedFields)
        setupPercentTexts(v, food)
    }

    /**
     * Preview fill for the US layout. It is the same as the Canada fill, plus calcium, iron, added
     * sugars and vitamin D values, and vitamins A and C under the changed-field rule.
     */
    private suspend fun setupUSPanelTexts(v: View, food: FoodWithNutritionalValues, nutritionFactsBundle: NutritionFactsBundle, changedFields: List<NFPField>) {
        val metricServingValue = formatNutrientValue(nutritionFactsBundle, NutritionFact.metricServingSize)
        val servingSizeValue = nutritionFactsBundle.getNutritionString(NutritionFact.servingSize)
        val portionValue = metricServingValue.isNullOrEmpty().not() && metricServingValue != RecipeJournalEntry.dashPlaceholder()
        val displayServingSize = when {
            TextUtils.isEmpty(servingSizeValue) -> if (portionValue) metricServingValue else ""
            else -> servingSizeValue + if (portionValue) {
                ", $metricServingValue"
            } else {
                ""
            }
        }

        setRowText(v, ViewIds.portionAmount, displayServingSize)
        val caloriesFact = NutritionFact.calories
        val caloriesValue = nutritionFactsBundle.getNutritionString(caloriesFact)
        val measure = nutritionFactsBundle.getMeasure(caloriesFact) ?: Measure.kcal
        setRowText(v, ViewIds.energyUnit,
            measure.toFullString(context)
        )
        setRowText(v, ViewIds.caloriesValue, caloriesValue)
        setRowText(v, ViewIds.proteinValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.protein))
        setRowText(v, ViewIds.totalFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.totalFat))
        setRowText(v, ViewIds.saturatedFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.saturatedFat))
        setRowText(v, ViewIds.cholesterolValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.cholesterol))
        setRowText(v, ViewIds.carbohydrateValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.carbohydrate))
        setRowText(v, ViewIds.sugarValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.sugar))
        setRowText(v, ViewIds.sodiumValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.sodium))
        setRowText(v, ViewIds.potassiumValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.potassium))
        setRowText(v, ViewIds.dietaryFiberValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.fiber))
        // Calcium and iron come from the bundle's milligram facts with the bundle's own measure
        // appended. The stored calcium and iron units only affect the percent texts here.
        setRowText(v, ViewIds.calciumValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.calciumMg))
        setRowText(v, ViewIds.ironValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.ironMg))
        setRowText(v, ViewIds.transFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.transFat))
        setRowText(v, ViewIds.addedSugarsValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.addedSugars))
        setRowText(v, ViewIds.vitaminDValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.vitaminD))
        bindPolyunsaturatedFat(v, nutritionFactsBundle, changedFields)
        bindMonounsaturatedFat(v, nutritionFactsBundle, changedFields)
        bindVitaminCFields(v, nutritionFactsBundle, changedFields)
        bindVitaminAFields(v, nutritionFactsBundle, changedFields)
        setupPercentTexts(v, food)
    }

    /**
     * Rows must be rebuilt before the fill, because the shared preview fill writes into rows that
     * constructAppropriateInternationalLayout adds to vgNFP.
     */
    private suspend fun initInternationalVersionOfPanelForPreview(v: View, food: FoodWithNutritionalValues, nutritionFactsBundle: NutritionFactsBundle, changedFields: List<NFPField>, market: NFPSupportedMarket) {
        constructAppropriateInternationalLayout(market, context)
        initNonUSNonCAVersionOfPanelForPreview(v, food, nutritionFactsBundle, changedFields)
    }

    /**
     * Builds the market's rows into the vgNFP container found in the inflated international
     * layout, then hides the non-mandatory rows whose value for the stored food is the dash
     * placeholder.
     */
    private suspend fun constructAppropriateInternationalLayout(market: NFPSupportedMarket, context: Context) {
        val nfpContainer = findViewById<LinearLayout>(ViewIds.vgNFP)
        // Repeated init or preview calls replace the existing rows instead of appending a second
        // set.
        if (findViewById<ViewGroup>(ViewIds.vgNFP).childCount != 0) nfpContainer.removeAllViews() // rows are rebuilt for the current food
        // The market supplies the row views, and they are added in the returned order, so that
        // order becomes the on-screen order.
        val rows = market.fetchNFPRows(context, nfpContainer)
        rows.forEach {
            nfpContainer.addView(it)
        }
        // Visibility of non-mandatory rows is decided from the food property, not from a preview
        // bundle, each time the rows are built.
        market.fetchNonMandatoryFields().forEach {
            // Each non-mandatory field is read in grams through its own fetchValue. Only an exact
            // match with the dash placeholder leads to hiding.
            val value = it.fetchValue(
                food,
                context,
                Measure.g
            )
            // Hiding is delegated to the field, which receives the container and market so it can
            // find the views it built.
            if (value == RecipeJournalEntry.dashPlaceholder()) {
                it.hideNeededViews(nfpContainer, market)
            }
        }
    }

    /**
     * Preview fill shared by the EU and international layouts. Serving size and calories are
     * combined as in the US and Canada previews, but energy is split across separate kilojoule and
     * kilocalorie rows.
     */
    private suspend fun initNonUSNonCAVersionOfPanelForPreview(v: View, food: FoodWithNutritionalValues, nutritionFactsBundle: NutritionFactsBundle, changedFields: List<NFPField>, isUsingSalt: Boolean = false) {
        val metricServingValue = formatNutrientValue(nutritionFactsBundle, NutritionFact.metricServingSize)
        val servingSizeValue = nutritionFactsBundle.getNutritionString(NutritionFact.servingSize)
        val portionValue = metricServingValue.isNullOrEmpty().not() && metricServingValue != RecipeJournalEntry.dashPlaceholder()
        val displayServingSize = when {
            TextUtils.isEmpty(servingSizeValue) -> if (portionValue) metricServingValue else ""
            else -> servingSizeValue + if (portionValue) {
                ", $metricServingValue"
            } else {
                ""
            }
        }
        val caloriesFact = NutritionFact.calories
        val calories = nutritionFactsBundle.getNutritionString(caloriesFact)
        val measure = nutritionFactsBundle.getMeasure(caloriesFact) ?: Measure.kcal
        // Bundle calories with the short unit string appended. An empty calories value still
        // yields the unit string alone.
        val kcals = calories + measure.toShortString(context)
        // Decides which energy row gets the entered value and which gets the food's own
        // conversion.
        val isStoredInCalories = Measure.kcal == measure

        setRowText(v, ViewIds.portionAmount, displayServingSize)
        // For example, bundle calories "500" with measure kcal put "500" plus the kcal short
        // string in the kilocalories row, and the food's kilojoule value in the other row. With
        // any other measure, the entered value with its unit goes in the kilojoules row and the
        // food's kcal value in the kilocalories row.
        setRowText(v, ViewIds.kilojoulesValue, if (isStoredInCalories) food.getKjsValue(context) else kcals)
        setRowText(v, ViewIds.kilocaloriesValue, if (isStoredInCalories) kcals else food.getKcalValue(context))
        setRowText(v, ViewIds.proteinValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.protein))
        setRowText(v, ViewIds.totalFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.totalFat))
        setRowText(v, ViewIds.saturatedFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.saturatedFat))
        setRowText(v, ViewIds.transFatValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.transFat))
        setRowText(v, ViewIds.cholesterolValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.cholesterol))
        setRowText(v, ViewIds.carbohydrateValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.carbohydrate))
        setRowText(v, ViewIds.sugarValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.sugar))
        // With isUsingSalt true, the sodium row shows the bundle's salt fact; otherwise it shows
        // sodium.
        setRowText(v, ViewIds.sodiumValue, formatNutrientValue(nutritionFactsBundle, if (isUsingSalt) NutritionFact.salt else NutritionFact.sodium))
        setRowText(v, ViewIds.potassiumValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.potassium))
        setRowText(v, ViewIds.dietaryFiberValue, formatNutrientValue(nutritionFactsBundle, NutritionFact.fiber))
        bindPolyunsaturatedFat(v, nutritionFactsBundle, changedFields)
        bindMonounsaturatedFat(v, nutritionFactsBundle, changedFields)
        setupPercentTexts(v, food)
    }

    /**
     * Non-preview international fill. Rows are rebuilt for the market on every call, then filled
     * from the stored food. Saturated and polyunsaturated fat are hidden when their value is "-".
     */
    private suspend fun initInternationalVersionOfPanel(v: View, market: NFPSupportedMarket, context: Context) {
        constructAppropriateInternationalLayout(market, context)
        setRowText(v, ViewIds.portionAmount, food.getPortionAmountWithUnit(context))
        setRowText(v, ViewIds.kilojoulesValue, food.getKjsValue(context))
        setRowText(v, ViewIds.kilocaloriesValue, food.getKcalValue(context))
        setRowText(v, ViewIds.totalFatValue, food.getTotalFatValue(context))

        // Compares against the literal "-" and not the dash placeholder. The getter is called once
        // for the check and again for the text.
        setSaturatedFatVisibility(v, "-" != food.getSaturatedFatValue(context))
        if ("-" != food.getSaturatedFatValue(context)) {
            setRowText(v, ViewIds.saturatedFatValue, food.getSaturatedFatValue(context))
        }

        // Uses the polyunsaturated-fat getter to drive setVitaminKVisibility, which toggles the
        // polyunsaturated-fat label and value.
        setVitaminKVisibility(v, "-" != food.getPolyunsaturatedFatValue(context))
        if ("-" != food.getPolyunsaturatedFatValue(context)) {
            setRowText(v, ViewIds.polyunsaturatedFatValue, food.getPolyunsaturatedFatValue(context))
        }

        // The remaining rows are written unconditionally. Ids absent from the market's rows are
        // skipped by setRowText.
        setRowText(v, ViewIds.transFatValue, food.getTransFatValue(context))
        setRowText(v, ViewIds.monounsaturatedFatValue, food.getMonounsaturatedValue(context))
        setRowText(v, ViewIds.carbohydrateValue, food.getCarbsValue(context))
        setRowText(v, ViewIds.sugarValue, food.getSugarValue(context))
        setRowText(v, ViewIds.dietaryFiberValue, food.getFiberValue(context))
        setRowText(v, ViewIds.proteinValue, food.getProteinValue(context))
        setRowText(v, ViewIds.sodiumValue, food.getSodiumValue(context))
        setRowText(v, ViewIds.cholesterolValue, food.getCholesterolValue(context))
        setRowText(v, ViewIds.potassiumValue, food.getPotassiumValue(context, potassiumUnits))
    }

    /**
     * Non-preview EU fill from the stored food. Mandatory rows are written directly, and the
     * optional rows go through the placeholder-hiding helpers.
     */
    private suspend fun initEUVersionOfPanel(v: View) {
        setRowText(v, ViewIds.portionAmount, food.getPortionAmountWithUnit(context))
        setRowText(v, ViewIds.kilojoulesValue, food.getKjsValue(context))
        setRowText(v, ViewIds.kilocaloriesValue, food.getKcalValue(context))
        setRowText(v, ViewIds.totalFatValue, food.getTotalFatValue(context))
        setRowText(v, ViewIds.saturatedFatValue, food.getSaturatedFatValue(context))
        setRowText(v, ViewIds.carbohydrateValue, food.getCarbsValue(context))
        setRowText(v, ViewIds.sugarValue, food.getSugarValue(context))
        setRowText(v, ViewIds.proteinValue, food.getProteinValue(context))
        // The EU layout's sodium row is filled with the salt value, matching the salt flag used by
        // the EU preview.
        setRowText(v, ViewIds.sodiumValue, food.getSaltValue(context))
        // The optional rows are set in this order: trans fat, polyunsaturated fat, monounsaturated
        // fat, fiber, cholesterol, then potassium. Potassium goes last, so its visibility wins for
        // the cholesterol divider that both helpers toggle.
        setTransFatValue(v, food.getTransFatValue(context))
        setPolyunsaturatedValue(v, food.getPolyunsaturatedFatValue(context))
        setMonounsaturatedValue(v, food.getMonounsaturatedValue(context))
        setFiberValue(v, food.getFiberValue(context))
        setCholesterolValue(v, food.getCholesterolValue(context))
        setPotassiumValue(v, food.getPotassiumValue(context, potassiumUnits))

        setupPercentTexts(v, food)
    }

    /**
     * Non-preview Canada fill. Only polyunsaturated and monounsaturated fat can be hidden; every
     * other row is written even when its value is a placeholder.
     */
    private suspend fun initCAVersionOfPanel(v: View) {
        setRowText(v, ViewIds.portionAmount, food.getPortionAmountWithUnit(context))
        setRowText(v, ViewIds.caloriesValue, food.getKcalValue(context))
        setRowText(v, ViewIds.proteinValue, food.getProteinValue(context))
        setRowText(v, ViewIds.totalFatValue, food.getTotalFatValue(context))
        setRowText(v, ViewIds.saturatedFatValue, food.getSaturatedFatValue(context))
        // Polyunsaturated and monounsaturated fat go through the placeholder helpers, so a dash
        // value hides these rows instead of showing a dash.
        setPolyunsaturatedValue(v, food.getPolyunsaturatedFatValue(context))
        setMonounsaturatedValue(v, food.getMonounsaturatedValue(context))
        setRowText(v, ViewIds.cholesterolValue, food.getCholesterolValue(context))
        setRowText(v, ViewIds.carbohydrateValue, food.getCarbsValue(context))
        setRowText(v, ViewIds.sugarValue, food.getSugarValue(context))
        setRowText(v, ViewIds.sodiumValue, food.getSodiumValue(context))
        setRowText(v, ViewIds.potassiumValue, food.getPotassiumValue(context, potassiumUnits))
        setRowText(v, ViewIds.dietaryFiberValue, food.getDietaryFiberValue(context))
        setRowText(v, ViewIds.transFatValue, food.getTransFatValue(context))

        setupPercentTexts(v, food)
    }

    /**
     * Non-preview US fill. Most rows are written directly. Vitamins A and C and the two
     * unsaturated fats are hidden when their value is the dash placeholder, and percentages come
     * from the stored food and units.
     */
    private suspend fun initUSVersionOfPanel(v: View) {
        setRowText(v, ViewIds.portionAmount, food.getPortionAmountWithUnit(context))
        setRowText(v, ViewIds.caloriesValue, food.getKcalValue(context))
        setRowText(v, ViewIds.proteinValue, food.getProteinValue(context))
        setRowText(v, ViewIds.totalFatValue, food.getTotalFatValue(context))
        setRowText(v, ViewIds.saturatedFatValue, food.getSaturatedFatValue(context))
        setRowText(v, ViewIds.cholesterolValue, food.getCholesterolValue(context))
        setRowText(v, ViewIds.carbohydrateValue, food.getCarbsValue(context))
        setRowText(v, ViewIds.sugarValue, food.getSugarValue(context))
        setRowText(v, ViewIds.sodiumValue, food.getSodiumValue(context))
        setRowText(v, ViewIds.potassiumValue, food.getPotassiumValue(context, potassiumUnits))
        setRowText(v, ViewIds.dietaryFiberValue, food.getDietaryFiberValue(context))

        // Calcium, iron and vitamin D values are converted with the units stored by init, the same
        // units used by their percent texts.
        setRowText(v, ViewIds.calciumValue, food.getCalciumValue(context, calciumUnits))
        setRowText(v, ViewIds.ironValue, food.getIronValue(context, ironUnits))
        setRowText(v, ViewIds.transFatValue, food.getTransFatValue(context))
        setRowText(v, ViewIds.addedSugarsValue, food.getAddedSugarsValue(context))
        setRowText(v, ViewIds.vitaminDValue, food.getVitaminDvalue(context, vitaminDUnits))

        // Vitamin A is shown and written only when its value differs from the dash placeholder;
        // otherwise its label and divider are hidden and the text is left as it was.
        setVitaminAVisibility(v, RecipeJournalEntry.dashPlaceholder() != food.getVitaminAvalue(context))
        if (RecipeJournalEntry.dashPlaceholder() != food.getVitaminAvalue(context)) {
            setRowText(v, ViewIds.vitaminAValue, food.getVitaminAvalue(context))
        }
        setVitaminCVisibility(v, RecipeJournalEntry.dashPlaceholder() != food.getVitaminCvalue(context))
        if (RecipeJournalEntry.dashPlaceholder() != food.getVitaminCvalue(context)) {
            // Looks the view up on the panel itself rather than on v. The two are the same because
            // every caller passes this panel. Unlike setRowText, this lookup is not null-checked.
            findViewById<TextView>(ViewIds.vitaminCValue).text = food.getVitaminCvalue(context) as? String
        }

        // The unsaturated fats are set after the vitamins, and each is hidden on its own when its
        // value is the dash placeholder.
        setPolyunsaturatedValue(v, food.getPolyunsaturatedFatValue(context))
        setMonounsaturatedValue(v, food.getMonounsaturatedValue(context))

        setupPercentTexts(v, food)
    }

    /**
     * Monounsaturated fat in the preview follows the same rule as polyunsaturated fat: shown with
     * a formatted value when the bundle has text or MONOUNSATURATED_FAT is listed as changed.
     */
    private fun bindMonounsaturatedFat(v: View, bundle: NutritionFactsBundle, changedFields: List<NFPField>) {
        val monoFatFact = NutritionFact.monounsaturatedFat
        val monoFatText = bundle.getNutritionString(monoFatFact)
        setMonounsaturatedVisibility(v, monoFatText.isNotEmpty() ||
            changedFields.contains(NFPField.MONOUNSATURATED_FAT))
        if (monoFatText.isNotEmpty() ||
            changedFields.contains(NFPField.MONOUNSATURATED_FAT)) {
            setRowText(v, ViewIds.monounsaturatedFatValue, formatNutrientValue(bundle, monoFatFact))
        }
    }

    /**
     * Returns the dash placeholder for an empty value. Otherwise it appends the measure's short
     * string, or nothing if the bundle has no measure. For example, a value of "12" with a short
     * string of "g" gives "12g".
     */
    private fun formatNutrientValue(bundle: NutritionFactsBundle, fact: NutritionFact): String {
        val value = bundle.getNutritionString(fact)
        if (value.isEmpty()) return RecipeJournalEntry.dashPlaceholder()
        val measure = bundle.getMeasure(fact)
        val measureStr = measure?.toShortString(context)
        return value + (measureStr ?: "")
    }
}
