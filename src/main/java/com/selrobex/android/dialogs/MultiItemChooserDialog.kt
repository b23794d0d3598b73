/*
 * Shows a bottom sheet that lists parcelable ListItems in a RecyclerView, with one position marked
 * as selected. onCreate reads the items and the selection from the fragment arguments.
 * onCreateView passes them, with clickAction, to MultiItemAdapter. dismissCallback runs on every
 * dismiss.
 */
package com.selrobex.android.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.RecyclerListBinding3

class MultiItemChooserDialog(
    private val clickAction: IntCallback,
) : BaseBottomSheetDialog() {
    private var items = arrayListOf<ListItem>()
    /**
     * Int.MIN_VALUE is the value kept when the arguments carry no selected position.
     */
    private var selectedPosition = Int.MIN_VALUE

    private var binding: RecyclerListBinding3? = null

    var dismissCallback: VoidAction = object : VoidAction {
        override fun onAction() {
        }
    }

    /**
     * No-arg constructor for framework recreation. It supplies a no-op callback, so clicks report
     * to no one.
     */
    constructor() : this(object : IntCallback {
        override fun onSelected(count: Int) {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        items = arguments?.getParcelableArrayList("parcelable_multi_item_chooser_list")
            ?: arrayListOf()
        selectedPosition = arguments?.getInt("others_dialog_selected_position", Int.MIN_VALUE)
            ?: Int.MIN_VALUE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerListBinding3.inflate(LayoutInflater.from(requireContext())).apply {
            recyclerView.adapter =
                MultiItemAdapter(this@MultiItemChooserDialog, items, selectedPosition, clickAction)
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept after onDestroyView.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Called before super.onDismiss, while the dialog is still in place.
        dismissCallback.onAction()
        super.onDismiss(dialog)
    }
}
