/*
 * Shows a progress bar filling the whole view with a percentage label that travels with the filled
 * part. setMaxProgress and setProgress only store values; setProgress also sets the label text, so
 * the maximum should be set first. All positioning happens in onLayout: the label sits inside the
 * fill near its edge, or just past the edge when it does not fit there. The label's colour
 * animates between the on-fill and on-track colours and its x is animated from where it was. Each
 * layout pass also starts a 500 ms animation of the bar toward the stored progress, since
 * setProgress itself requests no layout.
 */
package com.selrobex.android.ui.customviews

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ProgressBarBinding
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens

class FSCustomProgressBarWithText(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    val paint = Paint()
    private var binding: ProgressBarBinding
    private var progress = 0
    private var maxProgress = 0

    init {
        binding = ProgressBarBinding.inflate(LayoutInflater.from(context), this)
        paint.textSize = binding.progressMessage.textSize
        paint.typeface = binding.progressMessage.typeface
    }

    private fun applyTranslationX(targetTextView: TextView, animator: ValueAnimator) {
        // The animated value is turned into a float through its string form.
        targetTextView.translationX = animator.animatedValue.toString().toFloat()
    }

    private fun getCurrentProgress(): Float {
        // Gives the filled fraction, for example 30 of 120 is 0.25; above 1 when progress exceeds
        // the maximum.
        return progress.toFloat() / maxProgress
    }

    private fun startProgressAnimation() {
        // With one value given, the animator runs from the bar's current progress to the stored
        // one.
        val progressAnimator = ObjectAnimator.ofInt(binding.progressBar, "progress", progress)
        progressAnimator.duration = 500
        progressAnimator.interpolator = DecelerateInterpolator()
        progressAnimator.start();
    }

    private fun animateTextColor(targetTextView: TextView, colorFrom: Int, colorTo: Int) {
        // Skipped when the label already has the target colour, so repeated layout passes do not
        // restart it; a run always starts from colorFrom, not the current colour.
        if (targetTextView.currentTextColor != colorTo) {
            val colorAnimation = ValueAnimator.ofArgb(colorFrom, colorTo)
            colorAnimation.addUpdateListener { animator -> applyTextColor(targetTextView, animator) }
            colorAnimation.duration = 500 // milliseconds
            colorAnimation.interpolator = DecelerateInterpolator()
            colorAnimation.start()
        }
    }

    private fun applyTextColor(targetTextView: TextView, animator: ValueAnimator) {
        targetTextView.setTextColor(animator.animatedValue as Int)
    }

    private fun animateTextTranslation(targetTextView: TextView, fromPositionX: Float, toPositionX: Float) {
        val translationAnimator = ValueAnimator.ofFloat(fromPositionX, toPositionX)
        translationAnimator.addUpdateListener { animator -> applyTranslationX(targetTextView, animator) }
        translationAnimator.duration = 500 // milliseconds
        translationAnimator.interpolator = DecelerateInterpolator()
        translationAnimator.start()
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        binding.progressBar.max = maxProgress
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentLeft: Int = 0
        val parentRight: Int = measuredWidth
        val parentTop: Int = 0
        val parentBottom: Int = measuredHeight

        // A 400 px view at 0.25 gives 100 px of fill; the next line caps it at the view width.
        val progressOnParent = (getCurrentProgress()*measuredWidth).toInt()

        val progressOnView = if(progressOnParent>measuredWidth) measuredWidth else progressOnParent

        val offset = resources.getDimensionPixelOffset(Dimens.spacing)

        // The label normally ends one spacing offset inside the fill: with offset 16, label width
        // 48 and fill 100 it spans 36 to 84.
        var childLeft = progressOnView - binding.progressMessage.measuredWidth - offset

        // Centred vertically and then raised by progressTextOffset.
        val childTop = parentBottom / 2 - binding.progressMessage.measuredHeight / 2 - resources.getDimensionPixelOffset(
            Dimens.progressTextOffset)
        var childRight = childLeft + binding.progressMessage.measuredWidth
        val childBottom = childTop + binding.progressMessage.measuredHeight

        // Place the text beside the filled part when it does not fit inside it
        if(progress == 0) {
            childLeft = 0
            childRight = 0
        } else if(progressOnView < (offset+binding.progressMessage.measuredWidth +offset)) {
            childLeft = progressOnView + offset
            childRight = childLeft + binding.progressMessage.measuredWidth
            animateTextColor(binding.progressMessage,ContextCompat.getColor(context, ColorIds.progressTextOnFill), ContextCompat.getColor(context, ColorIds.progressTextOnTrack))
        } else {
            animateTextColor(binding.progressMessage,ContextCompat.getColor(context, ColorIds.progressTextOnTrack), ContextCompat.getColor(context, ColorIds.progressTextOnFill))
        }

        // Read before re-laying the label so the translation animation can start from the old
        // position.
        val oldChildLeft = binding.progressMessage.left
        val oldChildRight = binding.progressMessage.right
        val oldTextViewValueX = binding.progressMessage.x

        binding.progressBar.layout(
            parentLeft,
            parentTop,
            parentRight,
            parentBottom
        )

        // The zero case is placed directly, without animation.
        if(childLeft == 0 && childRight == 0) {
            binding.progressMessage.layout(
                childLeft,
                childTop,
                childRight,
                childBottom
            )
            binding.progressMessage.x = childLeft.toFloat()
        } else {
            // Otherwise the label is laid out from 0 to its width and moved only by translation;
            // it is laid out again only when it was collapsed or its width changed.
            if (oldChildLeft==0 && oldChildRight==0) {
                binding.progressMessage.layout(
                    0,
                    childTop,
                    binding.progressMessage.measuredWidth,
                    childBottom
                )
            } else if(binding.progressMessage.width != binding.progressMessage.measuredWidth) {
                binding.progressMessage.layout(
                    0,
                    childTop,
                    binding.progressMessage.measuredWidth,
                    childBottom
                )
            }
            // With left at 0, x equals translationX, so this slides the label from its old x to
            // childLeft.
            animateTextTranslation(binding.progressMessage, oldTextViewValueX, childLeft.toFloat())
        }
        startProgressAnimation()

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var w: Int
        var h: Int
        w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        h = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        // Only the label is measured, because onLayout needs its measured size; the bar is handed
        // the full bounds directly in onLayout.
        measureChild(binding.progressMessage, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // The percentage truncates toward zero, so 0.256 shows as 25%.
        binding.progressMessage.text = "${(getCurrentProgress()*100).toInt()}%"
    }

}
