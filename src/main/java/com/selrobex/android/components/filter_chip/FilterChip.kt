/*
 * Builds a chip in code: an outer horizontal row holds a rounded chipBody with a leading icon, a
 * title and a trailing icon, followed by a thin separator. setContent is the one entry point for
 * content and state. It stores the state and shows or hides each part, then applyState recolours
 * the single GradientDrawable and sets chipBody's selected and pressed flags. The init block calls
 * setContent once, so a new chip starts in Default with no icons and no separator. Click listeners
 * go to chipBody rather than the outer row.
 */
package com.selrobex.android.components.filter_chip

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R

/**
 * A rounded filter chip: optional leading icon, title, optional trailing icon and an optional
 * separator after the chip. Its FilterChipState picks the look: Selected and OnPress are filled,
 * Default is outlined.
 */
class FilterChip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Pixels per dp. dp() multiplies by it and truncates, so 12 at density 2.75 gives 33.
     */
    private val density = resources.displayMetrics.density
    private val chipBody = LinearLayout(context)
    private val leadingIconView = ImageView(context)
    private val titleView = TextView(context)
    private val trailingIconView = ImageView(context)
    private val endSeparator = View(context)
    /**
     * This one drawable is kept for the chip's life: applyState changes its fill and stroke
     * instead of replacing it.
     */
    private val background = GradientDrawable()

    var state: FilterChipState = FilterChipState.Default
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = dp(12)
        chipBody.orientation = HORIZONTAL
        chipBody.gravity = Gravity.CENTER_VERTICAL
        chipBody.setPadding(pad, dp(6), pad, dp(6))
        background.cornerRadius = dp(16).toFloat()
        chipBody.background = background
        val iconSize = dp(18)
        chipBody.addView(leadingIconView, LayoutParams(iconSize, iconSize).apply { marginEnd = dp(4) })
        chipBody.addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        chipBody.addView(trailingIconView, LayoutParams(iconSize, iconSize).apply { marginStart = dp(4) })
        addView(chipBody, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        endSeparator.setBackgroundColor(ContextCompat.getColor(context, R.color.divider))
        addView(endSeparator, LayoutParams(dp(1), dp(24)).apply { marginStart = dp(8) })
        // An empty title, null icons and both flags false leave only the outlined, empty body
        // showing until a caller sets real content.
        setContent(FilterChipState.Default, "", false, false, null, null)
    }

    /** The click reaches the chip, whichever of its parts is tapped. */
    override fun setOnClickListener(l: OnClickListener?) {
        chipBody.setOnClickListener(l)
    }

    fun setContent(
        state: FilterChipState,
        title: String,
        showTrailingIcon: Boolean,
        showEndSeparator: Boolean,
        leadingIcon: Drawable?,
        trailingIcon: Drawable?,
    ) {
        this.state = state
        titleView.text = title
        leadingIconView.setImageDrawable(leadingIcon)
        // The leading icon depends only on whether a drawable is given.
        leadingIconView.visibility = if (leadingIcon != null) View.VISIBLE else View.GONE
        trailingIconView.setImageDrawable(trailingIcon)
        // The trailing icon needs both the flag and a drawable; a true flag with a null drawable
        // stays GONE.
        trailingIconView.visibility =
            if (showTrailingIcon && trailingIcon != null) View.VISIBLE else View.GONE
        endSeparator.visibility = if (showEndSeparator) View.VISIBLE else View.GONE
        applyState()
    }

    private fun applyState() {
        // Selected and OnPress both count as filled, with accent fill and selected text colour.
        // Only Default is transparent with unselected text.
        val filled = state != FilterChipState.Default
        // At most one of selected and pressed is true, matching the state; Default clears both.
        chipBody.isSelected = state == FilterChipState.Selected
        chipBody.isPressed = state == FilterChipState.OnPress
        val accent = ContextCompat.getColor(context, R.color.selectedItemBackground)
        background.setColor(if (filled) accent else ContextCompat.getColor(context, android.R.color.transparent))
        // The stroke is the same 1dp divider outline in every state, so only the fill and text
        // colour tell the states apart.
        background.setStroke(dp(1), ContextCompat.getColor(context, R.color.divider))
        titleView.setTextColor(
            ContextCompat.getColor(context, if (filled) R.color.textSelected else R.color.textUnselected)
        )
    }

    private fun dp(value: Int): Int = (value * density).toInt()
}
