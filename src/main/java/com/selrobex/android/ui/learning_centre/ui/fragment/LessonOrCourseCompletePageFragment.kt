/*
 * Shows the lesson or course completion screen: it inflates the view binding, then connects a
 * router to the view model's routing events, a controller and a binder that redraws the layout on
 * each view-state update. The binding exists only between onCreateView and onDestroyView, so every
 * use of it is null-safe. The view model's onViewCreated is called last, after all three are
 * attached.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import app.ui.binding.ProgressPanelBinding
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.learning_centre.LearningCentreInfoBottomSheetDialog
import com.selrobex.android.ui.learning_centre.routing.router.LessonOrCourseCompletePageRouter
import com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel
import learning_centre.LessonOrCourseCompletePageController
import learning_centre.LessonCompleteBinder

class LessonOrCourseCompletePageFragment : AbstractFragment(FragmentInfo.lessonOrCourseCompletePage) {

    /**
     * Null outside the view lifecycle; cleared in onDestroyView so the fragment does not keep a
     * destroyed view hierarchy.
     */
    private var binding: ProgressPanelBinding? = null
    val viewModelDelegate: LessonOrCourseCompletePageViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProgressPanelBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the back stack, so the page-view event can
        // fire more than once per instance.
        viewModelDelegate.triggerThePageViewAvoEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LessonOrCourseCompletePageRouter(this, viewModelDelegate.routingEvents)
        binding?.scrollContainer?.let { applyWindowInsets(it) }
        binding?.buttonRow?.let { applyWindowInsets(it) }
        binding?.let { LessonOrCourseCompletePageController(it, viewModelDelegate) }
        binding?.let {
            val binder = LessonCompleteBinder(it, requireContext())
            // Observing with viewLifecycleOwner stops rendering once the view is destroyed.
            viewModelDelegate.viewState.observe(viewLifecycleOwner, binder::render)
        }

        viewModelDelegate.onViewCreated()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.EvdaTec

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // The listener is reattached on each resume; if the action bar has no custom view or no
        // info button, nothing is wired.
        getAppCompatActivity()?.supportActionBar?.customView?.let {
            it.findViewById<ImageView>(ViewIds.infoButton)?.setOnClickListener { view ->
                showInfoBottomSheet(view)
            }
        }
    }

    private fun showInfoBottomSheet(view: View) {
        // The tag check stops a second sheet from opening, for example on a quick double tap.
        if (parentFragmentManager.findFragmentByTag("evdaTecInfoBottomSheetDialog") == null) {
            val dialogFragment = LearningCentreInfoBottomSheetDialog()
            dialogFragment.show(parentFragmentManager, "evdaTecInfoBottomSheetDialog")
        }
    }

    companion object
}
