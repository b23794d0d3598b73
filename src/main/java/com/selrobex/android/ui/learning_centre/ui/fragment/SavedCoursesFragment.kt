/*
 * Shows the saved courses list inside a recycler card, combining a fragment-scoped view model for
 * list state with an activity-scoped main view model that finds courses and handles saves. When
 * the view is created, it attaches the router, controller and binder, then copies each
 * saved-course update from the main model into the local list. Item clicks open the course detail
 * screen, and favourite clicks go to the main model. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.learning.items.CourseItem
import app.lessons.CourseItemAdapter
import app.ui.binding.RecyclerCardBinding
import com.selrobex.android.cores.core_network.dto.learning_centre.GuidedCourse
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.learning_centre.routing.router.SavedCoursesRouter
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel
import learning_centre.SavedCoursesController
import learning_centre.SavedCoursesBinder

class SavedCoursesFragment : SavedCoursesFragmentBase(), CourseItemAdapter.OnCourseItemClickListener {
    /**
     * Nullable so onDestroyView can release it; every use goes through a safe call, so calls made
     * after the view is gone do nothing.
     */
    private var binding: RecyclerCardBinding? = null
    private val viewModel: SavedCoursesViewModel by viewModels()
    private val mainViewModel: LearningCentreMainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerCardBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onItemClick(itemId: Int) {
        // itemId selects an entry of the state's courseList, and its content id is widened to Long
        // for the lookup; a null anywhere in the chain leaves guidedCourse null.
        val guidedCourse: GuidedCourse? = viewModel.state?.courseList?.get(itemId)?.guidedCourseContentId?.let { 
            mainViewModel.findCourseById(it.toLong()) 
        }
        val lessons = guidedCourse?.let { course ->
            mainViewModel.buildLessonsForCourse(course)
        }
        
        // The screen is launched even when guidedCourse or lessons is null, in which case those
        // extras are null.
        val intent = Intent().apply {
            putExtra("course_detail", guidedCourse)
            // Copied into an ArrayList because this Intent extra requires that type.
            putParcelableArrayListExtra("lessons_list", lessons?.let { ArrayList(it) })
        }
        
        // 1025 is the request code for the course detail screen
        (activity as? BaseActivity)?.launchNavigatorForResult(
            NavigationTarget.oneCourseDisplayPage,
            intent,
            1025
        )
    }

    /**
     * Routed to the activity-scoped model, which is shared with other fragments of the same
     * activity.
     */
    override fun onItemFavouriteClick(itemId: Long) {
        mainViewModel.onCourseSaveBtnClick(itemId)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SavedCoursesRouter(this, viewModel.courses)

        binding?.let { SavedCoursesController(it, viewModel) }

        binding?.let { binding ->
            SavedCoursesBinder(binding, requireContext(), this).also { binder ->
                viewModel.viewState.observe(viewLifecycleOwner, binder::render)
            }
        }

        // Each emission replaces the fragment's course list.
        mainViewModel.lessonSaveState.observe(viewLifecycleOwner, ::onSavedCoursesChanged)
        binding?.heading?.setOnClickListener(::onActionClick)
    }

    /**
     * Does nothing if the view is gone or the layout manager isn't a LinearLayoutManager.
     */
    fun scrollToTop() {
        (binding?.list?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
    }

    private fun onSavedCoursesChanged(savedCourses: List<CourseItem>) {
        viewModel.updateCourseList(savedCourses)
    }

    private fun onActionClick(view: View) {
        mainViewModel.onActionClick()
    }
}
