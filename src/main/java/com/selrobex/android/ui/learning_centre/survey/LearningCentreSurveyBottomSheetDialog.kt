/*
 * Shows a bottom-sheet survey where the user picks a one-to-five star rating, may type a comment,
 * and then submits or closes. Tapping a star stores the value in rating, redraws the stars and
 * re-evaluates the submit button, and typing in the comment field re-evaluates the button too. The
 * rating survives recreation through the saved instance state under "current_rating". A page view
 * is tracked when the dialog is first created. On submit, the rating and comment are tracked with
 * an id from the arguments before onResult reports true, while closing reports false.
 */
package com.selrobex.android.ui.learning_centre.survey

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.drawable as ColorIds
import com.selrobex.android.R.style as StyleIds
import com.selrobex.android.R.id as ViewIds
import bindings.EvdaTecSurveyBinding
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as MaterialViewIds

class LearningCentreSurveyBottomSheetDialog : BaseDialogFragment() {
    companion object {}

    /**
     * Null until onCreateView inflates the layout; every access goes through ?. so calls made
     * before then do nothing.
     */
    private var binding: EvdaTecSurveyBinding? = null

    /**
     * Null means no star has been chosen yet; otherwise it holds 1 to 5 as set by onRate.
     */
    private var rating: Int? = null
    /**
     * Set by the caller to learn the outcome: false after the close button, true after submit.
     */
    var onResult: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The rating is only saved once one was chosen
        rating = savedInstanceState?.takeIf { it.containsKey("current_rating") }?.getInt("current_rating")
        // Only a fresh creation logs the page view, so a dialog recreated with a non-null saved
        // state does not log it a second time.
        if (savedInstanceState == null) {
            context?.let { ctx ->
                lifecycleScope.launch {
                    val avo = WidgetComponentProvider().getPreferencesStore(ctx)
                    avo.saveData().trackPageViewLearningCentreCourseSurvey()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EvdaTecSurveyBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        rating?.let { outState.putInt("current_rating", it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true

        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        binding?.closeButton?.setOnClickListener { onCloseClick() }
        binding?.submitButton?.setOnClickListener { onSubmitClick() }
        binding?.star1?.setOnClickListener { onRate(1) }
        binding?.star2?.setOnClickListener { onRate(2) }
        binding?.star3?.setOnClickListener { onRate(3) }
        binding?.star4?.setOnClickListener { onRate(4) }
        binding?.star5?.setOnClickListener { onRate(5) }

        binding?.commentEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateSubmitButton()
            }
        })

        // Sets the initial enabled state before any tap or text change; with no rating and an
        // empty comment, the button starts disabled.
        updateSubmitButton()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(activity as Context, StyleIds.bottomSheetDialog)
        // The sheet's views can only be looked up once the dialog is shown, so expansion is done
        // in the show listener rather than here.
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            val dialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                dialog.findViewById<FrameLayout>(MaterialViewIds.designBottomSheet)
            bottomSheet?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
            setupBottomSheet(dialog)
        }
        return bottomSheetDialog
    }

    private fun setupBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(ViewIds.bottomSheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // Assigning the same layout params again makes the view request a fresh layout.
            it.layoutParams = it.layoutParams
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With hiding turned off, the behavior cannot move the sheet to its hidden state, so
            // it stays expanded or collapsed.
            behavior.isHideable = false
        }
    }

    private fun onRate(value: Int) {
        rating = value
        updateStarImages()
    }

    private fun updateStarImages() {
        binding?.star1?.setImageResource(getStarDrawable(1))
        binding?.star2?.setImageResource(getStarDrawable(2))
        binding?.star3?.setImageResource(getStarDrawable(3))
        binding?.star4?.setImageResource(getStarDrawable(4))
        binding?.star5?.setImageResource(getStarDrawable(5))
        updateSubmitButton()
    }

    private fun updateSubmitButton() {
        val hasRating = rating != null
        val hasComment = getCommentText().isNotEmpty()
        // Either input alone is enough: a rating without a comment, or a comment without a rating,
        // enables submit.
        binding?.submitButton?.isEnabled = hasRating || hasComment
    }

    private fun getStarDrawable(position: Int): Int {
        // For example, with rating 3, positions 1 to 3 get the filled star and 4 and 5 the empty
        // one; with no rating, every position is empty.
        return if (position <= (rating ?: 0)) ColorIds.starFilled else ColorIds.starEmpty
    }

    private fun getCommentText(): String {
        return binding?.commentEditText?.text?.toString() ?: ""
    }

    private fun getRatingText(): String {
        // With no star chosen, the tracked event receives an empty rating string.
        return rating?.toString() ?: ""
    }

    private fun onCloseClick() {
        dismiss()
        onResult?.invoke(false)
    }

    private fun onSubmitClick() {
        // The tracking id is read from the fragment arguments under this key and is null when it
        // is absent.
        val id = arguments?.getString("EvdaTecSurveyBottomSheetDialog")
        lifecycleScope.launch {
            val context = context
            // If the context or the id is missing, the submit event is not tracked at all.
            if (context != null && id != null) {
                val avo = WidgetComponentProvider().getPreferencesStore(context)
                avo.saveData().trackLearningCentreCourseCompleteSurveySubmit(id, getRatingText(), getCommentText())
            }
            // Dismissal and onResult(true) happen whether or not the event was tracked.
            dismiss()
            onResult?.invoke(true)
        }
    }
}
