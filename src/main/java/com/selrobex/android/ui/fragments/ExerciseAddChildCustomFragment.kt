/*
 * Lists the checked custom exercises, followed by one row that adds a new custom exercise with
 * default values. The list is rebuilt through setupViews whenever the checked items of the
 * CustomExercise type change; changes to other types are ignored. The loading state switches
 * between a loading view and the results holder.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.domain.ExerciseEntry
import com.selrobex.android.ui.ExerciseCheckedAdapter
import com.selrobex.android.ui.ScreenInfo

class ExerciseAddChildCustomFragment : AbstractExerciseAddChildListFragment(ScreenInfo.getExerciseAddChildSearchItemsScreen()) {

    private fun setLoadingVisible(visible: Boolean) {
        // Only switches when both views exist in the current view, so calls made before the view
        // is created or after it is destroyed do nothing.
        if (view?.findViewById<LinearLayout>(R.id.loading) != null && view?.findViewById<RelativeLayout>(R.id.diary_template_search_results_holder) != null) {
            val ll: LinearLayout = requireView().findViewById(R.id.loading)
            ll.visibility = if (visible) View.VISIBLE else View.GONE

            val rl: RelativeLayout = requireView().findViewById(R.id.diary_template_search_results_holder)
            rl.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCheckedItemChanged(checkedItemType: ExerciseCheckedItemType) {
        // Other item types belong to other child lists, so only changes to custom exercises
        // rebuild this one.
        if (checkedItemType != ExerciseCheckedItemType.CustomExercise) return
        setupViews()
    }

    protected override fun showLoadingScreen() {
        setLoadingVisible(true)
    }

    protected override fun hideLoadingScreen() {
        setLoadingVisible(false)
    }

    override fun setupViews() {
        super.setupViews()
        val activityContext: Context = activity as Context
        val checkedAdapter: ExerciseCheckedAdapter? =
            buildItems().let {
                ExerciseCheckedAdapter(activityContext, this, it)
            }
        setListAdapter(checkedAdapter)
    }

    private fun buildItems(): Array<ListRow> {
        val items: ArrayList<ListRow> = arrayListOf()
        val currentType = ExerciseCheckedItemType.CustomExercise
        // With no checked-state holder the list holds only the custom row.
        getCheckedStateHolder()?.let {
            it.getCheckedItems(currentType).forEach {
                if (it.isChecked())
                    // Only checked custom items are listed; the stored quantity is passed as the
                    // row's up-front calories.
                    items.add(ExerciseMultiAddItem(currentType, it.getExerciseEntry(), it.getQuantity()))
            }
        }
        // The custom row is always last, and it is the only row when nothing is checked.
        items.add(CustomRowItem(currentType))
        return items.toTypedArray()
    }

    companion object {
        fun getDefaultOffset() = 0

        fun getDefaultDuration() = 60
    }

    inner class CustomRowItem(private val itemType: ExerciseCheckedItemType) : ListRow {
        /**
         * The list row itself is disabled; clicks are handled by the listener set on its view.
         */
        override val isEnabled: Boolean
            get() = false

        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, R.layout.exercise_diary_add_custom_row, null)
            view.setOnClickListener(CustomRowClickListener())
            return view
        }

        override fun onItemClicked() {}

        inner class CustomRowClickListener : View.OnClickListener {
            public override fun onClick(v: View) {
                // A fresh ExerciseEntry with its defaults applied is handed on with 60 minutes and
                // offset 0.
                ExerciseEntry().run {
                    applyDefaults()
                    onExerciseSelected(itemType, this, getDefaultDuration(), getDefaultOffset())
                }
            }
        }
    }
}
