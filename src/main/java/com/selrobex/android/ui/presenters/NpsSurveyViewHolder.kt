/*
 * Copies the survey fragment's bound views into fields and routes their clicks, scrolls, layout
 * and text changes to the presenter. bind must run after the fragment is attached and its binding
 * exists. If the binding is null, the run block is skipped: no view field is assigned and no
 * listener is attached, so reading any of those lateinit fields later throws. After binding, the
 * class holds no logic of its own. Each event calls one presenter method, such as revealing the
 * next question or submitting.
 */
package com.selrobex.android.ui.presenters

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import com.selrobex.android.CustomScrollView
import com.selrobex.android.ui.customviews.CustomSurveyInteractiveRatingView
import com.selrobex.android.ui.customviews.CustomSurveyQuestionView
import com.selrobex.android.ui.fragments.NpsSurveyFragment
import java.lang.ref.WeakReference

class NpsSurveyViewHolder(
    val weakActivity: WeakReference<*>,
    val npsSurveyFragment: NpsSurveyFragment
) {
    lateinit var presenter: NpsSurveyPresenter

    lateinit var scrollView: CustomScrollView
    lateinit var context: Context

    lateinit var question1: CustomSurveyQuestionView
    lateinit var question2: CustomSurveyQuestionView
    lateinit var questionAnswer2: EditText
    lateinit var ratingView1: CustomSurveyInteractiveRatingView
    lateinit var next1: Button
    lateinit var next2: Button
    lateinit var spacer: Space
    lateinit var lastLabel: TextView
    lateinit var medal: View
    lateinit var submitButton: Button
    lateinit var progressBar: ProgressBar

    /**
     * The presenter is stored before anything else because every listener attached later calls
     * through it.
     */
    fun bind(presenter: NpsSurveyPresenter) {
        this.presenter = presenter

        // requireContext throws if the fragment is not attached, so bind cannot run before
        // attachment.
        context = npsSurveyFragment.requireContext()
        npsSurveyFragment.binding?.run {
            // The explicit receiver is needed wherever a binding property has the same name as a
            // field here; without it, the binding property would be assigned to itself.
            this@NpsSurveyViewHolder.scrollView = this.scrollView
            question1 = this.firstQuestionView
            question2 = this.secondQuestionView
            questionAnswer2 = this.commentInput
            ratingView1 = this.ratingView
            next1 = this.primaryButton
            next2 = this.secondaryButton
            this@NpsSurveyViewHolder.spacer = this.spacer
            lastLabel = this.titleText
            this@NpsSurveyViewHolder.submitButton = this.submitButton
            this@NpsSurveyViewHolder.progressBar = this.progressBar
            medal = this.iconImage

            // Listeners are attached only after every view field is assigned, because they read
            // those fields.
            attachListeners()
            configureAnswerInput()
        }
    }

    private fun configureAnswerInput() {
        // The raw input type is set to the plain text class with no multi-line flag, so the
        // keyboard can show the Done action set just before.
        questionAnswer2.setImeOptions(EditorInfo.IME_ACTION_DONE)
        questionAnswer2.setRawInputType(InputType.TYPE_CLASS_TEXT)
    }

    private fun attachListeners() {
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout can fire before the scroll view is measured. Layouts with a zero
                // size are ignored, so the presenter computes its scroll limit from real
                // dimensions.
                if (scrollView.measuredWidth <= 0 || scrollView.measuredHeight <= 0) {
                    return
                }

                // The listener is removed after the first measured layout, so updateScrollLimit
                // runs exactly once.
                scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                presenter.updateScrollLimit()
            }
        }
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(listener)

        // This scroll listener is never removed and fires on every scroll change in the view tree.
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            presenter.onScrolled()
        }

        next1.setOnClickListener {
            presenter.revealSecondQuestion()
        }

        next2.setOnClickListener {
            presenter.revealFinishedQuestion()
        }

        submitButton.setOnClickListener {
            // The presenter receives the application context rather than the view's own context.
            presenter.onSubmit(it.context.applicationContext)
        }

        // Clicking a rating icon tells the presenter to enable the first next button.
        ratingView1.onIconClicked = View.OnClickListener {
            presenter.enableNext1()
        }

        // The presenter supplies the text watcher, so comment edits are handled there.
        questionAnswer2.addTextChangedListener(presenter.getTextWatcher())
    }
}
