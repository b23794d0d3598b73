/*
 * Shows one course's lessons in a recycler list. onViewCreated builds the router from the view
 * model's navigation flow, seeds the view model with the course and its lessons, and renders each
 * emitted view state through a binder. Two broadcast receivers pass lesson-completed and
 * lesson-saved events to the view model. They are registered at the end of onViewCreated and
 * unregistered in onDestroyView. Tapping a lesson puts its id, one-based index, course id, title
 * and type into an intent and opens the lesson content screen for a result. The action bar's info
 * icon opens a single bottom sheet.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.learning_centre.LearningCentreInfoBottomSheetDialog
import com.selrobex.android.ui.learning_centre.routing.router.OneCourseDisplayPageRouter
import com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel
import com.selrobex.android.util.BroadcastSupport
import app.ui.binding.RecyclerListBinding
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import learning_centre.OneCourseDisplayPageController
import app.lessons.LessonListAdapter
import com.selrobex.android.R.id as ViewIds
import learning_centre.OneCourseDisplayBinder

class OneCourseDisplayPageFragment :
    OneCourseDisplayPageFragmentBase(NavigationTarget.oneCourseDisplayPage),
    LessonListAdapter.LessonClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: RecyclerListBinding? = null
    val viewModel: OneCourseDisplayPageViewModel by viewModels()

    /**
     * A null intent or a missing extra both give -1, so only a real lesson id moves the highlight.
     */
    private val lessonProgressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val lessonId = intent?.getLongExtra("completed_lesson_id", -1L) ?: -1L
            if (lessonId != -1L) {
                viewModel.highlightCurrentLesson(lessonId)
            }
        }
    }

    /**
     * The id is checked only against -1; the refresh itself is not given the id.
     */
    private val lessonSavedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val lessonId = intent?.getLongExtra("saved_lesson_id", -1L) ?: -1L
            if (lessonId != -1L) {
                viewModel.refreshLessonSavedStatus()
            }
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // The chain of safe calls means no listener is set if the activity, action bar, custom
        // view or icon is absent. The listener is set again on each resume.
        getAppCompatActivity()?.supportActionBar?.customView?.findViewById<ImageView>(ViewIds.evdaTecInfoIcon)
            ?.setOnClickListener { showLearningCentreInfo(it) }
    }

    private fun showLearningCentreInfo(view: View?) {
        // Looking up the tag first keeps repeated taps from stacking a second sheet.
        if (parentFragmentManager.findFragmentByTag(LEARNING_CENTRE_INFO_FRAGMENT) == null) {
            LearningCentreInfoBottomSheetDialog().show(parentFragmentManager, LEARNING_CENTRE_INFO_FRAGMENT)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onTheoryLessonSelected(itemId: Long, courseId: Long?, collectionId: Long?) {
        // Sets RESULT_OK on the host activity before passing the lesson id to the view model's
        // save handler.
        activity?.setResult(Activity.RESULT_OK)
        viewModel.onLessonSaveBtnClick(itemId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These calls match the registrations in onViewCreated, so a recreated view does not add a
        // second pair of receivers.
        BroadcastSupport.unregisterReceiver(requireContext(), lessonProgressReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), lessonSavedReceiver)
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reports the opened course id to analytics
        launch {
            // The course id is read from the view model's state when the coroutine runs. It is
            // turned into text, so a missing state or course sends the string null.
            WidgetComponentProvider().getPreferencesStore(requireContext()).saveData()
                .trackLearningCentreGuidedCourse(viewModel.getState()?.courseContent?.guidedCourseContentId.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.root?.let { applyWindowInsets(it) }
        // The router instance is not kept. It receives this fragment and the view model's
        // navigation target flow.
        OneCourseDisplayPageRouter(this, viewModel.navigationTargetFlow)
        val presenter = binding?.let {
            OneCourseDisplayPageController(it, viewModel)
        }

        // Seeding runs only when a course detail exists. Lessons are passed with the course only
        // if the list is non-null, while the saved flag is set from the course id in either case.
        viewModel.getCourseDetail()?.let { course ->
            val lessons = viewModel.getLessonsList()
            lessons?.let { viewModel.updateCourseAndLessons(course, it) }
            viewModel.setIsCourseSaved(course.guidedCourseContentId)
        }

        binding?.apply {
            // The adapter gets this fragment as its click listener, so lesson taps come back
            // through the overrides in this class.
            val adapter = LessonListAdapter(this@OneCourseDisplayPageFragment)
            // The controller only gates binding here; without a binding nothing is observed. The
            // observer uses viewLifecycleOwner, so rendering stops when the view is destroyed.
            presenter?.let {
                val binder = OneCourseDisplayBinder(this, requireContext(), this@OneCourseDisplayPageFragment, adapter)
                viewModel.viewStateFlow.observe(viewLifecycleOwner, Observer { binder.render(it) })
            }
        }

        // These action strings must match the ones the senders broadcast, or the receivers never
        // fire.
        BroadcastSupport.registerReceiver(requireContext(), lessonProgressReceiver, "intent_update_lesson_progress_from_lesson_complete")
        BroadcastSupport.registerReceiver(requireContext(), lessonSavedReceiver, "intent_update_lesson_saved_from_lesson_content")
    }

    override fun getActionBarLayoutType() = ActionBarLayoutType.EvdaTec

    /**
     * The item at position 0 is sent as lesson index 1. The title and type come from matching
     * lessonContentId in the current state, so both are null if the lesson is not found. The
     * screen is launched with request code 1.
     */
    override fun onLessonSelected(itemId: Long, itemIndex: Int) {
        val screen = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.LessonContentPage)
        (activity as? BaseActivity)?.let { activity ->
            var intent = Intent()
            intent.putExtra("extra_lesson_content_id", itemId)
            intent.putExtra("extra_lesson_index_in_a_course", itemIndex + 1)
            val courseId = viewModel.getState()?.courseContent?.guidedCourseContentId
            intent.putExtra("extra_course_content_id", courseId)
            val lessonTitle = viewModel.getState()?.courseContent?.lessons?.find { it.lessonContentId == itemId }?.name
            intent.putExtra("extra_lesson_title", lessonTitle)
            val lessonType = viewModel.getState()?.courseContent?.lessons?.find { it.lessonContentId == itemId }?.lessonType
            intent.putExtra("extra_lesson_type", lessonType)
            activity.launchNavigatorForResult(screen, intent, 1)
        }
    }

    override fun getSubtitle(): String {
        // Returns an empty subtitle until a state with course content exists.
        return viewModel.getState()?.courseContent?.title ?: ""
    }

    companion object {
        /**
         * Tag used to detect an info sheet that is already showing.
         */
        private const val LEARNING_CENTRE_INFO_FRAGMENT = "evdaTecInfoBottomSheetDialog"
    }
}
