/*
 * Hosts the explore tab's child pages in an inflated host layout and, each time the tab is shown
 * again, reports a view event for the child page on top. The activity-scoped view model decides
 * whether explore is the current page, and the last child fragment decides which tracking call
 * runs, each made on the object returned by saveData() inside a lifecycle coroutine.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import app.analytics.AvoEventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import app.ui.binding.FragmentHostBinding
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch

class ExploreFragment : Fragment() {

    private var _binding: FragmentHostBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that span the !! throws.
     */
    private val requireBinding: FragmentHostBinding
        get() = _binding!!
    /**
     * Shared with the host activity, so the current-page value reflects state set outside this
     * fragment.
     */
    private val requireViewModel: LearningCentreMainViewModel by activityViewModels()

    // Reports a view event for the explore page currently on top of this tab
    private fun trackPageView() {
        val viewModel = requireViewModel
        val currentHost = viewModel.getCurrentPage()
        
        // For any other current page nothing is reported.
        if (currentHost == "explore_main_page") {
            val fragmentManager = childFragmentManager
            // The newest child fragment counts as the visible page; this index needs at least one
            // child fragment.
            val currentFragment = fragmentManager.fragments[fragmentManager.fragments.size - 1]
            
            lifecycleScope.launch {
                // A detached fragment has no context, so the event is skipped.
                context?.let { context ->
                    when (currentFragment) {
                        is ExploreMainPageFragment -> {
                            WidgetComponentProvider().getPreferencesStore(context).saveData().trackLearningCentreView()
                        }
                        is FeaturedCoursesPageFragment -> {
                            WidgetComponentProvider().getPreferencesStore(context).saveData().trackLearningCentreGuidedCoursesViewed()
                        }
                        is ExploreTabOneSpecificCollectionPageFragment -> {
                            WidgetComponentProvider().getPreferencesStore(context).saveData().trackLearningCentreCollection(currentFragment.collectionId.toString())
                        }
                        is AllCollectionsPageFragment -> {
                            WidgetComponentProvider().getPreferencesStore(context).saveData().trackLearningCentreAllCollections()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHostBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held.
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reporting happens only on the transition to shown, not when hidden.
        if (!hidden) {
            trackPageView()
        }
    }
}
