/*
 * Shows one day of a weekly meal plan as a FlexibleAdapter list row: a day title, the day's energy
 * and macro totals and, for each of ten meal types, a label, an energy value and food names. The
 * item holds the plan, the enabled meal types, the day and a highlight flag. On bind it hands the
 * day and meal types to its view holder, sets the title, then launches a coroutine in the shared
 * scope that fills the body from the plan. The holder looks up its views once at creation and
 * keeps the last plan it was given. A tap on a meal row passes that plan to the adapter's entries
 * dialog, together with the meal type, the day and the energy column. Item identity rests on the
 * day alone.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.widget.Space
import android.widget.TextView

import com.selrobex.android.MealSummary
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.NutritionTotals
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerDetailAdapter
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerCalendarAdapter
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragment
import com.selrobex.android.util.Utils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import app.factories.WidgetComponentProvider

import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One row per day of the plan. mealPlan is a var so setMealPlan can replace it, and it may be
 * null: binds then skip the body section. enabledMealType decides which meal lines may show, and
 * isHighlighted switches the energy divider and trailing space.
 */
class MealPlannerDetailMealRowItem(
    private var mealPlan: MealPlan?,
    private val enabledMealType: List<MealType>,
    val dayOfWeek: Int,
    private val isHighlighted: Boolean,
    private val coroutineScope: CoroutineScope
) : AbstractFlexibleItem<MealPlannerDetailMealRowItem.DetailMealRowViewHolder>() {
    // Item identity derived from the day of week; used by equals and hashCode
    private val itemHash = -50 * dayOfWeek

    /**
     * The holder's init looks up every id it needs in this one layout, so any id it expects has to
     * exist here or that view stays null.
     */
    override fun getLayoutRes(): Int {
        return LayoutIds.meal_planner_detail_meal_row
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): DetailMealRowViewHolder {
        // The cast throws if mealPlan is null when the holder is created. This is the only place
        // the non-null plan is required. The holder keeps this plan for its entries dialog until
        // a later bind hands it the item's current plan.
        return DetailMealRowViewHolder(view, adapter, mealPlan as MealPlan, coroutineScope)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: DetailMealRowViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindMealRow(adapter, holder, position, payloads)
    }

    /**
     * The order matters. setDayOfWeek runs first because updateTitle and the later
     * updateBodySection both read the holder's dayOfWeek field. setEnabledMealTypes runs before
     * the launch so the coroutine finds the meal types already stored on the holder.
     */
    fun bindMealRow(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: DetailMealRowViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        holder.setDayOfWeek(dayOfWeek)
        holder.updateTitle()
        holder.setEnabledMealTypes(enabledMealType)
        // updateBodySection is suspend, so the body is filled inside coroutineScope rather than
        // inline. When mealPlan is null the coroutine does nothing, and the body keeps whatever
        // this holder showed at its previous bind.
        coroutineScope.launch {
            mealPlan?.let {
                holder.updateBodySection(it, isHighlighted)
            }
        }
    }

    /**
     * Caches every view of the row and turns a plan into text and visibility. The plan passed in
     * at creation is replaced by each updateBodySection, and onDayClicked reads whichever plan was
     * stored last.
     */
    class DetailMealRowViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<*>>, private var mealPlan: MealPlan,
        private val coroutineScope: CoroutineScope
    ) :
        BaseMealPlannerViewHolder(view, adapter) {
        /**
         * Stays 0 until the first setDayOfWeek. The value is passed as-is to Calendar, to the
         * plan's day lookups and to the entries dialog; only the intent extras use a normalized
         * copy.
         */
        private var dayOfWeek: Int = 0

        /**
         * All view fields are nullable because findViewById returns null for an id the inflated
         * layout lacks. Most uses go through ?. or an explicit null check.
         */
        private var titleText: TextView? = null
        private var energyText: TextView? = null
        private var macrosText: TextView? = null
        private var preBreakfastLabelText: TextView? = null
        private var breakfastLabelText: TextView? = null
        private var secondBreakfastLabelText: TextView? = null
        private var elevensesLabelText: TextView? = null
        private var lunchLabelText: TextView? = null
        private var afternoonTeaLabelText: TextView? = null
        private var teaLabelText: TextView? = null
        private var dinnerLabelText: TextView? = null
        private var supperLabelText: TextView? = null
        private var otherLabelText: TextView? = null
        private var preBreakfastEnergyText: TextView? = null
        private var breakfastEnergyText: TextView? = null
        private var secondBreakfastEnergyText: TextView? = null
        private var elevensesEnergyText: TextView? = null
        private var lunchEnergyText: TextView? = null
        private var afternoonTeaEnergyText: TextView? = null
        private var teaEnergyText: TextView? = null
        private var dinnerEnergyText: TextView? = null
        private var supperEnergyText: TextView? = null
        private var otherEnergyText: TextView? = null
        private var preBreakfastFoodsText: TextView? = null
        private var breakfastFoodsText: TextView? = null
        private var secondBreakfastFoodsText: TextView? = null
        private var elevensesFoodsText: TextView? = null
        private var lunchFoodsText: TextView? = null
        private var afternoonTeaFoodsText: TextView? = null
        private var teaFoodsText: TextView? = null
        private var dinnerFoodsText: TextView? = null
        private var supperFoodsText: TextView? = null
        private var otherFoodsText: TextView? = null
        private var energyDivider: View? = null
        private var leadingSpace: Space? = null
        private var trailingSpace: Space? = null
        private var emptyViewTop: View? = null
        private var emptyViewBottom: View? = null

        /**
         * Row views are the tap targets for each meal type. addFoodButton opens the food search
         * instead.
         */
        private var addFoodButton: View? = null
        private var preBreakfastRow: View? = null
        private var breakfastRow: View? = null
        private var secondBreakfastRow: View? = null
        private var elevensesRow: View? = null
        private var lunchRow: View? = null
        private var afternoonTeaRow: View? = null
        private var teaRow: View? = null
        private var dinnerRow: View? = null
        private var supperRow: View? = null
        private var otherRow: View? = null

        /**
         * Each meal's divider is shown only when that meal's foods include a recipe, and the
         * meal's food text padding changes with it.
         */
        private var preBreakfastDivider: View? = null
        private var breakfastDivider: View? = null
        private var secondBreakfastDivider: View? = null
        private var elevensesDivider: View? = null
        private var lunchDivider: View? = null
        private var afternoonTeaDivider: View? = null
        private var teaDivider: View? = null
        private var dinnerDivider: View? = null
        private var supperDivider: View? = null
        private var otherDivider: View? = null

        init {
            // The lookups run once per holder, so recycled binds reuse these references instead of
            // searching the view tree again.
            titleText = view.findViewById(IdResources.titleText)
            energyText = view.findViewById(IdResources.energyText)
            macrosText = view.findViewById(IdResources.macrosText)
            preBreakfastLabelText = view.findViewById(IdResources.preBreakfastLabelText)
            breakfastLabelText = view.findViewById(IdResources.breakfastLabelText)
            secondBreakfastLabelText = view.findViewById(IdResources.secondBreakfastLabelText)
            elevensesLabelText = view.findViewById(IdResources.elevensesLabelText)
            lunchLabelText = view.findViewById(IdResources.lunchLabelText)
            afternoonTeaLabelText = view.findViewById(IdResources.afternoonTeaLabelText)
            teaLabelText = view.findViewById(IdResources.teaLabelText)
            dinnerLabelText = view.findViewById(IdResources.dinnerLabelText)
            supperLabelText = view.findViewById(IdResources.supperLabelText)
            otherLabelText = view.findViewById(IdResources.otherLabelText)
            preBreakfastEnergyText = view.findViewById(IdResources.preBreakfastEnergyText)
            breakfastEnergyText = view.findViewById(IdResources.breakfastEnergyText)
            secondBreakfastEnergyText = view.findViewById(IdResources.secondBreakfastEnergyText)
            elevensesEnergyText = view.findViewById(IdResources.elevensesEnergyText)
            lunchEnergyText = view.findViewById(IdResources.lunchEnergyText)
            afternoonTeaEnergyText = view.findViewById(IdResources.afternoonTeaEnergyText)
            teaEnergyText = view.findViewById(IdResources.teaEnergyText)
            dinnerEnergyText = view.findViewById(IdResources.dinnerEnergyText)
            supperEnergyText = view.findViewById(IdResources.supperEnergyText)
            otherEnergyText = view.findViewById(IdResources.otherEnergyText)
            preBreakfastFoodsText = view.findViewById(IdResources.preBreakfastFoodsText)
            breakfastFoodsText = view.findViewById(IdResources.breakfastFoodsText)
            secondBreakfastFoodsText = view.findViewById(IdResources.secondBreakfastFoodsText)
            elevensesFoodsText = view.findViewById(IdResources.elevensesFoodsText)
            lunchFoodsText = view.findViewById(IdResources.lunchFoodsText)
            afternoonTeaFoodsText = view.findViewById(IdResources.afternoonTeaFoodsText)
            teaFoodsText = view.findViewById(IdResources.teaFoodsText)
            dinnerFoodsText = view.findViewById(IdResources.dinnerFoodsText)
            supperFoodsText = view.findViewById(IdResources.supperFoodsText)
            otherFoodsText = view.findViewById(IdResources.otherFoodsText)
            energyDivider = view.findViewById(IdResources.energyDivider)
            leadingSpace = view.findViewById(IdResources.leadingSpace)
            trailingSpace = view.findViewById(IdResources.trailingSpace)
            emptyViewTop = view.findViewById(IdResources.emptyViewTop)
            emptyViewBottom = view.findViewById(IdResources.emptyViewBottom)
            preBreakfastRow = view.findViewById(IdResources.preBreakfastRow)
            breakfastRow = view.findViewById(IdResources.breakfastRow)
            secondBreakfastRow = view.findViewById(IdResources.secondBreakfastRow)
            elevensesRow = view.findViewById(IdResources.elevensesRow)
            lunchRow = view.findViewById(IdResources.lunchRow)
            afternoonTeaRow = view.findViewById(IdResources.afternoonTeaRow)
            teaRow = view.findViewById(IdResources.teaRow)
            dinnerRow = view.findViewById(IdResources.dinnerRow)
            supperRow = view.findViewById(IdResources.supperRow)
            otherRow = view.findViewById(IdResources.otherRow)
            addFoodButton = view.findViewById(IdResources.addFoodButton)
            preBreakfastDivider = view.findViewById(IdResources.preBreakfastDivider)
            breakfastDivider = view.findViewById(IdResources.breakfastDivider)
            secondBreakfastDivider = view.findViewById(IdResources.secondBreakfastDivider)
            elevensesDivider = view.findViewById(IdResources.elevensesDivider)
            lunchDivider = view.findViewById(IdResources.lunchDivider)
            afternoonTeaDivider = view.findViewById(IdResources.afternoonTeaDivider)
            teaDivider = view.findViewById(IdResources.teaDivider)
            dinnerDivider = view.findViewById(IdResources.dinnerDivider)
            supperDivider = view.findViewById(IdResources.supperDivider)
            otherDivider = view.findViewById(IdResources.otherDivider)

            // All ten meal rows share onRowClicked, which tells the meals apart only by the
            // clicked view's id. The add-food button goes to openFoodPicker instead.
            preBreakfastRow?.setOnClickListener { onRowClicked(it) }
            breakfastRow?.setOnClickListener { onRowClicked(it) }
            secondBreakfastRow?.setOnClickListener { onRowClicked(it) }
            elevensesRow?.setOnClickListener { onRowClicked(it) }
            lunchRow?.setOnClickListener { onRowClicked(it) }
            afternoonTeaRow?.setOnClickListener { onRowClicked(it) }
            teaRow?.setOnClickListener { onRowClicked(it) }
            dinnerRow?.setOnClickListener { onRowClicked(it) }
            supperRow?.setOnClickListener { onRowClicked(it) }
            otherRow?.setOnClickListener { onRowClicked(it) }
            addFoodButton?.setOnClickListener { openFoodPicker(it) }
        }

        fun setDayOfWeek(dayOfWeek: Int) {
            this.dayOfWeek = dayOfWeek
        }

        fun setEnabledMealTypes(enabledMealType: List<MealType>) {
            this.enabledMealTypes = enabledMealType
        }

        /**
         * While this is null, updateBodySectionFoodsText skips every meal line, so their text
         * stays as it was. bindMealRow sets it before each body update.
         */
        private var enabledMealTypes: List<MealType>? = null

        /**
         * Stores the plan, toggles the whole body on whether the plan has this day, picks kJ or
         * kcal, and fills the totals and meal lines only for a present day. The two empty views
         * end up hidden in every case.
         */
        internal suspend fun updateBodySection(mealPlan: MealPlan, isHighlighted: Boolean) {
            val context = contentView.context
            // Kept so a later row tap opens the entries dialog on this plan rather than on the one
            // from holder creation.
            this.mealPlan = mealPlan

            // For example, if isDayMissing(3) is true for the plan, isVisible is false, so
            // updateVisibility makes every label, energy and food text GONE for that day.
            val isVisible = !mealPlan.isDayMissing(dayOfWeek)
            updateVisibility(isVisible, isHighlighted)

            // The kilojoule setting is the default. When the current hero nutrient counts as
            // energy, the marker decides instead. Example: isKilojoules true but marker
            // JournalColumn.Energy gives false, so kcal are shown.
            var isEnergyInKJ =
                WidgetComponentProvider().getUtilityHelper(context)
                    .isKilojoules(context)
            val energyMarker = WidgetComponentProvider().getUtilityHelper(context)
                .getMealPlannerHeroNutrient(context)
            if(WidgetComponentProvider().getUtilityHelper(context).isCurrentHeroNutrientCalssifiedAsEnegry(context))
            {
                isEnergyInKJ = JournalColumn.KiloJoules == energyMarker
            }

            // For a missing day nothing below runs. The old text stays in the views but has just
            // been hidden.
            if (isVisible) {
                val nutritionTotals = mealPlan.getNutrientsForDay(dayOfWeek)
                updateBodySectionNutritionText(context, nutritionTotals, isEnergyInKJ)

                // MealSummary collects this day's entries and exposes calories, names and a recipe
                // flag per meal type, which updateBodySectionFoodsText reads.
                val mealSummary = MealSummary().apply {
                    addEntries(mealPlan.getEntriesForDayIndex(dayOfWeek))
                }
                updateBodySectionFoodsText(mealSummary, enabledMealTypes, isEnergyInKJ)
            }

            // Runs whether or not the day is present, so neither empty view is visible after an
            // update.
            emptyViewTop?.visibility = View.GONE
            emptyViewBottom?.visibility = View.GONE
        }

        /**
         * The title shows the weekday formatted with the pattern from the EEEE string resource. It
         * reads the holder's dayOfWeek, so it must follow setDayOfWeek.
         */
        fun updateTitle() {
            val dayCalendar = Calendar.getInstance()
            // Setting DAY_OF_WEEK uses Calendar's numbering, with SUNDAY as 1 through SATURDAY as
            // 7, and moves the current date to that weekday. The formatted text therefore follows
            // dayOfWeek.
            dayCalendar[Calendar.DAY_OF_WEEK] = dayOfWeek
            titleText?.let {
                it.text =
                    DateFormat.format(it.context.getString(StringIds.EEEE), dayCalendar)
            }
        }

        /**
         * Shows or hides the header totals and all per-meal texts together. When the day is
         * visible, constructEachMealTypeFoodText then re-decides each meal line, and the header
         * energy text, one by one. The title, the row views, the meal dividers and the add button
         * are not touched here.
         */
        private fun updateVisibility(isVisible: Boolean, isHighlighted: Boolean) {
            val visibleOrGone = if (isVisible) View.VISIBLE else View.GONE

            energyText?.visibility = visibleOrGone
            macrosText?.visibility = visibleOrGone
            preBreakfastLabelText?.visibility = visibleOrGone
            breakfastLabelText?.visibility = visibleOrGone
            secondBreakfastLabelText?.visibility = visibleOrGone
            elevensesLabelText?.visibility = visibleOrGone
            lunchLabelText?.visibility = visibleOrGone
            afternoonTeaLabelText?.visibility = visibleOrGone
            teaLabelText?.visibility = visibleOrGone
            dinnerLabelText?.visibility = visibleOrGone
            supperLabelText?.visibility = visibleOrGone
            otherLabelText?.visibility = visibleOrGone
            preBreakfastEnergyText?.visibility = visibleOrGone
            breakfastEnergyText?.visibility = visibleOrGone
            secondBreakfastEnergyText?.visibility = visibleOrGone
            elevensesEnergyText?.visibility = visibleOrGone
            lunchEnergyText?.visibility = visibleOrGone
            afternoonTeaEnergyText?.visibility = visibleOrGone
            teaEnergyText?.visibility = visibleOrGone
            dinnerEnergyText?.visibility = visibleOrGone
            supperEnergyText?.visibility = visibleOrGone
            otherEnergyText?.visibility = visibleOrGone
            preBreakfastFoodsText?.visibility = visibleOrGone
            breakfastFoodsText?.visibility = visibleOrGone
            secondBreakfastFoodsText?.visibility = visibleOrGone
            elevensesFoodsText?.visibility = visibleOrGone
            lunchFoodsText?.visibility = visibleOrGone
            afternoonTeaFoodsText?.visibility = visibleOrGone
            teaFoodsText?.visibility = visibleOrGone
            dinnerFoodsText?.visibility = visibleOrGone
            supperFoodsText?.visibility = visibleOrGone
            otherFoodsText?.visibility = visibleOrGone

            // INVISIBLE rather than GONE keeps the divider's space in the layout. It follows only
            // isHighlighted, even for a missing day.
            energyDivider?.visibility = if (isHighlighted) View.VISIBLE else View.INVISIBLE
            // trailingSpace is the opposite of the highlight: present for normal rows and removed
            // for the highlighted one.
            trailingSpace?.visibility = if (!isHighlighted) View.VISIBLE else View.GONE
            leadingSpace?.visibility = visibleOrGone
        }

        /**
         * Maps each of the ten row ids to its meal type. Any other id throws
         * IllegalStateException, but only these ten rows register onRowClicked.
         */
        private fun mealTypeForViewId(viewId: Int): MealType {
            return when (viewId) {
                IdResources.preBreakfastRow -> MealType.PreBreakfast
                IdResources.breakfastRow -> MealType.Breakfast
                IdResources.secondBreakfastRow -> MealType.SecondBreakfast
                IdResources.elevensesRow -> MealType.Elevenses
                IdResources.lunchRow -> MealType.Lunch
                IdResources.afternoonTeaRow -> MealType.AfternoonTea
                IdResources.teaRow -> MealType.Tea
                IdResources.dinnerRow -> MealType.Dinner
                IdResources.supperRow -> MealType.Supper
                IdResources.otherRow -> MealType.Other
                else -> throw IllegalStateException("Unknown id")
            }
        }

        /**
         * mAdapter must implement MealPlannerFragment.FragmentProvider, or the cast throws
         * ClassCastException. The clicked view is not used.
         */
        private fun openFoodPicker(view: View) {
            val fragment = (mAdapter as MealPlannerFragment.FragmentProvider).fragment
            // The search screen gets an Intent with no extras, so it receives no meal type or day
            // from this row.
            val intent = Intent()
            fragment.goToSearchScreen(intent)
        }

        /**
         * The energy column comes from the kilojoule setting, overridden by the energy marker
         * when it is enabled. Only the right and left list adapters are handled; with any other
         * adapter a click does nothing.
         */
        private fun onDayClicked(mealType: MealType) {
            coroutineScope.launch {
                var isEnergyInKJ =
                    WidgetComponentProvider().getUtilityHelper(itemView.context)
                        .isKilojoules(itemView.context)
                if (WidgetComponentProvider().getUtilityHelper(itemView.context).isCurrentHeroNutrientCalssifiedAsEnegry(itemView.context)) {
                    isEnergyInKJ = JournalColumn.KiloJoules == WidgetComponentProvider().getUtilityHelper(itemView.context)
                        .getMealPlannerHeroNutrient(itemView.context)
                }
                // Copying mAdapter into a local val lets the is-checks below smart-cast it to each
                // adapter type.
                val adapter = mAdapter
                if (adapter is MealPlannerCalendarAdapter) {
                    // The normalized day goes only into the intent extras. showEntriesDialog below
                    // receives the raw dayOfWeek.
                    val wrappedDayOfWeek = Utils.normalizeDayOfWeek(dayOfWeek)
                    val intent = Intent()
                    intent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                    intent.putExtra("meal_plan_day_of_week", wrappedDayOfWeek)
                    intent.putExtra("meal_plan_is_from_meal_plan", true)
                    intent.putExtra(
                        "result_receiver_meal_plan_result_receiver",
                        adapter.getAddedFoodResultReceiver()
                    )

                    // mealPlan is the holder's field, meaning the plan from the latest
                    // updateBodySection, or the creation plan if none has run yet.
                    adapter.showEntriesDialog(mealPlan, mealType, dayOfWeek, if(isEnergyInKJ) JournalColumn.KiloJoules else JournalColumn.Energy)
                } else if (adapter is MealPlannerDetailAdapter) {
                    val wrappedDayOfWeek = Utils.normalizeDayOfWeek(dayOfWeek)
                    val intent = Intent()
                    intent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                    intent.putExtra("meal_plan_day_of_week", wrappedDayOfWeek)
                    intent.putExtra("meal_plan_is_from_meal_plan", true)
                    intent.putExtra(
                        "result_receiver_meal_plan_result_receiver",
                        adapter.getAddedFoodResultReceiver()
                    )

                    adapter.showEntriesDialog(mealPlan, mealType, dayOfWeek, if(isEnergyInKJ) JournalColumn.KiloJoules else JournalColumn.Energy)
                }
            }
        }

        /**
         * A null view is ignored. Otherwise the view's id alone picks the meal type for the
         * dialog.
         */
        private fun onRowClicked(view: View?) {
            if (view == null) {
                return
            }
            onDayClicked(mealTypeForViewId(view.id))
        }

        /**
         * Fills one meal line: visibility, label, energy text, food padding, divider and food
         * names. Every call also sets the shared header energyText's visibility, so the last of
         * the ten calls made decides it.
         */
        private suspend fun constructEachMealTypeFoodText(
            mealLabelText: TextView, mealCalText: TextView,
            mealFoodText: TextView, mealCal: Double,
            mealFood: String?,
            mealType: MealType,
            enabledMealTypes: List<MealType>,
            isEnergyInKJ: Boolean,
            hasRecipeInFoods: Boolean,
            divider: View
        ) {
            // TextUtils.isEmpty is true for both null and "", so a meal with no names is hidden.
            val isFoodEmpty = TextUtils.isEmpty(mealFood)
            val isMealEnabled = enabledMealTypes.contains(mealType)

            // A meal shows only if it has food names and is in enabledMealTypes. Example: Lunch
            // names present but Lunch not enabled gives GONE for all three texts.
            val visibility =
                if (isFoodEmpty || !isMealEnabled) View.GONE else View.VISIBLE
            mealLabelText.visibility = visibility
            mealCalText.visibility = visibility
            mealFoodText.visibility = visibility

            val context = mealLabelText.context
            // The label is written even when the line is hidden, so it is current if the meal
            // later becomes visible.
            mealLabelText.text = mealType.toString(context)

            val isMarkerEnabled =
                WidgetComponentProvider().getUtilityHelper(context)
                    .isCurrentHeroNutrientCalssifiedAsEnegry(context)
            // When the hero nutrient is not energy-classed, the per-meal energy is blanked and the
            // header energy is made INVISIBLE. This overrides what updateVisibility set.
            if (!isMarkerEnabled) {
                mealCalText.text = ""

                energyText?.visibility = View.INVISIBLE
            } else {
                var calorie = mealCal
                // mealCal is converted with EnergyMeasure.toKilojoules only when isEnergyInKJ.
                // Otherwise it is printed as given.
                if (isEnergyInKJ) calorie = EnergyMeasure.toKilojoules(mealCal)
                mealCalText.text = Utils.printAmount(
                    context, calorie, 0
                )

                energyText?.visibility = View.VISIBLE
            }


            // With a recipe in the meal the food text loses its left padding and the divider
            // shows. Without one the text gets 16dp of left padding and the divider is removed.
            // Top, right and bottom padding are kept.
            if (hasRecipeInFoods) {
                mealFoodText.setPadding(
                    0,
                    mealFoodText.paddingTop,
                    mealFoodText.paddingRight,
                    mealFoodText.paddingBottom
                )
                divider.visibility = View.VISIBLE
            } else {
                mealFoodText.setPadding(
                    UIUtils.dpToPx(context, 16), mealFoodText.paddingTop,
                    mealFoodText.paddingRight,
                    mealFoodText.paddingBottom
                )
                divider.visibility = View.GONE
            }

            // Set last and unconditionally. A null mealFood leaves the view empty, and that line
            // is already GONE.
            mealFoodText.text = mealFood
        }

        /**
         * Runs the same fill for the ten meals in row order, PreBreakfast to Other. Each step
         * feeds that meal's calories, names and recipe flag from mealSummary.
         */
        private suspend fun updateBodySectionFoodsText(
            mealSummary: MealSummary,
            enabledMealTypes: List<MealType>?,
            isEnergyInKJ: Boolean
        ) {
            // Each meal is filled only when its label, energy and food views exist and
            // enabledMealTypes is set. Its divider is taken with !!, so the layout must contain it
            // or this throws NullPointerException.
            if (preBreakfastLabelText != null && preBreakfastEnergyText != null
                && preBreakfastFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    preBreakfastLabelText!!, preBreakfastEnergyText!!,
                    preBreakfastFoodsText!!, mealSummary.getPreBreakfastCalories(),
                    mealSummary.getPreBreakfastNames(),
                    MealType.PreBreakfast,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasPreBreakfastRecipe(),
                    preBreakfastDivider!!
                )
            }

            if (breakfastLabelText != null && breakfastEnergyText != null
                && breakfastFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    breakfastLabelText!!, breakfastEnergyText!!,
                    breakfastFoodsText!!, mealSummary.getBreakfastCalories(),
                    mealSummary.getBreakfastNames(),
                    MealType.Breakfast,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasBreakfastRecipe(),
                    breakfastDivider!!
                )
            }

            if (secondBreakfastLabelText != null && secondBreakfastEnergyText != null
                && secondBreakfastFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    secondBreakfastLabelText!!, secondBreakfastEnergyText!!,
                    secondBreakfastFoodsText!!, mealSummary.getSecondBreakfastCalories(),
                    mealSummary.getSecondBreakfastNames(),
                    MealType.SecondBreakfast,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasSecondBreakfastRecipe(),
                    secondBreakfastDivider!!
                )
            }

            if (elevensesLabelText != null && elevensesEnergyText != null
                && elevensesFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    elevensesLabelText!!, elevensesEnergyText!!,
                    elevensesFoodsText!!, mealSummary.getElevensesCalories(),
                    mealSummary.getElevensesNames(),
                    MealType.Elevenses,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasElevensesRecipe(),
                    elevensesDivider!!
                )
            }

            if (lunchLabelText != null && lunchEnergyText != null
                && lunchFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    lunchLabelText!!, lunchEnergyText!!,
                    lunchFoodsText!!, mealSummary.getLunchCalories(), mealSummary.getLunchNames(),
                    MealType.Lunch,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasLunchRecipe(),
                    lunchDivider!!
                )
            }

            if (afternoonTeaLabelText != null && afternoonTeaEnergyText != null
                && afternoonTeaFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    afternoonTeaLabelText!!, afternoonTeaEnergyText!!,
                    afternoonTeaFoodsText!!, mealSummary.getAfternoonTeaCalories(),
                    mealSummary.getAfternoonTeaNames(),
                    MealType.AfternoonTea,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasAfternoonTeaRecipe(),
                    afternoonTeaDivider!!
                )
            }

            if (teaLabelText != null && teaEnergyText != null
                && teaFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    teaLabelText!!, teaEnergyText!!,
                    teaFoodsText!!, mealSummary.getTeaCalories(), mealSummary.getTeaNames(),
                    MealType.Tea,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasTeaRecipe(),
                    teaDivider!!
                )
            }

            if (dinnerLabelText != null && dinnerEnergyText != null
                && dinnerFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    dinnerLabelText!!, dinnerEnergyText!!,
                    dinnerFoodsText!!, mealSummary.getDinnerCalories(),
                    mealSummary.getDinnerNames(),
                    MealType.Dinner,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasDinnerRecipe(),
                    dinnerDivider!!
                )
            }

            if (supperLabelText != null && supperEnergyText != null
                && supperFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    supperLabelText!!, supperEnergyText!!,
                    supperFoodsText!!, mealSummary.getSupperCalories(), mealSummary.getSupperNames(),
                    MealType.Supper,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasSupperRecipe(),
                    supperDivider!!
                )
            }

            if (otherLabelText != null && otherEnergyText != null
                && otherFoodsText != null && enabledMealTypes != null
            ) {
                constructEachMealTypeFoodText(
                    otherLabelText!!, otherEnergyText!!,
                    otherFoodsText!!, mealSummary.getOtherCalories(), mealSummary.getOtherNames(),
                    MealType.Other,
                    enabledMealTypes,
                    isEnergyInKJ,
                    mealSummary.hasOtherRecipe(),
                    otherDivider!!
                )
            }
        }

        /**
         * Writes the day's header totals: the energy line with its unit label, and one macros
         * line.
         */
        private suspend fun updateBodySectionNutritionText(
            context: Context,
            nutritionTotals: NutritionTotals,
            isEnergyInKJ: Boolean
        ) {
            // getCaloriesIn receives the same unit flag, so the value matches the label chosen
            // below.
            val energy = nutritionTotals.getCaloriesIn(isEnergyInKJ)
            val energyValue = Utils.printNutritionValue(
                context,
                energy,
                AbstractJournalEntry().ENERGY_ENTRY_VALUE
            )

            // The text is the unit label from energyKilojoules or energyCalories, then ": ", then
            // the printed value.
            val valueWithUnit = context.getString(
                if (isEnergyInKJ) StringIds.energyKilojoules
                else StringIds.energyCalories
            ) + ": " + energyValue
            energyText?.text = valueWithUnit

            val fatValue = getValueStringWithUnitMeasure(
                context,
                nutritionTotals.fat, AbstractJournalEntry().FAT_ENTRY_VALUE
            )
            val carbValue = getValueStringWithUnitMeasure(
                context,
                nutritionTotals.carbohydrates, AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE
            )
            val proteinValue = getValueStringWithUnitMeasure(
                context,
                nutritionTotals.protein, AbstractJournalEntry().PROTEIN_ENTRY_VALUE
            )
            // Always in the order fat, carbohydrates, protein, joined by " | ". Each value is
            // formatted by getValueStringWithUnitMeasure with its entry-value key.
            macrosText?.text = "$fatValue | $carbValue | $proteinValue"
        }
    }

    /**
     * Only later binds see the new plan through bindMealRow, which also hands it to the holder
     * for its entries dialog.
     */
    fun setMealPlan(mealPlan: MealPlan) {
        this.mealPlan = mealPlan
    }

    /**
     * Only itemHash is compared, so two items for the same day are equal even when their plans or
     * highlight differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (!(other is MealPlannerDetailMealRowItem)) return false
        return itemHash == other.itemHash
    }

    /**
     * Consistent with equals. Example: dayOfWeek 2 gives -100, and days 1 to 7 give seven distinct
     * values.
     */
    override fun hashCode(): Int {
        return itemHash
    }

    companion object {
        private const val TAG = "MealPlannerCalendarTitleRowItem"
    }
}
