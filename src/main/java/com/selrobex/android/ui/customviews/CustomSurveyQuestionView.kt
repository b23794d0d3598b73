/*
 * Reads a question string from a styled attribute and shows it in the inflated text view. The
 * constructor reads the attribute first and then applies the text.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SimpleTextBinding
import com.selrobex.android.R.styleable as StyleableIds

class CustomSurveyQuestionView : ConstraintLayout {
    private lateinit var binding: SimpleTextBinding
    /**
     * Changing this later does not update the screen until applyQuestionText is called again.
     */
    var questionText = ""

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        binding = SimpleTextBinding.inflate(LayoutInflater.from(context), this, true)
        readAttributes(context, attributeSet)
        applyQuestionText()
    }

    /**
     * A missing attribute gives an empty question, and the typed array is always recycled.
     */
    fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, StyleableIds.CustomSurveyQuestionView, 0, 0)

        try {
            questionText = typedArray.getString(StyleableIds.CustomSurveyQuestionView_questionText).orEmpty()
        } finally {
            typedArray.recycle()
        }
    }

    fun applyQuestionText() {
        binding.messageText.text = questionText
    }
}
