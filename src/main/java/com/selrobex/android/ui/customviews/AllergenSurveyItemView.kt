/*
 * Shows one allergen survey row with a name, an image, an optional info balloon and three radio
 * buttons for yes, no and unsure, and reports the chosen answer to up to two listeners. The init
 * block inflates the layout and routes each button's click to onRadioClicked. bind fills the row
 * from an AllergenSurveyItemUiState and paints the buttons for its selectedState. A click on a
 * checked button maps its id to YES, NO or UNKNOWN, repaints through setSelectedState and
 * updateButtonDrawables, then calls the primary listener and then the secondary one. Subclasses
 * can override the open methods to change how a selection is shown or handled.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.cores.core_entity.enums.AllergenItemSelectedState
import com.selrobex.android.cores.core_entity.model.AllergenSurveyItemUiState
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.selrobex.android.R

/**
 * Either listener may be null; a null listener is skipped when an answer is picked.
 */
open class AllergenSurveyItemView (context: Context, attrs: AttributeSet?, private val primaryListener: ((AllergenItemSelectedState) -> Unit)?, private var secondaryListener: ((AllergenItemSelectedState) -> Unit)?): ConstraintLayout(context, attrs) {

    /**
     * Set in init from R.dimen.survey_item_margin; onMeasure uses it as the unit for this row's
     * margins.
     */
    var viewMargin = 0
    protected var yesBtn: RadioButton? = null
    protected var noBtn: RadioButton? = null
    protected var unsureBtn: RadioButton? = null

    private fun onUnsureClicked(view: View) {
        this.onRadioClicked(view)
    }

    private fun showInfoBalloon(tooltip: TextView, allergenSurveyItemUiState: AllergenSurveyItemUiState, itemView: AllergenSurveyItemView, it: View) {
        val builder = Balloon.Builder(tooltip.context)
            .setHeight(Int.MIN_VALUE)
            .setText(allergenSurveyItemUiState.info)
            .setTextColorResource(R.color.balloon_text)
            .setTextSize(15f)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowSize(10)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setArrowPosition(0.5f)
            .setPadding(12)
            .setCornerRadius(8f)
            .setBackgroundColorResource(R.color.balloon_background)
            .setMarginLeft(8)
            .setMarginRight(8)
        // The landscape width is based on the row's grandparent, so the row must sit two levels
        // below a View.
        val parentView = itemView.parent.parent as View
        // In landscape the balloon gets a fixed pixel width of two thirds of that grandparent, for
        // example 900 px gives (900 * 0.67).toInt() = 603 px; in portrait it uses a width ratio of
        // 1.
        val balloon = if (itemView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            builder.setWidth((parentView.width * 0.67).toInt()).build()
        } else {
            builder.setWidthRatio(1f).build()
        }
        // The balloon opens below the name TextView, not below the info icon that was tapped.
        balloon.showAlignBottom(tooltip)
    }


    private fun onYesClicked(view: View) {
        this.onRadioClicked(view)
    }

    private fun onNoClicked(view: View) { this.onRadioClicked(view)
    }

    fun bind(allergenSurveyItemUiState: AllergenSurveyItemUiState) {
        // The name TextView also serves as the anchor for the info balloon.
        val tooltip = findViewById<TextView>(R.id.allergen_name)
        tooltip.text = allergenSurveyItemUiState.name
        // imgUrl goes to setImageResource, so it must be a drawable resource id.
        findViewById<ImageView>(R.id.allergen_image).setImageResource(allergenSurveyItemUiState.imgUrl)
        val tooltipIcon = findViewById<ImageView>(R.id.info_icon)
        // When info is empty, the icon is set to GONE so it takes no space, and this branch
        // attaches no click listener.
        if (allergenSurveyItemUiState.info.isNotEmpty()) {
            tooltipIcon.visibility = View.VISIBLE
            tooltipIcon.setOnClickListener {
                showInfoBalloon(
                        tooltip,
                        allergenSurveyItemUiState,
                        this,
                        it
                )
            }
        } else {
            tooltipIcon.visibility = View.GONE
        }

        // bind repaints the buttons directly and does not call any listener, so showing a stored
        // answer is not reported as a new choice.
        this.updateButtonDrawables(allergenSurveyItemUiState.selectedState)
    }

    /**
     * Acts only when the view is a RadioButton that is checked after the click; other ids are
     * ignored. Each branch repaints first and then calls the primary and secondary listeners in
     * that order.
     */
    open fun onRadioClicked(view: View) {
        if (view is RadioButton) {
            // Is the button now checked?
            val checked = view.isChecked

            // Check which radio button was clicked
            when (view.id) {
                R.id.yes_button -> {
                    if (checked) {
                        val selectedItemState = AllergenItemSelectedState.YES
                        this.setSelectedState(selectedItemState)
                        this.primaryListener?.invoke(selectedItemState)
                        this.secondaryListener?.invoke(selectedItemState)
                    }
                }
                R.id.no_button -> {
                    if (checked) {
                        val selectedItemState = AllergenItemSelectedState.NO
                        this.setSelectedState(selectedItemState)
                        this.primaryListener?.invoke(selectedItemState)
                        this.secondaryListener?.invoke(selectedItemState)
                    }
                }
                R.id.unsure_button -> {
                    if (checked) {
                        // Unsure maps to UNKNOWN; NONE is never produced here and can only arrive
                        // through bind.
                        val selectedItemState = AllergenItemSelectedState.UNKNOWN
                        this.setSelectedState(selectedItemState)
                        this.primaryListener?.invoke(selectedItemState)
                        this.secondaryListener?.invoke(selectedItemState)
                    }
                }
            }
        }
    }

    init {
        // The layout is attached to this view, so the findViewById calls below can find its
        // buttons; this has to run before those lookups.
        LayoutInflater.from(context).inflate(R.layout.allergen_survey_item, this, true)
        this.viewMargin = resources.getDimensionPixelOffset(R.dimen.survey_item_margin)

        // If the layout lacks an id, that button stays null and every ?. call on it is skipped.
        this.yesBtn = findViewById(R.id.yes_button)
        this.noBtn = findViewById(R.id.no_button)
        this.unsureBtn = findViewById(R.id.unsure_button)

        this.yesBtn?.setOnClickListener{ this.onYesClicked(it) }
        this.noBtn?.setOnClickListener{ this.onNoClicked(it) }
        this.unsureBtn?.setOnClickListener{ this.onUnsureClicked(it) }
    }

    /**
     * Hook for subclasses; the base version only repaints the buttons.
     */
    open fun setSelectedState(selectedItemState: AllergenItemSelectedState) {
        this.updateButtonDrawables(selectedItemState)
    }

    /**
     * Each branch sets all three drawables, so at most one button ever shows a selected image, and
     * NONE clears all three.
     */
    open fun updateButtonDrawables(selectedItemState: AllergenItemSelectedState) {
        when(selectedItemState) {
            AllergenItemSelectedState.YES -> {
                this.yesBtn?.setButtonDrawable(R.drawable.yes_selected)
                this.noBtn?.setButtonDrawable(R.drawable.no_unselected)
                this.unsureBtn?.setButtonDrawable(R.drawable.unsure_unselected)
            }
            AllergenItemSelectedState.NO ->{
                this.noBtn?.setButtonDrawable(R.drawable.no_selected)
                this.yesBtn?.setButtonDrawable(R.drawable.yes_unselected)
                this.unsureBtn?.setButtonDrawable(R.drawable.unsure_unselected)
            }
            AllergenItemSelectedState.UNKNOWN ->{
                this.unsureBtn?.setButtonDrawable(R.drawable.unsure_selected)
                this.noBtn?.setButtonDrawable(R.drawable.no_unselected)
                this.yesBtn?.setButtonDrawable(R.drawable.yes_unselected)
            }
            AllergenItemSelectedState.NONE -> {
                this.noBtn?.setButtonDrawable(R.drawable.no_unselected)
                this.yesBtn?.setButtonDrawable(R.drawable.yes_unselected)
                this.unsureBtn?.setButtonDrawable(R.drawable.unsure_unselected)
            }
        }
    }

    /**
     * Margins are written into the existing layout params after measuring. With viewMargin 8, a
     * LinearLayout parent gets left 16, top 0, right 16, bottom 8. ConstraintLayout params get
     * left 16, top 0, right 8, bottom 16. Any other params type is left unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (this.layoutParams is LinearLayout.LayoutParams) {
            (this.layoutParams as? MarginLayoutParams)?.setMargins(this.viewMargin * 2, 0, this.viewMargin * 2, this.viewMargin)
        } else {
            (this.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(this.viewMargin * 2, 0, this.viewMargin, this.viewMargin * 2)
        }

    }
}
