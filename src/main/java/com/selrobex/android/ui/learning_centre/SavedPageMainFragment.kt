/*
 * Shows saved lessons and saved courses as two tabbed pages, with an empty-state container shown
 * when both view-model lists are empty. onViewCreated builds the pager and tabs through setupViews
 * and fills the empty-state texts, then the pager moves to a starting page after a short delay.
 * The activity-scoped LearningCentreMainViewModel is shared with SavedPageAdapter and supplies the
 * lists, the current-page check and click handling. Page-view tracking runs on resume, when the
 * fragment is shown again and on tab selection, and reports empty, lessons or courses.
 */
package com.selrobex.android.ui.learning_centre

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import app.ui.binding.TabPagerBinding
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedCoursesFragment
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedLessonsFragment
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SavedPageMainFragment : SavedPageBaseFragment() {

    private lateinit var savedPagerAdapter: SavedPageAdapter
    private lateinit var savedPageVp: ViewPager2
    private lateinit var savedPageTl: TabLayout
    /**
     * Scoped to the activity, so other fragments of that activity share it. SavedPageAdapter reads
     * it in its constructor.
     */
    val viewModel by activityViewModels<LearningCentreMainViewModel>()
    private var binding: TabPagerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = TabPagerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    companion object {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only when the fragment becomes visible after a hide. The empty check is true only
        // when both values are non-null and empty, so a null value counts as not empty.
        if (!hidden) {
            val isEmptyStateVisible = viewModel.courseLessons.value?.isEmpty() == true &&
                    viewModel.lessonSaveState.value?.isEmpty() == true
            trackPageView(isEmptyStateVisible)
            binding?.let { binding ->
                binding.container.isVisible = isEmptyStateVisible
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)

        binding?.let { binding ->
            binding.secondText.text = context?.getString(StringIds.savedPageSecondText)
            binding.firstText.text = context?.getString(StringIds.savedPageFirstText)
            binding.titleText.setOnClickListener { onActionClick(it) }

            binding.container.isVisible = viewModel.courseLessons.value?.isEmpty() == true &&
                    viewModel.lessonSaveState.value?.isEmpty() == true
        }
    }

    /**
     * The base class calls this from onResume, which comes after onViewCreated, so savedPageVp is
     * already set when trackPageView reads it.
     */
    override fun refreshTracking() {
        val isEmptyLayoutVisible = viewModel.courseLessons.value?.isEmpty() == true &&
                viewModel.lessonSaveState.value?.isEmpty() == true
        trackPageView(isEmptyLayoutVisible)
    }

    private fun trackPageView(isEmptyLayoutVisible: Boolean) {
        if (viewModel.getCurrentPage() == "saved_main_page") {
            // Launching on Dispatchers.Main dispatches the body rather than running it inline, so
            // currentItem is read when the coroutine runs. A null context skips tracking.
            lifecycleScope.launch(Dispatchers.Main) {
                context?.let {
                    if (isEmptyLayoutVisible) {
                        WidgetComponentProvider()
                            .getPreferencesStore(it).saveData().trackLearningCentreSaved(
                                "empty"
                            )
                    } else {
                        // When there is content, the current page picks the label: 0 reports
                        // lessons and 1 reports courses. Any other index reports nothing.
                        when (savedPageVp.currentItem) {
                            0 -> {
                                WidgetComponentProvider().getPreferencesStore(
                                    it
                                )
                                    .saveData()
                                    .trackLearningCentreSaved("lessons")
                            }

                            1 -> {
                                WidgetComponentProvider().getPreferencesStore(
                                    it
                                )
                                    .saveData()
                                    .trackLearningCentreSaved("courses")
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onActionClick(view: View) {
        viewModel.onActionClick()
    }

    private fun setupViews(view: View) {
        savedPagerAdapter = SavedPageAdapter(this)
        savedPageVp = view.findViewById(ViewIds.tabPager)
        savedPageVp.apply {
            // The offscreen limit keeps the other page built as well. Swiping is off, so pages
            // change only through tab taps or setCurrentItem.
            offscreenPageLimit = 2
            isUserInputEnabled = false
            adapter = savedPagerAdapter
        }

        savedPageTl = view.findViewById(ViewIds.tabLayout)
        // Swaps the title view between the selected and unselected background and text colour.
        // customView is null until the loop below sets it, so tabs selected before that get no
        // styling here.
        savedPageTl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                activity?.let { activity ->
                    tab?.let {
                        it.customView?.findViewById<TextView>(ViewIds.tabTitle)?.apply {
                            background = ContextCompat.getDrawable(activity, DrawableIds.tabSelectedBackground)
                            setTextColor(ContextCompat.getColor(activity, ColorIds.tabSelectedText))
                        }
                    }
                }
                // Selection also follows pager changes through the mediator, so a delayed switch
                // to the other page is tracked here as well.
                val isEmptyStateVisible = viewModel.courseLessons.value?.isEmpty() == true &&
                        viewModel.lessonSaveState.value?.isEmpty() == true
                trackPageView(isEmptyStateVisible)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                activity?.let { activity ->
                    tab?.let {
                        it.customView?.findViewById<TextView>(ViewIds.tabTitle)?.apply {
                            background = ContextCompat.getDrawable(activity, DrawableIds.tabUnselectedBackground)
                            setTextColor(ContextCompat.getColor(activity, ColorIds.tabUnselectedText))
                        }
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                activity?.let { activity ->
                    tab?.let {
                        it.customView?.findViewById<TextView>(ViewIds.tabTitle)?.apply {
                            background = ContextCompat.getDrawable(activity, DrawableIds.tabSelectedBackground)
                            setTextColor(ContextCompat.getColor(activity, ColorIds.tabSelectedText))
                        }
                    }
                }
            }
        })

        // Attaching creates one tab per adapter page and keeps tab selection and pager position in
        // step.
        TabLayoutMediator(savedPageTl, savedPageVp) { tab, position ->
            configureTab(tab, position)
        }.attach()

        for (i in 0..savedPageTl.tabCount) {
            savedPageTl.getTabAt(i)?.customView = savedPagerAdapter.createTabView(i)
            // The tab selected during attach had no custom view when the listener fired, so it is
            // styled here directly.
            if (savedPageTl.getTabAt(i)?.isSelected == true) {
                activity?.let { activity ->
                    savedPageTl.getTabAt(i)?.customView?.let {
                        it.findViewById<TextView>(ViewIds.tabTitle)?.apply {
                            background = ContextCompat.getDrawable(activity, DrawableIds.tabSelectedBackground)
                            setTextColor(ContextCompat.getColor(activity, ColorIds.tabSelectedText))
                        }
                    }
                }
            }
        }

        // Child 0 of the TabLayout holds the tab views. The second tab gets a left margin of 8 to
        // separate the two headers, and requestLayout applies the change.
        val tabView = savedPageTl.getChildAt(0) as ViewGroup
        val secondTab = tabView.getChildAt(1)
        val layoutParams = secondTab.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(8, 0, 0, 0)
        secondTab.requestLayout()

        val lessonLiveDataCount = viewModel.courseLessons.value?.size ?: 0
        val coursesLiveDataCount = viewModel.lessonSaveState.value?.size ?: 0

        // The fragment opens on page 0 only when courseLessons has items and lessonSaveState has
        // none, and a null value counts as size 0. Sizes 3 and 0 open lessons, while 0 and 0, or 3
        // and 2, open courses.
        if (lessonLiveDataCount > 0 && coursesLiveDataCount == 0) {
            // The switch is posted 100 ms later on the current looper and runs without animation,
            // after the tabs and their custom views are set up.
            Handler().postDelayed({
                showLessonsPage()
            }, 100)
        } else {
            Handler().postDelayed({
                showCoursesPage()
            }, 100)
        }
    }

    private fun showLessonsPage() {
        savedPageVp.setCurrentItem(0, false)
    }

    private fun showCoursesPage() {
        savedPageVp.setCurrentItem(1, false)
    }

    // Tabs get their custom views after the mediator is attached
    private fun configureTab(tab: TabLayout.Tab, position: Int) {

    }

    /**
     * Scrolls each saved page to the top if its fragment is in childFragmentManager, where
     * FragmentStateAdapter keeps the pages. A page not yet created is skipped.
     */
    fun refreshSavedFragments() {
        childFragmentManager.getFragments().filterIsInstance<SavedCoursesFragment>().firstOrNull()
            ?.scrollToTop()
        childFragmentManager.getFragments().filterIsInstance<SavedLessonsFragment>().firstOrNull()
            ?.scrollToTop()
    }
}
