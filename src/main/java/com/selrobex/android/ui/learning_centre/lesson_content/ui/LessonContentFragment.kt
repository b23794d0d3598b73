/*
 * Shows a lesson in a WebView whose binding lives only between onCreateView and onDestroyView.
 * Once the view exists, it wires scroll-driven toolbar elevation, the WebView binder, deep-link
 * navigation from the ViewModel's navigation events, and bookmark rendering from viewState. Each
 * resume reports a lesson view for analytics, preferring the ids stored with a matching saved
 * lesson over the fragment arguments. A result with request code 1026 opens the chosen lesson in a
 * new screen and finishes this one.
 */
package com.selrobex.android.ui.learning_centre.lesson_content.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.selrobex.android.R.id as ViewIds
import app.ui.binding.WebViewBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.learning_centre.LearningCentreInfoBottomSheetDialog
import com.selrobex.android.ui.learning_centre.lesson_content.LessonContentSaveHelper
import com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel
import app.lesson.LessonBookmarkBinder
import app.factories.WidgetComponentProvider
import learning_centre.LessonWebViewBinder
import kotlinx.coroutines.launch
import app.navigation.DeepLinkNavigator
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey

class LessonContentFragment : AbstractFragment(FragmentInfo.lessonContentPage()) {
    
    companion object {}
    
    val viewModelDelegate: LessonContentViewModel by viewModels()
    /**
     * Set only from onCreateView to onDestroyView, and every use goes through a safe call, so work
     * outside that window does nothing instead of touching a destroyed view.
     */
    private var binding: WebViewBinding? = null
    
    override fun startDataLoad() {
    }
    
    /**
     * Falls back to an empty subtitle when the title argument or the arguments bundle is missing.
     */
    override fun getSubtitle(): String =
        arguments?.getString("extra_lesson_title") ?: ""
    
    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.EvdaTec
    
    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Back
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // onCreateView has already assigned binding by the time this runs, so these calls reach
        // the inflated WebView.
        binding?.webView?.enableScrollObserver()
        
        binding?.let { LessonWebViewBinder(it, viewModelDelegate) }

        // Without a host BaseActivity, no navigator is created and this fragment does not act on
        // the ViewModel's navigation events.
        if (baseActivity != null) {
            DeepLinkNavigator(this, viewModelDelegate.navigationEvents)
        }
        
        // Bind ViewModel state updates
        binding?.let { fragmentBinding ->
            val bookmarkBinder = LessonBookmarkBinder(fragmentBinding)
            // Tying the observer to viewLifecycleOwner ends updates when the view is destroyed, in
            // step with binding being cleared in onDestroyView.
            viewModelDelegate.viewState.observe(viewLifecycleOwner) { viewState ->
                bookmarkBinder.bindViewState(viewState)
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localBinding = WebViewBinding.inflate(inflater, container, false)
        binding = localBinding
        return localBinding.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Returns true only for this request and result; anything else returns false so the caller
        // can handle it.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            // A missing extra reads as 0L, so 0 here means the id did not come back.
            val courseContentId = data.getLongExtra("extra_course_content_id", 0L)
            val lessonContentId = data.getLongExtra("extra_lesson_content_id", 0L)

            // Open the selected lesson only when both ids came back, in a lesson screen of its own: this one finishes below.
            if (courseContentId != 0L && lessonContentId != 0L) {
                // The returned intent is reused as the launch payload, with the force-create flag
                // added so the lesson opens in a screen of its own.
                launchScreen(GlobalNavigatorKey.LessonContentPage, data.putExtra("others_force_create_activity", true))
            }
            // Runs whether or not a lesson was opened, so an incomplete result still closes this
            // screen.
            activity?.finish()
            return true
        }
        return false
    }
    
    fun shouldShowLoadingOverlay(): Boolean = true
    
    override fun onResume() {
        super.onResume()
        
        // Track lesson view using course breadcrumb data
        launch {
            val lessonContentId: Long? = arguments?.getLong("extra_lesson_content_id", 0L)
            // takeIf turns the 0 default into null, so analytics receives no course or collection
            // id rather than "0".
            var courseContentId: Long? = arguments?.getLong("extra_course_content_id", 0L)?.takeIf { it != 0L }
            var collectionContentId: Long? = arguments?.getLong("extra_collection_id", 0L)?.takeIf { it != 0L }
            // The index is read only with a course, e.g. a course id of 0 becomes null and leaves
            // the index null too.
            var lessonIndex: Int? = if (courseContentId != null) arguments?.getInt("extra_lesson_index_in_a_course", 0) else null
            
            // Load saved lessons to get breadcrumb data
            activity?.let { activity ->
                val utilityHelper = WidgetComponentProvider().getUtilityHelper(activity.applicationContext)
                val lessonHelper = LessonContentSaveHelper(
                    activity.applicationContext,
                    utilityHelper
                )
                val lessonItems = lessonHelper.getSavedLessonContentItemList()
                // Look up the lesson by its content id to get the other ids
                val lessonItem = lessonItems.firstOrNull { lessonContentId != null && it.lessonContentId == lessonContentId }
                
                // A match replaces all three argument-derived values, including setting them to
                // whatever nulls the saved item holds.
                if (lessonItem != null) {
                    courseContentId = lessonItem.courseContentId
                    collectionContentId = lessonItem.collectionContentId
                    lessonIndex = lessonItem.lessonOrder
                }
            }
            
            getAvoHelper().saveData().trackLearningCentreLesson(
                lessonId = lessonContentId.toString(),
                courseId = courseContentId?.toString(),
                collectionId = collectionContentId?.toString(),
                lessonOrder = lessonIndex?.toString()
            )
        }
    }

    override fun setupActionBar() {
        super.setupActionBar()
        appCompatActivity?.supportActionBar?.customView
            ?.findViewById<ImageView>(ViewIds.actionBarInfoIcon)
            ?.setOnClickListener { onInfoIconClicked(it) }
    }

    /** Raises the toolbar over the lesson once the page is scrolled, and lays it flat at the top. */
    private fun WebView.enableScrollObserver() {
        // Any offset above 0 raises the toolbar; returning to scrollY 0 lays it flat again.
        setOnScrollChangeListener { _, _, scrollY, _, _ -> setToolbarElevation(scrollY > 0) }
    }

    /**
     * Handles the click event for the info icon.
     */
    private fun onInfoIconClicked(view: View) {
        val existingInfoBottomSheetDialog = parentFragmentManager.findFragmentByTag("evdaTecInfoBottomSheetDialog")
        // Checking the tag first keeps repeated taps from stacking a second info dialog over the
        // first.
        if (existingInfoBottomSheetDialog == null) {
            LearningCentreInfoBottomSheetDialog().show(parentFragmentManager, "evdaTecInfoBottomSheetDialog")
        }
    }
}
