/*
 * Shows the theory lessons of one learning-centre collection in a vertical list and opens a
 * lesson's content screen when one is tapped. The collection given to the constructor is copied
 * into the page view model only on first creation, so after recreation the view model's copy is
 * used instead. Lessons are built by the shared activity view model, submitted straight to the
 * adapter once, and then refreshed through the page view model whenever course lessons or save
 * state change. The binder receives the page view state together with the same adapter.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.learning.items.BaseLessonItem
import app.learning.items.OtherLessonItem
import app.learning.items.TheoryLessonItem
import app.lessons.LessonListAdapter
import app.ui.binding.RecyclerScreenBinding
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_network.dto.learning_centre.CollectionCourse
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.learning_centre.routing.router.ExploreTabOneSpecificCollectionPageRouter
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import kotlinx.coroutines.launch
import learning_centre.ExploreTabOneSpecificCollectionPageController
import learning_centre.ExploreTabOneBinder

/**
 * Acts as the adapter's click listener, so list taps come back to onLessonSelected and
 * onTheoryLessonSelected.
 */
class ExploreTabOneSpecificCollectionPageFragment(
    private val collectionContent: CollectionCourse = CollectionCourse(),
): ExploreTabOneSpecificCollectionPageFragmentBase(), LessonListAdapter.LessonClickListener {
    /**
     * Holds a value only between onCreateView and onDestroyView, so every use goes through a null
     * check.
     */
    private var _binding: RecyclerScreenBinding? = null
    private val binding get() = _binding
    
    /**
     * Scoped to this fragment and kept across configuration changes, which is why the collection
     * is assigned only when savedInstanceState is null.
     */
    private val exploreViewModel: ExploreTabOneSpecificCollectionPageViewModel by viewModels()
    
    /**
     * Shared with the host activity, so course lessons and save state are common to the
     * learning-centre screens in it.
     */
    private val learningCentreViewModel: LearningCentreMainViewModel by activityViewModels()

    /**
     * Read once from the constructor argument at construction, not from
     * exploreViewModel.collection.
     */
    val collectionId = collectionContent.collectionCourseId
    lateinit var avoHelper: AsyncDataLoader


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = RecyclerScreenBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    /**
     * Passes the ids unchanged to the shared view model; any resulting saveState change reaches
     * reloadCollectionItems through the observer set up in onViewCreated.
     */
    override fun onTheoryLessonSelected(
        itemId: Long,
        courseId: Long?,
        collectionId: Long?
    ) {
        learningCentreViewModel.onLessonSaveBtnClick(itemId, courseId, collectionId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The unchecked cast needs the host activity to be a BaseActivity, or it throws.
     */
    override fun onResume() {
        super.onResume()
        (activity as BaseActivity).setIconType(BaseActivity.IconType.Back)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Initialize router
        ExploreTabOneSpecificCollectionPageRouter(this, exploreViewModel.navigationEvents)
        
        // No reference to the controller is kept here.
        binding?.let { ExploreTabOneSpecificCollectionPageController(binding = it, viewModel = exploreViewModel) }

        // Set collection ONCE on first creation only
        if (savedInstanceState == null) {
            // A recreated fragment gets the empty default CollectionCourse, so overwriting the
            // view model's copy then would lose the collection.
            exploreViewModel.collection = collectionContent
        }

        learningCentreViewModel.courseLessons.observe(viewLifecycleOwner) { lessons ->
            updateLessonList(lessons)
        }
        
        // Update header dynamically based on current collection
        val currentCollection = exploreViewModel.collection
        // Uses the view model's collection so the header matches it after recreation as well.
        exploreViewModel.updateTitleAndIntro(currentCollection.title, currentCollection.description)
        
        // Setup RecyclerView locally
        binding?.recyclerViewRv?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        
        // Add spacing decoration only once
        if (binding?.recyclerViewRv?.adapter == null) {
            // Added only while the RecyclerView has no adapter, which is before the adapter below
            // is assigned.
            binding?.recyclerViewRv?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every item except position 0 gets a 24dp top gap, so three items get gaps
                    // above positions 1 and 2 only.
                    val itemPosition = parent.getChildAdapterPosition(view)
                    if (itemPosition != 0) {
                        outRect.top = DisplayUtils.dpToPx(view.context, 24f)
                    }
                }
            })
        }
        
        // Set the lesson click listener
        val lessonClickListener = this
        val lessonAdapter = LessonListAdapter(lessonClickListener)
        binding?.recyclerViewRv?.adapter = lessonAdapter
        (binding?.recyclerViewRv?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        
        val collectionItems = learningCentreViewModel.buildTheoryLessons(exploreViewModel.collection)
        // buildTheoryLessons may return other item types; only TheoryLessonItem entries go into
        // this first submission, while later updateLessons calls pass the full built list.
        val theories = collectionItems.filterIsInstance<TheoryLessonItem>()
        lessonAdapter.submitList(theories)
        
        binding?.let { binding ->
            val binder = ExploreTabOneBinder(binding, requireContext(), lessonAdapter)
            exploreViewModel.viewState.observe(viewLifecycleOwner, binder::render)
        }

        learningCentreViewModel.saveState.observe(viewLifecycleOwner) {
            reloadCollectionItems()
        }
        
        exploreViewModel.collection.lessons
    }

    override fun refreshTracking() {
        // Tracks only while the shared view model reports "explore_main_page"; the coroutine is
        // tied to the fragment lifecycle, and avoHelper must already be assigned or accessing it
        // throws.
        if (learningCentreViewModel.getCurrentPage() == "explore_main_page")
            lifecycleScope.launch {
                val currentCollectionId = exploreViewModel.collection.collectionCourseId
                avoHelper.saveData()
                    .trackLearningCentreCollection(currentCollectionId.toString())
            }
    }
    
    override fun onLessonSelected(lessonId: Long, position: Int) {
        // Nothing is launched unless the host is a BaseActivity.
        val screenNameInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.LessonContentPage)
        val activity = activity
        if (activity is BaseActivity) {
            val intent = Intent()
            intent.putExtra("extra_lesson_content_id", lessonId)
            intent.putExtra("extra_collection_id", exploreViewModel.collection.collectionCourseId)

            // Finds the tapped lesson in the page state by lessonContentId; when state is null or
            // nothing matches, the intent carries only the two ids.
            val lesson = exploreViewModel.state
                ?.lessonsList
                ?.firstOrNull { it.lessonContentId == lessonId }

            when (lesson) {
                is TheoryLessonItem -> {
                    intent.putExtra("extra_lesson_title", lesson.title)
                    // Theory lessons use the fixed type "Theory", while other lessons use their
                    // lessonType text for the current context.
                    intent.putExtra("extra_lesson_type", "Theory")
                }
                is OtherLessonItem -> {
                    intent.putExtra("extra_lesson_title", lesson.title)
                    intent.putExtra(
                        "extra_lesson_type",
                        lesson.lessonType.toString(requireContext())
                    )
                }
                null -> {}
            }
            // Starts the lesson content screen with request code 1, so the result comes back to
            // the activity.
            activity.launchNavigatorForResult(screenNameInfo, intent, 1)
        }
    }

    /**
     * Builds the list from the page's collection, so the observed lessons only act as a trigger.
     */
    private fun updateLessonList(lessons: List<BaseLessonItem>) {
        exploreViewModel.updateLessons(learningCentreViewModel.buildTheoryLessons(exploreViewModel.collection))
    }

    private fun reloadCollectionItems() {
        // Looks up the latest copy of the collection by id; if none is found nothing is updated,
        // and exploreViewModel.collection itself is left as it was.
        learningCentreViewModel.findCollectionById(exploreViewModel.collection.collectionCourseId)
            ?.let { updated -> exploreViewModel.updateLessons(learningCentreViewModel.buildTheoryLessons(updated)) }
    }
}
