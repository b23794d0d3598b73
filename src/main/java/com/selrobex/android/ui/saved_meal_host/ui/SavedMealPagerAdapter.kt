package com.selrobex.android.ui.saved_meal_host.ui

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.n0_2
import com.selrobex.android.ui.fragments.SavedMealInteractionFragment
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import qm.a_2
import com.selrobex.android.R.string as StringIds

/**
 * Pages are supplied up front in screens; a, d and r all index this list, so a position outside it
 * throws IndexOutOfBoundsException.
 */
internal class SavedMealPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val screens: List<SavedMealInteractionFragment>,
    var items: MutableList<Any> = mutableListOf(),
    var cameFromSource: SavedMealHostFragmentViewModel.CameFromSource = SavedMealHostFragmentViewModel.CameFromSource.NULL_SOURCE
) : n0_2(fm), a_2 {

    /**
     * Holds only pages currently instantiated, keyed by position: h adds an entry and b removes it
     * before delegating.
     */
    private val fragments: SparseArray<SavedMealInteractionFragment> = SparseArray()

    override fun a(position: Int): Int {
        return screens[position].layoutResId
    }

    override fun b(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.b(container, position, `object`)
    }

    override fun d() = screens.size

    override fun f(position: Int): CharSequence {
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

    override fun h(container: ViewGroup, position: Int): Any {
        val fragment = super.h(container, position)

        // Throws ClassCastException if the page is not a SavedMealInteractionFragment.
        fragments.put(position, fragment as SavedMealInteractionFragment)

        return fragment
    }

    override fun r(position: Int): Fragment {
        return screens[position]
    }
}
