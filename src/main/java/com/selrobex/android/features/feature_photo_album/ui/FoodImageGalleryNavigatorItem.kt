/*
 * Holds one shared navigation target for the food image gallery screen in the companion, and
 * getGalleryItem returns that same instance to every caller. The target supplies its title string,
 * a new gallery fragment on each createFragment call, the hosting activity class and an ordinal
 * taken from the global navigator key.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity
import com.selrobex.android.R.string as LayoutIds

abstract class FoodImageGalleryNavigatorItem : NavigationTarget() {
    companion object {
        private val galleryItem: NavigationTarget = object: NavigationTarget() {
            override fun getTitleResId(): Int = LayoutIds.foodImageGallery
            override fun createFragment(context: Context): Fragment? {
                return FoodImageGalleryFragment()
            }

            override fun getActivityClass(): Class<*> = BottomNavigationItemNoSlideInAnimActivity::class.java

            // This is a getter, so the ordinal is read from the key each time it is accessed.
            override val customOrdinal: Int
                get() = GlobalNavigatorKey.FoodImageGallery.customOrdinal()
        }

        fun getGalleryItem(): NavigationTarget = galleryItem
    }
}
