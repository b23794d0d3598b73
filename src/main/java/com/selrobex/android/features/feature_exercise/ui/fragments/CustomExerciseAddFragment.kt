/*
 * Builds the list for adding custom exercises. The parent's checked holders of the CustomExercise
 * type become MultiAddItemAdapter rows, and a final row opens the multi-add edit dialog with a
 * new, reset ActivityType. The list is rebuilt when loading finishes and when the parent reports a
 * CustomExercise selection. General-error and back events switch the inflated layout between its
 * content section and its error section.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.features.feature_exercise.ui.ExerciseCheckedItemHolder
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.ui.ItemAdapter

class CustomExerciseAddFragment :
    AbstractExerciseAddChildListFragment(ExerciseNavigatorDestinations.exerciseAddCustom) {

    companion object {
        private const val TAG: String = "SyleNorAddChildCustomFragment"
        /**
         * Computed getter that yields 60 on every read. It is passed as the duration argument when
         * the trailing add row opens the edit dialog.
         */
        val DEFAULT_DURATION: Int
            /**
             * Default duration
             */
            get() = 60
        /**
         * Converted to Double before it is passed as the dialog's last argument, so 0 arrives as
         * 0.0.
         */
        val DEFAULT_INDEX: Int
            get() = 0
    }

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(ExerciseLayouts.exercise_add_custom, container, false)

    /**
     * Checked rows come first, in the order the parent returns them, and the add row is always
     * last. If exerciseAddParent is null or returns null, the array holds only the add row.
     */
    private fun buildItems(): Array<ViewFactory> {
        val mutableItems = mutableListOf<ViewFactory>()
        val type =
            AbstractExerciseAddChildListFragment.ExerciseCheckedItemType.CustomExercise
        val checkedItems = exerciseAddParent?.getItemsByType(type)
        checkedItems?.forEach {
            // Assumes every item of this type is an ExerciseCheckedItemHolder, since any other
            // class throws ClassCastException here. Unchecked holders are skipped.
            if ((it as ExerciseCheckedItemHolder).isChecked) mutableItems.add(
                MultiAddItemAdapter(
                    type, it.activityType, it.amount
                )
            )
        }
        // This row reports itself as not enabled to the adapter. Its own click listener on the
        // inflated view still opens the dialog.
        mutableItems.add(object : ViewFactory {
            override fun createView(context: Context, position: Int): View {
                val convertView =
                    View.inflate(context, ExerciseLayouts.addCustomExerciseItem, null)
                convertView.setOnClickListener {
                    // Each click builds a separate ActivityType and resets it, so every dialog
                    // starts from the reset state.
                    val activityType = ActivityType()
                    activityType.reset()
                    showMultiAddEditDialog(
                        type,
                        activityType,
                        DEFAULT_DURATION,
                        DEFAULT_INDEX.toDouble()
                    )
                }
                return convertView
            }

            override fun prepare() {}
            override fun isEnabled(): Boolean = false
        })
        return mutableItems.toTypedArray()
    }

    private fun setCustomSectionVisible(isVisible: Boolean) {
        // Both sections must be found before either is changed, so the two are only switched
        // together. A null view or a missing id leaves both as they are.
        if (view?.findViewById<View?>(ExerciseIds.customSectionContent) == null || view?.findViewById<View?>(
                ExerciseIds.customSectionError
            ) == null
        ) {
            return
        }

        // The sections stay mutually exclusive: true shows the content and sets the error to GONE,
        // and false does the reverse.
        view?.findViewById<View?>(ExerciseIds.customSectionContent)?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
        view?.findViewById<View?>(ExerciseIds.customSectionError)?.visibility =
            if (isVisible) View.GONE else View.VISIBLE
    }

    override fun onCheckedItemSelected(checkedItemType: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType) {
        // Selections of any other type leave this list untouched.
        if (checkedItemType != AbstractExerciseAddChildListFragment.ExerciseCheckedItemType.CustomExercise) return
        onFinishLoading()
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // A new adapter is built on each call, so the list reflects the parent's current checked
        // state. The `activity as Context` cast requires the fragment to be attached.
        setListAdapter(ItemAdapter(
            activity as Context,
            this,
            buildItems()
        ))
    }

    override fun showGeneralError() {
        // Hides the content and shows the error section. onFragmentBack reverses this.
        setCustomSectionVisible(false)
    }

    override fun onFragmentBack() {
        setCustomSectionVisible(true)
    }
}
