/*
 * Arranges child views in rows, or in columns when the orientation is not HORIZONTAL, that wrap
 * when the next child would run past the available length. It supports per-child spacing, forced
 * line breaks and extra handling for TextView children whose text wraps. onMeasure does all the
 * work: it measures each visible child in order, keeps a running line length and line position,
 * stores each child's top-left corner through setPosition, and records a wrapOffset for wrapped
 * text. onLayout only reads those stored values, so it relies on a measure pass having run first.
 * When the debug flag is set, drawChild draws spacing and break markers over each child.
 */
package com.selrobex.android

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.R.styleable as Styleable

/**
 * The only constructor takes an AttributeSet, and the layout-wide spacing, orientation and debug
 * flag are read from it.
 */
class FlowLayout(
    context: Context,
    attributeSet: AttributeSet,
) : ViewGroup(context, attributeSet) {
    /**
     * Per-child params: optional spacing overrides and a forced break flag, plus the position and
     * wrap offset that onMeasure computes and onLayout reads. Spacing fields hold UNSET (-1) when
     * no override was given, and FlowLayout then uses its own spacing.
     */
    class LayoutParams : ViewGroup.LayoutParams {
        /**
         * Top-left corner in this layout's coordinates, padding included. It is written only by
         * setPosition during measure and read in onLayout, and it stays at 0,0 until a measure
         * pass has run.
         */
        var posX = 0
            private set
        var posY = 0
            private set

        /**
         * Only the AttributeSet constructor reads these; the other two constructors leave both at
         * UNSET.
         */
        var horizontalSpacing = UNSET
            private set
        var verticalSpacing = UNSET
            private set

        // For text views: offset X where text actually wraps (Float.MIN_VALUE = no override)
        var wrapOffset = Float.MIN_VALUE
        /**
         * When true, onMeasure starts a new line at this child whatever space is left, and the
         * debug overlay draws a short tick on the child's leading edge.
         */
        var breakLine = false
            private set

        constructor(width: Int, height: Int) : super(width, height)
        /**
         * Copies width and height only, so params converted through generateLayoutParams(p) start
         * with no spacing overrides and no forced break.
         */
        constructor(layoutParams: ViewGroup.LayoutParams) : super(layoutParams)
        constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
            readAttributes(context, attributeSet)
        }

        /**
         * getHorizontalSpacing and getVerticalSpacing in FlowLayout use these to choose between
         * the child's value and the layout default.
         */
        val hasHorizontalSpacing: Boolean
            get() = horizontalSpacing != UNSET

        val hasVerticalSpacing: Boolean
            get() = verticalSpacing != UNSET

        /**
         * An attribute that is absent leaves UNSET, or false for breakLine. The TypedArray is
         * recycled in finally, so it is released even if a read throws.
         */
        private fun readAttributes(context: Context, attributeSet: AttributeSet) {
            val styledAttributes: TypedArray = context.obtainStyledAttributes(attributeSet, Styleable.flowLayoutParams)
            try {
                horizontalSpacing = styledAttributes.getDimensionPixelSize(
                    0,
                    UNSET
                )
                verticalSpacing = styledAttributes.getDimensionPixelSize(
                    2,
                    UNSET
                )
                breakLine = styledAttributes.getBoolean(
                    1,
                    false
                )
            } finally {
                styledAttributes.recycle()
            }
        }

        /**
         * The only writer of posX and posY. It is called once per visible child in each onMeasure
         * pass and overwrites the value from the previous pass.
         */
        fun setPosition(x: Int, y: Int) {
            posX = x
            posY = y
        }

        companion object {
            private const val UNSET = -1
        }
    }

    /**
     * Layout-wide defaults, used for any child whose params carry no override. Both are 0 px when
     * the attribute is absent.
     */
    private var horizontalSpacing = 0
    private var verticalSpacing = 0
    /**
     * HORIZONTAL (0) lays out rows that wrap downward. Any other value swaps the axes, so children
     * stack top to bottom and wrap into new columns to the right.
     */
    private var orientation = 0
    private var debugDrawEnabled = false

    /**
     * Runs after the property initializers above, because Kotlin executes initializers and init
     * blocks in declaration order. If this block sat above the fields, their defaults would
     * overwrite the values just read.
     */
    init {
        readStyleAttributes(context, attributeSet)
    }

    /**
     * Builds a new anti-aliased paint with a 2 px stroke on each call, so no paint state is shared
     * between children.
     */
    private fun createPaint(color: Int): Paint {
        return Paint().apply {
            isAntiAlias = true
            this.color = color
            strokeWidth = 2f
        }
    }

    /**
     * Debug overlay for one child, drawn after the child itself. A spacing is drawn as an arrow
     * from the middle of the child's right edge (horizontal gap) or bottom edge (vertical gap), as
     * long as the spacing, with two 4 px head strokes. A child's own override uses yellowPaint and
     * the layout default uses greenPaint; only positive values are drawn. A breakLine child also
     * gets a 12 px tick drawn with redPaint.
     */
    private fun drawSpacingMarkers(canvas: Canvas, child: View) {
        if (!this.debugDrawEnabled) {
            return
        }
        val greenPaint = createPaint(-16711936)
        val redPaint = createPaint(-65536)
        val yellowPaint = createPaint(-256)
        // The cast holds because checkLayoutParams makes the ViewGroup convert any other params
        // type through generateLayoutParams before the child is added.
        val layoutParams = child.layoutParams as LayoutParams
        // Example: an override of 16 px on a child whose right edge is at x=100 and whose vertical
        // center is at y=40 draws a line from (100,40) to (116,40), with heads from (112,36) and
        // (112,44) to (116,40).
        if (layoutParams.horizontalSpacing > 0) {
            val markerSize = 4.0f
            val xPos = child.right.toFloat()
            val yPos = child.top + (child.height / 2.0f)
            canvas.drawLine(xPos, yPos, xPos + layoutParams.horizontalSpacing, yPos, yellowPaint)
            canvas.drawLine(
                (xPos + layoutParams.horizontalSpacing) - markerSize,
                yPos - markerSize,
                xPos + layoutParams.horizontalSpacing,
                yPos,
                yellowPaint
            )
            canvas.drawLine(
                (xPos + layoutParams.horizontalSpacing) - markerSize,
                yPos + markerSize,
                xPos + layoutParams.horizontalSpacing,
                yPos,
                yellowPaint
            )
        } else if (this.horizontalSpacing > 0) {
            val markerSize = 4.0f
            val xPos = child.right.toFloat()
            val yPos = child.top + (child.height / 2.0f)
            canvas.drawLine(xPos, yPos, xPos + this.horizontalSpacing, yPos, greenPaint)
            canvas.drawLine(
                (xPos + this.horizontalSpacing) - markerSize,
                yPos - markerSize,
                xPos + this.horizontalSpacing,
                yPos,
                greenPaint
            )
            canvas.drawLine(
                (xPos + this.horizontalSpacing) - markerSize,
                yPos + markerSize,
                xPos + this.horizontalSpacing,
                yPos,
                greenPaint
            )
        }
        // The same arrow turned downward, anchored at the horizontal center of the child's bottom
        // edge.
        if (layoutParams.verticalSpacing > 0) {
            val markerSize = 4.0f
            val x2 = child.left + (child.width / 2.0f)
            val y2 = child.bottom.toFloat()
            canvas.drawLine(x2, y2, x2, y2 + layoutParams.verticalSpacing, yellowPaint)
            canvas.drawLine(
                x2 - markerSize,
                (y2 + layoutParams.verticalSpacing) - markerSize,
                x2,
                y2 + layoutParams.verticalSpacing,
                yellowPaint
            )
            canvas.drawLine(
                x2 + markerSize,
                (y2 + layoutParams.verticalSpacing) - markerSize,
                x2,
                y2 + layoutParams.verticalSpacing,
                yellowPaint
            )
        } else if (this.verticalSpacing > 0) {
            val markerSize = 4.0f
            val x2 = child.left + (child.width / 2.0f)
            val y2 = child.bottom.toFloat()
            canvas.drawLine(x2, y2, x2, y2 + this.verticalSpacing, greenPaint)
            canvas.drawLine(
                x2 - markerSize,
                (y2 + this.verticalSpacing) - markerSize,
                x2,
                y2 + this.verticalSpacing,
                greenPaint
            )
            canvas.drawLine(
                x2 + markerSize,
                (y2 + this.verticalSpacing) - markerSize,
                x2,
                y2 + this.verticalSpacing,
                greenPaint
            )
        }
        // The tick marks where the forced break starts the new line: vertical across the left edge
        // in horizontal orientation, horizontal across the top edge otherwise. The early return
        // only skips the vertical-orientation drawing below.
        if (layoutParams.breakLine) {
            val markerHeight = 6.0f
            if (this.orientation == 0) {
                val breakX = child.left.toFloat()
                val breakY = (child.height / 2.0f) + child.top
                canvas.drawLine(breakX, breakY - markerHeight, breakX, breakY + markerHeight, redPaint)
                return
            }
            val centerX = (child.width / 2.0f) + child.left
            val topY = child.top.toFloat()
            canvas.drawLine(centerX - markerHeight, topY, centerX + markerHeight, topY, redPaint)
        }
    }

    /**
     * The per-child override wins when present, otherwise the layout-wide value is used. onMeasure
     * maps the result to the main or cross axis depending on orientation.
     */
    private fun getHorizontalSpacing(layoutParams: LayoutParams): Int {
        return if (layoutParams.hasHorizontalSpacing) layoutParams.horizontalSpacing else this.horizontalSpacing
    }

    // Extra spacing added after certain description views.
    private fun getChildExtraSpacing(child: View): Int {
        // These extra pixels are added to the running line length after the child and to its
        // computed wrapOffset, so content after these views starts further along.
        return if (child.id != R.id.sub_title_portion_description
            && child.id != R.id.food_journal_item_row_details
            && child.id != R.id.sub_title_portion_description
        ) {
            0
        } else {
            ViewUtils.dpToPx(child.context, SPACING_DP)
        }
    }

    private fun getVerticalSpacing(layoutParams: LayoutParams): Int {
        return if (layoutParams.hasVerticalSpacing) layoutParams.verticalSpacing else this.verticalSpacing
    }

    /**
     * Reads horizontalSpacing, verticalSpacing, orientation and debugDrawEnabled, defaulting to 0,
     * 0, HORIZONTAL and false when an attribute is absent. The array is recycled in finally.
     */
    private fun readStyleAttributes(context: Context, attributeSet: AttributeSet) {
        val styledAttributes: TypedArray = context.obtainStyledAttributes(attributeSet, Styleable.flowLayout)
        try {
            horizontalSpacing = styledAttributes.getDimensionPixelSize(
                2,
                0
            )
            verticalSpacing = styledAttributes.getDimensionPixelSize(
                5,
                0
            )
            orientation = styledAttributes.getInteger(
                1,
                HORIZONTAL
            )
            debugDrawEnabled = styledAttributes.getBoolean(
                0,
                false
            )
        } finally {
            styledAttributes.recycle()
        }
    }

    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both dimensions when a child is added
     * without params.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(-2, -2)
    }

    /**
     * Returning false for any other params type makes ViewGroup convert them through
     * generateLayoutParams(p) when a child is added, which keeps every cast to LayoutParams in
     * this class valid.
     */
    protected override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }

    /**
     * Used during inflation, so children declared in XML get their spacing and breakLine
     * attributes read.
     */
    override fun generateLayoutParams(attributeSet: AttributeSet): LayoutParams {
        return LayoutParams(getContext(), attributeSet)
    }

    /**
     * Markers are drawn after the child so they sit on top of its content. The child's draw result
     * is passed through unchanged.
     */
    protected override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val drawChild: Boolean = super.drawChild(canvas, child, drawingTime)
        drawSpacingMarkers(canvas, child)
        return drawChild
    }

    protected override fun generateLayoutParams(p: ViewGroup.LayoutParams): LayoutParams {
        return LayoutParams(p)
    }

    /**
     * Uses the positions stored in onMeasure. Once a child has carried a wrapOffset, every later
     * child is shifted along from its stored x by the most recent one, and is moved up by its own
     * height to share the wrapped text's last line.
     */
    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var posX: Int
        var posY: Int
        val count: Int = getChildCount()
        var previousWrapOffset: Float = Float.MIN_VALUE
        for (i in 0..<count) {
            val child: View = getChildAt(i)
            val layoutParams: LayoutParams = child.getLayoutParams() as LayoutParams
            val childWidth: Int = child.getMeasuredWidth()
            val childHeight: Int = child.getMeasuredHeight()
            if (previousWrapOffset != Float.MIN_VALUE) {
                // Example: a stored posX of 20 after a text whose wrapOffset is 50.0 is laid out
                // at x=70. toInt drops any fraction of the offset.
                posX = layoutParams.posX + previousWrapOffset.toInt()
            } else {
                posX = layoutParams.posX
            }
            if (previousWrapOffset != Float.MIN_VALUE) {
                // Example: a child 30 px tall stored at posY 60 is placed at y=30.
                posY = layoutParams.posY - childHeight
            } else {
                posY = layoutParams.posY
            }
            // The l, t, r and b bounds are not used, because the stored positions are already in
            // this layout's coordinates with padding included.
            child.layout(posX, posY, childWidth + posX, childHeight + posY)
            // A child's own wrapOffset affects only the children after it, never itself.
            if (layoutParams.wrapOffset != Float.MIN_VALUE) {
                previousWrapOffset = layoutParams.wrapOffset
            }
        }
    }

    /**
     * Measures each non-GONE child, assigns line positions in one forward pass, and sizes the
     * layout to its longest line and the summed line thicknesses. Lengths run along the wrapping
     * axis (width in horizontal orientation, height otherwise) and thicknesses run across it. All
     * values are in px.
     */
    @SuppressLint("NewApi")
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val log: Boolean = DebugLog.isLoggingEnabled()
        // The available line length is the spec size minus padding on the wrapping axis. In
        // vertical orientation the height takes its place below, and modeWidth then holds the
        // height mode.
        var controlMaxLength: Int =
            (View.MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight()) - this.getPaddingLeft()
        var flowLayoutSize: Int =
            (View.MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop()) - this.getPaddingBottom()
        var modeWidth: Int = View.MeasureSpec.getMode(widthMeasureSpec)
        val modeHeight: Int = View.MeasureSpec.getMode(heightMeasureSpec)
        if (this.orientation != HORIZONTAL) {
            controlMaxLength = flowLayoutSize
            modeWidth = modeHeight
        }
        if (log) {
            DebugLog.log(TAG, "DA inspecting FlowLayout, size: " + controlMaxLength)
        }
        val count: Int = this.getChildCount()
        // Running state: lineLengthWithSpacing is where the next child would start on the current
        // line. lineThickness and lineThicknessWithSpacing are the thickest child on the line,
        // without and with cross spacing. prevLinePosition is the cross-axis start of the current
        // line, and prevVisibleIndex lets the wrap handling look back at the last non-GONE child.
        var maxLineLength: Int = 0
        var controlMaxThickness: Int = 0
        var lineThicknessWithSpacing: Int = 0
        var lineThickness: Int = 0
        var lineLengthWithSpacing: Int = 0
        var prevLinePosition: Int = 0
        var prevVisibleIndex: Int = -1
        var i: Int = 0
        while (i < count) {
            if (log) {
                DebugLog.log(TAG, "DA inspecting FlowLayout, child " + i + "--------------------------")
            }
            val child: View = this.getChildAt(i)
            // GONE children take no space and get no new position; any position stored in an
            // earlier pass is left as it is.
            if (child.getVisibility() != View.GONE) {
                val lp: LayoutParams = child.getLayoutParams() as LayoutParams
                // Children are measured against the parent's full specs minus padding, not against
                // the space left on the line, so a child can be as long as the whole line.
                child.measure(
                    getChildMeasureSpec(
                        widthMeasureSpec,
                        (this.getPaddingLeft() + this.getPaddingRight()),
                        lp.width
                    ),
                    getChildMeasureSpec(
                        heightMeasureSpec,
                        (this.getPaddingTop() + this.getPaddingBottom()),
                        lp.height
                    )
                )
                val lHorizontalSpacing: Int = this.getHorizontalSpacing(lp)
                val lVerticalSpacing: Int = this.getVerticalSpacing(lp)
                if (log) {
                    DebugLog.log(TAG, "DA inspecting FlowLayout, hSpacing $lHorizontalSpacing")
                    DebugLog.log(TAG, "DA inspecting FlowLayout, vSpacing $lVerticalSpacing")
                }
                val childWidth: Int = child.getMeasuredWidth()
                val childHeight: Int = child.getMeasuredHeight()
                if (log) {
                    DebugLog.log(TAG, "DA inspecting FlowLayout, childWidth $childWidth")
                    DebugLog.log(TAG, "DA inspecting FlowLayout, childHeight $childHeight")
                }
                val childLength: Int
                val childThickness: Int
                val spacingLength: Int
                val spacingThickness: Int
                if (this.orientation == HORIZONTAL) {
                    childLength = childWidth
                    childThickness = childHeight
                    spacingLength = lHorizontalSpacing
                    spacingThickness = lVerticalSpacing
                } else {
                    childLength = childHeight
                    childThickness = childWidth
                    spacingLength = lVerticalSpacing
                    spacingThickness = lHorizontalSpacing
                }
                val childExtraSpacing: Int = getChildExtraSpacing(child)
                // Text measurement and wrap detection for TextView children
                if (child is TextView) {
                    val text: String = child.getText().toString()
                    val texts: Array<String> =
                        text.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    val paint: TextPaint = child.getPaint()
                    val textWidth: Float = paint.measureText(text)

                    if (log) {
                        DebugLog.log(TAG, "DA inspecting FlowLayout, texts length " + texts.size)
                        DebugLog.log(TAG, "DA inspecting FlowLayout, textWidth $textWidth")
                    }
                    // Cleared on every pass, so a text that now fits no longer shifts later
                    // children.
                    lp.wrapOffset = Float.MIN_VALUE
                    if (textWidth > controlMaxLength) {
                        // Fallback used when no word boundary gives a fit: the remainder of the
                        // full width over the line length. Example: 700 px of text on a 300 px
                        // line gives 100 plus any extra spacing.
                        var offset: Float = (textWidth % controlMaxLength) + childExtraSpacing
                        if (texts.size > 0) {
                            val spaceWidth: Float = paint.measureText(" ")
                            var wordFits: Float = 0f
                            val delimiters: Array<String> =
                                arrayOf<String>("-", "/")
                            var foundBreak: Boolean = false
                            // Walks the words from the end, adding each removed word's width plus
                            // one space to wordFits, until the remaining text fits the line.
                            // Example: a 300 px line, 360 px of text, a last word of 50 px and a
                            // 10 px space give wordFits 60, leaving 300, which fits. The offset is
                            // then 50 plus the padding dimension plus the extra spacing.
                            var j: Int = texts.size - 1
                            while (j >= 0) {
                                val word: String = texts.get(j)
                                var partsWalked: Boolean = false
                                // A word containing '-' or '/' is walked part by part, using only
                                // the first of these found in that order. Each part counts its own
                                // width plus the delimiter width, or the width of a space for the
                                // first part.
                                for (delim in delimiters) {
                                    var delimWidth: Float = paint.measureText(delim)
                                    if (word.contains(delim)) {
                                        val subWords: Array<String> =
                                            word.split(delim.toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()

                                        var k: Int = subWords.size - 1
                                        while (k >= 0) {
                                            val widthAfterRemove: Float =
                                                paint.measureText(subWords[k]) + (if (k == 0) spaceWidth else delimWidth)
                                            wordFits += widthAfterRemove
                                            // Once the remainder fits, the delimiter or space
                                            // counted last is taken back out before the offset is
                                            // formed.
                                            if (textWidth - wordFits <= controlMaxLength) {
                                                if (k == 0) {
                                                    delimWidth = spaceWidth
                                                }
                                                wordFits = wordFits - delimWidth
                                                offset =
                                                    wordFits + resources.getDimension(R.dimen.rdi_small_image_left_right_padding) + childExtraSpacing
                                                foundBreak = true
                                                break
                                            }
                                            k--
                                        }
                                        partsWalked = true
                                    }

                                    if (foundBreak || partsWalked) {
                                        break
                                    }
                                }
                                if (foundBreak) {
                                    break
                                }
                                val widthAfterRemove: Float =
                                    paint.measureText(word) + spaceWidth
                                // The whole-word width is added only when the word was not already
                                // walked part by part, so its width is never counted twice.
                                if (!partsWalked) wordFits += widthAfterRemove
                                if (textWidth - wordFits <= controlMaxLength) {
                                    wordFits = wordFits - spaceWidth
                                    offset =
                                        wordFits + resources.getDimension(R.dimen.rdi_small_image_left_right_padding) + childExtraSpacing
                                    break
                                }
                                j--
                            }
                        }
                        // If no boundary gave a fit, the fallback offset from the remainder is
                        // stored.
                        lp.wrapOffset = offset
                    }
                }

                if (log) {
                    DebugLog.log(TAG, "DA inspecting FlowLayout, childLength $childLength")
                    DebugLog.log(TAG, "DA inspecting FlowLayout, childThickness $childThickness")
                    DebugLog.log(TAG, "DA inspecting FlowLayout, spacingLength $spacingLength")
                    DebugLog.log(TAG, "DA inspecting FlowLayout, spacingThickness $spacingThickness")
                }
                // lineLength is where this child ends. The child's own trailing spacing goes only
                // into lineLengthWithSpacing, so it never causes a wrap. Example: on a 300 px
                // line, children 100 px long with 20 px spacing end at 100, 220 and then 340; the
                // third child wraps and ends at 100 on the new line.
                var lineLength: Int = lineLengthWithSpacing + childLength
                lineLengthWithSpacing = lineLength + spacingLength + childExtraSpacing
                if (log) {
                    DebugLog.log(TAG, "DA inspecting FlowLayout, lineLength $lineLength")
                    DebugLog.log(TAG, "DA inspecting FlowLayout, lineLengthWithSpacing $lineLengthWithSpacing")
                }
                // Mode 0 is MeasureSpec.UNSPECIFIED. In that mode only breakLine starts a new
                // line, since there is no length to wrap against. A child longer than the whole
                // line wraps once and then runs past its own line.
                val newLine: Boolean = lp.breakLine || ((modeWidth != 0) && (lineLength > controlMaxLength))
                if (newLine) {
                    // The new line starts after the previous one by that line's thickness plus
                    // cross spacing, and the line accumulators restart from this child.
                    prevLinePosition = prevLinePosition + lineThicknessWithSpacing
                    lineThicknessWithSpacing = childThickness + spacingThickness
                    lineLengthWithSpacing = childLength + spacingLength + childExtraSpacing
                    if (log) {
                        DebugLog.log(TAG, "DA inspecting FlowLayout in newLine, prevLinePosition $prevLinePosition")
                        DebugLog.log(TAG, "DA inspecting FlowLayout in newLine, lineThickness $childThickness")
                        DebugLog.log(TAG, "DA inspecting FlowLayout in newLine, lineLength $childLength")
                        DebugLog.log(TAG, "DA inspecting FlowLayout in newLine, lineThicknessWithSpacing $lineThicknessWithSpacing")
                        DebugLog.log(TAG, "DA inspecting FlowLayout in newLine, lineLengthWithSpacing $lineLengthWithSpacing")
                    }
                    lineLength = childLength
                    lineThickness = childThickness
                }
                // A line's thickness is the largest of its children's, so one tall child moves the
                // whole next line further along the cross axis.
                lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + spacingThickness)
                lineThickness = Math.max(lineThickness, childThickness)
                if (log) {
                    DebugLog.log(TAG, "DA inspecting FlowLayout, lineThicknessWithSpacing " + lineThicknessWithSpacing)
                    DebugLog.log(TAG, "DA inspecting FlowLayout, lineThickness " + lineThickness)
                }
                val posX: Int
                val posY: Int
                // The child starts on its line at its end minus its length, offset by padding; its
                // cross position is the start of the line.
                if (this.orientation == HORIZONTAL) {
                    posX = this.getPaddingLeft() + lineLength - childLength
                    posY = this.getPaddingTop() + prevLinePosition
                } else {
                    posX = this.getPaddingLeft() + prevLinePosition
                    posY = this.getPaddingTop() + lineLength - childLength
                }
                lp.setPosition(posX, posY)
                if (log) {
                    DebugLog.log(TAG, "DA inspecting FlowLayout, posX $posX")
                    DebugLog.log(TAG, "DA inspecting FlowLayout, posY $posY")
                }
                // controlMaxThickness tracks the content thickness. For the first visible child it
                // is the start of its line plus the line's thickness.
                if (prevVisibleIndex < 0) {
                    controlMaxThickness = prevLinePosition + lineThickness
                } else {
                    val prevChild: View = this.getChildAt(prevVisibleIndex)
                    val lParamOfTextView: LayoutParams = prevChild.getLayoutParams() as LayoutParams
                    // When the previous visible child is wrapped text, this child is meant to sit
                    // on that text's last line. If the offset plus the line so far still fits, the
                    // thickness is held at prevLinePosition. Otherwise the wrap is dropped, so
                    // onLayout will not shift the children after it, and the full line thickness
                    // is counted.
                    val prevIsTextViewTypeAndEnlargedHeight: Float = lParamOfTextView.wrapOffset
                    if (prevIsTextViewTypeAndEnlargedHeight != Float.MIN_VALUE) {
                        if (prevIsTextViewTypeAndEnlargedHeight + lineLengthWithSpacing <= controlMaxLength) {
                            controlMaxThickness = prevLinePosition
                        } else {
                            controlMaxThickness = prevLinePosition + lineThickness
                            lParamOfTextView.wrapOffset =
                                Float.MIN_VALUE
                        }
                    } else if (newLine || maxLineLength + lineLengthWithSpacing + WRAP_THRESHOLD_PX > controlMaxLength) {
                        controlMaxThickness = prevLinePosition + lineThickness
                        lParamOfTextView.wrapOffset =
                            Float.MIN_VALUE
                    }
                }
                // maxLineLength takes lineLength, so it never includes trailing spacing.
                maxLineLength = Math.max(maxLineLength, lineLength)
                prevVisibleIndex = i
            }
            i++
        }
        // Content size: the longest line plus padding along the wrapping axis, and the accumulated
        // thickness plus padding across it.
        if (this.orientation == HORIZONTAL) {
            controlMaxLength = maxLineLength + (this.getPaddingLeft() + this.getPaddingRight())
            flowLayoutSize =
                controlMaxThickness + (this.getPaddingBottom() + this.getPaddingTop())
        } else {
            controlMaxLength = maxLineLength + (this.getPaddingBottom() + this.getPaddingTop())
            flowLayoutSize =
                controlMaxThickness + (this.getPaddingLeft() + this.getPaddingRight())
        }
        if (log) {
            DebugLog.log(TAG, "DA inspecting FlowLayout, controlMaxLength $controlMaxLength")
            DebugLog.log(TAG, "DA inspecting FlowLayout, controlMaxThickness $flowLayoutSize")
        }
        // resolveSize fits these sizes to the parent's specs: EXACTLY gives the spec size, AT_MOST
        // caps at it, and UNSPECIFIED keeps the content size. The axes are swapped back for
        // vertical orientation.
        if (this.orientation == HORIZONTAL) {
            this.setMeasuredDimension(
                View.resolveSize(controlMaxLength, widthMeasureSpec),
                View.resolveSize(flowLayoutSize, heightMeasureSpec)
            )
        } else {
            this.setMeasuredDimension(
                View.resolveSize(flowLayoutSize, widthMeasureSpec),
                View.resolveSize(controlMaxLength, heightMeasureSpec)
            )
        }
    }

    /**
     * WRAP_THRESHOLD_PX is a px margin used when deciding whether to count a line's thickness.
     * SPACING_DP is converted to px for each child by getChildExtraSpacing.
     */
    companion object {
        private const val TAG: String = "FlowLayout"
        private const val HORIZONTAL = 0
        private const val WRAP_THRESHOLD_PX: Int = 20
        private const val SPACING_DP: Int = 10
    }
}
