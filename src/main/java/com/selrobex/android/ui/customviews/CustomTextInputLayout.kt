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
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.R.id as ViewIds

/**
 * Holds the views and attribute values and hands them to TextInputHelper. It also forwards
 * drawing, measuring, layout and saved state to the helper.
 */
class CustomTextInputLayout : ConstraintLayout {
    val helper: TextInputHelper = TextInputHelper()
    private lateinit var binding: FrameLayoutBinding

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        binding = FrameLayoutBinding.inflate(LayoutInflater.from(context), this)
        bindViews()
        readAttributes(context, attributeSet)
        applyDefaults(context)
        // setupViews and initState run last, after the views, attributes and defaults have all
        // been passed to the helper.
        helper.setupViews()
        helper.initState()
        // ViewGroups skip their own drawing by default. Without this call, the draw override and
        // the helper's drawing would not run.
        setWillNotDraw(false)
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, StyleableIds.CustomTextInputLayout, 0, 0)

        try {
            helper.setHintText(typedArray.getString(StyleableIds.CustomTextInputLayout_hintText).orEmpty())

            helper.setInfoText(typedArray.getString(StyleableIds.CustomTextInputLayout_infoText).orEmpty())

            helper.setInputType(typedArray.getInt(StyleableIds.CustomTextInputLayout_inputType, 0))

            // 6 is EditorInfo.IME_ACTION_DONE, used when the attribute is absent.
            helper.setImeOptions(typedArray.getInt(StyleableIds.CustomTextInputLayout_imeOptions, 6))

            helper.setLeftIconDrawable(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_leftIcon))

            helper.setRightIconDrawable(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_rightIcon))

            helper.setRightIconAlternateDrawable(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_rightIconAlternate))

            helper.setInputBackgroundDrawable(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_inputBackground))

            // -1 is passed when no maxLength attribute is set.
            helper.setMaxLength(typedArray.getInt(StyleableIds.CustomTextInputLayout_maxLength, -1))

            helper.setRightIconFocusedDrawable(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_rightIconFocused))

            helper.setRightIconUnfocusedDrawable(typedArray.getDrawable(StyleableIds.CustomTextInputLayout_rightIconUnfocused))

            helper.setErrorText(typedArray.getString(StyleableIds.CustomTextInputLayout_errorText).orEmpty())

            helper.setEmptyErrorText(typedArray.getString(StyleableIds.CustomTextInputLayout_emptyErrorText).orEmpty())

            helper.setLabelText(typedArray.getString(StyleableIds.CustomTextInputLayout_labelText).orEmpty())

            helper.setMinLength(typedArray.getInteger(StyleableIds.CustomTextInputLayout_minLength, 0))

            helper.setPasswordMode(typedArray.getBoolean(StyleableIds.CustomTextInputLayout_passwordMode, false))

            helper.setOptional(typedArray.getBoolean(StyleableIds.CustomTextInputLayout_optional, false))
        } finally {
            typedArray.recycle()
        }
    }

    private fun bindViews() {
        helper.setLeftIconView(findViewById<FSImageView>(ViewIds.left_icon_view))
        helper.setRightIconView(findViewById<FSImageView>(ViewIds.right_icon_view))
        helper.setTopSpacer(findViewById<View>(ViewIds.top_spacer))
        helper.setHintTextView(findViewById<TextView>(ViewIds.hint_text_view))
        helper.setInfoTextView(findViewById<TextView>(ViewIds.info_text_view))
        helper.setInputEditText(findViewById<EditText>(ViewIds.input_edit_text))
        helper.setMaxCounterTextView(findViewById<TextView>(ViewIds.max_counter_text_view))
        helper.setErrorTextView(findViewById<TextView>(ViewIds.error_text_view))
        helper.setActiveHintTextView(findViewById<TextView>(ViewIds.active_hint_text_view))
        helper.setInputBoxBackground(findViewById<View>(ViewIds.input_box_background))
        helper.setInputBoxOverlay(findViewById<View>(ViewIds.input_box_overlay))
        helper.attachContext(context)
    }

    private fun applyDefaults(context: Context) {
        helper.setCornerRadius(resources.getDimension(Dimens.text_input_corner_radius))
        helper.setStrokeWidth(resources.getDimension(Dimens.text_input_stroke_width))
        helper.setFocusedColor(ContextCompat.getColor(context, ColorIds.text_input_focused))
        // The current color starts as the focused color, so the focused color must be set first.
        helper.setCurrentColor(helper.getFocusedColor())
        // The default color depends on dark mode and is resolved once, at construction.
        helper.setDefaultColor(ContextCompat.getColor(context, if (helper.isDarkMode()) ColorIds.text_input_default_dark else ColorIds.text_input_default))
        helper.setErrorColor(ContextCompat.getColor(context, ColorIds.text_input_error))
        helper.setHorizontalOffset(resources.getDimensionPixelOffset(Dimens.text_input_horizontal_offset))
        helper.setVerticalOffset(resources.getDimensionPixelOffset(Dimens.text_input_vertical_offset))
    }

    /**
     * The helper draws after super, so its drawing sits on top of the children.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        helper.drawOn(canvas)
    }

    val inputValueText: String
        get() = helper.getInputText()

    /**
     * Unlike the attribute path, this refreshes the hint right away.
     */
    fun setHintText(newHintText: String) {
        helper.setHintText(newHintText)
        helper.refreshHint()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        helper.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        helper.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * A state this view did not write goes to super unchanged. Otherwise the saved text is
     * restored before the superclass state.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is InputSavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        helper.setInputText(state.inputText)
        super.onRestoreInstanceState(state.getSuperState())
    }

    /**
     * Only the edit text's contents are saved. All other helper state is rebuilt from attributes.
     */
    override fun onSaveInstanceState(): Parcelable {
        val savedState = InputSavedState(super.onSaveInstanceState())
        savedState.inputText = helper.getInputEditText().text.toString()
        return savedState
    }

    fun setDefaultStateCheck(newDefaultState: TextInputRulesCallback) {
        helper.setDefaultStateCheck(newDefaultState)
    }

    /**
     * Resolves the string resource, then sets it like setHintText.
     */
    fun setHinTextStringId(newStringId: Int) {
        setHintText(context.getString(newStringId))
    }

    fun setInputValueText(newValueText: String) {
        helper.setInputText(newValueText)
    }

    fun setMaxCounter(totalCounter: Int) {
        helper.setMaxCounter(totalCounter)
    }

    fun setTextInputActions(textInputActions: TextInputActions) {
        helper.setTextInputActions(textInputActions)
    }
}
