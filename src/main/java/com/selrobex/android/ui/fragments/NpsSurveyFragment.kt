/*
 * Shows the survey screen once the view model finishes loading. onViewCreated watches dataResult,
 * and each true value runs onFinishLoading. That method wraps the activity and the fragment in a
 * view holder, builds a user context from the view model's recommended intake and response, and
 * attaches a new NpsSurveyPresenter. The fragment is also the presenter's listener:
 * onPositionChanged stores the picked score in the view model, and onDone navigates back. binding
 * is set only between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.SurveyScreenBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.presenters.NpsSurveyPresenter
import com.selrobex.android.ui.presenters.NpsSurveyViewHolder
import com.selrobex.android.ui.presenters.SurveyUserContext
import com.selrobex.android.viewmodel.NpsSurveyViewModel
import java.lang.ref.WeakReference

class NpsSurveyFragment() : AbstractFragment(NavigationTarget.npsSurvey()), SimpleCallback, OnQuestionChangedListener {
    var binding: SurveyScreenBinding? = null

    override fun startDataLoad() {
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // The activity is held through a WeakReference, so the view holder does not keep the
        // activity alive.
        val npsSurveyView = NpsSurveyViewHolder(WeakReference(this@NpsSurveyFragment.activity), this@NpsSurveyFragment)
        val surveyUserContext = SurveyUserContext(requireContext(), this@NpsSurveyFragment, this@NpsSurveyFragment.getSurveyViewModel().recommendedIntake, this@NpsSurveyFragment.getSurveyViewModel().response)
        // Every finished load builds and attaches a new presenter, which starts from the npsScore
        // currently stored in the view model.
        NpsSurveyPresenter(npsSurveyView, surveyUserContext, this@NpsSurveyFragment.getSurveyViewModel().npsScore, this).attach()
    }

    override fun isCachedContentAvailable(): Boolean {
        return true
    }

    /**
     * The score is stored in the view model, so later presenters and getScreenTitle read the
     * latest choice.
     */
    override fun onPositionChanged(newValue: Int) {
        this.getSurveyViewModel().npsScore = newValue
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = SurveyScreenBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model's finished load (the member's details that the record sends) is a finished load of this screen.
        getSurveyViewModel().dataResult.observe(viewLifecycleOwner) { loaded -> if (loaded == true) onFinishLoading() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding here stops the fragment holding onto the destroyed view hierarchy.
        binding = null
    }

    override fun getScreenTitle(): String? {
        // The title depends on the current npsScore through NpsSurveyQuestion.fromIndex.
        // requireContext throws if the fragment is detached.
        return NpsSurveyQuestion.fromIndex(this.getSurveyViewModel().npsScore).getTitle(requireContext())
    }

    override fun getViewModelClass(): Class<*> {
        return NpsSurveyViewModel::class.java
    }


    fun getSurveyViewModel(): NpsSurveyViewModel {
        return getViewModel() as NpsSurveyViewModel
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.SuperhumanSurvey
    }

    override fun onDone() {
        this.goBack()
    }
}
