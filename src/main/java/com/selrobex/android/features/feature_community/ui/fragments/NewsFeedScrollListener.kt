/*
 * Swaps the news feed header background as the list scrolls. On each scroll it checks whether the
 * item at position 0 is laid out. If it is, the theme's headerBackground drawable is chosen; if
 * not, headerScrolledBackground is chosen. The drawable is applied to indicatorView only while the
 * view model's position-at-top flag is set, and the flag is then cleared. The flag is raised when
 * the first item's visibility stops matching the opened-white-header flag. So a change shows on
 * the scroll callback after the one that detected it.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.attr as AttrIds
import com.selrobex.android.R.drawable as DrawableIds

class NewsFeedScrollListener(
    private val fragment: NewsFeedFragment,
    private val indicatorView: View?
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // A null layout manager leaves v null, which counts as scrolled past the top.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        try {
            val context = recyclerView.context

            // The first item only counts while it is laid out with a bottom other than 1
            val v = layoutManager?.let { llm ->
                llm.findViewByPosition(0)?.let { vv ->
                    if (vv.bottom != 1) vv else null
                } ?: kotlin.run { null }
            } ?: kotlin.run { null }

            val typedValue = TypedValue()

            val theme = context.theme
            // headerBackground is resolved from the theme, and its data is then used as the style
            // from which headerBackground is read again.
            theme.resolveAttribute(AttrIds.headerBackground, typedValue, true)
            val typedArray = context.obtainStyledAttributes(
                typedValue.data,
                intArrayOf(AttrIds.headerBackground)
            )

            val iconButtonDrawable = if (v == null) {
                ContextCompat.getDrawable(context, DrawableIds.headerScrolledBackground)
            } else typedArray.getDrawable(0)
            // The drawable has already been read, so the array can be recycled here.
            typedArray.recycle()

            // Example: the first item leaves the screen while the white header is open. In this
            // call the flag is still false, so nothing is drawn, and the branch below sets it
            // true. On the next scroll the scrolled background is drawn and the flag is reset.
            val isPositionAtTheTopState =
                fragment.viewModel.isPositionAtTheTopState()
            if (isPositionAtTheTopState) {
                indicatorView?.visibility = View.VISIBLE
                indicatorView?.background = iconButtonDrawable
                fragment.viewModel.setPositionAtTheTopState(false)
            }

            v?.let {
                val isOpenedWhiteHeader = fragment.viewModel.isOpenedWhiteHeader()
                if (!isOpenedWhiteHeader) {
                    fragment.viewModel.setPositionAtTheTopState(true)
                    fragment.viewModel.setOpenedWhiteHeader(true)
                }
            } ?: kotlin.run {
                val isOpenedWhiteHeader = fragment.viewModel.isOpenedWhiteHeader()
                if (isOpenedWhiteHeader) {
                    fragment.viewModel.setOpenedWhiteHeader(false)
                    fragment.viewModel.setPositionAtTheTopState(true)
                }
            }
        } catch (ex: Exception) {
        }
    }
}
