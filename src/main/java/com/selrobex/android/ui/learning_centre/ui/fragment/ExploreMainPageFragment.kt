/*
 * Shows the learning centre's explore main page. It links a router, a controller and a binder to a
 * view model scoped to this fragment, then feeds that view model from a view model shared with the
 * host activity. Collections, featured courses and banner text from the shared model are pushed
 * into the page model, whose view state the binder renders. Save-status changes go straight to the
 * second list's adapter. The binding exists only between onCreateView and onDestroyView, so every
 * use reaches it through a null-safe call.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.AvoEventTracker
import learning_centre.ExploreMainBinder
import app.ui.binding.LearningCentreBinding
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_network.dto.learning_centre.CollectionCourse
import app.learning.items.CollectionItem
import app.learning.items.CourseItem
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.learning_centre.routing.router.ExploreMainPageRouter
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import kotlinx.coroutines.launch
import learning_centre.ExploreMainPageController
import app.lessons.CourseAdapter
import app.lessons.ItemCardAdapter
import com.selrobex.android.R.id as ViewIds

class ExploreMainPageFragment : ExploreMainPageFragmentBase(), CourseAdapter.CourseClickListener, ItemCardAdapter.OnItemClickListener {

    /**
     * Scoped to this fragment; holds the rendered page state and the navigation stream.
     */
    private val exploreMainPageViewModel: ExploreMainPageViewModel by viewModels()
    /**
     * Shared with the host activity, so its data and save actions are common to other fragments of
     * that activity.
     */
    private val learningCentreViewModel: LearningCentreMainViewModel by activityViewModels()
    private var binding: LearningCentreBinding? = null

    lateinit var tracker: AsyncDataLoader


    /**
     * The non-null assertion requires the observed collection list to be present when it is
     * emitted.
     */
    private fun submitCourses(items: List<CollectionItem>?) {
        exploreMainPageViewModel.updateCollections(items!!)
    }


    private fun submitLessons(lessons: List<CourseItem>?) {
        exploreMainPageViewModel.updateFeaturedCourses(lessons!!)
    }

    /**
     * The text is stored before visibility is refreshed, so the refresh runs after the new banner
     * text is in the view model.
     */
    private fun applyPairUpdate(update: Pair<String, String>?) {
        exploreMainPageViewModel.updateBannerText(update!!)
        exploreMainPageViewModel.refreshBannerVisibility()
    }

    /**
     * Does nothing when the view is gone or the second list's adapter is not a CourseAdapter; the
     * pair's Long and Boolean go to setSaved unchanged.
     */
    private fun updateAdapterItemState(state: Pair<Long, Boolean>) {
        val adapter = binding?.secondListView?.adapter as? CourseAdapter ?: return
        adapter.setSaved(state.first, state.second)
    }

    /**
     * No-op after the view is destroyed, since the binding is then null.
     */
    fun scrollToTop() {
        binding?.root?.fullScroll(View.FOCUS_UP)
    }

    /**
     * The position indexes the current featured course list. If there is no state or no match,
     * course stays null and the screen is still launched with null extras.
     */
    override fun onPositionClick(position: Int) {
        val course = exploreMainPageViewModel.currentState
            ?.featuredCoursesList
            ?.get(position)
            ?.let { item -> learningCentreViewModel.findCourseById(item.guidedCourseContentId) }

        val lessons = course?.let { learningCentreViewModel.buildLessonsForCourse(it) }

        // The lessons are copied into an ArrayList because the parcelable list extra takes that
        // type.
        val resultIntent = Intent().apply {
            putExtra(
                "course_detail",
                course
            )

            putParcelableArrayListExtra(
                "lessons_list",
                lessons?.let { lessonList -> ArrayList<Parcelable?>(lessonList) }
            )
        }

        // 1025 is the request code for the course detail result
        (activity as? BaseActivity)?.launchNavigatorForResult(NavigationTarget.oneCourseDisplayPage, resultIntent, 1025)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = LearningCentreBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so nothing keeps the destroyed view hierarchy alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).setIconType(BaseActivity.IconType.Cancel)

        ExploreMainPageRouter(this, exploreMainPageViewModel.navigation)
        binding?.let { ExploreMainPageController(it, exploreMainPageViewModel) }
        binding?.let {
            val binder = ExploreMainBinder(
                it,
                requireContext(),
                this
            )

            // Tied to the view lifecycle, so rendering stops at onDestroyView, and a recreated
            // view gets a new binder and observer.
            exploreMainPageViewModel.viewState.observe(viewLifecycleOwner) {
                binder.render(it)
            }
        }
        // Each of these observers is registered against the current view lifecycle, so a recreated
        // view subscribes again.
        learningCentreViewModel.collectionItems.observe(viewLifecycleOwner) { collectionCourse -> submitCourses(collectionCourse) }
        learningCentreViewModel.courseItems.observe(viewLifecycleOwner) { lessons -> submitLessons(lessons) }
        learningCentreViewModel.lessonItems.observe(viewLifecycleOwner) { data -> applyPairUpdate(data) }
        learningCentreViewModel.courseSaveStatus.observe(viewLifecycleOwner) { state -> updateAdapterItemState(state) }
    }

    /**
     * Save clicks go to the shared view model by course id.
     */
    override fun onIdClick(guidedCourseContentId: Long) {
        learningCentreViewModel.onCourseSaveBtnClick(guidedCourseContentId)
    }

    override fun onItemClick(collectionId: Long) {
        // An unknown id falls back to an empty CollectionCourse, so the collection page still
        // opens.
        val collection = learningCentreViewModel.findCollectionById(collectionId) ?: CollectionCourse()
        val fragment = ExploreTabOneSpecificCollectionPageFragment(collection)

        // Added to the back stack so the back button returns to this page.
        parentFragmentManager.beginTransaction()
            .replace(ViewIds.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Tracks the view only when the shared model reports this page as current. Context is read
     * inside the coroutine, so nothing is tracked once the fragment is detached.
     */
    override fun refreshTracking() {
        val screen = learningCentreViewModel.getCurrentPage()
        if (screen == "explore_main_page") {
            lifecycleScope.launch {
                val ctx = context
                if (ctx != null) {
                    val prefs = WidgetComponentProvider().getPreferencesStore(ctx)
                        .saveData() as AvoEventTracker
                    prefs.trackLearningCentreView()
                }
            }
        }
    }


}
