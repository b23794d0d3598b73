/*
 * A numeric text field built on ConstraintLayout that draws the selected unit's short name just
 * after the typed number and shows a footer converting the value into another unit. The inflated
 * binding's child views are handed to a TextInputHelper, which applies the styled attributes and
 * resources, handles icons and draws the hint. assignNutritionFact stores the unit list and the
 * selected unit, and refresh then rebuilds the suffix, the swap label, the conversion footer and
 * the hint. Clicking the swap label and each text change run the suspend refresh code through
 * runBlocking on the calling thread.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.styleable as StyleableIds
import app.ui.binding.SummaryHeaderBinding
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.InputFormattable
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.TextInputHelper
import com.selrobex.android.ui.fragments.NewFoodEditFragment
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlinx.coroutines.runBlocking

class CustomNumericInputLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    var suffix: String = ""
    /**
     * Reused by drawSuffix for each text-bounds measurement, so no Rect is allocated per frame.
     */
    val rect: Rect = Rect()
    /**
     * Stays empty until assignNutritionFact runs; the alternate unit is looked up by mirrored
     * position in this array.
     */
    var unitMeasurements = emptyArray<UnitConvertible>()
    /**
     * Starts as the styled attribute value; updateSwapUnitsText replaces it once nutritionFact is
     * set.
     */
    var swapUnitText: String = ""
    private var decimalPlaces = 3
    val helper = TextInputHelper()

    /**
     * Installed on the swap label by setupListeners during init; it is declared above init so it
     * exists when init runs.
     */
    var swapUnitsOnClickDefault = OnClickListener { onSwapUnitsClicked(it) }

    private var binding: SummaryHeaderBinding
    /**
     * Measures the typed text as well as drawing the suffix, so the suffix's x position assumes
     * the EditText renders bold text at the same size.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT_BOLD
        textSize = context.resources.getDimension(Dimens.text_size)
        color = ContextCompat.getColor(context, ColorIds.textColorNormal)
    }

    var nutritionFact: InputFormattable? = null
    /** Space between the input text and the left bound of the suffix text */
    var suffixPadding: Float = 0f
    var selectedUnitMeasurement: UnitConvertible? = null
    var shouldShowConversionFooterText: Boolean = false

    /**
     * Examples: "..5" collapses to ".5" and becomes "0.5", "." becomes "0", "1..2" becomes "1.2",
     * and empty text stays empty.
     */
    val inputValueText: String
        get() = formatInputText(helper.getTextValue())

    private fun setViewVisible(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    // bind and attach
    init {
        val inflater = LayoutInflater.from(context)
        // The binding must be assigned before bindHelperViews, because every later helper call
        // works on the views wired there.
        binding = SummaryHeaderBinding.inflate(inflater, this)
        binding.summary.editText.apply {
            typeface = Typeface.DEFAULT_BOLD
        }
        bindHelperViews()
        setupListeners()
        // Attributes are read only after the helper views are bound, because most of them are
        // applied through helper setters.
        readStyledAttributes(context, attrs)
        initHelperResources(context)
        helper.setupViews()
        helper.bindListeners()
        // ViewGroups skip onDraw-style drawing by default; without this, neither the suffix nor
        // the hint drawn in draw() would appear.
        setWillNotDraw(false)
    }

    /**
     * Builds the footer shown for empty input, such as "1g = 28oz" for a selected g and an
     * alternate oz, the number coming from convertTo. It returns an empty string when there is no
     * alternate unit.
     */
    private suspend fun constructEmptyFooterUnitMeasurementText(): String {
        val alternateUnit = getUnitMeasurementAtReversedIndex(context) ?: return ""
        val selectedUnitMeasurement = selectedUnitMeasurement?.toShortString(context) ?: ""
        return "1$selectedUnitMeasurement ${getAlternateValueString(1.0, alternateUnit, decimalPlaces)}"
    }

    private fun readStyledAttributes(context: Context, attrs: AttributeSet) {
        // The TypedArray is recycled in finally, so it is released even when one of the helper
        // calls throws.
        context.obtainStyledAttributes(attrs, StyleableIds.CustomNumericInputLayout, 0, 0).apply {
            try {
                suffixPadding = getDimension(StyleableIds.CustomNumericInputLayout_suffixPadding, 0f)
                swapUnitText = getString(StyleableIds.CustomNumericInputLayout_swapUnitText).orEmpty()
                shouldShowConversionFooterText =
                    getBoolean(StyleableIds.CustomNumericInputLayout_shouldShowConversionFooterText, false)
                // Missing string attributes become empty strings through orEmpty, so the helper
                // never receives null text.
                helper.hintText = getString(StyleableIds.CustomNumericInputLayout_hint).orEmpty()
                helper.setLeadingText(getString(StyleableIds.CustomNumericInputLayout_labelText).orEmpty())
                helper.maxLength = getInt(StyleableIds.CustomNumericInputLayout_maxLength, 0)
                helper.setImeOptions(getInt(StyleableIds.CustomNumericInputLayout_minLength, 6))
                helper.setLeadingIconDrawable(getDrawable(StyleableIds.CustomNumericInputLayout_leadingDrawable))
                helper.setNormalIcon(getDrawable(StyleableIds.CustomNumericInputLayout_trailingDrawable))
                helper.setDefaultTrailingIcon(getDrawable(StyleableIds.CustomNumericInputLayout_clearDrawable))
                helper.setErrorIcon(getDrawable(StyleableIds.CustomNumericInputLayout_errorDrawable))
                helper.setBackgroundDrawable(getDrawable(StyleableIds.CustomNumericInputLayout_successDrawable))
                helper.setWarningIcon(getDrawable(StyleableIds.CustomNumericInputLayout_warningDrawable))
                helper.setCurrentText(getString(StyleableIds.CustomNumericInputLayout_prefixText).orEmpty())
                helper.setErrorMessage(getString(StyleableIds.CustomNumericInputLayout_suffixText).orEmpty())
                helper.setSupportingText(getString(StyleableIds.CustomNumericInputLayout_swapLabel).orEmpty())
                helper.setInputType(getInteger(StyleableIds.CustomNumericInputLayout_maxDigits, 0))
                helper.isBoxed = getBoolean(StyleableIds.CustomNumericInputLayout_showBorder, false)
                helper.setInvalid(getBoolean(StyleableIds.CustomNumericInputLayout_enabledState, false))
            } finally {
                recycle()
            }
        }
    }

    private fun formatInputText(inputText: String): String {
        // Collapse repeated dots into one
        var formatted = inputText.replace("\\.+".toRegex(), ".")

        if (formatted == ".") {
            return "0"
        }

        // Prefix leading dots with 0, ex ".5" returns "0.5"
        if (formatted.startsWith(".")) {
            formatted = "0$formatted"
        }

        return formatted
    }

    /**
     * @return UnitConvertible of the alternate unit
     * or null, if there are no unit measurements or the index is out of range
     */
    private fun getUnitMeasurementAtReversedIndex(context: Context): UnitConvertible? {
        // indexOf returns -1 when the selected unit is null or not in the array, and the range
        // check then yields null.
        val reversedIndex = getIndexOfUnitMeasurement()
        if (unitMeasurements.isNotEmpty() &&
            reversedIndex >= 0 && reversedIndex < unitMeasurements.size) {
            // Mirrors the index: with 3 units, index 0 maps to 2 and 2 maps to 0, while index 1
            // maps to itself; with 2 units the result always differs from the selection.
            return unitMeasurements[unitMeasurements.size - 1 - reversedIndex]
        }
        return null
    }


    private suspend fun getAlternateValueString(value: Double,
                                                alternateUnitMeasurement: UnitConvertible,
                                                decimalPlaces: Int): String {
        // Converts from the selected unit into the alternate one; with no selected unit the value
        // shown is 0.
        val footerValue = Utils.printDoubleTrimZero(
            context,
            selectedUnitMeasurement?.convertTo(
                value,
                alternateUnitMeasurement
            ) ?: 0.toDouble(),
            decimalPlaces,
            false
        )
        val alternateUnitShortName = alternateUnitMeasurement.toShortString(context)
        // Result has the form "= <value><short name>", and constructEmptyFooterUnitMeasurementText
        // prepends "1<selected short name> " to it.
        return "= $footerValue$alternateUnitShortName"
    }

    private fun drawSuffix(canvas: Canvas?) {
        val text = binding.summary.editText.text?.toString().orEmpty()
        // The suffix is skipped only when the field is both unfocused and empty, so a focused
        // empty field still shows the unit.
        if (!binding.summary.editText.hasFocus() && text.length <= 0) return

        // Fills rect with the text bounds, which computeHintY receives when no hint text is set.
        paint.getTextBounds(
            text,
            0,
            binding.summary.editText.text.length,
            rect
        )
        // descent() is positive, so subtracting it lifts the baseline until descenders sit above
        // the EditText's bottom padding.
        val baseline = paint.descent()
        // Position suffix after the input text
        val suffixXPosition =
            (binding.summary.editText.left + paint.measureText(binding.summary.editText.text.toString()) + suffixPadding).toInt() +
                    helper.getLeadingWidth()
        var yPos = binding.summary.editText.bottom - baseline - binding.summary.editText.paddingBottom
        if (TextUtils.isEmpty(helper.hintText)) {
            // Without hint text the helper computes the suffix position within the input row
            yPos = helper.computeHintY(binding.summary.content, paint, rect, paint.textSize, text)
        }
        canvas?.drawText(suffix, suffixXPosition.toFloat(), yPos, paint)

        // The position log is written only while the application reports a pending sync.
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                "CustomNumericInputLayout",
                "DA is inspecting numericInput, suffixXPosition: $suffixXPosition" +
                        ", y: $yPos" +
                        ", hintText: ${TextUtils.isEmpty(helper.hintText)}")
        }
    }

    /**
     * Gives the helper its view references; each helper call made in init depends on this having
     * run first.
     */
    private fun bindHelperViews() {
        helper.hintTextView = binding.summary.titleView
        helper.footerHelperTextView = binding.summary.subtitleView
        helper.inputRowView = binding.summary.content
        helper.leadingIconImageView = binding.summary.iconView
        helper.headerHelperTextView = binding.summary.valueView
        helper.editText = binding.summary.editText
        helper.trailingIconImageView = binding.summary.actionIcon
        helper.leadingTextView = binding.titleView
        helper.leadingIconEndPaddingView = binding.summary.divider
        helper.context = context
    }

    private fun initHelperResources(context: Context) {
        helper.setCollapsedTextSize(resources.getDimension(Dimens.horizontal_margin))
        helper.setExpandedTextSize(resources.getDimension(Dimens.text_size))
        helper.setFocusedColor(ContextCompat.getColor(context, ColorIds.blue_new))
        // Copies the helper's current hint color, so it reflects whatever the helper holds at this
        // point in init.
        helper.collapsedTextColor = helper.getHintColor()
        helper.errorTextColor = ContextCompat.getColor(context, ColorIds.textColorNormal)
        // Same dark/light choice as applyTheme, which repeats it when the theme is reapplied.
        helper.normalTextColor = (
            if (UIUtils.isDarkTheme(context))
                ContextCompat.getColor(context, ColorIds.secondaryTextColor)
            else
                ContextCompat.getColor(context, ColorIds.border)
        )
        helper.setLeadingIconMargin(resources.getDimensionPixelOffset(Dimens.paddingMedium))
        helper.setTrailingIconOffset(resources.getDimensionPixelOffset(Dimens.paddingDouble))
        helper.setLeadingIconMargin(resources.getDimensionPixelSize(Dimens.paddingMedium))
    }

    private fun updateSwapUnitsText() {
        // With a nutrition fact, 0 or 1 units give an empty label that hides the view, exactly 2
        // give swap_units and more than 2 give change_units; without one, the attribute text is
        // kept.
        if (nutritionFact != null) {
            swapUnitText = when {
                unitMeasurements.size <= 1 -> ""
                unitMeasurements.size > 2 -> context.getString(StringIds.change_units)
                else -> context.getString(StringIds.swap_units)
            }
        }
        binding.valueView.text = swapUnitText
        setViewVisible(binding.valueView, swapUnitText.isNotEmpty())
    }

    private suspend fun refreshUnitConversionText() {
        val inputText = binding.summary.editText.text.toString()
        // The footer is visible only when a swap label exists and the footer flag is on. The
        // footer text is still rebuilt when the flag is on but the label is empty.
        setViewVisible(
            binding.hintView,
            swapUnitText.isNotEmpty() && shouldShowConversionFooterText
        )

        if (!shouldShowConversionFooterText) return

        if (inputText.isNotEmpty()) {
            val value: Double = try {
                // Unparseable input falls back to 0.0, so the footer shows a conversion of zero
                // instead of failing.
                Utils.parseDefault(inputText, context)
            } catch (e: NumberFormatException) {
                0.0
            }

            binding.hintView.apply {
                val alternateUnitMeasurement = getUnitMeasurementAtReversedIndex(context)
                if (alternateUnitMeasurement != null) {
                    text = getAlternateValueString(
                        value,
                        alternateUnitMeasurement,
                        decimalPlaces
                    )
                } else {
                    text = ""
                }
            }
        } else {
            // Empty input shows the per-unit rate in place of a converted value.
            binding.hintView.text = constructEmptyFooterUnitMeasurementText()
        }
    }

    private fun onSwapUnitsClicked(v: View) {
        // Blocks the click's thread until the unit switch and full refresh have finished.
        runBlocking {
            updateSelectedUnitAndRefresh()
        }
    }

    private fun setHintText(newHintText: String) {
        helper.hintText = newHintText
        helper.refreshHint()
    }

    /**
     * Order matters: the suffix is set before the redraw is posted, and the swap label is updated
     * before the footer because footer visibility reads swapUnitText.
     */
    suspend fun refresh() {
        nutritionFact?.let { helper.setInputFilters(it.getInputFilters(context)) }
        suffix = selectedUnitMeasurement?.toShortString(context) ?: ""
        // Schedules a redraw on the next animation frame so drawSuffix paints the new suffix.
        ViewCompat.postInvalidateOnAnimation(this)
        updateSwapUnitsText()
        refreshUnitConversionText()
        val hintText = nutritionFact?.toFullString(
            context,
            selectedUnitMeasurement
        ) ?: ""
        setHintText(hintText)
    }

    fun setDefaultStateCheck(newDefaultState: TextInputRulesCallback) {
        helper.setValidatorCallback(newDefaultState)
    }

    /**
     * Reads always return null, and any assigned listener is dropped.
     */
    var chooserUnitsChangedListener: NewFoodEditFragment.ChooserUnitsChangedListener?
        get() = null
        set(chooserUnitsChangedListenerDummy) {
            // The listener is accepted but not used by this view
        }

    val isInputEmpty: Boolean
        get() = helper.getTextValue().isEmpty()

    /**
     * Called from init; it installs the default swap action and a watcher that rebuilds the
     * conversion footer after each edit.
     */
    fun setupListeners() {
        setSwapUnitsClickListener(swapUnitsOnClickDefault)
        helper.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                // Runs synchronously inside the text callback, so the footer matches the text
                // before the next edit is handled.
                runBlocking { refreshUnitConversionText() }
            }
        })
    }

    /**
     * Each call moves to the mirrored unit: with two units it toggles, and with three it
     * alternates between the ends while the middle unit stays in place.
     */
    suspend fun updateSelectedUnitAndRefresh() {
        selectedUnitMeasurement = getUnitMeasurementAtReversedIndex(context)
        refresh()
    }

    /**
     * Applies the selected theme colors to all text helper elements
     * @param context A valid context
     */
    fun applyTheme(context: Context) {
        helper.normalTextColor = (
            if (UIUtils.isDarkTheme(context))
                ContextCompat.getColor(context, ColorIds.secondaryTextColor)
            else
                ContextCompat.getColor(context, ColorIds.border)
        )
        helper.editText.setTextColor(helper.normalTextColor)
        binding.titleView.setTextColor(helper.normalTextColor)
        binding.titleView.setTextColor(ContextCompat.getColor(context, ColorIds.secondaryTextColor))
    }

    fun setSwapUnitsClickListener(listener: OnClickListener) {
        // setOnClickListener replaces the previous listener, so a listener passed here takes the
        // place of the default swap action.
        binding.valueView.setOnClickListener {
            listener.onClick(it)
        }
    }

    override fun draw(canvas: Canvas) {
        // Children draw first, then the helper's hint, then the suffix, so the suffix ends up on
        // top.
        super.draw(canvas)
        helper.drawHint(canvas)
        drawSuffix(canvas)
    }

    /**
     * Returns -1 when nothing is selected or the selection is not in the array.
     */
    fun getIndexOfUnitMeasurement(): Int = unitMeasurements.indexOf(selectedUnitMeasurement)

    fun getUnitMeasurementOrdinal(): Int {
        // Falls back to 0 when the selection is null or not a Measure.
        return (selectedUnitMeasurement as? Measure)?.ordinal ?: 0
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The helper is notified after super, so it sees the children's final bounds.
        helper.onLayoutChange(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure, so the children's measured sizes are available to the
        // helper.
        helper.onMeasureLayout(widthMeasureSpec, heightMeasureSpec)
    }

    fun setInputValueText(newValueText: String) {
        helper.setText(newValueText)
    }

    suspend fun assignNutritionFact(
        nutritionFact: InputFormattable,
        unitMeasurements: Array<UnitConvertible>
    ) {
        this.nutritionFact = nutritionFact
        this.unitMeasurements = unitMeasurements
        // An empty array keeps the previous selection instead of clearing it.
        if (unitMeasurements.isNotEmpty()) {
            this.selectedUnitMeasurement = unitMeasurements[0]
        }
        // Only the hint is updated here; the suffix, swap label and footer change only once
        // refresh or updateSelectedUnitAndRefresh runs.
        setHintText(
            nutritionFact.toFullString(
                context,
                selectedUnitMeasurement
            )
        )
    }
}
