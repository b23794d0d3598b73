/*
 * Shows a list of all collections and opens the chosen one on its own page. After the view is
 * inflated, a router and a controller are tied to the page view model, and a binder renders that
 * model's view state. Each list emitted by the activity-scoped main view model is passed on to the
 * page view model. Tapping an item replaces this fragment with that collection's page and puts the
 * change on the back stack. Tracking is reported only when the main view model's current page is
 * the explore main page.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import learning_centre.AllCollectionsBinder
import app.learning.items.CollectionItem
import app.ui.binding.ListScreenBinding2
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_network.dto.learning_centre.CollectionCourse
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.learning_centre.routing.router.AllCollectionsPageRouter
import com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import learning_centre.AllCollectionsPageController
import app.lessons.ItemCardAdapter
import com.selrobex.android.R.id as ViewIds

class AllCollectionsPageFragment :
    AllCollectionsPageFragmentBase(),
    ItemCardAdapter.OnItemClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view after it is
     * destroyed; later uses go through ?.let.
     */
    private var binding: ListScreenBinding2? = null
    /**
     * Scoped to the host activity, so its state is shared across fragments in that activity.
     */
    val mainViewModel: LearningCentreMainViewModel by activityViewModels()
    internal val collectionsViewModel: AllCollectionsPageViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = ListScreenBinding2.inflate(inflater, container, false)
        return binding?.root
    }

    private fun submitCollections(collections: List<CollectionItem>?) {
        // A null list fails the non-null assertion and throws NullPointerException.
        collectionsViewModel.updateCollections(collections!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onItemClick(id: Long) {
        val clickedCollection = mainViewModel.findCollectionById(id)

        val fragmentTransaction = parentFragmentManager.beginTransaction()

        // An unknown id falls back to a default CollectionCourse().
        val explorePage2 = ExploreTabOneSpecificCollectionPageFragment(clickedCollection ?: CollectionCourse())
        fragmentTransaction.replace(ViewIds.fragment_container, explorePage2)
        // With the change on the back stack, Back returns to this list.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        (activity as BaseActivity).setIconType(BaseActivity.IconType.Back)
    }

    lateinit var tracker: AsyncDataLoader

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AllCollectionsPageRouter(this, collectionsViewModel.navigation)

        binding?.let { AllCollectionsPageController(it, collectionsViewModel) }

        binding?.let { b ->
            val binder = AllCollectionsBinder(b, requireContext(), this)
            // Observing with viewLifecycleOwner stops rendering once the view is destroyed.
            collectionsViewModel.viewState.observe(viewLifecycleOwner) { binder.render(it) }
        }

        mainViewModel.userLessons.observe(viewLifecycleOwner) { collections ->
            submitCollections(collections)
        }
    }

    override fun refreshTracking() {
        // The page view is only reported when opened from the explore main page
        if (mainViewModel.getCurrentPage() == "explore_main_page") {
            lifecycleScope.launch {
                // Skips saving if the fragment has no context by the time the coroutine runs.
                context?.let {
                    val loader = WidgetComponentProvider().getPreferencesStore(it)

                    loader.saveData().trackLearningCentreAllCollections()
                }
            }
        }
    }
}
