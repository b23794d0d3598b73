/*
 * Keeps a search input row's icons, padding, spacer drawables and floating label in step with its
 * EditText's text and focus. The host assigns the lateinit views and context, then calls
 * setupListeners and applyConfig, and forwards its own onMeasure, onLayout and drawing to the
 * matching methods here. Focus changes and text edits both end in updateState, which resets the
 * trailing icon, background and close icon and then moves the label toward its expanded or
 * collapsed position. Label position, size and color are blended between the values chosen in
 * updateLayoutPositions by one shared ValueAnimator. Each change posts an invalidate on the row's
 * parent so that drawLabel repaints.
 */
package com.selrobex.android.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.customviews.FilterVisibilityListener
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlin.math.abs

class SearchInputHelper {
    /**
     * Invisible drawable sized to the trailing icon's space; it exists only while the field is
     * focused and is rebuilt on the next focus.
     */
    private var trailingSpacer: Drawable? = null
    var trailingIconPaddingStart = 0
    private var animator: ValueAnimator? = null
    /**
     * Starts at -1 until updateState sets 0; only mode 0 makes the trailing icon clickable and
     * lets it show.
     */
    private var trailingIconMode: Int = -1
    var leadingIconSize: Int = 0
    lateinit var leadingIconEndPaddingView: View
    lateinit var editText: EditText
    lateinit var closeIcon: View
    lateinit var leadingIconImageView: FSImageView
    lateinit var trailingIconImageView: FSImageView
    lateinit var inputRowView: View
    lateinit var context: Context
    var leadingIcon: Drawable? = null
    var trailingIcon: Drawable? = null
    var hintText: String = ""
    private var descriptionText: String = ""
    private var helperText: String = ""
    var floatingLabelText: String = ""
    var compact: Boolean = false
    var inputType: Int = 0
    var currentValue: String = ""
    private var maxLength: Int = 0

    /**
     * Label text size at the initial end of the blend; finalTextSize is the other end.
     */
    var initialTextSize = 0f
    var collapsedY = 0
    var finalTextSize = 0f
    var pendingOffset = 0
    var expandedY = 0
    var expandedYOffset = 0
    private var initialX = 0f
    private var initialY = 0f
    private var finalX = 0f
    private var finalY = 0f
    private var currentX = 0f
    private var currentY = 0f
    private var currentTextSize = 0f
    private var currentColor = 0
    /**
     * Draws the label, while measurePaint is used for layout measurements so that measuring never
     * changes the size or color used for drawing.
     */
    private var textPaint = TextPaint(
        Paint.ANTI_ALIAS_FLAG
                or Paint.LINEAR_TEXT_FLAG
                or Paint.SUBPIXEL_TEXT_FLAG
    )
    private var measurePaint = TextPaint(
        Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG
    )

    private var placeholderText: String = ""

    private var leadingSpacer: Drawable? = null
    private var defaultStartDrawable: Drawable? = null
    private var defaultEndDrawable: Drawable? = null

    /**
     * Default watcher that rebuilds state on every edit; setTextWatcher replaces it.
     */
    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateFromText(s?.toString().orEmpty(), editText.hasFocus())
            s?.length
            // Requires the row's parent to be a View, otherwise the cast throws.
            ViewCompat.postInvalidateOnAnimation(inputRowView.parent as View)
        }
    }

    /**
     * Width left for the label, for example 400 wide with 16 padding on each side and a 32 leading
     * icon leaves 336 px for ellipsizing.
     */
    private fun availableTextWidth(): Int {
        return inputRowView.width - inputRowView.paddingStart - inputRowView.paddingEnd - leadingIconWidth()
    }

    private fun trailingIconTotalWidth(): Int {
        val layoutParams = trailingIconImageView.layoutParams
        // The trailing icon must have MarginLayoutParams, otherwise this cast throws.
        return trailingIconPaddingStart + MarginLayoutParamsCompat.getMarginStart(layoutParams as ViewGroup.MarginLayoutParams)
    }

    private fun hasFloatingLabel(): Boolean {
        return placeholderText.isNotEmpty()
    }

    fun currentYPosition(): Int {
        // Expanded while focused or empty, collapsed only when unfocused with text.
        return if (editText.hasFocus() || editText.text.isEmpty()) expandedY else collapsedY
    }

    private var forceCloseIconVisible = false

    /**
     * Lets the close icon stay visible when unfocused and empty, because updateState also checks
     * this flag.
     */
    fun setForceCloseIconVisible(value: Boolean) {
        forceCloseIconVisible = value
        closeIcon.setVisibleIf(value)
    }

    /**
     * No-op defaults let callbacks fire before the host assigns real listeners.
     */
    var filterListener: FilterVisibilityListener = EmptyFocusListener()
    private val searchInputMarker: CustomSearchInputLayout.SearchInputMarker =
        EmptySearchListener()
    var clickListener: View.OnClickListener = View.OnClickListener { }
    var clearListener: CustomSearchInputLayout.OnActionListener = EmptyClearListener()
    private var textBounds: Rect = Rect()
    /**
     * Last applied fraction; the next animation starts from it, so an interrupted run continues
     * rather than jumping.
     */
    private var expansionFraction: Float = 1f

    /**
     * Empty means nothing is saved; otherwise it holds left, top, right and bottom padding.
     */
    private var savedPadding: Array<Int> = emptyArray()

    private var originalGravity: Int = 0

    fun updateState(hasFocus: Boolean) {
        // Mode is set before updateTrailingClickable so that the clear-on-click handler is
        // installed.
        trailingIconMode = 0
        updateTrailingClickable()

        inputRowView.background = ContextCompat.getDrawable(context, DrawableIds.searchInputBackground)

        trailingIcon?.let {
            trailingIconImageView.setImageDrawable(it)
            trailingIconImageView.setNormalState(context)
        }

        // Shown only when the field has text and a trailing icon exists.
        trailingIconImageView.setVisibleIf(
            trailingIconMode == 0 && editText.text.isNotEmpty() && trailingIcon != null
        )

        applyExpandedY(expandedYOffset)

        val editTextValue = currentValue
        updateLabel(editTextValue, false, editTextValue.isNotEmpty())

        updateHintPosition(collapsedY)

        // The close icon stays while focused, while text remains, or when forced.
        closeIcon.setVisibleIf(hasFocus || editText.text.isNotEmpty() || forceCloseIconVisible)
    }

    private fun animateHintForFocus() {
        // Focused goes to expandedY, unfocused with text goes to collapsedY, and empty and
        // unfocused animates to fraction 1.
        when {
            editText.hasFocus() -> {
                applyAnimationFraction(0f, expandedY)
            }

            editText.text.isNotEmpty() -> {
                applyAnimationFraction(0f, collapsedY)
            }

            else -> {
                animateToFull()
            }
        }
    }

    private fun animateToFull() {
        // A running animation is cancelled so that two runs never drive the fraction at once.
        animator?.takeIf { it.isRunning }?.cancel()
        animateExpansion(1f)
    }

    private fun animateExpansion(target: Float) {
        // Created lazily, once, with a 167 ms duration; its listener reads animatedValue through
        // its string form as a Float.
        if (animator == null) {
            animator = ValueAnimator().apply {
                interpolator = FastOutSlowInInterpolator()
                duration = 167

                addUpdateListener {
                    applyAnimationFraction(
                        it.animatedValue.toString().toFloat()
                    )
                }
            }
        }
        if (ApplicationUtils.getInstance().isSyncPending())
            Logger.debug(
                "CustomTextInput",
                "DA is inspecting animation, expansionFraction: $expansionFraction, target: $target"
            )
        // Runs from the current fraction, so being stopped at 0.4 and sent to 1 animates 0.4 to 1
        // over the full duration.
        animator?.setFloatValues(expansionFraction, target)
        animator?.start()
    }

    /**
     * Int.MIN_VALUE marks "no explicit color", in which case the color comes from
     * Utils.blendColors instead of the argument.
     */
    fun applyAnimationFraction(fraction: Float, explicitColor: Int = Int.MIN_VALUE) {
        val utils = Utils
        // Uses the animator's interpolator, which is null before the first animateExpansion call.
        currentX = utils.interpolate(initialX, finalX, fraction, animator?.interpolator)
        currentY = utils.interpolate(initialY, finalY, fraction, animator?.interpolator)
        currentTextSize = utils.interpolate(initialTextSize, finalTextSize, fraction, animator?.interpolator)
        currentColor = if (explicitColor == Int.MIN_VALUE) {
            utils.blendColors(
                currentYPosition(),
                collapsedY,
                fraction
            )
        } else {
            explicitColor
        }
        if (ApplicationUtils.getInstance().isSyncPending())
            Logger.debug(
                "CustomTextInput",
                "DA is inspecting animation, $fraction, currentHintTextY: $currentY, textSize: $currentTextSize"
            )
        // Stored so that the next animateExpansion starts from here.
        expansionFraction = fraction
        ViewCompat.postInvalidateOnAnimation(inputRowView.parent as View)
    }

    fun currentText(): String = editText.text.toString()

    fun setFilters(newFilter: Array<InputFilter>) {
        // Replaces the whole filter array, dropping earlier filters.
        editText.filters = newFilter
    }

    fun setText(text: String) {
        editText.setText(text)
    }

    fun setDescriptionText(text: String) {
        descriptionText = text
    }

    /**
     * Zero or negative leaves the filters untouched; a positive value installs a single
     * LengthFilter.
     */
    fun setMaxLength(value: Int) {
        maxLength = value
        if (value > 0) {
            setFilters(arrayOf(InputFilter.LengthFilter(value)))
        }
    }

    /**
     * Only the latest watcher is tracked in textWatcher; one added earlier stays registered on
     * editText.
     */
    fun setTextWatcher(watcher: TextWatcher) {
        textWatcher = watcher
        editText.addTextChangedListener(textWatcher)
    }

    fun applyConfig() {
        // Padding is prepared first; the method ends with updateState so the icons and label match
        // the current focus.
        preparePadding()
        updateLeadingIconVisibility()
        editText.inputType = inputType
        setMaxLength(maxLength)
        val textValue = currentValue
        updateLabel(textValue, false, textValue.isNotEmpty())
        if (compact) {
            // Needs existing layoutParams; compact picks the shorter dimension.
            inputRowView.layoutParams.height =
                context.resources.getDimension(Dimens.searchInputCompactHeight).toInt()
        } else {
            inputRowView.layoutParams.height =
                context.resources.getDimension(Dimens.searchInputHeight).toInt()
        }
        // A set leading icon is shown here even if updateLeadingIconVisibility hid it just before.
        leadingIcon?.let {
            leadingIconImageView.setImageDrawable(it)
            leadingIconImageView.setVisibleIf(true)
            leadingIconEndPaddingView.setVisibleIf(true)
        }
        editText.hint = hintText
        updateState(editText.hasFocus())
    }

    fun preparePadding() {
        togglePadding()
    }

    fun updateLeadingIconVisibility() {
        leadingIconImageView.setVisibleIf(!hasFloatingLabel())
    }

    private fun applyExpandedY(y: Int) {
        expandedY = y
    }

    /**
     * Each call adds textWatcher to editText again, so it is meant to run once.
     */
    fun setupListeners() {
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                filterListener.show()
            } else {
                filterListener.hide()
            }

            // Refreshes state before the selection and trailing visibility are updated.
            updateFromText(editText.text?.toString().orEmpty(), hasFocus)
            setSelectedState(hasFocus)
            updateTrailingVisibility()
        }

        updateTrailingClickable()
        setTextWatcher(textWatcher)
        closeIcon.setOnClickListener {
            // setText("") fires the watcher, so state refreshes before focus is dropped and the
            // keyboard hides.
            editText.setText("")
            editText.clearFocus()
            UIUtils.hideKeyboard(editText)
            clearListener.onAction()
        }
    }

    private fun updateLabel(text: String, isFocused: Boolean, hasValue: Boolean) {

    }

    private fun updateFromText(text: String, isFocused: Boolean) {
        // Only focus affects the result; the text argument is not read.
        updateState(isFocused)
    }

    fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Positions are recomputed on every layout, but a running animation is left to finish
        // instead of being restarted.
        updateLayoutPositions()
        if (animator?.isRunning == true) return
        animateHintForFocus()
    }

    fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ApplicationUtils.getInstance().isSyncPending())
            Logger.debug(
                "CustomTextInput",
                "DA is inspecting onMeasure, isFocus: ${editText.hasFocus()}"
            )
        // Keeps the spacer drawables in line with focus before the EditText measures.
        updateTrailingCompound(editText.hasFocus())
    }

    // Without a floating label the padding is saved and cleared; with one it is restored.
    fun togglePadding() {
        if (floatingLabelText.isEmpty()) {
            // Saved only once, so repeated calls keep the original padding rather than the zeroed
            // padding.
            if (savedPadding.isEmpty()) {
                savedPadding =
                    arrayOf(
                        editText.paddingLeft,
                        editText.paddingTop,
                        editText.paddingRight,
                        editText.paddingBottom
                    )
                originalGravity = editText.gravity
            }
            editText.setPadding(0, 0, 0, 0)
            editText.gravity = Gravity.CENTER_VERTICAL
        } else if (savedPadding.isNotEmpty()) {
            editText.setPadding(
                savedPadding[0],
                savedPadding[1],
                savedPadding[2],
                savedPadding[3]
            )
            editText.gravity = originalGravity
            // Clearing the array lets a later call without a label save padding again.
            savedPadding = emptyArray()
        }
    }

    private fun updateHintPosition(y: Int) {
        // An empty, unfocused field always animates to fraction 1 whatever y is passed.
        if (!editText.hasFocus() && editText.text.isEmpty()) {
            animateToFull()
            return
        }
        applyFocusAnimation(editText.hasFocus(), y)
    }

    // While focused, invisible compound drawables reserve room for the leading and trailing icons.
    private fun updateTrailingCompound(hasFocus: Boolean) {

        if (hasFocus) {
            // Spacer widths are measured once per focus period, when each spacer is created.
            if (trailingSpacer == null) {
                trailingSpacer =
                    ColorDrawable().apply { setBounds(0, 0, trailingIconTotalWidth(), 1) }
            }

            if (leadingSpacer == null) {
                leadingSpacer = ColorDrawable().apply { setBounds(0, 0, leadingIconWidth(), 1) }
            }

            // Top and bottom compound drawables are kept; only the start and end slots hold
            // spacers.
            val drawables: Array<Drawable?> = TextViewCompat.getCompoundDrawablesRelative(editText)
            TextViewCompat.setCompoundDrawablesRelative(
                editText,

                leadingSpacer,

                drawables.getOrNull(1),

                trailingSpacer,

                drawables.getOrNull(3)
            )
        } else {

            TextViewCompat.getCompoundDrawablesRelative(editText).let { drawables ->
                if (drawables.getOrNull(0) == leadingSpacer) {
                    TextViewCompat.setCompoundDrawablesRelative(
                        editText,

                        defaultStartDrawable,

                        drawables.getOrNull(1),

                        drawables.getOrNull(2),

                        drawables.getOrNull(3)
                    )
                }
                if (drawables.getOrNull(2) == trailingSpacer) {
                    TextViewCompat.setCompoundDrawablesRelative(
                        editText,

                        TextViewCompat.getCompoundDrawablesRelative(editText).getOrNull(0),

                        drawables.getOrNull(1),

                        defaultEndDrawable,

                        drawables.getOrNull(3)
                    )
                }
            }

            // Dropping both spacers makes the next focus rebuild them at current widths.
            trailingSpacer = null
            leadingSpacer = null
        }
    }

    private fun setSelectedState(selected: Boolean) {
        inputRowView.isSelected = selected
    }

    private fun applyFocusAnimation(hasFocus: Boolean, collapsed: Int) {
        animator?.takeIf { it.isRunning }?.cancel()
        // Unfocused jumps straight to fraction 0 without animating; focused animates from the
        // current fraction to 0.
        if (!hasFocus) {
            applyAnimationFraction(0f, collapsed)
            return
        }
        animateExpansion(0f)
    }

    private fun updateTrailingClickable() {
        if (trailingIconMode == 0) {
            trailingIconImageView.setClickable(true)
            trailingIconImageView.setOnClickListener {
                // The watcher is detached while clearing, so the clear does not run updateState;
                // focus and the keyboard come back afterward.
                editText.removeTextChangedListener(textWatcher)
                editText.setText("")
                editText.addTextChangedListener(textWatcher)
                editText.requestFocus()
                UIUtils.showKeyboard(editText)
                clickListener.onClick(it)
            }
        } else {
            trailingIconImageView.setClickable(false)
        }
    }

    private fun updateLayoutPositions() {
        // With a leading icon or label the label starts after the icon's space; otherwise it
        // aligns with the EditText's x.
        val startX = if (leadingIcon != null || hasFloatingLabel()) {
            leadingIconWidth().toFloat() + inputRowView.paddingStart
        } else {
            editText.x
        }

        initialX = startX
        // Initial baseline equals the ascent magnitude, which puts the label glyph tops at the
        // row's top edge.
        initialY = measureAscent(measurePaint, textBounds, initialTextSize, floatingLabelText)

        finalX = startX
        finalY = computeLabelY(
            inputRowView,
            measurePaint,
            textBounds,
            finalTextSize,
            floatingLabelText
        )

        if (ApplicationUtils.getInstance().isSyncPending())
            Logger.debug(
                "CustomTextInput",
                "DA is inspecting onlayout, isFocus: ${editText.hasFocus()}, paint.ascent: ${measurePaint.ascent()}, paint.descent: ${measurePaint.descent()}"
            )
    }

    private fun measureAscent(
        paint: Paint,
        bounds: Rect,
        textSize: Float,
        text: String
    ): Float {
        paint.textSize = textSize
        paint.getTextBounds(text, 0, text.length, bounds)
        // Only the ascent is returned; the bounds written by getTextBounds are a side effect.
        return abs(paint.ascent())
    }

    fun computeLabelY(
        parentView: View,
        targetTextMeasurementPaint: Paint,
        textBound: Rect,
        f: Float,
        text: String
    ): Float {
        targetTextMeasurementPaint.textSize = f
        targetTextMeasurementPaint.getTextBounds(text, 0, text.length, textBound)

        // Baseline that centers the text vertically, for example height 56, ascent -20 and descent
        // 5 give 28 + 12.5 - 5 = 35.5.
        return parentView.height / 2f + ((targetTextMeasurementPaint.descent() - targetTextMeasurementPaint.ascent()) / 2) - targetTextMeasurementPaint.descent()

    }

    private fun updateTrailingVisibility() {
        // A null or empty text hides the icon.
        trailingIconImageView.setVisibleIf(editText.text?.isNotEmpty() == true)
    }

    fun drawLabel(canvas: Canvas) {
        textPaint.textSize = currentTextSize
        textPaint.color = currentColor

        // The label is cut with an ellipsis at the end to fit availableTextWidth.
        val ellipsized = TextUtils.ellipsize(
            floatingLabelText,
            textPaint,
            availableTextWidth().toFloat(),
            TextUtils.TruncateAt.END
        )

        canvas.drawText(ellipsized, 0, ellipsized.length, currentX, currentY, textPaint)
    }

    fun leadingIconWidth(): Int {
        // Icon size plus its end margin, for example 24 + 8 = 32; 0 when there is no leading icon.
        return if (leadingIcon != null) {
            leadingIconSize + MarginLayoutParamsCompat.getMarginEnd(leadingIconImageView.layoutParams as ViewGroup.MarginLayoutParams)
        } else 0
    }

    private fun View.setVisibleIf(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object

    /**
     * Marker with no members, used as the default searchInputMarker.
     */
    class EmptySearchListener : CustomSearchInputLayout.SearchInputMarker

    /**
     * Default filter listener that ignores show and hide.
     */
    class EmptyFocusListener : FilterVisibilityListener {
        override fun show() {
        }

        override fun hide() {
        }
    }

    /**
     * Default clear listener, so the close icon can be clicked before the host sets one.
     */
    class EmptyClearListener : CustomSearchInputLayout.OnActionListener {
        override fun onAction() {
        }
    }
}
