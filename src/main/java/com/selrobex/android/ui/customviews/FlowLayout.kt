/*
 * Arranges children in lines that wrap. With HORIZONTAL orientation the lines are rows, and with
 * any other value they are columns. A new line starts when a child is flagged newLine or would run
 * past the available size. onMeasure measures every visible child, works out its position and
 * stores it in the child's LayoutParams. For an overflowing TextView it also stores a wrapOffset
 * taken from where its words split. onLayout only reads those stored values, so it relies on a
 * measure pass having run first. Spacing comes from each child's LayoutParams when set, else from
 * the container's attributes.
 */
package com.selrobex.android.ui.customviews

import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.R.id as ViewIds
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.util.Logger
import kotlin.math.max

/**
 * Takes a non-null AttributeSet, which readAttributes reads during construction, so code that
 * builds the view directly must supply one.
 */
class FlowLayout(context: Context, attributeSet: AttributeSet) : ViewGroup(context, attributeSet) {
    private var horizontalSpacing = 0
    private var verticalSpacing = 0
    /**
     * HORIZONTAL (0) lays children out in rows that wrap downward; any other value takes the
     * vertical branches everywhere, building columns that wrap sideways.
     */
    private var orientation = 0
    /**
     * When true, drawDebug draws spacing and newLine guides over each child; it is set only from
     * styled attributes.
     */
    private var debugDraw = false

    init {
        readAttributes(context, attributeSet)
    }

    /**
     * Defaults when an attribute is absent are no spacing, HORIZONTAL and no debug drawing;
     * recycle sits in finally so the TypedArray is returned even if a read throws.
     */
    private fun readAttributes(context: Context, attributeSet: AttributeSet) {
        val array =
            context.obtainStyledAttributes(attributeSet, StyleableIds.FlowLayout)
        try {
            horizontalSpacing = array.getDimensionPixelSize(StyleableIds.FlowLayout_horizontalSpacing, 0)
            verticalSpacing = array.getDimensionPixelSize(StyleableIds.FlowLayout_verticalSpacing, 0)
            orientation = array.getInteger(StyleableIds.FlowLayout_orientation, HORIZONTAL)
            debugDraw = array.getBoolean(StyleableIds.FlowLayout_debugDraw, false)
        } finally {
            array.recycle()
        }
    }

    /**
     * Children added without params get WRAP_CONTENT in both directions, with spacing unset and
     * newLine false.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Returning false for any other params type makes ViewGroup convert them through
     * generateLayoutParams(p) when a child is added, which the casts to LayoutParams in onMeasure,
     * onLayout and drawDebug rely on.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }

    override fun generateLayoutParams(attributeSet: AttributeSet): LayoutParams {
        return LayoutParams(context, attributeSet)
    }

    /**
     * Copies only the base width and height, so per-child spacing stays UNSPECIFIED and newLine
     * stays false.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): LayoutParams {
        return LayoutParams(p)
    }

    /**
     * Makes a single pass over the children that measures each one, places it along and across the
     * current line, and accumulates the widest line and the total thickness that become the
     * measured size; it also writes x, y and wrapOffset into each visible child's LayoutParams for
     * onLayout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val isDebugEnabled = Logger.isEnabled()

        // Padding is removed first, so wrapping compares child ends against the content area only,
        // and only the axis the lines run along decides where they break.
        val widthWithoutPaddings =
            MeasureSpec.getSize(widthMeasureSpec) - paddingRight - paddingLeft
        val heightWithoutPaddings =
            MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        val sizeWithoutPaddings: Int
        var sizeMode: Int
        // sizeMode comes from that same axis; UNSPECIFIED there means lines never break by size,
        // only on newLine.
        sizeMode = if (orientation == HORIZONTAL) {
            sizeWithoutPaddings = widthWithoutPaddings
            MeasureSpec.getMode(widthMeasureSpec)
        } else {
            sizeWithoutPaddings = heightWithoutPaddings
            MeasureSpec.getMode(heightMeasureSpec)
        }

        if (isDebugEnabled) {
            Logger.debug(TAG, "DA inspecting FlowLayout, size: " + sizeWithoutPaddings)
        }

        // Length runs along a line and thickness across it, so for HORIZONTAL length is x and
        // width while thickness is y and height; the WithSpacing variants include the gap after
        // the current child or line.
        var prevLineThickness = 0
        var lineThickness = 0
        var lineThicknessWithSpacing = 0
        var totalThickness = 0

        var maxLineLength = 0
        var lineLength = 0
        var lineLengthWithSpacing = 0
        // Index of the last non-GONE child, so the total-thickness step can consult that child's
        // wrapOffset; it stays -1 until the first visible child.
        var prevVisibleIndex = -1
        val childCount = childCount

        for (i in 0 until childCount) {
            if (isDebugEnabled) {
                Logger.debug(
                    TAG,
                    "DA inspecting FlowLayout, child $i--------------------------"
                )
            }
            val child = getChildAt(i)
            // GONE children take no room, do not advance the line and never become
            // prevVisibleIndex.
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as LayoutParams
            // Each child is measured against the whole content area minus padding, not against the
            // room left on the current line, so a child can be as wide as the container.
            val childWidthMeasureSpec = getChildMeasureSpec(
                widthMeasureSpec,
                paddingLeft + paddingRight,
                lp.width
            )
            val childHeightMeasureSpec = getChildMeasureSpec(
                heightMeasureSpec,
                paddingTop + paddingBottom,
                lp.height
            )
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
            // Per-child spacing wins over the container's even when it is 0, because only
            // UNSPECIFIED (-1) falls back.
            val hSpacing = getHorizontalSpacing(lp)
            val vSpacing = getVerticalSpacing(lp)

            if (isDebugEnabled) {
                Logger.debug(TAG, "DA inspecting FlowLayout, hSpacing $hSpacing")
                Logger.debug(TAG, "DA inspecting FlowLayout, vSpacing $vSpacing")
            }

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            if (isDebugEnabled) {
                Logger.debug(TAG, "DA inspecting FlowLayout, childWidth $childWidth")
                Logger.debug(TAG, "DA inspecting FlowLayout, childHeight $childHeight")
            }

            val childLength: Int
            val childThickness: Int
            val spacingLength: Int
            val spacingThickness: Int
            // Maps width, height and the two spacings onto length and thickness, so the rest of
            // the loop does not depend on orientation.
            if (orientation == HORIZONTAL) {
                childLength = childWidth
                childThickness = childHeight
                spacingLength = hSpacing
                spacingThickness = vSpacing

            } else {
                childLength = childHeight
                childThickness = childWidth
                spacingLength = vSpacing
                spacingThickness = hSpacing
            }

            // Extra gap added after icon children, chosen by view id; it is zero for every other
            // child.
            val spacingLengthCustom = getSpacingForChild(child)

            // Reset on every pass to the Float.MIN_VALUE sentinel, meaning no wrap offset, so a
            // value left from an earlier measure cannot shift this child or its followers in
            // onLayout.
            lp.wrapOffset = Float.MIN_VALUE
            if (child is TextView) {
                val fullText = child.text.toString()
                // Words are split on single spaces; dropLastWhile removes trailing empties, but
                // empty words between repeated spaces remain and are measured as zero width.
                val texts = fullText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val textPaint = child.paint
                val textWidth = textPaint.measureText(fullText)
                if (isDebugEnabled) {
                    Logger.debug(TAG, "DA inspecting FlowLayout, texts length " + texts.size)
                    Logger.debug(TAG, "DA inspecting FlowLayout, textWidth $textWidth")
                }

                // Check whether the entire text fits on line or not.
                if (textWidth > sizeWithoutPaddings) {
                    // Fallback when no word boundary brings the text within the size: the part of
                    // textWidth past whole multiples of the size, plus the icon gap; e.g. 650 wide
                    // in 500 gives 150.
                    var known = spacingLengthCustom + textWidth % sizeWithoutPaddings
                    if (texts.size > 0) {
                        val spaceWidth = textPaint.measureText(" ")
                        val separators: Array<String> = arrayOf("-", "/")
                        var theCurrentKnown = 0f
                        var isFoundFollowWidth = false
                        // Walks the words from last to first, summing the trailing words with one
                        // space each, and stops at the first split where the text before it fits;
                        // e.g. textWidth 600, size 500, space 10: a last word of 80 gives 90 and
                        // 510 still overflows, then a word of 40 gives 140 and 460 fits, so known
                        // becomes 130 plus text_wrap_extra_space plus the icon gap.
                        for (it in texts.size - 1 downTo 0) {
                            val text = texts[it]
                            val knownBeforeWord = theCurrentKnown

                            // A word containing "-" or "/" is first tried at those inner points,
                            // so the split can fall inside such a word and not only at spaces;
                            // each separator restarts from the width before this word.
                            for (sep in 0.until(separators.size)) {
                                val separator = separators[sep]
                                var separatorWidth = textPaint.measureText(separator)
                                if (text.contains(separator)) {
                                    theCurrentKnown = knownBeforeWord
                                    val wordsToCheck =
                                        text.split(separator.toRegex()).dropLastWhile { it.isEmpty() }
                                            .toTypedArray()
                                    for (wi in wordsToCheck.size - 1 downTo 0) {
                                        val wordTextWidth =
                                            textPaint.measureText(wordsToCheck[wi])

                                        // Inner parts add the separator's width, but the first
                                        // part adds a space, since a space precedes the word in
                                        // the text.
                                        theCurrentKnown += wordTextWidth +
                                                (if (wi == 0) spaceWidth else separatorWidth)

                                        if ((textWidth - theCurrentKnown) <= sizeWithoutPaddings) {
                                            // When the fit is found at the first part, the width
                                            // added last was a space, so that is what known
                                            // subtracts.
                                            if (wi == 0) {
                                                separatorWidth = spaceWidth
                                            }
                                            known =
                                                (theCurrentKnown - separatorWidth) + resources.getDimension(
                                                    Dimens.text_wrap_extra_space
                                                ) + spacingLengthCustom
                                            isFoundFollowWidth = true
                                            break;
                                        }
                                    }

                                    // The flag is checked after the inner loop and again after the
                                    // separator loop, so one match ends all three loops.
                                    if (isFoundFollowWidth) {
                                        break
                                    }
                                }
                            }

                            if (isFoundFollowWidth) {
                                break
                            }

                            // Drops the partial sums from the separator attempts before counting
                            // the whole word with its space.
                            theCurrentKnown = knownBeforeWord
                            val wordTextWidth = textPaint.measureText(text)

                            theCurrentKnown += wordTextWidth + spaceWidth
                            if (textWidth - theCurrentKnown <= sizeWithoutPaddings) {
                                known = (theCurrentKnown - spaceWidth) + resources.getDimension(
                                    Dimens.text_wrap_extra_space
                                ) + spacingLengthCustom
                                break
                            }
                        }
                    }

                    // Set whenever the text overflows, even with no words, so the next visible
                    // child can read it through prevVisibleIndex and onLayout can shift followers
                    // by it.
                    lp.wrapOffset = known
                }
            }

            if (isDebugEnabled) {
                Logger.debug(TAG, "DA inspecting FlowLayout, childLength $childLength")
                Logger.debug(
                    TAG,
                    "DA inspecting FlowLayout, childThickness $childThickness"
                )
                Logger.debug(
                    TAG,
                    "DA inspecting FlowLayout, spacingLength $spacingLength"
                )
                Logger.debug(
                    TAG,
                    "DA inspecting FlowLayout, spacingThickness $spacingThickness"
                )
            }

            // lineLength is where this child ends on the line and lineLengthWithSpacing is where
            // the next may start; e.g. from 0, a 100-wide child with spacing 8 gives 100 and 108,
            // then a 50-wide child gives 158 and 166.
            lineLength = lineLengthWithSpacing + childLength
            lineLengthWithSpacing = lineLength + spacingLength + spacingLengthCustom

            if (isDebugEnabled) {
                Logger.debug(TAG, "DA inspecting FlowLayout, lineLength $lineLength")
                Logger.debug(
                    TAG,
                    "DA inspecting FlowLayout, lineLengthWithSpacing $lineLengthWithSpacing"
                )
            }

            // && binds tighter than ||, so newLine always breaks, while a size break needs a
            // bounded mode and the child's end past the content size; e.g. size 150 with
            // lineLength 158 breaks, and the child restarts at length 0.
            if (lp.newLine || sizeMode != MeasureSpec.UNSPECIFIED && lineLength > sizeWithoutPaddings) {
                // need newLine
                prevLineThickness += lineThicknessWithSpacing
                lineThicknessWithSpacing = childThickness + spacingThickness

                lineLength = childLength
                lineLengthWithSpacing = lineLength + spacingLength + spacingLengthCustom

                if (isDebugEnabled) {
                    Logger.debug(
                        TAG,
                        "DA inspecting FlowLayout in newLine, prevLinePosition $prevLineThickness"
                    )
                    Logger.debug(
                        TAG,
                        "DA inspecting FlowLayout in newLine, lineThickness $childThickness"
                    )
                    Logger.debug(
                        TAG,
                        "DA inspecting FlowLayout in newLine, lineLength $childLength"
                    )
                    Logger.debug(
                        TAG,
                        "DA inspecting FlowLayout in newLine, lineThicknessWithSpacing $lineThicknessWithSpacing"
                    )
                    Logger.debug(
                        TAG,
                        "DA inspecting FlowLayout in newLine, lineLengthWithSpacing $lineLengthWithSpacing"
                    )
                }

                lineThickness = childThickness
            }

            // The line is as thick as its largest child, tracked both with and without the spacing
            // across.
            lineThicknessWithSpacing = max(lineThicknessWithSpacing, childThickness + spacingThickness)
            lineThickness = max(lineThickness, childThickness)

            if (isDebugEnabled) {
                Logger.debug(
                    TAG,
                    "DA inspecting FlowLayout, lineThicknessWithSpacing $lineThicknessWithSpacing"
                )
                Logger.debug(
                    TAG,
                    "DA inspecting FlowLayout, lineThickness $lineThickness"
                )
            }

            val posX: Int
            val posY: Int
            if (orientation == HORIZONTAL) {
                // lineLength minus the child's own size gives its start; e.g. lineLength 158 and
                // width 50 put it at paddingLeft + 108, on the band that begins prevLineThickness
                // across.
                posX = paddingLeft + lineLength - childWidth
                posY = paddingTop + prevLineThickness
            } else {
                posX = paddingLeft + prevLineThickness
                posY = paddingTop + lineLength - childHeight
            }
            lp.setPosition(posX, posY)
            if (isDebugEnabled) {
                Logger.debug(TAG, "DA inspecting FlowLayout, posX $posX")
                Logger.debug(TAG, "DA inspecting FlowLayout, posY $posY")
            }

            // totalThickness becomes the measured size across lines; the first visible child
            // always sets it from its own line.
            if (prevVisibleIndex < 0) {
                totalThickness = prevLineThickness + lineThickness
            } else {
                // Reads the previous visible child's wrapOffset, the width of its wrapped tail, to
                // decide whether this child's line adds thickness.
                val lp2 = getChildAt(prevVisibleIndex).layoutParams as LayoutParams
                // extra room kept before the previous text is moved to a new line
                val spaceOffset = 20
                if (lp2.wrapOffset == Float.MIN_VALUE) {
                    // Without an offset, the total only moves on a forced new line or once the
                    // line, plus a 20px margin, overruns the width. Otherwise the earlier total stands.
                    if (lp.newLine || maxLineLength + lineLengthWithSpacing + spaceOffset > sizeWithoutPaddings) {
                        totalThickness = prevLineThickness + lineThickness
                        lp2.wrapOffset = Float.MIN_VALUE
                    }
                } else if (lp2.wrapOffset + lineLengthWithSpacing <= sizeWithoutPaddings) {
                    totalThickness = prevLineThickness
                } else {
                    // Otherwise the line counts fully and the previous child's offset is cleared,
                    // which also stops onLayout from shifting later children by it.
                    totalThickness = prevLineThickness + lineThickness
                    lp2.wrapOffset = Float.MIN_VALUE
                }
            }

            // Uses lineLength, without trailing spacing, so the widest line ends at its last
            // child's edge.
            maxLineLength = max(maxLineLength, lineLength)
            prevVisibleIndex = i
        }

        val controlMaxLength: Int
        val controlMaxThickness: Int

        if (orientation == HORIZONTAL) {
            // Padding goes back on; for vertical orientation length pairs with the vertical
            // padding and thickness with the horizontal padding.
            controlMaxLength = maxLineLength + (paddingLeft + paddingRight)
            controlMaxThickness = totalThickness + (paddingBottom + paddingTop)
        } else {
            controlMaxLength = maxLineLength + (paddingBottom + paddingTop)
            controlMaxThickness = totalThickness + (paddingLeft + paddingRight)
        }

        if (isDebugEnabled) {
            Logger.debug(TAG, "DA inspecting FlowLayout, controlMaxLength $controlMaxLength")
            Logger.debug(
                TAG,
                "DA inspecting FlowLayout, controlMaxThickness $controlMaxThickness"
            )
        }

        // resolveSize keeps the wanted size within an AT_MOST limit and takes the given size for
        // EXACTLY; for vertical orientation the axes are swapped back.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(
                resolveSize(controlMaxLength, widthMeasureSpec),
                resolveSize(controlMaxThickness, heightMeasureSpec)
            )
        } else {
            setMeasuredDimension(
                resolveSize(controlMaxThickness, widthMeasureSpec),
                resolveSize(controlMaxLength, heightMeasureSpec)
            )
        }
    }

    /**
     * Returns the pixel value UIUtils.getDimensionPixels gives for ICON_SIZE_DP when the child's
     * id is one of the listed icon ids, otherwise 0.
     */
    private fun getSpacingForChild(child: View): Int {
        when (child.id) {
            ViewIds.flow_icon_primary,
            ViewIds.flow_icon_secondary,
            ViewIds.flow_icon_primary -> {
                return UIUtils.getDimensionPixels(child.context, ICON_SIZE_DP)
            }
        }

        return 0
    }

    /**
     * Places each child at the x and y that onMeasure stored, at its measured size; l, t, r and b
     * are not read.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val isDebugEnabled = Logger.isEnabled()

        if (isDebugEnabled) {
            Logger.debug(TAG, "DA inspecting FlowLayout, inside onLayout ")
        }

        val childCount = childCount

        // Once a laid-out child carries a wrapOffset, every later child is shifted along by that
        // offset from its own x. It is raised by its own height, until another child's offset
        // replaces it.
        var wrapOffset = Float.MIN_VALUE

        for (i in 0 until childCount) {
            if (isDebugEnabled) {
                Logger.debug(TAG, "DA inspecting FlowLayout, inside onLayout, child $i")
            }
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams
            val cw = child.measuredWidth
            val ch = child.measuredHeight

            // A child that carries an offset is itself placed at its stored position, because its
            // offset is taken up only after its layout; e.g. with an offset of 130.7, a later
            // child at lp.x 10 goes to x 140 after truncation.
            var x: Int = if (wrapOffset == Float.MIN_VALUE) {
                lp.x
            } else {
                lp.x + wrapOffset.toInt()
            }

            var y: Int = if (wrapOffset == Float.MIN_VALUE) {
                lp.y
            } else {
                lp.y - ch
            }

            child.layout(x, y, x + cw, y + ch)

            // A child holding the sentinel does not clear the running offset, so the offset
            // carries on until a later child supplies another.
            if (lp.wrapOffset != Float.MIN_VALUE) {
                wrapOffset = lp.wrapOffset
            }

            if (isDebugEnabled) {
                Logger.debug(
                    TAG,
                    "DA inspecting FlowLayout, inside onLayout, lp.x: " + lp.x + ", lp.y: " + lp.y + ", child.getMeasuredWidth(): " + child.measuredWidth + ", child.getMeasuredHeight(): " + child.measuredHeight

                )
            }
        }
    }



    /**
     * Draws the child first, so the debug guides land on top of it, and returns super's result
     * unchanged.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val value = super.drawChild(canvas, child, drawingTime)
        drawDebug(canvas, child)
        return value
    }

    private fun getHorizontalSpacing(lp: LayoutParams): Int {
        return if (lp.hasHorizontalSpacing()) lp.horizontalSpacing else horizontalSpacing
    }

    private fun getVerticalSpacing(lp: LayoutParams): Int {
        return if (lp.hasVerticalSpacing()) lp.verticalSpacing else verticalSpacing
    }

    /**
     * Draws arrows from the child's right edge across its horizontal spacing and from its bottom
     * across its vertical spacing, using the red paint for a per-child value above 0 and green for
     * the container value; a newLine child also gets a short blue tick at its leading edge.
     */
    private fun drawDebug(canvas: Canvas, child: View) {
        if (!debugDraw) {
            return
        }
        val red = createPaint(Color.YELLOW)
        val green = createPaint(Color.GREEN)
        val blue = createPaint(Color.RED)
        val lp = child.layoutParams as LayoutParams
        if (lp.horizontalSpacing > 0) {
            val x = (child.right).toFloat()
            val y = child.top + child.height / 2f
            canvas.drawLine(x, y, x + lp.horizontalSpacing, y, red)
            // The two short lines set 4px back from the tip form the arrowhead.
            canvas.drawLine(x + lp.horizontalSpacing - 4, y - 4, x + lp.horizontalSpacing, y, red)
            canvas.drawLine(x + lp.horizontalSpacing - 4, y + 4, x + lp.horizontalSpacing, y, red)
        } else if (horizontalSpacing > 0) {
            val x = (child.right).toFloat()
            val y = child.top + child.height / 2f
            canvas.drawLine(x, y, x + horizontalSpacing, y, green)
            canvas.drawLine(x + horizontalSpacing - 4, y - 4, x + horizontalSpacing, y, green)
            canvas.drawLine(x + horizontalSpacing - 4, y + 4, x + horizontalSpacing, y, green)
        }
        if (lp.verticalSpacing > 0) {
            val x = child.left + child.width / 2f
            val y = (child.bottom).toFloat()
            canvas.drawLine(x, y, x, y + lp.verticalSpacing, red)
            canvas.drawLine(x - 4, y + lp.verticalSpacing - 4, x, y + lp.verticalSpacing, red)
            canvas.drawLine(x + 4, y + lp.verticalSpacing - 4, x, y + lp.verticalSpacing, red)
        } else if (verticalSpacing > 0) {
            val x = child.left + child.width / 2f
            val y = (child.bottom).toFloat()
            canvas.drawLine(x, y, x, y + verticalSpacing, green)
            canvas.drawLine(x - 4, y + verticalSpacing - 4, x, y + verticalSpacing, green)
            canvas.drawLine(x + 4, y + verticalSpacing - 4, x, y + verticalSpacing, green)
        }
        if (lp.newLine) {
            if (orientation == HORIZONTAL) {
                val x = child.left.toFloat()
                val y = child.top + child.height / 2f
                canvas.drawLine(x, y - 6, x, y + 6, blue)
            } else {
                val x = child.left + child.width / 2f
                val y = child.top.toFloat()
                canvas.drawLine(x - 6, y, x + 6, y, blue)
            }
        }
    }

    /**
     * Gives a 2px anti-aliased stroke in the given colour, used for every debug guide.
     */
    private fun createPaint(color: Int): Paint {
        val result = Paint()
        result.isAntiAlias = true
        result.color = color
        result.strokeWidth = 2f
        return result
    }

    /**
     * Holds per-child settings read from XML together with values onMeasure writes: x and y, which
     * hold meaningful values only after a measure pass, and wrapOffset.
     */
    class LayoutParams : ViewGroup.LayoutParams {

        var x = 0
            private set
        var y = 0
            private set

        var horizontalSpacing = UNSPECIFIED
            private set

        var verticalSpacing = UNSPECIFIED
            private set

        var newLine = false
            private set

        /**
         * Float.MIN_VALUE, the smallest positive float, is the no-offset sentinel and is compared
         * with ==; onMeasure writes it both on its own child and on the previous visible one.
         */
        var wrapOffset: Float = Float.MIN_VALUE

        constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
            readAttributes(context, attributeSet)
        }

        constructor(layoutParams: ViewGroup.LayoutParams) : super(layoutParams)

        constructor(width: Int, height: Int) : super(width, height)

        /**
         * Spacings stay UNSPECIFIED when absent, which the has-checks use to fall back to the
         * container's values.
         */
        private fun readAttributes(context: Context, attributeSet: AttributeSet) {
            val array =
                context.obtainStyledAttributes(attributeSet, StyleableIds.FlowLayout_LayoutParams)
            try {
                horizontalSpacing = array.getDimensionPixelSize(
                    StyleableIds.FlowLayout_LayoutParams_layout_horizontalSpacing,
                    UNSPECIFIED
                )
                verticalSpacing = array.getDimensionPixelSize(StyleableIds.FlowLayout_LayoutParams_layout_verticalSpacing, UNSPECIFIED)
                newLine = array.getBoolean(StyleableIds.FlowLayout_LayoutParams_layout_newLine, false)
            } finally {
                array.recycle()
            }
        }

        fun setPosition(x: Int, y: Int) {
            this.x = x
            this.y = y
        }

        fun hasHorizontalSpacing(): Boolean {
            return horizontalSpacing != UNSPECIFIED
        }

        fun hasVerticalSpacing(): Boolean {
            return verticalSpacing != UNSPECIFIED
        }


        companion object {
            /**
             * Marks spacing as not set; any other value, 0 included, counts as set.
             */
            private val UNSPECIFIED = -1
            const val DEFAULT_SPACING = 8
        }
    }

    companion object {
        private const val TAG = "FlowLayout"
        /**
         * orientation is compared only against this, and every other value means vertical.
         */
        private val HORIZONTAL = 0
        private val DEFAULT_LINE_LIMIT = 1

        private const val ICON_SIZE_DP: Int = 10

        const val DEFAULT_SPACING = 8
    }
}
