/*
 * Presents the three WeightSharing options as a single-choice list and reports a newly picked
 * index through selectionCallback. On first creation the starting index comes from the fragment
 * arguments. After recreation it comes from the saved state, under the same key, which
 * onSaveInstanceState writes back. Tapping any item calls updateSelection and then closes the
 * dialog.
 */
package com.selrobex.android.features.feature_settings.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

/**
 * A [base dialog fragment][BaseDialogFragment] for choosing a [WeightSharing] option; a changed
 * selection is passed to [selectionCallback].
 */
class WeightSharingDialog : BaseDialogFragment() {

    /**
     * This is a position in the list built in onCreateDialog: 0 is Shared, 1 is BuddiesOnly and 2
     * is None. It falls back to 0 when there are no arguments.
     */
    private var selectedIndex = 0
    var selectionCallback: ((Int) -> Unit)? = null

    private fun updateSelection(newIndex: Int) {
        // Only a different index is reported. With selectedIndex 1, tapping item 1 just closes the
        // dialog, while tapping item 2 calls back with 2. The field itself stays unchanged.
        if (selectedIndex != newIndex) selectionCallback?.invoke(newIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            selectedIndex = arguments?.getInt("others_index_key") ?: 0
            return
        }
        selectedIndex = savedInstanceState.getInt("others_index_key", 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("others_index_key", selectedIndex)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val listItems = arrayOf(
            WeightSharing.Shared.toString(context),
            WeightSharing.BuddiesOnly.toString(context),
            WeightSharing.None.toString(context)
        )
        val adapter: ArrayAdapter<String> = ArrayAdapter(
            context, LayoutIds.dialogListItem, ViewIds.dialogListItemText, listItems
        )

        return ConfirmationDialogHelper.buildAlertDialog(
            context,
            listAdapter = adapter, checkedItem = selectedIndex,
            singleChoiceItemClickListener = { _, which ->
                updateSelection(which)
                dismiss()
            }
        )
    }
}
