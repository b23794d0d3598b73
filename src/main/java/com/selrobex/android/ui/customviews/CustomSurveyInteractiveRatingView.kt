/*
 * Shows five selectable rating icons, with optional text labels, plus a footer text that gives way
 * to a tooltip once an icon is tapped. Styled attributes supply the icons, the per-icon tooltips,
 * the content type, the selection mode and whether the edge icons are hidden; the constructor
 * applies them to the inflated binding. A tap restyles the labels, forwards the click, lets the
 * selection mode run the drawable change and then animates the tooltip in over the tapped icon.
 * The selection is kept as the icon's tag string. It is saved with the instance state and replayed
 * on the next layout pass after a restore.
 */
package com.selrobex.android.ui.customviews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.ui.binding.SurveyTooltipBinding
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.util.ViewBoundsHelper

class CustomSurveyInteractiveRatingView : ConstraintLayout, IconSelectionListener {

    /**
     * Empty means nothing is selected; otherwise it holds the tapped view's tag, which is parsed
     * as an index into the five labels, so it must be a decimal number from 0 to 4.
     */
    private var selectedIconTag = ""
    /**
     * Holds a tag from restored state until onLayout replays it; it is empty the rest of the time.
     */
    private var restoredSelection = ""
    private lateinit var binding: SurveyTooltipBinding

    private var icon1Drawable: Drawable? = null
    private var icon2Drawable: Drawable? = null
    private var icon3Drawable: Drawable? = null
    private var icon4Drawable: Drawable? = null
    private var icon5Drawable: Drawable? = null
    private var iconsHidden: Boolean = false

    private var iconContentType: IconContentType = IconContentType.Text
    private var selectionMode: SelectionMode = SelectionMode.Single

    private var icon1Tooltip = ""
    private var icon2Tooltip = ""
    private var icon3Tooltip = ""
    private var icon4Tooltip = ""
    private var icon5Tooltip = ""
    private var tooltipText = ""

    /**
     * Called on every icon tap, including the tap replayed after a restore; it does nothing by
     * default.
     */
    var onIconClicked: OnClickListener = OnClickListener {  }

    /**
     * The binding has to exist before anything else runs. readAttributes must fill the fields
     * before the update calls copy them into the views.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

        binding = SurveyTooltipBinding.inflate(LayoutInflater.from(context), this, true)
        readAttributes(context, attributeSet)
        setupClickListeners()
        updateTooltipText()
        updateIconDrawables()
        updateTextViewVisibility()

        // This runs after updateTextViewVisibility, so the edge labels end up INVISIBLE whatever
        // the content type, and the hidden icons still take up their space.
        if (iconsHidden) {
            binding.firstIcon.visibility = INVISIBLE
            binding.fifthIcon.visibility = INVISIBLE
            binding.firstLabel.visibility = INVISIBLE
            binding.fifthLabel.visibility = INVISIBLE
        }
    }

    /**
     * The label steps receive the current selectedIconTag as the previous selection, so they run
     * before anything can change it. Here the tag changes only through setSelectedIconTag or the
     * listener method onIconSelected(tag), and this view hands itself to manageDrawableTransition
     * as iconSelected.
     */
    private fun onIconSelected(view: View, tooltip: String) {
        // Labels are only restyled in Text mode. In any other mode they are GONE and their colours
        // and offsets are left untouched.
        if(iconContentType == IconContentType.Text) {
            updateTextColors(
                view,
                textViews = arrayOf(binding.firstLabel, binding.secondLabel, binding.thirdLabel, binding.fourthLabel, binding.fifthLabel),
                selectedIconTag
            )
            updateTranslations(
                view,
                textViews = arrayOf(binding.firstLabel, binding.secondLabel, binding.thirdLabel, binding.fourthLabel, binding.fifthLabel),
                selectedIconTag
            )
        }

        onIconClicked.onClick(view)

        selectionMode.manageDrawableTransition(
            iconSelected = this,
            targetView = view,
            previousSelectionTag = selectedIconTag,
            viewsArray = arrayOf(binding.firstIcon, binding.secondIcon, binding.thirdIcon, binding.fourthIcon, binding.fifthIcon)
        )
        // The tooltip is shown on every tap, even when the same icon is tapped again.
        showTooltip(view, tooltip)
    }

    /**
     * The three AutoTransitions target only the footer label, the tooltip and the tooltip's body
     * text. The visibility changes made after beginDelayedTransition are therefore animated over
     * 200 ms inside contentLayout.
     */
    private fun showTooltip(view: View, tooltip: String) {
        val bodyTextViewTransition = AutoTransition().addTarget(binding.footerLabel)
        val tooltipTransition = AutoTransition().addTarget(binding.tooltipView)
        val tooltipBodyTextViewTransition = AutoTransition().addTarget(binding.tooltipView.bodyTextView)

        TransitionManager.beginDelayedTransition(
            binding.contentLayout,
            TransitionSet().apply {
                addTransition(bodyTextViewTransition)
                addTransition(tooltipTransition)
                addTransition(tooltipBodyTextViewTransition)
                setDuration(200)
            }
        )
        binding.footerLabel.setViewVisible(false)
        binding.tooltipView.setViewVisible(true)
        // The bounds ViewBoundsHelper works out for the tapped view against this layout become the
        // tooltip's cut-out. They depend on laid-out positions, which is why restored selections
        // wait for onLayout.
        showTooltipAt(ViewBoundsHelper().calculateBounds(this, view, 0), tooltip)
    }

    /**
     * Example: with a previous tag of "1" and a tapped tag of "3", label 1 goes back to the
     * default colour and label 3 takes the selected colour. When both tags match, nothing changes.
     */
    private fun updateTextColors(targetView: View?, textViews: Array<TextView>, previousSelectionTag: String) {
        val selectedTag = targetView?.tag?.toString().orEmpty()
        if (selectedTag != previousSelectionTag) {

            // An empty previous tag means there was no earlier selection, so there is no label to
            // reset.
            if (previousSelectionTag.isNotEmpty()) {
                ValueAnimator.ofArgb(
                    ContextCompat.getColor(context, ColorIds.survey_rating_label_selected),
                    ContextCompat.getColor(context, ColorIds.survey_rating_label_default)
                ).apply {
                    addUpdateListener { textViews[previousSelectionTag.toInt()].setTextColor(it.animatedValue as Int) }
                    // With a duration of 0 the animator jumps straight to its end value, so the
                    // colour is applied at once.
                    duration = 0
                    start()
                }
            }
            ValueAnimator.ofArgb(
                ContextCompat.getColor(context, ColorIds.survey_rating_label_default),
                ContextCompat.getColor(context, ColorIds.survey_rating_label_selected)
            ).apply {
                addUpdateListener {
                    textViews[selectedTag.toInt()].setTextColor(it.animatedValue as Int)
                }
                duration = 0
                start()
            }
        }
    }

    /**
     * Same pattern as updateTextColors, but for vertical offset. The old label drops back to 0 and
     * the new one rises by survey_rating_label_lift; the value is negative because negative
     * translationY moves a view up.
     */
    private fun updateTranslations(targetView: View?, textViews: Array<TextView>, previousSelectionTag: String) {
        val selectedTag = targetView?.tag?.toString().orEmpty()
        if (selectedTag != previousSelectionTag) {

            if (previousSelectionTag.isNotEmpty()) {
                ValueAnimator.ofFloat(
                    textViews[previousSelectionTag.toInt()].translationY,
                    0f
                ).apply {
                    addUpdateListener { textViews[previousSelectionTag.toInt()].translationY = it.animatedValue.toString().toFloat() }
                    duration = 0
                    start()
                }
            }
            ValueAnimator.ofFloat(
                textViews[selectedTag.toInt()].translationY,
                -(resources.getDimension(Dimens.survey_rating_label_lift))
            ).apply {
                addUpdateListener {
                    textViews[selectedTag.toInt()].translationY = it.animatedValue.toString().toFloat()
                }
                duration = 0
                start()
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view gives up its space in the layout.
     */
    fun View.setViewVisible(isVisible: Boolean) {
        this.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Each attribute value is read into a field here and only reaches the views through the update
     * calls in the constructor. The typed array is recycled in finally, even if a read throws.
     */
    fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, StyleableIds.CustomSurveyInteractiveRatingView, 0, 0)

        try {
            // The stored int is used directly as an entries index, so it has to match an enum
            // ordinal. When the attribute is absent the default is Drawable, not the field's Text
            // initializer.
            iconContentType =
                IconContentType.entries[typedArray.getInt(
                    StyleableIds.CustomSurveyInteractiveRatingView_iconContentType,
                    IconContentType.Drawable.ordinal
                )]

            // With no attribute set, the mode is Single.
            selectionMode =
                SelectionMode.entries[typedArray.getInt(
                    StyleableIds.CustomSurveyInteractiveRatingView_selectionMode,
                    SelectionMode.Single.ordinal
                )]

            icon1Drawable = typedArray.getDrawable(StyleableIds.CustomSurveyInteractiveRatingView_firstIcon)
            icon2Drawable = typedArray.getDrawable(StyleableIds.CustomSurveyInteractiveRatingView_secondIcon)
            icon3Drawable = typedArray.getDrawable(StyleableIds.CustomSurveyInteractiveRatingView_thirdIcon)
            icon4Drawable = typedArray.getDrawable(StyleableIds.CustomSurveyInteractiveRatingView_fourthIcon)
            icon5Drawable = typedArray.getDrawable(StyleableIds.CustomSurveyInteractiveRatingView_fifthIcon)

            // A missing string becomes empty, so an icon without a tooltip shows an empty tooltip
            // body.
            icon1Tooltip = typedArray.getString(StyleableIds.CustomSurveyInteractiveRatingView_firstIconTooltip).orEmpty()
            icon2Tooltip = typedArray.getString(StyleableIds.CustomSurveyInteractiveRatingView_secondIconTooltip).orEmpty()
            icon3Tooltip = typedArray.getString(StyleableIds.CustomSurveyInteractiveRatingView_thirdIconTooltip).orEmpty()
            icon4Tooltip = typedArray.getString(StyleableIds.CustomSurveyInteractiveRatingView_fourthIconTooltip).orEmpty()
            icon5Tooltip = typedArray.getString(StyleableIds.CustomSurveyInteractiveRatingView_fifthIconTooltip).orEmpty()
            tooltipText = typedArray.getString(StyleableIds.CustomSurveyInteractiveRatingView_tooltipText).orEmpty()

            iconsHidden = typedArray.getBoolean(StyleableIds.CustomSurveyInteractiveRatingView_hideEdgeIcons, false)

        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Turns all five labels on in Text mode and off (GONE) in every other mode.
     */
    fun updateTextViewVisibility() {
        val isVisible = iconContentType == IconContentType.Text

        binding.firstLabel.setViewVisible(isVisible)
        binding.secondLabel.setViewVisible(isVisible)
        binding.thirdLabel.setViewVisible(isVisible)
        binding.fourthLabel.setViewVisible(isVisible)
        binding.fifthLabel.setViewVisible(isVisible)
    }

    fun updateTooltipText() {
        binding.footerLabel.text = tooltipText
    }

    /**
     * Null drawables clear the icon images.
     */
    fun updateIconDrawables() {
        binding.firstIcon.setImageDrawable(icon1Drawable)
        binding.secondIcon.setImageDrawable(icon2Drawable)
        binding.thirdIcon.setImageDrawable(icon3Drawable)
        binding.fourthIcon.setImageDrawable(icon4Drawable)
        binding.fifthIcon.setImageDrawable(icon5Drawable)
    }

    /**
     * The rectangle runs from the first icon's top-left corner to the fifth icon's bottom-right
     * corner, in their parent's coordinates. Its values are only meaningful after layout.
     */
    val constraintCutOutArea: RectF
        get() = RectF(
            binding.firstIcon.left.toFloat(),
            binding.firstIcon.top.toFloat(),
            binding.fifthIcon.right.toFloat(),
            binding.fifthIcon.bottom.toFloat(),
        )

    /**
     * The cut-out is the tapped icon's rectangle, set inside the span of all five icons.
     */
    fun showTooltipAt(rectF: RectF, tooltipText: String) {
        binding.tooltipView.run{
            this.bodyTextView.text = tooltipText
            // No extra space around the cut-out.
            this.updateCutOutArea(constraintCutOutArea, cutOutArea = rectF, extraSpace = 0)
        }
    }

    fun setupClickListeners() {
        binding.firstIcon.setOnClickListener { onIconSelected(it, icon1Tooltip) }
        binding.secondIcon.setOnClickListener { onIconSelected(it, icon2Tooltip) }
        binding.thirdIcon.setOnClickListener { onIconSelected(it, icon3Tooltip) }
        binding.fourthIcon.setOnClickListener { onIconSelected(it, icon4Tooltip) }
        binding.fifthIcon.setOnClickListener { onIconSelected(it, icon5Tooltip) }
    }

    /**
     * Either empty or a single index, because one tag is stored. Tag "3" gives [3].
     */
    val selectedIndexes: List<Int>
        get() {
            return if (selectedIconTag.isEmpty()) emptyList()
            else listOf(selectedIconTag.toInt())
        }


    /**
     * The same index shifted down by one, so tag "3" gives [2] and tag "0" gives [-1].
     */
    val selectedIndexesForPostFoodAdd: List<Int>
        get() {
            return if (selectedIconTag.isEmpty()) emptyList()
            else listOf((selectedIconTag.toInt() - 1))
        }

    /**
     * Only stores the tag. Label colours, offsets and the tooltip are not updated here.
     */
    fun setSelectedIconTag(selectedIconTag: String) {
        this.selectedIconTag = selectedIconTag
    }

    /**
     * The IconSelectionListener entry point that selection modes call back; it only stores the
     * tag.
     */
    override fun onIconSelected(tag: String) = setSelectedIconTag(tag)

    /**
     * The replay waits until after super.onLayout because the tooltip's bounds and the icon span
     * read laid-out positions.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Re-apply the selection restored from the saved state
        if (restoredSelection.isNotEmpty()) {
            // Indexes outside 0 to 4 match no branch and are dropped. A non-numeric string would
            // make toInt throw.
            when (restoredSelection.toInt()) {
                // Replaying calls onIconSelected(view, tooltip), so onIconClicked fires and the
                // tooltip animates just as it does for a real tap.
                0 -> onIconSelected(binding.firstIcon, icon1Tooltip)
                1 -> onIconSelected(binding.secondIcon, icon2Tooltip)
                2 -> onIconSelected(binding.thirdIcon, icon3Tooltip)
                3 -> onIconSelected(binding.fourthIcon, icon4Tooltip)
                4 -> onIconSelected(binding.fifthIcon, icon5Tooltip)
            }
            // Cleared so later layout passes do not select the icon again.
            restoredSelection = ""
        }
    }

    /**
     * States of any other type go straight to the superclass. Ours is unwrapped so the superclass
     * receives its own state.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SelectedIconSavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        restoredSelection = state.selectedIconTag
        super.onRestoreInstanceState(state.superState)
    }

    /**
     * The superclass state is wrapped so the selection travels with it. An empty tag is saved when
     * nothing is selected.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val savedState = SelectedIconSavedState(super.onSaveInstanceState())
        savedState.selectedIconTag = selectedIconTag
        return savedState
    }
}
