/*
 * Exposes one shared `FeatureNavigator` for the food image gallery through `getNavigator`. That
 * navigator names the `galleryFragment` title string and builds a new `FoodImageGalleryFragment`
 * on each `createFragment` call. It hosts the fragment in
 * `BottomNavigationItemNoSlideInAnimActivity` and takes its ordinal from
 * `GlobalNavigatorKey.FoodImageGallery`.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity
import com.selrobex.android.R.string as GalleryLayouts

abstract class FoodImageGalleryNavigation : FeatureNavigator() {
    companion object {
        /**
         * Created once with the companion object, and the same instance is returned by every
         * `getNavigator` call.
         */
        private val navigator: FeatureNavigator = object : FeatureNavigator() {

            override val titleResId: Int get() = GalleryLayouts.galleryFragment

            override fun createFragment(context: Context): Fragment {
                return FoodImageGalleryFragment()
            }

            override val activityClass: Class<out BaseActivity>
                get() = BottomNavigationItemNoSlideInAnimActivity::class.java

            override val customOrdinal: Int
                get() = GlobalNavigatorKey.FoodImageGallery.customOrdinal()
        }

        fun getNavigator(): FeatureNavigator = navigator
    }
}
