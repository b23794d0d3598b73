/*
 * Shows a Balloon tooltip under an anchor view, either with part of its note text in bold or with
 * plain text. Each public entry builds the balloon, checks the caller's UI gate, shows it aligned
 * to the bottom of the anchor, and then posts a second step that moves the content view up by a
 * negative top margin and clears its background tint. Failures in either step go to the shared
 * logger instead of propagating. A click on the balloon or a touch outside it dismisses it, and
 * dismissal reaches the caller through onDismissed.
 */
package com.selrobex.android.cores.core_utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.color as EventSink
import com.selrobex.android.R.dimen as NotificationItemGroup
import com.selrobex.android.R.drawable as NotificationItemSet

object TooltipHelper {

    fun showBoldTooltip(
        anchor: View,
        tooltipClicked: (View) -> Unit,
        onDismissed: () -> Unit,
        canUpdateUiChecker: () -> Boolean,
        lifecycleOwner: LifecycleOwner,
    ) {
        val context = anchor.context
        val balloon = buildBoldTooltip(anchor, context, onDismissed, tooltipClicked, lifecycleOwner)

        // The balloon is built before the gate is checked, so a false result returns without
        // showing the configured balloon.
        if (!canUpdateUiChecker.invoke()) return

        // Errors thrown while showing the balloon or applying the posted offset are caught here
        // and logged, without touching the process-wide default handler.
        try {
            balloon.showAlignBottom(anchor)
            // The posted block runs later on the content view's queue, after showAlignBottom has
            // attached the view. An exception there is thrown outside the surrounding try, which
            // is why it has its own catch.
            balloon.getContentView().post {
                try {
                    applyTooltipOffset(balloon, context)
                } catch (e: Exception) {
                    logTooltipError(e)
                }
            }
        } catch (e: Exception) {
            logTooltipError(e)
        }
    }

    fun showPlainTooltip(
        anchor: View,
        tooltipClicked: (View) -> Unit,
        onDismissed: () -> Unit,
        canUpdateUiChecker: () -> Boolean,
        lifecycleOwner: LifecycleOwner,
    ) {
        val context = anchor.context
        val balloon = buildPlainTooltip(anchor, context, onDismissed, tooltipClicked, lifecycleOwner)

        // Same gate order as the bold variant: the balloon is built, then dropped unshown if the
        // UI cannot be updated.
        if (!canUpdateUiChecker.invoke()) return

        try {
            balloon.showAlignBottom(anchor)
            balloon.getContentView().post {
                try {
                    applyTooltipOffsetAlt(balloon, context)
                } catch (e: Exception) {
                    logTooltipError(e)
                }
            }
        } catch (e: Exception) {
            logTooltipError(e)
        }
    }

    private fun buildBoldTooltip(
        view: View,
        context: Context,
        onDismissed: () -> Unit,
        onTooltipClick: (View) -> Unit,
        lifecycleOwner: LifecycleOwner,
    ): Balloon {
        var tooltipText: CharSequence = context.getString(StringResources.TOOLTIP_CONTENT_NOTE_KEY)
        val boldText = context.getString(StringResources.TOOLTIP_CONTENT_BOLD_TEXT_KEY)
        // Bold the highlighted part when it occurs in the note text
        val boldStart = tooltipText.indexOf(boldText)
        // Example: for the note "Tap here to copy" and the bold text "copy", indexOf gives 12, so
        // the span covers 12 until 16. Only the first occurrence is bolded. When the text is
        // absent, indexOf gives -1 and the text stays a plain String.
        if (boldStart >= 0) {
            tooltipText = SpannableStringBuilder(tooltipText).apply {
                setSpan(StyleSpan(Typeface.BOLD), boldStart, boldText.length + boldStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        // A width ratio of 1 with 16 margins on each side stretches the balloon across the screen.
        // Touch-outside dismissal is turned off here, but the outside-touch listener added after
        // build still calls dismiss. That listener needs the built balloon instance, which is why
        // it is attached in also.
        return Balloon.Builder(view.context)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowDrawableResource(NotificationItemSet.tooltipArrow)
            .setArrowColor(ContextCompat.getColor(context, EventSink.tooltipColor))
            .setPadding(12)
            .setMarginLeft(16)
            .setMarginRight(16)
            .setWidthRatio(1f)
            .setTextSize(16f)
            .setArrowAlignAnchorPadding(2)
            .setDismissWhenClicked(true)
            .setDismissWhenTouchOutside(false)
            .setTextGravity(Gravity.START)
            .setText(tooltipText)
            .setTextColor(ContextCompat.getColor(context, EventSink.tooltipTextColor))
            .setBackgroundDrawable(ContextCompat.getDrawable(context, NotificationItemSet.tooltipBackground))
            .setOnBalloonDismissListener { onDismissed.invoke() }
            .setOnBalloonClickListener(onTooltipClick)
            .setBalloonAnimation(BalloonAnimation.FADE)
            .setLifecycleOwner(lifecycleOwner)
            .build().also { balloon ->
                balloon.setOnBalloonOutsideTouchListener { _, _ -> balloon.dismiss() }
            }
    }

    private fun buildPlainTooltip(
        view: View,
        context: Context,
        onDismissed: () -> Unit,
        onTooltipClick: (View) -> Unit,
        lifecycleOwner: LifecycleOwner,
    ): Balloon {
        // Same balloon setup as the bold variant, but with a single string and no spans.
        val tooltipText = context.getString(StringResources.TOOLTIP_CONTENT_COPY_KEY)

        return Balloon.Builder(view.context)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowDrawableResource(NotificationItemSet.tooltipArrow)
            .setArrowColor(ContextCompat.getColor(context, EventSink.tooltipColor))
            .setPadding(12)
            .setMarginLeft(16)
            .setMarginRight(16)
            .setWidthRatio(1f)
            .setTextSize(16f)
            .setArrowAlignAnchorPadding(2)
            .setDismissWhenClicked(true)
            .setDismissWhenTouchOutside(false)
            .setTextGravity(Gravity.START)
            .setText(tooltipText)
            .setTextColor(ContextCompat.getColor(context, EventSink.tooltipTextColor))
            .setBackgroundDrawable(ContextCompat.getDrawable(context, NotificationItemSet.tooltipBackground))
            .setOnBalloonDismissListener { onDismissed.invoke() }
            .setOnBalloonClickListener(onTooltipClick)
            .setBalloonAnimation(BalloonAnimation.FADE)
            .setLifecycleOwner(lifecycleOwner)
            .build().also { balloon ->
                balloon.setOnBalloonOutsideTouchListener { _, _ -> balloon.dismiss() }
            }
    }

    private fun applyTooltipOffset(balloon: Balloon, context: Context) {
        // getDimension returns pixels as a float, and toInt truncates them. For example, 8dp at
        // density 2 gives 16px, so topMargin becomes -16. The cast assumes the content view sits
        // in a FrameLayout; a ClassCastException reaches the posted block's catch.
        val params = (balloon.getContentView().layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = -context.resources.getDimension(NotificationItemGroup.tooltipTopOffset).toInt()
        }
        // Assigning the params back requests a new layout, so the margin takes effect.
        balloon.getContentView().layoutParams = params
        // Clearing the tint lets the background drawable show its own colors.
        balloon.getContentView().backgroundTintList = null
    }

    private fun applyTooltipOffsetAlt(balloon: Balloon, context: Context) {
        // Does the same margin and tint change as applyTooltipOffset, and is used by the plain
        // variant.
        val params = (balloon.getContentView().layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = -context.resources.getDimension(NotificationItemGroup.tooltipTopOffset).toInt()
        }
        balloon.getContentView().layoutParams = params
        balloon.getContentView().backgroundTintList = null
    }

    private fun logTooltipError(throwable: Throwable) {
        // A null message is reported as an empty string, and the original throwable becomes the
        // cause of a new Exception.
        LoggerHolder.logger.reportError("TooltipHelper", throwable.message ?: "", Exception(throwable))
    }
}
