/*
 * A search field container that inflates its search bar layout and hands the views, XML attributes
 * and theme values to a SearchInputHelper that holds the field's state. Construction fills the
 * helper in a fixed order before applyConfig and setupListeners run. Measure, layout and draw
 * first run the ConstraintLayout logic and then pass to the helper, which also paints a floating
 * label on top of the children. Public setters and inputValueText write to or read from the helper
 * rather than the views.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.ui.SearchInputHelper
import app.ui.binding.SearchBarBinding

open class CustomSearchInputLayout(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(
    context,
    attrs
) {

    interface SearchInputMarker

    val helper = SearchInputHelper()

    interface OnActionListener {
        fun onAction();
    }

    private val binding = SearchBarBinding
        .inflate(
            LayoutInflater.from(context),
            this
        )

    /**
     * The helper and binding are declared above, so they exist before this block runs. Views are
     * handed over first, then attributes, then theme defaults, and only then are applyConfig and
     * setupListeners called. Because applyBindingValues and applyThemeDefaults are open and called
     * here, overrides run before a subclass's own properties are initialized.
     */
    init {
        applyBindingValues()
        readAttributes(
            context,
            attrs
        )
        applyThemeDefaults(context)

        helper.applyConfig()
        helper.setupListeners()
        // A ViewGroup skips its own drawing by default. Clearing that flag makes the draw override
        // run, so the helper can paint the label.
        setWillNotDraw(false);
    }

    private fun readAttributes(
        context: Context,
        attrs: AttributeSet?
    ){
        val a = context.obtainStyledAttributes(
            attrs,
            StyleableIds.CustomSearchInputLayout,
            0,
            0
        )
        try {
            // Missing attributes fall back to empty strings, input type 0 and compact false.
            // Missing drawables stay null.
            helper.hintText = a.getString(StyleableIds.CustomSearchInputLayout_hintText) ?: ""
            helper.inputType = a.getInt(StyleableIds.CustomSearchInputLayout_inputType, 0)
            helper.leadingIcon = a.getDrawable(StyleableIds.CustomSearchInputLayout_primaryDrawable)
            helper.trailingIcon = a.getDrawable(StyleableIds.CustomSearchInputLayout_secondaryDrawable)
            helper.floatingLabelText = a.getString(StyleableIds.CustomSearchInputLayout_labelText) ?: ""
            helper.compact = a.getBoolean(StyleableIds.CustomSearchInputLayout_optionEnabled,false)
            helper.setDescriptionText(a.getString(StyleableIds.CustomSearchInputLayout_descriptionText) ?: "")
        } finally {
            a.recycle()
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Called after super so the label is painted over the child views.
        helper.drawLabel(canvas)
    }

    var inputValueText: String
        get() = helper.currentText()
        set(value) {
            helper.setText(value)
        }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(
            changed,
            left,
            top,
            right,
            bottom
        )
        // The helper is told after the children are placed, so it sees the final layout positions.
        helper.onLayout(
            changed,
            left,
            top,
            right,
            bottom
        )
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(
            widthMeasureSpec,
            heightMeasureSpec
        )
        // Forwarded after super.onMeasure, with the same specs, once the children have been
        // measured.
        helper.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Resolves the string resource and goes through setHintText, so a subclass override of
     * setHintText also covers this path.
     */
    open fun setHinTextStringId(newStringId: Int) = setHintText(
        context.getString(newStringId)
    )

    open fun setHintText(newHintText: String) {
        helper.hintText = newHintText
        // applyConfig runs again after each change, as in init, so the helper pushes the new hint
        // out.
        helper.applyConfig()
    }

    fun setMaxCounter(totalCounter: Int) {
        helper.setMaxLength(totalCounter)
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        // The listener is set directly on the inner EditText, so it receives that field's editor
        // actions.
        helper.editText.setOnEditorActionListener(listener)
    }

    open fun applyBindingValues() {
        helper.leadingIconEndPaddingView = binding.divider
        helper.leadingIconImageView = binding.icon
        helper.closeIcon = binding.clearButton
        helper.trailingIconImageView = binding.searchIcon
        helper.inputRowView = binding.container
        helper.editText = binding.input

        helper.context = context
    }
    open fun applyThemeDefaults(context: Context) {
        helper.initialTextSize = resources.getDimension(Dimens.searchInputTextSize)
        helper.finalTextSize = resources.getDimension(Dimens.searchInputSmallTextSize)

        helper.expandedY = ContextCompat.getColor(context, ColorIds.searchInputDefault)
        // collapsedY starts equal to expandedY, so both come from the same color resource.
        helper.collapsedY = helper.expandedY

        helper.expandedYOffset = ContextCompat.getColor(context, ColorIds.searchInputSecondary)
        helper.pendingOffset = ContextCompat.getColor(context, ColorIds.searchInputAccent)
        helper.leadingIconSize = resources.getDimensionPixelOffset(Dimens.searchInputStartOffset)
        helper.trailingIconPaddingStart = resources.getDimensionPixelOffset(Dimens.searchInputEndOffset)
    }
}
