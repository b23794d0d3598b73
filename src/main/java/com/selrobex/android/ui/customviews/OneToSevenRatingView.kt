/*
 * Shows a title and seven grade buttons in a vertical column and records which grade, 1 to 7, was
 * last checked. Each button's click handler passes that button to selectGrade, which maps its id
 * to a number and then notifies the one registered listener. The grade is stored in SavedState
 * across state saves, while the listener is told only that the selection changed, and callers can
 * read isGradeSelected.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.R.id as ViewIds
import bindings.OneToSevenRatingBinding

class OneToSevenRatingView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    /**
     * 0 means no grade yet; 1 to 7 match grade1 to grade7.
     */
    private var selectedGrade = 0
    private var gradeSelectedListener: OnGradeSelectedListener? = null
    private var binding: OneToSevenRatingBinding

    interface OnGradeSelectedListener {
        fun onSelectionChanged()
    }

    /**
     * The clicked view is ignored; each handler passes its fixed button from the binding.
     */
    private fun onGrade1Clicked(view: View) {
        selectGrade(binding.grade1)
    }

    private fun onGrade2Clicked(view: View) {
        selectGrade(binding.grade2)
    }

    private fun onGrade3Clicked(view: View) {
        selectGrade(binding.grade3)
    }

    private fun onGrade4Clicked(view: View) {
        selectGrade(binding.grade4)
    }

    private fun onGrade5Clicked(view: View) {
        selectGrade(binding.grade5)
    }

    private fun onGrade6Clicked(view: View) {
        selectGrade(binding.grade6)
    }

    private fun onGrade7Clicked(view: View) {
        selectGrade(binding.grade7)
    }

    private fun setTitle(title: String?) {
        binding.title.text = title
    }

    val isGradeSelected: Boolean
        get() = selectedGrade != 0

    /**
     * Unknown state goes to the superclass unchanged. Only the number is restored here; the
     * buttons' checked state is not touched.
     */
    override fun onRestoreInstanceState(state: Parcelable) {

        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        selectedGrade = state.savedGrade
    }

    /**
     * When the superclass has no state, nothing is saved, so the grade is not kept either.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val parcelable = super.onSaveInstanceState() ?: return null
        val savedState = SavedState(parcelable)
        savedState.savedGrade = selectedGrade
        return savedState
    }

    /**
     * A grade is stored only if the button is checked; an unchecked button or an id outside grade1
     * to grade7 keeps the previous value.
     */
    fun selectGrade(radioButton: RadioButton) {
        val checked = radioButton.isChecked
        when (radioButton.id) {
            ViewIds.grade1 -> if (checked) {
                selectedGrade = 1
            }

            ViewIds.grade2 -> if (checked) {
                selectedGrade = 2
            }

            ViewIds.grade3 -> if (checked) {
                selectedGrade = 3
            }

            ViewIds.grade4 -> if (checked) {
                selectedGrade = 4
            }

            ViewIds.grade5 -> if (checked) {
                selectedGrade = 5
            }

            ViewIds.grade6 -> if (checked) {
                selectedGrade = 6
            }

            ViewIds.grade7 -> if (checked) {
                selectedGrade = 7
            }
        }
        // The listener fires after selectedGrade is updated, and it fires on every click, even
        // when the value does not change.
        gradeSelectedListener?.onSelectionChanged()
    }

    fun setOnGradeSelectedListener(onGradeSelectedListener: OnGradeSelectedListener) {
        gradeSelectedListener = onGradeSelectedListener
    }

    class SavedState : BaseSavedState {
        var savedGrade = 0

        constructor(superState: Parcelable) : super(superState)
        /**
         * Reads in the same order writeToParcel writes: superclass state first, then the grade.
         */
        private constructor(`in`: Parcel) : super(`in`) {
            savedGrade = `in`.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(savedGrade)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState?> =
                object : Parcelable.Creator<SavedState?> {
                    override fun createFromParcel(`in`: Parcel): SavedState {
                        return SavedState(`in`)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    init {
        // Attached to this layout at once, so the buttons are its children before the listeners
        // below are set.
        binding = OneToSevenRatingBinding.inflate(LayoutInflater.from(context), this, true)
        orientation = VERTICAL

        val attributes = context.theme.obtainStyledAttributes(
            attrs, StyleableIds.OneToSevenRatingView, 0, 0
        )
        var title: String?
        try {
            // null when the title attribute is absent, and setTitle then sets null text.
            title = attributes.getString(
                StyleableIds.OneToSevenRatingView_title
            )
        } finally {
            attributes.recycle()
        }

        setTitle(title)

        binding.grade1.setOnClickListener(::onGrade1Clicked)
        binding.grade2.setOnClickListener(::onGrade2Clicked)
        binding.grade3.setOnClickListener(::onGrade3Clicked)
        binding.grade4.setOnClickListener(::onGrade4Clicked)
        binding.grade5.setOnClickListener(::onGrade5Clicked)
        binding.grade6.setOnClickListener(::onGrade6Clicked)
        binding.grade7.setOnClickListener(::onGrade7Clicked)
    }
}
