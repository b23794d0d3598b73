/*
 * Shows a content text and an optional action text as a snackbar-like panel that animates in,
 * hides itself after a delay and sits above the system bars. Each measure pass sizes both
 * children, picks one of three layout strategies (stacked, action beside, content only) and stores
 * it; onLayout then hands the measured sizes to that strategy. show() and the animation listener
 * share the `hidden` flag and a main-thread handler: the show animation ends by posting the timer,
 * and the timer calls show() again, which plays the hide animation and ends with the view GONE.
 * Texts reach the children only through bindTexts().
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.styleable as StyleableIds
import bindings.OneActionSnackBarBinding
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder

/**
 * A [ViewGroup] that shows a content text and a clickable action text, similar to a snackbar.
 * The action text is laid out beside the content when both fit in one row, otherwise beneath it.
 */
class OneActionSnackBarCustomView(
    context: Context,
    attrs: AttributeSet?
) : ViewGroup(context, attrs) {

    /**
     * Animation resource ids; runShowAnimation loads one or the other depending on `hidden`.
     */
    val showAnimation = AnimIds.snackbarShow

    val hideAnimation = AnimIds.snackbarHide

    /**
     * Bound to the main looper, so the delayed hide always runs on the UI thread, whichever thread
     * posts it.
     */
    val timerHandler by lazy { createMainHandler() }

    /**
     * One lazily created instance, so removeCallbacks in cancelTimer and dismiss matches the
     * runnable that postDelayed queued.
     */
    val timerRunnable by lazy { createTimerRunnable() }

    /**
     * Flips at the end of every animation: it is true once the show animation has finished and the
     * view waits for its timer, so the next show() plays the hide animation instead.
     */
    private var hidden = false

    /**
     * Int.MIN_VALUE means no cap, because onMeasure only applies it when it is above 0; the
     * maxWidth attribute replaces it.
     */
    var maxWidth = Int.MIN_VALUE

    /**
     * The default of Int.MIN_VALUE never raises a measured height; only the minHeight attribute
     * makes the clamp in measureContent take effect.
     */
    var minHeight = Int.MIN_VALUE

    /**
     * Bottom system-bar inset, added to the bottom margin that onMeasure sets on this view.
     */
    private var bottomInset = 0

    private var binding: OneActionSnackBarBinding

    /**
     * Reassigned on every measure pass in measureContent and read by onLayout, so a layout must
     * always follow a measure.
     */
    lateinit var oneActionSnackbarLayoutStrategy: OneActionLayoutStrategy

    /**
     * Plain fields: setting them changes nothing on screen until bindTexts() runs, though
     * measureContent reads actionText directly to decide whether to measure the action.
     */
    var contentText = ""

    var actionText = ""

    /**
     * Requests a layout so the next onMeasure rebuilds the margins with the new inset; the insets
     * are returned as they came.
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        requestLayout()

        return insets
    }

    /**
     * Centers both children vertically in the row: the content starts at its start margin and the
     * action ends at the parent's width minus its end margin. Example: parentHeight 56,
     * contentHeight 20 gives content top 18 and bottom 38.
     */
    private fun createActionBesideStrategy(): OneActionLayoutStrategy {
        return object : OneActionLayoutStrategy {

            override fun layoutChildren(
                contentWidth: Int,
                contentHeight: Int,
                actionWidth: Int,
                actionHeight: Int,
                parentWidth: Int,
                parentHeight: Int
            ) {
                val contentLayoutParams =
                    binding.contentView.layoutParams as ViewGroup.MarginLayoutParams
                val leftGap = contentLayoutParams.marginStart
                var top = parentHeight / 2
                top -= contentHeight / 2
                binding.contentView.layout(
                    leftGap, top,
                    contentWidth + leftGap,
                    contentHeight + top
                )

                val layoutParams = binding.actionView.layoutParams as ViewGroup.MarginLayoutParams
                // Computed from the right edge so the action hugs the end regardless of how wide
                // the content is.
                val left: Int = parentWidth - actionWidth - layoutParams.marginEnd
                top = parentHeight / 2
                top -= actionHeight / 2

                binding.actionView.layout(
                    left, top,
                    parentWidth - layoutParams.marginEnd,
                    actionHeight + top
                )
            }
        }
    }

    /**
     * Puts the content at its start and top margins and the action below it, aligned to the end.
     */
    private fun createStackedStrategy(): OneActionLayoutStrategy {
        return object : OneActionLayoutStrategy {
            override fun layoutChildren(
                contentWidth: Int,
                contentHeight: Int,
                actionWidth: Int,
                actionHeight: Int,
                parentWidth: Int,
                parentHeight: Int
            ) {
                val layoutParams =
                    binding.contentView.layoutParams as ViewGroup.MarginLayoutParams
                val left = layoutParams.marginStart
                val top = layoutParams.topMargin
                // The bottom edge includes the content's bottom margin, so the content box is
                // taller than its measured height by that margin.
                binding.contentView.layout(
                    left,
                    top,
                    contentWidth + left,
                    contentHeight + top + layoutParams.bottomMargin
                )

                val actionLayoutParams =
                    binding.actionView.layoutParams as ViewGroup.MarginLayoutParams
                val actionLeft =
                    parentWidth - actionLayoutParams.marginEnd - actionWidth - actionLayoutParams.marginStart
                // Example: top 8, contentHeight 40, content bottomMargin 4 and action topMargin 6
                // give actionTop 58.
                val actionTop =
                    contentHeight + top + layoutParams.bottomMargin + actionLayoutParams.topMargin

                binding.actionView.layout(
                    actionLeft,
                    actionTop,
                    parentWidth - actionLayoutParams.marginEnd,
                    actionHeight + actionTop
                )
            }
        }
    }

    /**
     * Positions only the content, centered vertically; the action view gets no bounds from this
     * strategy. It is chosen when the action measured zero height.
     */
    private fun createCenteredStrategy(): OneActionLayoutStrategy {
        return object : OneActionLayoutStrategy {
            override fun layoutChildren(
                contentWidth: Int,
                contentHeight: Int,
                actionWidth: Int,
                actionHeight: Int,
                parentWidth: Int,
                parentHeight: Int
            ) {
                val layoutParams =
                    binding.contentView.layoutParams as ViewGroup.MarginLayoutParams
                val left = layoutParams.marginStart
                var top = parentHeight / 2
                top -= contentHeight / 2
                binding.contentView.layout(
                    left, top,
                    contentWidth + left,
                    contentHeight + top
                )
            }
        }
    }


    /**
     * Defaults are the current field values, so a missing attribute keeps Int.MIN_VALUE; the typed
     * array is recycled even if reading throws.
     */
    private fun readStyledAttributes(context: Context, attrs: AttributeSet?) {
        val styledAttributes =
            context.obtainStyledAttributes(
                attrs, StyleableIds.OneActionSnackBarCustomView, 0, 0
            )
        try {
            maxWidth = styledAttributes.getDimensionPixelOffset(
                StyleableIds.OneActionSnackBarCustomView_maxWidth, maxWidth
            )

            minHeight = styledAttributes.getDimensionPixelOffset(
                StyleableIds.OneActionSnackBarCustomView_minHeight, minHeight
            )

        } finally {
            styledAttributes.recycle()
        }
    }

    /**
     * Returns the width and height for setMeasuredDimension and, as a side effect, picks
     * oneActionSnackbarLayoutStrategy for the following layout.
     */
    private fun measureContent(widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int> {
        val contentLayoutParams = binding.contentView.layoutParams as? MarginLayoutParams
        measureChildWithMargins(
            binding.contentView, widthMeasureSpec, 0,
            heightMeasureSpec, 0
        )
        val contentWidthMeasured = binding.contentView.measuredWidth +
            (contentLayoutParams?.marginStart ?: 0) + (contentLayoutParams?.marginEnd ?: 0)
        var contentHeightMeasured = binding.contentView.measuredHeight +
            (contentLayoutParams?.topMargin ?: 0) + (contentLayoutParams?.bottomMargin ?: 0)

        var actionContentWidthMeasured = 0
        var actionContentHeightMeasured = 0
        var actionTextHeight = 0
        // With an empty actionText the action sizes stay 0, which sends the choice below to the
        // centered strategy unless the content alone is too wide.
        if (!TextUtils.isEmpty(actionText)) {
            val actionLayoutParams = binding.actionView.layoutParams as? MarginLayoutParams
            // Height already used by the content is passed as heightUsed, but no width is used, so
            // the action is measured as if it had the row to itself.
            measureChildWithMargins(
                binding.actionView, widthMeasureSpec, 0,
                heightMeasureSpec, contentHeightMeasured
            )

            actionContentWidthMeasured = binding.actionView.measuredWidth +
                (actionLayoutParams?.marginStart ?: 0) + (actionLayoutParams?.marginEnd ?: 0)
            // Margins are left out here on purpose. The beside layout uses this bare height as the
            // row height unless the content is taller.
            actionContentHeightMeasured = binding.actionView.measuredHeight
            actionTextHeight = actionContentHeightMeasured + (actionLayoutParams?.topMargin ?: 0) +
                (actionLayoutParams?.bottomMargin ?: 0)
        }

        // Logs the two heights only while isSyncPending() returns true.
        if (ApplicationUtilsHolder.applicationUtils.isSyncPending()) {
            LoggerHolder.logger.debug(
                TAG, "DA is inspecting snackbar, onMeasure contentTextHeight: " +
                    "$contentHeightMeasured, actionTextHeight: $actionTextHeight"
            )
        }

        // We will show action text beneath content
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // width is the spec size for EXACTLY or AT_MOST and suggestedMinimumWidth for UNSPECIFIED.
        // Example: width 360, content 300 and action 80 including margins make 380 > 360, so the
        // stacked strategy is used and the height grows by the action's height plus its margins.
        if (contentWidthMeasured + actionContentWidthMeasured > width) {
            oneActionSnackbarLayoutStrategy = createStackedStrategy()
            contentHeightMeasured += actionTextHeight
            // Or besides
        } else if (actionContentHeightMeasured > 0) {
            oneActionSnackbarLayoutStrategy = createActionBesideStrategy()
            // The row height becomes the larger of the action and content heights. minHeight may
            // still raise it.
            contentHeightMeasured = maxOf(contentHeightMeasured, actionContentHeightMeasured)
        } else {
            oneActionSnackbarLayoutStrategy = createCenteredStrategy()
        }

        // Keep at least the minimum height.
        if (contentHeightMeasured < minHeight) {
            contentHeightMeasured = minHeight
        }

        // The width returned is the whole available width, not the children's, so the panel fills
        // its width spec.
        return Pair(width, contentHeightMeasured)
    }

    /**
     * Plays hide when `hidden` is true and show otherwise; the listener decides what follows each
     * one.
     */
    private fun runShowAnimation() {
        val animation =
            AnimationUtils.loadAnimation(
                context, if (hidden) hideAnimation
                else showAnimation
            )
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (!hidden) {
                    // After 8000 ms the runnable calls show() again, which, with `hidden` now
                    // true, plays the hide animation.
                    timerHandler.postDelayed(timerRunnable, 8000)
                } else if (visibility == VISIBLE) {
                    // Goes GONE only if still VISIBLE, so a view already hidden by other means is
                    // left as is.
                    visibility = GONE
                }
                // The flag flips after both branches, so the timer is posted while it is still
                // false.
                hidden = !hidden
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        startAnimation(animation)
    }

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    private fun createTimerRunnable(): Runnable {
        return Runnable { onTimerFired() }
    }

    /**
     * Re-enters show() instead of hiding directly, so the hide always runs through the animation
     * and its listener.
     */
    private fun onTimerFired() {
        show()
    }

    /**
     * Together with the generate methods, this keeps every child on MarginLayoutParams, which the
     * casts in the strategies and measureContent rely on.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    /**
     * Cancels the auto hiding timer if it is started before.
     */
    fun cancelTimer() {
        // Only removes a pending timer; it neither stops a running animation nor changes `hidden`.
        timerHandler.removeCallbacks(timerRunnable)
    }

    /**
     * Dismisses the control immediately and cancels the timer.
     */
    fun dismiss() {
        // Resetting `hidden` makes the next show() start with the show animation again.
        hidden = false
        visibility = GONE
        timerHandler.removeCallbacks(timerRunnable)
    }

    override fun onDetachedFromWindow() {
        // Removes the pending timer so show() is not called on a view that has left the window.
        cancelTimer()
        super.onDetachedFromWindow()
    }

    /**
     * The given bounds are ignored; children are placed from their measured sizes and this view's
     * measured size by the strategy picked during measure.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val contentHeight = binding.contentView.measuredHeight
        val contentWidth = binding.contentView.measuredWidth

        val actionHeight = binding.actionView.measuredHeight
        val actionWidth = binding.actionView.measuredWidth

        val parentWidth = measuredWidth
        val parentHeight = measuredHeight

        oneActionSnackbarLayoutStrategy.layoutChildren(
            contentWidth,
            contentHeight,
            actionWidth,
            actionHeight,
            parentWidth,
            parentHeight
        )
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (ApplicationUtilsHolder.applicationUtils.isSyncPending()) {
            LoggerHolder.logger.debug(
                TAG, "DA is inspecting snackbar, onMeasure w: " +
                    "${View.MeasureSpec.toString(widthMeasureSpec)}, h: ${
                        View.MeasureSpec.toString(
                            heightMeasureSpec
                        )
                    }"
            )
        }

        // Margins are rebuilt on every measure: snackbarMargin on all sides plus bottomInset at
        // the bottom, e.g. 16 and 48 give a bottom margin of 64. The cast needs the parent to give
        // this view MarginLayoutParams.
        val margin = context.resources.getDimensionPixelOffset(Dimens.snackbarMargin)
        (layoutParams as MarginLayoutParams).setMargins(margin, margin, margin, bottomInset + margin)

        // Only the size is capped and the mode is kept: an AT_MOST 1080 spec with maxWidth 600
        // becomes AT_MOST 600.
        val widthSpec =
            if (maxWidth > 0 && View.MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.getMode(widthMeasureSpec))
            } else {
                widthMeasureSpec
            }
        val (width, height) = measureContent(widthSpec, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    /**
     * Makes the view visible when it is not shown yet and runs the show animation,
     * or runs the hide animation when it is shown. After showing, a timer hides it again.
     */
    fun show() {
        // Becomes VISIBLE only when `hidden` is false; when it is true, only the hide animation
        // runs.
        if (!hidden) visibility = VISIBLE
        runShowAnimation()
    }

    /**
     * The init block calls this while both texts are still empty, so it must be called again after
     * they are set.
     */
    fun bindTexts() {
        binding.contentView.text = contentText
        binding.actionView.text = actionText
    }

    /**
     * actionText must be set before this call: with an empty text the listener is dropped unless
     * shouldIgnoreEmptyText is true.
     */
    fun setActionOnClickListener(
        shouldIgnoreEmptyText: Boolean = false,
        onClickListener: OnClickListener,
    ) {
        if (!shouldIgnoreEmptyText && TextUtils.isEmpty(actionText)) {
            return
        }

        binding.actionView.setOnClickListener(onClickListener)
    }

    /**
     * The values in p are discarded; the result is always a WRAP_CONTENT MarginLayoutParams with
     * no margins.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return generateDefaultLayoutParams()
    }

    init {
        // Children are inflated into this view, so binding.contentView and binding.actionView are
        // its direct children.
        binding = OneActionSnackBarBinding.inflate(LayoutInflater.from(context), this)
        background = ContextCompat.getDrawable(
            context,
            DrawableIds.snackbarBackground
        )
        elevation = context.resources.getDimension(Dimens.snackbarElevation)

        // Attributes are read after inflation; the insets listener is installed last and keeps
        // bottomInset current.
        readStyledAttributes(context, attrs)
        bindTexts()
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            applyInsets(view, insets)
        }
    }

    /**
     * Each implementation positions contentView and actionView from their measured sizes and this
     * view's measured size.
     */
    interface OneActionLayoutStrategy {
        fun layoutChildren(
            contentWidth: Int,
            contentHeight: Int,
            actionWidth: Int,
            actionHeight: Int,
            parentWidth: Int,
            parentHeight: Int
        )
    }

    companion object {
        private const val TAG = "OneActionSnackBarCustomView"
    }
}
