/*
 * Hosts the learning centre screen, a bottom navigation bar that switches between a Saved tab and
 * an Explore tab kept as child fragments. Tab changes hide the visible child and show or add the
 * chosen one, and currentFragment records which is on screen. The name of the visible child goes
 * into the activity-scoped view model on save and picks the child to show when view state is
 * restored. Broadcast receivers and activity results ask the view model to refresh courses,
 * lessons and progress. The view model's events select the Explore tab, toggle a progress overlay
 * or close the screen.
 */
package com.selrobex.android.ui.learning_centre

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import databinding.LearningCentreMainBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreFragment
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageFragment
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import com.selrobex.android.util.BroadcastSupport
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

class LearningCentreMainFragment :
    AbstractFragment(FeatureNavigator.learningCentre()),
    BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Only set while the view exists and cleared in onDestroyView, so every access goes through a
     * null-safe call.
     */
    private var binding: LearningCentreMainBinding? = null
    /**
     * Scoped to the host activity, so the last visible tab name outlives this fragment's
     * recreation.
     */
    val viewModel by activityViewModels<LearningCentreMainViewModel>()

    /**
     * Both tab fields are assigned in onCreateView, which must run before onViewCreated,
     * onViewStateRestored or tab selection read them.
     */
    private lateinit var savedPageFragment: SavedPageMainFragment
    private lateinit var exploreFragment: ExploreFragment
    var currentFragment: Fragment? = null
        private set

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.EvdaTec

    /**
     * Reloads courses when the guided course page broadcasts a bookmark change.
     */
    private val bookmarkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            viewModel.refreshCourses()
        }
    }

    private val updateLessonProgressFromLessonComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            viewModel.refreshLessonProgress()
            // A null intent or a missing extra yields -1, which skips the auto-save; a course id
            // of 42 would auto-save course 42.
            launch {
                val courseId =
                    intent?.getLongExtra("displaying_course_id", -1L) ?: -1L
                if (courseId != -1L)
                    viewModel.autoSaveCourseAfterLessonComplete(courseId)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores only the simple class name, or null when no child has been shown yet.
        viewModel.setLastVisibleFragmentName(currentFragment?.javaClass?.simpleName)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Reuse an already attached child fragment for the last visible tab if there is one
        val latestVisibleFragment =
            when (viewModel.getLastVisibleFragmentName()) {
                // The name is matched against simple class names; an unknown or null name falls
                // back to Explore.
                SavedPageMainFragment::class.java.simpleName -> {
                    childFragmentManager.fragments.filterIsInstance<SavedPageMainFragment>()
                        .firstOrNull() ?: savedPageFragment
                }
                ExploreFragment::class.java.simpleName -> {
                    childFragmentManager.fragments.filterIsInstance<ExploreFragment>()
                        .firstOrNull() ?: exploreFragment
                }
                else -> exploreFragment
            }
        // Assigned before showFragment, so that call hides this same fragment and then shows or
        // adds it again in one transaction.
        currentFragment = latestVisibleFragment
        showFragment(latestVisibleFragment)
    }

    private fun selectExploreTab() {
        binding?.bottomNavigation?.selectedItemId = ViewIds.ap
    }

    private fun updateProgressVisibility(visible: Boolean?) {
        // A null value from the view model hides the overlay, the same as false.
        binding?.progressOverlay?.progressContainer?.setVisibleOrGone(visible == true)
    }

    private fun closeAndFinish() {
        closeScreen()
    }

    private fun onInfoClicked(view: View) {
        // The tag check stops repeated taps from stacking several copies of the bottom sheet.
        if (childFragmentManager.findFragmentByTag("evdaTecInfoBottomSheetDialog") == null) {
            val myBottomSheetDialog = LearningCentreInfoBottomSheetDialog()
            myBottomSheetDialog.show(childFragmentManager, "evdaTecInfoBottomSheetDialog")
        }
    }

    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .also { fragmentTransaction ->
                currentFragment?.also {
                    // Only a child that is added to this manager is hidden.
                    if (it.isAdded) fragmentTransaction.hide(it)
                }

                // An added child is just shown; otherwise it is added under its simple class name
                // as tag.
                if (fragment.isAdded) {
                    fragmentTransaction.show(fragment)
                } else {
                    fragmentTransaction.add(
                        ViewIds.W5,
                        fragment, fragment.javaClass.simpleName
                    )
                }
                fragmentTransaction.commit()
                // Set right after commit, although commit runs the transaction asynchronously.
                currentFragment = fragment
                // The activity title view shows a string only for the Saved tab and is blanked for
                // every other child.
                if (fragment is SavedPageMainFragment) {
                    activity?.findViewById<TextView>(ViewIds.V)?.text =
                        requireContext().getString(StringResources.z6)
                } else {
                    activity?.findViewById<TextView>(ViewIds.V)?.text = ""
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Makes the title visible again and recomputes its text from the current tab when the
        // fragment resumes.
        activity?.findViewById<TextView>(ViewIds.V)?.apply {
            visibility = View.VISIBLE
            text =
                if (currentFragment is SavedPageMainFragment) requireContext().getString(StringResources.z6) else ""
        }
    }

    override fun setupActionBar() {
        super.setupActionBar()
        // Wires the info icon in the custom action bar view to open the info bottom sheet.
        getAppCompatActivity()?.supportActionBar?.customView?.findViewById<ImageView>(ViewIds.ec)
            ?.setOnClickListener(this::onInfoClicked)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuse child fragments that are still attached, otherwise create new ones
        savedPageFragment = (childFragmentManager.fragments.filterIsInstance<SavedPageMainFragment>()
            .firstOrNull() ?: SavedPageMainFragment())
        // Reusing an attached instance keeps the fields pointing at the children the manager
        // restored, not at new detached copies.
        exploreFragment = (childFragmentManager.fragments.filterIsInstance<ExploreFragment>()
            .firstOrNull() ?: ExploreFragment())
        binding = LearningCentreMainBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration at the end of onViewCreated, so the receivers follow the
        // view lifecycle.
        BroadcastSupport.unregisterReceiver(requireContext(), bookmarkReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), updateLessonProgressFromLessonComplete)
        binding = null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Results for request codes 1 or 1025 refresh courses and lessons and are consumed; any
        // other code goes to the superclass.
        if (requestCode == 1 || requestCode == 1025) {
            viewModel.refreshCourses()
            viewModel.refreshLessons()
            return true
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.root?.let { applyWindowInsets(it) }
        binding?.bottomNavigation?.setOnNavigationItemSelectedListener(this)

        // On recreation the manager restores its children itself, so adding them again here would
        // duplicate them.
        if (savedInstanceState == null) {
            // Add both tabs up front; the saved tab starts hidden
            childFragmentManager.beginTransaction()
                .apply {
                    setReorderingAllowed(true)
                    // Both tabs are added at once and the Saved tab is hidden, so later switches
                    // only hide and show.
                    add(ViewIds.Kc, savedPageFragment).hide(savedPageFragment)
                    add(ViewIds.Kc, exploreFragment)
                    currentFragment = exploreFragment
                    commit()
                }
        } else {
            currentFragment = childFragmentManager.findFragmentById(ViewIds.W5)
        }

        viewModel.getSelectExploreTabEvent().observe(viewLifecycleOwner) {
            selectExploreTab()
        }
        viewModel.getProgressVisible().observe(viewLifecycleOwner) {
            updateProgressVisibility(it)
        }

        viewModel.getFinishEvent().observe(viewLifecycleOwner) {
            closeAndFinish()
        }

        // Switch to the Saved tab once when the arguments ask for it
        arguments?.apply {
            // The switch waits until the fragment is started, and the flag is cleared so a later
            // recreation does not switch again.
            if (getBoolean("should_display_saved_courses")) lifecycleScope.launchWhenStarted {
                arguments?.putBoolean("should_display_saved_courses", false)
                // Setting the selected item runs onNavigationItemSelected with this id.
                binding?.bottomNavigation?.selectedItemId = ViewIds.jp
            }
        }

        // Show the survey submitted snackbar once
        arguments?.apply {
            // Cleared before showing, so the snackbar appears once per arguments bundle.
            if (getBoolean("should_show_survey_submitted_snackbar", false)) {
                arguments?.putBoolean("should_show_survey_submitted_snackbar", false)
                activity?.let { showSnackbar(it, getString(StringResources.O6)) }
            }
        }

        // Register broadcast receivers
        BroadcastSupport.registerReceiver(
            requireContext(),
            bookmarkReceiver,
            "intent_update_course_bookmark_from_guided_course_page"
        )
        BroadcastSupport.registerReceiver(
            requireContext(),
            updateLessonProgressFromLessonComplete,
            "intent_update_lesson_progress_from_lesson_complete"
        )
    }

    private fun showSnackbar(activity: Activity, msg: String) {
        // Anchored to the activity's root decor view, so it does not depend on this fragment's
        // binding.
        Snackbar.make(activity.window.decorView.rootView, msg, Snackbar.LENGTH_SHORT).show()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ViewIds.ap -> {
                viewModel.setCurrentPage("explore_main_page")
                exploreFragment.apply {
                    // Inside apply, childFragmentManager is the Explore tab's own manager, so
                    // reselecting the visible tab empties its nested back stack and scrolls its
                    // main page to the top.
                    if (isVisible) {
                        // Pop backstack and go back to Explore Main Page
                        while (childFragmentManager.backStackEntryCount > 0)
                            childFragmentManager.popBackStackImmediate()
                        childFragmentManager.fragments.filterIsInstance<ExploreMainPageFragment>()
                            .firstOrNull()?.scrollToTop()
                        // Returning early skips showFragment, because the tab is already on
                        // screen.
                        return true
                    }
                }
                showFragment(exploreFragment)
            }
            ViewIds.jp -> {
                viewModel.setCurrentPage("saved_main_page")
                savedPageFragment.apply {
                    if (isVisible) {
                        // Pop backstack and go back to Saved Main Page
                        while (childFragmentManager.backStackEntryCount > 0)
                            childFragmentManager.popBackStackImmediate()
                        // Reselecting the visible Saved tab empties its nested back stack and then
                        // refreshes its pages.
                        refreshSavedFragments()
                        return true
                    }
                }
                showFragment(savedPageFragment)
            }
        }
        // Returns true for every item, so the bar always marks the tapped item as selected.
        return true
    }

    companion object
}
