/*
 * Declares the exercise feature's navigation destinations as FragmentInfo objects held in the
 * companion. Each destination pairs a title string resource, a factory that builds a fresh
 * fragment, the activity class meant to host it, and a customOrdinal taken from the matching
 * GlobalNavigatorKey entry. Every value is exposed through an overridden getter or method, so the
 * objects store no fields and can be read in any order. LayoutIds and ExerciseLayouts both alias
 * R.string, so titles under either alias resolve to string resources.
 */
package com.selrobex.android.features.feature_exercise.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.R.string as LayoutIds
import com.selrobex.android.R.string as ExerciseLayouts
import com.selrobex.android.features.feature_exercise.ui.activity.AppsAndDevicesFeedbackGrayActivity
import com.selrobex.android.features.feature_exercise.ui.activity.AppsAndDevicesGrayActivity
import com.selrobex.android.features.feature_exercise.ui.activity.SyleNorAddActivity
import com.selrobex.android.features.feature_exercise.ui.fragments.AppsAndDevicesFeedbackFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ComposeAppsAndDevicesFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.CustomExerciseAddFragment
import com.selrobex.android.ui.fragments.ExerciseAddChildSearchFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddChildUserStatFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseSearchResultsFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.SyleNorActivity
import com.selrobex.android.ui.activity.FoodJournalAddActivity

/**
 * The class adds no members of its own beyond the companion, so the destinations are reached as,
 * for example, ExerciseNavigatorDestinations.exerciseAdd.
 */
abstract class ExerciseNavigatorDestinations: FragmentInfo() {

    // Navigation destinations of the exercise feature, shared through the companion
    companion object {
        val syleNor: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = ExerciseLayouts.exercise_diary

            // The context argument is ignored, and a new ExerciseFragment is returned on every
            // call rather than a cached one.
            override fun createFragment(context: Context): Fragment = ExerciseFragment()

            // This is the only destination here that requests a new task; it is hosted by
            // SyleNorActivity.
            fun isNewTaskRequired(): Boolean = true
            override val activityClass: Class<*> get() = SyleNorActivity::class.java

            // customOrdinal is read from GlobalNavigatorKey.SyleNor on every access, and each
            // destination below maps to a different GlobalNavigatorKey entry.
            override val customOrdinal: Int get() = GlobalNavigatorKey.SyleNor.customOrdinal()
        }

        /**
         * Hosted by SyleNorAddActivity, whose updateTitleAndSubtitle writes
         * exercise_diary_add_title and today's date into the action bar without reading this
         * titleResId.
         */
        val exerciseAdd: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = ExerciseLayouts.exercise_diary_add

            override fun createFragment(context: Context): Fragment = ExerciseAddFragment()

            override val activityClass: Class<*> get() = SyleNorAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SyleNorAdd.customOrdinal()
        }

        /**
         * Builds ExerciseAddChildUserStatFragment and shares the exercise_diary_add_child
         * title with exerciseAddCustom.
         */
        val exerciseAddTemplateEntrySearchResults: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.exercise_diary_add_child

            override fun createFragment(context: Context): Fragment = ExerciseAddChildUserStatFragment()

            // The four add-child destinations run inside FoodJournalAddActivity, not
            // SyleNorAddActivity.
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            // The ordinal comes from SyleNorAddTemplateEntrySearchResults, which keeps it distinct
            // from exerciseAddCustom even though the two share a title and a host activity.
            override val customOrdinal: Int get() = GlobalNavigatorKey.SyleNorAddTemplateEntrySearchResults.customOrdinal()
        }

        val exerciseAddCustom: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.exercise_diary_add_child

            // Like the other factories here, this one ignores the context and returns a new
            // CustomExerciseAddFragment on each call.
            override fun createFragment(context: Context): Fragment = CustomExerciseAddFragment()

            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SyleNorAddCustom.customOrdinal()
        }

        val exerciseAddSearch: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = ExerciseLayouts.exercise_diary_add_search

            // ExerciseAddChildSearchFragment is imported from com.selrobex.android.ui.fragments
            // rather than from this feature's fragments package.
            override fun createFragment(context: Context): Fragment = ExerciseAddChildSearchFragment()

            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SyleNorAddSearch.customOrdinal()
        }

        val exerciseAddSearchItems: FragmentInfo = object : FragmentInfo() {
            // The title comes from exercise_diary_add_search_items, which is separate from the
            // plain search title used by exerciseAddSearch.
            override val titleResId: Int get() = LayoutIds.exercise_diary_add_search_items

            override fun createFragment(context: Context): Fragment = ExerciseSearchResultsFragment()

            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SyleNorAddSearchItems.customOrdinal()
        }

        /**
         * Hosted by AppsAndDevicesGrayActivity, which selects the AppsAndDevices action bar layout
         * type.
         */
        val appsAndDevices: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = ExerciseLayouts.apps_and_devices

            override fun createFragment(context: Context): Fragment = ComposeAppsAndDevicesFragment()

            override val activityClass: Class<*> get() = AppsAndDevicesGrayActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.AppsAndDevices.customOrdinal()
        }

        /**
         * Hosted by AppsAndDevicesFeedbackGrayActivity, which keeps every
         * GrayActionBarBackActivity default.
         */
        val appsAndDevicesFeedback: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = ExerciseLayouts.apps_and_devices_feedback

            override fun createFragment(context: Context): Fragment = AppsAndDevicesFeedbackFragment()

            override val activityClass: Class<*> get() = AppsAndDevicesFeedbackGrayActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.AppsAndDevicesFeedback.customOrdinal()
        }
    }
}
