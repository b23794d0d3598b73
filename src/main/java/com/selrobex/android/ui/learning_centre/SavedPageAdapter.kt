/*
 * Supplies the two pages and the custom tab headers for the pager in SavedPageMainFragment.
 * Position 0 is SavedLessonsFragment and position 1 is SavedCoursesFragment. The host calls
 * createTabView for each tab once the tabs exist, and the titles use the same positions.
 */
package com.selrobex.android.ui.learning_centre

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedCoursesFragment
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedLessonsFragment
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel

class SavedPageAdapter(fragment: SavedPageMainFragment) : FragmentStateAdapter(fragment) {

    /**
     * Resolved once at construction, so the host must already be attached or requireContext
     * throws. Index 0 is the lessons title and index 1 the courses title.
     */
    private val pageTitles = listOf(fragment.requireContext()
        .getString(StringIds.savedLessonsTabTitle), fragment.requireContext().getString(StringIds.savedCoursesTabTitle))
    private val viewModel: LearningCentreMainViewModel = fragment.viewModel
    private val fragment: SavedPageMainFragment = fragment

    override fun getItemCount(): Int = 2
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> SavedLessonsFragment()
            1 -> SavedCoursesFragment()
            else -> {
                // Only positions 0 and 1 are valid, matching getItemCount. Any other position
                // throws IllegalStateException.
                error("wrong number of fragments")
            }
        }
    }

    fun createTabView(position: Int): View {
        val tabView = LayoutInflater.from(fragment.requireContext())
            .inflate(LayoutIds.savedPageTab, null)
        val textView = tabView.findViewById<TextView>(ViewIds.tabTitle)
        textView.text = pageTitles[position]
        // The title view gets MATCH_PARENT width and a height from DisplayUtils.dpToPx for 32f.
        // Position must be 0 or 1, or pageTitles throws IndexOutOfBoundsException.
        val tabHeightPx = DisplayUtils.dpToPx(tabView.context, 32f)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            tabHeightPx
        )
        textView.layoutParams = layoutParams
        return tabView
    }
}
