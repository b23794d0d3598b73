/*
 * Describes six pages of the custom entry editing flow, each an anonymous NavigationTarget kept in
 * the companion object and returned by a matching getter. Each target supplies four things: its
 * ordinal from the paired GlobalNavigatorKey entry, a title string resource, the activity class
 * that hosts it, and a factory for its fragment. Five pages are hosted in CreateNewFoodActivity.
 * The advanced edit page is hosted in CustomEntryEditAdvancedActivity.
 */
package app.customentry.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_create_new_food.ui.activity.CreateNewFoodActivity
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryBrandEditFragment
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryImageCaptureFragment
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryPackagePhotosFragment
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryProductEditFragment
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryTagsEditFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivity
import com.selrobex.android.R.string as Layout2

// Navigation targets for the custom entry editing screens.
abstract class CustomEntryPageSpec : NavigationTarget() {

    /**
     * Each getter returns the one instance created when the companion is initialized, so repeated
     * calls yield the same target object.
     */
    companion object {
        fun getBrandEditPage(): NavigationTarget = brandEditPage

        fun getAdvancedEditPage(): NavigationTarget = advancedEditPage

        fun getImageCapturePage(): NavigationTarget = imageCapturePage

        fun getPackagePhotosPage(): NavigationTarget = packagePhotosPage

        fun getProductEditPage(): NavigationTarget = productEditPage

        fun getTagsEditPage(): NavigationTarget = tagsEditPage

        /**
         * customOrdinal, titleResId and activityClass are custom getters, so they are read again
         * on every access rather than stored. createFragment ignores the given context and builds
         * a new fragment on each call.
         */
        private val brandEditPage: NavigationTarget = object : NavigationTarget() {
            override val customOrdinal: Int get() = GlobalNavigatorKey.CustomEntryBrandEdit.customOrdinal()
            override val titleResId: Int get() = Layout2.brandEditTitle
            override fun createFragment(context: Context): Fragment = CustomEntryBrandEditFragment()
            override val activityClass: Class<*> get() = CreateNewFoodActivity::class.java
        }

        /**
         * Has the same shape as the brand page, but with the product edit key, title and fragment.
         */
        private val productEditPage: NavigationTarget = object : NavigationTarget() {
            override val customOrdinal: Int get() = GlobalNavigatorKey.CustomEntryProductEdit.customOrdinal()
            override val titleResId: Int get() = Layout2.productEditTitle
            override fun createFragment(context: Context): Fragment = CustomEntryProductEditFragment()
            override val activityClass: Class<*> get() = CreateNewFoodActivity::class.java
        }

        private val imageCapturePage: NavigationTarget = object : NavigationTarget() {
            override val customOrdinal: Int get() = GlobalNavigatorKey.CustomEntryEditImageCapture.customOrdinal()
            override val titleResId: Int get() = Layout2.imageCaptureTitle
            override fun createFragment(context: Context): Fragment = CustomEntryImageCaptureFragment()
            override val activityClass: Class<*> get() = CreateNewFoodActivity::class.java
        }

        private val tagsEditPage: NavigationTarget = object : NavigationTarget() {
            override val customOrdinal: Int get() = GlobalNavigatorKey.CustomEntryTagsEdit.customOrdinal()
            override val titleResId: Int get() = Layout2.tagsEditTitle
            override fun createFragment(context: Context): Fragment = CustomEntryTagsEditFragment()
            override val activityClass: Class<*> get() = CreateNewFoodActivity::class.java
        }

        /**
         * Unlike the other five pages, this one names CustomEntryEditAdvancedActivity as its host.
         */
        private val advancedEditPage: NavigationTarget = object : NavigationTarget() {
            override val customOrdinal: Int get() = GlobalNavigatorKey.CustomEntryEditAdvanced.customOrdinal()
            override val titleResId: Int get() = Layout2.advancedEditTitle
            override fun createFragment(context: Context): Fragment = CustomEntryEditAdvancedFragment()
            override val activityClass: Class<*> get() = CustomEntryEditAdvancedActivity::class.java
        }

        private val packagePhotosPage: NavigationTarget = object : NavigationTarget() {
            // The key is used exactly as it is named, CustomEntryPackagePhotosFragment, to keep
            // this target paired with its navigator entry.
            override val customOrdinal: Int get() = GlobalNavigatorKey.CustomEntryPackagePhotosFragment.customOrdinal()
            override val titleResId: Int get() = Layout2.packagePhotosTitle
            override fun createFragment(context: Context): Fragment = CustomEntryPackagePhotosFragment()
            override val activityClass: Class<*> get() = CreateNewFoodActivity::class.java
        }
    }
}
