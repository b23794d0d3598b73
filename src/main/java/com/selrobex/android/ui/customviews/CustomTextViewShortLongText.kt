/*
 * Hosts one inflated text view and shows the long text when it fits the measured width, else the
 * short text, else nothing. Widths are measured with a Paint that copies the child's text size and
 * typeface once, at construction. setTexts stores both strings and requests layout, onMeasure
 * picks the text, and onLayout centres the child. While a sync is pending, onLayout also logs the
 * child's size and bounds.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.TextItemBinding
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.util.Logger

class CustomTextViewShortLongText(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    var shortText = ""
    var longText = ""
    /**
     * Set only in init, so later changes to the child's text size or typeface are not reflected in
     * the width checks.
     */
    val paint = Paint()
    private var binding: TextItemBinding

    init {
        // Inflating with this as root attaches the text view as this group's child.
        binding = TextItemBinding.inflate(LayoutInflater.from(context), this)
        paint.textSize = binding.textView.textSize
        paint.typeface = binding.textView.typeface
    }

    fun setTexts(shortText: String, longText: String) {
        // Stores the texts and asks for a new measure pass, where onMeasure picks the child's text.
        this.shortText = shortText
        this.longText = longText
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentRight: Int = measuredWidth
        val parentBottom: Int = measuredHeight
        // Integer centring: a 300 px wide parent and a 100 px child give left 100 and right 200.
        val childLeft = parentRight / 2 - binding.textView.measuredWidth / 2
        val childRight = childLeft + binding.textView.measuredWidth
        val childTop = parentBottom / 2 - binding.textView.measuredHeight / 2
        val childBottom = childTop + binding.textView.measuredHeight
        binding.textView.layout(
            childLeft,
            childTop,
            childRight,
            childBottom
        )

        // Logging runs only while ApplicationUtils reports a pending sync; layout itself does not
        // depend on it.
        if (ApplicationUtils.getInstance().isSyncPending) {
            Logger.debug(
                "CustomTextViewShortLongText",
                "DA is inspecting customView, onLayout: " + binding.textView.measuredWidth + ", " + binding.textView.measuredHeight
            )
            Logger.debug(
                "CustomTextViewShortLongText",
                "DA is inspecting customView, onLayout: $l, $t, $r, $b"
            )
            Logger.debug(
                "CustomTextViewShortLongText",
                "DA is inspecting customView, onLayout: $childLeft, $childTop, $childRight, $childBottom"
            )
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var w: Int
        var h: Int
        // For EXACTLY and AT_MOST specs this is the spec size; for UNSPECIFIED it is the suggested
        // minimum, which can make both texts fail the fit check.
        w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        h = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val longTextLength = paint.measureText(longText)
        val shortTextLength = paint.measureText(shortText)
        // The check is strictly less than, so a text exactly as wide as the view falls through.
        // With w 200, long 240 and short 120, the short text is shown.
        if (longTextLength < w) binding.textView.text = longText
        else if (shortTextLength < w) binding.textView.text = shortText
        else binding.textView.text = ""
        // Must follow the text choice so that onLayout centres the child by the size of the text
        // actually shown.
        measureChild(binding.textView, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

}
