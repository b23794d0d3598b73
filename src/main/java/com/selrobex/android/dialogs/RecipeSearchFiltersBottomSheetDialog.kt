/*
 * Shows a bottom sheet of recipe search filters (four energy chips, four prep-and-cook-time chips,
 * and fat, carbohydrate and protein range sliders) and hands the result back to the target
 * fragment. onCreate loads earlier choices from the arguments into filterChoices. setupDialog
 * inflates the layout and then, inside a coroutine that first reads whether energy is shown in
 * kilojoules, wires the chips, sliders, labels and the apply button from that state. Chip
 * selection lives in each view's isSelected flag, and slider positions are step indexes from 0 to
 * 11. Tapping apply rebuilds filterChoices from the views, passes it to
 * FoodRecipeSearchResultListener and dismisses; the close view dismisses without sending anything.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.dto.DTOCaloriesPerServingChipModel
import com.selrobex.android.cores.core_network.dto.DTOCarbohydratePerPortionPercentChipModel
import com.selrobex.android.cores.core_network.dto.DTOFatPerPortionPercentChipModel
import com.selrobex.android.cores.core_network.dto.DTOPrepAndCookTimeMinutesChipModel
import com.selrobex.android.cores.core_network.dto.DTOProteinPerPortionPercentChipModel
import com.selrobex.android.ui.customviews.RangeSlider
import com.selrobex.android.ui.food_recipe_search.FoodRecipeSearchResultListener
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.google.android.material.slider.RangeSlider as MaterialRangeSlider

/**
 * The dialog object is cast to BottomSheetDialog in both onCreateDialog and setupBehaviorCallback,
 * so BaseBottomSheetDialog has to create one.
 */
class RecipeSearchFiltersBottomSheetDialog : BaseBottomSheetDialog() {

    /**
     * Shared filter state. onCreate replaces it from the arguments, refreshChipSelection and
     * restoreSliderValues read it to preset the views, and applyFilters clears and refills it
     * before delivering this same object. It stays an empty SearchFilters when no arguments are
     * given.
     */
    private var filterChoices = SearchFilters()

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contents = View.inflate(context, LayoutIds.A4, null)
        // After setContentView the inflated tree has a parent container. The following call gives
        // that container a transparent background, so only the layout's own background is drawn;
        // the cast assumes the parent is a View.
        dialog.setContentView(contents)

        (contents.parent as View).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        // Dismisses without calling applyFilters, so nothing reaches the target fragment and
        // changes made since opening are dropped.
        contents.findViewById<View>(ViewIds.d2).setOnClickListener {
            dismiss()
        }

        // The views are looked up once here and passed explicitly to every helper below; none of
        // them is kept in a field.
        val chip0To99Calories = contents.findViewById<TextView>(ViewIds.Pq)
        val chip100To250Calories = contents.findViewById<TextView>(ViewIds.za)
        val chip250To500Calories = contents.findViewById<TextView>(ViewIds.Ba)
        val chip500PlusCalories = contents.findViewById<TextView>(ViewIds.tf)
        val chipUnder15Min = contents.findViewById<TextView>(ViewIds.Qq)
        val chip15To30Min = contents.findViewById<TextView>(ViewIds.Aa)
        val chip30To60Min = contents.findViewById<TextView>(ViewIds.Ca)
        val chipOver60Min = contents.findViewById<TextView>(ViewIds.uf)
        val energyChipsHeader = contents.findViewById<TextView>(ViewIds.F5)
        val fatSlider = contents.findViewById<RangeSlider>(ViewIds.i6)
        val carbsSlider = contents.findViewById<RangeSlider>(ViewIds.l2)
        val proteinSlider = contents.findViewById<RangeSlider>(ViewIds.Dh)
        val leftFatTextView = contents.findViewById<TextView>(ViewIds.Uc)
        val rightFatTextView = contents.findViewById<TextView>(ViewIds.Wk)
        val leftCarbTextView = contents.findViewById<TextView>(ViewIds.Vc)
        val rightCarbTextView = contents.findViewById<TextView>(ViewIds.Xk)
        val leftProteinTextView = contents.findViewById<TextView>(ViewIds.Wc)
        val rightProteinTextView = contents.findViewById<TextView>(ViewIds.Yk)

        // These four drawables are loaded once, and the same instances go to all three sliders.
        // Halos, by contrast, are loaded per slider in setSliderHalos.
        val drawableSeekBarLeft =
            ResourcesCompat.getDrawable(resources, DrawableIds.U2, null)
        val drawableSeekBarMiddle =
            ResourcesCompat.getDrawable(resources, DrawableIds.t3, null)
        val drawableSeekBarLeftInactive =
            ResourcesCompat.getDrawable(resources, DrawableIds.V2, null)
        val drawableSeekBarMiddleInactive =
            ResourcesCompat.getDrawable(resources, DrawableIds.u3, null)

        // All setup below waits for the suspend call that reads the unit preference, so until it
        // returns the chips and the apply button have no click listeners. The coroutine belongs to
        // the fragment's lifecycleScope and is cancelled with it.
        lifecycleScope.launch {
            val utilsHelper: SuspendDataStore = WidgetComponentProvider()
                .getUtilityHelper(requireContext())
            // When true, the energy header and chip labels switch to kilojoule figures; the
            // numbers built in applyFilters are the same either way.
            val isKilojoules =
                utilsHelper.isKilojoules(requireContext())

            // Unit name that setChipLabels places into the energy header text.
            val calories = requireContext().getString(
                if (isKilojoules) {
                    StringIds.X
                } else {
                    StringIds.W
                }
            )

            // Both callbacks are null, so a tap only flips the chip's isSelected flag, which
            // applyFilters reads later. Several chips in one group can be selected together, and
            // each adds its own range.
            setToggleClickListener(chip0To99Calories, null, null)
            setToggleClickListener(chip100To250Calories, null, null)
            setToggleClickListener(chip250To500Calories, null, null)
            setToggleClickListener(chip500PlusCalories, null, null)
            setToggleClickListener(chipUnder15Min, null, null)
            setToggleClickListener(chip15To30Min, null, null)
            setToggleClickListener(chip30To60Min, null, null)
            setToggleClickListener(chipOver60Min, null, null)

            // The button is wired before the views are restored, but the rest of this block runs
            // on the main thread without suspending, so a tap cannot be handled in between.
            setupApplyButton(contents, chip0To99Calories, chip100To250Calories, chip250To500Calories, chip500PlusCalories,
                chipUnder15Min, chip15To30Min, chip30To60Min, chipOver60Min, fatSlider, carbsSlider, proteinSlider)

            setActiveDrawables(fatSlider, drawableSeekBarLeft, drawableSeekBarMiddle, carbsSlider, proteinSlider)

            // Values are restored before the change listeners are attached, which is why
            // restoreSliderValues updates each pair of labels itself.
            restoreSliderValues(
                fatSlider, leftFatTextView, rightFatTextView,
                carbsSlider, leftCarbTextView, rightCarbTextView,
                proteinSlider, leftProteinTextView, rightProteinTextView)

            attachSliderListeners(
                fatSlider, leftFatTextView, rightFatTextView,
            carbsSlider, leftCarbTextView, rightCarbTextView,
            proteinSlider, leftProteinTextView, rightProteinTextView)

            setSliderHalos(fatSlider, carbsSlider, proteinSlider)

            setInactiveDrawables(
                fatSlider, drawableSeekBarLeftInactive, drawableSeekBarMiddleInactive,
                carbsSlider, proteinSlider
            )

            // Marks chips as selected from filterChoices, which onCreate has already replaced with
            // the passed arguments by this point.
            refreshChipSelection(chip0To99Calories, chip100To250Calories, chip250To500Calories, chip500PlusCalories,
                chipUnder15Min, chip15To30Min, chip30To60Min, chipOver60Min)

            setChipLabels(
                chip0To99Calories, isKilojoules, chip100To250Calories, chip250To500Calories, chip500PlusCalories,
                energyChipsHeader,
                calories, chipUnder15Min, chip15To30Min, chip30To60Min, chipOver60Min
            )

            // Adds touch listeners that highlight the label of the dragged thumb; these work
            // alongside the change listeners from attachSliderListeners.
            setupSliderGroup(
                fatSlider, leftFatTextView, rightFatTextView,
                carbsSlider, leftCarbTextView, rightCarbTextView,
                proteinSlider, leftProteinTextView, rightProteinTextView)

            // Registered last; if it fails, the exception is swallowed and the setup above stays
            // in place.
            setupBehaviorCallback(dialog)
        }
    }

    /**
     * Gives each slider the same highlight behaviour, each with its own pair of minimum and
     * maximum labels.
     */
    private fun setupSliderGroup(
        fatSlider: RangeSlider,
        leftFatTextView: TextView,
        rightFatTextView: TextView,
        carbsSlider: RangeSlider,
        leftCarbTextView: TextView,
        rightCarbTextView: TextView,
        proteinSlider: RangeSlider,
        leftProteinTextView: TextView,
        rightProteinTextView: TextView
    ) {
        setupSliderHighlight(fatSlider, leftFatTextView, rightFatTextView)
        setupSliderHighlight(carbsSlider, leftCarbTextView, rightCarbTextView)
        setupSliderHighlight(proteinSlider, leftProteinTextView, rightProteinTextView)
    }

    /**
     * given1RangeSlider is the label for thumb 0 and given2RangeSlider the label for thumb 1. When
     * a touch starts, the active thumb's label turns bold in color I; when it stops, that label
     * goes back to normal weight in color J. Only one label changes per event.
     */
    private fun setupSliderHighlight(
        given: RangeSlider,
        given1RangeSlider: TextView,
        given2RangeSlider: TextView
    ) {
        given.addOnSliderTouchListener(object : MaterialRangeSlider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: MaterialRangeSlider) {
                applyActiveHighlight()
            }

            override fun onStopTrackingTouch(slider: MaterialRangeSlider) {
                applyInactiveHighlight()
            }

            fun applyActiveHighlight() {
                // The active thumb index is read at each event; any index other than 0 or 1 leaves
                // both labels unchanged.
                if (isLeftThumbActive(given)) {
                    given1RangeSlider.run {
                        setTypeface(null, Typeface.BOLD)
                        setTextColor(ResourcesCompat.getColor(given.resources, ColorIds.I, null))
                    }
                } else if (isRightThumbActive(given)) {
                    given2RangeSlider.run {
                        setTypeface(null, Typeface.BOLD)
                        setTextColor(ResourcesCompat.getColor(given.resources, ColorIds.I, null))
                    }
                }
            }

            // The active thumb is looked up again when the touch stops, so this resets the label
            // of whichever thumb is active at that moment.
            fun applyInactiveHighlight() {
                if (isLeftThumbActive(given)) {
                    given1RangeSlider.run {
                        setTypeface(null, Typeface.NORMAL)
                        setTextColor(ResourcesCompat.getColor(given.resources, ColorIds.J, null))
                    }
                } else if (isRightThumbActive(given)) {
                    given2RangeSlider.run {
                        setTypeface(null, Typeface.NORMAL)
                        setTextColor(ResourcesCompat.getColor(given.resources, ColorIds.J, null))
                    }
                }
            }
        })
    }

    /**
     * The untouched range is steps 0 to 11, and any other position counts as a filter. For
     * example, [0, 11] returns false and no range is set, while [0, 10] returns true. The slider
     * must hold exactly two values.
     */
    private fun isSliderModified(given: RangeSlider): Boolean =
        given.values[0] != 0f || given.values[1] != 11f

    private fun isLeftThumbActive(given: RangeSlider): Boolean =
        given.activeThumbIndex == 0

    private fun isRightThumbActive(given: RangeSlider): Boolean =
        given.activeThumbIndex == 1

    /**
     * Reads the views rather than filterChoices, so the result reflects only what is on screen
     * when apply is tapped.
     */
    private fun applyFilters(
        chip0To99Calories: TextView,
        chip100To250Calories: TextView,
        chip250To500Calories: TextView,
        chip500PlusCalories: TextView,
        chipUnder15Min: TextView,
        chip15To30Min: TextView,
        chip30To60Min: TextView,
        chipOver60Min: TextView,
        fatSlider: RangeSlider,
        carbsSlider: RangeSlider,
        proteinSlider: RangeSlider
    ) {
        // Reset before the rebuild below, because the chip ranges are appended with add() rather
        // than assigned.
        filterChoices.clear()

        // Each selected energy chip adds one fixed range, whatever the kilojoule setting. With two
        // chips selected, both ranges are sent, for example 100–250 and 250–500.
        if (chip0To99Calories.isSelected) {
            // Only the upper bound is named, so the lower bound takes the model's default
            // parameter value.
            filterChoices.caloriesPerServingRanges.add(
                DTOCaloriesPerServingChipModel(to = 99)
            )
        }
        if (chip100To250Calories.isSelected) {
            filterChoices.caloriesPerServingRanges.add(
                DTOCaloriesPerServingChipModel(100, 250)
            )
        }
        if (chip250To500Calories.isSelected) {
            filterChoices.caloriesPerServingRanges.add(
                DTOCaloriesPerServingChipModel(250, 500)
            )
        }
        if (chip500PlusCalories.isSelected) {
            // A single positional argument sets only the first parameter, here 501, for the
            // open-ended top range.
            filterChoices.caloriesPerServingRanges.add(
                DTOCaloriesPerServingChipModel(501)
            )
        }

        // --- Time filters ---
        if (chipUnder15Min.isSelected) {
            // Bounds are in minutes; the under-15 chip starts at 1 and ends at 14.
            filterChoices.prepAndCookTimeMinutesRanges.add(
                DTOPrepAndCookTimeMinutesChipModel(1, 14)
            )
        }
        if (chip15To30Min.isSelected) {
            filterChoices.prepAndCookTimeMinutesRanges.add(
                DTOPrepAndCookTimeMinutesChipModel(15, 30)
            )
        }
        if (chip30To60Min.isSelected) {
            filterChoices.prepAndCookTimeMinutesRanges.add(
                DTOPrepAndCookTimeMinutesChipModel(30, 60)
            )
        }
        if (chipOver60Min.isSelected) {
            // Open-ended like the top energy range: only the first parameter, 61, is given.
            filterChoices.prepAndCookTimeMinutesRanges.add(
                DTOPrepAndCookTimeMinutesChipModel(61)
            )
        }

        // --- Sliders (only when modified) ---
        if (isSliderModified(fatSlider)) {
            // Slider positions are passed as step indexes, not percentages: a fat range shown as
            // 10% to 30% sends the steps 2 and 6.
            filterChoices.fatPerPortionPercentRange = DTOFatPerPortionPercentChipModel.createScaled(
                fatSlider.values[0].toInt(),
                fatSlider.values[1].toInt()
            )
        }
        // Carbohydrate steps are converted by fromSteps inside the model, while fat uses
        // createScaled.
        if (isSliderModified(carbsSlider)) {
            filterChoices.carbohydratePerPortionPercentRange =
                DTOCarbohydratePerPortionPercentChipModel.fromSteps(
                    carbsSlider.values[0].toInt(),
                    carbsSlider.values[1].toInt()
                )
        }
        // Protein multiplies the steps by 5 here, so it sends percentages: steps 2 and 6 become 10
        // and 30.
        if (isSliderModified(proteinSlider)) {
            filterChoices.proteinPerPortionPercentRange =
                DTOProteinPerPortionPercentChipModel(
                    proteinSlider.values[0].toInt() * 5,
                    proteinSlider.values[1].toInt() * 5
                )
        }

        (targetFragment as? FoodRecipeSearchResultListener)?.onResultSelected(filterChoices)
        // Dismisses even when the target fragment doesn't implement
        // FoodRecipeSearchResultListener, in which case the choices are not delivered anywhere.
        dismiss()
    }

    /**
     * Both listeners are optional extras that run after the toggle; passing null makes the chip a
     * plain on/off switch.
     */
    private fun setToggleClickListener(
        chip: TextView,
        whenSelected: View.OnClickListener?,
        whenNotSelected: View.OnClickListener?
    ) {
        chip.setOnClickListener {
            it.onToggleClicked(whenSelected, whenNotSelected)
        }
    }

    /**
     * Reads the dialog's private "behavior" field by reflection and registers a callback
     * that answers STATE_DRAGGING by setting the state back to STATE_EXPANDED.
     */
    private fun setupBehaviorCallback(dialog: Dialog) {
        try {
            // The cast to BottomSheetDialog and the field lookup both throw if the dialog type
            // differs or has no field named behavior. The catch below swallows either case, and
            // then no callback is registered.
            val disabledDraggingField =
                (dialog as BottomSheetDialog).javaClass.getDeclaredField("behavior")
            // Needed because the field is private; without it, get() throws
            // IllegalAccessException.
            disabledDraggingField.isAccessible = true
            val behaviorField =
                disabledDraggingField.get(dialog) as BottomSheetBehavior<*>
            behaviorField.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Every drag is answered by forcing the expanded state, so the sheet cannot be
                    // pulled down by dragging.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) behaviorField.state =
                        BottomSheetBehavior.STATE_EXPANDED
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        } catch (e: Exception) {
        } //give up if cant set the new behavior
    }

    /**
     * Binds the apply button to applyFilters. The views are captured in the lambda, so their state
     * is read at tap time.
     */
    private fun setupApplyButton(
        contents: View,
        chip0To99Calories: TextView,
        chip100To250Calories: TextView,
        chip250To500Calories: TextView,
        chip500PlusCalories: TextView,
        chipUnder15Min: TextView,
        chip15To30Min: TextView,
        chip30To60Min: TextView,
        chipOver60Min: TextView,
        fatSlider: RangeSlider,
        carbsSlider: RangeSlider,
        proteinSlider: RangeSlider
    ) {
        contents.findViewById<Button>(
            ViewIds.o5
        ).setOnClickListener {
            applyFilters(
                chip0To99Calories,
                chip100To250Calories,
                chip250To500Calories,
                chip500PlusCalories,
                chipUnder15Min,
                chip15To30Min,
                chip30To60Min,
                chipOver60Min,
                fatSlider,
                carbsSlider,
                proteinSlider
            )
        }
    }

    /**
     * An extension on View, so any clickable view can act as a chip; isSelected is both the visual
     * state and the value applyFilters reads.
     */
    private fun View.onToggleClicked(
        whenSelected: View.OnClickListener?,
        whenNotSelected: View.OnClickListener?
    ) {
        // Flips the selection first, then calls only the callback that matches the new state; the
        // safe call skips it when that callback is null.
        val newSelectionState = !isSelected
        isSelected = newSelectionState
        (if (newSelectionState) {
            whenSelected
        } else {
            whenNotSelected
        })?.onClick(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, filterChoices keeps its initial empty value. With arguments but no
        // entry under this key, it is reset to a new empty SearchFilters.
        arguments?.let {
            filterChoices = it.getParcelable<SearchFilters>("parcelable_filter_choice_list") ?: SearchFilters()
        }
    }

    /**
     * A chip is shown as selected when any stored range reports the matching displayOrder: 0, 100,
     * 250 or 501 for energy, and 1, 15, 30 or 61 for time. These numbers must match what the
     * models built in applyFilters report, or restored chips appear unselected.
     */
    private fun refreshChipSelection(
        chip0To99Calories: TextView,
        chip100To250Calories: TextView,
        chip250To500Calories: TextView,
        chip500PlusCalories: TextView,
        chipUnder15Min: TextView,
        chip15To30Min: TextView,
        chip30To60Min: TextView,
        chipOver60Min: TextView
    ) {
        chip0To99Calories.isSelected = filterChoices.caloriesPerServingRanges.any { it.displayOrder == 0 }
        chip100To250Calories.isSelected = filterChoices.caloriesPerServingRanges.any { it.displayOrder == 100 }
        chip250To500Calories.isSelected = filterChoices.caloriesPerServingRanges.any { it.displayOrder == 250 }
        chip500PlusCalories.isSelected = filterChoices.caloriesPerServingRanges.any { it.displayOrder == 501 }
        chipUnder15Min.isSelected = filterChoices.prepAndCookTimeMinutesRanges.any { it.displayOrder == 1 }
        chip15To30Min.isSelected = filterChoices.prepAndCookTimeMinutesRanges.any { it.displayOrder == 15 }
        chip30To60Min.isSelected = filterChoices.prepAndCookTimeMinutesRanges.any { it.displayOrder == 30 }
        chipOver60Min.isSelected = filterChoices.prepAndCookTimeMinutesRanges.any { it.displayOrder == 61 }
    }

    /**
     * Sets only the display text. For kilojoules the energy figures become 450, 1050 and 2100
     * instead of 100, 250 and 500; the time chips use fixed minutes. Middle chips use the
     * two-argument strings Dc and Cc, and the end chips use one-argument strings.
     */
    private fun setChipLabels(
        chip0To99Calories: TextView,
        isKilojoules: Boolean,
        chip100To250Calories: TextView,
        chip250To500Calories: TextView,
        chip500PlusCalories: TextView,
        labelCalories: TextView,
        calories: String,
        chipUnder15Min: TextView,
        chip15To30Min: TextView,
        chip30To60Min: TextView,
        chipOver60Min: TextView
    ) {
        chip0To99Calories.text = getString(
            StringIds.qd,
            if (!isKilojoules) "100" else "450"
        )
        chip100To250Calories.text = getString(
            StringIds.Dc,
            if (!isKilojoules) "100" else "450", if (!isKilojoules) "250" else "1050"
        )
        chip250To500Calories.text =
            getString(
                StringIds.Dc,
                if (!isKilojoules) "250" else "1050",
                if (!isKilojoules) "500" else "2100"
            )
        chip500PlusCalories.text = getString(
            StringIds.bd,
            if (!isKilojoules) "500" else "2100"
        )
        // The header embeds the unit name chosen in setupDialog from the kilojoule preference.
        labelCalories.text = getString(StringIds.Nc, calories)
        chipUnder15Min.text = getString(StringIds.rd, "15")
        chip15To30Min.text = getString(StringIds.Cc, "15", "30")
        chip30To60Min.text = getString(StringIds.Cc, "30", "60")
        chipOver60Min.text = getString(StringIds.cd, "60")
    }

    /**
     * Moves each slider to its stored range when there is one, then refreshes that slider's
     * labels. This way the labels are right even for sliders left at their layout defaults.
     */
    private fun restoreSliderValues(
        fatSlider: RangeSlider,
        leftFatTextView: TextView,
        rightFatTextView: TextView,
        carbsSlider: RangeSlider,
        leftCarbTextView: TextView,
        rightCarbTextView: TextView,
        proteinSlider: RangeSlider,
        leftProteinTextView: TextView,
        rightProteinTextView: TextView
    ) {
        filterChoices.fatPerPortionPercentRange?.let {
            // Fat reads fromServings and toServings, carbohydrate reads its steps, and protein
            // reads fromUnits and toUnits; each pair becomes the two thumb positions directly.
            fatSlider.setValues(it.fromServings.toFloat(), it.toServings.toFloat())
        }
        updateFatLabels(leftFatTextView, fatSlider, rightFatTextView)

        filterChoices.carbohydratePerPortionPercentRange?.let {
            carbsSlider.setValues(it.getFromStep().toFloat(), it.getToStep().toFloat())
        }
        updateCarbohydrateLabels(leftCarbTextView, carbsSlider, rightCarbTextView)

        filterChoices.proteinPerPortionPercentRange?.let {
            proteinSlider.setValues(it.fromUnits.toFloat(), it.toUnits.toFloat())
        }
        updateProteinLabels(leftProteinTextView, proteinSlider, rightProteinTextView)
    }

    /**
     * On every value change, each slider rewrites its own two labels, so the text follows the
     * thumbs while dragging.
     */
    private fun attachSliderListeners(
        fatSlider: RangeSlider,
        leftFatTextView: TextView,
        rightFatTextView: TextView,
        carbsSlider: RangeSlider,
        leftCarbTextView: TextView,
        rightCarbTextView: TextView,
        proteinSlider: RangeSlider,
        leftProteinTextView: TextView,
        rightProteinTextView: TextView
    ) {
        fatSlider.addOnChangeListener { _, _, _ ->
            updateFatLabels(leftFatTextView, fatSlider, rightFatTextView)
        }
        carbsSlider.addOnChangeListener { _, _, _ ->
            updateCarbohydrateLabels(leftCarbTextView, carbsSlider, rightCarbTextView)
        }
        proteinSlider.addOnChangeListener { _, _, _ ->
            updateProteinLabels(leftProteinTextView, proteinSlider, rightProteinTextView)
        }
    }

    /**
     * The same two inactive drawable instances go to all three sliders, after the active ones set
     * by setActiveDrawables.
     */
    private fun setInactiveDrawables(
        fatSlider: RangeSlider,
        drawableSeekBarLeftInactive: Drawable?,
        drawableSeekBarMiddleInactive: Drawable?,
        carbsSlider: RangeSlider,
        proteinSlider: RangeSlider
    ) {
        fatSlider.apply {
            setCustomDrawableLeftInactive(drawableSeekBarLeftInactive)
            setCustomDrawableRightInactive(drawableSeekBarMiddleInactive)
        }
        carbsSlider.apply {
            setCustomDrawableLeftInactive(drawableSeekBarLeftInactive)
            setCustomDrawableRightInactive(drawableSeekBarMiddleInactive)
        }
        proteinSlider.apply {
            setCustomDrawableLeftInactive(drawableSeekBarLeftInactive)
            setCustomDrawableRightInactive(drawableSeekBarMiddleInactive)
        }
    }

    private fun setSliderHalos(
        fatSlider: RangeSlider,
        carbsSlider: RangeSlider,
        proteinSlider: RangeSlider
    ) {
        // each slider gets its own drawable instances
        val drawableHaloLeftId = DrawableIds.W2
        val drawableHaloMiddleId = DrawableIds.v3
        // Thumb halos are set per slider; a null returned by getDrawable is passed straight to the
        // slider.
        fatSlider.setLeftDHalo(ResourcesCompat.getDrawable(resources, drawableHaloLeftId, null))
        fatSlider.setRightHalo(ResourcesCompat.getDrawable(resources, drawableHaloMiddleId, null))
        carbsSlider.setLeftDHalo(ResourcesCompat.getDrawable(resources, drawableHaloLeftId, null))
        carbsSlider.setRightHalo(ResourcesCompat.getDrawable(resources, drawableHaloMiddleId, null))
        proteinSlider.setLeftDHalo(ResourcesCompat.getDrawable(resources, drawableHaloLeftId, null))
        proteinSlider.setRightHalo(ResourcesCompat.getDrawable(resources, drawableHaloMiddleId, null))
    }

    /**
     * Runs before the values are restored; each slider receives the same left and right drawable
     * objects.
     */
    private fun setActiveDrawables(
        fatSlider: RangeSlider,
        drawableSeekBarLeft: Drawable?,
        drawableSeekBarMiddle: Drawable?,
        carbsSlider: RangeSlider,
        proteinSlider: RangeSlider
    ) {
        fatSlider.apply {
            setCustomDrawableLeft(drawableSeekBarLeft)
            setCustomDrawableRight(drawableSeekBarMiddle)
        }
        carbsSlider.apply {
            setCustomDrawableLeft(drawableSeekBarLeft)
            setCustomDrawableRight(drawableSeekBarMiddle)
        }
        proteinSlider.apply {
            setCustomDrawableLeft(drawableSeekBarLeft)
            setCustomDrawableRight(drawableSeekBarMiddle)
        }
    }

    // each slider step is 5%; the last step (11) is shown as ">50"
    private fun updateFatLabels(
        leftFatTextView: TextView,
        fatSlider: RangeSlider,
        rightFatTextView: TextView
    ) {
        // Example: values [3, 11] give the left label string Rc followed by 15% and the right
        // label string Qc followed by >50%; values [2, 10] give 10% and 50%.
        val s = getString(StringIds.Rc)
        leftFatTextView.text =
            s + " " + (5 * fatSlider.values[0]).toInt() + "%"
        rightFatTextView.text =
            getString(StringIds.Qc) + " " + (if (fatSlider.values[1] != 11f) (5 * fatSlider.values[1]).toInt()
                .toString() else ">50") + "%"
    }

    /**
     * Uses the same format as updateFatLabels: 5% per step, and step 11 on the right thumb shows
     * >50.
     */
    private fun updateCarbohydrateLabels(
        leftCarbTextView: TextView,
        carbsSlider: RangeSlider,
        rightCarbTextView: TextView
    ) {
        val s = getString(StringIds.Rc)
        leftCarbTextView.text =
            s + " " + (5 * carbsSlider.values[0]).toInt() + "%"
        rightCarbTextView.text =
            getString(StringIds.Qc) + " " + (if (carbsSlider.values[1] != 11f) (5 * carbsSlider.values[1]).toInt()
                .toString() else ">50") + "%"
    }

    /**
     * The shown value (5 times the step, as an integer) equals what applyFilters sends for
     * protein; for example, step 4 shows 20% and sends 20.
     */
    private fun updateProteinLabels(
        leftProteinTextView: TextView,
        proteinSlider: RangeSlider,
        rightProteinTextView: TextView
    ) {
        val s = getString(StringIds.Rc)
        leftProteinTextView.text =
            s + " " + (5 * proteinSlider.values[0]).toInt() + "%"
        rightProteinTextView.text =
            getString(StringIds.Qc) + " " + (if (proteinSlider.values[1] != 11f) (5 * proteinSlider.values[1]).toInt()
                .toString() else ">50") + "%"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the base class does not return a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // show the sheet expanded
        dialog.setOnShowListener {
            // Looks up the Material sheet container by its library id; if it isn't found, the
            // state is left as it is.
            val bottomSheet =
                (it as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // Applied each time the dialog is shown, so the sheet always opens at full height
                // rather than at its default state.
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }
}
