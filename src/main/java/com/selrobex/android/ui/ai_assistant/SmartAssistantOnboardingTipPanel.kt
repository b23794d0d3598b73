/*
 * Shows a three-step onboarding tip with a step caption, label, body text, and Next/Done, back and
 * finish controls. While the panel is INVISIBLE, each measure pass runs the first remaining step
 * callback. That callback posts a switch to the next step and keeps the tallest measured height.
 * The chain runs step 2, step 3, then step 1, which fixes the panel height to that maximum, pins
 * the footer to the bottom and makes the panel VISIBLE. After that, clicks move between steps 1
 * and 3 or report completion through onboardingFinishedCallback.
 */
package com.selrobex.android.ui.ai_assistant

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.binding.ChipSuggestionBinding
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import kotlin.math.max

class SmartAssistantOnboardingTipPanel : ConstraintLayout {
    constructor(
        context: Context,
        attrs: AttributeSet
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        binding = ChipSuggestionBinding.inflate(LayoutInflater.from(context), this)
        // currentStep is set directly rather than through setCurrentStep, so the texts stay as the
        // inflated layout has them until the first step change.
        currentStep = 1
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        binding.subtitle.setOnClickListener { view -> onNextClick(view) }
        binding.icon.setOnClickListener { view -> onBackClick(view) }
        binding.badge.setOnClickListener { view -> onFinishClick(view) }
        // Each callback is cleared after its step runs, so onMeasure picks them in the order 2, 3,
        // 1.
        step2Callback = { requestStep2Layout() }
        step3Callback = { requestStep3Layout() }
        step1Callback = { requestStep1Layout() }
    }

    var onboardingFinishedCallback: (() -> Unit)? = null

    private var currentStep: Int = 0
    private var maxMeasuredHeight: Int = 0
    private lateinit var binding: ChipSuggestionBinding
    private var step2Callback: (() -> Unit)? = null
    private var step3Callback: (() -> Unit)? = null
    private var step1Callback: (()-> Unit)? = null

    private fun onNextClick(view: View) {
        if (currentStep == 3) {
            onboardingFinishedCallback?.invoke()
        } else {
            setCurrentStep(currentStep + 1)
        }
    }

    private fun onBackClick(view: View) {
        if (currentStep == 1) return
        setCurrentStep(currentStep - 1)
    }

    private fun onFinishClick(view: View) {
        onboardingFinishedCallback?.invoke()
    }

    private fun requestStep2Layout() {
        // Posting moves the step change out of the measure pass, so the text changes and
        // requestLayout happen after the pass instead of during it.
        post { applyStep2() }
    }

    private fun applyStep2() {
        // Keeps the height measured before this switch; across the three apply calls this covers
        // the initial layout, step 2 and step 3, e.g. 120, 150 and 140 px leave 150.
        maxMeasuredHeight = max(measuredHeight, maxMeasuredHeight)
        setCurrentStep(2)
        requestLayout()
        step2Callback = null
    }

    private fun requestStep3Layout() {
        post { applyStep3() }
    }

    private fun applyStep3() {
        maxMeasuredHeight = max(measuredHeight, maxMeasuredHeight)
        setCurrentStep(3)
        requestLayout()
        step3Callback = null
    }

    private fun requestStep1Layout() {
        post { applyStep1() }
    }

    private fun applyStep1() {
        maxMeasuredHeight = max(measuredHeight, maxMeasuredHeight)
        val params = layoutParams
        // Fixing the height to the tallest step keeps the panel from resizing as the user moves
        // between steps.
        params.height = maxMeasuredHeight
        layoutParams = params
        setCurrentStep(1)
        applyConstraints()
        // Once VISIBLE, onMeasure runs no more callbacks; all three are null by then, so a later
        // hidePanel does not remeasure.
        visibility = VISIBLE
        step1Callback = null
    }

    private fun applyConstraints() {
        // The divider margins are zeroed on its params before clone, so the cloned set carries the
        // zero margins.
        val dividerParams = binding.divider.layoutParams as ConstraintLayout.LayoutParams
        dividerParams.setMargins(0, 0, 0, 0)
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.setMargin(ViewIds.tipBubble, ConstraintSet.BOTTOM, 0)
        // The footer is detached from above and pinned to the panel bottom, and the bubble now
        // ends at the footer's top, so it fills the fixed height above the footer.
        constraintSet.connect(ViewIds.tipBubble, ConstraintSet.BOTTOM, ViewIds.tipFooter, ConstraintSet.TOP)
        constraintSet.clear(ViewIds.tipFooter, ConstraintSet.TOP)
        constraintSet.connect(ViewIds.tipFooter, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
        constraintSet.setMargin(ViewIds.tipBubbleInset, ConstraintSet.BOTTOM, resources.getDimension(Dimens.tipBubbleBottomMargin).toInt())
        constraintSet.connect(ViewIds.tipBubbleInset, ConstraintSet.BOTTOM, ViewIds.tipBubble, ConstraintSet.BOTTOM)
        constraintSet.clear(ViewIds.tipBubbleInset, ConstraintSet.TOP)
        constraintSet.connect(ViewIds.tipBubbleEdge, ConstraintSet.BOTTOM, ViewIds.tipBubble, ConstraintSet.BOTTOM)
        constraintSet.clear(ViewIds.tipBubbleEdge, ConstraintSet.TOP)
        constraintSet.applyTo(this)
    }

    private fun setCurrentStep(value: Int) {
        // The caption shows the step as a fraction, e.g. 2 gives 2/3; values outside 1 to 3 change
        // only the caption and currentStep.
        binding.caption.text = "$value/3"
        when (value) {
            1 -> {
                binding.icon.visibility = GONE
                binding.label.text = context.getString(StringIds.onboardingStep1Label)
                binding.subtitle.text = context.getString(StringIds.onboardingNext)
                binding.title.text = context.getString(StringIds.onboardingStep1Text)
            }
            2 -> {
                binding.icon.visibility = VISIBLE
                binding.label.text = context.getString(StringIds.onboardingStep2Label)
                binding.subtitle.text = context.getString(StringIds.onboardingNext)
                binding.title.text = context.getString(StringIds.onboardingStep2Text)
            }
            3 -> {
                binding.icon.visibility = VISIBLE
                binding.label.text = context.getString(StringIds.onboardingStep3Label)
                binding.subtitle.text = context.getString(StringIds.onboardingDone)
                binding.title.text = context.getString(StringIds.onboardingStep3Text)
            }
        }
        currentStep = value
    }

    fun hidePanel(){
        visibility = INVISIBLE
        setCurrentStep(1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // While invisible, each step is laid out once so the tallest height can be kept
        if (visibility == INVISIBLE){
            (step2Callback?: step3Callback?: step1Callback)?.invoke()
        }
    }
}
