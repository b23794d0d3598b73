/*
 * Shows a single-choice list of meal types and reports the one the user picks. Callers set the
 * available types, the current selection, a listener and a target TextView before the dialog is
 * built. onCreateDialog builds an alert dialog whose adapter starts empty and is filled later by a
 * coroutine. Picking a row updates the TextView, notifies the listener and dismisses the dialog.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MealTypeChooseDialog(): DismissOnStartDialog() {
    private var mealTypeView: TextView? = null
    private var mealTypeChangedListener: MealTypeChangedListener? = null
    private var selectedMealType: IMealType = MealType.All
    private var availableMealTypes: List<IMealType> = emptyList()

    /**
     * Flags the row at selectedIndex as selected so its layout can show the current choice; an
     * index of -1 flags no row.
     */
    class MealTypeArrayAdapter(
        objects: MutableList<String>,
        private val selectedIndex: Int,
        context: Context,
        layoutId: Int,
        textViewId: Int
    ) : ArrayAdapter<String>(context, layoutId, textViewId, objects) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewToUse = super.getView(position, convertView, parent)
            viewToUse.isSelected = selectedIndex == position
            return viewToUse
        }
    }

    interface MealTypeChangedListener {
        fun onMealTypeChanged(mealType: IMealType?)
    }

    fun createDialog(
        coroutineScope: CoroutineScope,
        context: Context? = null
    ): Dialog {
        // indexOf gives -1 when the selected type is not in the list, for example the default All
        // when it was not passed in, so no row starts checked.
        val selectedIndex = availableMealTypes.indexOf(selectedMealType)
        // A passed context lets the dialog be built without an attached fragment; otherwise
        // requireContext throws if the fragment is detached.
        val contextToUse = context ?: requireContext()
        val adapter = MealTypeArrayAdapter(mutableListOf(), selectedIndex, contextToUse,
            R.layout.select_meal_type_line, R.id.tvSelectMealTypeCaption)

        // The rows are added once the coroutine has read the meals' names (renamed ones from the store)
        coroutineScope.launch {
            adapter.addAll(*MealType.getSortedEnabledTypesStringArray(contextToUse, availableMealTypes))
        }
        // Captures the list as it is now, so a later setAvailableMealTypes call cannot change the
        // list the click handler indexes into.
        val finalAvailableMealTypes = availableMealTypes

        return ConfirmationDialogHelper.buildAlertDialog(contextToUse,
            listAdapter = adapter, checkedItem = selectedIndex,
            singleChoiceItemClickListener = { di, i -> onMealTypeSelected(finalAvailableMealTypes, di, i) })
    }

    private fun onMealTypeSelected(mealTypes: List<IMealType>, di: DialogInterface, i: Int) {
        val mealType = mealTypes[i]
        updateMealButton(mealType)
        mealTypeChangedListener?.onMealTypeChanged(mealType)
        di.dismiss()
    }

    private fun updateMealButton(mealType: IMealType) {
        // Any exception here is swallowed, including the one requireContext throws once the
        // fragment is detached.
        lifecycleScope.launch {
            try {
                val tvMealType = mealTypeView ?: return@launch
                tvMealType.setText(mealType.toString(requireContext())?.toString())
            } catch (ignore: Exception) {
                // NOP
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With lifecycleScope, the coroutine that loads the rows is cancelled along with the
        // fragment.
        return createDialog(lifecycleScope)
    }

    /**
     * Must be called before the dialog is created, because createDialog reads this value only
     * once, at build time.
     */
    fun setAvailableMealTypes(availableMealTypes: List<IMealType>) {
        this.availableMealTypes = availableMealTypes
    }

    fun setSelectedMealType(initMealType: IMealType) {
        selectedMealType = initMealType
    }

    fun setMealTypeChangedListener(mealTypeChangedListener: MealTypeChangedListener) {
        this.mealTypeChangedListener = mealTypeChangedListener
    }

    fun setMealTypeView(mealTypeHandlerView: TextView) {
        mealTypeView = mealTypeHandlerView
    }
}
