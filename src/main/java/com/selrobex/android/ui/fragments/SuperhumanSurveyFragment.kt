/*
 * Shows the superhuman survey screen by inflating a view binding, then, once the view exists,
 * attaching a router to the view model's route state, a reactor linking the view model and
 * binding, and a binder that redraws the layout from each view state. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.super_human_survey.routing.SuperHumanSurveyRouter
import com.selrobex.android.ui.super_human_survey.ui.SuperHumanSurveyBinder
import com.selrobex.android.ui.super_human_survey.ui.SuperHumanSurveyReactor
import com.selrobex.android.ui.super_human_survey.viewmodel.SuperHumanSurveyFragmentViewModel
import w8.SuperHumanSurveyBinding

class SuperhumanSurveyFragment : AbstractFragment(ScreenInfo.superhumanSurvey()) {

    private val viewModelDelegate = viewModels<SuperHumanSurveyFragmentViewModel>()
    val viewModel: SuperHumanSurveyFragmentViewModel
        get() = viewModelDelegate.value
    /**
     * Lazy loading follows shouldShowToolbar, which starts false and is never changed here.
     */
    override fun isLazyLoadEnabled() = shouldShowToolbar
    private var shouldShowToolbar = false
    private var binding: SuperHumanSurveyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?           {
        binding = SuperHumanSurveyBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun setupViews() {
    }

    override val actionBarTitle: String
        get() = viewModel.currentQuestion.getTitle(requireContext())

    override fun getActionBarLayoutType() = ActionBarLayoutType.SuperhumanSurvey

    override fun isBackButtonVisible() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SuperHumanSurveyRouter(this, viewModel.routeState)
        // A null binding skips the reactor and binder, but the router is already created.
        val localBinding = binding ?: return
        SuperHumanSurveyReactor(viewModel, localBinding, this)
        val binder = SuperHumanSurveyBinder(localBinding)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.viewState.observe(viewLifecycleOwner, binder::bind)
    }
}
