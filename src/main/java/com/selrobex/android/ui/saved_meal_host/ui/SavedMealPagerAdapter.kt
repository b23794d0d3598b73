package com.selrobex.android.ui.saved_meal_host.ui

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selrobex.android.ui.fragments.AbstractSavedMealHostFragment
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import com.viewpagerindicator.IconPagerAdapter
import com.selrobex.android.R.string as StringIds

/**
 * Pages are supplied up front in screens; getIconResId, getCount and getItem all index this list, so a position outside it
 * throws IndexOutOfBoundsException.
 */
internal class SavedMealPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val screens: List<AbstractSavedMealHostFragment>,
    var items: MutableList<Any> = mutableListOf(),
    var cameFromSource: SavedMealHostFragmentViewModel.CameFromSource = SavedMealHostFragmentViewModel.CameFromSource.NULL_SOURCE
) : FragmentPagerAdapter(fm), IconPagerAdapter {

    /**
     * Holds only pages currently instantiated, keyed by position: instantiateItem adds an entry and destroyItem removes it
     * before delegating.
     */
    private val fragments: SparseArray<AbstractSavedMealHostFragment> = SparseArray()

    override fun getIconResId(position: Int): Int {
        return screens[position].getLayoutResId()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getCount() = screens.size

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> {
                val initialSize = items.size
                val tabStringId = if (initialSize == 1)
                    StringIds.itemsTabTitleSingle
                else
                    StringIds.itemsTabTitlePlural
                // Exactly one item picks the singular string; 0 and 2 or more pick the plural. The
                // count is passed as text, e.g. 3 gives "3".
                context.getString(tabStringId, initialSize.toString())
            }

            else -> {
                // Every position other than 0 shares this one label.
                cameFromSource.fetchEatTabLabel(context)
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)

        // Throws ClassCastException if the page is not an AbstractSavedMealHostFragment.
        fragments.put(position, fragment as AbstractSavedMealHostFragment)

        return fragment
    }

    override fun getItem(position: Int): Fragment {
        return screens[position]
    }
}
