/*
 * Shows the learning centre's featured guided courses. Course items from the activity-scoped main
 * view model are passed into this fragment's own view model, and a binder renders that view
 * model's view state. Tapping a course looks it up, builds its lessons and opens the course
 * display page for a result. Save taps go to the main view model, and its save-status updates are
 * applied back to the list adapter. The binding exists only between onCreateView and
 * onDestroyView, so all view wiring happens in onViewCreated.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.AvoEventTracker
import app.factories.WidgetComponentProvider
import app.lessons.CourseAdapter
import app.ui.binding.ListItemBinding
import com.selrobex.android.cores.core_network.dto.learning_centre.GuidedCourse
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.learning_centre.routing.router.FeaturedCoursesPageRouter
import learning_centre.FeaturedCoursesBinder
import com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import kotlinx.coroutines.launch
import learning_centre.FeaturedCoursesPageController

class FeaturedCoursesPageFragment : FeaturedCoursesPageFragmentBase(), CourseAdapter.CourseClickListener {

    /**
     * Cleared in onDestroyView so the fragment does not keep the destroyed view; every use goes
     * through a null check.
     */
    private var binding: ListItemBinding? = null
    private val featuredViewModelLazy: FeaturedCoursesPageViewModel by viewModels()
    /**
     * Scoped to the hosting activity, so course items and save status are shared with other
     * fragments of that activity.
     */
    private val mainViewModelLazy by activityViewModels<LearningCentreMainViewModel>()

    val viewModel: FeaturedCoursesPageViewModel
        get() = featuredViewModelLazy

    private val mainViewModel: LearningCentreMainViewModel
        get() = mainViewModelLazy

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ListItemBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPositionClick(itemId: Int) {
        // itemId is used as a position in featuredCoursesList, and that item's content id is
        // converted to Long for the lookup; a null anywhere in the chain gives a null course.
        val course: GuidedCourse? = viewModel.state?.featuredCoursesList?.get(itemId)?.guidedCourseContentId?.let {
            mainViewModel.findCourseById(it.toLong())
        }

        val lessons = course?.let { mainViewModel.buildLessonsForCourse(it) }

        // The intent is still built and launched when course is null, carrying null extras.
        val intent = Intent().apply {
            putExtra("course_detail", course)
            putParcelableArrayListExtra("lessons_list", lessons?.let { ArrayList(it) })
        }

        (activity as? BaseActivity)?.launchNavigatorForResult(
            NavigationTarget.oneCourseDisplayPage, intent, 1025
        )
    }

    override fun onResume() {
        super.onResume()
        // Pulls the latest course items on every resume, in addition to the observer registered in
        // onViewCreated.
        mainViewModel.courseItems.value?.let { viewModel.updateFeaturedCourses(it) }
        (activity as BaseActivity).setIconType(BaseActivity.IconType.Back)
    }

    override fun onIdClick(itemId: Long) {
        mainViewModel.onCourseSaveBtnClick(itemId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router and controller are created only for their side effects; no reference to
        // either is kept.
        FeaturedCoursesPageRouter(this, viewModel.navigationEvents)

        binding?.let {
            FeaturedCoursesPageController(it, viewModel)
        }
        binding?.let {
            FeaturedCoursesBinder(it, requireContext(), this).also { featuredCoursesBinder ->
                viewModel.viewState.observe(viewLifecycleOwner, featuredCoursesBinder::render)
            }
        }

        mainViewModel.courseItems.observe(viewLifecycleOwner) { courses ->
            viewModel.updateFeaturedCourses(courses)
        }

        // The pair's first and second values go straight to setSaved, and only when the list's
        // adapter is a CourseAdapter.
        mainViewModel.courseSaveStatus.observe(viewLifecycleOwner) { recentCompletion ->
            (binding?.itemsList?.adapter as? CourseAdapter)?.setSaved(
                recentCompletion.first,
                recentCompletion.second
            )
        }
    }

    override fun refreshTracking() {
        // Only tracked when the page was opened from the explore main page
        if (mainViewModel.getCurrentPage() == "explore_main_page") {
            // Launched on the fragment's lifecycle scope, so the coroutine is cancelled when the
            // fragment is destroyed; nothing is tracked if the fragment has no context.
            lifecycleScope.launch {
                context?.let {
                    ((WidgetComponentProvider().getPreferencesStore(it).saveData()) as AvoEventTracker).trackLearningCentreGuidedCoursesViewed()
                }
            }
        }
    }
}
