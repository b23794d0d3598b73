/*
 * A text-input widget that hands nearly all its behaviour to a TextInputHelper. The constructor
 * inflates the layout, passes the helper its views and context, feeds it the styled attributes and
 * theme defaults, and finally has it set up its views and listeners. Drawing, layout and measuring
 * are forwarded to the helper after the superclass has run. The entered text is saved with the
 * instance state and put back through the helper on restore. The public setters mostly forward to
 * the helper.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.FrameLayoutBinding
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.ui.TextInputHelper
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.R.id as ViewIds

class CustomTextInputLayout : ConstraintLayout {
    /**
     * Created with the instance, so it exists before the constructor body starts filling it.
     */
    val helper: TextInputHelper = TextInputHelper()
    private lateinit var binding: FrameLayoutBinding

    /**
     * bindViews must come first so the helper already has its views and context when attribute
     * values and defaults reach it. setupViews and bindListeners run only once everything has been
     * set.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        binding = FrameLayoutBinding.inflate(LayoutInflater.from(context), this)
        bindViews()
        readAttributes(context, attributeSet)
        applyDefaults(context)
        helper.setupViews()
        helper.bindListeners()
        // A ViewGroup normally skips its own drawing. Turning that off makes the draw override
        // run, so drawHint can paint on the canvas.
        setWillNotDraw(false)
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, StyleableIds.CustomTextInputLayout, 0, 0)

        // Each attribute feeds the helper setter on its line, whatever the names suggest. For
        // example, rightIconFocused goes to setErrorIcon and optional goes to setInvalid.
        try {
            helper.hintText = typedArray.getString(StyleableIds.CustomTextInputLayout_hintText).orEmpty()

            helper.setCurrentText(typedArray.getString(StyleableIds.CustomTextInputLayout_infoText).orEmpty())

            helper.setInputType(typedArray.getInt(StyleableIds.CustomTextInputLayout_inputType, 0))

            helper.setImeOptions(typedArray.getInt(StyleableIds.CustomTextInputLayout_imeOptions, 6))

            helper.setLeadingIconDrawable(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_leftIcon))

            helper.setNormalIcon(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_rightIcon))

            helper.setDefaultTrailingIcon(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_rightIconAlternate))

            helper.setBackgroundDrawable(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_inputBackground))

            // -1 is passed when no maxLength attribute is set.
            helper.maxLength = typedArray.getInt(StyleableIds.CustomTextInputLayout_maxLength, -1)

            helper.setErrorIcon(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_rightIconFocused))

            helper.setWarningIcon(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_rightIconUnfocused))

            helper.setErrorMessage(typedArray.getString(StyleableIds.CustomTextInputLayout_errorText).orEmpty())

            helper.setSupportingText(typedArray.getString(StyleableIds.CustomTextInputLayout_emptyErrorText).orEmpty())

            helper.setLeadingText(typedArray.getString(StyleableIds.CustomTextInputLayout_labelText).orEmpty())

                        // passwordMode only selects one of the two trailing-icon mode values
                        // passed to the helper, 2 or -1.
                        helper.setTrailingIconMode(if (typedArray.getBoolean(StyleableIds.CustomTextInputLayout_passwordMode, false)) 2 else -1)

            helper.setInvalid(typedArray.getBoolean(StyleableIds.CustomTextInputLayout_optional, false))
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * The lookups search this layout's children, so the inflate call in the constructor must
     * already have added them.
     */
    private fun bindViews() {
        helper.leadingIconImageView = findViewById<FSImageView>(ViewIds.left_icon_view)
        helper.trailingIconImageView = findViewById<FSImageView>(ViewIds.right_icon_view)
        helper.leadingIconEndPaddingView = findViewById<View>(ViewIds.top_spacer)
        helper.hintTextView = findViewById<TextView>(ViewIds.hint_text_view)
        helper.headerHelperTextView = findViewById<TextView>(ViewIds.info_text_view)
        helper.editText = findViewById<EditText>(ViewIds.input_edit_text)
        helper.counterTextView = findViewById<TextView>(ViewIds.max_counter_text_view)
        helper.footerHelperTextView = findViewById<TextView>(ViewIds.error_text_view)
        helper.leadingTextView = findViewById<TextView>(ViewIds.active_hint_text_view)
        helper.inputRowView = findViewById<View>(ViewIds.input_box_background)
        helper.setBackgroundView(findViewById<View>(ViewIds.input_box_overlay))
        helper.context = context
    }

    /**
     * The normal text colour follows the current theme, choosing the dark or light resource. The
     * collapsed colour reuses the focused colour.
     */
    private fun applyDefaults(context: Context) {
        helper.setCollapsedTextSize(resources.getDimension(Dimens.text_input_corner_radius))
        helper.setExpandedTextSize(resources.getDimension(Dimens.text_input_stroke_width))
        helper.setFocusedColor(ContextCompat.getColor(context, ColorIds.text_input_focused))
        helper.collapsedTextColor = ContextCompat.getColor(context, ColorIds.text_input_focused)
        helper.normalTextColor = ContextCompat.getColor(context, if (UIUtils.isDarkTheme(context)) ColorIds.text_input_default_dark else ColorIds.text_input_default)
        helper.errorTextColor = ContextCompat.getColor(context, ColorIds.text_input_error)
        helper.setLeadingIconMargin(resources.getDimensionPixelOffset(Dimens.text_input_horizontal_offset))
        helper.setTrailingIconOffset(resources.getDimensionPixelOffset(Dimens.text_input_vertical_offset))
    }

    /**
     * The helper draws after the children, so the hint is painted on top of them.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        helper.drawHint(canvas)
    }

    val inputValueText: String
        get() = helper.getTextValue()

    fun setHintText(newHintText: String) {
        helper.hintText = newHintText
        helper.refreshHint()
    }

    /**
     * The helper gets the new bounds only after the superclass has placed the children.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        helper.onLayoutChange(changed, left, top, right, bottom)
    }

    /**
     * The helper runs after the superclass measure, so the measured sizes are already set when it
     * runs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        helper.onMeasureLayout(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Other state types go straight to the superclass. Ours gives the text back to the helper and
     * passes the superclass its own state.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is TextInputSavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        helper.setText(state.getInputText())
        super.onRestoreInstanceState(state.superState)
    }

    /**
     * The EditText's current text is read directly and stored with the wrapped superclass state.
     */
    override fun onSaveInstanceState(): Parcelable {
        val savedState = TextInputSavedState(super.onSaveInstanceState())
        savedState.setInputText(helper.editText.text.toString())
        return savedState
    }

    fun setDefaultStateCheck(newDefaultState: TextInputRulesCallback) {
        helper.setValidatorCallback(newDefaultState)
    }

    fun setHinTextStringId(newStringId: Int) {
        // Resolves the string resource and then follows the same path as setHintText, which
        // refreshes the hint.
        setHintText(context.getString(newStringId))
    }

    fun setInputValueText(newValueText: String) {
        helper.setText(newValueText)
    }

    /**
     * Turns the counter on and limits input to the given length.
     */
    fun setMaxCounter(totalCounter: Int) {
        helper.setShowCounter(true)
        helper.setMaxLengthFilter(totalCounter)
    }

    fun setTextInputActions(textInputActions: TextInputActions) {
        helper.textChangedListener = textInputActions
    }
}
