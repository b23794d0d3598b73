/*
 * Drives a floating-hint text field built from views that a host supplies: a row, an EditText, a
 * hint, header and footer helper texts, leading text or icon, a trailing icon, and an optional
 * counter and container. The host assigns the lateinit views and config fields, calls setup() and
 * attachListeners(), then forwards its onMeasure, onLayout and onDraw calls to the methods of the
 * same names here. Every text edit or focus change runs dispatchValidation, which asks the
 * validator for a state and picks one apply*State method to set the background, trailing icon,
 * header, footer and label color. Each of those ends in updateHintState, which expands or
 * collapses the hint; animation frames store position, size and color in the current* fields,
 * which onDraw paints onto the canvas it receives.
 */
package com.selrobex.android.ui

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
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
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.drawable as FieldState
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.ui.customviews.KeyboardVisibilityListener
import com.selrobex.android.ui.customviews.InputState
import com.selrobex.android.ui.customviews.TextChangedListener
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlin.math.abs

/**
 * A plain class, not a View, so nothing here runs by itself. Every lateinit view must be assigned
 * before setup or any other method that touches it, or the access throws.
 */
class CustomTextInput {

    lateinit var context: Context

    // XML
    //region
    lateinit var inputRowView: View
    lateinit var hintTextView: TextView
    lateinit var editText: EditText
    lateinit var headerHelperTextView: TextView
    lateinit var footerHelperTextView: TextView
    lateinit var leadingTextView: TextView
    lateinit var leadingIconImageView: FSImageView
    lateinit var trailingIconImageView: FSImageView
    lateinit var leadingIconEndPaddingView: View
    /**
     * The container and counter are nullable and only reached through safe calls, so either may be
     * left unset.
     */
    var containerView: View? = null
    var counterTextView: TextView? = null
    //endregion

    private var leadingUnderline: Drawable? = null
    private var trailingUnderline: Drawable? = null

    /**
     * 1 means the hint rests expanded inside the field and 0 means it is collapsed above it. The
     * next animation starts from this value, so an interrupted animation continues from where it
     * stopped.
     */
    private var expansionFraction: Float = 1f

    /**
     * These four anchors are recomputed in updateLayoutPositions on every layout. Expanded and
     * collapsed X always hold the same value, so the hint only moves vertically and changes size.
     */
    private var expandedStartX: Float = 0f
    private var expandedBaseline: Float = 0f
    private var collapsedStartX: Float = 0f
    private var collapsedBaseline: Float = 0f

    // Anim
    //region
    var collapsedTextSize: Float = 0f
    var expandedTextSize: Float = 0f
    private var animator: ValueAnimator? = null
    var unfilledColor: Int = 0
    /**
     * The result is unfilledColor while the field is focused or empty, and filledColor otherwise.
     * It is the start color of the blend in updateAnimationFrame when no explicit color is given.
     */
    val labelColor: Int
        get() = if (editText.hasFocus() || editText.text.isEmpty()) unfilledColor else filledColor
    var errorColor: Int = 0
    var filledColor: Int = 0
    var neutralColor: Int = 0

    /**
     * updateAnimationFrame writes these values and onDraw reads them.
     */
    private var currentTextSize = 0f
    private var currentX = 0f
    private var currentY = 0f
    private var currentColor = 0
    //endregion

    //region CONFIG
    var errorEnabled: Boolean = false
    var hintEnabled: Boolean = false
    var hint: String = ""
    var leadingText: String = ""
    var inputType: Int = 0
    var imeOptions: Int = EditorInfo.IME_ACTION_DONE
    var leadingIconDrawable: Drawable? = null
    var trailingIconBaseWidth: Int = 0
    var leadingIconWidth: Int = 0
    /**
     * Mode for setTrailingIconMode. Normal state restores it, only mode 2 lets toggleTrailingIcon
     * swap icons, and applyNormalState derives icon visibility from it.
     */
    var state = -1
    var alternateTrailingIcon: Drawable? = null
    var errorIcon: Drawable? = null
    var validationIcon: Drawable? = null
    var defaultTrailingIcon: Drawable? = null
    var containerBackground: Drawable? = null

    var footerText: String = ""
    var focusedFooterText: String = ""
    var headerText: String = ""

    var counterMaxLength = 0
    var counterEnabled = false

    var required = false

    /**
     * Holds the EditText padding saved when the hint is empty. An empty array means nothing was
     * saved, so applyHintPadding skips restoring.
     */
    private var defaultHintPadding: Array<Int> = emptyArray()
    private var defaultHintGravity = 0

    /**
     * Color resource that updateFooter uses whenever it is called with isRequired false.
     */
    var restingColor = AppColors.LABEL_DEFAULT

    //endregion

    //region LISTENERS
    var clickListener = View.OnClickListener { onDefaultClick(it) }
    var textChangedListener: TextChangedListener = NoOpTextChangedListener()
    var focusChangeListener: KeyboardVisibilityListener = NoOpFocusChangeListener()
    var validator: InputState = NoOpTextValidator()
    /**
     * The setter touches editText, so assigning it before editText is set throws. The installed
     * listener reads the property at event time, so later reassignments take effect, and a null
     * handler returns false, which leaves the action unconsumed.
     */
    var editorActionHandler: ((Int) -> Boolean)? = null
        set(value) {
            field = value
            editText.setOnEditorActionListener { _, actionId, _ ->
                editorActionHandler?.invoke(actionId) ?: false
            }
        }
    //endregion

    private val textWatcher = object : TextWatcher {
        // Order matters: state and counter are updated first and the client listener is called
        // last, so the client sees the field already restyled.
        override fun afterTextChanged(s: Editable?) {
            val raw = s?.toString().orEmpty()
            dispatchValidation(raw, editText.hasFocus())
            updateCounterText(s?.length ?: 0, counterMaxLength)
            animateCounterColor(s?.length ?: 0)
            // The hint is painted by onDraw rather than by a child view, so the row's parent is
            // invalidated to repaint it.
            ViewCompat.postInvalidateOnAnimation(inputRowView.parent as View)
            textChangedListener.afterTextChanged(s)
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private val textPaint = TextPaint(
        TextPaint.ANTI_ALIAS_FLAG or TextPaint.LINEAR_TEXT_FLAG or TextPaint.SUBPIXEL_TEXT_FLAG
    )
    /**
     * hintPaint is used only for measuring in updateLayoutPositions, so measuring never changes
     * the size that textPaint draws with.
     */
    private val hintPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.SUBPIXEL_TEXT_FLAG)
    private val textBounds = Rect()

    /**
     * Runs only while counting is enabled and the length has reached the max. For example, with
     * max 10 and length 10, the counter animates over 400 ms from the warning color to the helper
     * color, and the end listener then sets it to the warning color. Every edit at or above the
     * limit starts a new animator.
     */
    fun animateCounterColor(length: Int) {
        if (length >= counterMaxLength && counterEnabled) {
            val error = ContextCompat.getColor(context, AppColors.COUNTER_WARNING)
            ObjectAnimator.ofInt(
                counterTextView,
                "textColor",
                error,
                ContextCompat.getColor(context, AppColors.HELPER_TEXT)
            ).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        counterTextView?.setTextColor(error)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}

                })
                duration = 400
                setEvaluator(ArgbEvaluator())
            }.start()
        }
    }

    /**
     * isRequired picks the focused label color and false picks the unfocused one.
     */
    private fun updateHeader(helperText: String, isRequired: Boolean, isVisible: Boolean) {
        headerHelperTextView.text = helperText
        headerHelperTextView.setVisible(isVisible)
        headerHelperTextView.setTextColor(
            ContextCompat.getColor(
                context,
                if (isRequired) AppColors.LABEL_FOCUSED else AppColors.LABEL_UNFOCUSED
            )
        )
    }

    /**
     * Color choice: required with errorEnabled gives ERROR_TEXT, required alone gives HELPER_TEXT,
     * and anything else gives restingColor. The focused and error states pass true here, and the
     * other states pass false.
     */
    private fun updateFooter(helperText: String, isRequired: Boolean, isVisible: Boolean) {
        footerHelperTextView.text = helperText
        footerHelperTextView.setVisible(isVisible)
        footerHelperTextView.setTextColor(
            ContextCompat.getColor(
                context,
                when {
                    isRequired && errorEnabled -> AppColors.ERROR_TEXT
                    isRequired && !errorEnabled -> AppColors.HELPER_TEXT
                    else -> restingColor
                }
            )
        )
    }

    private fun updateCounterText(textLength: Int, maxLength: Int) {
        if (!counterEnabled) {
            counterTextView?.setVisible(false)
            return
        }

        counterTextView?.setVisible(true)
        // Shown as, for example, "3 / 20".
        counterTextView?.text = "$textLength / $maxLength"
    }

    /**
     * The hint is bound first because applyHintPadding may change the EditText padding. The
     * starting state is the required style when isEmptyRequired holds, and the normal style
     * otherwise.
     */
    fun setup() {
        bindHint()
        bindLeadingText()

        editText.apply {
            inputType = this@CustomTextInput.inputType
            imeOptions = this@CustomTextInput.imeOptions
        }

        // When the max is above 0, this replaces any earlier filters with a single LengthFilter.
        applyMaxLength(counterMaxLength)
        updateHeader(headerText, required, shouldShowHeaderText)

        updateFooter(footerText, false, footerText.isNotEmpty())
        updateCounterText(0, counterMaxLength)

        // bindLeadingText ran just before and may have hidden the icon view, so this block shows
        // it again whenever a drawable is configured.
        leadingIconDrawable?.let {
            leadingIconImageView.setImageDrawable(it)
            leadingIconImageView.setVisible(true)
            leadingIconEndPaddingView.setVisible(true)
        }

        containerBackground?.let {
            containerView?.background = it
        }

        if (isEmptyRequired) {
            applyRequiredState(editText.hasFocus())
        } else {
            applyNormalState(editText.hasFocus())
        }
    }

    /**
     * The local named isEmpty is true when leadingText has characters. In that case the text view
     * is shown and the icon view hidden, and the reverse happens when leadingText is blank.
     */
    fun bindLeadingText() {
        leadingTextView.text = leadingText
        val isEmpty = hasLeadingText()
        leadingTextView.setVisible(isEmpty)
        leadingIconImageView.setVisible(!isEmpty)
    }

    fun bindHint() {
        hintTextView.text = hint
        applyHintPadding()
    }

    /**
     * Positions are refreshed on every layout. While an animation runs, its frames keep driving
     * the hint; otherwise the hint snaps to match the current focus and text.
     */
    fun onLayout(isChanged: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        updateLayoutPositions()
        if (animator?.isRunning == true) return
        updateLabelState()
    }

    /**
     * Only reinstalls the underline drawables; the log line appears only when isSyncPending
     * returns true.
     */
    fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ApplicationUtils.getInstance().isSyncPending())
            Logger.debug(TAG, "DA is inspecting onMeasure, isFocus: ${editText.hasFocus()}")
        updateUnderlines(editText.hasFocus())
    }

    /**
     * Replaces the whole filter array instead of adding to it.
     */
    fun setInputFilters(newFilter: Array<InputFilter>) {
        (editText).filters = newFilter
    }

    fun setFooterTextColor(colorRes: Int) {
        footerHelperTextView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * A max of 0 or less leaves the filters alone but is still stored for the counter. The counter
     * always shows 0 afterwards, whatever text is present.
     */
    fun applyMaxLength(maxLength: Int) {
        counterMaxLength = maxLength
        if (maxLength > 0) {
            setInputFilters(arrayOf(InputFilter.LengthFilter(maxLength)))
        }
        updateCounterText(0, maxLength)
    }

    /**
     * The focus listener validates with the new focus flag instead of querying hasFocus. It then
     * updates the selected state and notifies focusChangeListener. The trailing icon mode is set
     * from state before the watcher is added.
     */
    fun attachListeners() {
        editText.onFocusChangeListener =
            View.OnFocusChangeListener { view, focused ->
                val raw = editText.text?.toString().orEmpty()
                dispatchValidation(raw, focused)

                setSelectedState(focused)
                focusChangeListener.onKeyboardVisibilityChanged(focused)
            }

        setTrailingIconMode(state)
        addTextWatcher(textWatcher)
    }

    /**
     * Sets selected on the row and activated on the hint view, so state-based drawables or colors
     * keyed on those flags can react.
     */
    private fun setSelectedState(isSelected: Boolean) {
        inputRowView.setSelected(isSelected)
        hintTextView.setActivated(isSelected)
    }

    /**
     * Paint size and color come from the current frame on every call. The hint is cut with an
     * ellipsis at the end to fit textAreaWidth, and currentY is used as the text baseline.
     */
    fun onDraw(canvas: Canvas) {
        textPaint.textSize = currentTextSize
        textPaint.color = currentColor

        val ellipsizedHint = TextUtils.ellipsize(
            hint,
            textPaint,
            textAreaWidth.toFloat(),
            TextUtils.TruncateAt.END
        )

        canvas.drawText(
            ellipsizedHint,
            0,
            ellipsizedHint.length,
            currentX,
            currentY,
            textPaint
        )
    }

    /**
     * True when the header is shown (header text set and required false) and the field is empty.
     */
    private val isEmptyRequired: Boolean
        get() = shouldShowHeaderText && editText.text.isEmpty()

    private val shouldShowHeaderText: Boolean
        get() = headerText.isNotEmpty() && !required

    // 0: the trailing icon clears the text, 2: it toggles password visibility, otherwise it is not clickable
    private fun setTrailingIconMode(mode: Int) {
        when (mode) {
            0 -> {
                trailingIconImageView.setOnClickListener {
                    // Clearing goes through the text watcher, so validation, the counter and the
                    // client listener all run.
                    editText.setText("")
                    clickListener.onClick(it)
                }
                trailingIconImageView.setClickable(true)
            }
            2 -> {
                trailingIconImageView.setOnClickListener {
                    togglePasswordVisibility()
                    toggleTrailingIcon()
                    clickListener.onClick(it)
                }
                trailingIconImageView.setClickable(true)
            }
            else -> trailingIconImageView.setClickable(false)
        }
    }

    /**
     * An empty hint saves the current padding and gravity, zeroes the padding and centers the text
     * vertically. A non-empty hint restores the saved values, but only if an earlier empty-hint
     * call captured them.
     */
    fun applyHintPadding() {
        if (TextUtils.isEmpty(hint)) {
            defaultHintPadding = arrayOf(
                editText.paddingLeft,
                editText.paddingTop,
                editText.paddingRight,
                editText.paddingBottom
            )
            defaultHintGravity = editText.gravity
            editText.setPadding(0, 0, 0, 0)
            editText.gravity = Gravity.CENTER_VERTICAL
        } else if (defaultHintPadding.isNotEmpty()) {
            editText.setPadding(
                defaultHintPadding[0],
                defaultHintPadding[1],
                defaultHintPadding[2],
                defaultHintPadding[3]
            )
            editText.gravity = defaultHintGravity
        }
    }

    private fun onDefaultClick(v: View) {}

    /**
     * A non-null transformation is removed to show plain text, and a null one is replaced with
     * password masking. The cursor is then put back at the end of the text.
     */
    private fun togglePasswordVisibility() {
        val method = editText.transformationMethod
        if (method != null) {
            editText.transformationMethod = null
        } else {
            editText.transformationMethod = PasswordTransformationMethod()
        }
        editText.setSelection(editText.text.length)
    }

    /**
     * The watcher is detached before setText so the client textChangedListener is not called. The
     * same restyling steps then run by hand, and the watcher is re-added last.
     */
    fun setTextSilently(text: String) {
        editText.removeTextChangedListener(textWatcher)
        editText.setText(text)
        dispatchValidation(text, editText.hasFocus())
        updateCounterText(text.length, counterMaxLength)
        animateCounterColor(text.length)
        ViewCompat.postInvalidateOnAnimation(inputRowView.parent as View)
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(textWatcher)
    }

    fun getText(): String =
        editText.text.toString()

    fun hasText(): Boolean =
        editText.text.isNotEmpty()

    /**
     * Unlike setTextSilently, this goes through the watcher and the client listener.
     */
    fun setText(text: String) {
        editText.setText(text)
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * Row width minus its horizontal padding and the leading width. For example, width 400,
     * padding 16 on each side and leading width 48 give 320.
     */
    private val textAreaWidth
        get() = inputRowView.width - inputRowView.paddingStart - inputRowView.paddingEnd - leadingWidth

    /**
     * With a leading drawable, this is the configured icon width plus the icon's start margin;
     * otherwise it is the laid-out width of leadingTextView plus its start margin.
     */
    val leadingWidth: Int
        get() =
            if (leadingIconDrawable != null)
                leadingIconWidth + MarginLayoutParamsCompat.getMarginStart(
                    leadingIconImageView.layoutParams as ViewGroup.MarginLayoutParams
                )
            else
                leadingTextView.width + MarginLayoutParamsCompat.getMarginStart(
                    leadingTextView.layoutParams as ViewGroup.MarginLayoutParams
                )

    /**
     * Used only to size the trailing underline when it is first created.
     */
    private val trailingIconWidth: Int
        get() = trailingIconBaseWidth +
                MarginLayoutParamsCompat.getMarginEnd(
                    trailingIconImageView.layoutParams as ViewGroup.MarginLayoutParams
                )

    private fun hasLeadingText(): Boolean =
        !TextUtils.isEmpty(leadingText)

    /**
     * With leading content, X is the row's start padding plus the leading width (for example, 16 +
     * 48 = 64); otherwise it is the EditText's x. The collapsed baseline sits near the top, and
     * the expanded one is centered in the row.
     */
    private fun updateLayoutPositions() {
        collapsedStartX =
            if (leadingIconDrawable != null || hasLeadingText())
                (inputRowView.paddingStart + leadingWidth).toFloat()
            else
                editText.x

        collapsedBaseline =
            measureTextBaseline(hintPaint, textBounds, collapsedTextSize, hint)

        expandedStartX = collapsedStartX

        expandedBaseline =
            measureCenteredY(inputRowView, hintPaint, textBounds, expandedTextSize, hint)

        if (ApplicationUtils.getInstance().isSyncPending())
            Logger.debug(
                TAG,
                "DA is inspecting onlayout, isFocus: ${editText.hasFocus()}, paint.ascent: ${hintPaint.ascent()}, paint.descent: ${hintPaint.descent()}"
            )
    }

    /**
     * The result depends only on the hint view's top margin and the ascent at the given size. For
     * example, a top margin of 8 and an ascent of -12 give 20. The bounds are filled but not used
     * in the result.
     */
    private fun measureTextBaseline(
        paint: Paint,
        bounds: Rect,
        textSize: Float,
        text: String
    ): Float {
        paint.textSize = textSize
        paint.getTextBounds(text, 0, text.length, bounds)
        return ((hintTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + abs(paint.ascent())
    }

    /**
     * Places the midpoint between ascent and descent at the view's vertical center. For example,
     * height 56, ascent -15 and descent 4 give 28 + 5.5 = 33.5.
     */
    fun measureCenteredY(
        parentView: View,
        targetTextMeasurementPaint: Paint,
        textBound: Rect,
        textSize: Float,
        text: String
    ): Float {
        targetTextMeasurementPaint.textSize = textSize
        targetTextMeasurementPaint.getTextBounds(text, 0, text.length, textBound)
        return parentView.height / 2f - (targetTextMeasurementPaint.descent() + targetTextMeasurementPaint.ascent()) / 2f
    }

    /**
     * Fraction 0 is collapsed and 1 is expanded. Each value is passed to Utils.interpolate with
     * the animator's interpolator, which is null before the first animation. Int.MIN_VALUE is the
     * marker for "blend labelColor toward filledColor by fraction", so that exact color value
     * cannot be passed explicitly. The fraction is stored so the next animation starts from here.
     */
    fun updateAnimationFrame(fraction: Float, color: Int = Int.MIN_VALUE) {
        currentX = Utils.interpolate(collapsedStartX, expandedStartX, fraction, animator?.interpolator)
        currentY = Utils.interpolate(collapsedBaseline, expandedBaseline, fraction, animator?.interpolator)
        currentTextSize =
            Utils.interpolate(collapsedTextSize, expandedTextSize, fraction, animator?.interpolator)
        currentColor = if (color == Int.MIN_VALUE) {
            Utils.blendColors(labelColor, filledColor, fraction)
        } else {
            color
        }

        if (ApplicationUtils.getInstance().isSyncPending())
            Logger.debug(
                TAG,
                "DA is inspecting animation, $fraction, currentHintTextY: $currentY, textSize: $currentTextSize"
            )

        expansionFraction = fraction
        ViewCompat.postInvalidateOnAnimation(inputRowView.parent as View)
    }

    /**
     * Each underline is created once, with bounds taken from the widths at that moment, so later
     * width changes do not resize it. The existing top and bottom compound drawables are kept.
     */
    private fun updateUnderlines(isFocused: Boolean) {
        if (trailingUnderline == null) {
            trailingUnderline = ColorDrawable()
            trailingUnderline?.setBounds(0, 0, trailingIconWidth, 1)
        }

        if (leadingUnderline == null) {
            leadingUnderline = ColorDrawable()
            leadingUnderline?.setBounds(0, 0, leadingWidth, 1)
        }

        val origin = TextViewCompat.getCompoundDrawablesRelative(editText)
        TextViewCompat.setCompoundDrawablesRelative(
            editText,
            leadingUnderline,
            origin[1],
            trailingUnderline,
            origin[3]
        )
    }

    /**
     * The first matching predicate wins, in the order focused, error, valid, required. For
     * example, text that is both error and valid gets the error style. The default validator
     * matches nothing, so it always gives the normal state.
     */
    private fun dispatchValidation(raw: String, isFocused: Boolean): Unit =
        when {
            validator.isFocusedState(raw) -> applyFocusedState(isFocused)
            validator.isErrorState(raw) -> applyErrorState(isFocused)
            validator.isValidState(raw) -> applyValidationState(isFocused)
            validator.isRequiredState(raw) -> applyRequiredState(isFocused)
            else -> applyNormalState(isFocused)
        }

    /**
     * Acts only in mode 2. It compares drawables by reference against defaultTrailingIcon.
     */
    private fun toggleTrailingIcon() {
        if (state != 2) return
        if (trailingIconImageView.drawable == defaultTrailingIcon) {
            trailingIconImageView.setImageDrawable(alternateTrailingIcon)
        } else {
            trailingIconImageView.setImageDrawable(defaultTrailingIcon)
        }
    }

    /**
     * Mode 1 makes the icon non-clickable. The footer color that updateFooter sets is then
     * overwritten with HELPER_DEFAULT.
     */
    private fun applyFocusedState(isFocused: Boolean) {
        setTrailingIconMode(1)
        inputRowView.background =
            ContextCompat.getDrawable(context, if (isFocused) FieldState.FOCUSED else FieldState.UNFOCUSED)
        trailingIconImageView.setVisible(false)
        updateHeader("", false, false)
        applyUnfilledColor(ContextCompat.getColor(context, AppColors.HELPER_DEFAULT))
        updateFooter(focusedFooterText, true, focusedFooterText.isNotEmpty())
        footerHelperTextView.setTextColor(ContextCompat.getColor(context, AppColors.HELPER_DEFAULT))
        updateHintState(filledColor)
    }

    /**
     * The background depends on both focus and errorEnabled. The trailing icon shows only when an
     * errorIcon is configured.
     */
    fun applyErrorState(isFocused: Boolean) {
        setTrailingIconMode(1)
        inputRowView.background =
            ContextCompat.getDrawable(
                context,
                when {
                    isFocused && errorEnabled -> FieldState.ERROR_FOCUSED_STRONG
                    isFocused && !errorEnabled -> FieldState.ERROR_FOCUSED
                    !isFocused && errorEnabled -> FieldState.ERROR_STRONG
                    else -> FieldState.ERROR_UNFOCUSED
                }
            )
        errorIcon?.let {
            trailingIconImageView.setImageDrawable(it)
            trailingIconImageView.setErrorState(context)
        }
        trailingIconImageView.setVisible(errorIcon != null)
        updateHeader("", false, false)
        applyUnfilledColor(errorColor)
        updateFooter(focusedFooterText, true, focusedFooterText.isNotEmpty())
        updateHintState(errorColor)
    }

    fun applyValidationState(isFocused: Boolean) {
        setTrailingIconMode(-1)
        inputRowView.background = ContextCompat.getDrawable(context, FieldState.VALIDATION)
        validationIcon?.let {
            trailingIconImageView.setImageDrawable(it)
            trailingIconImageView.setValidationState(context)
        }
        trailingIconImageView.setVisible(validationIcon != null)
        updateHeader("", false, false)
        applyUnfilledColor(neutralColor)
        updateFooter(footerText, false, footerText.isNotEmpty())
        updateHintState(filledColor)
    }

    /**
     * The header shows the required or optional message only while unfocused, colored by the
     * required flag. The icon drawable is cleared, but its visibility is left as it was.
     */
    fun applyRequiredState(isFocused: Boolean) {
        setTrailingIconMode(-1)
        inputRowView.background =
            ContextCompat.getDrawable(
                context,
                if (isFocused) FieldState.REQUIRED_FOCUSED else FieldState.REQUIRED
            )
        updateHeader(
            context.getString(
                if (required) StringResources.REQUIRED_MESSAGE else StringResources.OPTIONAL_MESSAGE
            ),
            required,
            !isFocused
        )
        trailingIconImageView.setImageDrawable(null)
        applyUnfilledColor(neutralColor)
        updateFooter(footerText, false, footerText.isNotEmpty())
        updateHintState(filledColor)
    }

    /**
     * Any drawable other than defaultTrailingIcon, such as an icon left from the error state, is
     * replaced by alternateTrailingIcon when that is non-null.
     */
    fun applyNormalState(isFocused: Boolean) {
        setTrailingIconMode(state)
        inputRowView.background = ContextCompat.getDrawable(context, FieldState.NORMAL)
        if (trailingIconImageView.drawable == defaultTrailingIcon) {
            defaultTrailingIcon?.let {
                trailingIconImageView.setImageDrawable(it)
                trailingIconImageView.setNormalState(context)
            }
        } else {
            alternateTrailingIcon?.let {
                trailingIconImageView.setImageDrawable(it)
                trailingIconImageView.setNormalState(context)
            }
        }

        // Mode 2 always shows the icon. Mode 0 shows it only when there is text, an alternate icon
        // exists and the field is focused.
        val isIconShown = when (state) {
            2 -> true
            0 -> {
                !TextUtils.isEmpty(editText.text) && alternateTrailingIcon != null && isFocused
            }

            else -> false
        }

        trailingIconImageView.setVisible(isIconShown)
        updateHeader("", false, false)
        applyUnfilledColor(neutralColor)
        updateFooter(footerText, false, footerText.isNotEmpty())
        updateHintState(filledColor)
    }

    /**
     * The stored value feeds labelColor, and updateLabelState compares it with errorColor.
     */
    private fun applyUnfilledColor(newUnfilledColor: Int) {
        unfilledColor = newUnfilledColor
    }

    /**
     * An unfocused empty field expands the hint. A focused field animates it collapsed, and an
     * unfocused field with text snaps it collapsed in the given color.
     */
    private fun updateHintState(newErrorColor: Int) {
        if (!editText.hasFocus() && editText.text.isEmpty()) {
            expandLabel()
        } else {
            animateLabel(editText.hasFocus(), newErrorColor)
        }
    }

    /**
     * Cancels any running animation, then animates from the current fraction to 1.
     */
    private fun expandLabel() {
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        animateExpansion(1f)
    }

    /**
     * Without animation, the hint is drawn collapsed at once in the given color; with animation,
     * the label color is blended per frame instead.
     */
    private fun animateLabel(animated: Boolean, color: Int) {
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        if (!animated) {
            updateAnimationFrame(0f, color)
        } else {
            animateExpansion(0f)
        }
    }

    /**
     * The animator is built once, with a 167 ms ease-in-out curve, and reused. Each run goes from
     * the stored fraction to the target. For example, a run cancelled at 0.4 and then sent to 0
     * animates from 0.4 to 0, still over 167 ms.
     */
    private fun animateExpansion(fraction: Float) {
        if (animator == null) {
            animator = ValueAnimator().apply {
                interpolator = AnimationInterpolators().easeInOutInterpolator
            }
            animator?.duration = 167
            animator?.addUpdateListener { animation ->
                val value = animation.animatedValue.toString().toFloat()
                updateAnimationFrame(value)
            }
        }
        if (ApplicationUtils.getInstance().isSyncPending()) Logger.debug(
            TAG,
            "DA is inspecting animation, expansionFraction: $expansionFraction, target: $fraction"
        )
        animator?.setFloatValues(expansionFraction, fraction)
        animator?.start()
    }

    /**
     * When focused, the hint collapses in unfilledColor. When unfocused with text, it collapses in
     * errorColor if the error state set unfilledColor, and in filledColor otherwise. When empty,
     * it animates back to expanded.
     */
    private fun updateLabelState() {
        if (editText.hasFocus()) {
            updateAnimationFrame(0f, unfilledColor)
        } else if (editText.text.isNotEmpty()) {
            unfilledColor.apply {
                if (equals(
                        errorColor
                    )) updateAnimationFrame(
                    0f,
                    this
                ) else updateAnimationFrame(
                    0f,
                    filledColor
                )
            }
        } else {
            expandLabel()
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun View.setVisible(isVisible: Boolean) {
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TAG = "CustomTextInput"
    }

    /**
     * These defaults let the listeners be called without null checks.
     */
    private class NoOpTextChangedListener : TextChangedListener {
        override fun afterTextChanged(editable: Editable?) {}
    }

    private class NoOpFocusChangeListener : KeyboardVisibilityListener {
        override fun onKeyboardVisibilityChanged(visible: Boolean) {}
    }

    /**
     * Matches no state, so dispatchValidation always falls through to the normal state.
     */
    private class NoOpTextValidator : InputState {
        override fun isRequiredState(text: String) = false
        override fun isErrorState(text: String) = false
        override fun isValidState(text: String) = false
        override fun isFocusedState(text: String) = false
    }

}
