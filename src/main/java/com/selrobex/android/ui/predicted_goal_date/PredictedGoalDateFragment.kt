/*
 * Hosts the predicted goal date screen. The view binding exists only between onCreateView and
 * onDestroyView. onViewCreated connects the view model's events to a router, connects the binding
 * to a click handler, and renders each viewState emission through a binder for as long as the view
 * lives. No data load is started, and cached content is always reported as available.
 */
package com.selrobex.android.ui.predicted_goal_date

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.goaldate.PredictedGoalDateBinder
import app.goaldate.PredictedGoalDateClickHandler
import com.selrobex.android.ui.NavigationTarget
import databinding.PredictedGoalDateBinding
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.predicted_goal_date.routing.PredictedGoalDateRouter
import com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel

class PredictedGoalDateFragment :
    AbstractFragment(NavigationTarget.newRegisterSplash()) {
    /**
     * Is null outside the view's lifetime, and getBinding throws a NullPointerException if it is
     * called then.
     */
    private var binding: PredictedGoalDateBinding? = null

    override fun startDataLoad() {
    }

    override fun isCachedContentAvailable(): Boolean {
        return true
    }

    private fun getBinding() =
        binding!!

    override fun isFlagEnabled(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PredictedGoalDateBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped to avoid holding a
        // destroyed hierarchy.
        binding = null
    }

    /**
     * Scoped to this fragment and created lazily on first access, which happens in onViewCreated.
     */
    val predictedGoalDateViewModel: PredictedGoalDateFragmentViewModel by viewModels()

    override fun getViewModelClass(): Class<*> {
        return PredictedGoalDateFragmentViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val root: ConstraintLayout = getBinding().root
        setupRootView(root)
        // The router and the click handler are only constructed here, and no reference to them is
        // kept.
        PredictedGoalDateRouter(this, predictedGoalDateViewModel.events)
        PredictedGoalDateClickHandler(getBinding(), predictedGoalDateViewModel)
        val binder = PredictedGoalDateBinder(getBinding())
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so bind
        // never runs after binding is cleared.
        predictedGoalDateViewModel.viewState.observe(viewLifecycleOwner, binder::bind)
    }
}
