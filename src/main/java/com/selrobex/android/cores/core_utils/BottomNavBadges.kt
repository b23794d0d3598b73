/*
 * Restyles the labels and icons of a Material bottom navigation bar and manages a photo badge on
 * its second item. resetTextSizes and tintLastItem walk every BottomNavigationMenuView child of
 * the bar. attachPhoto and setPhotoBadgeVisible go straight to the item at index 1 of the bar's
 * first child. The badge comes from a caller-supplied BadgeViewFactory and is found again through
 * photoTag, so setPhotoBadgeVisible has nothing to act on until attachPhoto has run.
 */
package com.selrobex.android.cores.core_utils

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.color as EventSink
import com.selrobex.android.cores.core_utils.CoreUtilsViewIds as NavLabelIds

object BottomNavBadges {
    private val badgeTag = "bottom_bar_badge"
    val photoTag = "bottom_bar_photo"

    @JvmStatic
    fun resetTextSizes(mBottomNav: BottomNavigationView) {
        for (i in 0 until mBottomNav.childCount) {
            val view: View = mBottomNav.getChildAt(i)
            // Only menu-view children hold the item views; any other child of the bar is skipped.
            if (view is BottomNavigationMenuView) {
                for (j in 0 until view.childCount) {
                    // The safe casts skip labels that are missing or aren't TextViews. The
                    // textSize setter takes sp.
                    val itemView: View = view.getChildAt(j)
                    (itemView.findViewById<View>(NavLabelIds.resourceIdSecond) as? TextView)?.textSize = 11f
                    (itemView.findViewById<View>(NavLabelIds.resourceIdFirst) as? TextView)?.textSize = 12f
                }
            }
        }
    }

    @JvmStatic
    fun tintLastItem(mBottomNav: BottomNavigationView) {
        for (i in 0 until mBottomNav.childCount) {
            val view: View = mBottomNav.getChildAt(i)
            if (view is BottomNavigationMenuView) {
                // An empty menu gives -1 here, and the guard leaves it untouched.
                val lastIndex = view.childCount - 1
                if (lastIndex >= 0) {
                    val itemView: View = view.getChildAt(lastIndex)
                    itemView.findViewById<TextView>(NavLabelIds.resourceIdSecond)?.setTextColor(
                        ContextCompat.getColor(mBottomNav.context, EventSink.secondaryLabelColor)
                    )
                    itemView.findViewById<TextView>(NavLabelIds.resourceIdFirst)?.setTextColor(
                        ContextCompat.getColor(mBottomNav.context, EventSink.primaryLabelColor)
                    )
                    itemView.findViewById<ImageView>(ViewIds.navIcon)?.run {
                        // The states are matched in order, so a checked icon takes
                        // checkedIconColor and every other state falls through to
                        // uncheckedIconColor.
                        val states = arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        )
                        val colors = intArrayOf(
                            ContextCompat.getColor(mBottomNav.context, EventSink.checkedIconColor),
                            ContextCompat.getColor(mBottomNav.context, EventSink.uncheckedIconColor)
                        )
                        setImageTintList(ColorStateList(states, colors))
                        // Removes any color filter already set on the icon, so that only the tint
                        // list colors it.
                        clearColorFilter()
                    }
                }
            }
        }
    }

    fun attachPhoto(view: BottomNavigationView, factory: BadgeViewFactory, photoPath: String) {
        // Assumes the menu view is the bar's first child and the photo item sits at index 1; with
        // a different layout these casts throw.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        val itemView = menuView.getChildAt(1) as BottomNavigationItemView


        var badgeView = itemView.findViewWithTag<BottomBarPhotoView?>(photoTag)
        // A new badge is bound to the item even when photoPath is empty. An existing one reloads
        // only for a non-empty path, so an empty path keeps the photo it already shows.
        if (badgeView == null) {
            badgeView = factory.createView(view.context)
            badgeView.tag = photoTag
            badgeView.bindPhoto(itemView, photoPath)
        } else if (photoPath.isNotEmpty()) {
            badgeView.loadPhoto(photoPath)
        }
    }

    fun setPhotoBadgeVisible(view: BottomNavigationView, visible: Boolean) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        val itemView = menuView.getChildAt(1) as BottomNavigationItemView

        val badgeView = itemView.findViewWithTag<BottomBarPhotoView?>(photoTag)
        badgeView?.setBadgeVisible(visible)
    }

    interface BadgeViewFactory {
        fun createView(context: Context): BottomBarPhotoView
    }

    /**
     * bindPhoto runs once, right after the factory creates the view; later path changes go through
     * loadPhoto.
     */
    abstract class BottomBarPhotoView(context: Context) : AppCompatImageView(context) {
        abstract fun loadPhoto(photoPath: String)
        abstract fun bindPhoto(itemView: BottomNavigationItemView, photoPath: String)
        abstract fun setBadgeVisible(visible: Boolean)
    }
}
